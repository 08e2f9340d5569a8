package com.elviro.annetconsultation.xml;
import com.elviro.annetconsultation.bean.EmrBean;

import java.io.ByteArrayInputStream;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers that turn XML responses into EmrBean objects using the XmlPullParser pull API.
 */
public class XmlUtil {
    private static String TAG = "XmlUtil";

    /**
     * 解析病历数据
     *
     * @throws XmlPullParserException
     */
    private static void parseEmrBeans(String xmlStr, List<EmrBean> emrList, XmlPullParser parser) throws XmlPullParserException {

        // The parser comes from the caller, and setInput resets it onto this string, so any
        // earlier input and position are discarded. xmlStr and emrList must be non-null, and
        // emrList must be modifiable. Results are appended in document order; the list is never
        // cleared, so existing entries stay. If an exception is thrown partway, beans added before
        // it remain in emrList.
        parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
        // Right after setInput the event is START_DOCUMENT. It matches no case in the switch and
        // is simply stepped over.
        int eventType = parser.getEventType();
        // The bean currently being filled, or null when no response element is open.
        EmrBean emrBean = null;
        // Start time for the elapsed-time log written after the loop.
        long l = System.currentTimeMillis();

        // The loop runs until END_DOCUMENT. A document with no response element leaves emrList
        // unchanged.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Tag names are matched exactly and case-sensitively against fixed strings. A
                    // tag that differs in case matches no branch and its value is ignored. If a
                    // field tag repeats inside one response, its setter is called again with the
                    // later text.
                    String nodeName = parser.getName();
                    // Each response start tag creates a new bean. If the previous bean was never
                    // added, it is replaced and lost. That happens when it had no CDATYPE, or when
                    // response elements are nested so the outer closing tag comes later.
                    if ("response".equals(nodeName)) {
                        emrBean = new EmrBean();
                    } else if ("CDATYPE".equals(nodeName)) {
                        // A null bean means no response is open, so field tags outside a response
                        // element are ignored. Their text is not read here and is skipped by the
                        // ordinary next() calls.
                        if (emrBean != null) {
                            // nextText() reads the element's text and leaves the parser on that
                            // element's END_TAG. The next() at the bottom of the loop then steps
                            // past it, so closing tags of field elements never reach the END_TAG
                            // case. If the element holds a child element, nextText() throws
                            // XmlPullParserException and parsing stops. Every field branch below
                            // works the same way.
                            emrBean.setCdatype(parser.nextText());
                        }
                    } else if ("FEMR_CONTENT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFemr_content(parser.nextText());
                        }
                    } else if ("FIN_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFin_date(parser.nextText());
                        }
                    } else if ("FRECORD_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrecord_date(parser.nextText());
                        }
                    } else if ("F_EPRESENTOR".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setF_epresentor(parser.nextText());
                        }
                    } else if ("FCHIEF_COMPLAINT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFchief_complaint(parser.nextText());
                        }
                    } else if ("FCURRENT_MEDICAL_HISTORY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFcurrent_medical_history(parser.nextText());
                        }
                    } else if ("FPAST_HISTORY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFpast_history(parser.nextText());
                        }
                    } else if ("FPERSONAL_HISTORY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFpersonal_history(parser.nextText());
                        }
                    } else if ("FOBSTETRICAL_HISTORY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFobstetrical_history(parser.nextText());
                        }
                    } else if ("FMENSTRUAL_HISTORY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmenstrual_history(parser.nextText());
                        }
                    } else if ("FFAMILY_HISTORY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFfamily_history(parser.nextText());
                        }
                    } else if ("FINITIAL_DIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFinitial_diagnosis(parser.nextText());
                        }
                    } else if ("FTIMES_HOSPITALIZATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFtimes_hospitalization(parser.nextText());
                        }
                    } else if ("FBODY_TEMPERATURE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFbody_temperature(parser.nextText());
                        }
                    } else if ("FPULSE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFpulse(parser.nextText());
                        }
                    } else if ("FBREATHING".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFbreathing(parser.nextText());
                        }
                    } else if ("FBLOOD_PRESSURE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFblood_pressure(parser.nextText());
                        }
                    } else if ("FGENERAL_INFO".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFgeneral_info(parser.nextText());
                        }
                    } else if ("FSKIN".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFskin(parser.nextText());
                        }
                    } else if ("FMUCOSAL".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmucosal(parser.nextText());
                        }
                    } else if ("FLYMPH_NODES".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFlymph_nodes(parser.nextText());
                        }
                    } else if ("FHEAD".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFhead(parser.nextText());
                        }
                    } else if ("FNECK".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFneck(parser.nextText());
                        }
                    } else if ("FCHEST".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFchest(parser.nextText());
                        }
                    } else if ("FABDOMEN".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFabdomen(parser.nextText());
                        }
                    } else if ("FRECTUM_ANUS".equals(nodeName)) {


                        if (emrBean != null) {
                            emrBean.setFrectum_anus(parser.nextText());
                        }
                    } else if ("FEXTERNAL_GENITALIA".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFexternal_genitalia(parser.nextText());
                        }
                    } else if ("FSPINE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFspine(parser.nextText());
                        }
                    } else if ("FARMS_LEGS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFarms_legs(parser.nextText());
                        }
                    } else if ("FNERVOUS_SYSTEM".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFnervous_system(parser.nextText());
                        }
                    } else if ("FEMR_CONTENT_BODY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFemr_content_body(parser.nextText());
                        }
                    } else if ("FADMIT_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFadmit_date(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdischarge_date(parser.nextText());
                        }
                    } else if ("FCHIEF_COMPLIANT".equals(nodeName)) {
                        // FCHIEF_COMPLIANT and FCHIEF_COMPLAINT are separate tags with separate
                        // setters. A response that carries both fills both fields, and renaming
                        // either string changes which setter gets the value.
                        if (emrBean != null) {
                            emrBean.setFchief_compliant(parser.nextText());
                        }
                    } else if ("FADMIT_DES".equals(nodeName)) {
                        // FADMIT_DES here and FADMIT_DESC further down are distinct tags, each
                        // with its own setter. The same split exists for FDISCHARGE_DES and
                        // FDISCHARGE_DESC.
                        if (emrBean != null) {
                            emrBean.setFadmit_des(parser.nextText());
                        }
                    } else if ("FADMIT_DIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFadmit_diagnosis(parser.nextText());
                        }
                    } else if ("FMEDICAL_PROCESS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmedical_process(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DES".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdischarge_des(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdischarge_diagnosis(parser.nextText());
                        }
                    } else if ("FDISCHARGE_ORDER".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdischarge_order(parser.nextText());
                        }
                    } else if ("FDOCTOR_NAME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdoctor_name(parser.nextText());
                        }
                    } else if ("FDEATH_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdeath_date(parser.nextText());
                        }
                    } else if ("FDEATH_REASON".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdeath_reason(parser.nextText());
                        }
                    } else if ("FDEATH_DIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdeath_diagnosis(parser.nextText());
                        }
                    } else if ("FMAIN_CAUSE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmain_cause(parser.nextText());
                        }
                    } else if ("FMEDICAL_FEATURE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmedical_feature(parser.nextText());
                        }
                    } else if ("FDIAGNOSTIC_BASIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdiagnostic_basis(parser.nextText());
                        }
                    } else if ("FDIFFERENTIAL_DIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdifferential_diagnosis(parser.nextText());
                        }
                    } else if ("FMEDICAL_DISCUSS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmedical_discuss(parser.nextText());
                        }
                    } else if ("FRECORD_CONTENT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrecord_content(parser.nextText());
                        }
                    } else if ("ROUND_TYPE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setRound_type(parser.nextText());
                        }
                    } else if ("ROUND_TYPE_NAME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setRound_type_name(parser.nextText());
                        }
                    } else if ("FDISCUSS_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdiscuss_date(parser.nextText());
                        }
                    } else if ("FCOMPERE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFcompere(parser.nextText());
                        }
                    } else if ("FPARTICIPANT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFparticipant(parser.nextText());
                        }
                    } else if ("FPROFESSIONAL_TECHNICIANS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFprofessional_technicians(parser.nextText());
                        }
                    } else if ("FSUGGESTION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFsuggestion(parser.nextText());
                        }
                    } else if ("FSHIFT_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFshift_date(parser.nextText());
                        }
                    } else if ("FNAME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFname(parser.nextText());
                        }
                    } else if ("FSEX".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFsex(parser.nextText());
                        }
                    } else if ("FAGE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFage(parser.nextText());
                        }
                    } else if ("FCURRENT_DES".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFcurrent_des(parser.nextText());
                        }
                    } else if ("FCURRENT_DIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFcurrent_diagnosis(parser.nextText());
                        }
                    } else if ("FNOTICE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFnotice(parser.nextText());
                        }
                    } else if ("FMEDICAL_PLAN".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmedical_plan(parser.nextText());
                        }
                    } else if ("FTYPE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFtype(parser.nextText());
                        }
                    } else if ("FTRANSFER_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFtransfer_date(parser.nextText());
                        }
                    } else if ("FSITUATION_CHANGES".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFsituation_changes(parser.nextText());
                        }
                    } else if ("FRESCUING_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrescuing_date(parser.nextText());
                        }
                    } else if ("FRESCUING_METHOD".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrescuing_method(parser.nextText());
                        }
                    } else if ("FCONSULT_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFconsult_date(parser.nextText());
                        }
                    } else if ("FAPPLY_CONSULT_REASON".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFapply_consult_reason(parser.nextText());
                        }
                    } else if ("FAPPLY_CONSULT_AIM".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFapply_consult_aim(parser.nextText());
                        }
                    } else if ("FAPPLICANT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFapplicant(parser.nextText());
                        }
                    } else if ("FCONSULT_SUGGESTION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFconsult_suggestion(parser.nextText());
                        }
                    } else if ("FCONSULTANT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFconsultant(parser.nextText());
                        }
                    } else if ("FCONSULTANT_DEPT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFconsultant_dept(parser.nextText());
                        }
                    } else if ("FILLNESS_STATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFillness_state(parser.nextText());
                        }
                    } else if ("FDIAGNOSIS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdiagnosis(parser.nextText());
                        }
                    } else if ("FOPERATION_INDICATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_indication(parser.nextText());
                        }
                    } else if ("FOPERATION_NAME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_name(parser.nextText());
                        }
                    } else if ("FOPERATION_METHOD".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_method(parser.nextText());
                        }
                    } else if ("FANESTHESIA_WAY".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFanesthesia_way(parser.nextText());
                        }
                    } else if ("FATTENTIONS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFattentions(parser.nextText());
                        }
                    } else if ("FRECORDOR".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrecordor(parser.nextText());
                        }
                    } else if ("FPATIENT_STATUS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFpatient_status(parser.nextText());
                        }
                    } else if ("FDRUG_BEFORE_ANESTHESIA".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdrug_before_anesthesia(parser.nextText());
                        }
                    } else if ("FDIAGNOSIS_BEFORE_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdiagnosis_before_operation(parser.nextText());
                        }
                    } else if ("FDIAGNOSIS_OPERATING".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdiagnosis_operating(parser.nextText());
                        }
                    } else if ("FWAY_ANESTHESIA".equals(nodeName)) {
                        // FWAY_ANESTHESIA and FANESTHESIA_WAY are two different tags, and each
                        // fills its own field.
                        if (emrBean != null) {
                            emrBean.setFway_anesthesia(parser.nextText());
                        }
                    } else if ("FDRUG_IN_ANESTHESIA".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdrug_in_anesthesia(parser.nextText());
                        }
                    } else if ("FOPERATION_TIME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_time(parser.nextText());
                        }
                    } else if ("FOPERATION_BEGIN_TIME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_begin_time(parser.nextText());
                        }
                    } else if ("FOPERATION_END_TIME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_end_time(parser.nextText());
                        }
                    } else if ("FANESTHESIA_DOCTOR".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFanesthesia_doctor(parser.nextText());
                        }
                    } else if ("FDEPT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdept(parser.nextText());
                        }
                    } else if ("FROOM".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFroom(parser.nextText());
                        }
                    } else if ("FBED_NUMBER".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFbed_number(parser.nextText());
                        }
                    } else if ("FIN_SNO".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFin_sno(parser.nextText());
                        }
                    } else if ("FOPERATION_DOCTOR".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_doctor(parser.nextText());
                        }
                    } else if ("FASSISTANT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFassistant(parser.nextText());
                        }
                    } else if ("FDRUG_IN_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdrug_in_operation(parser.nextText());
                        }
                    } else if ("FOPERATION_PROCESS".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFoperation_process(parser.nextText());
                        }
                    } else if ("FNURSE_IN_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFnurse_in_operation(parser.nextText());
                        }
                    } else if ("FRECORD_TEXT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrecord_text(parser.nextText());
                        }
                    } else if ("FTOUR_NURSE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFtour_nurse(parser.nextText());
                        }
                    } else if ("FAPPLIANCE_NURSE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFappliance_nurse(parser.nextText());
                        }
                    } else if ("FWAY_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFway_operation(parser.nextText());
                        }
                    } else if ("FMEASURE_AFTER_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFmeasure_after_operation(parser.nextText());
                        }
                    } else if ("FITEMS_AFTER_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFitems_after_operation(parser.nextText());
                        }
                    } else if ("FRISK_OPERATION".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrisk_operation(parser.nextText());
                        }
                    } else if ("FPATIENT_NAME".equals(nodeName)) {
                        // FPATIENT_NAME is matched separately from FNAME. A response may set
                        // either field, both, or neither.
                        if (emrBean != null) {
                            emrBean.setFpatient_name(parser.nextText());
                        }
                    } else if ("FDOCTOR".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdoctor(parser.nextText());
                        }
                    } else if ("FITEM_NAME".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFitem_name(parser.nextText());
                        }
                    } else if ("FPURPOSE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFpurpose(parser.nextText());
                        }
                    } else if ("FRISK_DESC".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFrisk_desc(parser.nextText());
                        }
                    } else if ("FADMIT_DESC".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFadmit_desc(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DESC".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFdischarge_desc(parser.nextText());
                        }
                    } else if ("FDORCTOR".equals(nodeName)) {
                        // FDORCTOR and FDOCTOR are matched as two different tags and go to two
                        // different setters. FDOCTOR_NAME is a third, separate tag.
                        if (emrBean != null) {
                            emrBean.setFdorctor(parser.nextText());
                        }
                    } else if ("FORDER_CONTENT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setForder_content(parser.nextText());
                        }
                    } else if ("FEXEC_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFexec_date(parser.nextText());
                        }
                    } else if ("FEXEC_NURSER".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFexec_nurser(parser.nextText());
                        }
                    } else if ("FPAGE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFpage(parser.nextText());
                        }
                    } else if ("FORDER_BEGIN_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setForder_begin_date(parser.nextText());
                        }
                    } else if ("FORDER_END_DATE".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setForder_end_date(parser.nextText());
                        }
                    } else if ("FEXAM_ITEM".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFexam_item(parser.nextText());
                        }
                    } else if ("FEXAM_RESULT".equals(nodeName)) {
                        if (emrBean != null) {
                            emrBean.setFexam_result(parser.nextText());
                        }
                    } else if ("FEXAM_DATE".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFexam_date(parser.nextText());
                        }
                    } else if ("FREPORTOR".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFreportor(parser.nextText());
                        }
                    }   else if ("FTIMES_DEFECATE".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFtimes_defecate(parser.nextText());
                        }
                    } else if ("FINOUTPUT_BODY_FLUID".equals(nodeName) ) {
                        if (emrBean != null) {

                            emrBean.setFinoutput_body_fluid(parser.nextText());
                        }
                    } else if ("FWEIGHT".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFweight(parser.nextText());
                        }
                    } else if ("FIN_WEEKS".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFin_weeks(parser.nextText());
                        }
                    } else if ("FILLNESS_STATUS".equals(nodeName) ) {
                        // FILLNESS_STATUS is a different tag from FILLNESS_STATE above, and each
                        // goes to its own setter.
                        if (emrBean != null) {
                            emrBean.setFillness_status(parser.nextText());
                        }
                    } else if ("FNURSE_METHOD".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFnurse_method(parser.nextText());
                        }
                    } else if ("FNURSE_EFFECT".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFnurse_effect(parser.nextText());
                        }
                    } else if ("FNURSER".equals(nodeName) ) {
                        if (emrBean != null) {
                            emrBean.setFnurser(parser.nextText());
                        }
                    }

                    break;
                // This case only sees closing tags that nextText() did not consume: response, the
                // document root, and any unknown elements. Only response is acted on.
                case XmlPullParser.END_TAG:
                    String endName = parser.getName();
                    // A response is kept only if getCdatype() is non-null when its closing tag
                    // arrives. A response with no CDATYPE element is dropped silently, with no
                    // error and no log. An empty CDATYPE element is different: nextText() gives an
                    // empty string for it, not null.
                    if ("response".equals(endName) && emrBean != null && emrBean.getCdatype() != null) {
                        emrList.add(emrBean);
                        // Clearing the reference stops tags between this response and the next
                        // from writing into a bean that is already in the list. It also means each
                        // added bean is a distinct instance.
                        emrBean = null;
                    }
                    break;
            }
            // Moves to the next event. After a field branch this leaves the field's END_TAG.
            // Elements that match no branch are walked through one event at a time, so unknown
            // tags and their text are skipped without being read.
            eventType = parser.next();
        }
        // Elapsed wall-clock milliseconds for the whole parse, including setInput. The value is
        // only logged, never returned.
        String s = "" + (System.currentTimeMillis() - l);
        LogUtil.log("解析XML----getEMRBean耗时：" + s);
    }}
