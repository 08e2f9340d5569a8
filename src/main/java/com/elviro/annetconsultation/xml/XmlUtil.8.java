package com.elviro.annetconsultation.xml;

import android.util.Xml;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.OutpatientBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;

// Static helpers that parse dictionary XML strings (diagnoses, operators,
// surgeries, drugs, outpatient records, frequencies and anesthesias) and pull
// out a diagnosis name.
public class XmlUtil {

    /**
     * Builds one SurgicalDiagnosis per <record> element in xmlStr and returns them in document
     * order. A null string, malformed XML or an element that nextText() rejects ends parsing
     * early. The records completed before that point are still returned, so the result may be
     * partial but is never null.
     */
    public static List<SurgicalDiagnosis> parseSurgicalDiagnoses(String xmlStr) {
        List<SurgicalDiagnosis> surgicalDiagnoses = new ArrayList<>();
        // Placeholder so that field tags appearing before the first <record> have an object to
        // write into. Each <record> start replaces it, so in well-formed input this first instance
        // is never added to the list.
        SurgicalDiagnosis surgicalDiagnosis = new SurgicalDiagnosis();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            // getBytes() uses the platform default charset, which on Android is UTF-8, so it
            // matches the encoding given to setInput. A null xmlStr throws here and falls to the
            // catch, giving an empty list.
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            // The first event is START_DOCUMENT. The loop advances one event at a time until
            // END_DOCUMENT, so input with no <record> elements, including an empty string, yields
            // an empty list.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        // A record is added only when its closing tag is seen. A truncated
                        // document whose last <record> never closes drops that record.
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnoses.add(surgicalDiagnosis);
                        }

                        break;

                    case XmlPullParser.START_TAG:

