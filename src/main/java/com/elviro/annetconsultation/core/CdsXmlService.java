/*
 * Builds small XML request documents and posts each one to a single fixed endpoint, reporting the
 * outcome through ResultCallback. Every builder makes a root element holding interface_name and,
 * for most calls, a record element with input fields, serializes it to an indented UTF-8 string
 * and passes it to postRequest. sendQuery maps a short code to a procedure name and picks one of
 * two generic builders, while the query methods each hard-code their own interface name and
 * fields. postRequest turns the HTTP success and error listeners into one onResult(boolean,
 * String) call. No state is shared between calls, because each method creates its own factories
 * and document.
 */
package com.elviro.annetconsultation.core;

import android.text.TextUtils;

import com.android.volley.TimeoutError;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has only static methods and no fields, so requests need no instance and can run independently of
 * one another.
 */
public class CdsXmlService {

    // true => done/success

    /**
     * 查询检查项目
     *
     * @param code 接口名称或类型
     */
    public static void sendQuery(String code, ResultCallback callback) {
        // Stays empty for most codes; an empty proc means the code itself becomes the interface
        // name.
        String proc;
        // The codes ArrivalPattern, HistoryAllergy, LABSAMPLE, ORDERMEMO and USAGE all share one
        // procedure and are sent as its TYPE. For example, "USAGE" gives interface_name
        // PROC_GET_VANNET_CHAECKPART with record/TYPE USAGE, and "ECTCheckGoals" gives
        // PROC_GET_HYXK with TYPE ECTCheckGoals. Every PROC_* case leaves proc empty, so
        // "PROC_GET_KS" is sent as interface_name PROC_GET_KS with no record.
        switch (code) {
            case "ArrivalPattern":
            case "HistoryAllergy":
            case "LABSAMPLE":
            case "ORDERMEMO":
                proc = "PROC_GET_VANNET_CHAECKPART";
                break;
            case "USAGE":
                proc = "PROC_GET_VANNET_CHAECKPART";
                break;
            case "ECTCheckGoals":
                proc = "PROC_GET_HYXK";
                break;

            case "PROC_VANNET_OPERATOR": // 手术医师列表
                proc = "";
                break;
            case "PROC_VANNET_MET_COM_SUBTBLITEM":
                proc = "";
                break;
            case "PROC_VANNET_SURGERYTYPE":  // 手术类型
                proc = "";
                break;
            case "PROC_VANNET_SURGERYTOLEVEL": // 手术级别
                proc = "";
                break;
            case "PROC_VANNET_OPERATOINORDER":
                proc = "";
                break;
            case "PROC_VANNET_OPERATOINAPPRNOTE":
                proc = "";
                break;
            case "PROC_VANNET_FIN_COM_UNDRUGINFO": // 非药品项目
                proc = "";
                break;
            case "PROC_VANNET_FIN_OPR_MEDTECHARRANGE":
                proc = "";
                break;
            case "PROC_VANNET_INFECTIONTYPERESULT":
                proc = "";
                break;
            case "PROC_VANNET_INCITYPE":
                proc = "";
                break;
            case "PROC_VANNET_BODYLOTION":
                proc = "";
                break;
            case "PROC_VANNET_CASEANESTYPE":
            case "PROC_VANNET_TEMINAL_AUTHORITY":
                proc = "";
                break;
            case "PROC_VANNET_GETOUTPATIENTLIST": // 门诊患者列表
                proc = "";
                break;
            case "PROC_GET_KS": //查询科室信息
                proc = "";
                break;
            case "PROC_GET_ITEM": // 常量
                proc = "";
                break;
            case "PROC_GET_DEPT": // 查询科室信息
                proc = "";
                break;
            // An unrecognised code returns before any request is made and before the callback is
            // called, so a caller waiting on onResult gets no call at all.
            default:
                return;
        }
        String query;
        // An empty proc sends the bare code with no record element; otherwise the code moves into
        // record/TYPE under the mapped procedure.
        if (StringUtil.isEmpty(proc)) {
            query = buildRequestXml(code);
        } else {
            query = buildTypedRequestXml(proc, code);
        }

        // If a builder failed it returned an empty string, and that empty body is still posted
        // here.
        postRequest(callback, query);
    }

    /**
     * Sends the query asynchronously through the shared HttpManager. The callback may be null, and
     * it is called at most once: from the success listener or from the error listener.
     */
    private static void postRequest(ResultCallback callback, String query) {
        // 测试连接时间
        long start = System.currentTimeMillis();
        HttpManager.getInstance().postString("https://203.0.113.10:9683/cds", response -> {
            // The null check lets callers that want no result pass null instead of a no-op
            // callback.
            if (callback != null) {
                callback.onResult(true, response);
            }
        }, error -> {
            // The error path logs the error itself, Volley's own network time and the elapsed time
            // measured from start, in that order.
            LogUtil.error(error);
            LogUtil.debug(" networkTimeMs: " + error.getNetworkTimeMs());
            long current = System.currentTimeMillis();
            LogUtil.debug("连接时间：" + (current - start));

            // 通过判断异常类型知道是不是连接超时
            if (error instanceof TimeoutError) {
                LogUtil.debug("表示连接超时");
            }
            if (callback != null) {
                // Failure is reported as false with an empty string, so callers cannot tell a
                // timeout from any other error through this callback.
                callback.onResult(false, "");
            }
        }, query);
    }

