/*
 * Stores one medical record document as a flat set of String fields, one per section, with a
 * getter and setter for each and nothing else. The class has only the implicit no-argument
 * constructor, so every field is null until its setter runs. No setter trims, checks or converts
 * its value, so text comes back exactly as it was stored. Which fields are filled depends only on
 * which setters were called, so readers should treat null as an absent section.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One electronic medical record document; each field holds one section as received.
 */
public class EmrBean implements Serializable {

    /**
     * cdatype is stored and returned as given, and this class never reads it to decide which other
     * fields apply.
     */
    private String cdatype;
    /**
     * femr_content and femr_content_body are separate fields, so setting one leaves the other
     * untouched and each must be read on its own.
     */
    private String femr_content;
    /**
     * fin_date and frecord_date hold text, not date objects, so comparing two records by them is a
     * string comparison that only orders correctly if both use the same layout.
     */
    private String fin_date;
    private String frecord_date;
    private String f_epresentor;
    /**
     * fchief_complaint through fnervous_system are each a separate free-text section. Nothing
     * joins them, so a display that shows them together must collect them one getter at a time.
     */
    private String fchief_complaint;
    private String fcurrent_medical_history;
    private String fpast_history;
    private String fpersonal_history;
    private String fobstetrical_history;
    private String fmenstrual_history;
    private String ffamily_history;
    private String finitial_diagnosis;
    private String ftimes_hospitalization;
    /**
     * fbody_temperature, fpulse and fbreathing are strings, so a value like "37.5" needs parsing
     * before any numeric check, and an empty string will not parse.
     */
    private String fbody_temperature;
    private String fpulse;
    private String fbreathing;
    /**
     * fblood_pressure is a single string, so a reading with two parts is kept as one piece of text
     * and is not split here.
     */
    private String fblood_pressure;
    private String fgeneral_info;
    private String fskin;
    private String fmucosal;
    private String flymph_nodes;
    private String fhead;
    private String fneck;
    private String fchest;
    private String fabdomen;
    private String frectum_anus;
    private String fexternal_genitalia;
    private String fspine;
    private String farms_legs;
    private String fnervous_system;
    private String femr_content_body;
    /**
     * fadmit_date and fdischarge_date are independent, and nothing checks that one comes before
     * the other or that both are present.
     */
    private String fadmit_date;
    private String fdischarge_date;
    private String fchief_compliant;
    private String fadmit_des;
    private String fadmit_diagnosis;
    private String fmedical_process;
    private String fdischarge_des;
    private String fdischarge_diagnosis;
    private String fdischarge_order;
    private String fdoctor_name;
    /**
     * fdeath_date, fdeath_reason and fdeath_diagnosis are filled or left null independently, so
     * none of them can be inferred from another.
     */
    private String fdeath_date;
    private String fdeath_reason;
    private String fdeath_diagnosis;
    private String fmain_cause;
    private String fmedical_feature;
    private String fdiagnostic_basis;
    private String fdifferential_diagnosis;
    private String fmedical_discuss;
    private String frecord_content;
    /**
     * round_type and round_type_name sit side by side with no lookup between them, so a caller
     * that sets one must set the other itself.
     */
    private String round_type;
    private String round_type_name;
    /**
     * fdiscuss_date, fcompere and fparticipant are plain text. If fparticipant names several
     * people, they arrive as one string and are not split into a list here.
     */
    private String fdiscuss_date;
    private String fcompere;
    private String fparticipant;
    private String fprofessional_technicians;
    private String fsuggestion;
    private String fshift_date;
    /**
     * fname, fsex and fage are kept as text, so comparing fage as a string puts "9" after "10".
     */
    private String fname;
    private String fsex;
    private String fage;
    private String fcurrent_des;
    private String fcurrent_diagnosis;
    private String fnotice;
    private String fmedical_plan;
    /**
     * ftype is a String, and no fixed set of values is checked here.
     */
    private String ftype;
    /**
     * ftransfer_date and frescuing_date each hold their own text, so dates for different events in
     * one record can use different layouts, and nothing here normalises them.
     */
    private String ftransfer_date;
    private String fsituation_changes;
    private String frescuing_date;
    private String frescuing_method;
    /**
     * The fields from fconsult_date to fconsultant_dept are independent strings. fconsultant and
     * fconsultant_dept are not linked, so changing one leaves the other as it was.
     */
    private String fconsult_date;
    private String fapply_consult_reason;
    private String fapply_consult_aim;
    private String fapplicant;
    private String fconsult_suggestion;
    private String fconsultant;
    private String fconsultant_dept;
    private String fillness_state;
    /**
     * fdiagnosis sits beside fdiagnosis_before_operation and fdiagnosis_operating, and each keeps
     * its own value, none derived from another.
     */
    private String fdiagnosis;
    /**
     * The fields from foperation_indication onward are free text, filled one setter at a time with
     * no cross-checks.
     */
    private String foperation_indication;
    private String foperation_name;
    private String foperation_method;
    private String fanesthesia_way;
    private String fattentions;
    private String frecordor;
    private String fpatient_status;
    private String fdrug_before_anesthesia;
    private String fdiagnosis_before_operation;
    private String fdiagnosis_operating;
    private String fway_anesthesia;
    private String fdrug_in_anesthesia;
    /**
     * foperation_time, foperation_begin_time and foperation_end_time are stored separately.
     * Nothing computes a duration from the begin and end times, so foperation_time can disagree
     * with them.
     */
    private String foperation_time;
    private String foperation_begin_time;
    private String foperation_end_time;
    private String fanesthesia_doctor;
    /**
     * fdept, froom, fbed_number and fin_sno are separate strings, and none is validated against
     * another.
     */
    private String fdept;
    private String froom;
    private String fbed_number;
    private String fin_sno;
    /**
     * foperation_doctor, fassistant and the nurse fields that follow each hold one string, so
     * several names set in one field are not split here.
     */
    private String foperation_doctor;
    private String fassistant;
    private String fdrug_in_operation;
    private String foperation_process;
    private String fnurse_in_operation;
    private String frecord_text;
    private String ftour_nurse;
    private String fappliance_nurse;
    private String fway_operation;
    /**
     * fmeasure_after_operation, fitems_after_operation and frisk_operation are separate free-text
     * sections with their own accessors.
     */
    private String fmeasure_after_operation;
    private String fitems_after_operation;
    private String frisk_operation;
    /**
     * fpatient_name is a field apart from fname, so setting one does not fill the other.
     */
    private String fpatient_name;
    private String fdoctor;
    private String fitem_name;
    private String fpurpose;
    private String frisk_desc;
    private String fadmit_desc;
    private String fdischarge_desc;
    private String fdorctor;
    /**
     * forder_content and the fields that follow it keep each value as text, so fexec_date holds
     * whatever string was set.
     */
    private String forder_content;
    private String fexec_date;
    private String fexec_nurser;
    private String fpage;
    /**
     * forder_begin_date and forder_end_date are both text, with no check that the end follows the
     * beginning.
     */
    private String forder_begin_date;
    private String forder_end_date;
    /**
     * fexam_item, fexam_result, fexam_date and freportor are single strings. With no list field
     * here, several results would have to be packed into one string.
     */
    private String fexam_item;
    private String fexam_result;
    private String fexam_date;
    private String freportor;
    /**
     * ftimes_defecate and finoutput_body_fluid are single strings, so repeated readings would have
     * to share one string.
     */
    private String ftimes_defecate;
    private String finoutput_body_fluid;
    private String fweight;
    /**
     * fin_weeks is text too, so adding a week means parsing it first and turning the result back
     * into a string for the setter.
     */
    private String fin_weeks;
    private String fillness_status;
    private String fnurse_method;
    private String fnurse_effect;
    /**
     * No serialVersionUID is declared, so Java derives the stream id from the class structure.
     * Adding, removing or renaming any field here stops objects serialized before the change from
     * reading back.
     */
    private String fnurser;

