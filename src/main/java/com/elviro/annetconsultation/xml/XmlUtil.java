package com.elviro.annetconsultation.xml;

import android.util.Xml;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static pull-parser helpers that turn XML responses into beans. Tag names are matched exactly and
 * case-sensitively, and unknown tags are skipped. The methods differ on bad input: some throw,
 * some return an empty list, some return null, and one returns whatever was collected before the
 * error.
 */
public class XmlUtil {

    private static String TAG = "XmlUtil";

    /**
     * 获取微信支付信息实体类
     *
     * @param is 流
     * @return 微信支付信息实体类
     * @throws XmlPullParserException 解析xml异常
     */
    public static WechatPayBean parseWechatPay(InputStream is)
	    throws XmlPullParserException {
	// Tags missing from the response leave the matching fields at the bean's defaults. A repeated
	// tag overwrites the earlier value.
	WechatPayBean appInfo = new WechatPayBean();
	XmlPullParser pullParser = Xml.newPullParser();
	pullParser.setInput(is, "UTF-8");
	int event = pullParser.getEventType();

	while (event != XmlPullParser.END_DOCUMENT) {
	    switch (event) {
	        case XmlPullParser.START_TAG:
        		// 返回码只读取，不保存
        		if ("return_code".equals(pullParser.getName())) {
        		    // nextText() leaves the parser on this element's END_TAG, so the loop's next()
        		    // moves past it. getName() still returns "return_code" there, so none of the
        		    // checks below can match on the same event.
        		    pullParser.nextText();
        		}
        
        		if ("appid".equals(pullParser.getName())) {
        		    appInfo.setAppid(pullParser.nextText());
        		}

        		if ("timestamp".equals(pullParser.getName())) {
        		    appInfo.setTimestamp(pullParser.nextText());
        		}

        		// The "package" value is stored through setPackagee, as the bean names it.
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
	    event = pullParser.next();
	}
	return appInfo;

    }


    /**
     * 解析微信销售单号
     * @param is
     * @return
     * @throws XmlPullParserException
     */
    public static WechatQROrder parseWechatQrOrder(InputStream is)
            throws XmlPullParserException {
        // Only return_code, code_url and out_trade_no are read. All other tags are passed over.
        WechatQROrder wechatQROrder = new WechatQROrder();
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(is, "UTF-8");
        int event = pullParser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
            		// 外部返回值的校验
            		if ("return_code".equals(pullParser.getName())) {
            		    String text = pullParser.nextText();
            		    // return_code is stored only when it equals "SUCCESS". Any other value
            		    // leaves the bean's field at its default, so callers can tell success from
            		    // failure by that field alone.
            		    if ("SUCCESS".equals(text)) {
            		        wechatQROrder.setReturn_code(text);
            		    }
            		}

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
        List<PatientDepartmentBean> patientDepartmentBeanList = new ArrayList<>();

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // Empty input returns the empty list rather than null.
            if (StringUtil.isEmpty(response))
                return patientDepartmentBeanList;
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return patientDepartmentBeanList;
        }

        // The event starts at 0 only so the variable is assigned before the try. getEventType()
        // replaces it at once.
        int event = 0;
        try {
            event = pullParser.getEventType();
            PatientDepartmentBean currentBean = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("dept".equals(pullParser.getName())) {
                            currentBean = new PatientDepartmentBean();
                            currentBean.setDepCode(pullParser.getAttributeValue(null, "code"));
                        } else if ("DeptName".equals(pullParser.getName())) {
                            // next() steps onto the event right after the start tag, normally the
                            // text, and getText() reads it. The field's own END_TAG is then
                            // skipped by the loop's next(). This is harmless because only "dept"
                            // end tags are acted on.
                            event = pullParser.next();
                            currentBean.setDepartmentName(pullParser.getText());
                        } else if ("PatientNum".equals(pullParser.getName())) {
                            event = pullParser.next();
                            // Counts are converted with StringUtil.toInt from the text right after
                            // the start tag.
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
                        if (pullParser.getName().equals("dept")) {
                            // A department is flagged current only when patientDepCode is
                            // non-empty and equals its code attribute. The flag is set to "1" and
                            // never cleared.
                            if (!StringUtil.isEmpty(patientDepCode) && patientDepCode.equals(currentBean.getDepCode())) {
                                currentBean.setIsCurrentDepartment("1");
                            }
                            // A department joins the list only at its closing tag, so one cut off
                            // mid-element is not added.
                            patientDepartmentBeanList.add(currentBean);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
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
            // Same event pattern as the department list: each field reads the event right after
            // its start tag, and a bean is added only when "operation" closes.
            event = pullParser.getEventType();
            PatientOperationOrderBean currentBean = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("operation".equals(pullParser.getName())) {
                            // A new operation bean starts at each "operation" start tag. Fields
                            // after it write into that bean until the next one opens.
                            currentBean = new PatientOperationOrderBean();
                        } else if ("OPERATIONDATE".equals(pullParser.getName())) {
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
        XmlPullParser pullParser = Xml.newPullParser();
        List<PatientBean> patientBeans = null;
        PatientBean patientBean = null;
        String tagName = null;
        try {
            // getBytes() encodes with the platform default charset. On Android this is UTF-8,
            // which matches the encoding declared to the parser.
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
	                    break;
                    case XmlPullParser.START_TAG:
	                    tagName = pullParser.getName();
		                // 1全部， 2关注 ， 4标记
	                    if (1 == type) {
		                    // The element that opens a record depends on type: "patient" for 1,
		                    // "Attention" for 2, "Marked" for 4. Any other type opens no record,
		                    // so the result is an empty list when root is present and null
		                    // otherwise.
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
		                // The list exists only once a root start tag is seen. Without one, records
		                // are parsed but dropped and the method returns null.
		                if ("root".equals(tagName)) {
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
			                // Every "床" character is removed from the bed number, not just a
			                // trailing one. For example, "12床" becomes "12".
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
                            // "MARKED" is a field inside a record and "Marked" is the type-4
                            // container tag. Matching is case-sensitive, so the two never collide.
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
                        if (1 == type) {
                            if ("patient".equals(tagName)) {
                                if (null != patientBeans) {
                                    patientBeans.add(patientBean);
                                }
                                // Clearing the bean after each record means field tags between
                                // records are ignored by the null checks.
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
            LogUtil.error(e);
            patientBeans = null;
        } catch (IOException e) {
            LogUtil.error(e);
            patientBeans = null;
        }
        return patientBeans;
    }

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
                        // "record" and "root" are checked with separate ifs, so a single start tag
                        // can only be one of them. A record opens a bean whether or not root has
                        // been seen.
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
                                String text = pullParser.nextText();
                                // The BUSINESSTYPE code maps to the opposite patient state: "1"
                                // gives state "2" and "2" gives state "1". Other values leave the
                                // state untouched, while the treat type always gets the raw text.
                                if ("1".equals(text)) {
                                    patientBean.setPatientState("2");
                                } else if ("2".equals(text)) {
                                    patientBean.setPatientState("1");
                                }
                                patientBean.setTreatType(text);

                            }
                        } else if ("BUSINESSNO".equals(tagName)) {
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
            LogUtil.error(e);
            patientBeans = null;
        } catch (IOException e) {
            // As in the list parser above, an error returns null rather than the partial records.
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
        // The list is created up front. A document with no response elements therefore yields an
        // empty list, while a parse error yields null.
        List<DoctorAdviceBean> doctorAdviceBeans = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        DoctorAdviceBean doctorAdviceBean = null;
        try {
            parser.setInput(new ByteArrayInputStream(XMLstring.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            // Timing covers only the event loop, not parser setup. It is logged only when parsing
            // finishes without an exception.
            long startTime = System.currentTimeMillis();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        // Each response element is one advice. Field tags write into the bean
                        // opened by the most recent response start tag.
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
                        if ("response".equals(parser.getName())) {
                            // The bean is added on the closing response tag, then cleared so the
                            // next response starts fresh.
                            doctorAdviceBeans.add(doctorAdviceBean);
                            doctorAdviceBean = null;
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                eventType = parser.next();
            }
            long endTime = System.currentTimeMillis();
            String jiexiTime = "" + (endTime - startTime);
            LogUtil.debug("解析XML" +
                    "----parseXML2DoctorAdviceBean耗时：" + jiexiTime);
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
		// Empty documents give an empty list. Errors give null, as in the advice parser above.
		List<AdviceAllBean> doctorAdviceBeans = new ArrayList<>();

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
						// Each response element is one advice entry, added to the list when it
						// closes.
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
							// The state is copied into a new String like the fields around it, so
							// the stored value does not share the parser's returned string.
							adviceAllBean.setState(new String(parser.nextText()));
						}else if("SCHEDULETIME".equals(startTag)){
							// 时间排班
							adviceAllBean.setScheduleTime(new String(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						if ("response".equals(parser.getName())) {
							doctorAdviceBeans.add(adviceAllBean);
							adviceAllBean = null;
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			doctorAdviceBeans = null;
		} catch (IOException e) {
			doctorAdviceBeans = null;
		}
	return doctorAdviceBeans;
	}
}
