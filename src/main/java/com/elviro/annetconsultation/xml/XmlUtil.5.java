package com.elviro.annetconsultation.xml;

import android.util.Xml;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Parses record lists and push messages from XML text.
public class XmlUtil {
    /**
     * Builds one URecord per <record>, filling it from flat leaf tags and from <item name="study">
     * and <item name="attachment"> blocks. Empty input gives an empty list.
     */
    public static List<URecord> parseRecords(String xmlContent) {
        // xmlContent must not be null, because replace runs before the empty check.
        xmlContent = xmlContent.replace("/r/n", "");
        XmlPullParser pullParser;
        UStudy uStudy = null;
        Uattachment uattachment = null;
        List<URecord> beans = new ArrayList<>();
        List<Usubattachment> usubattachments = new ArrayList<>();
        Usubattachment usub = null;
        URecord uRecord = null;
        if (!StringUtil.isEmpty(xmlContent)) {
            try {
                // getBytes() uses the platform default charset, which on Android is UTF-8,
                // matching the encoding passed to setInput.
                ByteArrayInputStream bis = new ByteArrayInputStream(xmlContent.getBytes());
                pullParser = XmlPullParserFactory.newInstance().newPullParser();
                pullParser.setInput(bis, "UTF-8");
                int type = pullParser.getEventType();
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("record".equals(name)) {
                                uRecord = new URecord();
                            } else if ("id".equals(name)) {
                                // Each leaf tag reads its value by stepping onto its TEXT event.
                                // The loop's next() then lands on the leaf's end tag, which the
                                // END_TAG branch ignores.
                                pullParser.next();
                                uRecord.setId(pullParser.getText());
                            } else if ("name".equals(name)) {
                                pullParser.next();
                                uRecord.setName(pullParser.getText());
                            } else if ("sex".equals(name)) {
                                pullParser.next();
                                uRecord.setSex(pullParser.getText());
                            } else if ("age".equals(name)) {
                                pullParser.next();
                                uRecord.setAge(pullParser.getText());
                            } else if ("orgid".equals(name)) {
                                pullParser.next();
                                uRecord.setOrgid(pullParser.getText());
                            } else if ("orgname".equals(name)) {
                                pullParser.next();
                                uRecord.setOrgname(pullParser.getText());
                            } else if ("departmentid".equals(name)) {
                                pullParser.next();
                                uRecord.setDepartmentid(pullParser.getText());
                            } else if ("departmentname".equals(name)) {
                                pullParser.next();
                                uRecord.setDepartmentname(pullParser.getText());
                            } else if ("starttime".equals(name)) {
                                pullParser.next();
                                uRecord.setStarttime(pullParser.getText());
                            } else if ("endtime".equals(name)) {
                                pullParser.next();
                                uRecord.setEndtime(pullParser.getText());
                            } else if ("recordtype".equals(name)) {
                                pullParser.next();
                                uRecord.setRecordtype(pullParser.getText());
                            } else if ("userid".equals(name)) {
                                pullParser.next();
                                uRecord.setUserid(pullParser.getText());
                            } else if ("diagnosis".equals(name)) {
                                pullParser.next();
                                uRecord.setDiagnosis(pullParser.getText());
                            } else if ("selfdepiction".equals(name)) {
                                pullParser.next();
                                uRecord.setSelfdepiction(pullParser.getText());
                            } else if ("item".equals(name)) {
                                String value = pullParser.getAttributeValue(null, "name");
                                // An item without a name attribute makes value null and throws,
                                // ending the parse. Study and attachment are exclusive: opening
                                // one clears the other, and any other name leaves both as they
                                // were.
                                if (value.equals("study")) {
                                    uStudy = new UStudy();
                                    uattachment = null;
                                } else if (value.equals("attachment")) {
                                    uattachment = new Uattachment();
                                    uStudy = null;
                                }
                            } else if ("recordid".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null) {
                                    uStudy.setRecordid(pullParser.getText());
                                } else if (uattachment != null) {
                                    uattachment.setItemname(pullParser.getText());
                                }
                            } else if ("subitemid".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null) {
                                    uStudy.setSubitemid(pullParser.getText());
                                } else if (uattachment != null && usub != null) {
                                    usub.setSubitemid(pullParser.getText());
                                }
                            } else if ("itemname".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null) {
                                    uStudy.setItemname(pullParser.getText());
                                } else if (uattachment != null) {
                                    uattachment.setItemname(pullParser.getText());
                                }
                            } else if ("FEXAMID".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAMID(pullParser.getText());
                            } else if ("FIN_DATE".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFIN_DATE(pullParser.getText());
                            } else if ("FSUB_DOCTOR_NAME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFSUB_DOCTOR_NAME(pullParser.getText());
                            } else if ("FSUB_DOCTOR_ID".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFSUB_DOCTOR_ID(pullParser.getText());
                            } else if ("FSUB_DEPT_NAME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFSUB_DEPT_NAME(pullParser.getText());
                            } else if ("FSUB_DEPT_ID".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFSUB_DEPT_ID(pullParser.getText());
                            } else if ("FEXEC_DOCTOR_NAME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXEC_DOCTOR_NAME(pullParser.getText());
                            } else if ("FEXEC_DOCTOR_ID".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXEC_DOCTOR_ID(pullParser.getText());
                            } else if ("FEXAM_DEPT_CODE".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_DEPT_CODE(pullParser.getText());
                            } else if ("FEXAM_DEPT".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_DEPT(pullParser.getText());
                            } else if ("FVERIFY_TIME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFVERIFY_TIME(pullParser.getText());
                            } else if ("FVERIFY_DOCTOR_NAME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFVERIFY_DOCTOR_NAME(pullParser.getText());
                            } else if ("FVERIFY_DOCTOR_ID".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFVERIFY_DOCTOR_ID(pullParser.getText());
                            } else if ("FEXAMDESC".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAMDESC(pullParser.getText());
                            } else if ("FEXAM_TIME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_TIME(pullParser.getText());
                            } else if ("FEXAM_RESULT_CODE".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_RESULT_CODE(pullParser.getText());
                            } else if ("FIMAGE_DESC".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFIMAGE_DESC(pullParser.getText());
                            } else if ("FEXAM_REPORT_DATE".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_REPORT_DATE(pullParser.getText());
                            } else if ("FEXAM_REPORTO".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_REPORTO(pullParser.getText());
                            } else if ("FEXAM_REPORT_TIME".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_REPORT_TIME(pullParser.getText());
                            } else if ("FEXAM_PART".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_PART(pullParser.getText());
                            } else if ("FEXAM_MODALITY".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_MODALITY(pullParser.getText());
                            } else if ("FEXAM_METHOD".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_METHOD(pullParser.getText());
                            } else if ("FEXAM_KIND".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_KIND(pullParser.getText());
                            } else if ("FEXAM_EMERGENT".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null)
                                    uStudy.setFEXAM_EMERGENT(pullParser.getText());
                            } else if ("itemdesc".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null)
                                    uattachment.setItemdesc(pullParser.getText());
                            } else if ("parentitemtype".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null)
                                    uattachment.setParentitemtype(pullParser.getText());
                            } else if ("parentitemname".equals(pullParser.getName())) {
                                pullParser.next();
                                // Outside a subitem the parent item name belongs to the
                                // attachment. Inside one (usub set) it belongs to the subitem.
                                if (uattachment != null && usub == null)
                                    uattachment.setParentitemname(pullParser.getText());
                                if (uattachment != null && usub != null)
                                    usub.setParentitemname(pullParser.getText());
                            } else if ("parentsubitemid".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null)
                                    uattachment.setParentsubitemid(pullParser.getText());
                            } else if ("businesstype".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null)
                                    uattachment.setBusinesstype(pullParser.getText());
                            } else if ("subitem".equals(pullParser.getName())) {
                                // The event right after <subitem> is consumed here, as after
                                // </record>, so the subitem's first child must be preceded by some
                                // text.
                                pullParser.next();
                                if (uattachment != null)
                                    usub = new Usubattachment();
                            } else if ("relativepath".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setRelativepath(pullParser.getText());
                            } else if ("path".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setPath(pullParser.getText());
                            } else if ("netaddress".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setNetaddress(pullParser.getText());
                            } else if ("osskey".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setOsskey(pullParser.getText());
                            } else if ("osssecret".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setOsssecret(pullParser.getText());
                            } else if ("endpoint".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setEndpoint(pullParser.getText());
                            } else if ("bucket".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setBucket(pullParser.getText());
                            } else if ("foldername".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setFoldername(pullParser.getText());
                            } else if ("suffix".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setSuffix(pullParser.getText());
                            } else if ("filetype".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setFiletype(pullParser.getText());
                            } else if ("remark".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null && usub != null)
                                    usub.setRemark(pullParser.getText());
                            }

                            break;

                        case XmlPullParser.END_TAG:
                            if ("record".equals(pullParser.getName())) {
                                // This extra next() consumes the event right after </record>,
                                // which the input is expected to fill with whitespace text. The
                                // loop's own next() then moves on from there, so a <record> placed
                                // directly after it would be passed over.
                                pullParser.next();
                                beans.add(uRecord);
                                uRecord = null;
                            } else if ("item".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uStudy != null) {
                                    // The open study or attachment goes to the current record, so
                                    // an item closing outside a record throws.
                                    uRecord.setuStudy(uStudy);
                                    uStudy = null;
                                } else if (uattachment != null) {
                                    // The first attachment gets the list allocated at the start,
                                    // possibly empty. After that the list stays null until a
                                    // subitem closes, so an attachment with no subitems gets no
                                    // list set.
                                    if (usubattachments != null)
                                        uattachment.setUsubattachments(usubattachments);
                                    uRecord.setUattachment(uattachment);
                                    // Dropping the reference makes the next attachment start a
                                    // fresh list instead of sharing this one.
                                    usubattachments = null;
                                    uattachment = null;
                                }
                            } else if ("subitem".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null) {
                                    if (usubattachments == null) {
                                        usubattachments = new ArrayList<>();
                                    }
                                    usubattachments.add(usub);
                                    usub = null;//当一次添加完毕需要重置为空
                                }
                            }
                            break;
                    }
                    type = pullParser.next();
                }
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return beans;
    }


    /**
     * Reads one AnnetPush message. Tags must nest as AnnetPush, Hospital, Patient, then Name,
     * BedNo, CriticalValues and MedicalInsurance, with Node only inside the last two. Each level's
     * object is created by its parent's start tag, so out-of-order input throws
     * NullPointerException to the caller. Returns null when no AnnetPush element appears.
     */
    public static AnnetPushBean parsePushMessage(String xml) throws XmlPullParserException {

        // Only CR LF pairs are removed; a lone \n stays in text and whitespace.
        xml = xml.replace("\r\n", "");
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");  //设置输入流 并指明编码方式
        int eventCode = pullParser.getEventType();
        long l = System.currentTimeMillis();
        AnnetPushBean bean = null;
        HospitalBean hospitalBean = null;
        List<PushPatientBean> patients = null;
        PushPatientBean patient = null;
        List<CriticalValueBean> critivalValueBeans = null;
        CriticalValueBean criticalValueBean = null;
        List<MedicalInsuranceBean> medicalInsuranceBeans = null;
        MedicalInsuranceBean medicalInsuranceBean = null;
        LinkedHashMap<String, String> hashMap = null;

        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String str = pullParser.getName();
                    if ("AnnetPush".equals(str)) {
                        bean = new AnnetPushBean();
                        // Attribute values are kept as strings; a missing attribute gives null.
                        bean.setType(pullParser.getAttributeValue(null, "Type"));
                        bean.setCount(pullParser.getAttributeValue(null, "Count"));
                        bean.setIndex(pullParser.getAttributeValue(null, "Index"));
                        // hospitalBean is created here, so Hospital must come after AnnetPush.
                        hospitalBean = new HospitalBean();
                    } else if ("Hospital".equals(str)) {
                        hospitalBean.setHospitalCode(pullParser.getAttributeValue(null, "CODE"));
                        bean.setHospitalBean(hospitalBean);
                        // The patient list is per Hospital and must exist before any Patient.
                        patients = new ArrayList<>();
                    } else if ("Patient".equals(str)) {
                        patient = new PushPatientBean();
                        patient.setPatientSno(pullParser.getAttributeValue(null, "Sno"));
                        patients.add(patient);
                        // Each patient gets fresh lists, so critical values and insurance blocks
                        // from one patient never land in another's.
                        critivalValueBeans = new ArrayList<>();
                        medicalInsuranceBeans = new ArrayList<>();
                    } else if ("Name".equals(str)) {
                        // nextText leaves the parser on </Name>, so the loop's next() continues
                        // with the following sibling. An empty Name yields an empty string, and a
                        // Name with child elements throws.
                        patient.setName(pullParser.nextText());
                    } else if ("BedNo".equals(str)) {
                        patient.setBedNum(pullParser.nextText());
                    } else if ("CriticalValues".equals(str)) {
                        criticalValueBean = new CriticalValueBean();
                        criticalValueBean.setTitle(pullParser.getAttributeValue(null, "Title"));
                        criticalValueBean.setTime(pullParser.getAttributeValue(null, "Time"));
                        critivalValueBeans.add(criticalValueBean);
                        hashMap = new LinkedHashMap<>();
                    } else if ("MedicalInsurance".equals(str)) {
                        medicalInsuranceBean = new MedicalInsuranceBean();
                        medicalInsuranceBean.setTitle(pullParser.getAttributeValue(null, "Title"));
                        medicalInsuranceBean.setTime(pullParser.getAttributeValue(null, "Time"));
                        medicalInsuranceBeans.add(medicalInsuranceBean);
                        hashMap = new LinkedHashMap<>();
                    } else if ("Node".equals(str)) {
                        // The key is the first attribute, whatever its name. A repeated key
                        // overwrites the earlier value but keeps its first place in the
                        // LinkedHashMap's order. For example, keys A, B, A give order A, B with A
                        // holding the later text.
                        String key = pullParser.getAttributeValue(0);
                        // Steps onto the text inside Node. hashMap exists only between a
                        // CriticalValues or MedicalInsurance start tag and its end tag, so a Node
                        // anywhere else throws.
                        pullParser.next();
                        String content = pullParser.getText();
                        hashMap.put(key, content);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name = pullParser.getName();
                    if ("Patient".equals(pullParser.getName())) {
                        // The same growing list is set again at every </Patient>, so after the
                        // last patient it holds all of them in document order.
                        hospitalBean.setBeanList(patients);
                        patient = null;
                    } else if ("CriticalValues".equals(pullParser.getName())) {
                        // The patient's list is set again at every block end. The map goes to the
                        // block just closed and is then cleared, so the next block builds its own.
                        patient.setCriticalValues(critivalValueBeans);
                        criticalValueBean.setHashMap(hashMap);
                        hashMap = null;
                        criticalValueBean = null;
                    } else if ("MedicalInsurance".equals(pullParser.getName())) {
                        patient.setMedicalInsurances(medicalInsuranceBeans);
                        medicalInsuranceBean.setHashMap(hashMap);
                        hashMap = null;
                        medicalInsuranceBean = null;
                    }
                    break;
            }
            eventCode = pullParser.next();
        }
        String erro = ((System.currentTimeMillis() - l) + "");
        return bean;
    }

}