    /**
     * Each getter returns the stored reference directly. Because String is immutable, a caller
     * cannot change the record through the returned value.
     */
    public String getCdatype() {
        return cdatype;
    }

    /**
     * Each setter overwrites its field with no check. setCdatype("") stores "" rather than null,
     * so a later getCdatype() returns "", and a check for null alone treats the section as
     * present.
     */
    public void setCdatype(String cdatype) {
        this.cdatype = cdatype;
    }

    /**
     * The class does not override equals or hashCode, so two records with identical text are still
     * unequal to equals and count as distinct in hash sets.
     */
    public String getFemr_content() {
        return femr_content;
    }

    public void setFemr_content(String femr_content) {
        this.femr_content = femr_content;
    }

    /**
     * The fields are plain, unsynchronised references. A record filled on one thread and read on
     * another needs the hand-off between threads to provide ordering.
     */
    public String getFin_date() {
        return fin_date;
    }

    public void setFin_date(String fin_date) {
        this.fin_date = fin_date;
    }

    public String getFrecord_date() {
        return frecord_date;
    }

    public void setFrecord_date(String frecord_date) {
        this.frecord_date = frecord_date;
    }

    /**
     * Accessor names copy the field name after get or set, underscores and all, as getF_epresentor
     * does for f_epresentor. Renaming a field therefore means renaming both of its accessors in
     * step.
     */
    public String getF_epresentor() {
        return f_epresentor;
    }