                        // Tag names are compared case-sensitively and at any depth. A matching tag
                        // outside or nested inside a record still sets the current object, and a
                        // repeated tag overwrites the earlier value. Unknown tags are ignored.
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnosis = new SurgicalDiagnosis();
                        } else if ("SEQUENCE_NO".equals(pullParser.getName())) {
                            // nextText() returns "" for an empty element and leaves the parser on
                            // that element's END_TAG. The next() below then moves past it, and
                            // because that closing tag is not "record", nothing is added. An
                            // element containing child elements makes nextText() throw, which
                            // stops the whole parse.
                            surgicalDiagnosis.setSequenceNo(pullParser.nextText());
                        } else if ("ICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdCode(pullParser.nextText());
                        } else if ("SICD".equals(pullParser.getName())) {
                            // Matched exactly, so SICD and SICD_CODE fill different fields, as do
                            // ICD_NAME, ICD_NAMEA and ICD_NAMEB.
                            surgicalDiagnosis.setsICD(pullParser.nextText());
                        } else if ("STAT_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setStatisticalCode(pullParser.nextText());
                        } else if ("SPELL_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setPinYiCode(pullParser.nextText());
                        } else if ("WB_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setWuBiCode(pullParser.nextText());
                        } else if ("ICD_NAME".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName(pullParser.nextText());
                        } else if ("ICD_NAMEA".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName2(pullParser.nextText());
                        } else if ("ICD_NAMEB".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName3(pullParser.nextText());
                        } else if ("DIE_REASON".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDeathReason(pullParser.nextText());
                        } else if ("DISEASE_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDiseaseCode(pullParser.nextText());
                        } else if ("STANDARD_DATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setStandardDate(pullParser.nextText());
                        } else if ("DISEASE_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDiseaseFlag(pullParser.nextText());
                        } else if ("INFECT_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setInfectFlag(pullParser.nextText());
                        } else if ("CANCER_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setCancerFlag(pullParser.nextText());
                        } else if ("INP_GRADE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setHospitalLevel(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setValidState(pullParser.nextText());
                        } else if ("SORT_ID".equals(pullParser.getName())) {
                            surgicalDiagnosis.setSerialNumber(pullParser.nextText());
                        } else if ("OPRT_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatorCode(pullParser.nextText());
                        } else if ("OPER_NAME".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatorName(pullParser.nextText());
                        } else if ("OPER_DATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatingTime(pullParser.nextText());
                        } else if ("SICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setsICDCode(pullParser.nextText());
                        } else if ("SEXTYPE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setApplicableGender(pullParser.nextText());
                        } else if ("TRADITIONALFLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setTraditionalFlag(pullParser.nextText());
                        } else if ("CATEGORY".equals(pullParser.getName())) {
                            surgicalDiagnosis.setCategory(pullParser.nextText());
                        } else if ("OPERTYPE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatingType(pullParser.nextText());
                        }

                        break;

                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            // Exceptions are only printed, and parsing stops at the first failure. Callers cannot
            // tell a partial list from a complete one.
            e.printStackTrace();
        }
        return surgicalDiagnoses;
    }

    /**
     * Same record-by-record scheme as parseSurgicalDiagnoses, building OperatorBaseInfo from the
     * EMPL_*, DEPT_CODE, NURSE_CELL_CODE and VALID_STATE tags. A null string or a parse error
     * returns what was completed so far.
     */
    public static List<OperatorBaseInfo> parseOperatorInfos(String xmlStr) {
        List<OperatorBaseInfo> operatorBaseInfos = new ArrayList<>();
        // Placeholder for field tags before the first <record>. It is replaced at each record
        // start.
        OperatorBaseInfo operatorBaseInfo = new OperatorBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            // Default charset bytes, which are UTF-8 on Android, matching the encoding passed to
            // setInput.
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        // Only a closed <record> is added, so an unterminated final record is
                        // lost.
                        if ("record".equals(pullParser.getName())) {
                            operatorBaseInfos.add(operatorBaseInfo);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            operatorBaseInfo = new OperatorBaseInfo();
                        } else if ("EMPL_CODE".equals(pullParser.getName())) {
                            operatorBaseInfo.setOperatorCode(pullParser.nextText());
                        } else if ("EMPL_NAME".equals(pullParser.getName())) {
                            operatorBaseInfo.setOperatorName(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            operatorBaseInfo.setDepartmentCode(pullParser.nextText());
                        } else if ("NURSE_CELL_CODE".equals(pullParser.getName())) {
                            operatorBaseInfo.setNursingStationCode(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            operatorBaseInfo.setValidState(pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorBaseInfos;
    }

    /**
     * Builds SurgeryBaseInfo records in the same way. CODE and NAME are generic names, so any such
     * element anywhere in the document, not only inside a record, writes into the current object.
     */
    public static List<SurgeryBaseInfo> parseSurgeryInfos(String xmlStr) {
        List<SurgeryBaseInfo> surgeryBaseInfos = new ArrayList<>();
        SurgeryBaseInfo surgeryBaseInfo = new SurgeryBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfos.add(surgeryBaseInfo);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        // Starting a new record discards nothing already added. The previous
                        // object was added at its closing tag.
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfo = new SurgeryBaseInfo();
                        } else if ("CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setCode(pullParser.nextText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            surgeryBaseInfo.setName(pullParser.nextText());
                        } else if ("INPUT_CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setInputCode(pullParser.nextText());
                        } else if ("MARK".equals(pullParser.getName())) {
                            // The MARK tag is what fills the surgery level.
                            surgeryBaseInfo.setSurgeryLevel(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setValidFlag(pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surgeryBaseInfos;
    }

    /**
     * Builds DrugState records from <record> elements in the same way as parseSurgicalDiagnoses.
     * All values are kept as the raw strings from nextText(), with prices and quantities unparsed,
     * so a non-numeric value never fails here.
     */
    public static List<DrugState> parseDrugStates(String xmlStr) {
        List<DrugState> drugStates = new ArrayList<>();
        DrugState drugState = new DrugState();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            drugStates.add(drugState);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        // A fresh DrugState per record keeps a field missing from one record from
                        // inheriting the previous record's value.
                        if ("record".equals(pullParser.getName())) {
                            drugState = new DrugState();
                        } else if ("DRUG_CODE".equals(pullParser.getName())) {
                            drugState.setDrugCode(pullParser.nextText());
                        } else if ("TRADE_NAME".equals(pullParser.getName())) {
                            drugState.setDrugName(pullParser.nextText());
                        } else if ("PACK_QTY".equals(pullParser.getName())) {
                            drugState.setPackQTY(pullParser.nextText());
                        } else if ("SPECS".equals(pullParser.getName())) {
                            drugState.setDrugSpecs(pullParser.nextText());
                        } else if ("FEE_CODE".equals(pullParser.getName())) {
                            drugState.setFeeCode(pullParser.nextText());
                        } else if ("CLASS_CODE".equals(pullParser.getName())) {
                            drugState.setClassCode(pullParser.nextText());
                        } else if ("PACK_UNIT".equals(pullParser.getName())) {
                            drugState.setPackUnit(pullParser.nextText());
                        } else if ("MIN_UNIT".equals(pullParser.getName())) {
                            drugState.setMinUnit(pullParser.nextText());
                        } else if ("DRUG_TYPE".equals(pullParser.getName())) {
                            drugState.setDrugType(pullParser.nextText());
                        } else if ("DRUG_QUALITY".equals(pullParser.getName())) {
                            drugState.setDrugQuality(pullParser.nextText());
                        } else if ("RETAIL_PRICE".equals(pullParser.getName())) {
                            drugState.setRetailPrice(pullParser.nextText());
                        } else if ("REALQTY".equals(pullParser.getName())) {
                            drugState.setRealQty(pullParser.nextText());
                        } else if ("DRUG_DEPT_CODE".equals(pullParser.getName())) {
                            drugState.setDrugDepartmentCode(pullParser.nextText());
                        } else if ("DOSE_UNIT".equals(pullParser.getName())) {
                            drugState.setDoseUnit(pullParser.nextText());
                        } else if ("BASE_DOSE".equals(pullParser.getName())) {
                            drugState.setBaseDose(pullParser.nextText());
                        } else if ("DOSE_MODEL_CODE".equals(pullParser.getName())) {
                            drugState.setDoseModelCode(pullParser.nextText());
                        } else if ("USAGE_CODE".equals(pullParser.getName())) {
                            drugState.setUsageCode(pullParser.nextText());
                        } else if ("FREQUENCY_CODE".equals(pullParser.getName())) {
                            drugState.setFrequencyCode(pullParser.nextText());
                        } else if ("ITEM_GRADE".equals(pullParser.getName())) {
                            drugState.setItemLevel(pullParser.nextText());
                        } else if ("SPECIAL_FLAG".equals(pullParser.getName())) {
                            // Exact matching keeps SPECIAL_FLAG, SPECIAL_FLAGA, SPECIAL_FLAGB and
                            // SPECIAL_FLAGC separate, and likewise RETAIL_PRICE and RETAIL_PRICEB.
                            drugState.setSpecialFlag(pullParser.nextText());
                        } else if ("SPECIAL_FLAGA".equals(pullParser.getName())) {
                            drugState.setSpecialFlagA(pullParser.nextText());
                        } else if ("SPECIAL_FLAGB".equals(pullParser.getName())) {
                            drugState.setSpecialFlagB(pullParser.nextText());
                        } else if ("SPECIAL_FLAGC".equals(pullParser.getName())) {
                            drugState.setSpecialFlagC(pullParser.nextText());
                        } else if ("SPLIT_TYPE".equals(pullParser.getName())) {
                            drugState.setSplitType(pullParser.nextText());
                        } else if ("RETAIL_PRICEB".equals(pullParser.getName())) {
                            drugState.setRetailPriceB(pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drugStates;
    }

    /**
     * Builds OutpatientBaseInfo records in the same way. A null string or parse error returns the
     * records completed so far.
     */
    public static List<OutpatientBaseInfo> parseOutpatientInfos(String xmlStr) {
        List<OutpatientBaseInfo> outpatientBaseInfos = new ArrayList<>();
        OutpatientBaseInfo outpatientBaseInfo = new OutpatientBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            outpatientBaseInfos.add(outpatientBaseInfo);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            outpatientBaseInfo = new OutpatientBaseInfo();
                        } else if ("PHYSICIANID".equals(pullParser.getName())) {
                            outpatientBaseInfo.setPhysicianId(pullParser.nextText());
                        } else if ("PATIENTTYPT".equals(pullParser.getName())) {
                            outpatientBaseInfo.setPatientType(pullParser.nextText());
                        } else if ("AGE".equals(pullParser.getName())) {
                            outpatientBaseInfo.setAge(pullParser.nextText());
                        } else if ("CARDNO".equals(pullParser.getName())) {
                            outpatientBaseInfo.setOutpatientRecord(pullParser.nextText());
                        } else if ("BUSINESSNO".equals(pullParser.getName())) {
                            outpatientBaseInfo.setBusinessNo(pullParser.nextText());
                        } else if ("BUSINESSNOTYPE".equals(pullParser.getName())) {
                            outpatientBaseInfo.setBusinessNoType(pullParser.nextText());
                        } else if ("DEPTCODE".equals(pullParser.getName())) {
                            outpatientBaseInfo.setDepartmentCode(pullParser.nextText());
                        } else if ("DEPTNAME".equals(pullParser.getName())) {
                            outpatientBaseInfo.setDepartmentName(pullParser.nextText());
                        } else if ("BEGINTIME".equals(pullParser.getName())) {
                            outpatientBaseInfo.setBeginTime(pullParser.nextText());
                        } else if ("ENDTIME".equals(pullParser.getName())) {
                            outpatientBaseInfo.setEndTime(pullParser.nextText());
                        } else if ("GENDER".equals(pullParser.getName())) {
                            outpatientBaseInfo.setGender(pullParser.nextText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            outpatientBaseInfo.setPatientName(pullParser.nextText());
                        } else if ("ISFIRST".equals(pullParser.getName())) {
                            outpatientBaseInfo.setIsFirst(pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outpatientBaseInfos;
    }

    /**
     * Builds FrequencyMedication records in the same way. Tags are matched exactly, so OPER_CODE
     * here is distinct from the OPRT_CODE read in parseSurgicalDiagnoses.
     */
    public static List<FrequencyMedication> parseFrequencyMedications(String xmlStr) {
        List<FrequencyMedication> frequencyMedications = new ArrayList<>();
        FrequencyMedication frequencyMedication = new FrequencyMedication();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            frequencyMedications.add(frequencyMedication);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        // Each <record> start begins a new object, so field values never carry
                        // over between records.
                        if ("record".equals(pullParser.getName())) {
                            frequencyMedication = new FrequencyMedication();
                        } else if ("FREQUENCY_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setFrequencyCode(pullParser.nextText());
                        } else if ("FREQUENCY_NAME".equals(pullParser.getName())) {
                            frequencyMedication.setFrequencyName(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setDepartmentCode(pullParser.nextText());
                        } else if ("FREQUENCY_TIME".equals(pullParser.getName())) {
                            frequencyMedication.setFrequencyTime(pullParser.nextText());
                        } else if ("USAGE_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setUsageCode(pullParser.nextText());
                        } else if ("USE_NAME".equals(pullParser.getName())) {
                            frequencyMedication.setUsageName(pullParser.nextText());
                        } else if ("SORT_ID".equals(pullParser.getName())) {
                            frequencyMedication.setSortId(pullParser.nextText());
                        } else if ("OPER_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setOperatorCode(pullParser.nextText());
                        } else if ("OPER_DATE".equals(pullParser.getName())) {
                            frequencyMedication.setOperateTime(pullParser.nextText());
                        } else if ("ENGLISH_AB".equals(pullParser.getName())) {
                            frequencyMedication.setEnglishAB(pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frequencyMedications;
    }

    /**
     * Builds Anesthesia records from CODE, NAME and VALID_STATE inside each <record>, in the same
     * way as the other parsers.
     */
    public static List<Anesthesia> parseAnesthesias(String xmlStr) {
        List<Anesthesia> anesthesias = new ArrayList<>();
        Anesthesia anesthesia = new Anesthesia();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        // Added on the closing tag, so a record with none of the three tags still
                        // appears, with its fields left at whatever Anesthesia defaults to.
                        if ("record".equals(pullParser.getName())) {
                            anesthesias.add(anesthesia);
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            anesthesia = new Anesthesia();
                        } else if ("CODE".equals(pullParser.getName())) {
                            anesthesia.setCode(pullParser.nextText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            anesthesia.setName(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            anesthesia.setValidState(pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anesthesias;
    }

    /**
     * Returns the text of the first DIAGNAME element found at any depth. It returns "" when there
     * is none, when xmlStr is null, or when a parse error occurs before that element is reached.
     */
    public static String parseDiagnosisName(String xmlStr) {
        // Default result when no DIAGNAME is found or parsing fails.
        String diagnosisName = "";
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("DIAGNAME".equals(pullParser.getName())) {
                            // Later DIAGNAME elements are never read, and any malformed XML after
                            // the first match goes unnoticed.
                            diagnosisName = pullParser.nextText();
                            return diagnosisName;
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            // Printed only, so callers see the same "" as when DIAGNAME is absent.
            e.printStackTrace();
        }

        return diagnosisName;
    }
}
