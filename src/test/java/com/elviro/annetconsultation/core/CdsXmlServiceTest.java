/*
 * Tests each CdsXmlService request against the local server from AppTestSupport, one query kind
 * per test, and parses every reply with the XmlUtil parser for that data. call adapts each
 * callback-based request into a blocking call that returns the XML, or "FAILED" on failure. The
 * last test submits a fee detail, which takes no callback, and confirms storage by polling the
 * server's read interface with a plain URL GET.
 */
package com.elviro.annetconsultation.core;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.OutpatientBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.xml.XmlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each CdsXmlService call reaches the server stand-in, and its reply parses with the parser its callers use. */
@RunWith(RobolectricTestRunner.class)
public class CdsXmlServiceTest {
    /**
     * Kept only so submittedFeeDetailIsStored can build its read-back URL from baseUrl().
     */
    private StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        server = AppTestSupport.server();
    }

    /** Runs a request and idles the main looper until its callback has the reply. */
    private static String call(Consumer<CdsXmlService.ResultCallback> request) {
        // A one-element array, because a lambda can't assign a local variable; null means no reply
        // has arrived yet.
        String[] reply = new String[1];
        // A failure is turned into "FAILED" so the wait still ends, even if the xml argument is
        // null. The parser then gets a value that doesn't hold the expected data, so the
        // assertions fail.
        request.accept((ok, xml) -> reply[0] = ok ? xml : "FAILED");
        AppTestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static List<String> names(List<CodeName> list) {
        List<String> names = new ArrayList<>();
        for (CodeName c : list) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void codeListOfAType() throws Exception {
        // The USAGE list must come back in server order with codes. For example, the first entry
        // is 口服 with code "01".
        List<CodeName> usages = XmlUtil.parseCodeNames(call(cb -> CdsXmlService.sendQuery("USAGE", cb)));
        assertEquals("[口服, 静脉滴注, 皮下注射]", names(usages).toString());
        assertEquals("01", usages.get(0).getCode());
    }

    @Test
    public void dictionaryProcs() throws Exception {
        List<OperatorBaseInfo> operators = XmlUtil.parseOperatorInfos(call(cb -> CdsXmlService.sendQuery("PROC_VANNET_OPERATOR", cb)));
        assertEquals(2, operators.size());
        assertEquals("王刚", operators.get(0).getOperatorName());
        assertEquals("0501", operators.get(1).getDepartmentCode());
        assertEquals("放射科", XmlUtil.parseDepartments(call(cb -> CdsXmlService.sendQuery("PROC_GET_DEPT", cb))).get(1).getDeptName());
        assertEquals("椎管内麻醉", XmlUtil.parseAnesthesias(call(cb -> CdsXmlService.sendQuery("PROC_VANNET_CASEANESTYPE", cb))).get(1).getName());
    }

    @Test
    public void unknownQueryCodeNeverCallsBack() throws Exception {
        boolean[] called = new boolean[1];
        CdsXmlService.sendQuery("NO_SUCH_CODE", (ok, xml) -> called[0] = true);
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(called[0]);
    }

    @Test
    public void icdByCodeOrName() throws Exception {
        // The ICD query matches a name fragment and also a lower-case code ("i21" finds "I21.9").
        // A code with no match parses to an empty list rather than failing.
        assertEquals("急性阑尾炎", XmlUtil.parseSurgicalDiagnoses(call(cb -> CdsXmlService.queryIcd("阑尾", cb))).get(0).getIcdName());
        assertEquals("I21.9", XmlUtil.parseSurgicalDiagnoses(call(cb -> CdsXmlService.queryIcd("i21", cb))).get(0).getsICD());
        assertTrue(XmlUtil.parseSurgicalDiagnoses(call(cb -> CdsXmlService.queryIcd("Z99", cb))).isEmpty());
    }

    @Test
    public void operationLevel() throws Exception {
        List<SurgeryBaseInfo> surgeries = XmlUtil.parseSurgeryInfos(call(cb -> CdsXmlService.queryOperationLevel("dnqcs", cb)));
        assertEquals(1, surgeries.size());
        assertEquals("胆囊切除术", surgeries.get(0).getName());
        assertEquals("3", surgeries.get(0).getSurgeryLevel());
    }

    @Test
    public void outpatientsOfAPhysician() throws Exception {
        List<OutpatientBaseInfo> patients = XmlUtil.parseOutpatientInfos(call(cb -> CdsXmlService.queryOutpatientList("D001", cb)));
        assertEquals(2, patients.size());
        assertEquals("刘芳", patients.get(1).getPatientName());
        assertEquals("C0002", patients.get(1).getOutpatientRecord());
    }

    @Test
    public void drugStockByTradeName() throws Exception {
        // Stock is searched by trade-name fragment. "阿" gives two drugs, and one with no stock
        // entry gives an empty list.
        List<DrugState> drugs = XmlUtil.parseDrugStates(call(cb -> CdsXmlService.queryDrugStock("阿", cb)));
        assertEquals(2, drugs.size());
        assertEquals("阿司匹林肠溶片", drugs.get(1).getDrugName());
        assertEquals("15.00", drugs.get(1).getRetailPrice());
        assertTrue(XmlUtil.parseDrugStates(call(cb -> CdsXmlService.queryDrugStock("青霉素", cb))).isEmpty());
    }

    @Test
    public void nonDrugItemsByName() throws Exception {
        List<NonDrugInfo> items = XmlUtil.parseNonDrugInfos(call(cb -> CdsXmlService.queryFinDrugInfo("血常规", cb)));
        assertEquals(1, items.size());
        assertEquals("UL", items.get(0).getItemCategory());
        assertEquals("20.00", items.get(0).getPrice());
    }

    @Test
    public void itemTypes() throws Exception {
        assertEquals("[西药, 中草药, 中成药, 检查, 检验, 手术]",
                names(XmlUtil.parseCodeNames(call(cb -> CdsXmlService.queryItem("1", cb)))).toString());
    }

    @Test
    public void departmentFrequencies() throws Exception {
        // An empty department argument still returns the frequency list; its second entry is 每日两次.
        assertEquals("每日两次", XmlUtil.parseFrequencyMedications(call(cb -> CdsXmlService.queryDeptFrequency("", cb))).get(1).getFrequencyName());
    }

    @Test
    public void diagnosisOfAnOutpatientVisit() throws Exception {
        assertEquals("急性阑尾炎", XmlUtil.parseDiagnosisName(call(cb -> CdsXmlService.queryDiagName("MZ1002", cb))));
    }

    @Test
    public void submittedFeeDetailIsStored() throws Exception {
        DrugState drug = XmlUtil.parseDrugStates(call(cb -> CdsXmlService.queryDrugStock("头孢", cb))).get(0);
        RecipeDetail recipe = new RecipeDetail();
        recipe.initData(drug, new PatientBean());
        recipe.clinic_code = "MZ1001";
        recipe.qty = "2";
        FeeDetail fee = new FeeDetail();
        fee.initData(recipe);
        CdsXmlService.submitFeeDetail(recipe, fee);
        String[] stored = {""};
        // The assignment inside the lambda keeps the last body read, so a failing assertion below
        // prints what the server actually stored.
        AppTestSupport.waitFor(() -> (stored[0] = read(server.baseUrl()
                + "/cds?interface_name=PROC_ANNET_FIN_OPB_FEEDETAIL&Clinic_Code=MZ1001")).contains("<record>"));
        assertTrue(stored[0], stored[0].contains("<Item_Name>头孢克肟片</Item_Name>"));
        assertTrue(stored[0].contains("<Qty>2</Qty>"));
        assertTrue(stored[0].contains("<Pay_Flag>0</Pay_Flag>"));
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token. An empty
            // body would make next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (IOException e) {
            // An IOException becomes an AssertionError, which the lambda can throw without a
            // checked-exception clause, so the test fails on a read error.
            throw new AssertionError(e);
        }
    }
}