    public void setF_epresentor(String f_epresentor) {
        this.f_epresentor = f_epresentor;
    }

    public String getFchief_complaint() {
        return fchief_complaint;
    }

    public void setFchief_complaint(String fchief_complaint) {
        this.fchief_complaint = fchief_complaint;
    }

    public String getFcurrent_medical_history() {
        return fcurrent_medical_history;
    }

    public void setFcurrent_medical_history(String fcurrent_medical_history) {
        this.fcurrent_medical_history = fcurrent_medical_history;
    }

    public String getFpast_history() {
        return fpast_history;
    }

    public void setFpast_history(String fpast_history) {
        this.fpast_history = fpast_history;
    }

    public String getFpersonal_history() {
        return fpersonal_history;
    }

    public void setFpersonal_history(String fpersonal_history) {
        this.fpersonal_history = fpersonal_history;
    }

    public String getFobstetrical_history() {
        return fobstetrical_history;
    }

    public void setFobstetrical_history(String fobstetrical_history) {
        this.fobstetrical_history = fobstetrical_history;
    }

    public String getFmenstrual_history() {
        return fmenstrual_history;
    }

    public void setFmenstrual_history(String fmenstrual_history) {
        this.fmenstrual_history = fmenstrual_history;
    }

    public String getFfamily_history() {
        return ffamily_history;
    }

    public void setFfamily_history(String ffamily_history) {
        this.ffamily_history = ffamily_history;
    }

    public String getFinitial_diagnosis() {
        return finitial_diagnosis;
    }

    public void setFinitial_diagnosis(String finitial_diagnosis) {
        this.finitial_diagnosis = finitial_diagnosis;
    }

    public String getFtimes_hospitalization() {
        return ftimes_hospitalization;
    }

    public void setFtimes_hospitalization(String ftimes_hospitalization) {
        this.ftimes_hospitalization = ftimes_hospitalization;
    }

    /**
     * setFbody_temperature(" 37.5 ") keeps the spaces. Double.parseDouble still yields 37.5
     * because it ignores leading and trailing whitespace, but Integer.parseInt would reject spaced
     * text such as " 37 ".
     */
    public String getFbody_temperature() {
        return fbody_temperature;
    }

    public void setFbody_temperature(String fbody_temperature) {
        this.fbody_temperature = fbody_temperature;
    }

    /**
     * Passing null to a setter clears the section: setFpulse(null) makes getFpulse() return null
     * again, the same as if it had never been set.
     */
    public String getFpulse() {
        return fpulse;
    }

    public void setFpulse(String fpulse) {
        this.fpulse = fpulse;
    }

    public String getFbreathing() {
        return fbreathing;
    }

    public void setFbreathing(String fbreathing) {
        this.fbreathing = fbreathing;
    }

    public String getFblood_pressure() {
        return fblood_pressure;
    }

    public void setFblood_pressure(String fblood_pressure) {
        this.fblood_pressure = fblood_pressure;
    }

    public String getFgeneral_info() {
        return fgeneral_info;
    }

    public void setFgeneral_info(String fgeneral_info) {
        this.fgeneral_info = fgeneral_info;
    }

    public String getFskin() {
        return fskin;
    }

    public void setFskin(String fskin) {
        this.fskin = fskin;
    }

    public String getFmucosal() {
        return fmucosal;
    }

