/*
 * Holds one fee detail row as 90 public string fields and turns it into an XML request document.
 * Values usually arrive through initData, which copies a filled RecipeDetail field by field,
 * renaming where the two sets of names differ; any field can also be set directly. toXML then
 * writes every field, in a fixed order, as a child of one record element under a root that also
 * carries the interface name PROC_ANNET_FIN_OPB_FEEDETAIL. The two steps share only the instance
 * fields, so any field set after initData and before toXML appears in the output, and no value is
 * checked along the way.
 */
package com.elviro.annetconsultation.bean.commit;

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
 * Each instance produces exactly one record element, so sending several fee rows needs one
 * FeeDetail per row; the fields are plain mutable state read and written directly by initData,
 * toXML and callers.
 */
public class FeeDetail {

    /**
     * Written as the text of interface_name in every document toXML builds; it is the only part of
     * the output that does not come from instance fields, and all instances share it.
     */
    private static String COMMIT_INTERFACE = "PROC_ANNET_FIN_OPB_FEEDETAIL";

    /**
     * Every field starts as an empty string, so an unset field still becomes an element with no
     * text in toXML rather than being left out; Trans_Type is the only field with a non-empty
     * default.
     */
    public String Recipe_No = "";
    public String Sequence_No = "";
    /**
     * Defaults to "1", and initData does not assign it, so it stays "1" in the XML unless a caller
     * changes it.
     */
    public String Trans_Type = "1";
    public String Clinic_Code = "";
    public String Card_No = "";
    public String Reg_Date = "";
    public String Reg_Dpcd = "";
    public String Doct_Code = "";
    public String Doct_Dept = "";
    public String Item_Code = "";
    public String Item_Name = "";
    public String Drug_Flag = "";
    public String Specs = "";
    public String Self_Made = "";
    public String Drug_Quality = "";
    public String Dose_Model_Code = "";
    public String Fee_Code = "";
    public String Class_Code = "";
    public String Unit_Price = "";
    public String Qty = "";
    public String Days = "";
    public String Frequency_Code = "";
    public String Usage_Code = "";
    public String Use_Name = "";
    public String Inject_Number = "";
    public String Emc_Flag = "";
    public String Lab_Type = "";
    public String Check_Body = "";
    public String Dose_Once = "";
    public String Dose_Unit = "";
    public String Base_Dose = "";
    public String Pack_Qty = "";
    public String Price_Unit = "";
    public String Pub_Cost = "";
    public String Pay_Cost = "";
    public String Own_Cost = "";
    public String Exec_Dpcd = "";
    public String Exec_Dpnm = "";
    public String Center_Code = "";
    public String Item_Grade = "";
    public String Main_Drug = "";
    public String Comb_No = "";
    public String Oper_Code = "";
    public String Oper_Date = "";
    public String Pay_Flag = "";
    public String Cancel_Flag = "";
    public String Fee_Cpcd = "";
    public String Fee_Date = "";
    public String Invoice_No = "";
    public String Invo_Code = "";
    public String Invo_Sequence = "";
    public String Confirm_Flag = "";
    public String Confirm_Code = "";
    public String Confirm_Dept = "";
    public String Confirm_Date = "";
    public String Invoice_Seq = "";
    public String New_Itemrate = "";
    public String Old_Itemrate = "";
    public String Ext_Flag = "";
    public String Package_Code = "";
    public String Package_Name = "";
    public String Ext_Flag1 = "";
    public String Ext_Flag2 = "";
    public String Pact_Unit_Flag = "";
    public String Noback_Num = "";
    public String Confirm_Num = "";
    public String Confirm_Inject = "";
    public String Mo_Order = "";
    public String Recipe_Seq = "";
    public String Eco_Cost = "";
    public String Over_Cost = "";
    public String Excess_Cost = "";
    public String Drug_Owncost = "";
    public String Cost_Source = "";
    public String Subjob_Flag = "";
    public String Account_Flag = "";
    public String Update_Sequenceno = "";
    public String Doctindept = "";
    public String Medicalgroupcode = "";
    public String Paykind_Code = "";
    public String Pact_Code = "";
    public String Old_Unit_Price = "";
    public String Package_Qty = "";
    public String Recipe_Memo = "";
    public String Memo = "";
    public String Ext_Flag3 = "";
    public String Dis_Rate = "";
    public String Digfee_Tranflag = "";
    public String Split_Type_Flag = "";
    public String LITMITFLAG = "";

