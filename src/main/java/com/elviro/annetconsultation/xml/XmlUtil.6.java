package com.elviro.annetconsultation.xml;

import android.util.Xml;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushPatientBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// XML builders and parsers for push messages, PC authorization, doctors, anesthesia lists and department lists.
public class XmlUtil {
	private static String TAG = "XmlUtil";

	/**
	 * 将pushserver推送的数据拆分为PushBaseBean列表
	 */
	public static List<PushBaseBean> buildPushBeans(AnnetPushBean bean, String pushMsgTime){
		// Null only for a null bean. A missing hospital or an empty patient list yields an empty
		// list.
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
					// Patients without a name or bed number are skipped entirely. An empty
					// patientSno is still accepted.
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
							// One item per critical value, with pushType "0" and marked unread.
							// The envelope's type, count and index are copied into it unchanged.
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
							pb.setPushMsgTime(pushMsgTime);
							// The map's entries become the JSON description stored on the item.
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
							// One item per insurance entry, with pushType "1". For each patient
							// these come after all of that patient's critical values.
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
		// The authorization request always goes out as a single part, with Count 1 and Index 0.
		Integer count = 1;
		Integer index = 0;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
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
			// The salesperson section is always sent empty. parsePCAuthorize reads these tags back
			// into the salesman fields.
			sb.append("<Name></Name>");
			sb.append("<TelNo></TelNo>");
		sb.append("</SalesPerInfo>");
		sb.append("</AnnetPush>");
		// Removes every CRLF pair, including any inside field values, then trims the whole
		// request. A lone LF is kept.
		String returnString = sb.toString().replace("\r\n", "").trim();
		return returnString;
	}

	/** 转义XML特殊字符，null 仍输出为 "null" **/
	private static String escapeXml(Object value){
		// The ampersand must be replaced first; otherwise the "&lt;" produced for "<" would turn
		// into "&amp;lt;". Single quotes are left as they are, because every attribute here is
		// written in double quotes.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**-----------------------------------解析PCS的授权外网返回的xml-----------------------*/
	public static PCAuthorizeBean parsePCAuthorize(String xml)  throws XmlPullParserException {

		// Only CRLF pairs are removed, including inside values. A null xml throws here.
		xml = xml.replace("\r\n","");
		PCAuthorizeBean bean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// getBytes() uses the platform charset, which is UTF-8 on Android and matches the
			// encoding given to setInput.
			InputStream in = new ByteArrayInputStream(xml.getBytes());
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e1) {
			throw e1;
		}

		int eventType;
		try {
			eventType = parser.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Zero is XmlPullParser.START_DOCUMENT, so after a failure here the loop starts as if
			// at the beginning of the document.
			eventType = 0;
		}
		// Name and TelNo fill the applicant fields only between the ApplicantInfo and SalesPerInfo
		// start tags. Anywhere else they fill the salesman fields.
		boolean isInApplicantInfo = false;
		try {
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG: // 开始元素事件
						String name = parser.getName();
						if ("AnnetPush".equals(name)) {
							bean = new PCAuthorizeBean();
							String type = parser.getAttributeValue(null,"Type");
							bean.setType(type);
						} else if ("RequestID".equals(name)) {
							// This next() consumes the text event, so the loop's own next() moves
							// past it. Every field tag needs an AnnetPush start tag to have
							// created the bean first.
							parser.next();
							String requestID = parser.getText();
							bean.setRequestID(requestID);
						} else if ("RespondID".equals(name)) {
							parser.next();
							// For an empty element, the event after the start tag is END_TAG, and
							// its getText() is null. RespondID stores "" in that case, while the
							// other fields keep the null.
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
		// Null when the document has no AnnetPush element.
		return bean;
	}

	/** 解析医生信息 **/
	public static DoctorBean parseDoctor(String xmlString) {
		// xmlString must not be null. An empty string returns null.
		xmlString = xmlString.replace("\r\n","");
		XmlPullParser parser = Xml.newPullParser();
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
			// Tags are matched by name alone at any depth, so a repeated tag overwrites the
			// earlier value.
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
			// Any parse error discards the whole result.
			return null;
		}
		// Returned even when no known tag was found, with all fields unset.
		return bean;
	}

	/** 解析麻醉病人列表 **/
	public static List<AnesthesiaPatientBean> parseAnesthesiaList(String xmlString) {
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
						// Each anescarelist start tag begins a new patient, which is added to the
						// list at its end tag.
						if ("anescarelist".equals(parser.getName())) {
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
		// Logs the elapsed parse time in milliseconds.
		LogUtil.log("解析parseXML2ASBeansXML数据"+time);
		return asBeans;
	}

	/**解析单个麻醉患者信息**/
	public static AnesthesiaPatientBean parseAnesthesiaPatient(String xmlString) {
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
						// If the document holds several anescareinfo elements, only the last one
						// is returned. Returns null when there is none.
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
		time = System.currentTimeMillis() - time;
		LogUtil.log("解析parseXML2ASBeansXML数据"+time);
		return asBean;
	}

	/*-----------------解析EMR返回的病历---------------------*/
	public static String parseEmrContent(String xmlString,XmlPullParser parser){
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
			// "" means a parsed document without EMRCONTENT, while null means empty input or a
			// parse failure. An empty EMRCONTENT also yields null, and a later EMRCONTENT replaces
			// an earlier one.
			content = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("EMRCONTENT".equals(parser.getName())) {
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
						// The loop begins on START_DOCUMENT, so this replaces the list created
						// above before anything has been added.
						deptSectionBeanList=new ArrayList<>();
						break;

					case XmlPullParser.START_TAG:
						if("Section".equals(parser.getName())){
							deptSectionBean=new DeptListBean();
							deptSectionBean.setSectionName(parser.getAttributeValue(null, "sectionName"));
							deptNames=new ArrayList<>();
						}else if("department".equals(parser.getName())){
							String deptName=parser.getAttributeValue(null, "deptName");
							// A department that comes before any Section, or that has no deptName,
							// is skipped.
							if(deptNames!=null && !StringUtil.isEmpty(deptName)){
								deptNames.add(deptName);
							}
						}
						break;

					case XmlPullParser.END_TAG:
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
			// Unlike the other parsers, a failure here returns the sections completed so far. A
			// null xml gives an empty list.
			e.printStackTrace();
		}
		return deptSectionBeanList;
	}
}