    public void setFmucosal(String fmucosal) {
        this.fmucosal = fmucosal;
    }

    public String getFlymph_nodes() {
        return flymph_nodes;
    }

    public void setFlymph_nodes(String flymph_nodes) {
        this.flymph_nodes = flymph_nodes;
    }

    public String getFhead() {
        return fhead;
    }

    public void setFhead(String fhead) {
        this.fhead = fhead;
    }

    public String getFneck() {
        return fneck;
    }

    public void setFneck(String fneck) {
        this.fneck = fneck;
    }

    public String getFchest() {
        return fchest;
    }

    public void setFchest(String fchest) {
        this.fchest = fchest;
    }

    public String getFabdomen() {
        return fabdomen;
    }

    public void setFabdomen(String fabdomen) {
        this.fabdomen = fabdomen;
    }

    public String getFrectum_anus() {
        return frectum_anus;
    }

    public void setFrectum_anus(String frectum_anus) {
        this.frectum_anus = frectum_anus;
    }

    public String getFexternal_genitalia() {
        return fexternal_genitalia;
    }

    public void setFexternal_genitalia(String fexternal_genitalia) {
        this.fexternal_genitalia = fexternal_genitalia;
    }

    public String getFspine() {
        return fspine;
    }

    public void setFspine(String fspine) {
        this.fspine = fspine;
    }

    public String getFarms_legs() {
        return farms_legs;
    }

    public void setFarms_legs(String farms_legs) {
        this.farms_legs = farms_legs;
    }

    public String getFnervous_system() {
        return fnervous_system;
    }

    public void setFnervous_system(String fnervous_system) {
        this.fnervous_system = fnervous_system;
    }

    public String getFemr_content_body() {
        return femr_content_body;
    }

    public void setFemr_content_body(String femr_content_body) {
        this.femr_content_body = femr_content_body;
    }

    /**
     * Calling a setter twice keeps only the last value, and nothing records the earlier text.
     */
    public String getFadmit_date() {
        return fadmit_date;
    }

    public void setFadmit_date(String fadmit_date) {
        this.fadmit_date = fadmit_date;
    }

    public String getFdischarge_date() {
        return fdischarge_date;
    }

    public void setFdischarge_date(String fdischarge_date) {
        this.fdischarge_date = fdischarge_date;
    }

    public String getFchief_compliant() {
        return fchief_compliant;
    }

    public void setFchief_compliant(String fchief_compliant) {
        this.fchief_compliant = fchief_compliant;
    }

    public String getFadmit_des() {
        return fadmit_des;
    }

    public void setFadmit_des(String fadmit_des) {
        this.fadmit_des = fadmit_des;
    }

    public String getFadmit_diagnosis() {
        return fadmit_diagnosis;
    }

    public void setFadmit_diagnosis(String fadmit_diagnosis) {
        this.fadmit_diagnosis = fadmit_diagnosis;
    }

    public String getFmedical_process() {
        return fmedical_process;
    }

    public void setFmedical_process(String fmedical_process) {
        this.fmedical_process = fmedical_process;
    }

    public String getFdischarge_des() {
        return fdischarge_des;
    }

    public void setFdischarge_des(String fdischarge_des) {
        this.fdischarge_des = fdischarge_des;
    }

    public String getFdischarge_diagnosis() {
        return fdischarge_diagnosis;
    }

    public void setFdischarge_diagnosis(String fdischarge_diagnosis) {
        this.fdischarge_diagnosis = fdischarge_diagnosis;
    }

    public String getFdischarge_order() {
        return fdischarge_order;
    }

    public void setFdischarge_order(String fdischarge_order) {
        this.fdischarge_order = fdischarge_order;
    }

    public String getFdoctor_name() {
        return fdoctor_name;
    }

    public void setFdoctor_name(String fdoctor_name) {
        this.fdoctor_name = fdoctor_name;
    }

    public String getFdeath_date() {
        return fdeath_date;
    }

    public void setFdeath_date(String fdeath_date) {
        this.fdeath_date = fdeath_date;
    }

    public String getFdeath_reason() {
        return fdeath_reason;
    }

    public void setFdeath_reason(String fdeath_reason) {
        this.fdeath_reason = fdeath_reason;
    }

    public String getFdeath_diagnosis() {
        return fdeath_diagnosis;
    }

