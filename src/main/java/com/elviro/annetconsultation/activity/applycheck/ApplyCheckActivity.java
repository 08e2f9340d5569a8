/*
 * Builds a check-request form for the patient saved under "patientBean". The form has a header and
 * a card filled from that patient, three option pickers, a searched checking aim and a list of
 * inspection items. initViews finds the views in order, fills in the patient, fetches the
 * diagnosis, wires the pickers and starts loading inspection items through the presenter, which
 * answers through showInspectionItems. The pickers fetch their options from CdsXmlService, cache
 * them after the first success and show one shared StringSimpleListDialogFragment. Choices come
 * back through onItemChosen and are routed by request code 1, 2 or 3. The checking aim returns
 * from SimpleSearchActivity under request code 2002.
 */
package com.elviro.annetconsultation.activity.applycheck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.InspectionItem;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.chat.InspectionItemAdapter;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.DateTimePicker;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyCheckActivity extends MVPBaseActivity<ApplyCheckContract.ApplyCheckView,ApplyCheckPresenter> implements View.OnClickListener,ApplyCheckContract.ApplyCheckView {
    private ImageView backImage;

    private TextView nameText,bedText,ageText;

    private TextView contentName,contentAge,contentDept,outpatientNumber;
    private ImageView genderImage;

    private TextView phoneText;
    private TextView arrivalWayText;
    private TextView allergyHistoryText;
    private TextView asthmaHistoryText;
    private TextView diagnoseText;
    private EditText checkingAimEdit;
    private TextView signText;
    private TextView pickedCheckingAimText;
    private TextView checkResultText;

    private RecyclerView inspectionList;

    private LinearLayout phoneLayout;
    private LinearLayout arrivalWayLayout;
    private LinearLayout allergyLayout;
    private LinearLayout asthmaLayout;
    private LinearLayout diagnoseLayout;
    private LinearLayout checkingAimLayout;
    private LinearLayout signLayout;
    private LinearLayout pickedCheckingAimLayout;
    private LinearLayout checkResultLayout;

    private Button saveButton;

    /**
     * This is null when nothing is saved under "patientBean". In that case the header and card
     * keep their layout defaults and no diagnosis query is sent.
     */
    private PatientBean patient; //患者信息

    private List<InspectionItem> inspectionItems = new ArrayList<>();

    private InspectionItemAdapter inspectionAdapter;

    /**
     * The picker is created on the first inspection-item selection and reused after that.
     */
    private DateTimePicker dateTimePicker;

    /**
     * The options are cached after the first successful "ArrivalPattern" query, so later taps skip
     * the request; the field stays null until then.
     */
    private List<CodeName> arrivalOptions;

    /**
     * The "HistoryAllergy" query fills this list, and both the allergy and the asthma pickers read
     * it, so whichever picker opens first loads the options for both.
     */
    private List<CodeName> allergyOptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_check);

        initViews();
    }

    private void initViews() {
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(view -> finish());

        nameText = findViewById(R.id.tv_name);
        bedText = findViewById(R.id.tv_bed);
        ageText = findViewById(R.id.tv_age);

        contentName = findViewById(R.id.tv_content_name);
        genderImage = findViewById(R.id.iv_content_gender);
        contentAge = findViewById(R.id.tv_content_age);
        contentDept = findViewById(R.id.tv_content_dep);
        outpatientNumber = findViewById(R.id.tv_outpatient_number);

        // Must run after the header views are found and before queryDiagName below, which reads
        // patient.getPatientSno() from the patient set here when one is saved.
        fillPatientInfo();

        phoneText = findViewById(R.id.ev_phone);
        arrivalWayText = findViewById(R.id.tv_way);
        allergyHistoryText = findViewById(R.id.tv_history_of_allergy);
        asthmaHistoryText = findViewById(R.id.tv_history_of_asthma);
        diagnoseText = findViewById(R.id.tv_diagnose);
        checkingAimEdit = findViewById(R.id.et_checking_aim);
        signText = findViewById(R.id.et_sign);
        pickedCheckingAimText = findViewById(R.id.tv_checking_aim_02);
        checkResultText = findViewById(R.id.et_check_the_result);

        phoneLayout = findViewById(R.id.ll_phone);
        arrivalWayLayout = findViewById(R.id.ll_way);
        arrivalWayLayout.setOnClickListener(view -> showArrivalWayDialog());

        allergyLayout = findViewById(R.id.ll_history_of_allergy);
        allergyLayout.setOnClickListener(view -> showAllergyDialog());

        asthmaLayout = findViewById(R.id.ll_history_of_asthma);
        asthmaLayout.setOnClickListener(view -> showAsthmaDialog());

        diagnoseLayout = findViewById(R.id.ll_diagnose);
        // The diagnosis is fetched asynchronously for a saved patient. On failure a toast is shown
        // and diagnoseText keeps its layout text.
        if(patient != null) {
            CdsXmlService.queryDiagName(patient.getPatientSno(),(result,xml) -> {
                if(result) {
                    String diagnose = XmlUtil.parseDiagnosisName(xml);
                    ViewUtils.setText(diagnoseText,diagnose);
                }else {
                    ToastUtil.show("获取诊断数据失败");
                }
            });
        }

        checkingAimLayout = findViewById(R.id.ll_checking_aim);
        signLayout = findViewById(R.id.ll_sign);
        pickedCheckingAimLayout = findViewById(R.id.ll_checking_aim_02);
        pickedCheckingAimLayout.setOnClickListener(view -> openCheckingAimSearch());
        checkResultLayout = findViewById(R.id.ll_check_the_result);

        inspectionList = findViewById(R.id.rv_inspection_items);
        initInspectionList();

        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    private void showArrivalWayDialog(){
        // When options are already cached the dialog opens at once. Otherwise a query is sent, and
        // on failure a toast is shown and arrivalOptions stays null, so the next tap queries
        // again.
        if(arrivalOptions != null && arrivalOptions.size() > 0) {
            showArrivalWayList();
        }else {
            CdsXmlService.sendQuery("ArrivalPattern",(result,xmlString) -> {
                if(result) {
                    // The cache is set before showing. If parsing yields an empty list,
                    // showArrivalWayList shows nothing and the next tap queries again.
                    arrivalOptions = XmlUtil.parseCodeNames(xmlString);
                    showArrivalWayList();
                }else {
                    ToastUtil.show("获取数据失败");
                }
            });
        }
    }

    private void showArrivalWayList() {
        if(arrivalOptions != null && arrivalOptions.size() > 0) {
            // The names are added in the same order as arrivalOptions, so a dialog position is
            // also an index into the options.
            ArrayList<String> list = new ArrayList<>(arrivalOptions.size());
            for(CodeName item : arrivalOptions) {
                list.add(item.getName());
            }
            StringSimpleListDialogFragment dlg = getDialogFragment();
            // The final argument matches the requestCode cases in onItemChosen: 1 here, 2 for
            // allergy and 3 for asthma.
            dlg.configure("步行方式",list,1,1);
            dlg.show(getSupportFragmentManager(),"StringSimpleListDialogFragment");
        }
    }

    /**
     * 显示过敏病史选项
     */
    private void showAllergyDialog() {
        if(allergyOptions != null && allergyOptions.size() > 0) {
            showAllergyList();
        }else {
            CdsXmlService.sendQuery("HistoryAllergy",(result,xmlString) -> {
                if(result) {
                    allergyOptions = XmlUtil.parseCodeNames(xmlString);
                    showAllergyList();
                }else {
                    ToastUtil.show("获取数据失败");
                }
            });
        }
    }

    private void showAllergyList() {
        if(allergyOptions != null && allergyOptions.size() > 0) {
            // The capacity of 2 only sizes the initial backing array; the list still grows to hold
            // every option.
            ArrayList<String> list = new ArrayList<>(2);
            for(CodeName item : allergyOptions) {
                list.add(item.getName());
            }
            StringSimpleListDialogFragment dlg = getDialogFragment();
            dlg.configure("过敏病史",list,1,2);
            dlg.show(getSupportFragmentManager(),"StringSimpleListDialogFragment");
        }
    }

    /**
     * 显示哮喘病史对话框
     */
    private void showAsthmaDialog() {
        // This checks and fills allergyOptions with the same "HistoryAllergy" query, so the asthma
        // picker offers the same option list as the allergy picker.
        if(allergyOptions != null && allergyOptions.size() > 0) {
            showAsthmaList();
        }else {
            CdsXmlService.sendQuery("HistoryAllergy",(result,xmlString) -> {
                if(result) {
                    allergyOptions = XmlUtil.parseCodeNames(xmlString);
                    showAsthmaList();
                }else {
                    ToastUtil.show("获取数据失败");
                }
            });
        }
    }

    private void showAsthmaList() {
        if(allergyOptions != null && allergyOptions.size() > 0) {
            ArrayList<String> list = new ArrayList<>(allergyOptions.size());
            for(CodeName item : allergyOptions) {
                list.add(item.getName());
            }
            StringSimpleListDialogFragment dlg = getDialogFragment();
            dlg.configure("哮喘病史",list,1,3);
            dlg.show(getSupportFragmentManager(),"StringSimpleListDialogFragment");
        }
    }

    private void openCheckingAimSearch(){
        // 2002 must match the case in onActivityResult that reads the "searchResult" extra.
        SimpleSearchActivity.startForResult(this,2002);
    }

    /**
     * 初始化检验列表
     */
    private void initInspectionList() {
        // 关闭列表自身的嵌套滚动
        inspectionList.setNestedScrollingEnabled(false);
        inspectionAdapter = new InspectionItemAdapter(inspectionItems);
        inspectionList.setLayoutManager(new LinearLayoutManager(this));
        inspectionList.setAdapter(inspectionAdapter);
        // Selecting any item opens the single reused date-time picker; the selected item is not
        // passed to it.
        inspectionAdapter.setOnInspectionItemSelectListener(item -> {
            if(dateTimePicker == null) {
                dateTimePicker = new DateTimePicker(this);
            }
            dateTimePicker.show();
        });
        inspectionAdapter.setOnInspectionItemClickListener(position -> ToastUtil.show("你点击了item菜单：" + position));
        // Loading starts only after the adapter is attached, so showInspectionItems always has an
        // adapter to notify.
        presenter.loadInspectionItems();
    }

    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        // JsonUtil.getObject returns the stored patient, or null when none is stored, and the
        // result is cast to PatientBean.
        patient = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
        if(patient != null) {
            String patientName = patient.getPatientName();
            // The patient number is shown both as the bed text in the header and as the outpatient
            // number on the card.
            String bedNumber = patient.getPatientNo();
            String age = patient.getAge();
            String deptName = patient.getDeptName();
            String gender = patient.getGender();

            // Each field follows the same rule: an empty value hides its view and a non-empty
            // value sets the text. The header views are also set VISIBLE explicitly, so a later
            // call can show them again.
            if(TextUtils.isEmpty(patientName)) {
                nameText.setVisibility(View.GONE);
            }else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(patientName);
            }

            if(TextUtils.isEmpty(bedNumber)) {
                bedText.setVisibility(View.GONE);
            }else {
                bedText.setVisibility(View.VISIBLE);
                bedText.setText(bedNumber);
            }

            if(TextUtils.isEmpty(age)) {
                ageText.setVisibility(View.GONE);
            }else {
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(age);
            }

            if(!TextUtils.isEmpty(patientName)) {
                contentName.setText(patientName);
            }else {
                contentName.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(gender)) {
                // "1" selects the male icon and "2" the female icon. Any other non-empty value
                // leaves the image as the layout defines it.
                if(gender.equals("1")) {
                    genderImage.setImageResource(R.drawable.annet_card_male);
                }else if(gender.equals("2")) {
                    genderImage.setImageResource(R.drawable.annet_card_female);
                }
            }else {
                genderImage.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(age)) {
                // The card adds the age unit, so an age of "45" appears as "45岁", while the header
                // shows the bare value.
                contentAge.setText(age + "岁");
            }else {
                contentAge.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(deptName)) {
                contentDept.setText(deptName);
            }else {
                contentDept.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(bedNumber)) {
                outpatientNumber.setText(bedNumber);
            }else {
                outpatientNumber.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                break;
            default:
                break;
        }
    }

    @Override
    public void showInspectionItems(ArrayList<InspectionItem> items) {
        inspectionItems.clear();
        // items must not be null, because ArrayList.addAll throws NullPointerException on a null
        // collection.
        inspectionItems.addAll(items);
        inspectionAdapter.notifyDataSetChanged();
    }

    /**
     * 选择选项
     * @param position 选中位置
     * @param chooseString 选中的字符串
     * @param requestCode 区分不同选择列表的请求标志
     */
    @Override
    public void onItemChosen(int position, String chooseString, int requestCode) {
        // Request codes outside 1 to 3 are ignored.
        switch (requestCode) {
            case 1 :
                ViewUtils.setText(arrivalWayText,chooseString);
                break;
            case 2 :
                ViewUtils.setText(allergyHistoryText,chooseString);
                break;
            case 3 :
                ViewUtils.setText(asthmaHistoryText,chooseString);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK that carries data updates the field, so a cancelled search keeps the
        // previous text.
        if(resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2002 : {
                    ViewUtils.setText(pickedCheckingAimText,data.getStringExtra("searchResult"));
                    break;
                }
            }
        }
    }

    private StringSimpleListDialogFragment getDialogFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        // An existing fragment under the shared tag is reused, otherwise a new one is created.
        // Because all three pickers show under this tag, they share one dialog, and the cast
        // assumes the tagged fragment is always this type.
        return (StringSimpleListDialogFragment) (fragment == null ? StringSimpleListDialogFragment.newInstance() : fragment);
    }
}
