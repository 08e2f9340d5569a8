package com.elviro.annetconsultation.xml;

import android.util.Xml;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.Prescription;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtil {
    private static String TAG = "XmlUtil";


    /**
     * 解析处方，并包装成处方列表
     */
    public static List<Prescription> parsePrescriptions(String prescription_xml) {
        List<Prescription> prescriptions = new ArrayList<>();
        // Created before the loop so that field tags arriving ahead of the first response element
        // land in a throwaway object instead of failing on null; that object is only added if a
        // response element closes.
        Prescription prescription = new Prescription();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // getBytes() encodes with the platform default charset, while the parser is told the
            // bytes are UTF-8; the two agree only where the default is UTF-8, as it is on Android.
            parser.setInput(new ByteArrayInputStream(prescription_xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("response".equals(name)) {
                            // Each response element starts a fresh record. If a field tag repeats
                            // inside one response, the last value wins.
                            prescription = new Prescription();
                        } else if ("ADDRESS".equals(name)) {
                            // nextText() reads the element's text and leaves the parser on that
                            // element's END_TAG, so the next() at the bottom of the loop steps
                            // past it and field END_TAGs never reach the END_TAG case. It throws
                            // XmlPullParserException if the element has child elements.
                            prescription.setAddress(parser.nextText());
                        } else if ("AGE".equals(name)) {
                            prescription.setAge(parser.nextText());
                        } else if ("AGENT_IDNO".equals(name)) {
                            prescription.setAgent_idno(parser.nextText());
                        } else if ("AGENT_NAME".equals(name)) {
                            prescription.setAgent_name(parser.nextText());
                        } else if ("ANAPHYLAXIS".equals(name)) {
                            prescription.setAnaphylaxis(parser.nextText());
                        } else if ("BEGIN_DATE".equals(name)) {
                            prescription.setBegin_date(parser.nextText());
                        } else if ("CLINIC_CODE".equals(name)) {
                            prescription.setClinic_code(parser.nextText());
                        } else if ("DAYS".equals(name)) {
                            prescription.setDays(parser.nextText());
                        } else if ("DEPT_CODE".equals(name)) {
                            prescription.setDept_code(parser.nextText());
                        } else if ("DEPT_NAME".equals(name)) {
                            prescription.setDept_name(parser.nextText());
                        } else if ("DIAGNOSIS".equals(name)) {
                            prescription.setDiagnosis(parser.nextText());
                        } else if ("DOCTOR_CODE".equals(name)) {
                            prescription.setDoctor_code(parser.nextText());
                        } else if ("DOCTOR_NAME".equals(name)) {
                            prescription.setDoctor_name(parser.nextText());
                        } else if ("DOSE_ONCE".equals(name)) {
                            prescription.setDose_once(parser.nextText());
                        } else if ("DOSE_UNIT".equals(name)) {
                            prescription.setDose_unit(parser.nextText());
                        } else if ("DRUG_QUALITY".equals(name)) {
                            prescription.setDrug_quality(parser.nextText());
                        } else if ("DRUG_SUM".equals(name)) {
                            prescription.setDrug_sum(parser.nextText());
                        } else if ("FEXAM_PART".equals(name)) {
                            prescription.setFexam_part(parser.nextText());
                        } else if ("FEXEC_DEPT".equals(name)) {
                            prescription.setFexec_dept(parser.nextText());
                        } else if ("FSUB_DEPT".equals(name)) {
                            prescription.setFsub_dept(parser.nextText());
                        } else if ("GENDER".equals(name)) {
                            prescription.setGender(parser.nextText());
                        } else if ("GROUPID".equals(name)) {
                            prescription.setGroupid(parser.nextText());
                        } else if ("IDNO".equals(name)) {
                            prescription.setIdno(parser.nextText());
                        } else if ("ITEM_CODE".equals(name)) {
                            prescription.setItem_code(parser.nextText());
                        } else if ("ITEM_NAME".equals(name)) {
                            prescription.setItem_name(parser.nextText());
                        } else if ("LIMIT_FLAG".equals(name)) {
                            prescription.setLimit_flag(parser.nextText());
                        } else if ("NAME".equals(name)) {
                            prescription.setName(parser.nextText());
                        } else if ("OPERATE_DATE".equals(name)) {
                            prescription.setOperate_date(parser.nextText());
                        } else if ("ORG_CODE".equals(name)) {
                            prescription.setOrg_code(parser.nextText());
                        } else if ("PACK_QTY".equals(name)) {
                            prescription.setPack_qty(parser.nextText());
                        } else if ("PAYKIND".equals(name)) {
                            prescription.setPaykind(parser.nextText());
                        } else if ("PRICE_UNIT".equals(name)) {
                            prescription.setPrice_unit(parser.nextText());
                        } else if ("QTY".equals(name)) {
                            prescription.setQty(parser.nextText());
                        } else if ("QTY_UNIT".equals(name)) {
                            prescription.setQty_unit(parser.nextText());
                        } else if ("RECIPE_AVGE".equals(name)) {
                            prescription.setRecipe_avge(parser.nextText());
                        } else if ("RECIPE_AVGE_CODE".equals(name)) {
                            prescription.setRecipe_avge_code(parser.nextText());
                        } else if ("RECIPE_DEPT".equals(name)) {
                            prescription.setRecipe_dept(parser.nextText());
                        } else if ("RECIPE_NO".equals(name)) {
                            prescription.setRecipe_no(parser.nextText());
                        } else if ("RECIPE_TYPE".equals(name)) {
                            prescription.setRecipe_type(parser.nextText());
                        } else if ("REMARK".equals(name)) {
                            prescription.setRemark(parser.nextText());
                        } else if ("SKIN_TEST".equals(name)) {
                            prescription.setSkin_test(parser.nextText());
                        } else if ("TIMES".equals(name)) {
                            prescription.setTimes(parser.nextText());
                        } else if ("TREAT_TYPE".equals(name)) {
                            prescription.setTreat_type(parser.nextText());
                        } else if ("UNIT_PRICE".equals(name)) {
                            prescription.setUnit_price(parser.nextText());
                        } else if ("URGENT_FLAG".equals(name)) {
                            prescription.setUrgent_flag(parser.nextText());
                        } else if ("USE_NAME".equals(name)) {
                            prescription.setUse_name(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("response".equals(parser.getName())) {
                            // Added on every closing response with no required field, so a
                            // response without any known tags still produces an empty
                            // Prescription.
                            prescriptions.add(prescription);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or read error gives null rather than a partial list, so callers must check
            // for null. A null argument throws NullPointerException from getBytes(), which this
            // catch does not cover.
            prescriptions = null;
        }
        return prescriptions;
    }

    public static List<LisDataBean> parseLisData(String lisxml) {
        List<LisDataBean> lisDataList = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        LisDataBean lisDataBean = null;
        try {
            // Java passes lisDataBean by value, so in this method it stays null; inside
            // fillLisDataBeans the parameter only serves as the local holding the record being
            // built.
            fillLisDataBeans(lisxml, lisDataList, lisDataBean, parser);
        } catch (Exception e) {
            long start = System.currentTimeMillis();
            String cleanXml = TextSanitizer.clean(lisxml);
            long end = System.currentTimeMillis();
            try {
                fillLisDataBeans(cleanXml, lisDataList, lisDataBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                lisDataList = null;
            }
        }
        return lisDataList;
    }

    /**
     * Appends one LisDataBean per response element that carries FLABID. Throws on malformed XML,
     * and throws NullPointerException when a field tag appears while no record is open.
     */
    private static void fillLisDataBeans(String lisxml, List<LisDataBean> lisDataList, LisDataBean lisDataBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.setInput(new ByteArrayInputStream(lisxml.getBytes()), "UTF-8");
        int eventType = parser.getEventType();

        long starttime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("response".equals(name)) {
                        lisDataBean = new LisDataBean();
                    } else if ("FMPIID".equals(name)) {
                        // lisDataBean is null before the first response and right after a kept
                        // record, so a field tag there throws, and the caller treats that as a
                        // parse failure.
                        lisDataBean.setMpiId(parser.nextText());
                    } else if ("FLABID".equals(name)) {
                        lisDataBean.setExamineId(parser.nextText());
                    } else if ("FEHRID".equals(name)) {
                        lisDataBean.setEhrId(parser.nextText());
                    } else if ("FDATA_TYPE".equals(name)) {
                        lisDataBean.setDataType(parser.nextText());
                    } else if ("FLAB_NAME".equals(name)) {
                        lisDataBean.setExamineName(parser.nextText());
                    } else if ("FREPORTTIME".equals(name)) {
                        lisDataBean.setReportTime(parser.nextText());
                    } else if ("FPATIENT_NAME".equals(name)) {
                        lisDataBean.setPatientName(parser.nextText());
                    } else if ("FLAB_ITEM_CH_NAME".equals(name)) {
                        lisDataBean.setItemChName(parser.nextText());
                    } else if ("FLAB_ITEM_CODE".equals(name)) {
                        lisDataBean.setItemCode(parser.nextText());
                    } else if ("FLAB_ITEM_EN_NAME".equals(name)) {
                        lisDataBean.setItemEnName(parser.nextText());
                    } else if ("FLAB_RESULT_CODE".equals(name)) {
                        lisDataBean.setResultCode(parser.nextText());
                    } else if ("FRESULT_REFERENCE".equals(name)) {
                        lisDataBean.setResultReference(parser.nextText());
                    } else if ("FRESULT_UNIT".equals(name)) {
                        lisDataBean.setResultUnit(parser.nextText());
                    } else if ("FRESULT_VALUE".equals(name)) {
                        lisDataBean.setResultValue(parser.nextText());
                        // trueValue is initialised from the result value as read, so both hold the
                        // same text after parsing.
                        lisDataBean.setTrueValue(lisDataBean.getResultValue());
                    } else if ("FACT_SNO".equals(name)) {
                        lisDataBean.setHospitalSerialId(parser.nextText());
                    } else if ("ISEXCEPTION".equals(name)) {
                        lisDataBean.setIsException(parser.nextText());
                    } else if ("FSNO_HOSPITAL".equals(name)) {
                        lisDataBean.setHospitalId(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        // A record is kept only if it carried FLABID. One without it is not added
                        // and not cleared, and the next response start replaces it.
                        if (lisDataBean.getExamineId() != null) {
                            lisDataList.add(lisDataBean);
                            // Cleared so that a stray field tag between records fails instead of
                            // overwriting a record already in the list.
                            lisDataBean = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        long usetime = System.currentTimeMillis();

        // Elapsed parse time in milliseconds, e.g. start 1000 and end 1250 logs "250".
        String mlisDataBeantermtime = usetime - starttime + "";
        LogUtil.info("解析XML----getLisDataBean耗时：" + mlisDataBeantermtime);
    }


    /**
     * Same scheme as fillLisDataBeans for PACSDetailedBean records: one bean per response element,
     * kept only when FEXAMID was present. The pacsDetailedBean argument acts as a local.
     */
    private static void fillPacsDetailedBeans(String pacsxml, List<PACSDetailedBean> pacsDetailedList, PACSDetailedBean pacsDetailedBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.setInput(new ByteArrayInputStream(pacsxml.getBytes()), "UTF-8");
        int eventType = parser.getEventType();

        long starttime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("response".equals(name)) {
                        pacsDetailedBean = new PACSDetailedBean();
                    } else if ("FEXAMID".equals(name)) {
                        pacsDetailedBean.setFEXAMID(parser.nextText());
                    } else if ("FIN_DATE".equals(name)) {
                        pacsDetailedBean.setFIN_DATE(parser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(name)) {
                        pacsDetailedBean.setFSUB_DOCTOR_NAME(parser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(name)) {
                        pacsDetailedBean.setFSUB_DOCTOR_ID(parser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(name)) {
                        pacsDetailedBean.setFSUB_DEPT_NAME(parser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(name)) {
                        pacsDetailedBean.setFSUB_DEPT_ID(parser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(name)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_NAME(parser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(name)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_ID(parser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(name)) {
                        pacsDetailedBean.setFEXAM_DEPT_CODE(parser.nextText());
                    } else if ("FEXAM_DEPT".equals(name)) {
                        pacsDetailedBean.setFEXAM_DEPT(parser.nextText());
                    } else if ("FVERIFY_TIME".equals(name)) {
                        pacsDetailedBean.setFVERIFY_TIME(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(name)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_NAME(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(name)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_ID(parser.nextText());
                    } else if ("FEXAMDESC".equals(name)) {
                        pacsDetailedBean.setFEXAMDESC(parser.nextText());
                    } else if ("FEXAM_TIME".equals(name)) {
                        pacsDetailedBean.setFEXAM_TIME(parser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(name)) {
                        pacsDetailedBean.setFEXAM_RESULT_CODE(parser.nextText());
                    } else if ("FIMAGE_DESC".equals(name)) {
                        pacsDetailedBean.setFIMAGE_DESC(parser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(name)) {
                        pacsDetailedBean.setFEXAM_REPORT_DATE(parser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(name)) {
                        pacsDetailedBean.setFEXAM_REPORTOR(parser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(name)) {
                        pacsDetailedBean.setFEXAM_REPORT_TIME(parser.nextText());
                    } else if ("FEXAM_PART".equals(name)) {
                        pacsDetailedBean.setFEXAM_PART(parser.nextText());
                    } else if ("FEXAM_MODALITY".equals(name)) {
                        pacsDetailedBean.setFEXAM_MODALITY(parser.nextText());
                    } else if ("FEXAM_METHOD".equals(name)) {
                        pacsDetailedBean.setFEXAM_METHOD(parser.nextText());
                    } else if ("FEXAM_KIND".equals(name)) {
                        pacsDetailedBean.setFEXAM_KIND(parser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(name)) {
                        pacsDetailedBean.setFEXAM_EMERGENT(parser.nextText());
                    } else if ("FSTATUS".equals(name)) {
                        pacsDetailedBean.setFSTATUS(parser.nextText());
                    } else if ("NAME".equals(name)) {
                        pacsDetailedBean.setNAME(parser.nextText());
                    } else if ("IDNO".equals(name)) {
                        pacsDetailedBean.setIDNO(parser.nextText());
                    } else if ("PHONENO".equals(name)) {
                        pacsDetailedBean.setPHONENO(parser.nextText());
                    } else if ("GENDER".equals(name)) {
                        pacsDetailedBean.setGENDER(parser.nextText());
                    } else if ("AGE".equals(name)) {
                        pacsDetailedBean.setAGE(parser.nextText());
                    } else if ("PATIENT_UID".equals(name)) {
                        pacsDetailedBean.setPATIENT_UID(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        // Records without FEXAMID are not added; the bean stays in place until the
                        // next response start replaces it.
                        if (pacsDetailedBean.getFEXAMID() != null) {
                            pacsDetailedList.add(pacsDetailedBean);
                            // Cleared so that a field tag outside a response throws instead of
                            // changing a record already listed.
                            pacsDetailedBean = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        long usetime = System.currentTimeMillis();

        String mPACSDetailedBean = usetime - starttime + "";
        LogUtil.info("解析XML----getPacsReportBean耗时：" + mPACSDetailedBean);
    }

    /**
     * Two attempts: raw text first, then the TextSanitizer.clean result with the same parser and
     * list. The result is null only if the second attempt fails with a parse or read error.
     */
    public static List<EmrBean> parseEmrBeans(String emrxml) {
        List<EmrBean> emrList = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        try {
            parseEmrBeans(emrxml, emrList, parser);
        } catch (Exception e) {
            String cleanXml = TextSanitizer.clean(emrxml);
            try {
                parseEmrBeans(cleanXml, emrList, parser);
            } catch (XmlPullParserException | IOException e1) {
                emrList = null;
            }
        }
        return emrList;
    }

    /**
     * Returns null when both the raw and the sanitized text fail to parse. Every exception from
     * the second attempt is swallowed, so a failure here never reaches the caller.
     */
    public static String parseEmrText(String emrxml) {
        String xmlEmr = null;

        XmlPullParser parser = Xml.newPullParser();
        try {
            xmlEmr = parseEmrContent(emrxml, parser);
        } catch (Exception e) {
            String cleanXml = TextSanitizer.clean(emrxml);
            // Reset so that a failed retry returns null rather than anything left from the first
            // attempt.
            xmlEmr = null;
            try {
                xmlEmr = parseEmrContent(cleanXml, parser);
            } catch (Exception e1) {
            }
        }
        return xmlEmr;
    }

    /**
     * Uses the same raw-then-sanitized retry as parseLisData; emrBean is always null here and acts
     * as a local inside fillEmrListBeans.
     */
    public static List<EmrListBean> parseEmrListBeans(String emrxml) {
        List<EmrListBean> emrList = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        EmrListBean emrBean = null;
        try {
            fillEmrListBeans(emrxml, emrList, emrBean, parser);
        } catch (Exception e) {
            String cleanXml = TextSanitizer.clean(emrxml);
            try {
                fillEmrListBeans(cleanXml, emrList, emrBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                emrList = null;
            }
        }
        return emrList;
    }

    /**
     * Records are delimited by record elements, not response. Only those carrying EMRID are kept.
     */
    private static void fillEmrListBeans(String emrxml, List<EmrListBean> emrList, EmrListBean emrBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.setInput(new ByteArrayInputStream(emrxml.getBytes()), "UTF-8");
        int eventType = parser.getEventType();

        long starttime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("record".equals(name)) {
                        emrBean = new EmrListBean();
                    } else if ("EMRID".equals(name)) {
                        // emrBean is null before the first record and after each kept one, so a
                        // field tag there throws NullPointerException and triggers the caller's
                        // sanitized retry.
                        emrBean.setEMRID(parser.nextText());
                    } else if ("CREATETIME".equals(name)) {
                        emrBean.setCREATETIME(parser.nextText());
                    } else if ("CREATOR".equals(name)) {
                        emrBean.setCREATOR(parser.nextText());
                    } else if ("EMRNAME".equals(name)) {
                        emrBean.setEMRNAME(parser.nextText());
                    } else if ("MODIFYTIME".equals(name)) {
                        emrBean.setMODIFYTIME(parser.nextText());
                    } else if ("GROUPNAME".equals(name)) {
                        emrBean.setGROUPNAME(parser.nextText());
                    } else if ("GROUPID".equals(name)) {
                        emrBean.setGROUPID(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("record".equals(parser.getName())) {
                        // A record without EMRID is skipped and left in emrBean until the next
                        // record start replaces it.
                        if (emrBean.getEMRID() != null) {
                            emrList.add(emrBean);
                            emrBean = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        long usetime = System.currentTimeMillis();

        // Elapsed parse time in milliseconds, e.g. start 500 and end 530 logs "30".
        String memrBean = usetime - starttime + "";

        LogUtil.info("解析XML----getEMRBean耗时：" + memrBean);
    }

}
