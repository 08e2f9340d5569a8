/*
 * Turns XML text from server responses into bean objects, and builds one outgoing request
 * document. Nearly every parser runs the same XmlPullParser event loop: a container start tag
 * creates a bean, child start tags copy their text into that bean's setters, and a closing tag
 * (or, in some methods, the last expected field) appends the bean to the result. The methods
 * differ in how they report failure: some return null, some return a partial or empty list, and
 * some rethrow. Several retry once, on the output of TextSanitizer.clean, with the same parser,
 * relying on setInput to reset it. Push XML goes through parsePushMessage and then buildPushBeans,
 * and toAuthorizeXml and parsePCAuthorize write and read the same AnnetPush element names. The
 * class has no fields, so calls share no state.
 */
package com.elviro.annetconsultation.xml;

import android.util.Xml;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.OutpatientBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {


    /**
     * 获取微信支付信息实体类
     *
     * @param is 流
     * @return 微信支付信息实体类
     * @throws XmlPullParserException 解析xml异常
     * @throws IOException 读取流异常
     */
    public static WechatPayBean parseWechatPay(InputStream is)
	    throws XmlPullParserException, IOException {
	// Reads one flat payment response from the caller's stream. The stream is not closed here, so
	// the caller keeps ownership of it. Tags are matched by name alone, so they may appear in any
	// order and at any depth. A tag that is absent leaves its field at the bean's default, and a
	// malformed document raises XmlPullParserException to the caller.
	WechatPayBean appInfo = new WechatPayBean();
	XmlPullParser pullParser = Xml.newPullParser();
	pullParser.setInput(is, "UTF-8");
	int event = pullParser.getEventType();

	// The loop stops at END_DOCUMENT. A truncated document makes next() throw instead of reaching
	// it, and that exception goes to the caller.
	while (event != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	        case XmlPullParser.START_TAG:
        		// 返回码只读取，不保存
        		if ("return_code".equals(pullParser.getName())) {
        		    // return_code is consumed and dropped. nextText moves past its text so the
        		    // value never reaches the bean.
        		    pullParser.nextText();
        		}
        
        		// The name checks are separate ifs, not an else-if chain. This works because
        		// nextText leaves the parser on the end tag of the same element, and that name
        		// matches none of the later strings. At most one setter therefore runs per start
        		// tag.
        		if ("appid".equals(pullParser.getName())) {
        		    appInfo.setAppid(pullParser.nextText());
        		}

        		if ("timestamp".equals(pullParser.getName())) {
        		    appInfo.setTimestamp(pullParser.nextText());
        		}

        		if ("package".equals(pullParser.getName())) {
        		    appInfo.setPackagee(pullParser.nextText());
        		}

        		if ("noncestr".equals(pullParser.getName())) {
        		    appInfo.setNoncestr(pullParser.nextText());
        		}

        		if ("out_trade_no".equals(pullParser.getName())) {
        		    appInfo.setOut_trade_no(pullParser.nextText());
        		}

        		if ("sign".equals(pullParser.getName())) {
        		    appInfo.setSign(pullParser.nextText());
        		}

        		if ("partnerid".equals(pullParser.getName())) {
        		    appInfo.setPartnerid(pullParser.nextText());
        		}

        		if ("prepayid".equals(pullParser.getName())) {
        		    appInfo.setPrepayid(pullParser.nextText());
        		}
        		break;
	        case XmlPullParser.END_TAG:
	            break;
	    }
	    // After a nextText call this next() steps off the field's closing tag. For a start tag
	    // without a matching name it steps into the element's content.
	    event = pullParser.next();
	}
	// The bean is returned even when none of the tags were found, so nullness cannot tell an empty
	// response from a complete one.
	return appInfo;

    }


    /**
     * 解析微信销售单号
     * @param is
     * @return
     * @throws XmlPullParserException
     */
    public static WechatQROrder parseWechatQrOrder(InputStream is)
            throws XmlPullParserException, IOException {
        // Runs the same flat-tag walk as parseWechatPay but keeps only three values. The stream
        // stays open for the caller, and parse or read errors propagate.
        WechatQROrder wechatQROrder = new WechatQROrder();
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(is, "UTF-8");
        int event = pullParser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
            		// 外部返回值的校验
            		if ("return_code".equals(pullParser.getName())) {
            		    // return_code is stored only when its text is exactly SUCCESS, with case
            		    // counting. For <return_code>FAIL</return_code> the field stays at its
            		    // default, so the stored return code marks whether the server reported
            		    // success.
            		    String text = pullParser.nextText();
            		    if ("SUCCESS".equals(text)) {
            		        wechatQROrder.setReturn_code(text);
            		    }
            		}

                    // code_url and out_trade_no are copied whatever return_code said, so a
                    // response without SUCCESS still fills them if it carries them.
                    if ("code_url".equals(pullParser.getName())) {
                        wechatQROrder.setCode_url(pullParser.nextText());
                    }

                    if ("out_trade_no".equals(pullParser.getName())) {
                        wechatQROrder.setOut_trade_no(pullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            event = pullParser.next();
        }
        return wechatQROrder;
    }


    /**
     * 解析科室列表
     */
    public static List<PatientDepartmentBean> parseDepartments(String response, String patientDepCode) {
        // Builds the department list and flags the entry whose code equals patientDepCode. The
        // list is created first, so every early exit returns an empty list rather than null.
        List<PatientDepartmentBean> patientDepartmentBeanList = new ArrayList<>();

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // An empty response returns before any parsing. The check sits inside the try only
            // because setInput, which follows it, declares XmlPullParserException.
            if (StringUtil.isEmpty(response))
                return patientDepartmentBeanList;
            // getBytes() uses the platform default charset, which on Android is UTF-8, so the
            // bytes agree with the encoding named to setInput.
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            // If the parser rejects the input, the result is the empty list, the same as for an
            // empty response.
            return patientDepartmentBeanList;
        }

        int event = 0;
        try {
            event = pullParser.getEventType();
            // currentBean is the department being filled. It is replaced at each dept start tag
            // and is not reset after being added.
            PatientDepartmentBean currentBean = null;
            // The START_DOCUMENT and END_DOCUMENT cases do nothing. Only start and end tags change
            // the result.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each dept element opens a department, and its code comes from the code
                        // attribute rather than a child element. For example, <dept code="0301">
                        // gives depCode 0301.
                        if ("dept".equals(pullParser.getName())) {
                            currentBean = new PatientDepartmentBean();
                            currentBean.setDepCode(pullParser.getAttributeValue(null, "code"));
                        } else if ("DeptName".equals(pullParser.getName())) {
                            // Each child element is read by stepping the parser once by hand;
                            // getText then returns the event that follows the start tag, so
                            // <DeptName>Surgery</DeptName> stores Surgery. The loop's own next()
                            // then lands on </DeptName>, which the END_TAG case ignores. These
                            // child tags must sit inside a dept element, because currentBean is
                            // used without a null check.
                            event = pullParser.next();
                            currentBean.setDepartmentName(pullParser.getText());
                        } else if ("PatientNum".equals(pullParser.getName())) {
                            event = pullParser.next();
                            // PatientNum, TotalBedNum and UsedBedNum go through StringUtil.toInt
                            // before they are stored, so these three fields hold numbers rather
                            // than text.
                            currentBean.setPatientNum(StringUtil.toInt(pullParser.getText()));
                        } else if ("TotalBedNum".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setTotalBedNum(StringUtil.toInt(pullParser.getText()));
                        } else if ("UsedBedNum".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setUsedBedNum(StringUtil.toInt(pullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A department is appended when its dept element closes, so it appears in
                        // the list only after all of its children have been read.
                        if (pullParser.getName().equals("dept")) {
                            // Marking needs a non-empty patientDepCode and an exact match. With
                            // patientDepCode 0301, the dept coded 0301 gets isCurrentDepartment 1,
                            // and every other department keeps the bean's default. Several
                            // departments sharing that code would all be marked.
                            if (!StringUtil.isEmpty(patientDepCode) && patientDepCode.equals(currentBean.getDepCode())) {
                                currentBean.setIsCurrentDepartment("1");
                            }
                            patientDepartmentBeanList.add(currentBean);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            // Any exception, including a runtime one, ends parsing here. Departments completed
            // before the failure are still returned.
            e.printStackTrace();
        }
        return patientDepartmentBeanList;
    }


    /**
     * 用于解析手术排班列表
     * @param response
     * @param patientNO
     * @return
     */
    public static List<PatientOperationOrderBean> parseOperationOrders(String response, String patientNO) {
        // Collects one PatientOperationOrderBean per operation element, in document order. The
        // list is created before any check, so empty input or input the parser rejects gives an
        // empty list, never null.
        List<PatientOperationOrderBean> patientOperationOrderBeanList = new ArrayList<>();

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            if (StringUtil.isEmpty(response))
                return patientOperationOrderBeanList;
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return patientOperationOrderBeanList;
        }

        int event = 0;
        try {
            event = pullParser.getEventType();
            PatientOperationOrderBean currentBean = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // An operation start tag opens a new order. Every field tag below must sit
                        // inside one, because currentBean is used without a null check.
                        if ("operation".equals(pullParser.getName())) {
                            currentBean = new PatientOperationOrderBean();
                        } else if ("OPERATIONDATE".equals(pullParser.getName())) {
                            // Every field tag uses the same two steps: next() moves onto the text
                            // event and getText returns it, so <OPERATIONNAME>X</OPERATIONNAME>
                            // stores X. The loop's own next() then moves onto the field's closing
                            // tag.
                            event = pullParser.next();
                            currentBean.setOperationDate(pullParser.getText());
                        } else if ("OPERATIONID".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setOperationId(pullParser.getText());
                        } else if ("OPERATIONNAME".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setOperationName(pullParser.getText());
                        } else if ("OPERATIONROOMID".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setOperationRoomId(pullParser.getText());
                        } else if ("OPERATIONSTATE".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setOperationState(pullParser.getText());
                        } else if ("OPERATIONTABLEID".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setOperationTableId(pullParser.getText());
                        } else if ("OPERATIONTIME".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setOperationTime(pullParser.getText());
                        } else if ("PATIENTAGE".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientAge(pullParser.getText());
                        } else if ("PATIENTBEDNO".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientBedNo(pullParser.getText());
                        } else if ("PATIENTDEPTCODE".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientDeptCode(pullParser.getText());
                        } else if ("PATIENTDEPTNAME".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientDeptName(pullParser.getText());
                        } else if ("PATIENTGENDER".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientGender(pullParser.getText());
                        } else if ("PATIENTNAME".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientName(pullParser.getText());
                        } else if ("PATIENTSNO".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setPatientSno(pullParser.getText());
                        } else if ("SURGEONNAME".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setSurgeonName(pullParser.getText());
                        } else if ("ASSISTANT1".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setAssistant1(pullParser.getText());
                        } else if ("ASSISTANT2".equals(pullParser.getName())) {
                            event = pullParser.next();
                            currentBean.setAssistant2(pullParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Orders are added at the closing operation tag, so an order cut short by
                        // a failure does not appear in the result.
                        if (pullParser.getName().equals("operation")) {
                            patientOperationOrderBeanList.add(currentBean);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            // A failure of any kind ends parsing with only a stack trace. The orders closed so far
            // are returned.
            e.printStackTrace();
        }
        return patientOperationOrderBeanList;
    }


    /**
     *  筛选患者分组
     * @param response
     * @param type 1表示全部患者，2表示关注患者，4表示我标记的患者
     * @return
     */
    public static List<PatientBean> parsePatientsByType(String response, int type) {
        // Builds patients from one of three groups, chosen by type. The result list exists only
        // once a root element has been seen, so input without root returns null even when it
        // contains patients. Parse and read errors also return null.
        XmlPullParser pullParser = Xml.newPullParser();
        List<PatientBean> patientBeans = null;
        PatientBean patientBean = null;
        String tagName = null;
        try {
            // response must be non-null. getBytes runs inside the try, but only parse and read
            // errors are caught, so other exceptions reach the caller.
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
	                    break;
                    case XmlPullParser.START_TAG:
	                    // tagName holds the latest start tag's name. The END_TAG case overwrites
	                    // it with the closing tag's name.
	                    tagName = pullParser.getName();
		                // 1全部， 2关注 ， 4标记
	                    if (1 == type) {
		                    if ("patient".equals(tagName)) {
			                    patientBean = new PatientBean();
                            }
                        } else if (2 == type) {
		                    if ("Attention".equals(tagName)) {
			                    patientBean = new PatientBean();
                            }
                        } else if (4 == type) {
		                    if ("Marked".equals(tagName)) {
			                    patientBean = new PatientBean();
                            }
                        }
		                // The field checks below run for whichever group opened the patient. The
		                // null checks do the filtering: fields of groups that were not selected
		                // find patientBean null and are ignored, and their text goes by as an
		                // ordinary event.
		                if ("root".equals(tagName)) {
		                    // Each root start tag creates a new list, so a second root element
		                    // would drop the patients gathered before it.
		                    patientBeans = new ArrayList<>();
		                } else if ("BIRTHDAY".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setBirthday(pullParser.nextText());
		                } else if ("NAME".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setPatientName(pullParser.nextText());
		                } else if ("AGE".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setAge(pullParser.nextText());
		                } else if ("PATIENTNO".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setPatientNo(pullParser.nextText());
		                } else if ("PATIENTSTARTTIME".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setPatientStartTime(pullParser.nextText());
		                } else if ("DEPTNAME".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setDeptName(pullParser.nextText());
		                } else if ("IDNO".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setIdNo(pullParser.nextText());
                            }
                        } else if ("TREATTYPE".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setTreatType(pullParser.nextText());
		                } else if ("BEDNO".equals(tagName)) {
			                // Every 床 character is removed from the bed number, so 12床 is stored
			                // as 12.
			                if (patientBean != null)
			                    patientBean.setBedNo(pullParser.nextText().replace("床", ""));
		                } else if ("DEPTNO".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setDeptNo(pullParser.nextText());
		                } else if ("GENDER".equals(tagName)) {
			                if (patientBean != null)
			                    patientBean.setGender(pullParser.nextText());
		                } else if ("PATIENTSNO".equals(tagName)) {
			                if (patientBean != null)
				                patientBean.setPatientSno(pullParser.nextText());
		                } else if ("PATIENTINSTATE".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setPatientState(pullParser.nextText());
                            }
                        } else if ("OPERATIONPATIENT".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setOperationPatient(pullParser.nextText());
                            }
                        } else if ("CONCERNED".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setConcerned(pullParser.nextText());
                            }
                        } else if ("MARKED".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setMarked(pullParser.nextText());
                            }
                        } else if ("NURSING_GRADE".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setNursingGrade(pullParser.nextText());
                            }
                        } else if ("INPATIENTAREANO".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setBqId(pullParser.nextText());
                            }
                        } else if ("DOCTORCODE".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setDoctorCode(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = pullParser.getName();
                        // Closing the element that opened the patient appends it. For type 2 the
                        // patient is stamped concerned 1, and for type 4 marked 1. This stamp
                        // overrides any CONCERNED or MARKED text read inside the element.
                        if (1 == type) {
                            if ("patient".equals(tagName)) {
                                if (null != patientBeans) {
                                    patientBeans.add(patientBean);
                                }
                                // Clearing patientBean after the add keeps fields that appear
                                // between two patients from landing on the previous one.
                                patientBean = null;
                            }
                        } else if (2 == type) {
		                    if ("Attention".equals(tagName)) {
			                    if (patientBean != null)
                                    patientBean.setConcerned("1");
		                        if (null != patientBeans) {
                                    patientBeans.add(patientBean);
                                }
			                    patientBean = null;
		                    }
                        } else if (4 == type) {
                            if ("Marked".equals(tagName)) {
                                if (patientBean != null)
                                    patientBean.setMarked("1");
                                if (null != patientBeans) {
                                    patientBeans.add(patientBean);
                                }
                                patientBean = null;
                            }
                        }
	                    break;
                    case XmlPullParser.END_DOCUMENT:
	                    break;
	            }
	            eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read failure throws away everything collected so far and returns null.
            // Several other parsers in this class return a partial list instead.
            LogUtil.error(e);
            patientBeans = null;
        } catch (IOException e) {
            LogUtil.error(e);
            patientBeans = null;
        }
        return patientBeans;
    }

    /**
     * Reads patient history entries, one per record element. A root element must come before them
     * for the list to exist. Parse and read errors return null, and a null response throws before
     * parsing starts.
     */
    public static List<PatientBean> parsePatientRecords(String response) {
        XmlPullParser pullParser = Xml.newPullParser();
        List<PatientBean> patientBeans = null;
        PatientBean patientBean = null;
        String tagName = null;
        try {
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = pullParser.getName();
                        // record and root are checked with standalone ifs before the field chain.
                        // Neither name appears in that chain, so their start tags pass through it
                        // without effect.
                        if ("record".equals(tagName)) {
                            patientBean = new PatientBean();
                        }
                        if ("root".equals(tagName)) {
                            patientBeans = new ArrayList<>();
                        }
                        if ("NAME".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setPatientName(pullParser.nextText());
                        } else if ("GENDER".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setGender(pullParser.nextText());
                        } else if ("AGE".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setAge(pullParser.nextText());
                        }  else if ("BUSINESSTYPE".equals(tagName)) {
                            if (patientBean != null) {
                                // BUSINESSTYPE feeds two fields. Its raw text goes to treatType,
                                // and it is mapped the other way round into patientState: text 1
                                // gives state 2, text 2 gives state 1, and any other value leaves
                                // patientState as it was.
                                String text = pullParser.nextText();
                                if ("1".equals(text)) {
                                    patientBean.setPatientState("2");
                                } else if ("2".equals(text)) {
                                    patientBean.setPatientState("1");
                                }
                                patientBean.setTreatType(text);

                            }
                        } else if ("BUSINESSNO".equals(tagName)) {
                            // BUSINESSNO fills patientSno, while BUSINESNO further down fills
                            // patientNo, as PATIENTNO does. When a record carries both PATIENTNO
                            // and BUSINESNO, whichever comes later wins.
                            if (patientBean != null)
                                patientBean.setPatientSno(pullParser.nextText());
                        }  else if ("BEDNO".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setBedNo(pullParser.nextText().replace("床", ""));
                        }  else if ("DEPTCODE".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setDeptNo(pullParser.nextText());
                        } else if ("DEPTNAME".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setDeptName(pullParser.nextText());
                        } else if ("BEGINTIME".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setPatientStartTime(pullParser.nextText());
                        } else if ("ENDTIME".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setPatientEndTime(pullParser.nextText());
                        } else if ("PATIENTNO".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setPatientNo(pullParser.nextText());
                        }  else if ("DOCTORCODE".equals(tagName)) {
                            if (patientBean != null) {
                                patientBean.setDoctorCode(pullParser.nextText());
                            }
                        } else if ("DOCTORNAME".equals(tagName)) {
                            // 医生姓名不解析
                        } else if ("BUSINESNO".equals(tagName)) {
                            if (patientBean != null)
                                patientBean.setPatientNo(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = pullParser.getName();
                        // A record is appended at its closing tag only if root already created the
                        // list. Otherwise the record is built and then dropped.
                        if ("record".equals(tagName)) {
                            if (null != patientBeans) {
                                patientBeans.add(patientBean);
                            }
                            patientBean = null;
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error returns null rather than the records read so far.
            LogUtil.error(e);
            patientBeans = null;
        } catch (IOException e) {
            LogUtil.error(e);
            patientBeans = null;
        }
        return patientBeans;
    }


    /**
     * 解析XML-----ArrayList<DoctorAdviceBean>
     * @param XMLstring
     * @return
     */
    public static List<DoctorAdviceBean> parseDoctorAdvices(String XMLstring) {
        // Builds one DoctorAdviceBean per response element and logs how long the walk took. The
        // list starts empty, so a document without response elements returns an empty list, and a
        // parse or read error returns null.
        List<DoctorAdviceBean> doctorAdviceBeans = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        DoctorAdviceBean doctorAdviceBean = null;
        try {
            // The field setters have no null check, so field tags are expected only inside a
            // response element. Runtime exceptions are not caught in this method and reach the
            // caller.
            parser.setInput(new ByteArrayInputStream(XMLstring.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            // startTime is taken after setInput, so the logged time covers only the event loop.
            long startTime = System.currentTimeMillis();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        if ("response".equals(startTag)) {
                            doctorAdviceBean = new DoctorAdviceBean();
                        } else if ("FEHRID".equals(startTag)) {
                            // FEHRID
                            doctorAdviceBean.setFehrid(parser.nextText());
                        } else if ("FORDERID".equals(startTag)) {
                            // FORDERID
                            doctorAdviceBean.setForderid(parser.nextText());
                        } else if ("FORDER_CLASS".equals(startTag)) {
                            // FORDER_CLASS
                            doctorAdviceBean.setForder_class(parser.nextText());
                        } else if ("FUSAGE".equals(startTag)) {
                            // FUSAGE
                            doctorAdviceBean.setFusage(parser.nextText());
                        } else if ("FDRUG_GROUP".equals(startTag)) {
                            // FDRUG_GROUP
                            doctorAdviceBean.setFdrug_group(parser.nextText());
                        } else if ("FDRUG_NAME".equals(startTag)) {
                            // FDRUG_NAME
                            doctorAdviceBean.setFdrug_name(parser.nextText());
                        } else if ("FORDER_START_DATE".equals(startTag)) {
                            // FORDER_START_DATE
                            doctorAdviceBean.setForder_start_date(parser
                                    .nextText());
                        } else if ("FORDER_END_DATE".equals(startTag)) {
                            // FORDER_END_DATE
                            doctorAdviceBean.setForder_end_date(parser
                                    .nextText());
                        } else if ("FONCE_DOSE".equals(startTag)) {
                            // FONCE_DOSE
                            doctorAdviceBean.setFonce_dose(parser.nextText());
                        } else if ("FDRUG_AVGE".equals(startTag)) {
                            // FDRUG_AVGE
                            doctorAdviceBean.setFdrug_avge(parser.nextText());
                        } else if ("SNO".equals(startTag)) {
                            doctorAdviceBean.setSno(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The advice joins the list when its response element closes. The
                        // reference is then cleared, so only the next response start tag opens a
                        // bean again.
                        if ("response".equals(parser.getName())) {
                            doctorAdviceBeans.add(doctorAdviceBean);
                            doctorAdviceBean = null;
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                eventType = parser.next();
            }
            // The elapsed milliseconds are logged at debug level. A parse failure skips the log,
            // because control jumps to the catch first.
            long endTime = System.currentTimeMillis();
            String elapsed = "" + (endTime - startTime);
            LogUtil.debug("解析XML" +
                    "----parseXML2DoctorAdviceBean耗时：" + elapsed);
        } catch (XmlPullParserException e) {
            doctorAdviceBeans = null;
        } catch (IOException e) {
            doctorAdviceBeans = null;
        }
        return doctorAdviceBeans;
    }



	/**
	 * 解析XML-----ArrayList<AdviceAllBean>
	 * @param XMLstring
	 * @return
	 */
	public static List<AdviceAllBean> parseAdviceAll(String XMLstring) {
		// Runs the same one-entry-per-response walk as parseDoctorAdvices, but fills
		// AdviceAllBean, which also carries state and schedule time. An empty document returns an
		// empty list, and a parse or read error returns null. Runtime errors, such as a field tag
		// outside any response, reach the caller.
		List<AdviceAllBean> adviceAllBeans = new ArrayList<>();

		XmlPullParser parser = Xml.newPullParser();
		AdviceAllBean adviceAllBean = null;
		try {
			parser.setInput(new ByteArrayInputStream(XMLstring.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String startTag = parser.getName();
						if ("response".equals(startTag)) {
							adviceAllBean = new AdviceAllBean();
						} else if ("FEHRID".equals(startTag)) {
							// FEHRID
							adviceAllBean.setEhrId(parser.nextText());
						} else if ("FORDERID".equals(startTag)) {
							// FORDERID
							adviceAllBean.setAdviceId(parser.nextText());
						} else if ("FORDER_CLASS".equals(startTag)) {
							// FORDER_CLASS 类型标识
							adviceAllBean.setAdviceType(parser.nextText());
						} else if ("FUSAGE".equals(startTag)) {
							// FUSAGE 用法
							adviceAllBean.setUsage(parser.nextText());
						} else if ("FDRUG_GROUP".equals(startTag)) {
							// FDRUG_GROUP 药品分组
							adviceAllBean.setDrugGroup(parser.nextText());
						} else if ("FDRUG_NAME".equals(startTag)) {
							// FDRUG_NAME 医嘱名称
							adviceAllBean.setAdviceName(parser.nextText());
						} else if ("FORDER_START_DATE".equals(startTag)) {
							// FORDER_START_DATE 开始日期
							adviceAllBean.setStartDate(parser.nextText());
						} else if ("FORDER_END_DATE".equals(startTag)) {
							// FORDER_END_DATE 停止日期
							adviceAllBean.setEndDate(parser.nextText());
						} else if ("FONCE_DOSE".equals(startTag)) {
							// FONCE_DOSE 剂量
							adviceAllBean.setDosage(parser.nextText());
						} else if ("FDRUG_AVGE".equals(startTag)) {
							// FDRUG_AVGE 频次
							adviceAllBean.setFrequency(parser.nextText());
						} else if ("SNO".equals(startTag)) {
							// SNO 医嘱号
							adviceAllBean.setSno(new String(parser.nextText()));
						}else if("FORDER_STAT".equals(startTag)){
							// FORDER_STAT fills the state field. Like every other field here, it
							// is stored as raw text.
							adviceAllBean.setState(new String(parser.nextText()));
						}else if("SCHEDULETIME".equals(startTag)){
							// 时间排班
							adviceAllBean.setScheduleTime(new String(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						// The advice is committed when its response closes. The cleared reference
						// means a field tag before the next response start has no bean to write
						// to.
						if ("response".equals(parser.getName())) {
							adviceAllBeans.add(adviceAllBean);
							adviceAllBean = null;
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			adviceAllBeans = null;
		} catch (IOException e) {
			adviceAllBeans = null;
		}
	return adviceAllBeans;
	}

    /**
     * 解析处方，并包装成处方列表
     */
    public static List<Prescription> parsePrescriptions(String prescription_xml) {
        // Collects prescription lines, one per response element. A bean exists from the start and
        // is only ever replaced by another new bean, so no field setter ever runs on null. Parse
        // and read errors return null.
        List<Prescription> prescriptions = new ArrayList<>();
        Prescription prescription = new Prescription();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // prescription_xml must be non-null. Only parse and read errors are caught, so an
            // exception from getBytes reaches the caller.
            parser.setInput(new ByteArrayInputStream(prescription_xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Each response start tag replaces the current bean. The bean created up
                        // front is never added: without any response element the list simply stays
                        // empty.
                        if ("response".equals(name)) {
                            prescription = new Prescription();
                        } else if ("ADDRESS".equals(name)) {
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
                        // The line is appended at its closing tag without clearing the reference.
                        // The bean stays current until the next response start tag replaces it.
                        if ("response".equals(parser.getName())) {
                            prescriptions.add(prescription);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Any parse or read failure returns null instead of the lines read so far.
            prescriptions = null;
        }
        return prescriptions;
    }

    public static List<LisDataBean> parseLisData(String lisxml) {
        // Parses lab results in up to two attempts, both through fillLisDataBeans: first on the
        // raw text, then, if anything at all is thrown, on the TextSanitizer.clean output. The
        // retry reuses the parser, relying on setInput to reset it. A parse or read error on the
        // retry returns null.
        List<LisDataBean> lisDataList = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        // lisDataBean is only a starting value for the helper. Java passes the reference by value,
        // so assignments inside fillLisDataBeans never reach this variable, and each attempt
        // starts with no open record.
        LisDataBean lisDataBean = null;
        try {
            fillLisDataBeans(lisxml, lisDataList, lisDataBean, parser);
        } catch (Exception e) {
            long start = System.currentTimeMillis();
            String cleanXml = TextSanitizer.clean(lisxml);
            long end = System.currentTimeMillis();
            // The list is emptied so that results added before the first attempt failed are not
            // present twice after the retry.
            lisDataList.clear();
            try {
                fillLisDataBeans(cleanXml, lisDataList, lisDataBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                // Only parse and read errors are caught on the retry. A runtime exception there
                // reaches the caller.
                lisDataList = null;
            }
        }
        return lisDataList;
    }

    /**
     * Appends one LisDataBean per response element to the caller's list and logs the loop time at
     * info level. Each call resets the parser through setInput, so parseLisData can use one parser
     * for both attempts. Field setters have no null check, so a field tag outside a response
     * throws to the caller.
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
                        // Each response start tag replaces the open bean, and a bean that was
                        // never committed is dropped here.
                        lisDataBean = new LisDataBean();
                    } else if ("FMPIID".equals(name)) {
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
                        // FRESULT_VALUE is stored twice, as the result value and as the true
                        // value, so the two start out equal. For 5.2, both fields hold 5.2.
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
                        // A record is kept only if FLABID gave it an examine id. A response
                        // without FLABID is neither added nor cleared: it stays current until the
                        // next response start replaces it, so it never reaches the list.
                        if (lisDataBean.getExamineId() != null) {
                            lisDataList.add(lisDataBean);
                            lisDataBean = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        long endtime = System.currentTimeMillis();

        String elapsed = endtime - starttime + "";
        LogUtil.info("解析XML----getLisDataBean耗时：" + elapsed);
    }


    /**
     * Appends one PACSDetailedBean per response element to the caller's list and logs the loop
     * time at info level. setInput resets the parser, so parsePacsDetailed can call this twice
     * with one parser. Field tags outside a response throw to the caller, because the setters are
     * not null-checked.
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
                        // A new response start drops any bean that was not committed, such as one
                        // without FEXAMID.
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
                        // Besides the exam fields, each entry also takes patient identity fields
                        // from the same response: NAME, IDNO, PHONENO, GENDER, AGE and
                        // PATIENT_UID.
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
                        // Only entries with an FEXAMID are kept. An entry without one stays the
                        // current bean until the next response replaces it, so it never reaches
                        // the list.
                        if (pacsDetailedBean.getFEXAMID() != null) {
                            pacsDetailedList.add(pacsDetailedBean);
                            pacsDetailedBean = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        long endtime = System.currentTimeMillis();

        String elapsed = endtime - starttime + "";
        LogUtil.info("解析XML----getPacsReportBean耗时：" + elapsed);
    }

    /**
     * Two attempts: raw text first, then the TextSanitizer.clean result with the same parser and
     * the list emptied. The result is null only if the second attempt fails with a parse or read error.
     */
    public static List<EmrBean> parseEmrBeans(String emrxml) {
        List<EmrBean> emrList = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        try {
            // Any exception from the first pass, checked or runtime, starts the retry.
            fillEmrBeans(emrxml, emrList, parser);
        } catch (Exception e) {
            String cleanXml = TextSanitizer.clean(emrxml);
            emrList.clear();
            try {
                // The retry catches only parse and read errors. A runtime exception from the
                // second pass reaches the caller.
                fillEmrBeans(cleanXml, emrList, parser);
            } catch (XmlPullParserException | IOException e1) {
                emrList = null;
            }
        }
        return emrList;
    }

    public static String parseEmrText(String emrxml) {
        // Returns the EMRCONTENT text of a record document through parseEmrContent, with one retry
        // on the TextSanitizer.clean output. parseEmrContent reports its own failures by returning
        // null rather than throwing, so a null from the first call does not start the retry. The
        // retry runs only if something escapes that method.
        String xmlEmr = null;

        XmlPullParser parser = Xml.newPullParser();
        try {
            xmlEmr = parseEmrContent(emrxml, parser);
        } catch (Exception e) {
            String cleanXml = TextSanitizer.clean(emrxml);
            xmlEmr = null;
            try {
                // Every failure of the retry is swallowed, and the result stays null.
                xmlEmr = parseEmrContent(cleanXml, parser);
            } catch (Exception e1) {
            }
        }
        return xmlEmr;
    }

    public static List<EmrListBean> parseEmrListBeans(String emrxml) {
        // Lists record summaries through fillEmrListBeans with the same two attempts: raw text
        // first, then the TextSanitizer.clean output into the emptied list. Only a parse or read
        // error on the retry returns null, and a runtime error there reaches the caller.
        List<EmrListBean> emrList = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        // emrBean is passed as the helper's starting value. The helper's reassignments stay local,
        // so each attempt starts with no open record.
        EmrListBean emrBean = null;
        try {
            fillEmrListBeans(emrxml, emrList, emrBean, parser);
        } catch (Exception e) {
            String cleanXml = TextSanitizer.clean(emrxml);
            emrList.clear();
            try {
                fillEmrListBeans(cleanXml, emrList, emrBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                emrList = null;
            }
        }
        return emrList;
    }

    /**
     * Appends one EmrListBean per record element and logs the loop time at info level. setInput
     * resets the reused parser on each call. Field tags must sit inside a record, because the
     * setters have no null check.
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
                        // Each record start replaces the open bean, so a record that was never
                        // committed is dropped.
                        emrBean = new EmrListBean();
                    } else if ("EMRID".equals(name)) {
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
                        // Only records with an EMRID are kept. A record without one stays current
                        // until the next record start replaces it, so it is never listed.
                        if (emrBean.getEMRID() != null) {
                            emrList.add(emrBean);
                            emrBean = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        long endtime = System.currentTimeMillis();

        String elapsed = endtime - starttime + "";

        LogUtil.info("解析XML----getEMRBean耗时：" + elapsed);
    }

    /**
     * 解析病历数据
     *
     * @throws XmlPullParserException
     */
    private static void fillEmrBeans(String xmlStr, List<EmrBean> emrList, XmlPullParser parser) throws XmlPullParserException, IOException {

        // Maps each response element to an EmrBean by comparing the start tag against a long list
        // of field names, one setter per name. Unlike the other helpers, the open bean is a local
        // that starts as null, and every setter is guarded. Field tags outside a response are
        // therefore skipped instead of throwing. A response is kept only when it carried a
        // CDATYPE.
        parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        EmrBean emrBean = null;
        long startTime = System.currentTimeMillis();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();
                    // A new response start tag discards any bean that was never committed, for
                    // example one without CDATYPE.
                    if ("response".equals(nodeName)) {
                        emrBean = new EmrBean();
                    } else if ("CDATYPE".equals(nodeName)) {
                        // The branches form one else-if chain, so each start tag sets at most one
                        // field. A tag name not listed here matches nothing, and its text goes by
                        // as an ordinary event.
                        if (emrBean != null) {
                            emrBean.setCdatype(parser.nextText());
                        }
                    } else if ("FEMR_CONTENT".equals(nodeName)) {
                        if (emrBean != null) {
                            // Values are read with nextText, which throws XmlPullParserException
                            // when the element holds child elements. Content such as FEMR_CONTENT
                            // must therefore arrive as escaped text or CDATA, which the parser
                            // reports as text.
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
                        // FCHIEF_COMPLIANT and FCHIEF_COMPLAINT are different strings with
                        // different setters, so each spelling fills only its own field. The same
                        // holds for FADMIT_DES and FADMIT_DESC, FDISCHARGE_DES and
                        // FDISCHARGE_DESC, FDOCTOR and FDORCTOR, and FILLNESS_STATE and
                        // FILLNESS_STATUS.
                        if (emrBean != null) {
                            emrBean.setFchief_compliant(parser.nextText());
                        }
                    } else if ("FADMIT_DES".equals(nodeName)) {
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
                case XmlPullParser.END_TAG:
                    String endName = parser.getName();
                    // A bean is committed only when a response closes while a bean is open and its
                    // CDATYPE is non-null. It is then released, so the next response starts fresh.
                    if ("response".equals(endName) && emrBean != null && emrBean.getCdatype() != null) {
                        emrList.add(emrBean);
                        emrBean = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // The timing covers the whole loop, from just after setInput, and is logged through
        // LogUtil.log.
        String s = "" + (System.currentTimeMillis() - startTime);
        LogUtil.log("解析XML----getEMRBean耗时：" + s);
    }

    public static PatientInfoBean parsePatientInfo(String result) {
        // Parses a single patient's details, retrying once on the TextSanitizer.clean output. seed
        // is a fallback bean: readPatientInfo fills it until a response start tag appears, and
        // returns it when the document has none.
        PatientInfoBean patientInfo = null;
        PatientInfoBean seed = new PatientInfoBean();
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            // If this first call throws, patientInfo stays null, because the assignment never
            // completes.
            patientInfo = readPatientInfo(result, seed, pullParser);
        } catch (Exception e) {
            // 解析失败时清理文本后重试一次
            result = TextSanitizer.clean(result);
            // The retry reuses the same seed, so fields written into it during the failed first
            // pass remain if the second text has no response element. A parse or read error on the
            // retry leaves the result null, and a runtime one reaches the caller.
            try {
                patientInfo = readPatientInfo(result, seed, pullParser);
            } catch (XmlPullParserException | IOException e1) {
            }
        }
        return patientInfo;
    }

    //解析XML在这个部分
    private static PatientInfoBean readPatientInfo(String result, PatientInfoBean patientInfoBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        // Fills one PatientInfoBean from flat field tags. Tags before the first response go into
        // the bean passed in, and each response start tag swaps in a new bean. With several
        // responses, only the last one is returned. The setters need no null check because pib
        // always holds a bean when parsePatientInfo is the caller.
        parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        long startTime = System.currentTimeMillis();
        PatientInfoBean pib = patientInfoBean;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("response".equals(name)) {
                        patientInfoBean = new PatientInfoBean();
                        // pib and patientInfoBean always point to the same object; pib is the one
                        // the setters write into.
                        pib = patientInfoBean;
                    } else if ("NAME".equals(name)) {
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
                        // EXAM_COUNT, LAB_COUNT and INTIMES are kept as text. Nothing here
                        // converts them to numbers.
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
        String s = "" + (System.currentTimeMillis() - startTime);
        LogUtil.debug("解析XML----getPatientInfoBean耗时：" + s);
        // Returns the last bean opened, or the caller's bean when the document had no response
        // element.
        return patientInfoBean;
    }

    /**
     * 获取Pacs检查概要
     */
    public static List<PacsSummaryBean> parsePacsSummaries(String result) {
        // Returns imaging summaries from readPacsSummary. If the first pass throws anything, it
        // retries once on the TextSanitizer.clean output. A parse or read error on the retry
        // returns null, and a runtime error there reaches the caller.
        List<PacsSummaryBean> pacsBeans = new ArrayList<PacsSummaryBean>();
        // This is passed in as null and stays null here. readPacsSummary reassigns only its own
        // copy, so every attempt starts with no open summary.
        PacsSummaryBean pacsSummaryBean = null;
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            readPacsSummary(result, pacsBeans, pacsSummaryBean, parser);
        } catch (Exception e) {
            result = TextSanitizer.clean(result);
            // The retry starts from an empty list, so records added before the first failure are
            // not kept twice.
            pacsBeans.clear();
            try {
                readPacsSummary(result, pacsBeans, pacsSummaryBean, parser);
            } catch (XmlPullParserException | IOException e1) {
                pacsBeans = null;
            }
        }
        return pacsBeans;
    }

    /**
     * Appends one PacsSummaryBean per response element that has an FEXAMID, and logs the loop time
     * at debug level. psb starts as the caller's value, which is null when parsePacsSummaries
     * calls, so a field tag before the first response throws to the caller.
     */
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
                        // Entries without FEXAMID are neither added nor cleared, and the next
                        // response start replaces them. After an add both references are cleared,
                        // so a field tag between two responses throws instead of changing a listed
                        // entry.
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
        // Returns imaging detail entries through fillPacsDetailedBeans. The first attempt runs on
        // the raw result, and any exception, checked or runtime, moves on to the retry.
        List<PACSDetailedBean> pacsDetailedBeans = new ArrayList<>();
        // This stays null here, because the helper assigns only its own parameter. Each attempt
        // therefore starts without an open entry.
        PACSDetailedBean pacsDetailedBean = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            fillPacsDetailedBeans(result, pacsDetailedBeans, pacsDetailedBean, parser);
        } catch (Exception e) {
            result = TextSanitizer.clean(result);
            pacsDetailedBeans.clear();
            try {
                // This is the same retry pattern. It runs once on sanitized text into the emptied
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
        // Reads a single patient whose fields sit under a root element. The parser here comes from
        // XmlPullParserFactory rather than android.util.Xml. The bean exists only once root is
        // seen, so a field tag before root makes its setter throw. Every exception is caught, and
        // the method returns the bean as built so far, or null.
        PatientBean patientBean = null;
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
                        // root opens the patient. A later root would replace it, so the fields
                        // read before it would be lost.
                        if ("root".equals(tag)) {
                            patientBean = new PatientBean();
                        } else if ("AGE".equals(tag)) {
                            // The parser is stepped onto the field's text by hand and getText
                            // reads it. The loop's next() then moves on to the field's closing
                            // tag.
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
                            // Here PATIENTSTARTTIME fills onHospitalDays and TREATTYPE fills
                            // patientState, whereas parsePatientsByType maps the same tags to
                            // patientStartTime and treatType.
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
            // close() runs only on success. Closing a ByteArrayInputStream has no effect, so
            // skipping it after a failure changes nothing.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patientBean;
    }

    /**
     * 解析环绕参数
     */
    public static DicomViewAroundParam parseDicomViewAroundParam(String data) {
        // Reads image display parameters from one ImageParam element. Empty input returns null
        // without parsing. Parse failures, and field tags before ImageParam, are caught, and the
        // method returns whatever was built, which may be null.
        DicomViewAroundParam aroundParam = null;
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
                                aroundParam = new DicomViewAroundParam();
                            } else if ("PatientName".equals(tag)) {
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
                                // Window width and center are kept as strings, not numbers.
                                aroundParam.setWindowWidth(xmlParser.getText());
                            } else if ("WindowCenter".equals(tag)) {
                                xmlParser.next();
                                aroundParam.setWindowCenter(xmlParser.getText());
                            } else if ("PatientPosition".equals(tag)) {
                                xmlParser.next();
                                // PatientPosition is the only value transformed before storing,
                                // through StringUtil.parsePosition. Every other field keeps its
                                // raw text.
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
                e.printStackTrace();
            }
        }
        return aroundParam;
    }

    public static List<URecord> parseRecords(String xmlContent) {
        // Every CRLF pair is removed from the whole text, including inside element values, before
        // parsing. xmlContent must be non-null, because this runs before the emptiness check.
        xmlContent = xmlContent.replace("\r\n", "");
        XmlPullParser pullParser;
        // uStudy and uattachment hold the item that is open, and at most one of them is non-null.
        // Which one is set decides where shared fields such as recordid and itemname go.
        UStudy uStudy = null;
        Uattachment uattachment = null;
        List<URecord> beans = new ArrayList<>();
        // The sub-attachment list starts out allocated. Once an attachment is committed it is set
        // to null, and it is created again when the next subitem closes.
        List<Usubattachment> usubattachments = new ArrayList<>();
        Usubattachment usub = null;
        URecord uRecord = null;
        if (!StringUtil.isEmpty(xmlContent)) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(xmlContent.getBytes());
                pullParser = XmlPullParserFactory.newInstance().newPullParser();
                pullParser.setInput(bis, "UTF-8");
                int eventType = pullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("record".equals(name)) {
                                // Each record start creates a URecord. Record-level fields assume
                                // one is open, because their setters are not null-checked.
                                uRecord = new URecord();
                            } else if ("id".equals(name)) {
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
                                // An item's name attribute selects its kind: study opens a UStudy
                                // and closes any attachment, and attachment does the reverse.
                                // After a study or attachment item closes both references are
                                // null, so an item with any other name finds neither open and its
                                // fields are dropped. An item without a name attribute makes value
                                // null, and the equals call throws, which ends parsing.
                                String value = pullParser.getAttributeValue(null, "name");
                                if (value.equals("study")) {
                                    uStudy = new UStudy();
                                    uattachment = null;
                                } else if (value.equals("attachment")) {
                                    uattachment = new Uattachment();
                                    uStudy = null;
                                }
                            } else if ("recordid".equals(pullParser.getName())) {
                                // recordid goes to whichever item is open. Outside both kinds of
                                // item it is dropped.
                                pullParser.next();
                                if (uStudy != null) {
                                    uStudy.setRecordid(pullParser.getText());
                                } else if (uattachment != null) {
                                    uattachment.setRecordid(pullParser.getText());
                                }
                            } else if ("subitemid".equals(pullParser.getName())) {
                                // subitemid goes to the study when a study is open. Inside an
                                // attachment it needs an open subitem, and otherwise it is
                                // dropped.
                                pullParser.next();
                                if (uStudy != null) {
                                    uStudy.setSubitemid(pullParser.getText());
                                } else if (uattachment != null && usub != null) {
                                    usub.setSubitemid(pullParser.getText());
                                }
                            } else if ("itemname".equals(pullParser.getName())) {
                                // itemname is routed like recordid: to the open study or
                                // attachment, and dropped outside both.
                                pullParser.next();
                                if (uStudy != null) {
                                    uStudy.setItemname(pullParser.getText());
                                } else if (uattachment != null) {
                                    uattachment.setItemname(pullParser.getText());
                                }
                            } else if ("FEXAMID".equals(pullParser.getName())) {
                                // The exam fields, from FEXAMID to FEXAM_EMERGENT, apply only to
                                // an open study. They are dropped inside an attachment.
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
                                // itemdesc, parentitemtype, parentsubitemid and businesstype
                                // describe the attachment itself, and they are dropped unless an
                                // attachment is open.
                                pullParser.next();
                                if (uattachment != null)
                                    uattachment.setItemdesc(pullParser.getText());
                            } else if ("parentitemtype".equals(pullParser.getName())) {
                                pullParser.next();
                                if (uattachment != null)
                                    uattachment.setParentitemtype(pullParser.getText());
                            } else if ("parentitemname".equals(pullParser.getName())) {
                                pullParser.next();
                                // parentitemname belongs to the attachment until a subitem opens.
                                // From then on it goes to that subitem instead.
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
                                // A subitem outside an attachment item is ignored, so the storage
                                // fields below find usub null and are skipped.
                                if (uattachment != null)
                                    usub = new Usubattachment();
                            } else if ("relativepath".equals(pullParser.getName())) {
                                // Each storage field of a subitem is stored only while both an
                                // attachment and a subitem are open: relativepath, path,
                                // netaddress, osskey, osssecret, endpoint, bucket, foldername,
                                // suffix, filetype and remark.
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
                            // A record is listed at its close even if no item was attached to it.
                            if ("record".equals(pullParser.getName())) {
                                beans.add(uRecord);
                                uRecord = null;
                            } else if ("item".equals(pullParser.getName())) {
                                // Closing an item attaches it to the current record. A second item
                                // of the same kind in one record replaces the first through the
                                // setter.
                                if (uStudy != null) {
                                    uRecord.setuStudy(uStudy);
                                    uStudy = null;
                                } else if (uattachment != null) {
                                    // The attachment receives the collected sub-attachments, and
                                    // the list reference is then dropped. The first attachment
                                    // always receives a list, possibly empty, while a later
                                    // attachment with no subitems receives none.
                                    if (usubattachments != null)
                                        uattachment.setUsubattachments(usubattachments);
                                    uRecord.setUattachment(uattachment);
                                    usubattachments = null;
                                    uattachment = null;
                                }
                            } else if ("subitem".equals(pullParser.getName())) {
                                if (uattachment != null) {
                                    // The list is created here on demand, because the previous
                                    // attachment's close set it to null.
                                    if (usubattachments == null) {
                                        usubattachments = new ArrayList<>();
                                    }
                                    usubattachments.add(usub);
                                    usub = null;//当一次添加完毕需要重置为空
                                }
                            }
                            break;
                    }
                    eventType = pullParser.next();
                }
                bis.close();
            } catch (Exception e) {
                // Any exception stops parsing. Records closed before it are returned, and a
                // half-built record is lost.
                e.printStackTrace();
            }

        }
        return beans;
    }


    public static AnnetPushBean parsePushMessage(String xml) throws XmlPullParserException {

        // Removes CRLF pairs, then walks a push document into an AnnetPushBean tree: AnnetPush,
        // Hospital, Patient, and per patient CriticalValues or MedicalInsurance groups of Node
        // entries. Each level must sit inside its parent in that order, because child handlers use
        // the parent objects without null checks. Parse errors propagate, and read errors are
        // rethrown as XmlPullParserException. xml must be non-null.
        xml = xml.replace("\r\n", "");
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");  //设置输入流 并指明编码方式
        int eventCode = pullParser.getEventType();
        long startTime = System.currentTimeMillis();
        AnnetPushBean bean = null;
        HospitalBean hospitalBean = null;
        List<PushPatientBean> patients = null;
        PushPatientBean patient = null;
        List<CriticalValueBean> criticalValueBeans = null;
        CriticalValueBean criticalValueBean = null;
        List<MedicalInsuranceBean> medicalInsuranceBeans = null;
        MedicalInsuranceBean medicalInsuranceBean = null;
        // hashMap collects the Node entries of whichever group is open, critical value and
        // insurance alike.
        LinkedHashMap<String, String> hashMap = null;

        try {
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String str = pullParser.getName();
                        if ("AnnetPush".equals(str)) {
                            // Type, Count and Index are read from attributes and kept as strings.
                            // The hospital bean is created here but is attached to the push only
                            // when a Hospital element opens.
                            bean = new AnnetPushBean();
                            bean.setType(pullParser.getAttributeValue(null, "Type"));
                            bean.setCount(pullParser.getAttributeValue(null, "Count"));
                            bean.setIndex(pullParser.getAttributeValue(null, "Index"));
                            hospitalBean = new HospitalBean();
                        } else if ("Hospital".equals(str)) {
                            // The hospital code comes from the CODE attribute, and a new patient
                            // list is started for this hospital.
                            hospitalBean.setHospitalCode(pullParser.getAttributeValue(null, "CODE"));
                            bean.setHospitalBean(hospitalBean);
                            patients = new ArrayList<>();
                        } else if ("Patient".equals(str)) {
                            patient = new PushPatientBean();
                            // A patient is added to the list as soon as it opens, so its later
                            // fields fill the listed object. Each patient gets its own critical
                            // value and insurance lists.
                            patient.setPatientSno(pullParser.getAttributeValue(null, "Sno"));
                            patients.add(patient);
                            criticalValueBeans = new ArrayList<>();
                            medicalInsuranceBeans = new ArrayList<>();
                        } else if ("Name".equals(str)) {
                            // Name and BedNo set fields on the open patient, so they must appear
                            // inside a Patient element.
                            patient.setName(pullParser.nextText());
                        } else if ("BedNo".equals(str)) {
                            patient.setBedNum(pullParser.nextText());
                        } else if ("CriticalValues".equals(str)) {
                            // Title and Time come from attributes. The group is listed at once,
                            // and a new ordered map starts collecting its Node entries.
                            criticalValueBean = new CriticalValueBean();
                            criticalValueBean.setTitle(pullParser.getAttributeValue(null, "Title"));
                            criticalValueBean.setTime(pullParser.getAttributeValue(null, "Time"));
                            criticalValueBeans.add(criticalValueBean);
                            hashMap = new LinkedHashMap<>();
                        } else if ("MedicalInsurance".equals(str)) {
                            medicalInsuranceBean = new MedicalInsuranceBean();
                            medicalInsuranceBean.setTitle(pullParser.getAttributeValue(null, "Title"));
                            medicalInsuranceBean.setTime(pullParser.getAttributeValue(null, "Time"));
                            medicalInsuranceBeans.add(medicalInsuranceBean);
                            hashMap = new LinkedHashMap<>();
                        } else if ("Node".equals(str)) {
                            // A Node's key is its first attribute, whatever that attribute is
                            // called, and its value is the text right after the start tag. For
                            // <Node k="WBC">12.5</Node> the map gains WBC mapped to 12.5.
                            // LinkedHashMap keeps Nodes in document order, and a repeated key
                            // keeps its first position but takes the later value.
                            String key = pullParser.getAttributeValue(0);
                            pullParser.next();
                            String content = pullParser.getText();
                            hashMap.put(key, content);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name = pullParser.getName();
                        if ("Patient".equals(pullParser.getName())) {
                            // Each patient close stores the same shared list on the hospital
                            // again, so after the last patient the hospital holds every patient.
                            hospitalBean.setBeanList(patients);
                            patient = null;
                        } else if ("CriticalValues".equals(pullParser.getName())) {
                            // Each group close stores the patient's critical value list again and
                            // attaches the collected Node map to the group. Both references are
                            // then cleared, so the next group starts a new map.
                            patient.setCriticalValues(criticalValueBeans);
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
        } catch (IOException e) {
            // 内存中读取的IO异常按解析异常抛出
            throw new XmlPullParserException(e.getMessage(), pullParser, e);
        }
        String elapsed = ((System.currentTimeMillis() - startTime) + "");
        // Returns null when no AnnetPush element was found.
        return bean;
    }

	/**
	 * 将pushserver推送的数据拆分为PushBaseBean列表
	 */
	public static List<PushBaseBean> buildPushBeans(AnnetPushBean bean, String pushMsgTime){
		// Flattens a parsed push into one PushBaseBean per critical value and per insurance entry,
		// copying push, hospital and patient fields into each. A null push gives null, and a push
		// without a hospital or patients gives an empty list.
		if(bean == null)
			return null;
		List<PushBaseBean> list = new ArrayList<>();
		String type = bean.getType();
		String count = bean.getCount();
		String index = bean.getIndex();
		HospitalBean hosBean = bean.getHospitalBean();
		if(hosBean != null){
			String hospitalCode = hosBean.getHospitalCode();
			List<PushPatientBean> patientList = hosBean.getBeanList();
			if(patientList != null && patientList.size() > 0){
				for (int i = 0; i < patientList.size(); i++) {
					PushPatientBean pushPatient = patientList.get(i);
					String patientName = pushPatient.getName();
					String bedNum = pushPatient.getBedNum();
					String patientSno =  pushPatient.getPatientSno();
					// A patient without a name or without a bed number is skipped, together with
					// all of its entries.
					if(StringUtil.isEmpty(patientName)||StringUtil.isEmpty(bedNum)){
						continue;
					}
					List<CriticalValueBean> criticalValueList = pushPatient.getCriticalValues();
					//检验异常值
					if(criticalValueList != null && criticalValueList.size() > 0){
						for (int j = 0; j < criticalValueList.size(); j++) {
							CriticalValueBean criticalValueBean = criticalValueList.get(j);
							String title = criticalValueBean.getTitle();
							String examineTime = criticalValueBean.getTime();
							LinkedHashMap<String, String> map = criticalValueBean.getHashMap();
							// Critical values are emitted first with push type 0, then insurance
							// entries with push type 1, and every bean gets isRead 0. A patient
							// with two critical values and one insurance entry yields three beans,
							// and the first two are type 0.
							PushBaseBean pb = new PushBaseBean();
							//xml bean基本信息
							pb.setType(type);
							pb.setCount(count);
							pb.setIndex(index);
							//hospital bean信息
							pb.setHospitalCode(hospitalCode);
							//patient bean 信息
							pb.setPatientSno(patientSno);
							pb.setName(patientName);
							pb.setBedNum(bedNum);
							pb.setPushType("0");
							pb.setIsRead("0");
							pb.setTitle(title);
							pb.setExamineTime(examineTime);
							// pushMsgTime comes from the caller, and every bean built in this call
							// gets the same value.
							pb.setPushMsgTime(pushMsgTime);
							// The group's Node map is turned into a JSON string with org.json and
							// stored as descJson.
							JSONObject jsonObject = new JSONObject(map);
							pb.setDescJson(jsonObject.toString());
							list.add(pb);
						}
					}
					//医保数据
					List<MedicalInsuranceBean> medicalInsuranceBeanList = pushPatient.getMedicalInsurances();
					if(medicalInsuranceBeanList != null && medicalInsuranceBeanList.size() > 0){
						for (int j = 0; j < medicalInsuranceBeanList.size(); j++) {
							MedicalInsuranceBean medicalInsuranceBean = medicalInsuranceBeanList.get(j);
							String title = medicalInsuranceBean.getTitle();
							String examineTime = medicalInsuranceBean.getTime();
							LinkedHashMap<String, String> map = medicalInsuranceBean.getHashMap();
							PushBaseBean pb = new PushBaseBean();
							//xml bean基本信息
							pb.setType(type);
							pb.setCount(count);
							pb.setIndex(index);
							//hospital bean信息
							pb.setHospitalCode(hospitalCode);
							//patient bean 信息
							pb.setPatientSno(patientSno);
							pb.setName(patientName);
							pb.setBedNum(bedNum);
							pb.setPushType("1");
							pb.setIsRead("0");
							pb.setTitle(title);
							pb.setExamineTime(examineTime);
							pb.setPushMsgTime(pushMsgTime);
							JSONObject jsonObject = new JSONObject(map);
							pb.setDescJson(jsonObject.toString());
							list.add(pb);
						}
					}
				}
			}
		}
		return list;
	}

	/*----------------------------------xml数据拼成给PCS的授权xml----------------------*/
	public static String toAuthorizeXml(PCAuthorizeBean bean){
		// Builds the authorization request as one XML string with fixed element names, the same
		// ones parsePCAuthorize reads. Count and Index are constants, so every request declares
		// Count 1 and Index 0.
		Integer count = 1;
		Integer index = 0;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// Each bean value is escaped before insertion. Because a null value becomes the text null,
		// a bean without a RespondID produces <RespondID>null</RespondID>, which parsePCAuthorize
		// reads back as the string null.
		sb.append("<AnnetPush Type=\""+escapeXml(bean.getType())+"\" Count=\""+count+"\" Index=\""+index+"\">");
		sb.append("<RequestID>"+escapeXml(bean.getRequestID())+"</RequestID>");
		sb.append("<RespondID>"+escapeXml(bean.getRespondID())+"</RespondID>");
		sb.append("<PushGUID>"+escapeXml(bean.getPushGUID())+"</PushGUID>");
		sb.append("<AnnetKey>"+escapeXml(bean.getAnnetKey())+"</AnnetKey>");
		sb.append("<ApplicantInfo>");
			sb.append("<Name>"+escapeXml(bean.getName())+"</Name>");
			sb.append("<TelNo>"+escapeXml(bean.getTelNo())+"</TelNo>");
			sb.append("<Reason>"+escapeXml(bean.getReason())+"</Reason>");
			sb.append("<Hospital>"+escapeXml(bean.getHospital())+"</Hospital>");
			sb.append("<EffectiveDays>"+escapeXml(bean.getEffectiveDays())+"</EffectiveDays>");
		sb.append("</ApplicantInfo>");
		sb.append("<SalesPerInfo>");
			// The salesperson block is always written with empty Name and TelNo.
			sb.append("<Name></Name>");
			sb.append("<TelNo></TelNo>");
		sb.append("</SalesPerInfo>");
		sb.append("</AnnetPush>");
		// The builder adds no line breaks of its own, so removing CRLF pairs only affects values
		// that contain them. trim then drops whitespace at either end.
		return sb.toString().replace("\r\n", "").trim();
	}

	/** 转义XML特殊字符，null 仍输出为 "null" **/
	private static String escapeXml(Object value){
		// The ampersand must be replaced first; otherwise the "&lt;" produced for "<" would turn
		// into "&amp;lt;". Single quotes are left as they are, because every attribute here is
		// written in double quotes.
		String text = String.valueOf(value);
		// For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**-----------------------------------解析PCS的授权外网返回的xml-----------------------*/
	public static PCAuthorizeBean parsePCAuthorize(String xml)  throws XmlPullParserException {

		// Strips CRLF pairs and reads the authorization reply into a PCAuthorizeBean. If setInput
		// rejects the input, that exception is rethrown, and read errors inside the loop are
		// rethrown as XmlPullParserException. The bean exists only after the AnnetPush start tag,
		// so every other handled tag must come after it. xml must be non-null.
		xml = xml.replace("\r\n","");
		PCAuthorizeBean bean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(xml.getBytes());
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e1) {
			throw e1;
		}

		int eventType;
		try {
			// Reading the first event type is the step that can fail here.
			eventType = parser.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// After a failure here the loop starts as if at the beginning of the document.
			eventType = XmlPullParser.START_DOCUMENT;
		}
		// isInApplicantInfo routes Name and TelNo: ApplicantInfo switches it on and SalesPerInfo
		// switches it off. Name or TelNo before ApplicantInfo therefore goes to the salesman
		// fields.
		boolean isInApplicantInfo = false;
		try {
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG: // 开始元素事件
						String name = parser.getName();
						if ("AnnetPush".equals(name)) {
							// Type is the only value taken from an attribute. Every other value is
							// child text.
							bean = new PCAuthorizeBean();
							String type = parser.getAttributeValue(null,"Type");
							bean.setType(type);
						} else if ("RequestID".equals(name)) {
							parser.next();
							String requestID = parser.getText();
							bean.setRequestID(requestID);
						} else if ("RespondID".equals(name)) {
							parser.next();
							// When StringUtil.isEmpty judges the RespondID text empty, the field
							// is set to the empty string instead of the raw value.
							if(!StringUtil.isEmpty(parser.getText())){
								String respondID = parser.getText();
								bean.setRespondID(respondID);
							}else {
								bean.setRespondID("");
							}
						} else if ("PushGUID".equals(name)) {
							parser.next();
							String guid = parser.getText();
							bean.setPushGUID(guid);
						} else if ("AnnetKey".equals(name)) {
							parser.next();
							String key = parser.getText();
							bean.setAnnetKey(key);
						} else if ("ApplicantInfo".equals(name)) {
							isInApplicantInfo = true;
						} else if ("Name".equals(name)) {
							// With the flag set, Name fills the applicant name, and otherwise the
							// salesman name. This matches the order toAuthorizeXml writes, where
							// SalesPerInfo follows ApplicantInfo.
							parser.next();
							if(isInApplicantInfo)
								bean.setName(parser.getText());
							else
								bean.setSalesmanName(parser.getText());
						} else if ("TelNo".equals(name)) {
							parser.next();
							if(isInApplicantInfo)
								bean.setTelNo(parser.getText());
							else
								bean.setSalesmanTelNo(parser.getText());
						} else if ("Reason".equals(name)) {
							parser.next();
							bean.setReason(parser.getText());
						} else if ("Hospital".equals(name)) {
							parser.next();
							bean.setHospital(parser.getText());
						} else if ("Reason".equals(name)) {
							parser.next();
							bean.setReason(parser.getText());
						} else if ("EffectiveDays".equals(name)) {
							parser.next();
							bean.setEffectiveDays(parser.getText());
						} else if ("SalesPerInfo".equals(name)) {
							isInApplicantInfo = false;
						}
						break;
					case XmlPullParser.END_TAG: // 结束元素事件，
						parser.getName();
						// At the closing AnnetPush tag the whole bean is logged through toString.
						if ("AnnetPush".equals(parser.getName())){

							LogUtil.log(bean.toString());
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			// 内存中读取的IO异常按解析异常抛出
			throw new XmlPullParserException(e.getMessage(), parser, e);
		}
		// Returns null when the document had no AnnetPush element.
		return bean;
	}

	/** 解析医生信息 **/
	public static DoctorBean parseDoctor(String xmlString) {
		// Reads a single doctor profile from flat tags. xmlString must be non-null, because the
		// CRLF strip runs before the emptiness check. Empty text, input the parser rejects, or any
		// failure in the loop returns null, so partial data is never returned.
		xmlString = xmlString.replace("\r\n","");
		XmlPullParser parser = Xml.newPullParser();
		// The bean is created before parsing, so the tags need no enclosing element and may appear
		// at any depth. A tag repeated later overwrites the earlier value.
		DoctorBean bean = new DoctorBean();
		try {
			if(StringUtil.isEmpty(xmlString)){
				return null;
			}
			InputStream in = new ByteArrayInputStream(xmlString.getBytes());
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e1) {
			return null;
		}

		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("Gender".equals(parser.getName())) {
							parser.next();
							bean.setGender(parser.getText());
						} else if ("GoodAt".equals(parser.getName())) {
							parser.next();
							bean.setGoodAt(parser.getText());
						} else if ("IdNumber".equals(parser.getName())) {
							parser.next();
							bean.setIdNumber(parser.getText());
						} else if ("LicenceNo".equals(parser.getName())) {
							parser.next();
							bean.setLicenceNo(parser.getText());
						} else if ("Name".equals(parser.getName())) {
							parser.next();
							bean.setName(parser.getText());
						} else if ("Office".equals(parser.getName())) {
							parser.next();
							bean.setOffice(parser.getText());
						} else if ("OfficeName".equals(parser.getName())) {
							parser.next();
							bean.setOfficeName(parser.getText());
						} else if ("OrgName".equals(parser.getName())) {
							parser.next();
							bean.setOrgName(parser.getText());
						} else if ("Role".equals(parser.getName())) {
							parser.next();
							bean.setRole(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/** 解析麻醉病人列表 **/
	public static List<AnesthesiaPatientBean> parseAnesthesiaList(String xmlString) {
		// Builds the anesthesia patient list, one bean per anescarelist element, and on success
		// logs the time since entry. Empty input, input the parser rejects, and any failure during
		// the walk all return null, so a partial list is never returned.
		long time = System.currentTimeMillis();
		if(StringUtil.isEmpty(xmlString)){
			return null;
		}
		xmlString = xmlString.replace("\r\n","");
		List<AnesthesiaPatientBean> asBeans = new ArrayList<>();
		AnesthesiaPatientBean asBean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(xmlString.getBytes());
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e1) {
			return null;
		}

		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("anescarelist".equals(parser.getName())) {
							// Field tags must sit inside an anescarelist element, because asBean
							// is used without a null check. A stray tag throws, and the whole
							// result becomes null.
							asBean = new AnesthesiaPatientBean();
						} else if ("OPERATIONID".equals(parser.getName())) {
							parser.next();
							asBean.setOperationId(parser.getText());
						} else if ("PATIENTNO".equals(parser.getName())) {
							parser.next();
							asBean.setPatientNo(parser.getText());
						} else if ("PATIENTNAME".equals(parser.getName())) {
							parser.next();
							asBean.setPatientName(parser.getText());
						} else if ("ANESTHESIAMETHOD".equals(parser.getName())) {
							parser.next();
							asBean.setAsMethod(parser.getText());
						} else if ("PATIENTGENDER".equals(parser.getName())) {
							parser.next();
							asBean.setPatientGender(parser.getText());
						} else if ("PATIENTAGE".equals(parser.getName())) {
							parser.next();
							asBean.setPatientAge(parser.getText());
						} else if ("PATIENTDEPTCODE".equals(parser.getName())) {
							parser.next();
							asBean.setDeptCode(parser.getText());
						} else if ("PATIENTDEPTNAME".equals(parser.getName())) {
							parser.next();
							asBean.setDeptName(parser.getText());
						} else if ("PATIENTBEDNO".equals(parser.getName())) {
							parser.next();
							asBean.setBedNo(parser.getText());
						} else if ("OPERATIONNAME".equals(parser.getName())) {
							parser.next();
							asBean.setOpName(parser.getText());
						} else if ("OPERATIONSTARTTIME".equals(parser.getName())) {
							parser.next();
							asBean.setOpStartTime(parser.getText());
						} else if ("SURGEONNAME".equals(parser.getName())) {
							parser.next();
							asBean.setOpDoctorName(parser.getText());
						} else if ("ANESTHESIADOCTOR".equals(parser.getName())) {
							parser.next();
							asBean.setAsDoctorName(parser.getText());
						} else if ("OPERATIONROOMID".equals(parser.getName())) {
							parser.next();
							asBean.setOpRoomNo(parser.getText());
						} else if ("OPERATIONTABLEID".equals(parser.getName())) {
							parser.next();
							asBean.setOpTableNo(parser.getText());
						}else if ("OPERATIONSTATE".equals(parser.getName())) {//状态
							parser.next();
							asBean.setOpState(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("anescarelist")) {
							// The bean is appended when its element closes. The reference is not
							// cleared, and the next anescarelist start replaces it.
							asBeans.add(asBean);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		time = System.currentTimeMillis() - time;
		LogUtil.log("解析parseXML2ASBeansXML数据"+time);
		return asBeans;
	}

	/**解析单个麻醉患者信息**/
	public static AnesthesiaPatientBean parseAnesthesiaPatient(String xmlString) {
		// Reads one anesthesia patient from an anescareinfo element. It takes the list-view fields
		// plus the INROOMTIME through RETURNWARDTIME timestamps and MONITORRECORDPATH. Empty
		// input, input the parser rejects, or any failure returns null, and so does a document
		// without anescareinfo.
		long time = System.currentTimeMillis();
		if(StringUtil.isEmpty(xmlString)){
			return null;
		}
		xmlString = xmlString.replace("\r\n","");
		AnesthesiaPatientBean asBean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(xmlString.getBytes());
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e1) {
			return null;
		}
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("anescareinfo".equals(parser.getName())) {
							asBean = new AnesthesiaPatientBean();
						} else if ("OPERATIONID".equals(parser.getName())) {
							parser.next();
							asBean.setOperationId(parser.getText());
						} else if ("PATIENTNO".equals(parser.getName())) {
							parser.next();
							asBean.setPatientNo(parser.getText());
						} else if ("PATIENTNAME".equals(parser.getName())) {
							parser.next();
							asBean.setPatientName(parser.getText());
						} else if ("ANESTHESIAMETHOD".equals(parser.getName())) {
							parser.next();
							asBean.setAsMethod(parser.getText());
						} else if ("PATIENTGENDER".equals(parser.getName())) {
							parser.next();
							asBean.setPatientGender(parser.getText());
						} else if ("PATIENTAGE".equals(parser.getName())) {
							parser.next();
							asBean.setPatientAge(parser.getText());
						} else if ("PATIENTDEPTCODE".equals(parser.getName())) {
							parser.next();
							asBean.setDeptCode(parser.getText());
						} else if ("PATIENTDEPTNAME".equals(parser.getName())) {
							parser.next();
							asBean.setDeptName(parser.getText());
						} else if ("PATIENTBEDNO".equals(parser.getName())) {
							parser.next();
							asBean.setBedNo(parser.getText());
						} else if ("OPERATIONNAME".equals(parser.getName())) {
							parser.next();
							asBean.setOpName(parser.getText());
						} else if ("SURGEONNAME".equals(parser.getName())) {
							parser.next();
							asBean.setOpDoctorName(parser.getText());
						} else if ("ANESTHESIADOCTOR".equals(parser.getName())) {
							parser.next();
							asBean.setAsDoctorName(parser.getText());
						} else if ("OPERATIONROOMID".equals(parser.getName())) {
							parser.next();
							asBean.setOpRoomNo(parser.getText());
						} else if ("OPERATIONTABLEID".equals(parser.getName())) {
							parser.next();
							asBean.setOpTableNo(parser.getText());
						}else if ("OPERATIONSTATE".equals(parser.getName())) {
							parser.next();
							asBean.setOpState(parser.getText());
						}else if ("INROOMTIME".equals(parser.getName())) {
							parser.next();
							asBean.setInRoomTime(parser.getText());
						}else if ("OUTROOMTIME".equals(parser.getName())) {
							parser.next();
							asBean.setOutRoomTime(parser.getText());
						}else if ("ANESTHESIASTARTTIME".equals(parser.getName())) {
							parser.next();
							asBean.setAsStartTime(parser.getText());
						}else if ("ANESTHESIAENDTIME".equals(parser.getName())) {
							parser.next();
							asBean.setAsEndTime(parser.getText());
						}else if ("OPERATIONSTARTTIME".equals(parser.getName())) {
							parser.next();
							asBean.setOpStartTime(parser.getText());
						}else if ("OPERATIONENDTIME".equals(parser.getName())) {
							parser.next();
							asBean.setOpEndTime(parser.getText());
						}else if ("INPACUTIME".equals(parser.getName())) {
							parser.next();
							asBean.setInPacuTime(parser.getText());
						}else if ("OUTPACUTIME".equals(parser.getName())) {
							parser.next();
							asBean.setOutPacuTime(parser.getText());
						}else if ("MONITORRECORDPATH".equals(parser.getName())) {
							parser.next();
							asBean.setMonitorRecordPath(parser.getText());
						}else if ("INDATE".equals(parser.getName())) {
							parser.next();
							asBean.setInDate(parser.getText());
						}else if ("RETURNWARDTIME".equals(parser.getName())) {
							parser.next();
							// RETURNWARDTIME is stored through setOutOpDeptTime.
							asBean.setOutOpDeptTime(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The log line reuses the label of the list parser, so its timing entries look like those
		// of parseAnesthesiaList.
		time = System.currentTimeMillis() - time;
		LogUtil.log("解析parseXML2ASBeansXML数据"+time);
		return asBean;
	}

	/*-----------------解析EMR返回的病历---------------------*/
	public static String parseEmrContent(String xmlString,XmlPullParser parser){
		// Returns the text of the EMRCONTENT element, using a parser supplied by the caller.
		// setInput resets that parser, so one left mid-document by an earlier call can be reused.
		// The result is null for empty input, for input the parser rejects or for any failure in
		// the loop. It is the empty string when parsing succeeds without an EMRCONTENT, and
		// otherwise the text of the last EMRCONTENT.
		String content = null;
		if(StringUtil.isEmpty(xmlString)){
			return null;
		}
		try {
			InputStream in = new ByteArrayInputStream(xmlString.getBytes());
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e1) {
			return content;
		}

		try {
			int eventType = parser.getEventType();
			// content moves from null to the empty string only after setInput succeeds. This is
			// what separates a document with no EMRCONTENT from a failed parse.
			content = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("EMRCONTENT".equals(parser.getName())) {
							// next() then getText reads the event after the start tag, so
							// <EMRCONTENT>abc</EMRCONTENT> gives abc.
							parser.next();
							content = parser.getText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}

	/**----------------解析消息统计中的科室列表：首字母-科室列表----------------**/
	public static List<DeptListBean> parseDeptList(String xml){

		// Groups department names under section headings. Every step, including getBytes on the
		// input, is inside the try, so a null or malformed input returns the sections completed so
		// far, possibly none.
		List<DeptListBean> deptSectionBeanList=new ArrayList<>();
		DeptListBean deptSectionBean=null;
		List<String> deptNames=null;
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			InputStream in = new ByteArrayInputStream(xml.getBytes());
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// START_DOCUMENT replaces the list with a new empty one. It is the first
						// event, so nothing has been added yet.
						deptSectionBeanList=new ArrayList<>();
						break;

					case XmlPullParser.START_TAG:
						if("Section".equals(parser.getName())){
							deptSectionBean=new DeptListBean();
							deptSectionBean.setSectionName(parser.getAttributeValue(null, "sectionName"));
							// Each Section start creates a bean named from its sectionName
							// attribute and a new name list.
							deptNames=new ArrayList<>();
						}else if("department".equals(parser.getName())){
							String deptName=parser.getAttributeValue(null, "deptName");
							// Department names come from the deptName attribute. Empty names, and
							// departments before the first Section, are skipped.
							if(deptNames!=null && !StringUtil.isEmpty(deptName)){
								deptNames.add(deptName);
							}
						}
						break;

					case XmlPullParser.END_TAG:
						// A section is stored when it closes, carrying the names gathered since
						// its start.
						if ("Section".equals(parser.getName()) && deptSectionBean!=null) {
							// 存储每个section项
							deptSectionBean.setDeptList(deptNames);
							deptSectionBeanList.add(deptSectionBean);
						}
						break;
				}
				eventType = parser.next();
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return deptSectionBeanList;
	}

    public static LinkedHashMap<String, List<LisTimeBean>> parseLisTimeMap(String xml) {
        // Groups lab report times by lab name into a map that keeps insertion order. Each record
        // is expected to list LABNAME, then entries made of TIME, HIGH and LOW. The map is created
        // at START_DOCUMENT, so it is null only when parsing fails before the first event; any
        // later failure returns what was built.
        String groupName = "";
        long temptime = System.currentTimeMillis();
        LinkedHashMap<String, List<LisTimeBean>> map = null;
        List<LisTimeBean> items = null;
        LisTimeBean item = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new LinkedHashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("LABNAME".equals(parser.getName())) {
                            // LABNAME sets the current group and opens a new entry list for it.
                            groupName = parser.nextText();
                            items = new ArrayList<>();
                        } else if ("TIME".equals(parser.getName())) {
                            item = new LisTimeBean();
                            // TIME starts an entry tagged with the current group name and report
                            // time. The entry is not listed yet.
                            item.setExamineType(groupName);
                            item.setReportTime(parser.nextText());
                        } else if ("HIGH".equals(parser.getName())) {
                            // HIGH and LOW are converted with StringUtil.toInt before they are
                            // stored.
                            if (item != null)
                                item.setExceptionUp(StringUtil.toInt(parser.nextText()));
                        } else if ("LOW".equals(parser.getName())) {
                            if (item != null) {
                                item.setExceptionDown(StringUtil.toInt(parser.nextText()));
                                // An entry is listed only when its LOW arrives, so an entry with
                                // TIME and HIGH but no LOW is dropped.
                                if (items != null) items.add(item);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Each record close stores the group's list under its name. For
                            // <record><LABNAME>A</LABNAME><TIME>t1</TIME><HIGH>2</HIGH><LOW>0</LOW></record>
                            // the map gains A, mapped to one entry with report time t1. A repeated
                            // group name replaces the earlier list but keeps its first position in
                            // the map.
                            if (map != null)
                                map.put(groupName, items);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return map;
    }

    public static List<LisTimeBean> parseLisDataItems(String xml, List<LisTimeBean> beans) {
        // Attaches lab result rows to the report-time entries passed in, matching them by exact
        // report time, and returns that same list, changed in place. Each row runs from CNNAME
        // through EXCE. A failure keeps the rows attached so far.
        long temptime = System.currentTimeMillis();
        LisTimeBean item = null;
        List<LisDataBean> items = null;
        LisDataBean lisDataBean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("TIME".equals(parser.getName())) {
                            // Each TIME opens a new row list and attaches it to every entry whose
                            // report time equals the text. The last match becomes the current
                            // entry.
                            items = new ArrayList<>();
                            String time = parser.nextText();
                            // An entry with a null report time makes equals throw, which ends
                            // parsing.
                            for (LisTimeBean lisTimeBean : beans) {
                                if (lisTimeBean.getReportTime().equals(time)) {
                                    lisTimeBean.setBeans(items);
                                    item = lisTimeBean;
                                }
                            }
                        } else if ("CNNAME".equals(parser.getName())) {
                            // CNNAME starts a row and copies the current entry's report time and
                            // examine type into it, as its report time and data type.
                            lisDataBean = new LisDataBean();
                            if (item != null) {
                                lisDataBean.setReportTime(item.getReportTime());
                                lisDataBean.setDataType(item.getExamineType());
                            }
                            lisDataBean.setItemChName(parser.nextText());
                        } else if ("ENNAME".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setItemEnName(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultValue(parser.nextText());
                        } else if ("UNIT".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultUnit(parser.nextText());
                        } else if ("REF".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultReference(parser.nextText());
                        } else if ("EXCE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setIsException(parser.nextText());
                            // EXCE completes a row and adds it to the current row list, so a row
                            // without EXCE is never listed.
                            if (items != null) items.add(lisDataBean);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return beans;
    }

    public static List<LisDataBean> parseLisTrendData(String xml, String itemName) {
        // Builds the trend points for one lab item. MAXVALUE must come first, because it creates
        // the list; MINVALUE and each point's TIME, VALUE and TVALUE follow. Without MAXVALUE the
        // result is null, and any failure returns the points read so far.
        long temptime = System.currentTimeMillis();
        List<LisDataBean> lisDataBeans = null;
        LisDataBean lisDataBean = null;
        String max_value = "";
        String min_value = "";
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("MAXVALUE".equals(parser.getName())) {
                            // A second MAXVALUE would start a new list and drop the points read
                            // before it.
                            lisDataBeans = new ArrayList<>();
                            max_value = parser.nextText();
                        } else if ("MINVALUE".equals(parser.getName())) {
                            min_value = parser.nextText();
                        } else if ("TIME".equals(parser.getName())) {
                            // Each TIME starts a point carrying itemName as its English name, plus
                            // the current max and min values. For MAXVALUE 10 and MINVALUE 2,
                            // every later point records 10 and 2.
                            lisDataBean = new LisDataBean();
                            lisDataBean.setItemEnName(itemName);
                            lisDataBean.setMaxValue(max_value);
                            lisDataBean.setMinValue(min_value);
                            lisDataBean.setReportTime(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setResultValue(parser.nextText());
                        } else if ("TVALUE".equals(parser.getName())) {
                            if (lisDataBean != null)
                                lisDataBean.setTrueValue(parser.nextText());
                            // A point is listed only when its TVALUE arrives.
                            if (lisDataBeans != null) lisDataBeans.add(lisDataBean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return lisDataBeans;
    }

    public static List<MedicalFileBean> parseMedicalFiles(String xml) {
        // Lists medical files: root creates the list and each record starts a file. A file is
        // listed as soon as FILETITLE is read. Fields after FILETITLE still reach the same listed
        // object, but a record without FILETITLE is never listed. Without root the result is null,
        // and any failure returns the files listed so far.
        long temptime = System.currentTimeMillis();
        List<MedicalFileBean> list = null;
        MedicalFileBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            // root replaces the list, so a second root would drop the files listed
                            // before it.
                            list = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new MedicalFileBean();
                        } else if ("FILEDATE".equals(parser.getName())) {
                            if (bean != null) bean.setFileDate(parser.nextText());
                        } else if ("FILEHEADLINE".equals(parser.getName())) {
                            if (bean != null) bean.setFileHeadline(parser.nextText());
                        } else if ("FILEPATH".equals(parser.getName())) {
                            if (bean != null) bean.setFilePath(parser.nextText());
                        } else if ("FILESUFFIX".equals(parser.getName())) {
                            if (bean != null) bean.setFileSuffix(parser.nextText());
                        } else if ("FILEPATHTYPE".equals(parser.getName())) {
                            if (bean != null) bean.setFilePathType(parser.nextText());
                        } else if ("FILETITLE".equals(parser.getName())) {
                            if (bean != null) bean.setFileTitle(parser.nextText());
                            if (list != null) list.add(bean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("解析XML----getLisDataBean耗时：" + (System.currentTimeMillis() - temptime));
        return list;
    }

    public static String parseUrl(String response) {
        // Returns the text of the last URL element. If there is none, or parsing fails before one
        // is read, the response itself is returned unchanged. For <URL>abc</URL> the result is
        // abc.
        String xml = response;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("URL".equals(parser.getName())) {
                            xml = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    public static List<RecordPDFBean> parseRecordPdfs(String xml) {
        // Lists record PDF entries: root creates the list, record starts an entry, and MODIFYTIME
        // completes it, so an entry is listed only once its MODIFYTIME is read. Any failure
        // returns the entries listed so far, and without root the result is null.
        RecordPDFBean bean = null;
        List<RecordPDFBean> list = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            list = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new RecordPDFBean();
                        } else if ("GROUPID".equals(parser.getName())) {
                            if (bean != null) bean.setGroupId(parser.nextText());
                        } else if ("GROUPNAME".equals(parser.getName())) {
                            if (bean != null) bean.setGroupName(parser.nextText());
                        } else if ("RECORDID".equals(parser.getName())) {
                            if (bean != null) bean.setRecordId(parser.nextText());
                        } else if ("RECORDTOPIC".equals(parser.getName())) {
                            if (bean != null) bean.setRecordTitle(parser.nextText());
                        } else if ("CREATOR".equals(parser.getName())) {
                            if (bean != null) bean.setCreator(parser.nextText());
                        } else if ("CREATETIME".equals(parser.getName())) {
                            if (bean != null) bean.setCreatTime(parser.nextText());
                        } else if ("MODIFYTIME".equals(parser.getName())) {
                            if (bean != null) bean.setModifyTime(parser.nextText());
                            if (list != null) list.add(bean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String parseBingrenId(String response) {
        // Follows the same pattern as parseUrl, for the BINGRENID element: the last value found is
        // returned, or the input itself when none is found.
        String xml = response;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("BINGRENID".equals(parser.getName())) {
                            xml = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    public static List<NurseBean> parseNurseRecords(String xml) {
        // Lists nursing records: root creates the list, record starts one, and RECORDID completes
        // it. Field setters are not null-checked, so a field tag before any record throws. As with
        // any failure, the records listed so far are returned, or null without root.
        List<NurseBean> beans = null;
        NurseBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");// 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            beans = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new NurseBean();
                        } else if ("EMRNAME".equals(parser.getName())) {
                            bean.setTitle(parser.nextText());
                        } else if ("GROUPID".equals(parser.getName())) {
                            bean.setGroupId(parser.nextText());
                        } else if ("GROUPNAME".equals(parser.getName())) {
                            bean.setGroupName(parser.nextText());
                        } else if ("INPATIENTID".equals(parser.getName())) {
                            bean.setInpatientID(parser.nextText());
                        } else if ("OUT".equals(parser.getName())) {
                            bean.setOut(parser.nextText());
                        } else if ("RECORDID".equals(parser.getName())) {
                            bean.setRecordID(parser.nextText());
                            if (beans != null) beans.add(bean);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    public static List<CodeName> parseCodeNames(String xml) {
        // Reads code and name pairs, one per record element, appending each when its record
        // closes. The first bean is created up front, so CODE or NAME tags never hit null. Any
        // failure returns the pairs listed so far, and a null input ends in an empty list.
        List<CodeName> codeNames = new ArrayList<>();
        CodeName codeName = new CodeName();
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            codeName = new CodeName();
                        } else if ("CODE".equals(parser.getName())) {
                            codeName.setCode(parser.nextText());
                        } else if ("NAME".equals(parser.getName())) {
                            codeName.setName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // The pair is appended at record close without clearing the reference.
                            // A CODE or NAME after that close, but before the next record start,
                            // would change the listed pair.
                            codeNames.add(codeName);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeNames;
    }

    public static List<DepartmentInfo> parseDepartments(String xml) {
        // This overload takes only the XML and reads department code and name pairs per record
        // element into DepartmentInfo. The two-argument version builds PatientDepartmentBean
        // entries from dept elements instead.
        List<DepartmentInfo> departmentInfos = new ArrayList<>();
        DepartmentInfo departmentInfo = new DepartmentInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            departmentInfo = new DepartmentInfo();
                        } else if ("DEPTCODE".equals(parser.getName())) {
                            departmentInfo.setDeptCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            departmentInfo.setDeptName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Departments are appended at record close, and only the next record
                            // start replaces the bean.
                            departmentInfos.add(departmentInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return departmentInfos;
    }

    public static List<NonDrugInfo> parseNonDrugInfos(String xml) {
        // Reads non-drug catalog items, one per record element, appending each at record close.
        // Every value, prices and flags included, is copied as raw text. Any failure returns the
        // items listed so far.
        List<NonDrugInfo> nonDrugInfos = new ArrayList<>();
        NonDrugInfo nonDrugInfo = new NonDrugInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            nonDrugInfo = new NonDrugInfo();
                        } else if ("ITEM_CLASS".equals(parser.getName())) {
                            nonDrugInfo.setItemCategory(parser.nextText());
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            nonDrugInfo.setItemCode(parser.nextText());
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            nonDrugInfo.setItemName(parser.nextText());
                        } else if ("SPELL_CODE".equals(parser.getName())) {
                            nonDrugInfo.setPinYinCode(parser.nextText());
                        } else if ("WB_CODE".equals(parser.getName())) {
                            nonDrugInfo.setWuBiCode(parser.nextText());
                        } else if ("INPUT_CODE".equals(parser.getName())) {
                            nonDrugInfo.setCustomCode(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            nonDrugInfo.setFeeCode(parser.nextText());
                        } else if ("UNIT_PRICE".equals(parser.getName())) {
                            nonDrugInfo.setPrice(parser.nextText());
                        } else if ("STOCK_UNIT".equals(parser.getName())) {
                            nonDrugInfo.setUnit(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            nonDrugInfo.setSelfPayFlag(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            nonDrugInfo.setInsuranceLevel(parser.nextText());
                        } else if ("EXEDEPT_CODE".equals(parser.getName())) {
                            nonDrugInfo.setExecuteCode(parser.nextText());
                        } else if ("CONFIRM_FLAG".equals(parser.getName())) {
                            nonDrugInfo.setConfirmFlag(parser.nextText());
                        } else if ("UNITFLAG".equals(parser.getName())) {
                            nonDrugInfo.setIsSet(parser.nextText());
                        } else if ("DEFAULT_SAMPLE".equals(parser.getName())) {
                            nonDrugInfo.setDefaultSample(parser.nextText());
                        } else if ("MTTYPECODE".equals(parser.getName())) {
                            nonDrugInfo.setAppointmentCode(parser.nextText());
                        } else if ("MTTYPENAME".equals(parser.getName())) {
                            nonDrugInfo.setAppointmentName(parser.nextText());
                        } else if ("APPLICABILITYAREA".equals(parser.getName())) {
                            nonDrugInfo.setScopeOfUse(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            nonDrugInfos.add(nonDrugInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nonDrugInfos;
    }

    public static List<SurgicalDiagnosis> parseSurgicalDiagnoses(String xmlStr) {
        // Reads diagnosis dictionary rows, one per record element. END_TAG is listed before
        // START_TAG, but case order in a switch does not matter: each event runs only its own
        // case. Any failure returns the rows listed so far.
        List<SurgicalDiagnosis> surgicalDiagnoses = new ArrayList<>();
        SurgicalDiagnosis surgicalDiagnosis = new SurgicalDiagnosis();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnoses.add(surgicalDiagnosis);
                        }

                        break;

                    case XmlPullParser.START_TAG:

                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnosis = new SurgicalDiagnosis();
                        } else if ("SEQUENCE_NO".equals(pullParser.getName())) {
                            surgicalDiagnosis.setSequenceNo(pullParser.nextText());
                        } else if ("ICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdCode(pullParser.nextText());
                        } else if ("SICD".equals(pullParser.getName())) {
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
                            // ICD_NAMEA and ICD_NAMEB go to the second and third ICD name fields.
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

                    // Text and all other events fall to default and are skipped.
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surgicalDiagnoses;
    }

    public static List<OperatorBaseInfo> parseOperatorInfos(String xmlStr) {
        // Reads operator rows per record element, covering code, name, department, station and
        // valid state, and appends each at record close. Any failure returns the rows listed so
        // far.
        List<OperatorBaseInfo> operatorBaseInfos = new ArrayList<>();
        OperatorBaseInfo operatorBaseInfo = new OperatorBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();

        try {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_TAG:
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

    public static List<SurgeryBaseInfo> parseSurgeryInfos(String xmlStr) {
        // Reads surgery dictionary rows per record element, appending each at record close. Any
        // failure returns the rows listed so far.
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
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfo = new SurgeryBaseInfo();
                        } else if ("CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setCode(pullParser.nextText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            surgeryBaseInfo.setName(pullParser.nextText());
                        } else if ("INPUT_CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setInputCode(pullParser.nextText());
                        } else if ("MARK".equals(pullParser.getName())) {
                            // MARK is stored as the surgery level, and VALID_STATE as the valid
                            // flag.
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

    public static List<DrugState> parseDrugStates(String xmlStr) {
        // Reads drug catalog rows per record element, keeping prices, units, doses and flags as
        // raw text. Each row is appended at record close, and any failure returns the rows listed
        // so far.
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

    public static List<OutpatientBaseInfo> parseOutpatientInfos(String xmlStr) {
        // Reads outpatient visit rows per record element, appending each at record close. CARDNO
        // is stored as the outpatient record number and PATIENTTYPT as the patient type, so these
        // tags must match those exact spellings.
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

    public static List<FrequencyMedication> parseFrequencyMedications(String xmlStr) {
        // Reads dosing frequency rows per record element, including usage code and name, sort id
        // and operator data. Each row is appended at record close, and any failure returns the
        // rows listed so far.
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

    public static List<Anesthesia> parseAnesthesias(String xmlStr) {
        // Reads anesthesia method rows of code, name and valid state per record element, with the
        // same record pattern as the other dictionary parsers.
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

    public static String parseDiagnosisName(String xmlStr) {
        // Returns the text of the first DIAGNAME element and stops reading at once. The empty
        // string comes back when there is none, or when parsing fails before one is found.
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
                            diagnosisName = pullParser.nextText();
                            // Returning from inside the loop skips the rest of the document.
                            return diagnosisName;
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

        return diagnosisName;
    }
}
