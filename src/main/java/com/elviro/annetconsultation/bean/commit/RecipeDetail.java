/*
 * Holds one prescription detail line as 71 public string fields, fills part of it from a
 * dictionary entry and a patient, and serializes it as an XML request. Either initData overload,
 * for a DrugState or a NonDrugInfo, first copies the patient's identifiers through
 * initPatientData, then sets the item fields and a drug_flag of "1" or "2" that records which
 * overload ran. Other fields such as qty, days, doctor and cost values are left for callers to set
 * directly. toXML writes every field under a record element beside the interface name
 * PROC_ANNET_MET_ORD_RECIPEDETAIL, and FeeDetail.initData reads the same fields to build a fee
 * row.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;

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

public class RecipeDetail {

    /**
     * Text of interface_name in every document toXML builds; it differs from the name FeeDetail
     * sends, so the two kinds of record can be told apart in the XML.
     */
    private static String COMMIT_INTERFACE = "PROC_ANNET_MET_ORD_RECIPEDETAIL";

    /**
     * All fields start empty so that unset ones still appear as empty elements in toXML; status is
     * the only field with a non-empty default.
     */
    public String see_no = "";
    public String sequence_no = "";
    public String clinic_code = "";
    public String card_no = "";
    public String reg_date = "";
    public String dept_code = "";
    public String item_code = "";
    public String item_name = "";
    public String specs = "";
    public String drug_flag = "";
    public String class_code = "";
    public String fee_code = "";
    public String unit_price = "";
    public String qty = "";
    public String days = "";
    /**
     * Read twice by FeeDetail.initData, into both Pack_Qty and Package_Qty.
     */
    public String pack_qty = "";
    public String item_unit = "";
    public String own_cost = "";
    public String pay_cost = "";
    public String pub_cost = "";
    public String base_dose = "";
    public String self_made = "";
    /**
     * The spelling is also the XML tag name and the field FeeDetail.initData reads, so renaming it
     * touches all three places.
     */
    public String drug_quanlity = "";
    public String once_dose = "";
    public String once_unit = "";
    public String dose_model_code = "";
    public String frequency_code = "";
    public String frequency_name = "";
    public String usage_code = "";
    public String usage_name = "";
    public String english_ab = "";
    public String exec_dpcd = "";
    public String exec_dpnm = "";
    public String main_drug = "";
    public String comb_no = "";
    public String hypotest = "";
    public String inject_number = "";
    public String remark = "";
    public String doct_code = "";
    public String doct_name = "";
    public String doct_dpcd = "";
    public String oper_date = "";
    /**
     * Defaults to "1", and no method shown here changes it.
     */
    public String status = "1";
    public String cancel_userid = "";
    public String cancel_date = "";
    public String emc_flag = "";
    public String lab_type = "";
    public String check_body = "";
    public String apply_no = "";
    public String subtbl_flag = "";
    public String need_confirm = "";
    public String confirm_code = "";
    public String confirm_dept = "";
    public String confirm_date = "";
    public String charge_flag = "";
    public String charge_code = "";
    public String charge_date = "";
    public String recipe_no = "";
    public String recipe_seq = "";
    public String phamarcy_code = "";
    public String MINUNIT_FLAG = "";
    public String ordertype = "";
    public String subcombno = "";
    public String RESUMEORDER = "";
    public String RECIPE_FEESEQ = "";
    public String PASS_FLAG = "";
    public String SORT_ID = "";
    public String mark1 = "";
    public String mark2 = "";
    public String mark3 = "";
    /**
     * Written as the last child of record; FeeDetail.initData does not copy it into FeeDetail's
     * LITMITFLAG.
     */
    public String litmitflag = "";

    /**
     * 初始化其他数据
     */
    private void initPatientData(PatientBean patientBean) {
        // A null patient leaves clinic_code, card_no and dept_code as they were, empty on a new
        // object, instead of failing; a non-null one overwrites all three with whatever its
        // getters return.
        if (patientBean != null) {
            clinic_code = patientBean.getPatientSno();
            card_no = patientBean.getPatientNo();
            dept_code = patientBean.getDeptNo();
        }
    }

    /**
     * Sets drug_flag to "2" against "1" in the DrugState overload, and fee_code takes the item's
     * custom code. Patient data is applied even when item is null, in which case only the three
     * patient fields change. The drug-only fields (specs, pack_qty, item_unit, base_dose,
     * once_unit, dose_model_code, drug_quanlity) are not reset, so an object first filled by the
     * drug overload keeps those values.
     */
    public void initData(NonDrugInfo item, PatientBean patientBean) {
        initPatientData(patientBean);
        if (item != null) {
            drug_flag = "2";
            item_code = item.getItemCode();
            item_name = item.getItemName();
            class_code = item.getItemCategory();
            fee_code = item.getCustomCode();
            unit_price = item.getPrice();
        }
    }

    /***
     * 初始化明细数据
     */
    public void initData(DrugState drugState, PatientBean patientBean) {
        // Patient fields are copied before the null check, so a null drugState still changes
        // clinic_code, card_no and dept_code. qty, days, once_dose, frequency and usage are not
        // set by this overload and must come from the caller.
        initPatientData(patientBean);
        if (drugState != null) {
            item_name = drugState.getDrugName();
            item_code = drugState.getDrugCode();
            specs = drugState.getDrugSpecs();
            drug_flag = "1";
            class_code = drugState.getClassCode();
            fee_code = drugState.getFeeCode();
            // The retail price becomes unit_price here and Unit_Price in FeeDetail; no cost is
            // computed from it, so own_cost, pay_cost and pub_cost hold only what a caller sets.
            unit_price = drugState.getRetailPrice();
            pack_qty = drugState.getPackQTY();
            // item_unit takes the pack unit, the unit the retail price is given in, and once_unit
            // two lines below takes the minimum unit. FeeDetail.initData later copies these into
            // Price_Unit and Dose_Unit.
            item_unit = drugState.getPackUnit();
            base_dose = drugState.getBaseDose();
            once_unit = drugState.getMinUnit();
            dose_model_code = drugState.getDoseModelCode();
            drug_quanlity = drugState.getDrugQuality();
        }
    }

    /***
     * 将明细节点转化为xml
     */
    public String toXML() {
        // Each call builds a fresh DOM tree from the current field values: a root with
        // interface_name first and record second.
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = docFactory.newDocumentBuilder();
            Document document = builder.newDocument();
            //根节点
            Element roots = document.createElement("root");
            //接口名
            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent(COMMIT_INTERFACE);
            roots.appendChild(interfaceName);

            Element record = document.createElement("record");

            // The order of these calls is the order of children in the XML, and each tag string
            // matches the field name exactly, including the upper-case ones; changing a tag string
            // changes what the receiver gets.
            record.appendChild(createElement(document, "see_no", see_no));
            record.appendChild(createElement(document, "sequence_no", sequence_no));
            record.appendChild(createElement(document, "clinic_code", clinic_code));
            record.appendChild(createElement(document, "card_no", card_no));
            record.appendChild(createElement(document, "reg_date", reg_date));
            record.appendChild(createElement(document, "dept_code", dept_code));
            record.appendChild(createElement(document, "item_code", item_code));
            record.appendChild(createElement(document, "item_name", item_name));
            record.appendChild(createElement(document, "specs", specs));
            record.appendChild(createElement(document, "drug_flag", drug_flag));
            record.appendChild(createElement(document, "class_code", class_code));
            record.appendChild(createElement(document, "fee_code", fee_code));
            record.appendChild(createElement(document, "unit_price", unit_price));
            record.appendChild(createElement(document, "qty", qty));
            record.appendChild(createElement(document, "days", days));
            record.appendChild(createElement(document, "pack_qty", pack_qty));
            record.appendChild(createElement(document, "item_unit", item_unit));
            record.appendChild(createElement(document, "own_cost", own_cost));
            record.appendChild(createElement(document, "pay_cost", pay_cost));
            record.appendChild(createElement(document, "pub_cost", pub_cost));
            record.appendChild(createElement(document, "base_dose", base_dose));
            record.appendChild(createElement(document, "self_made", self_made));
            record.appendChild(createElement(document, "drug_quanlity", drug_quanlity));
            record.appendChild(createElement(document, "once_dose", once_dose));
            record.appendChild(createElement(document, "once_unit", once_unit));
            record.appendChild(createElement(document, "dose_model_code", dose_model_code));
            record.appendChild(createElement(document, "frequency_code", frequency_code));
            record.appendChild(createElement(document, "frequency_name", frequency_name));
            record.appendChild(createElement(document, "usage_code", usage_code));
            record.appendChild(createElement(document, "usage_name", usage_name));
            record.appendChild(createElement(document, "english_ab", english_ab));
            record.appendChild(createElement(document, "exec_dpcd", exec_dpcd));
            record.appendChild(createElement(document, "exec_dpnm", exec_dpnm));
            record.appendChild(createElement(document, "main_drug", main_drug));
            record.appendChild(createElement(document, "comb_no", comb_no));
            record.appendChild(createElement(document, "hypotest", hypotest));
            record.appendChild(createElement(document, "inject_number", inject_number));
            record.appendChild(createElement(document, "remark", remark));
            record.appendChild(createElement(document, "doct_code", doct_code));
            record.appendChild(createElement(document, "doct_name", doct_name));
            record.appendChild(createElement(document, "doct_dpcd", doct_dpcd));
            record.appendChild(createElement(document, "oper_date", oper_date));
            record.appendChild(createElement(document, "status", status));
            record.appendChild(createElement(document, "cancel_userid", cancel_userid));
            record.appendChild(createElement(document, "cancel_date", cancel_date));
            record.appendChild(createElement(document, "emc_flag", emc_flag));
            record.appendChild(createElement(document, "lab_type", lab_type));
            record.appendChild(createElement(document, "check_body", check_body));
            record.appendChild(createElement(document, "apply_no", apply_no));
            record.appendChild(createElement(document, "subtbl_flag", subtbl_flag));
            record.appendChild(createElement(document, "need_confirm", need_confirm));
            record.appendChild(createElement(document, "confirm_code", confirm_code));
            record.appendChild(createElement(document, "confirm_dept", confirm_dept));
            record.appendChild(createElement(document, "confirm_date", confirm_date));
            record.appendChild(createElement(document, "charge_flag", charge_flag));
            record.appendChild(createElement(document, "charge_code", charge_code));
            record.appendChild(createElement(document, "charge_date", charge_date));
            record.appendChild(createElement(document, "recipe_no", recipe_no));
            record.appendChild(createElement(document, "recipe_seq", recipe_seq));
            record.appendChild(createElement(document, "phamarcy_code", phamarcy_code));
            record.appendChild(createElement(document, "MINUNIT_FLAG", MINUNIT_FLAG));
            record.appendChild(createElement(document, "ordertype", ordertype));
            record.appendChild(createElement(document, "subcombno", subcombno));
            record.appendChild(createElement(document, "RESUMEORDER", RESUMEORDER));
            record.appendChild(createElement(document, "RECIPE_FEESEQ", RECIPE_FEESEQ));
            record.appendChild(createElement(document, "PASS_FLAG", PASS_FLAG));
            record.appendChild(createElement(document, "SORT_ID", SORT_ID));
            record.appendChild(createElement(document, "mark1", mark1));
            record.appendChild(createElement(document, "mark2", mark2));
            record.appendChild(createElement(document, "mark3", mark3));
            record.appendChild(createElement(document, "litmitflag", litmitflag));
            roots.appendChild(record);
            document.appendChild(roots);

            //生成xml
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Output is indented over several lines; with no encoding set, the transformer writes
            // UTF-8 with an XML declaration, matching the UTF-8 decoding on the return line.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource domSource = new DOMSource(document);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(bos);
            transformer.transform(domSource, result);

            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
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
     * Creates one element owned by doc; characters such as & or < in remarks or item names are
     * escaped during serialization, so the record stays well-formed.
     */
    private static Element createElement(Document doc, String nodeName, String elementText){
        Element element = doc.createElement(nodeName);
        element.setTextContent(elementText);
        return element;
    }
}
