/*
 * Runs each XmlUtil parser over small inline XML samples and checks how elements map onto bean
 * getters. Repeated elements such as response, record or patient become one list item each, in
 * order, and some parsers drop blocks that lack a key field. Some parsers derive values rather
 * than copying text: a stripped bed suffix, a state code, a current-department flag, or push type
 * codes. Lab parsers fill existing group objects in place, and the authorize bean is checked by
 * serializing and reparsing it. The pay parsers read from a byte stream rather than a String.
 */
package com.elviro.annetconsultation.xml;

import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.WechatPayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** XmlUtil's parsers on small samples of each reply family. */
@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {

    @Test
    public void prescriptionsAndOrders() {
        // Each response element becomes one Prescription, including the second one that carries
        // only NAME, so missing tags do not drop a block.
        List<Prescription> p = XmlUtil.parsePrescriptions("<root><response><NAME>张三</NAME><ITEM_NAME>阿莫西林</ITEM_NAME>"
                + "<AGENT_IDNO>A1</AGENT_IDNO></response><response><NAME>李四</NAME></response></root>");
        assertEquals(2, p.size());
        assertEquals("阿莫西林", p.get(0).getItem_name());
        assertEquals("A1", p.get(0).getAgent_idno());
        assertEquals("李四", p.get(1).getName());
        List<DoctorAdviceBean> advices = XmlUtil.parseDoctorAdvices("<root><response><FORDERID>O1</FORDERID>"
                + "<FDRUG_NAME>阿司匹林</FDRUG_NAME><FONCE_DOSE>100mg</FONCE_DOSE></response></root>");
        assertEquals("O1", advices.get(0).getForderid());
        assertEquals("阿司匹林", advices.get(0).getFdrug_name());
        // parseAdviceAll exposes the same FDRUG_NAME tag through getAdviceName.
        assertEquals("阿司匹林", XmlUtil.parseAdviceAll("<root><response><FDRUG_NAME>阿司匹林</FDRUG_NAME>"
                + "<FORDER_STAT>1</FORDER_STAT></response></root>").get(0).getAdviceName());
    }

    @Test
    public void labDataAndTrends() {
        // A bare ampersand fails the first pass; the cleaned retry reads both records once.
        List<LisDataBean> lis = XmlUtil.parseLisData("<root><response><FLABID>L1</FLABID><FLAB_NAME>血常规</FLAB_NAME>"
                + "<FRESULT_VALUE>5.2</FRESULT_VALUE></response><response><FLABID>L2</FLABID>"
                + "<FLAB_NAME>肝功能 & 肾功能</FLAB_NAME></response></root>");
        assertEquals(2, lis.size());
        assertEquals("5.2", lis.get(0).getTrueValue());
        assertEquals("肝功能 & 肾功能", lis.get(1).getExamineName());
        // Entries are grouped under LABNAME; each TIME inside one record starts a new entry that
        // takes the HIGH and LOW following it, so two TIME tags give a group of two, with HIGH 2
        // read as exceptionUp and LOW 1 as exceptionDown.
        LinkedHashMap<String, List<LisTimeBean>> times = XmlUtil.parseLisTimeMap("<root><record><LABNAME>血常规</LABNAME>"
                + "<TIME>2026-12-01</TIME><HIGH>2</HIGH><LOW>1</LOW><TIME>2026-12-05</TIME><HIGH>0</HIGH><LOW>0</LOW></record></root>");
        List<LisTimeBean> group = times.get("血常规");
        assertEquals(2, group.size());
        assertEquals(2, group.get(0).getExceptionUp());
        assertEquals(1, group.get(0).getExceptionDown());
        // The items are attached in place to the group entry whose time equals TIME, which is the
        // second entry. That entry also gives each item its data type, the lab name of the group.
        XmlUtil.parseLisDataItems("<root><TIME>2026-12-05</TIME><CNNAME>白细胞</CNNAME><ENNAME>WBC</ENNAME><VALUE>11.2</VALUE>"
                + "<UNIT>10^9/L</UNIT><REF>4-10</REF><EXCE>1</EXCE></root>", group);
        LisDataBean item = group.get(1).getBeans().get(0);
        assertEquals("WBC", item.getItemEnName());
        assertEquals("血常规", item.getDataType());
        // Entries with no matching TIME keep a null bean list rather than an empty one.
        assertNull(group.get(0).getBeans());
        // Each TIME starts a new trend point, and the single MAXVALUE and MINVALUE are copied onto
        // every point, so the second point still reports max "10". TVALUE becomes the true value.
        List<LisDataBean> trend = XmlUtil.parseLisTrendData("<root><MAXVALUE>10</MAXVALUE><MINVALUE>4</MINVALUE>"
                + "<TIME>12-01</TIME><VALUE>8</VALUE><TVALUE>8.0</TVALUE><TIME>12-05</TIME><VALUE>11</VALUE><TVALUE>11.2</TVALUE></root>", "WBC");
        assertEquals(2, trend.size());
        assertEquals("10", trend.get(1).getMaxValue());
        assertEquals("11.2", trend.get(1).getTrueValue());
    }

    @Test
    public void pacs() {
        // The second response has no FEXAMID and yields no summary, so only one is returned.
        List<PacsSummaryBean> s = XmlUtil.parsePacsSummaries("<root><response><FEXAMID>E1</FEXAMID><FEXAM_PART>胸部</FEXAM_PART>"
                + "<FEXAM_REPORTOR>王医生</FEXAM_REPORTOR></response><response><FSTATUS>1</FSTATUS></response></root>");
        assertEquals(1, s.size());
        assertEquals("胸部", s.get(0).getExamPart());
        assertEquals("王医生", s.get(0).getExamReportor());
        List<PACSDetailedBean> d = XmlUtil.parsePacsDetailed("<root><response><FEXAMID>E1</FEXAMID><NAME>张三</NAME>"
                + "<FIMAGE_DESC>未见异常</FIMAGE_DESC></response></root>");
        assertEquals("张三", d.get(0).getNAME());
        assertEquals("未见异常", d.get(0).getFIMAGE_DESC());
        // This parser reads an ImageParam root directly and returns a single bean, not a list.
        assertEquals("CT", XmlUtil.parseDicomViewAroundParam("<ImageParam><PatientSex>M</PatientSex><Modality>CT</Modality>"
                + "<Rows>512</Rows></ImageParam>").getModality());
    }

    @Test
    public void emr() {
        // The second block, which holds only FPULSE, yields no EmrBean, so the list has one entry.
        List<EmrBean> emr = XmlUtil.parseEmrBeans("<root><response><CDATYPE>1</CDATYPE><FCHIEF_COMPLAINT>胸痛</FCHIEF_COMPLAINT>"
                + "</response><response><FPULSE>80</FPULSE></response></root>");
        assertEquals(1, emr.size());
        assertEquals("胸痛", emr.get(0).getFchief_complaint());
        assertEquals("病程记录", XmlUtil.parseEmrText("<root><EMRCONTENT>病程记录</EMRCONTENT></root>"));
        // Only the first record, the one with an EMRID, is checked here.
        assertEquals("入院记录", XmlUtil.parseEmrListBeans("<root><record><EMRID>M1</EMRID><EMRNAME>入院记录</EMRNAME></record>"
                + "<record><EMRNAME>无编号</EMRNAME></record></root>").get(0).getEMRNAME());
    }

    @Test
    public void patientsAndDepartments() {
        // With type 1 only patient elements are read; the Attention element is skipped, and the
        // bed number "12床" comes back as "12".
        List<PatientBean> all = XmlUtil.parsePatientsByType("<root><patient><NAME>张三</NAME><BEDNO>12床</BEDNO>"
                + "<TREATTYPE>1</TREATTYPE></patient><Attention><NAME>李四</NAME></Attention></root>", 1);
        assertEquals(1, all.size());
        assertEquals("12", all.get(0).getBedNo());
        // Type 4 reads Marked elements and sets the marked field to "1" on each patient.
        List<PatientBean> marked = XmlUtil.parsePatientsByType("<root><Marked><NAME>王五</NAME></Marked></root>", 4);
        assertEquals("1", marked.get(0).getMarked());
        // BUSINESSTYPE 1 is turned into patient state "2", and BUSINESSNO becomes the patient
        // serial number.
        PatientBean record = XmlUtil.parsePatientRecords("<root><record><NAME>赵六</NAME><BUSINESSTYPE>1</BUSINESSTYPE>"
                + "<BUSINESSNO>Z1</BUSINESSNO><DEPTCODE>0101</DEPTCODE></record></root>").get(0);
        assertEquals("2", record.getPatientState());
        assertEquals("Z1", record.getPatientSno());
        assertEquals("张三", XmlUtil.parsePatient("<root><NAME>张三</NAME><DEPTNO>0101</DEPTNO></root>").getPatientName());
        assertEquals("男", XmlUtil.parsePatientInfo("<root><response><NAME>张三</NAME><SEX>男</SEX></response></root>").getSex());
        // Each dept code attribute is compared with the second argument. The matching department
        // gets "1" as its current-department value, others keep null, and PatientNum is parsed to
        // the int 30.
        List<PatientDepartmentBean> depts = XmlUtil.parseDepartments("<root><dept code=\"01\"><DeptName>心内科</DeptName>"
                + "<PatientNum>30</PatientNum></dept><dept code=\"02\"><DeptName>放射科</DeptName></dept></root>", "02");
        assertEquals(30, depts.get(0).getPatientNum());
        assertNull(depts.get(0).getIsCurrentDepartment());
        assertEquals("1", depts.get(1).getIsCurrentDepartment());
        // Section names and department names come from attributes, and each Section collects its
        // nested department elements.
        List<DeptListBean> sections = XmlUtil.parseDeptList("<root><Section sectionName=\"内科\"><department deptName=\"心内科\"/>"
                + "<department deptName=\"呼吸科\"/></Section></root>");
        assertEquals("内科", sections.get(0).getSectionName());
        assertEquals(2, sections.get(0).getDeptList().size());
        assertEquals("主任医师", XmlUtil.parseDoctor("<Doctor><Name>张医生</Name><Role>主任医师</Role></Doctor>").getRole());
    }

    @Test
    public void recordsInCompactXml() {
        // The item name attribute decides whether a block fills the study or the attachment bean.
        // The attachment's subitem elements become its sub-attachment list in document order.
        String record = "<record><id>%s</id><name>张三</name><item name=\"study\"><recordid>R1</recordid><itemname>CT</itemname>"
                + "<FEXAMID>E1</FEXAMID></item><item name=\"attachment\"><recordid>R9</recordid><itemname>照片</itemname>"
                + "<subitem><path>/a.jpg</path></subitem><subitem><path>/b.jpg</path></subitem></item></record>";
        // Both records share one line after the leading CRLF, so the parser must split them
        // without relying on line breaks; String.format gives each record its own id.
        List<URecord> records = XmlUtil.parseRecords("<root>\r\n" + String.format(record, "1") + String.format(record, "2") + "</root>");
        assertEquals(2, records.size());
        assertEquals("2", records.get(1).getId());
        assertEquals("R1", records.get(0).getuStudy().getRecordid());
        assertEquals("E1", records.get(0).getuStudy().getFEXAMID());
        assertEquals("R9", records.get(0).getUattachment().getRecordid());
        assertEquals("照片", records.get(0).getUattachment().getItemname());
        assertEquals("/b.jpg", records.get(1).getUattachment().getUsubattachments().get(1).getPath());
    }

    @Test
    public void pushAndAuthorizeMessages() throws Exception {
        AnnetPushBean push = XmlUtil.parsePushMessage("<AnnetPush Type=\"1\" Count=\"1\" Index=\"0\"><Hospital CODE=\"H1\">"
                + "<Patient Sno=\"S1\"><Name>张三</Name><BedNo>12</BedNo><CriticalValues Title=\"血钾\" Time=\"10:00\">"
                + "<Node k=\"K\">6.5</Node></CriticalValues><MedicalInsurance Title=\"超限\" Time=\"11:00\"><Node k=\"药品\">X</Node>"
                + "</MedicalInsurance></Patient></Hospital></AnnetPush>");
        // One patient holding two titled blocks yields two beans: CriticalValues maps to push type
        // "0" and MedicalInsurance to "1". Each bean carries the hospital CODE, and each Node's k
        // attribute becomes a JSON key with the node text as its value.
        List<PushBaseBean> items = XmlUtil.buildPushBeans(push, "t");
        assertEquals(2, items.size());
        assertEquals("0", items.get(0).getPushType());
        assertEquals("{\"K\":\"6.5\"}", items.get(0).getDescJson());
        assertEquals("1", items.get(1).getPushType());
        assertEquals("H1", items.get(1).getHospitalCode());
        PCAuthorizeBean request = new PCAuthorizeBean();
        request.setType("8");
        request.setRequestID("Q1");
        request.setName("张三 & 李四");
        request.setHospital("第一医院");
        // The name holds a bare ampersand, so it only survives the round trip if toAuthorizeXml
        // escapes it; the salesman name was never set and must come back null.
        PCAuthorizeBean back = XmlUtil.parsePCAuthorize(XmlUtil.toAuthorizeXml(request));
        assertEquals("8", back.getType());
        assertEquals("Q1", back.getRequestID());
        assertEquals("张三 & 李四", back.getName());
        assertEquals("第一医院", back.getHospital());
        assertNull(back.getSalesmanName());
    }

    @Test
    public void anesthesia() {
        List<AnesthesiaPatientBean> list = XmlUtil.parseAnesthesiaList("<root><anescarelist><OPERATIONID>P1</OPERATIONID>"
                + "<PATIENTNAME>张三</PATIENTNAME><ANESTHESIAMETHOD>全麻</ANESTHESIAMETHOD></anescarelist></root>");
        // ANESTHESIAMETHOD is exposed as the anesthesia method on each list item.
        assertEquals("全麻", list.get(0).getAsMethod());
        AnesthesiaPatientBean info = XmlUtil.parseAnesthesiaPatient("<root><anescareinfo><OPERATIONID>P1</OPERATIONID>"
                + "<INROOMTIME>08:00</INROOMTIME><RETURNWARDTIME>12:00</RETURNWARDTIME></anescareinfo></root>");
        assertEquals("08:00", info.getInRoomTime());
        // RETURNWARDTIME is what fills the out-of-department time.
        assertEquals("12:00", info.getOutOpDeptTime());
        assertEquals("阑尾切除术", XmlUtil.parseOperationOrders("<root><operation><OPERATIONNAME>阑尾切除术</OPERATIONNAME>"
                + "</operation></root>", "S1").get(0).getOperationName());
    }

    @Test
    public void nurseRecordsAndPdfs() {
        List<NurseBean> nurse = XmlUtil.parseNurseRecords("<root><record><EMRNAME>护理记录</EMRNAME><INPATIENTID>I1</INPATIENTID>"
                + "<RECORDID>N1</RECORDID></record></root>");
        // EMRNAME becomes the nurse record title, and RECORDID its record id.
        assertEquals("护理记录", nurse.get(0).getTitle());
        assertEquals("N1", nurse.get(0).getRecordID());
        List<RecordPDFBean> pdfs = XmlUtil.parseRecordPdfs("<root><record><RECORDID>D1</RECORDID><RECORDTOPIC>出院小结</RECORDTOPIC>"
                + "<CREATETIME>2026-12-01</CREATETIME><MODIFYTIME>2026-12-02</MODIFYTIME></record></root>");
        // RECORDTOPIC maps to the PDF record title, and CREATETIME to the creation time.
        assertEquals("出院小结", pdfs.get(0).getRecordTitle());
        assertEquals("2026-12-01", pdfs.get(0).getCreatTime());
        List<MedicalFileBean> files = XmlUtil.parseMedicalFiles("<root><record><FILEPATH>/f/a.pdf</FILEPATH>"
                + "<FILEPATHTYPE>2</FILEPATHTYPE><FILETITLE>麻醉记录单</FILETITLE></record></root>");
        assertEquals("/f/a.pdf", files.get(0).getFilePath());
        // parseUrl and parseBingrenId each return the text of a single tag under the root.
        assertEquals("http://x/a.pdf", XmlUtil.parseUrl("<root><URL>http://x/a.pdf</URL></root>"));
        assertEquals("B1", XmlUtil.parseBingrenId("<root><BINGRENID>B1</BINGRENID></root>"));
    }

    @Test
    public void wechatPay() throws Exception {
        WechatPayBean pay = XmlUtil.parseWechatPay(stream("<xml><return_code>SUCCESS</return_code><appid>wx1</appid>"
                + "<package>Sign=WXPay</package><prepayid>P1</prepayid></xml>"));
        assertEquals("wx1", pay.getAppid());
        // The package tag is exposed through getPackagee.
        assertEquals("Sign=WXPay", pay.getPackagee());
        assertEquals("P1", pay.getPrepayid());
        assertEquals("weixin://q/1", XmlUtil.parseWechatQrOrder(stream("<xml><return_code>SUCCESS</return_code>"
                + "<code_url>weixin://q/1</code_url></xml>")).getCode_url());
    }

    /**
     * Bytes are encoded as UTF-8 to match the encoding the pay parsers read from the stream.
     */
    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