    /**
     * detail must not be null: the first read of detail.sequence_no would throw
     * NullPointerException. String references are copied, so later edits to detail are not seen
     * until initData runs again. Fields it does not assign, such as Recipe_No, Trans_Type,
     * Oper_Code, Oper_Date, Fee_Date, Center_Code and the invoice fields, keep their current
     * values, which are empty on a new object.
     */
    public void initData(RecipeDetail detail) {
        Sequence_No = detail.sequence_no;
        Clinic_Code = detail.clinic_code;
        Card_No = detail.card_no;
        Reg_Date = detail.reg_date;
        // Several targets take a differently named source: the registration department comes from
        // dept_code, which RecipeDetail fills from the patient, while Doct_Dept comes from
        // doct_dpcd.
        Reg_Dpcd = detail.dept_code;
        Doct_Code = detail.doct_code;
        Doct_Dept = detail.doct_dpcd;
        Item_Code = detail.item_code;
        Item_Name = detail.item_name;
        Drug_Flag = detail.drug_flag;
        Specs = detail.specs;
        Self_Made = detail.self_made;
        // The source field is read under its own spelling, drug_quanlity; renaming either side
        // breaks this copy.
        Drug_Quality = detail.drug_quanlity;
        Dose_Model_Code = detail.dose_model_code;
        Fee_Code = detail.fee_code;
        Class_Code = detail.class_code;
        Unit_Price = detail.unit_price;
        Qty = detail.qty;
        Days = detail.days;
        Frequency_Code = detail.frequency_code;
        Usage_Code = detail.usage_code;
        Use_Name = detail.usage_name;
        Inject_Number = detail.inject_number;
        Emc_Flag = detail.emc_flag;
        Lab_Type = detail.lab_type;
        Check_Body = detail.check_body;
        // Once-dose values map crosswise in name: once_dose goes to Dose_Once and once_unit, the
        // drug's minimum unit, goes to Dose_Unit.
        Dose_Once = detail.once_dose;
        Dose_Unit = detail.once_unit;
        Base_Dose = detail.base_dose;
        Pack_Qty = detail.pack_qty;
        // Price_Unit takes item_unit, which the drug overload of RecipeDetail.initData fills from
        // the drug's pack unit.
        Price_Unit = detail.item_unit;
        Pub_Cost = detail.pub_cost;
        Pay_Cost = detail.pay_cost;
        Own_Cost = detail.own_cost;
        Exec_Dpcd = detail.exec_dpcd;
        Exec_Dpnm = detail.exec_dpnm;
        Main_Drug = detail.main_drug;
        Comb_No = detail.comb_no;
        // Pay_Flag takes charge_flag and the next line puts need_confirm into Confirm_Flag;
        // neither RecipeDetail.initData overload sets those two source fields, so they are blank
        // here unless a caller filled them on the RecipeDetail.
        Pay_Flag = detail.charge_flag;
        Confirm_Flag = detail.need_confirm;
        Confirm_Code = detail.confirm_code;
        Confirm_Dept = detail.confirm_dept;
        Confirm_Date = detail.confirm_date;
        // Package_Qty and Pack_Qty both receive detail.pack_qty, so the two elements carry the
        // same value after initData unless one is changed afterwards.
        Package_Qty = detail.pack_qty;
    }