    public void setFdeath_diagnosis(String fdeath_diagnosis) {
        this.fdeath_diagnosis = fdeath_diagnosis;
    }

    public String getFmain_cause() {
        return fmain_cause;
    }

    public void setFmain_cause(String fmain_cause) {
        this.fmain_cause = fmain_cause;
    }

    public String getFmedical_feature() {
        return fmedical_feature;
    }

    public void setFmedical_feature(String fmedical_feature) {
        this.fmedical_feature = fmedical_feature;
    }

    public String getFdiagnostic_basis() {
        return fdiagnostic_basis;
    }

    public void setFdiagnostic_basis(String fdiagnostic_basis) {
        this.fdiagnostic_basis = fdiagnostic_basis;
    }

    public String getFdifferential_diagnosis() {
        return fdifferential_diagnosis;
    }

    public void setFdifferential_diagnosis(String fdifferential_diagnosis) {
        this.fdifferential_diagnosis = fdifferential_diagnosis;
    }

    public String getFmedical_discuss() {
        return fmedical_discuss;
    }

    public void setFmedical_discuss(String fmedical_discuss) {
        this.fmedical_discuss = fmedical_discuss;
    }

    public String getFrecord_content() {
        return frecord_content;
    }

    public void setFrecord_content(String frecord_content) {
        this.frecord_content = frecord_content;
    }

    public String getRound_type() {
        return round_type;
    }

    public void setRound_type(String round_type) {
        this.round_type = round_type;
    }

    /**
     * Returns whatever text was set, never a name looked up from round_type.
     */
    public String getRound_type_name() {
        return round_type_name;
    }

    public void setRound_type_name(String round_type_name) {
        this.round_type_name = round_type_name;
    }

    public String getFdiscuss_date() {
        return fdiscuss_date;
    }

    public void setFdiscuss_date(String fdiscuss_date) {
        this.fdiscuss_date = fdiscuss_date;
    }

    public String getFcompere() {
        return fcompere;
    }

    public void setFcompere(String fcompere) {
        this.fcompere = fcompere;
    }

    public String getFparticipant() {
        return fparticipant;
    }

    public void setFparticipant(String fparticipant) {
        this.fparticipant = fparticipant;
    }

    public String getFprofessional_technicians() {
        return fprofessional_technicians;
    }

    public void setFprofessional_technicians(String fprofessional_technicians) {
        this.fprofessional_technicians = fprofessional_technicians;
    }

    public String getFsuggestion() {
        return fsuggestion;
    }

    public void setFsuggestion(String fsuggestion) {
        this.fsuggestion = fsuggestion;
    }

    public String getFshift_date() {
        return fshift_date;
    }

