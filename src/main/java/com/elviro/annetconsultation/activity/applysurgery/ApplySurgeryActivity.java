/*
 * Builds a form for drafting a surgery application for one patient, whose record is read from JSON
 * storage when the screen is created and shown in two header areas. Each single-choice field opens
 * a StringSimpleListDialogFragment filled from DataLoader, which fetches server dictionaries by
 * procedure name and caches them for the life of the activity. The picked position comes back with
 * an integer tag and is used to take the matching entry from that same cached list. The three
 * multi-row fields (diagnosis, surgery name, anesthesia) open a SimpleEditListDialogFragment.
 * Tapping one of its rows stores the row in selectedSlot before a search activity or a nested type
 * list opens, and that later result is written at that slot and pushed back into the still-open
 * edit dialog. Dialogs are found again through fixed fragment tags, so an attached instance is
 * reused rather than stacked.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.fragment.dialogfragment.SimpleEditListDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form for drafting a surgery application for the patient stored under "patientBean". Each picker
 * writes the shown text into a TextView and keeps the chosen dictionary entry in selections.
 * Picker results come back through onItemChosen, onEditValuesChanged, onEditRequested and
 * onActivityResult, keyed by request tag or request code.
 */
public class ApplySurgeryActivity extends MVPBaseActivity<ApplySurgeryView, Object>
        implements ApplySurgeryView {

    /**
     * Read once in onCreate. If nothing is stored under the key, this stays null and
     * fillPatientInfo leaves every header view as the layout defines it.
     */
    private PatientBean patient;
    /**
     * Created in onCreate before any click can happen. Because its cache belongs to this activity
     * instance, a list fetched to open a dialog is normally served from memory when onItemChosen
     * looks the pick up again.
     */
    private DataLoader dataLoader;

    /**
     * Structured entries behind the texts shown in the form. Each field stays null until the
     * matching result callback stores an entry, and the texts in the TextViews are set separately,
     * so the two can differ when a lookup fails.
     */
    private SelectedItems selections = new SelectedItems();

    // 手术类别
    private TextView surgeryCategory;
    private LinearLayout surgeryCategoryLayout;

    // 术前诊断
    private TextView preoperativeDiagnosis;
    /**
     * Tapping this row opens the three-slot diagnosis editor. The three item rows below start
     * hidden in initViews and are shown one by one by refreshPreoperativeDiagnosisViews when the
     * editor reports non-empty values.
     */
    private LinearLayout preoperativeDiagnosisLayout;
    private LinearLayout preoperativeDiagnosisItem1Layout;
    private TextView preoperativeDiagnosisItem1;
    private LinearLayout preoperativeDiagnosisItem2Layout;
    private TextView preoperativeDiagnosisItem2;
    private LinearLayout preoperativeDiagnosisItem3Layout;
    private TextView preoperativeDiagnosisItem3;

    // 手术名称
    private TextView surgeryName;
    /**
     * Tapping this row opens the three-slot surgery name editor. Its item rows follow the same
     * hide and show rule as the diagnosis rows.
     */
    private LinearLayout surgeryNameLayout;
    private TextView surgeryNameItem1;
    private LinearLayout surgeryNameItem1Layout;
    private TextView surgeryNameItem2;
    private LinearLayout surgeryNameItem2Layout;
    private TextView surgeryNameItem3;
    private LinearLayout surgeryNameItem3Layout;

    // 麻醉方式
    private TextView anesthesiaMethod;
    /**
     * Tapping this row opens the three-slot anesthesia editor. Unlike the other two editors, a row
     * edit here opens a nested list, not a search screen.
     */
    private LinearLayout anesthesiaMethodLayout;
    private TextView anesthesiaMethodItem1;
    private LinearLayout anesthesiaMethodItem1Layout;
    private TextView anesthesiaMethodItem2;
    private LinearLayout anesthesiaMethodItem2Layout;
    private TextView anesthesiaMethodItem3;
    private LinearLayout anesthesiaMethodItem3Layout;

    // 拟手术日期
    private TextView dateOfSurgery;
    /**
     * initViews gives this row no click listener, so its text is whatever the layout provides.
     */
    private LinearLayout dateOfSurgeryLayout;

    // 手术间
    private TextView operatingRoom;
    private LinearLayout operatingRoomLayout;

    // 手术者
    private TextView operator;
    private LinearLayout operatorLayout;

    // 手术科室
    private TextView surgeryDepartment;
    /**
     * initViews gives this row no listener. Its text is filled from the chosen surgeon's
     * department code when tag 104 is handled in onItemChosen.
     */
    private LinearLayout surgeryDepartmentLayout;

    // 助手
    private TextView assistant;
    private LinearLayout assistantLayout;

    // 台序
    private TextView operatingTableNumber;
    private LinearLayout operatingTableNumberLayout;

    // 术前接触史
    private TextView surgeryToContact;
    /**
     * The contact-history header itself has no listener. The four result rows below each open
     * their own picker on the shared infection dictionary.
     */
    private LinearLayout surgeryToContactLayout;
    private TextView hbsAgText;
    private LinearLayout hbsAgLayout;

    // Anti-HCV
    private TextView antiHcvText;
    private LinearLayout antiHcvLayout;

    // Anti-HIV1/2
    private TextView antiHivText;
    private LinearLayout antiHivLayout;

    // 梅毒
    private TextView syphilisText;
    private LinearLayout syphilisLayout;

    // 计划内手术
    private TextView plannedInternalSurgery;
    private LinearLayout plannedInternalSurgeryLayout;

    // 申请医生
    private TextView applyDoctor;
    /**
     * initViews attaches no listener to the applicant, auditor or audit time rows. Only the audit
     * opinion row below opens a picker.
     */
    private LinearLayout applyDoctorLayout;

    // 审核人
    private TextView auditor;
    private LinearLayout auditorLayout;

    // 审核时间
    private TextView auditTime;
    private LinearLayout auditTimeLayout;

    // 审核意见
    private TextView auditOpinion;
    private LinearLayout auditOpinionLayout;

    // 提交申请按钮
    private Button commitButton;

    /**
     * Row index (0 to 2) last tapped in an edit-list dialog. onEditRequested sets it, and it is
     * read by onItemChosen for tag 203 and by onActivityResult. Those results therefore land in
     * the row that was tapped most recently.
     */
    private int selectedSlot;

    /**
     * Holds one entry per single-choice picker and three-element arrays for the multi-row fields.
     * Array index i matches row i+1 in the edit dialog and in the item views.
     */
    private class SelectedItems {
        // 手术类别
        private CodeName surgeryType;
        // 手术者
        private OperatorBaseInfo surgeon;
        // 助手
        private OperatorBaseInfo assistant;
        // 台序
        private CodeName operatingTableOrder;
        // 术前接触史 HbsAg 阳性阴性
        private CodeName hbsAgResult;
        // 术前接触史 Anti-HCV 阳性阴性
        private CodeName antiHcvResult;
        // 术前接触史 Anti-HIV1/2 阳性阴性
        private CodeName antiHivResult;
        // 术前接触史 梅毒 阳性阴性
        private CodeName syphilisResult;
        // 审核意见
        private CodeName auditOpinionResult;

        // 术前诊断，1, 2， 3
        private SurgicalDiagnosis[] diagnoses = new SurgicalDiagnosis[3];
        // 手术名称，1，2，3
        private SurgeryBaseInfo[] surgeries = new SurgeryBaseInfo[3];
        // 麻醉方式，1，2， 3
        private Anesthesia[] anesthesias = new Anesthesia[3];
    }

    /**
     * Two header areas show the same patient: the tv_* row set and the tv_content_* card.
     * fillPatientInfo fills both from one set of values.
     */
    private ImageView genderIcon;
    private TextView contentDept;
    private TextView contentAge;
    private TextView outpatientNumber;
    private TextView balance;
    private TextView patientNo;
    private TextView patientBed;
    private TextView patientAge;
    private TextView patientName;
    private TextView contentBed;
    private TextView contentName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_surgery);

        // This must run before initViews, because initViews calls fillPatientInfo, which reads
        // this field.
        patient = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
        // The loader keeps only a weak reference to this activity. If the activity has been
        // collected, a request that misses the cache reports failure instead of showing a loading
        // indicator.
        dataLoader = new DataLoader(this);

        initViews();
    }

    private void initViews() {
        // Closes the form without saving anything. Nothing held in selections is kept.
        findViewById(R.id.iv_back)
                .setOnClickListener(v -> finish());

        patientName = findViewById(R.id.tv_name);
        patientAge = findViewById(R.id.tv_age);
        patientBed = findViewById(R.id.tv_bed);
        patientNo = findViewById(R.id.tv_no);

        contentName = findViewById(R.id.tv_content_name);
        contentBed = findViewById(R.id.tv_content_bed);
        genderIcon = findViewById(R.id.iv_content_gender);
        contentAge = findViewById(R.id.tv_content_age);
        contentDept = findViewById(R.id.tv_content_dep);
        outpatientNumber = findViewById(R.id.tv_outpatient_number);
        balance = findViewById(R.id.tv_balance);

        // Runs after the header views are bound and before the form rows are looked up. Only the
        // header fields need to be non-null at this point.
        fillPatientInfo();

        surgeryCategory = findViewById(R.id.tv_surgery_category);
        surgeryCategoryLayout = findViewById(R.id.ll_surgery_category);
        surgeryCategoryLayout.setOnClickListener(v -> showSurgeryCategoryDialog());

        preoperativeDiagnosis = findViewById(R.id.tv_preoperative_diagnosis);
        preoperativeDiagnosisLayout = findViewById(R.id.ll_preoperative_diagnosis);
        preoperativeDiagnosisLayout.setOnClickListener(v -> editPreoperativeDiagnosisList());
        preoperativeDiagnosisItem1Layout = findViewById(R.id.ll_preoperative_diagnosis_item_1);
        // Starts hidden, so an empty form shows no diagnosis rows until values arrive through
        // onEditValuesChanged.
        preoperativeDiagnosisItem1Layout.setVisibility(View.GONE);
        preoperativeDiagnosisItem1 = findViewById(R.id.tv_preoperative_diagnosis_item_1);
        preoperativeDiagnosisItem2Layout = findViewById(R.id.ll_preoperative_diagnosis_item_2);
        preoperativeDiagnosisItem2Layout.setVisibility(View.GONE);
        preoperativeDiagnosisItem2 = findViewById(R.id.tv_preoperative_diagnosis_item_2);
        preoperativeDiagnosisItem3Layout = findViewById(R.id.ll_preoperative_diagnosis_item_3);
        preoperativeDiagnosisItem3Layout.setVisibility(View.GONE);
        preoperativeDiagnosisItem3 = findViewById(R.id.tv_preoperative_diagnosis_item_3);

        surgeryName = findViewById(R.id.tv_surgery_name);
        surgeryNameLayout = findViewById(R.id.ll_surgery_name);
        surgeryNameLayout.setOnClickListener(v -> editSurgeryNameList());
        surgeryNameItem1 = findViewById(R.id.tv_surgery_name_item_1);
        surgeryNameItem1Layout = findViewById(R.id.ll_surgery_name_item_1);
        surgeryNameItem1Layout.setVisibility(View.GONE);
        surgeryNameItem2 = findViewById(R.id.tv_surgery_name_item_2);
        surgeryNameItem2Layout = findViewById(R.id.ll_surgery_name_item_2);
        surgeryNameItem2Layout.setVisibility(View.GONE);
        surgeryNameItem3 = findViewById(R.id.tv_surgery_name_item_3);
        surgeryNameItem3Layout = findViewById(R.id.ll_surgery_name_item_3);
        surgeryNameItem3Layout.setVisibility(View.GONE);

        anesthesiaMethod = findViewById(R.id.tv_anesthesia_method);
        anesthesiaMethodLayout = findViewById(R.id.ll_anesthesia_method);
        anesthesiaMethodLayout.setOnClickListener(v -> editAnesthesiaList());
        anesthesiaMethodItem1 = findViewById(R.id.tv_anesthesia_method_item_1);
        anesthesiaMethodItem1Layout = findViewById(R.id.ll_anesthesia_method_item_1);
        anesthesiaMethodItem1Layout.setVisibility(View.GONE);
        anesthesiaMethodItem2 = findViewById(R.id.tv_anesthesia_method_item_2);
        anesthesiaMethodItem2Layout = findViewById(R.id.ll_anesthesia_method_item_2);
        anesthesiaMethodItem2Layout.setVisibility(View.GONE);
        anesthesiaMethodItem3 = findViewById(R.id.tv_anesthesia_method_item_3);
        anesthesiaMethodItem3Layout = findViewById(R.id.ll_anesthesia_method_item_3);
        anesthesiaMethodItem3Layout.setVisibility(View.GONE);

        dateOfSurgery = findViewById(R.id.tv_date_of_surgery);
        dateOfSurgeryLayout = findViewById(R.id.ll_date_of_surgery);

        operatingRoom = findViewById(R.id.tv_operating_room);
        operatingRoomLayout = findViewById(R.id.ll_operating_room);
        // Opens a list built locally, so no server round trip or loading indicator is involved.
        operatingRoomLayout.setOnClickListener(v -> showOperatingRoomDialog());

        operator = findViewById(R.id.tv_operator);
        operatorLayout = findViewById(R.id.ll_operator);
        // The surgeon pick also fills the surgery department row.
        operatorLayout.setOnClickListener(v -> showOperatorDialog());

        surgeryDepartment = findViewById(R.id.tv_surgery_department);
        surgeryDepartmentLayout = findViewById(R.id.ll_surgery_department);

        assistant = findViewById(R.id.tv_assistant);
        assistantLayout = findViewById(R.id.ll_assistant);
        assistantLayout.setOnClickListener(v -> showAssistantDialog());

        operatingTableNumber = findViewById(R.id.tv_operating_table_number);
        operatingTableNumberLayout = findViewById(R.id.ll_operating_table_number);
        operatingTableNumberLayout.setOnClickListener(v -> showOperatingTableDialog());

        surgeryToContact = findViewById(R.id.tv_surgery_to_contact);
        surgeryToContactLayout = findViewById(R.id.ll_surgery_to_contact);
        hbsAgText = findViewById(R.id.tv_HBsAg);
        hbsAgLayout = findViewById(R.id.ll_HBsAg);
        // Each infection row has its own dialog method and tag: 109 for HBsAg, 110 for Anti-HCV,
        // 111 for Anti-HIV and 108 for syphilis.
        hbsAgLayout.setOnClickListener(v -> showHbsAgDialog());
        antiHcvText = findViewById(R.id.tv_Anti_HCV);
        antiHcvLayout = findViewById(R.id.ll_Anti_HCV);
        antiHcvLayout.setOnClickListener(v -> showAntiHcvDialog());
        antiHivText = findViewById(R.id.tv_anti_hiv1);
        antiHivLayout = findViewById(R.id.ll_anti_hiv1);
        antiHivLayout.setOnClickListener(v -> showAntiHivDialog());
        syphilisText = findViewById(R.id.tv_syphilis);
        syphilisLayout = findViewById(R.id.ll_syphilis);
        syphilisLayout.setOnClickListener(v -> showSyphilisDialog());

        plannedInternalSurgery = findViewById(R.id.tv_planned_internal_surgery);
        plannedInternalSurgeryLayout = findViewById(R.id.ll_planned_internal_surgery);
        plannedInternalSurgeryLayout.setOnClickListener(v -> showPlannedInternalSurgeryDialog());

        applyDoctor = findViewById(R.id.tv_apply_doctor);
        applyDoctorLayout = findViewById(R.id.ll_apply_doctor);

        auditor = findViewById(R.id.tv_auditor);
        auditorLayout = findViewById(R.id.ll_auditor);

        auditTime = findViewById(R.id.tv_audit_time);
        auditTimeLayout = findViewById(R.id.ll_audit_time);

        auditOpinion = findViewById(R.id.tv_audit_opinion);
        auditOpinionLayout = findViewById(R.id.ll_audit_opinion);
        auditOpinionLayout.setOnClickListener(v -> showAuditOpinionDialog());

        commitButton = findViewById(R.id.btn_commit);
        // The commit click is routed through onCommitClick.
        commitButton.setOnClickListener(v -> onCommitClick());
    }

    /**
     * Tag 109 routes the chosen position back to hbsAgText and selections.hbsAgResult in
     * onItemChosen. The four infection pickers share one dictionary and differ only in title
     * and tag.
     */
    private void showHbsAgDialog() {
        // The list is filled inside the callback. That can run before loadDictionary returns when
        // the dictionary is cached, or later when the server query completes.
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                (success, data) -> {
                    // On failure only a toast appears, and no dialog opens.
                    if (success) {
                        // This cast holds because parseDictionary uses parseCodeNames for this
                        // procedure name.
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            names.add(info.getName());
                        }

                        // If an instance is already attached under the shared tag it is
                        // reconfigured; otherwise a new one is created.
                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "HBsAg",
                                names,
                                1,
                                109);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * Uses the same infection dictionary and layout as the HBsAg picker. Tag 110 sends the pick to
     * antiHcvText and selections.antiHcvResult.
     */
    private void showAntiHcvDialog() {
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                (success, data) -> {
                    if (success) {
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            names.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "Anti-HCV",
                                names,
                                1,
                                110);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * Uses the infection dictionary again. Tag 111 sends the pick to antiHivText and
     * selections.antiHivResult.
     */
    private void showAntiHivDialog() {
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                (success, data) -> {
                    if (success) {
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            names.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "Anti-HIV1/2",
                                names,
                                1,
                                111);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * Uses the infection dictionary. Tag 108 sends the pick to syphilisText and
     * selections.syphilisResult.
     */
    private void showSyphilisDialog() {
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                (success, data) -> {
                    if (success) {
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            names.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "梅毒",
                                names,
                                1,
                                108);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * Lists the table-order dictionary by name. Tag 107 later stores the CodeName at the same
     * position in selections.operatingTableOrder.
     */
    private void showOperatingTableDialog() {
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_OPERATOINORDER",
                (success, data) -> {
                    if (success) {
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            names.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "台序",
                                names,
                                3,
                                107);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * Shares the operator dictionary with the surgeon picker but uses tag 106, so the pick goes
     * only to the assistant text and selections.assistant.
     */
    private void showAssistantDialog() {
        // The capacity of 2 is only a starting size. The list grows to hold every operator name.
        ArrayList<String> names = new ArrayList<>(2);
        dataLoader.loadDictionary("PROC_VANNET_OPERATOR",
                (success, data) -> {
                    if (success) {
                        // The list holds OperatorBaseInfo here, because parseDictionary uses
                        // parseOperatorInfos for this procedure name.
                        List<OperatorBaseInfo> operators = (List<OperatorBaseInfo>) data;
                        for (OperatorBaseInfo info : operators) {
                            names.add(info.getOperatorName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "助手",
                                names,
                                3,
                                106);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });

    }

    /**
     * Lists operator names under tag 104. onItemChosen then stores the OperatorBaseInfo at that
     * position and shows its department code in the department row.
     */
    private void showOperatorDialog() {
        ArrayList<String> names = new ArrayList<>(2);
        dataLoader.loadDictionary("PROC_VANNET_OPERATOR",
                (success, data) -> {
                    if (success) {
                        List<OperatorBaseInfo> operators = (List<OperatorBaseInfo>) data;
                        for (OperatorBaseInfo info : operators) {
                            names.add(info.getOperatorName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "手术者",
                                names,
                                3,
                                104);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });

    }

    /**
     * Tag 203 is shared with showAnesthesiaTypeDialog. The edit-list callbacks use it for the row
     * values, and onItemChosen uses it for the type picked for one slot.
     */
    private void editAnesthesiaList() {
        // One hint per row, so the edit dialog shows exactly three slots.
        ArrayList<String> slotHints = new ArrayList<>(3);
        slotHints.add("麻醉方式1");
        slotHints.add("麻醉方式2");
        slotHints.add("麻醉方式3");

        // Prefills each row from selections. A slot with no stored entry stays null in the array
        // passed to the dialog.
        String[] initialValues = new String[3];
        for (int i = 0; i < selections.anesthesias.length; i++) {
            Anesthesia anesthesia = selections.anesthesias[i];
            if (anesthesia != null) {
                initialValues[i] = anesthesia.getName();
            }
        }

        SimpleEditListDialogFragment fragment = getEditListDialog();
        fragment.setData(
                slotHints,
                initialValues,
                "麻醉方式",
                false,
                203);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * Same three-slot editor with tag 202. Tapping a row opens SimpleSearchActivity with request
     * code 1001, and its SurgeryBaseInfo result is stored by onActivityResult.
     */
    private void editSurgeryNameList() {
        ArrayList<String> slotHints = new ArrayList<>(3);
        slotHints.add("手术名称1");
        slotHints.add("手术名称2");
        slotHints.add("手术名称3");

        // Rows show surgery names from earlier search results, so reopening the editor shows what
        // was picked before.
        String[] initialValues = new String[3];
        for (int i = 0; i < selections.surgeries.length; i++) {
            SurgeryBaseInfo surgery = selections.surgeries[i];
            if (surgery != null) {
                initialValues[i] = surgery.getName();
            }
        }

        SimpleEditListDialogFragment fragment = getEditListDialog();
        fragment.setData(
                slotHints,
                initialValues,
                "手术名称",
                false,
                202);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * Same editor with tag 201. A row tap opens the search with request code 1002, and the shown
     * text comes from getIcdName.
     */
    private void editPreoperativeDiagnosisList() {
        ArrayList<String> slotHints = new ArrayList<>(3);
        slotHints.add("术前诊断1");
        slotHints.add("术前诊断2");
        slotHints.add("术前诊断3");

        String[] initialValues = new String[3];
        for (int i = 0; i < selections.diagnoses.length; i++) {
            SurgicalDiagnosis diagnosis = selections.diagnoses[i];
            if (diagnosis != null) {
                initialValues[i] = diagnosis.getIcdName();
            }
        }

        SimpleEditListDialogFragment fragment = getEditListDialog();
        fragment.setData(
                slotHints,
                initialValues,
                "术前诊断",
                false,
                201);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * Local list with no server lookup, so onItemChosen keeps only the text for tag 102.
     */
    private void showOperatingRoomDialog() {
        ArrayList<String> names = new ArrayList<>();
        // The loop runs i from 0 to 21, giving 22 entries labelled 手术室0 through 手术室21. The chosen
        // text is shown as it stands.
        for (int i = 0; i < 22; i++) {
            names.add("手术室" + i);
        }

        StringSimpleListDialogFragment fragment = getStringDialog();
        fragment.configure(
                "手术室",
                names,
                3,
                102);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Lists the surgery type dictionary. Tag 101 later keeps the CodeName at the chosen position
     * in selections.surgeryType.
     */
    private void showSurgeryCategoryDialog() {
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_SURGERYTYPE",
                (success, data) -> {
                    if (success) {
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            names.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "手术类别",
                                names,
                                3,
                                101);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * Lists the audit note dictionary. Tag 112 stores the chosen CodeName in
     * selections.auditOpinionResult.
     */
    private void showAuditOpinionDialog() {
        ArrayList<String> opinions = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_OPERATOINAPPRNOTE",
                (success, data) -> {
                    if (success) {
                        List<CodeName> codeNames = (List<CodeName>) data;
                        for (CodeName info : codeNames) {
                            opinions.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "审核意见",
                                opinions,
                                1,
                                112);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    /**
     * A fixed two-item yes/no list with tag 103. onItemChosen keeps only the text, so selections
     * has no field for it.
     */
    private void showPlannedInternalSurgeryDialog() {
        ArrayList<String> names = new ArrayList<>(2);
        names.add("是");
        names.add("否");

        StringSimpleListDialogFragment fragment = getStringDialog();
        fragment.configure(
                "计划内手术",
                names,
                1,
                103);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Fills both header areas, hiding each view whose source value is empty. Age gets the 岁 suffix
     * only when it is missing, so "45" shows as "45岁" while "45岁" is kept as is. Bed "12" shows as
     * "12床". Gender "1" picks the male icon and "2" the female icon; any other non-empty value
     * leaves the icon as laid out.
     */
    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        // 填充患者信息
        if (patient != null) {
            String name = patient.getPatientName();
            String bed = patient.getBedNo();
            String num = patient.getPatientNo();
            String age = patient.getAge();
            String dept = patient.getDeptName();
            String sex = patient.getGender(); // 1:男 2:女
            if (TextUtils.isEmpty(name)) {
                patientName.setVisibility(View.GONE);
            } else {
                patientName.setVisibility(View.VISIBLE);
                patientName.setText(name);
            }
            if (TextUtils.isEmpty(age)) {
                patientAge.setVisibility(View.GONE);
            } else {
                patientAge.setVisibility(View.VISIBLE);
                if (age.contains("岁")) {
                    patientAge.setText(age);
                } else {
                    patientAge.setText(age + "岁");
                }
            }

            if (TextUtils.isEmpty(bed)) {
                patientBed.setVisibility(View.GONE);
            } else {
                // This branch sets only the text and makes no visibility call, so the view keeps
                // the visibility it already has.
                patientBed.setText(bed + "床");
            }
            if (TextUtils.isEmpty(num)) {
                patientNo.setVisibility(View.GONE);
            } else {
                patientNo.setVisibility(View.VISIBLE);
                patientNo.setText(num);
            }

            // The card repeats the name, bed, age, department and patient number from the same
            // local values.
            if (!TextUtils.isEmpty(name)) {
                contentName.setText(name);
            } else {
                contentName.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bed)) {
                contentBed.setVisibility(View.GONE);
            } else {
                contentBed.setText(bed + "床");
            }

            // 性别
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    genderIcon.setImageResource(R.drawable.annet_card_male);
                } else if (sex.equals("2")) {
                    genderIcon.setImageResource(R.drawable.annet_card_female);
                }
            } else {
                genderIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(age)) {
                if (age.contains("岁")) {
                    contentAge.setText(age);
                } else {
                    contentAge.setText(age + "岁");
                }
            } else {
                contentAge.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dept)) {
                contentDept.setText(dept);
            } else {
                contentDept.setVisibility(View.GONE);
            }

            // The patient number also fills the outpatient number view.
            if (!TextUtils.isEmpty(num)) {
                outpatientNumber.setText(num);
            } else {
                outpatientNumber.setVisibility(View.GONE);
            }
            // The balance view is set to the fixed text "0" and is not read from the patient.
            balance.setText("0");
        }
    }

    private void onCommitClick() {
    }

    /**
     * Handles picks from StringSimpleListDialogFragment. The text is shown at once, and the
     * structured entry is then taken by position from the same dictionary that filled the list.
     * That dictionary is normally already cached, so the callback runs before this method returns.
     * For example, picking position 2 in the operator list shows that name and stores
     * operators.get(2) in selections.surgeon. Tags 102 and 103 store text only.
     */
    @Override
    public void onItemChosen(int index, String result, int requestTag) {
        switch (requestTag) {
            case 101:
                ViewUtils.setText(surgeryCategory, result);
                dataLoader.loadDictionary("PROC_VANNET_SURGERYTYPE",
                        (success, data) -> {
                            // Only data is checked, not success. A failed load passes null, so the
                            // text stays shown while the entry in selections is left unchanged.
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.surgeryType = codeNames.get(index);
                            }
                        });
                break;
            case 102:
                ViewUtils.setText(operatingRoom, result);
                break;
            case 104:
                ViewUtils.setText(operator, result);
                dataLoader.loadDictionary("PROC_VANNET_OPERATOR",
                        (success, data) -> {
                            if (data != null) {
                                List<OperatorBaseInfo> operators = (List<OperatorBaseInfo>) data;
                                OperatorBaseInfo oi = operators.get(index);
                                selections.surgeon = oi;
                                // The department row shows the operator's department code, not a
                                // name.
                                ViewUtils.setText(surgeryDepartment, oi.getDepartmentCode());
                            }
                        });
                break;
            case 103:
                ViewUtils.setText(plannedInternalSurgery, result);
                break;
            case 106:
                ViewUtils.setText(assistant, result);
                dataLoader.loadDictionary("PROC_VANNET_OPERATOR",
                        (success, data) -> {
                            if (data != null) {
                                List<OperatorBaseInfo> operators = (List<OperatorBaseInfo>) data;
                                selections.assistant = operators.get(index);
                            }
                        });
                break;
            case 107:
                ViewUtils.setText(operatingTableNumber, result);
                dataLoader.loadDictionary("PROC_VANNET_OPERATOINORDER",
                        (success, data) -> {
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.operatingTableOrder = codeNames.get(index);
                            }
                        });
                break;
            case 108:
                ViewUtils.setText(syphilisText, result);
                dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                        (success, data) -> {
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.syphilisResult = codeNames.get(index);
                            }
                        });
                break;
            case 109:
                ViewUtils.setText(hbsAgText, result);
                dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                        (success, data) -> {
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.hbsAgResult = codeNames.get(index);
                            }
                        });
                break;
            case 110:
                ViewUtils.setText(antiHcvText, result);
                dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                        (success, data) -> {
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.antiHcvResult = codeNames.get(index);
                            }
                        });
                break;
            case 111:
                ViewUtils.setText(antiHivText, result);
                dataLoader.loadDictionary("PROC_VANNET_INFECTIONTYPERESULT",
                        (success, data) -> {
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.antiHivResult = codeNames.get(index);
                            }
                        });
                break;
            case 112:
                ViewUtils.setText(auditOpinion, result);
                dataLoader.loadDictionary("PROC_VANNET_OPERATOINAPPRNOTE",
                        (success, data) -> {
                            if (data != null) {
                                List<CodeName> codeNames = (List<CodeName>) data;
                                selections.auditOpinionResult = codeNames.get(index);
                            }
                        });
                break;
            case 203:
                // The anesthesia type picked for one row is written into the open edit dialog at
                // selectedSlot. The dialog then reports the whole array through
                // onEditValuesChanged, and the Anesthesia at that position is stored in the
                // matching selections slot.
                updateEditItem(result, selectedSlot);
                dataLoader.loadDictionary("PROC_VANNET_CASEANESTYPE",
                        (success, data) -> {
                            if (data != null) {
                                List<Anesthesia> anesthesias = (List<Anesthesia>) data;
                                selections.anesthesias[selectedSlot] = anesthesias.get(index);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Receives the full row text array from the edit-list dialog and redraws the item rows for
     * that field. selections is not touched here; its entries come from onItemChosen and
     * onActivityResult.
     */
    @Override
    public void onEditValuesChanged(String[] newValues, int requestTag) {
        switch (requestTag) {
            case 201:
                refreshPreoperativeDiagnosisViews(newValues);
                break;
            case 202:
                refreshSurgeryNameViews(newValues);
                break;
            case 203:
                refreshAnesthesiaViews(newValues);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the row first, so the result from the search activity or the nested type list is
     * written to the same slot when it comes back.
     */
    @Override
    public void onEditRequested(int itemIndex, int requestTag) {
        selectedSlot = itemIndex;

        switch (requestTag) {
            case 201:
                openDiagnosisSearch();
                break;
            case 202:
                openSurgerySearch();
                break;
            case 203:
                showAnesthesiaTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only RESULT_OK with a non-null Intent, so a cancelled search leaves both selections
     * and the dialog unchanged. Codes 1001 and 1002 match openSurgerySearch and
     * openDiagnosisSearch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1001:
                    // Both cases read the same extra key. A result of the wrong type is only
                    // logged, and nothing is stored.
                    Serializable result = data.getSerializableExtra("searchResult");
                    if (result instanceof SurgeryBaseInfo) {
                        SurgeryBaseInfo si = (SurgeryBaseInfo) result;
                        // The entry is stored before the dialog row is updated, so it is kept in
                        // selections even if no edit dialog is attached.
                        selections.surgeries[selectedSlot] = si;
                        updateEditItem(si.getName(), selectedSlot);
                    } else {
                        LogUtil.log("搜索返回结果类型出错");
                    }
                    break;
                case 1002:
                    result = data.getSerializableExtra("searchResult");
                    if (result instanceof SurgicalDiagnosis) {
                        SurgicalDiagnosis si = (SurgicalDiagnosis) result;
                        selections.diagnoses[selectedSlot] = si;
                        updateEditItem(si.getIcdName(), selectedSlot);
                    } else {
                        LogUtil.log("搜索返回结果类型出错");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes text into one row of the attached edit dialog, found by the same tag used when it was
     * shown. If no such dialog is attached, no view changes.
     */
    private void updateEditItem(String result, int selectedSlot) {
        Fragment attached = getSupportFragmentManager().findFragmentByTag("SimpleEditListDialogFragment");
        if (attached != null && attached instanceof SimpleEditListDialogFragment) {
            SimpleEditListDialogFragment fragment = (SimpleEditListDialogFragment) attached;
            fragment.setItem(result, selectedSlot);
        }
    }

    /**
     * Rows 1 to 3 map to indexes 0 to 2. A row is shown with its text only when the array reaches
     * that index and the value is non-empty. Otherwise it is hidden and cleared. For example, a
     * one-element array {"A"} shows row 1 and hides rows 2 and 3. A null array leaves all rows
     * unchanged.
     */
    private void refreshSurgeryNameViews(String[] values) {
        if (values != null) {
            if (values.length > 0 && !StringUtil.isEmpty(values[0])) {
                surgeryNameItem1Layout.setVisibility(View.VISIBLE);
                surgeryNameItem1.setText(values[0]);
            } else {
                surgeryNameItem1Layout.setVisibility(View.GONE);
                surgeryNameItem1.setText("");
            }
            if (values.length > 1 && !StringUtil.isEmpty(values[1])) {
                surgeryNameItem2Layout.setVisibility(View.VISIBLE);
                surgeryNameItem2.setText(values[1]);
            } else {
                surgeryNameItem2Layout.setVisibility(View.GONE);
                surgeryNameItem2.setText("");
            }
            if (values.length > 2 && !StringUtil.isEmpty(values[2])) {
                surgeryNameItem3Layout.setVisibility(View.VISIBLE);
                surgeryNameItem3.setText(values[2]);
            } else {
                surgeryNameItem3Layout.setVisibility(View.GONE);
                surgeryNameItem3.setText("");
            }
        }
    }

    /**
     * Applies the same index-to-row rule to the three diagnosis rows.
     */
    private void refreshPreoperativeDiagnosisViews(String[] values) {
        if (values != null) {
            if (values.length > 0 && !StringUtil.isEmpty(values[0])) {
                preoperativeDiagnosisItem1Layout.setVisibility(View.VISIBLE);
                preoperativeDiagnosisItem1.setText(values[0]);
            } else {
                preoperativeDiagnosisItem1Layout.setVisibility(View.GONE);
                preoperativeDiagnosisItem1.setText("");
            }
            if (values.length > 1 && !StringUtil.isEmpty(values[1])) {
                preoperativeDiagnosisItem2Layout.setVisibility(View.VISIBLE);
                preoperativeDiagnosisItem2.setText(values[1]);
            } else {
                preoperativeDiagnosisItem2Layout.setVisibility(View.GONE);
                preoperativeDiagnosisItem2.setText("");
            }
            if (values.length > 2 && !StringUtil.isEmpty(values[2])) {
                preoperativeDiagnosisItem3Layout.setVisibility(View.VISIBLE);
                preoperativeDiagnosisItem3.setText(values[2]);
            } else {
                preoperativeDiagnosisItem3Layout.setVisibility(View.GONE);
                preoperativeDiagnosisItem3.setText("");
            }
        }
    }

    /**
     * Applies the same index-to-row rule to the three anesthesia rows.
     */
    private void refreshAnesthesiaViews(String[] values) {
        if (values != null) {
            if (values.length > 0 && !StringUtil.isEmpty(values[0])) {
                anesthesiaMethodItem1Layout.setVisibility(View.VISIBLE);
                anesthesiaMethodItem1.setText(values[0]);
            } else {
                anesthesiaMethodItem1Layout.setVisibility(View.GONE);
                anesthesiaMethodItem1.setText("");
            }
            if (values.length > 1 && !StringUtil.isEmpty(values[1])) {
                anesthesiaMethodItem2Layout.setVisibility(View.VISIBLE);
                anesthesiaMethodItem2.setText(values[1]);
            } else {
                anesthesiaMethodItem2Layout.setVisibility(View.GONE);
                anesthesiaMethodItem2.setText("");
            }
            if (values.length > 2 && !StringUtil.isEmpty(values[2])) {
                anesthesiaMethodItem3Layout.setVisibility(View.VISIBLE);
                anesthesiaMethodItem3.setText(values[2]);
            } else {
                anesthesiaMethodItem3Layout.setVisibility(View.GONE);
                anesthesiaMethodItem3.setText("");
            }
        }
    }

    /**
     * Request code 1001 tells onActivityResult to expect a SurgeryBaseInfo.
     */
    private void openSurgerySearch() {
        SimpleSearchActivity.startForResult(
                this,
                1001);
    }

    /**
     * Request code 1002 tells onActivityResult to expect a SurgicalDiagnosis.
     */
    private void openDiagnosisSearch() {
        SimpleSearchActivity.startForResult(
                this,
                1002);
    }

    /**
     * Lists anesthesia types for the row chosen in the edit-list dialog. The same tag 203 brings
     * the pick back through onItemChosen.
     */
    private void showAnesthesiaTypeDialog() {
        // Anesthesia names come from the dictionary parsed with parseAnesthesias. onItemChosen
        // reads the same cached list by position for tag 203.
        ArrayList<String> names = new ArrayList<>();
        dataLoader.loadDictionary("PROC_VANNET_CASEANESTYPE",
                (success, data) -> {
                    if (success) {
                        List<Anesthesia> anesthesias = (List<Anesthesia>) data;
                        for (Anesthesia info : anesthesias) {
                            names.add(info.getName());
                        }

                        StringSimpleListDialogFragment fragment = getStringDialog();
                        fragment.configure(
                                "麻醉方式",
                                names,
                                1,
                                203);
                        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
                    } else {
                        ToastUtil.show("获取数据失败");
                    }
                });
    }

    // Dialog 实例获取

    private StringSimpleListDialogFragment getStringDialog() {
        // Returns the instance attached under the tag that show uses, or a new one. Callers
        // configure it before show, so a reused dialog gets the new title, items and tag.
        Fragment attached = getSupportFragmentManager()
                .findFragmentByTag("StringSimpleListDialogFragment");
        return (StringSimpleListDialogFragment) (attached != null ? attached : StringSimpleListDialogFragment.newInstance());
    }

    /**
     * Same lookup for the edit-list dialog. updateEditItem relies on this tag to find the dialog
     * again while a search or nested list is open.
     */
    private SimpleEditListDialogFragment getEditListDialog() {
        Fragment attached = getSupportFragmentManager()
                .findFragmentByTag("SimpleEditListDialogFragment");
        return (SimpleEditListDialogFragment) (attached != null ? attached : SimpleEditListDialogFragment.newInstance());
    }


    // Loads dictionary lists by procedure name and caches them per name.
    public static class DataLoader {
        /**
         * Keyed by procedure name. It holds only lists that parsed to non-null, so a failed fetch
         * is tried again on the next request.
         */
        private HashMap<String, Object> cache = new HashMap<>();
        /**
         * The weak reference lets the loader outlive the activity without keeping it in memory. A
         * collected activity turns cache misses into failures.
         */
        private WeakReference<Activity> activityRef;

        DataLoader(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * success is true with a parsed list and false with null data.
         */
        interface Callback {
            void onResult(boolean success, Object data);
        }

        /**
         * Does nothing when callback is null. A cached list is passed back synchronously, before
         * this method returns. Otherwise, if the activity is still reachable, it shows the loading
         * indicator, sends the query and hands the reply to parseDictionary. With no activity it
         * reports failure without sending a query.
         */
        private void loadDictionary(String type, Callback callback) {
            if (callback != null) {
                Object cached = cache.get(type);
                if (cached != null) {
                    callback.onResult(true, cached);
                } else {
                    if (activityRef != null) {
                        Activity activity = activityRef.get();
                        if (activity == null) {
                            callback.onResult(false, null);
                        } else {
                            // The indicator is tied to the activity and is dismissed from the
                            // query callback whatever the outcome.
                            ContactHelper.showLoading(activity);
                            CdsXmlService.sendQuery(type, (success, content) -> {
                                if (success) {
                                    parseDictionary(content, type, callback);
                                } else {
                                    callback.onResult(false, null);
                                }
                                // Runs after the result callback in both the success and failure
                                // branches.
                                ContactHelper.dismissLoading();
                            });
                        }
                    } else {
                        callback.onResult(false, null);
                    }
                }
            }
        }

        /**
         * Chooses the parser by procedure name. Four names use parseCodeNames, the anesthesia name
         * uses parseAnesthesias, and the operator name uses parseOperatorInfos. The element type
         * each caller casts to depends on this mapping. An unlisted name leaves result null, which
         * reports failure and caches nothing.
         */
        private void parseDictionary(String content, String type, Callback callback) {
            List result = null;
            switch (type) {
                case "PROC_VANNET_OPERATOINORDER":
                    // 台序
                    result = XmlUtil.parseCodeNames(content);
                    break;
                case "PROC_VANNET_CASEANESTYPE":
                    // 麻醉方式
                    result = XmlUtil.parseAnesthesias(content);
                    break;
                case "PROC_VANNET_SURGERYTYPE":
                    // 手术类别
                    result = XmlUtil.parseCodeNames(content);
                    break;
                case "PROC_VANNET_OPERATOR":
                    // 手术者
                    result = XmlUtil.parseOperatorInfos(content);
                    break;
                case "PROC_VANNET_INFECTIONTYPERESULT":
                    // 传染病检查结果
                    result = XmlUtil.parseCodeNames(content);
                    break;
                case "PROC_VANNET_OPERATOINAPPRNOTE":
                    // 审核意见
                    result = XmlUtil.parseCodeNames(content);
                    break;
                default:
                    break;
            }

            // Only a non-null list is cached, and the callback's success flag follows the same
            // test.
            if (result != null) {
                cache.put(type, result);
            }
            callback.onResult(result != null, result);
        }
    }
}