    /**
     * Builds a document with only an interface_name child and no record, for example root holding
     * interface_name PROC_GET_KS for the code "PROC_GET_KS". It returns the serialized text, or an
     * empty string if building or serializing throws.
     */
    private static String buildRequestXml(String code) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // root inter_name元素
            Element interfaceName = document.createElement("interface_name");
            // setTextContent makes a text node, and the serializer escapes markup characters in
            // it, so a code containing < or & still gives well-formed XML.
            interfaceName.setTextContent(code);
            root.appendChild(interfaceName);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            // The transformer writes UTF-8 by default, so decoding the bytes as UTF-8 gives back
            // the same characters.
            return new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same document as buildRequestXml plus a record holding a single TYPE child. For example,
     * proc PROC_GET_HYXK with type ECTCheckGoals gives interface_name PROC_GET_HYXK followed by
     * record/TYPE ECTCheckGoals.
     */
    private static String buildTypedRequestXml(String proc, String type) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // root inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent(proc);
            root.appendChild(interfaceName);

            // root record 元素
            Element record = document.createElement("record");
            Element ele_TYPE = document.createElement("TYPE");
            ele_TYPE.setTextContent(type);

            // TYPE must be attached to record before record is attached to root; this append order
            // also sets the child order in the output.
            record.appendChild(ele_TYPE);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            return new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Sends the ICD code as record/ICD_CODE under interface name PROC_VANNET_MET_COM_ICD.
     */
    public static void queryIcd(String icd, ResultCallback callback) {
        // Starts as an empty string so that, if building fails, the post below still runs with an
        // empty body.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // root inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_MET_COM_ICD");

            root.appendChild(interfaceName);

            // root record 元素
            Element record = document.createElement("record");
            Element ele_icd = document.createElement("ICD_CODE");
            ele_icd.setTextContent(icd);

            record.appendChild(ele_icd);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Runs whether or not the try block succeeded, so the callback is called even when no
        // document was built.
        postRequest(callback, query);
    }

    /**
     * 按传入的代码查询手术级别
     *
     * @param levelName 手术级别
     */
    public static void queryOperationLevel(String levelName, ResultCallback callback) {
        // Sends the given value as record/INPUT_CODE under PROC_VANNET_SURGERYTOLEVEL. sendQuery
        // with the same interface name sends no record, so only this method passes an input value.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_SURGERYTOLEVEL");
            root.appendChild(interfaceName);

            // record 元素
            Element record = document.createElement("record");
            Element ele_INPUT_CODE = document.createElement("INPUT_CODE");
            ele_INPUT_CODE.setTextContent(levelName);

            record.appendChild(ele_INPUT_CODE);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }

    /**
     * 门诊患者列表
     *
     * @param physicianId 医生ID
     */
    public static void queryOutpatientList(String physicianId, ResultCallback callback) {
        // Sends the physician ID together with a fixed flag under PROC_VANNET_GETOUTPATIENTLIST.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_GETOUTPATIENTLIST");
            root.appendChild(interfaceName);

            // record 元素
            Element record = document.createElement("record");
            Element ele_PHYSICIANID = document.createElement("PHYSICIANID");
            ele_PHYSICIANID.setTextContent(physicianId);
            Element ele_ISFIRST = document.createElement("ISFIRST");
            // ISFIRST is always the literal "0"; callers have no way to send any other value.
            ele_ISFIRST.setTextContent("0");

            // The append order fixes the output order: PHYSICIANID first, then ISFIRST.
            record.appendChild(ele_PHYSICIANID);
            record.appendChild(ele_ISFIRST);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }

    /**
     * 检索药库药品信息
     *
     * @param searchByPinyin 药品名称
     */
    public static void queryDrugStock(String searchByPinyin, ResultCallback callback) {
        // The search text goes into TRADE_NAME under PROC_VANNET_DRUGSTOCKINFO.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_DRUGSTOCKINFO");
            root.appendChild(interfaceName);

            // record 元素
            Element record = document.createElement("record");
            Element ele_TRADE_NAME = document.createElement("TRADE_NAME");
            ele_TRADE_NAME.setTextContent(searchByPinyin);
            Element ele_DRUG_CODE = document.createElement("DRUG_CODE");
            // DRUG_CODE is the fixed literal "$" in every request built here.
            ele_DRUG_CODE.setTextContent("$");

            record.appendChild(ele_TRADE_NAME);
            record.appendChild(ele_DRUG_CODE);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }

    /**
     * 根据项目名称查询非药品信息
     *
     * @param operation 项目名称
     */
    public static void queryFinDrugInfo(String operation, ResultCallback callback) {
        // Only ITEM_NAME comes from the caller. The other three record fields are fixed literals,
        // written in append order: APPLICABILITYAREA "0", ITEM_CLASS "$" and ITEM_CODE "$".
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_FIN_COM_UNDRUGINFO");
            root.appendChild(interfaceName);

            // record 元素
            Element record = document.createElement("record");
            Element ele_ITEM_NAME = document.createElement("ITEM_NAME");
            ele_ITEM_NAME.setTextContent(operation);
            Element ele_APPLICABILITYAREA = document.createElement("APPLICABILITYAREA");
            ele_APPLICABILITYAREA.setTextContent("0");
            Element ele_ITEM_CLASS = document.createElement("ITEM_CLASS");
            ele_ITEM_CLASS.setTextContent("$");
            Element ele_ITEM_CODE = document.createElement("ITEM_CODE");
            ele_ITEM_CODE.setTextContent("$");

            // The four appends set the child order that is sent to the server.
            record.appendChild(ele_ITEM_NAME);
            record.appendChild(ele_APPLICABILITYAREA);
            record.appendChild(ele_ITEM_CLASS);
            record.appendChild(ele_ITEM_CODE);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }

    /***
     * 常量接口
     */
    public static void queryItem(String type, ResultCallback callback) {
        // Unlike sendQuery("PROC_GET_ITEM"), which sends no record, this carries the type in
        // record/TYPE under PROC_GET_ITEM.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_ITEM");
            root.appendChild(interfaceName);

            // record 元素
            Element record = document.createElement("record");
            Element ele_TYPE = document.createElement("TYPE");
            ele_TYPE.setTextContent(type);

            record.appendChild(ele_TYPE);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }

    /**
     * 科室使用频率列表
     */
    public static void queryDeptFrequency(String searchByInput, ResultCallback callback) {
        // The document holds only interface_name PROC_VANNET_MET_COM_DEPTFREQUENCY and no record
        // element, the same shape that buildRequestXml produces.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_MET_COM_DEPTFREQUENCY");
            root.appendChild(interfaceName);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }

    /**
     * <p>入口：PROC_GET_DIAGNAME</p>
     * <p>通过门诊号查询诊断名称，入参：OUTSNO</p>
     */
    public static void queryDiagName(String OUTSNO, ResultCallback callback) {
        // Sends the outpatient number as record/OUTSNO under PROC_GET_DIAGNAME.
        String query = "";
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            // root 元素
            Element root = document.createElement("root");
            // inter_name元素
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_DIAGNAME");
            root.appendChild(interfaceName);

            // record 元素
            Element record = document.createElement("record");
            Element ele_OUTSNO = document.createElement("OUTSNO");
            ele_OUTSNO.setTextContent(OUTSNO);

            record.appendChild(ele_OUTSNO);
            root.appendChild(record);

            // append
            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // 设置空格
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // DOMSource source 将文档对象传递进去
            // 输出流
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(os));

            query = new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        postRequest(callback, query);
    }


    /**
     * <p>入口：PROC_VANNET_ANESTHESIA_FILE</p>
     * <p>查询患者的麻醉文书，入参：PATIENTSNO</p>
     */
    public static void queryAnesthesiaFiles(String patientSno, ResultCallback callback) {
        // Built by string concatenation rather than through the DOM, so it has no XML declaration
        // and no indentation. htmlEncode escapes <, >, &, and both quote characters, so the
        // patient number cannot break the element structure.
        postRequest(callback, "<root><interface_name>PROC_VANNET_ANESTHESIA_FILE</interface_name><record><PATIENTSNO>"
                + TextUtils.htmlEncode(patientSno) + "</PATIENTSNO></record></root>");
    }

    /**
     * 提交费用明细信息
     *
     * @param recipeDetail 处置单
     */
    public static void submitFeeDetail(RecipeDetail recipeDetail, FeeDetail feeDetail) {
        // The request body is whatever feeDetail.toXML returns. It is held in an effectively final
        // local so that the logging lambda can capture it.
        String feeDetailXml = feeDetail.toXML();
        // The callback only logs the body and the outcome, so the caller gets no notice of success
        // or failure.
        postRequest((isDone, xml) -> {
            LogUtil.debug("提交字段" + feeDetailXml);
            LogUtil.debug("提交费用结果" + isDone + " " + xml);
        }, feeDetailXml);
    }

    /**
     * result is true only when a response arrived, and xml is then its body; on any error, result
     * is false and xml is empty.
     */
    public interface ResultCallback {
        void onResult(boolean result, String xml);
    }
}