    /***
     * 将明细节点转化为xml
     */
    public String toXML() {
        // A new DocumentBuilderFactory and TransformerFactory are created on every call, so
        // nothing is cached or shared between calls or instances and each call rebuilds the whole
        // tree from the current field values.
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

            // The record element is filled completely before being attached; it ends up as the
            // second child of root, after interface_name, because of the order of the appendChild
            // calls.
            Element record = document.createElement("record");

            // Tag names match the field names exactly, including case, and the order of these
            // calls fixes the order of children inside record; renaming a field here or changing a
            // tag string changes the XML the receiver gets, even if the Java field keeps its name.
            record.appendChild(createElement(document, "Recipe_No", Recipe_No));
            record.appendChild(createElement(document, "Sequence_No", Sequence_No));
            record.appendChild(createElement(document, "Trans_Type", Trans_Type));
            record.appendChild(createElement(document, "Clinic_Code", Clinic_Code));
            record.appendChild(createElement(document, "Card_No", Card_No));
            record.appendChild(createElement(document, "Reg_Date", Reg_Date));
            record.appendChild(createElement(document, "Reg_Dpcd", Reg_Dpcd));
            record.appendChild(createElement(document, "Doct_Code", Doct_Code));
            record.appendChild(createElement(document, "Doct_Dept", Doct_Dept));
            record.appendChild(createElement(document, "Item_Code", Item_Code));
            record.appendChild(createElement(document, "Item_Name", Item_Name));
            record.appendChild(createElement(document, "Drug_Flag", Drug_Flag));
            record.appendChild(createElement(document, "Specs", Specs));
            record.appendChild(createElement(document, "Self_Made", Self_Made));
            record.appendChild(createElement(document, "Drug_Quality", Drug_Quality));
            record.appendChild(createElement(document, "Dose_Model_Code", Dose_Model_Code));
            record.appendChild(createElement(document, "Fee_Code", Fee_Code));
            record.appendChild(createElement(document, "Class_Code", Class_Code));
            record.appendChild(createElement(document, "Unit_Price", Unit_Price));
            record.appendChild(createElement(document, "Qty", Qty));
            record.appendChild(createElement(document, "Days", Days));
            record.appendChild(createElement(document, "Frequency_Code", Frequency_Code));
            record.appendChild(createElement(document, "Usage_Code", Usage_Code));
            record.appendChild(createElement(document, "Use_Name", Use_Name));
            record.appendChild(createElement(document, "Inject_Number", Inject_Number));
            record.appendChild(createElement(document, "Emc_Flag", Emc_Flag));
            record.appendChild(createElement(document, "Lab_Type", Lab_Type));
            record.appendChild(createElement(document, "Check_Body", Check_Body));
            record.appendChild(createElement(document, "Dose_Once", Dose_Once));
            record.appendChild(createElement(document, "Dose_Unit", Dose_Unit));
            record.appendChild(createElement(document, "Base_Dose", Base_Dose));
            record.appendChild(createElement(document, "Pack_Qty", Pack_Qty));
            record.appendChild(createElement(document, "Price_Unit", Price_Unit));
            record.appendChild(createElement(document, "Pub_Cost", Pub_Cost));
            record.appendChild(createElement(document, "Pay_Cost", Pay_Cost));
            record.appendChild(createElement(document, "Own_Cost", Own_Cost));
            record.appendChild(createElement(document, "Exec_Dpcd", Exec_Dpcd));
            record.appendChild(createElement(document, "Exec_Dpnm", Exec_Dpnm));
            record.appendChild(createElement(document, "Center_Code", Center_Code));
            record.appendChild(createElement(document, "Item_Grade", Item_Grade));
            record.appendChild(createElement(document, "Main_Drug", Main_Drug));
            record.appendChild(createElement(document, "Comb_No", Comb_No));
            record.appendChild(createElement(document, "Oper_Code", Oper_Code));
            record.appendChild(createElement(document, "Oper_Date", Oper_Date));
            record.appendChild(createElement(document, "Pay_Flag", Pay_Flag));
            record.appendChild(createElement(document, "Cancel_Flag", Cancel_Flag));
            record.appendChild(createElement(document, "Fee_Cpcd", Fee_Cpcd));
            record.appendChild(createElement(document, "Fee_Date", Fee_Date));
            record.appendChild(createElement(document, "Invoice_No", Invoice_No));
            record.appendChild(createElement(document, "Invo_Code", Invo_Code));
            record.appendChild(createElement(document, "Invo_Sequence", Invo_Sequence));
            record.appendChild(createElement(document, "Confirm_Flag", Confirm_Flag));
            record.appendChild(createElement(document, "Confirm_Code", Confirm_Code));
            record.appendChild(createElement(document, "Confirm_Dept", Confirm_Dept));
            record.appendChild(createElement(document, "Confirm_Date", Confirm_Date));
            record.appendChild(createElement(document, "Invoice_Seq", Invoice_Seq));
            record.appendChild(createElement(document, "New_Itemrate", New_Itemrate));
            record.appendChild(createElement(document, "Old_Itemrate", Old_Itemrate));
            record.appendChild(createElement(document, "Ext_Flag", Ext_Flag));
            record.appendChild(createElement(document, "Package_Code", Package_Code));
            record.appendChild(createElement(document, "Package_Name", Package_Name));
            record.appendChild(createElement(document, "Ext_Flag1", Ext_Flag1));
            record.appendChild(createElement(document, "Ext_Flag2", Ext_Flag2));
            record.appendChild(createElement(document, "Pact_Unit_Flag", Pact_Unit_Flag));
            record.appendChild(createElement(document, "Noback_Num", Noback_Num));
            record.appendChild(createElement(document, "Confirm_Num", Confirm_Num));
            record.appendChild(createElement(document, "Confirm_Inject", Confirm_Inject));
            record.appendChild(createElement(document, "Mo_Order", Mo_Order));
            record.appendChild(createElement(document, "Recipe_Seq", Recipe_Seq));
            record.appendChild(createElement(document, "Eco_Cost", Eco_Cost));
            record.appendChild(createElement(document, "Over_Cost", Over_Cost));
            record.appendChild(createElement(document, "Excess_Cost", Excess_Cost));
            record.appendChild(createElement(document, "Drug_Owncost", Drug_Owncost));
            record.appendChild(createElement(document, "Cost_Source", Cost_Source));
            record.appendChild(createElement(document, "Subjob_Flag", Subjob_Flag));
            record.appendChild(createElement(document, "Account_Flag", Account_Flag));
            record.appendChild(createElement(document, "Update_Sequenceno", Update_Sequenceno));
            record.appendChild(createElement(document, "Doctindept", Doctindept));
            record.appendChild(createElement(document, "Medicalgroupcode", Medicalgroupcode));
            record.appendChild(createElement(document, "Paykind_Code", Paykind_Code));
            record.appendChild(createElement(document, "Pact_Code", Pact_Code));
            record.appendChild(createElement(document, "Old_Unit_Price", Old_Unit_Price));
            record.appendChild(createElement(document, "Package_Qty", Package_Qty));
            record.appendChild(createElement(document, "Recipe_Memo", Recipe_Memo));
            record.appendChild(createElement(document, "Memo", Memo));
            record.appendChild(createElement(document, "Ext_Flag3", Ext_Flag3));
            record.appendChild(createElement(document, "Dis_Rate", Dis_Rate));
            record.appendChild(createElement(document, "Digfee_Tranflag", Digfee_Tranflag));
            record.appendChild(createElement(document, "Split_Type_Flag", Split_Type_Flag));
            record.appendChild(createElement(document, "LITMITFLAG", LITMITFLAG));
            roots.appendChild(record);
            // The root is attached to the document only after record is complete; this order does
            // not change the output, since the tree is serialized only once, below.
            document.appendChild(roots);

            //生成xml
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // INDENT makes the transformer put line breaks and indentation between elements, so
            // the returned text spans several lines; the indent width is left to the transformer
            // implementation.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource domSource = new DOMSource(document);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(bos);
            // The transformer writes into an in-memory buffer; with no encoding property set, the
            // XML output method uses UTF-8 and puts an XML declaration first, which is why the
            // bytes are decoded as UTF-8 on the return line.
            transformer.transform(domSource, result);

            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so an empty string is the only failure
        // signal a caller receives instead of the XML.
        return "";
    }

    /**
     * Creates one named element owned by doc, so it can be appended to record; characters such as
     * & or < in the text are escaped when the tree is serialized, so item names holding them still
     * give well-formed XML.
     */
    private static Element createElement(Document doc, String nodeName, String elementText){
        Element element = doc.createElement(nodeName);
        element.setTextContent(elementText);
        return element;
    }
}
