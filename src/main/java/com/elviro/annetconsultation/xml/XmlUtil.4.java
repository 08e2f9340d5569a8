package com.elviro.annetconsultation.xml;

import android.util.Xml;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {

    private static String TAG="XmlUtil";

    public static PatientInfoBean parsePatientInfo(String result) {
        PatientInfoBean patientInfo = null;
        PatientInfoBean parser = new PatientInfoBean();
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            patientInfo = readPatientInfo(result, parser, pullParser);
        } catch (Exception e) {
            // 解析失败时清理文本后重试一次
            result = TextSanitizer.sanitize(result);
            try {
                // The retry reuses the same pull parser, because setInput resets its state, and
                // the same seed bean. If this pass also fails, patientInfo stays null, since it is
                // assigned only on a normal return.
                patientInfo = readPatientInfo(result, parser, pullParser);
            } catch (XmlPullParserException | IOException e1) {
            }
        }
        // This is null when both passes fail. Otherwise it is the bean built from the last
        // response element, or the seed bean when no response element appeared.
        return patientInfo;
    }

    //解析XML在这个部分
    private static PatientInfoBean readPatientInfo(String result, PatientInfoBean patientInfoBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        // String.getBytes() uses the default charset. On Android that is UTF-8, which matches the
        // encoding passed to setInput.
        parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        long startTime = System.currentTimeMillis();
        PatientInfoBean pib = patientInfoBean;
        // Only START_TAG events are handled. Tag names match exactly, case included, and unknown
        // tags are skipped.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("response".equals(name)) {
                        // Each response start tag replaces the bean, so only fields after the last
                        // response element are returned. Without any response element, the fields
                        // are written into the seed bean the caller passed in.
                        patientInfoBean = new PatientInfoBean();
                        pib = patientInfoBean;
                    } else if ("NAME".equals(name)) {
                        // nextText reads the element's text and leaves the parser on its END_TAG,
                        // so the parser.next() at the end of the loop moves past it. It throws
                        // XmlPullParserException if the element has child elements, and the caller
                        // then makes its one retry.
                        pib.setName(parser.nextText());
                    } else if ("SEX".equals(name)) {
                        pib.setSex(parser.nextText());
                    } else if ("BIRTHDAY".equals(name)) {
                        pib.setBirthday(parser.nextText());
                    } else if ("NATION".equals(name)) {
                        pib.setNation(parser.nextText());
                    } else if ("COUNTRY".equals(name)) {
                        pib.setCountry(parser.nextText());
                    } else if ("MARRIAGE".equals(name)) {
                        pib.setMarriage(parser.nextText());
                    } else if ("ID_NO".equals(name)) {
                        pib.setId_no(parser.nextText());
                    } else if ("YL_NO".equals(name)) {
                        pib.setYl_no(parser.nextText());
                    } else if ("MZ_NO".equals(name)) {
                        pib.setMz_no(parser.nextText());
                    } else if ("ZY_NO".equals(name)) {
                        pib.setZy_no(parser.nextText());
                    } else if ("TJ_NO".equals(name)) {
                        pib.setTj_no(parser.nextText());
                    } else if ("SELF_NUM".equals(name)) {
                        pib.setSelf_num(parser.nextText());
                    } else if ("MATE_NUM".equals(name)) {
                        pib.setMate_num(parser.nextText());
                    } else if ("WORK_NUM".equals(name)) {
                        pib.setWork_num(parser.nextText());
                    } else if ("HOME_NUM".equals(name)) {
                        pib.setHome_num(parser.nextText());
                    } else if ("WORK_UNIT".equals(name)) {
                        pib.setWork_unit(parser.nextText());
                    } else if ("HOME_ADDR".equals(name)) {
                        pib.setHome_addr(parser.nextText());
                    } else if ("EXAM_COUNT".equals(name)) {
                        pib.setExam_count(parser.nextText());
                    } else if ("LAB_COUNT".equals(name)) {
                        pib.setLab_count(parser.nextText());
                    } else if ("INTIMES".equals(name)) {
                        pib.setIntimes(parser.nextText());
                    }
                    break;
            }
            // 进入下一个元素并触发相应事件
            eventType = parser.next();
        }
        // This is the elapsed wall-clock time in milliseconds, as text. For example, a start of
        // 1000 and a current time of 1042 give "42".
        String s = "" + (System.currentTimeMillis() - startTime);
        LogUtil.debug("解析XML----getPatientInfoBean耗时：" + s);
        return patientInfoBean;
    }

    /**
     * 获取Pacs检查概要
     */
    public static List<PacsSummaryBean> parsePacsSummaries(String result) {
        List<PacsSummaryBean> pacsBeans = new ArrayList<PacsSummaryBean>();
        PacsSummaryBean pacsSummaryBean = null;
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            // pacsSummaryBean is null here. So every field element must sit inside a response
            // element, or its setter call runs on a null bean.
            readPacsSummary(result, pacsBeans, pacsSummaryBean, parser);
        } catch (Exception e) {
            result = TextSanitizer.sanitize(result);
            try {
                // The retry appends to the same list, so records added before the first failure
                // are still in it.
                readPacsSummary(result, pacsBeans, pacsSummaryBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                // Null, not an empty list, means both passes failed. Input with no complete record
                // yields an empty list.
                pacsBeans = null;
            }
        }
        return pacsBeans;
    }

    private static void readPacsSummary(String result, List<PacsSummaryBean> pacsBeans, PacsSummaryBean pacsSummaryBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        long startTime = System.currentTimeMillis();
        PacsSummaryBean psb = pacsSummaryBean;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    if ("response".equals(nodeName)) {
                        // A new bean starts for each response element. The tags that follow fill
                        // it until the matching end tag.
                        pacsSummaryBean = new PacsSummaryBean();
                        psb = pacsSummaryBean;
                    } else if ("FEXAMID".equals(nodeName)) {
                        psb.setExamineId(parser.nextText());
                    } else if ("FIN_DATE".equals(nodeName)) {
                        psb.setInDate(parser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(nodeName)) {
                        psb.setSubDoctorName(parser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(nodeName)) {
                        psb.setSubDoctorId(parser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(nodeName)) {
                        psb.setSubDepartmentName(parser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(nodeName)) {
                        psb.setSubDepartmentId(parser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(nodeName)) {
                        psb.setExecDoctorName(parser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(nodeName)) {
                        psb.setExecDoctorId(parser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(nodeName)) {
                        psb.setExamDepartmentCode(parser.nextText());
                    } else if ("FEXAM_DEPT".equals(nodeName)) {
                        psb.setExamDepartment(parser.nextText());
                    } else if ("FVERIFY_TIME".equals(nodeName)) {
                        psb.setVerifyTime(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(nodeName)) {
                        psb.setVerifyDoctorName(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(nodeName)) {
                        psb.setVerifyDoctorId(parser.nextText());
                    } else if ("FEXAMDESC".equals(nodeName)) {
                        psb.setExamDesc(parser.nextText());
                    } else if ("FEXAM_TIME".equals(nodeName)) {
                        psb.setExamTime(parser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(nodeName)) {
                        psb.setExamResultCode(parser.nextText());
                    } else if ("FIMAGE_DESC".equals(nodeName)) {
                        psb.setImageDesc(parser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(nodeName)) {
                        psb.setExamReportDate(parser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(nodeName)) {
                        psb.setExamReportor(parser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(nodeName)) {
                        psb.setExamReportTime(parser.nextText());
                    } else if ("FEXAM_PART".equals(nodeName)) {
                        psb.setExamPart(parser.nextText());
                    } else if ("FEXAM_MODALITY".equals(nodeName)) {
                        psb.setExamModality(parser.nextText());
                    } else if ("FEXAM_METHOD".equals(nodeName)) {
                        psb.setExamMethod(parser.nextText());
                    } else if ("FEXAM_KIND".equals(nodeName)) {
                        psb.setExamKind(parser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(nodeName)) {
                        psb.setExamEmergent(parser.nextText());
                    } else if ("FSTATUS".equals(nodeName)) {
                        psb.setStatus(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        // A record is kept only if it carried an FEXAMID. After it is added, psb
                        // is cleared, so a field tag between two response elements fails instead
                        // of writing into a stored record. A record without FEXAMID stays in psb
                        // until the next response start replaces it.
                        if (psb.getExamineId() != null) {
                            pacsBeans.add(psb);
                            pacsSummaryBean = null;
                            psb = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        String s = "" + (System.currentTimeMillis() - startTime);
        LogUtil.debug("解析XML----getPacsSummaryBean耗时：" + s);
    }

    /**
     * 获取Pacs检查详情
     */
    public static List<PACSDetailedBean> parsePacsDetailed(String result) {
        List<PACSDetailedBean> pacsDetailedBeans = new ArrayList<>();
        PACSDetailedBean pacsDetailedBean = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            fillPacsDetailedBeans(result, pacsDetailedBeans, pacsDetailedBean, parser);
        } catch (Exception e) {
            result = TextSanitizer.sanitize(result);
            try {
                // This is the same retry pattern. It runs once on sanitized text into the same
                // list, and the result is null if that pass fails too.
                fillPacsDetailedBeans(result, pacsDetailedBeans, pacsDetailedBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                pacsDetailedBeans = null;
            }
        }
        return pacsDetailedBeans;
    }

    /**
     * 解析病人信息
     */
    public static PatientBean parsePatient(String data) {
        PatientBean patientBean = null;
        try {
            // Null data makes getBytes throw, which is caught below, so the method returns null.
            ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());
            // 获取XmlPullParserFactory实例
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // 获得XmlPullParser解析器
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(is, "UTF-8");
            // 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
            int evtType = xmlParser.getEventType();
            // 一直循环，直到文档结束
            while (evtType != XmlPullParser.END_DOCUMENT) {
                String tag;
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        tag = xmlParser.getName();
                        // A field tag seen before the root element reaches a null bean. The
                        // exception that follows is caught below.
                        if ("root".equals(tag)) {
                            patientBean = new PatientBean();
                        } else if ("AGE".equals(tag)) {
                            // next() moves onto the text event. For an empty element it lands on
                            // the END_TAG instead, where getText() returns null, so the field is
                            // set to null. Unlike nextText, this does not fail when the element
                            // has child elements.
                            xmlParser.next();
                            patientBean.setAge(xmlParser.getText());
                        } else if ("BEDNO".equals(tag)) {
                            xmlParser.next();
                            patientBean.setBedNo(xmlParser.getText());
                        } else if ("DEPTNO".equals(tag)) {
                            xmlParser.next();
                            patientBean.setDeptNo(xmlParser.getText());
                        } else if ("GENDER".equals(tag)) {
                            xmlParser.next();
                            patientBean.setGender(xmlParser.getText());
                        } else if ("NAME".equals(tag)) {
                            xmlParser.next();
                            patientBean.setPatientName(xmlParser.getText());
                        } else if ("PATIENTNO".equals(tag)) {
                            xmlParser.next();
                            patientBean.setPatientNo(xmlParser.getText());
                        } else if ("PATIENTSNO".equals(tag)) {
                            xmlParser.next();
                            patientBean.setPatientSno(xmlParser.getText());
                        } else if ("PATIENTSTARTTIME".equals(tag)) {
                            xmlParser.next();
                            patientBean.setOnHospitalDays(xmlParser.getText());
                        } else if ("DEPTNAME".equals(tag)) {
                            xmlParser.next();
                            patientBean.setDeptName(xmlParser.getText());
                        } else if ("TREATTYPE".equals(tag)) {
                            xmlParser.next();
                            patientBean.setPatientState(xmlParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // 如果xml没有结束，则导航到下一个节点
                evtType = xmlParser.next();
            }
            is.close();
        } catch (Exception e) {
            // A failure is only printed. The method then returns whatever bean was built so far,
            // or null if no root element was reached.
            e.printStackTrace();
        }
        return patientBean;
    }

    /**
     * 解析环绕参数
     */
    public static DicomViewAroundParam parseDicomViewAroundParam(String data) {
        DicomViewAroundParam aroundParam = null;
        // When StringUtil.isEmpty reports the input empty, no parsing happens and null is
        // returned.
        if (!StringUtil.isEmpty(data)) {
            try {
                ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());
                // 获取XmlPullParserFactory实例
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                // 获得XmlPullParser解析器
                XmlPullParser xmlParser = factory.newPullParser();
                xmlParser.setInput(is, "UTF-8");
                // 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
                int evtType = xmlParser.getEventType();
                // 一直循环，直到文档结束
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    String tag;
                    switch (evtType) {
                        case XmlPullParser.START_TAG:
                            tag = xmlParser.getName();
                            if ("ImageParam".equals(tag)) {
                                // A later ImageParam element replaces the earlier bean, so only
                                // the last one's fields are returned. Field tags before the first
                                // ImageParam hit a null bean, and that exception is caught below.
                                aroundParam = new DicomViewAroundParam();
                            } else if ("PatientName".equals(tag)) {
                                // As in parsePatient, an empty element leaves the parser on its
                                // END_TAG, and the field is set to null.
                                xmlParser.next();
                                aroundParam.setPatientName(xmlParser.getText());
                            } else if ("PatientSex".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setPatientGender(xmlParser.getText());
                            } else if ("PatientBirthDate".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setPatientBirthDate(xmlParser.getText());
                            } else if ("PatientAge".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setPatientAge(xmlParser.getText());
                            } else if ("StudyID".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setStudyID(xmlParser.getText());
                            } else if ("Modality".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setModality(xmlParser.getText());
                            } else if ("Manufacturer".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setManufacturer(xmlParser.getText());
                            } else if ("ManufacturerModelName".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setManufacturerModelName(xmlParser.getText());
                            } else if ("InstitutionName".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setInstitutionName(xmlParser.getText());
                            } else if ("StudyDate".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setStudyDate(xmlParser.getText());
                            } else if ("StudyTime".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setStudyTime(xmlParser.getText());
                            } else if ("ContentTime".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setContentTime(xmlParser.getText());
                            } else if ("WindowWidth".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setWindowWidth(xmlParser.getText());
                            } else if ("WindowCenter".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setWindowCenter(xmlParser.getText());
                            } else if ("PatientPosition".equals(tag)) {
                                xmlParser.next();
                                // Only this field goes through a conversion. Every other value,
                                // window width and center included, is stored as the raw text.
                                aroundParam.setPatientPosition(StringUtil.parsePosition(xmlParser.getText()));
                            } else if ("PatientID".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setPatientId(xmlParser.getText());
                            } else if ("SeriesDescription".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setSeriesDescription(xmlParser.getText());
                            } else if ("BodyPartExamined".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setBodyPartExamined(xmlParser.getText());
                            } else if ("ContentDate".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setContentDate(xmlParser.getText());
                            } else if ("SliceLocation".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setSliceLocation(xmlParser.getText());
                            } else if ("SliceThickness".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setSliceThickness(xmlParser.getText());
                            } else if ("Rows".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setRows(xmlParser.getText());
                            } else if ("Columns".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setColumns(xmlParser.getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    // 如果xml没有结束，则导航到下一个节点
                    evtType = xmlParser.next();
                }
                is.close();
            } catch (Exception e) {
                // A failure is only printed, and the partly filled bean, or null, is returned.
                e.printStackTrace();
            }
        }
        return aroundParam;
    }
}