    public void setFshift_date(String fshift_date) {
        this.fshift_date = fshift_date;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFsex() {
        return fsex;
    }

    public void setFsex(String fsex) {
        this.fsex = fsex;
    }

    /**
     * Code that does arithmetic with this value must parse it and handle null, since
     * Integer.parseInt(null) throws NumberFormatException.
     */
    public String getFage() {
        return fage;
    }

    public void setFage(String fage) {
        this.fage = fage;
    }

    public String getFcurrent_des() {
        return fcurrent_des;
    }

    public void setFcurrent_des(String fcurrent_des) {
        this.fcurrent_des = fcurrent_des;
    }

    public String getFcurrent_diagnosis() {
        return fcurrent_diagnosis;
    }

    public void setFcurrent_diagnosis(String fcurrent_diagnosis) {
        this.fcurrent_diagnosis = fcurrent_diagnosis;
    }

    public String getFnotice() {
        return fnotice;
    }

    public void setFnotice(String fnotice) {
        this.fnotice = fnotice;
    }

    public String getFmedical_plan() {
        return fmedical_plan;
    }

    public void setFmedical_plan(String fmedical_plan) {
        this.fmedical_plan = fmedical_plan;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getFtransfer_date() {
        return ftransfer_date;
    }

    public void setFtransfer_date(String ftransfer_date) {
        this.ftransfer_date = ftransfer_date;
    }

    public String getFsituation_changes() {
        return fsituation_changes;
    }

    public void setFsituation_changes(String fsituation_changes) {
        this.fsituation_changes = fsituation_changes;
    }

    public String getFrescuing_date() {
        return frescuing_date;
    }

    public void setFrescuing_date(String frescuing_date) {
        this.frescuing_date = frescuing_date;
    }

    public String getFrescuing_method() {
        return frescuing_method;
    }

    public void setFrescuing_method(String frescuing_method) {
        this.frescuing_method = frescuing_method;
    }

    public String getFconsult_date() {
        return fconsult_date;
    }

    public void setFconsult_date(String fconsult_date) {
        this.fconsult_date = fconsult_date;
    }

    public String getFapply_consult_reason() {
        return fapply_consult_reason;
    }

    public void setFapply_consult_reason(String fapply_consult_reason) {
        this.fapply_consult_reason = fapply_consult_reason;
    }

    public String getFapply_consult_aim() {
        return fapply_consult_aim;
    }

    public void setFapply_consult_aim(String fapply_consult_aim) {
        this.fapply_consult_aim = fapply_consult_aim;
    }

    public String getFapplicant() {
        return fapplicant;
    }

    public void setFapplicant(String fapplicant) {
        this.fapplicant = fapplicant;
    }

    public String getFconsult_suggestion() {
        return fconsult_suggestion;
    }

    public void setFconsult_suggestion(String fconsult_suggestion) {
        this.fconsult_suggestion = fconsult_suggestion;
    }

    public String getFconsultant() {
        return fconsultant;
    }

    public void setFconsultant(String fconsultant) {
        this.fconsultant = fconsultant;
    }

    public String getFconsultant_dept() {
        return fconsultant_dept;
    }

    public void setFconsultant_dept(String fconsultant_dept) {
        this.fconsultant_dept = fconsultant_dept;
    }

    public String getFillness_state() {
        return fillness_state;
    }

    public void setFillness_state(String fillness_state) {
        this.fillness_state = fillness_state;
    }

    public String getFdiagnosis() {
        return fdiagnosis;
    }

    public void setFdiagnosis(String fdiagnosis) {
        this.fdiagnosis = fdiagnosis;
    }

    public String getFoperation_indication() {
        return foperation_indication;
    }

    public void setFoperation_indication(String foperation_indication) {
        this.foperation_indication = foperation_indication;
    }

    public String getFoperation_name() {
        return foperation_name;
    }

    public void setFoperation_name(String foperation_name) {
        this.foperation_name = foperation_name;
    }

    public String getFoperation_method() {
        return foperation_method;
    }

    public void setFoperation_method(String foperation_method) {
        this.foperation_method = foperation_method;
    }

    public String getFanesthesia_way() {
        return fanesthesia_way;
    }

    public void setFanesthesia_way(String fanesthesia_way) {
        this.fanesthesia_way = fanesthesia_way;
    }

    public String getFattentions() {
        return fattentions;
    }

    public void setFattentions(String fattentions) {
        this.fattentions = fattentions;
    }

    public String getFrecordor() {
        return frecordor;
    }

    public void setFrecordor(String frecordor) {
        this.frecordor = frecordor;
    }

    public String getFpatient_status() {
        return fpatient_status;
    }

    public void setFpatient_status(String fpatient_status) {
        this.fpatient_status = fpatient_status;
    }

    public String getFdrug_before_anesthesia() {
        return fdrug_before_anesthesia;
    }

    public void setFdrug_before_anesthesia(String fdrug_before_anesthesia) {
        this.fdrug_before_anesthesia = fdrug_before_anesthesia;
    }

    public String getFdiagnosis_before_operation() {
        return fdiagnosis_before_operation;
    }

    public void setFdiagnosis_before_operation(String fdiagnosis_before_operation) {
        this.fdiagnosis_before_operation = fdiagnosis_before_operation;
    }

    public String getFdiagnosis_operating() {
        return fdiagnosis_operating;
    }

    public void setFdiagnosis_operating(String fdiagnosis_operating) {
        this.fdiagnosis_operating = fdiagnosis_operating;
    }

    public String getFway_anesthesia() {
        return fway_anesthesia;
    }

    public void setFway_anesthesia(String fway_anesthesia) {
        this.fway_anesthesia = fway_anesthesia;
    }

    public String getFdrug_in_anesthesia() {
        return fdrug_in_anesthesia;
    }

    public void setFdrug_in_anesthesia(String fdrug_in_anesthesia) {
        this.fdrug_in_anesthesia = fdrug_in_anesthesia;
    }

    /**
     * Returns what was stored, never a value worked out from the begin and end times.
     */
    public String getFoperation_time() {
        return foperation_time;
    }

    public void setFoperation_time(String foperation_time) {
        this.foperation_time = foperation_time;
    }

    public String getFoperation_begin_time() {
        return foperation_begin_time;
    }

    public void setFoperation_begin_time(String foperation_begin_time) {
        this.foperation_begin_time = foperation_begin_time;
    }

    public String getFoperation_end_time() {
        return foperation_end_time;
    }

    public void setFoperation_end_time(String foperation_end_time) {
        this.foperation_end_time = foperation_end_time;
    }

    public String getFanesthesia_doctor() {
        return fanesthesia_doctor;
    }

    public void setFanesthesia_doctor(String fanesthesia_doctor) {
        this.fanesthesia_doctor = fanesthesia_doctor;
    }

    public String getFdept() {
        return fdept;
    }

    public void setFdept(String fdept) {
        this.fdept = fdept;
    }

    public String getFroom() {
        return froom;
    }

    public void setFroom(String froom) {
        this.froom = froom;
    }

    /**
     * If "07" was set, this returns "07"; converting it to a number would drop the leading zero.
     */
    public String getFbed_number() {
        return fbed_number;
    }

    public void setFbed_number(String fbed_number) {
        this.fbed_number = fbed_number;
    }

    public String getFin_sno() {
        return fin_sno;
    }

    public void setFin_sno(String fin_sno) {
        this.fin_sno = fin_sno;
    }

    public String getFoperation_doctor() {
        return foperation_doctor;
    }

    public void setFoperation_doctor(String foperation_doctor) {
        this.foperation_doctor = foperation_doctor;
    }

    public String getFassistant() {
        return fassistant;
    }

    public void setFassistant(String fassistant) {
        this.fassistant = fassistant;
    }

    public String getFdrug_in_operation() {
        return fdrug_in_operation;
    }

    public void setFdrug_in_operation(String fdrug_in_operation) {
        this.fdrug_in_operation = fdrug_in_operation;
    }

    public String getFoperation_process() {
        return foperation_process;
    }

    public void setFoperation_process(String foperation_process) {
        this.foperation_process = foperation_process;
    }

    public String getFnurse_in_operation() {
        return fnurse_in_operation;
    }

    public void setFnurse_in_operation(String fnurse_in_operation) {
        this.fnurse_in_operation = fnurse_in_operation;
    }

    public String getFrecord_text() {
        return frecord_text;
    }

    public void setFrecord_text(String frecord_text) {
        this.frecord_text = frecord_text;
    }

    public String getFtour_nurse() {
        return ftour_nurse;
    }

    public void setFtour_nurse(String ftour_nurse) {
        this.ftour_nurse = ftour_nurse;
    }

    public String getFappliance_nurse() {
        return fappliance_nurse;
    }

    public void setFappliance_nurse(String fappliance_nurse) {
        this.fappliance_nurse = fappliance_nurse;
    }

    public String getFway_operation() {
        return fway_operation;
    }

    public void setFway_operation(String fway_operation) {
        this.fway_operation = fway_operation;
    }

    public String getFmeasure_after_operation() {
        return fmeasure_after_operation;
    }

    public void setFmeasure_after_operation(String fmeasure_after_operation) {
        this.fmeasure_after_operation = fmeasure_after_operation;
    }

    public String getFitems_after_operation() {
        return fitems_after_operation;
    }

    public void setFitems_after_operation(String fitems_after_operation) {
        this.fitems_after_operation = fitems_after_operation;
    }

    public String getFrisk_operation() {
        return frisk_operation;
    }

    public void setFrisk_operation(String frisk_operation) {
        this.frisk_operation = frisk_operation;
    }

    public String getFpatient_name() {
        return fpatient_name;
    }

    public void setFpatient_name(String fpatient_name) {
        this.fpatient_name = fpatient_name;
    }

    public String getFdoctor() {
        return fdoctor;
    }

    public void setFdoctor(String fdoctor) {
        this.fdoctor = fdoctor;
    }

    public String getFitem_name() {
        return fitem_name;
    }

    public void setFitem_name(String fitem_name) {
        this.fitem_name = fitem_name;
    }

    public String getFpurpose() {
        return fpurpose;
    }

    public void setFpurpose(String fpurpose) {
        this.fpurpose = fpurpose;
    }

    public String getFrisk_desc() {
        return frisk_desc;
    }

    public void setFrisk_desc(String frisk_desc) {
        this.frisk_desc = frisk_desc;
    }

    public String getFadmit_desc() {
        return fadmit_desc;
    }

    public void setFadmit_desc(String fadmit_desc) {
        this.fadmit_desc = fadmit_desc;
    }

    public String getFdischarge_desc() {
        return fdischarge_desc;
    }

    public void setFdischarge_desc(String fdischarge_desc) {
        this.fdischarge_desc = fdischarge_desc;
    }

    public String getFdorctor() {
        return fdorctor;
    }

    public void setFdorctor(String fdorctor) {
        this.fdorctor = fdorctor;
    }

    public String getForder_content() {
        return forder_content;
    }

    public void setForder_content(String forder_content) {
        this.forder_content = forder_content;
    }

    public String getFexec_date() {
        return fexec_date;
    }

    public void setFexec_date(String fexec_date) {
        this.fexec_date = fexec_date;
    }

    public String getFexec_nurser() {
        return fexec_nurser;
    }

    public void setFexec_nurser(String fexec_nurser) {
        this.fexec_nurser = fexec_nurser;
    }

    public String getFpage() {
        return fpage;
    }

    public void setFpage(String fpage) {
        this.fpage = fpage;
    }

    public String getForder_begin_date() {
        return forder_begin_date;
    }

    public void setForder_begin_date(String forder_begin_date) {
        this.forder_begin_date = forder_begin_date;
    }

    public String getForder_end_date() {
        return forder_end_date;
    }

    public void setForder_end_date(String forder_end_date) {
        this.forder_end_date = forder_end_date;
    }

    public String getFexam_item() {
        return fexam_item;
    }

    public void setFexam_item(String fexam_item) {
        this.fexam_item = fexam_item;
    }

    public String getFexam_result() {
        return fexam_result;
    }

    public void setFexam_result(String fexam_result) {
        this.fexam_result = fexam_result;
    }

    public String getFexam_date() {
        return fexam_date;
    }

    public void setFexam_date(String fexam_date) {
        this.fexam_date = fexam_date;
    }

    public String getFreportor() {
        return freportor;
    }

    public void setFreportor(String freportor) {
        this.freportor = freportor;
    }

    public String getFtimes_defecate() {
        return ftimes_defecate;
    }

    public void setFtimes_defecate(String ftimes_defecate) {
        this.ftimes_defecate = ftimes_defecate;
    }

    public String getFinoutput_body_fluid() {
        return finoutput_body_fluid;
    }

    public void setFinoutput_body_fluid(String finoutput_body_fluid) {
        this.finoutput_body_fluid = finoutput_body_fluid;
    }

    /**
     * Returns the stored string unchanged, so "65" and "65.0" stay different strings, and equals()
     * between two records' weights is false even when the amounts match.
     */
    public String getFweight() {
        return fweight;
    }

    public void setFweight(String fweight) {
        this.fweight = fweight;
    }

    public String getFin_weeks() {
        return fin_weeks;
    }

    public void setFin_weeks(String fin_weeks) {
        this.fin_weeks = fin_weeks;
    }

    public String getFillness_status() {
        return fillness_status;
    }

    public void setFillness_status(String fillness_status) {
        this.fillness_status = fillness_status;
    }

    public String getFnurse_method() {
        return fnurse_method;
    }

    public void setFnurse_method(String fnurse_method) {
        this.fnurse_method = fnurse_method;
    }

    public String getFnurse_effect() {
        return fnurse_effect;
    }

    public void setFnurse_effect(String fnurse_effect) {
        this.fnurse_effect = fnurse_effect;
    }

    public String getFnurser() {
        return fnurser;
    }

    /**
     * Like every setter here it returns void, so calls cannot be chained, and filling a record
     * takes one statement per field.
     */
    public void setFnurser(String fnurser) {
        this.fnurser = fnurser;
    }
}
