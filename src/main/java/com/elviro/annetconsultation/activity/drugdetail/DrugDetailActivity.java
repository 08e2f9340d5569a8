/*
 * Shows one order item, a drug or a non-drug item, in an editable form and sends it as a recipe
 * with its fee detail. start puts a type label and a Serializable item into the intent. onCreate
 * reads them back, initForm picks one DetailForm subclass by label and item class, and fillRecipe
 * seeds the shared recipe from the item and the patient stored under "patientBean". Results come
 * back to the current form in two ways: list dialogs return a row through onItemChosen with a
 * request code, and the frequency search returns through onActivityResult. Pick lists are fetched
 * once with CdsXmlService.sendQuery and cached in activity fields. The add button's submit copies
 * the inputs into recipe, builds fee from it and calls CdsXmlService.submitFeeDetail.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugDetailActivity extends MVPBaseActivity<DrugDetailView, Object> implements DrugDetailView {
    /**
     * Label that chooses the form and also fills the title view; onCreate replaces it with the
     * intent's "typeKey" extra.
     */
    private String type = "";
    /**
     * Item to show, read from "dataKey". initForm only builds a form when this is a DrugState or a
     * NonDrugInfo.
     */
    private Serializable data;

    /**
     * Both objects live as long as the activity and are reused by every submit, so a field that a
     * submit leaves unset keeps the value from fillRecipe or from an earlier submit.
     */
    private FeeDetail fee = new FeeDetail();
    private RecipeDetail recipe = new RecipeDetail();
    /**
     * The single form built by initForm; onActivityResult and onItemChosen forward to it.
     */
    private DetailForm form;

    /**
     * The extras go under "typeKey" and "dataKey", the same keys onCreate reads, and data must be
     * Serializable to travel in the intent.
     */
    public static void start(Context context, String type, Serializable data) {
        Intent intent = new Intent(context, DrugDetailActivity.class);
        intent.putExtra("typeKey", type);
        intent.putExtra("dataKey", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("typeKey");
            data = intent.getSerializableExtra("dataKey");
        }
        // initForm must run first because it needs type and data and may end the activity;
        // fillRecipe then seeds recipe from the same data.
        initForm();
        fillRecipe(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked here; each form's onSearchResult decides by result code.
        form.onSearchResult(resultCode, data);
    }

    @Override
    public void onItemChosen(int which, String selected, int request) {
        // which is the row index in the list last shown, and request is the code given to
        // configure, so the form can tell the pick apart: 101 unit, 1002 sample, 1003 part, 1004
        // department, 1005 usage.
        form.onSelected(which, selected, request);
    }

    /**
     * A known label picks the layout and form class, but only when data has the class that form
     * needs; otherwise no form is built and no layout is set. An unknown label falls back on the
     * data class alone: DrugState gets the western form, NonDrugInfo gets the check form, and
     * anything else ends the activity with a toast.
     */
    private void initForm() {
        switch (type) {
            case "西药":
                if (data instanceof DrugState) {
                    DrugState state = (DrugState) data;
                    form = new WesternForm(R.layout.activity_drug_detail_from_western_medicine, state);
                    // initView must follow construction so setContentView happens before any view
                    // lookup.
                    form.initView();
                }
                break;
            case "中草药":
                if (data instanceof DrugState) {
                    DrugState state = (DrugState) data;
                    form = new HerbalForm(R.layout.activity_drug_detail_from_herbal_medicine, state);
                    form.initView();
                }
                break;
            case "检查":
                if (data instanceof NonDrugInfo) {
                    NonDrugInfo state = (NonDrugInfo) data;
                    form = new CheckForm(R.layout.activity_drug_detail_from_check, state);
                    form.initView();
                }
                break;
            case "手术":
                if (data instanceof NonDrugInfo) {
                    NonDrugInfo state = (NonDrugInfo) data;
                    form = new SurgeryForm(R.layout.activity_drug_detail_from_surger, state);
                    form.initView();
                }
                break;
            case "检验":
                if (data instanceof NonDrugInfo) {
                    NonDrugInfo state = (NonDrugInfo) data;
                    form = new ExperimentForm(R.layout.activity_drug_detail_from_experiment, state);
                    form.initView();
                }
                break;
            default:
                if (data instanceof DrugState) {
                    DrugState state = (DrugState) data;
                    form = new WesternForm(R.layout.activity_drug_detail_from_western_medicine, state);
                    form.initView();
                    // Returning here keeps the NonDrugInfo check and the error toast from running
                    // once a form exists.
                    return;
                }
                if (data instanceof NonDrugInfo) {
                    NonDrugInfo state = (NonDrugInfo) data;
                    form = new CheckForm(R.layout.activity_drug_detail_from_check, state);
                    form.initView();
                    return;
                }
                // Reached only when data is neither DrugState nor NonDrugInfo, a null data
                // included.
                ToastUtil.show("数据错误");
                finish();
        }
    }

    private void fillRecipe(Serializable data) {
        // The patient comes from JsonUtil under "patientBean" and is passed to recipe along with
        // the item; any other data class leaves recipe untouched.
        PatientBean bean = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
        if (data instanceof DrugState) {
            recipe.initData((DrugState) data, bean);
        } else if (data instanceof NonDrugInfo) {
            recipe.initData((NonDrugInfo) data, bean);
        }
    }

    /**
     * Base for every form. T is the item class the form reads, kept in data, which inside the
     * forms hides the activity's Serializable data. Subclasses supply bindViews and submit and
     * override only the hooks they need.
     */
    abstract class DetailForm<T> {
        private int layout_id;
        protected T data;
        protected TextView titleView;
        protected ImageView closeView;
        protected TextView addView;

        DetailForm(@LayoutRes int layout_id, T data) {
            this.data = data;
            this.layout_id = layout_id;
        }

        void initView() {
            // Order matters: setContentView installs the layout before every findViewById, and
            // bindViews runs last so subclasses can find their own views. Each layout must hold
            // iv_close, tv_title and tv_add; the title shows the type label, and the add view
            // triggers submit.
            setContentView(layout_id);
            closeView = findViewById(R.id.iv_close);
            closeView.setOnClickListener(v -> finish());
            titleView = findViewById(R.id.tv_title);
            ViewUtils.setText(titleView, type);
            addView = findViewById(R.id.tv_add);
            addView.setOnClickListener(v -> submit());
            bindViews();
        }

        protected abstract void bindViews();

        protected abstract void submit();

        /**
         * Empty by default, so a form with no search or pick list can ignore forwarded results.
         */
        protected void onSearchResult(int resultCode, Intent data) {
        }

        public void onSelected(int which, String selected, int request) {
        }
    }

    /**
     * Form for the western type and for a DrugState under an unknown label. Sends frequency,
     * usage, department, once dose, skin test and urgency.
     */
    class WesternForm extends DetailForm<DrugState> {
        private TextView nameView;
        private TextView tipView;
        private EditText quantityEdit;
        private LinearLayout quantityLayout;
        private TextView quantityUnitView;
        private LinearLayout quantityUnitLayout;
        private TextView frequencyView;
        private LinearLayout frequencyLayout;
        private EditText freqUnitEdit;
        private TextView freqUnitView;
        private EditText eachAmountEdit;
        private TextView eachAmountUnitView;
        private LinearLayout eachAmountUnitLayout;
        private TextView usageView;
        private LinearLayout usageLayout;
        private EditText hospitalNumberEdit;
        private LinearLayout hospitalNumberLayout;
        private TextView deptView;
        private LinearLayout deptLayout;
        private EditText remarkEdit;
        private CheckBox skinTestBox;
        private CheckBox limitBox;
        private CheckBox urgentBox;
        /**
         * Quantity unit last picked in the unit dialog; null until then.
         */
        private String unit;
        /**
         * Set only from a frequency search result; while it is null, submit keeps recipe's
         * frequency as it is.
         */
        private FrequencyMedication frequency;
        /**
         * The department and usage picks are kept as whole objects so submit can send both code
         * and name.
         */
        private DepartmentInfo deptItem;
        private CodeName usageItem;

        WesternForm(int layout_id, DrugState data) {
            super(layout_id, data);
        }

        @Override
        protected void bindViews() {
            nameView = findViewById(R.id.tv_item_name);
            ViewUtils.setText(nameView, data.getDrugName());
            tipView = findViewById(R.id.tv_item_tip);
            // Tip line: specs "10mg×20", price "12.5" and pack unit "box" give "10mg×20
            // 12.5元/box". A null getter result shows as "null" through string concatenation.
            String specs = data.getDrugSpecs();
            String price = data.getRetailPrice();
            // This local unit hides the form's unit field, so the field stays null here.
            String unit = data.getPackUnit();
            String tip = specs + "  " + price + "元/" + unit;
            ViewUtils.setText(tipView, tip);
            quantityEdit = findViewById(R.id.ev_quantity);
            // Quantity starts at 1, counted in the pack unit shown beside it.
            quantityEdit.setText("1");
            quantityLayout = findViewById(R.id.ll_quantity);
            quantityUnitView = findViewById(R.id.tv_quantity_unit);
            ViewUtils.setText(quantityUnitView, unit);
            quantityUnitLayout = findViewById(R.id.ll_quantity_unit);
            // Unit choices in a fixed order: pack unit first, then smallest unit. The dialog
            // returns one of these by index and text.
            List<String> units = new ArrayList<>();
            units.add(data.getPackUnit());
            units.add(data.getMinUnit());
            quantityUnitLayout.setOnClickListener(v -> {
                // The cast holds because units was created as an ArrayList.
                showUnitDialog((ArrayList<String>) units);
            });

            frequencyView = findViewById(R.id.tv_frequency_code);
            // Shows the item's frequency code until a search returns a FrequencyMedication; after
            // that, the name is shown.
            ViewUtils.setText(frequencyView, data.getFrequencyCode());
            frequencyLayout = findViewById(R.id.ll_frequency_code);
            frequencyLayout.setOnClickListener(v -> {
                openSearch();
            });
            freqUnitEdit = findViewById(R.id.ev_frequency_code_unit);
            freqUnitView = findViewById(R.id.tv_frequency_code_unit);
            ViewUtils.setText(freqUnitView, "天");

            eachAmountEdit = findViewById(R.id.ev_each_amount);
            eachAmountUnitView = findViewById(R.id.tv_each_amount_unit);
            // The once dose is counted in the smallest unit, the same unit that submit sends as
            // once_unit.
            ViewUtils.setText(eachAmountUnitView, data.getMinUnit());
            eachAmountUnitLayout = findViewById(R.id.ll_each_amount_unit);

            usageView = findViewById(R.id.tv_usage);
            ViewUtils.setText(usageView, data.getUsageCode());
            usageLayout = findViewById(R.id.ll_usage);
            usageLayout.setOnClickListener(v -> loadUsages());

            hospitalNumberEdit = findViewById(R.id.ev_hospital_number);
            hospitalNumberEdit.setText("1");
            hospitalNumberLayout = findViewById(R.id.ll_hospital_number);
            deptView = findViewById(R.id.tv_department);
            deptLayout = findViewById(R.id.ll_department);
            deptLayout.setOnClickListener(v -> loadDepts());
            skinTestBox = findViewById(R.id.cb_skin_test);
            limitBox = findViewById(R.id.cb_limit_of_medicine);
            String limit = data.getSpecialFlag();
            // Checked only when the special flag is exactly "1"; a null or empty flag leaves the
            // box as the layout set it.
            if (!StringUtil.isEmpty(limit) && limit.equals("1")) {
                limitBox.setChecked(true);
            }
            urgentBox = findViewById(R.id.cb_urgent);
            remarkEdit = findViewById(R.id.ev_add_remark);
        }

        @Override
        protected void onSearchResult(int resultCode, Intent data) {
            super.onSearchResult(resultCode, data);
            if (resultCode == 3001 && data != null) {
                Serializable result = data.getSerializableExtra("searchResult");
                if (result instanceof FrequencyMedication) {
                    frequency = (FrequencyMedication) result;
                    frequencyView.setText(frequency.getFrequencyName());
                }
            }
        }

        @Override
        public void onSelected(int which, String selected, int request) {
            super.onSelected(which, selected, request);
            switch (request) {
                case 101:
                    unit = selected;
                    ViewUtils.setText(quantityUnitView, selected);
                    break;
                case 1004:
                    deptItem = depts.get(which);
                    ViewUtils.setText(deptView, selected);
                    break;
                case 1005:
                    ViewUtils.setText(usageView, selected);
                    usageItem = usages.get(which);
                    break;
            }
        }

        @Override
        protected void submit() {
            String quantity = quantityEdit.getText().toString();
            recipe.qty = quantity;

            String eachAmount = eachAmountEdit.getText().toString();
            recipe.once_dose = eachAmount;

            if (frequency != null) {
                recipe.frequency_code = frequency.getFrequencyCode();
                recipe.frequency_name = frequency.getFrequencyName();
            }

            String each = data.getMinUnit();
            // once_unit is the item's smallest unit, matching the unit label on the once dose
            // field.
            if (each != null) {
                recipe.once_unit = each;
            }

            if (usageItem != null) {
                recipe.usage_code = usageItem.getCode();
                recipe.usage_name = usageItem.getName();
            }
            if (deptItem != null) {
                recipe.exec_dpcd = deptItem.getDeptCode();
                recipe.exec_dpnm = deptItem.getDeptName();
            }

            boolean tested = skinTestBox.isChecked();
            // Checkbox to flag: checked gives "0", unchecked gives "1". emc_flag below uses the
            // same mapping.
            recipe.hypotest = tested ? "0" : "1";

            boolean limited = limitBox.isChecked();

            boolean rushed = urgentBox.isChecked();
            recipe.emc_flag = rushed ? "0" : "1";

            String remark = remarkEdit.getText().toString();
            recipe.remark = remark;

            // fee is built from recipe, so this call must follow every recipe assignment. Both
            // objects are activity fields, so a second tap sends them again with the values left
            // from the first.
            fee.initData(recipe);
            CdsXmlService.submitFeeDetail(recipe, fee);
        }
    }

    /**
     * Title, rows and request code 101. The chosen row comes back through onItemChosen to the
     * form's case 101.
     */
    private void showUnitDialog(ArrayList<String> units) {
        StringSimpleListDialogFragment dialog = getDialogFragment();
        dialog.configure("总量单位", units, 2, 101);
        dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * The search screen's answer arrives through onActivityResult and then onSearchResult.
     */
    private void openSearch() {
        // 3001 is checked again, as the result code, in WesternForm.onSearchResult.
        SimpleSearchActivity.startForResult(this, 3001);
    }

    /**
     * Form for the herbal label. Like the western form, it offers the pack and smallest unit for
     * the quantity. It adds a per-dose field whose unit is the item's dose unit, and it has no
     * frequency, hospital number, skin test or urgency inputs.
     */
    class HerbalForm extends DetailForm<DrugState> {
        private TextView nameView;
        private TextView tipView;
        private EditText quantityEdit;
        private LinearLayout quantityLayout;
        private TextView quantityUnitView;
        private LinearLayout quantityUnitLayout;
        private EditText perDoseEdit;
        private LinearLayout perDoseLayout;
        private TextView perDoseUnitView;
        private LinearLayout perDoseUnitLayout;
        private EditText eachAmountEdit;
        private TextView eachAmountUnitView;
        private LinearLayout eachAmountUnitLayout;
        private TextView usageView;
        private LinearLayout usageLayout;
        private TextView deptView;
        private LinearLayout deptLayout;
        private EditText remarkEdit;
        private String unit;
        private DepartmentInfo deptItem;
        private CodeName usageItem;

        HerbalForm(int layout_id, DrugState data) {
            super(layout_id, data);
        }

        @Override
        protected void bindViews() {
            nameView = findViewById(R.id.tv_item_name);
            ViewUtils.setText(nameView, data.getDrugName());

            tipView = findViewById(R.id.tv_item_tip);
            String specs = data.getDrugSpecs();
            String price = data.getRetailPrice();
            String unit = data.getPackUnit();
            String tip = specs + "  " + price + "元/" + unit;
            ViewUtils.setText(tipView, tip);

            quantityEdit = findViewById(R.id.ev_quantity);
            quantityEdit.setText("1");
            quantityLayout = findViewById(R.id.ll_quantity);
            quantityUnitView = findViewById(R.id.tv_quantity_unit);
            ViewUtils.setText(quantityUnitView, data.getPackUnit());
            quantityUnitLayout = findViewById(R.id.ll_quantity_unit);
            List<String> units = new ArrayList<>();
            units.add(data.getPackUnit());
            units.add(data.getMinUnit());
            quantityUnitLayout.setOnClickListener(v -> {
                showUnitDialog((ArrayList<String>) units);
            });

            perDoseEdit = findViewById(R.id.ev_per_dose);
            // The per-dose count starts at 1, next to the item's dose unit.
            perDoseEdit.setText("1");
            perDoseLayout = findViewById(R.id.ll_tv_per_dose);
            perDoseUnitView = findViewById(R.id.tv_tv_per_dose_unit);
            perDoseUnitView.setText(data.getDoseUnit());
            perDoseUnitLayout = findViewById(R.id.ll_tv_per_dose_unit);

            eachAmountEdit = findViewById(R.id.ev_each_amount);
            eachAmountUnitView = findViewById(R.id.tv_each_amount_unit);
            ViewUtils.setText(eachAmountUnitView, data.getMinUnit());
            eachAmountUnitLayout = findViewById(R.id.ll_each_amount_unit);

            // Unlike the western form, usage starts blank and shows a name only after a pick.
            usageView = findViewById(R.id.tv_usage);
            usageLayout = findViewById(R.id.ll_usage);
            usageLayout.setOnClickListener(v -> loadUsages());

            deptView = findViewById(R.id.tv_department);
            deptLayout = findViewById(R.id.ll_department);
            deptLayout.setOnClickListener(v -> loadDepts());

            remarkEdit = findViewById(R.id.ev_add_remark);
        }

        @Override
        public void onSelected(int which, String selected, int request) {
            super.onSelected(which, selected, request);
            switch (request) {
                case 101:
                    unit = selected;
                    ViewUtils.setText(quantityUnitView, selected);
                    break;
                case 1004:
                    deptItem = depts.get(which);
                    ViewUtils.setText(deptView, selected);
                    break;
                case 1005:
                    ViewUtils.setText(usageView, selected);
                    usageItem = usages.get(which);
                    break;
            }
        }

        @Override
        protected void submit() {
            String quantity = quantityEdit.getText().toString();
            String perDoseUnit = data.getDoseUnit();
            String eachAmount = eachAmountEdit.getText().toString();
            String eachAmountUnit = data.getMinUnit();
            String remark = remarkEdit.getText().toString();

            recipe.qty = quantity;
            recipe.once_dose = eachAmount;
            recipe.once_unit = eachAmountUnit;
            // A usage or department not picked leaves the recipe's value as it was.
            if (usageItem != null) {
                recipe.usage_code = usageItem.getCode();
                recipe.usage_name = usageItem.getName();
            }
            if (deptItem != null) {
                recipe.exec_dpcd = deptItem.getDeptCode();
                recipe.exec_dpnm = deptItem.getDeptName();
            }
            recipe.remark = remark;

            // As in the western form, fee follows the last recipe assignment.
            fee.initData(recipe);
            CdsXmlService.submitFeeDetail(recipe, fee);
        }
    }


    /**
     * Shared base for the check and surgery forms, built on NonDrugInfo: name, price per unit,
     * quantity, usage, department, urgency and remark. The fields that subclasses reuse in their
     * own submit are protected. quantityEdit gets no default here: CheckForm sets 1, and
     * SurgeryForm keeps whatever the layout holds.
     */
    abstract class NonWDrugForm extends DetailForm<NonDrugInfo> {
        private TextView nameView;
        private TextView tipView;
        protected DepartmentInfo deptItem;
        protected CodeName usageItem;
        protected EditText quantityEdit;
        private LinearLayout quantityLayout;
        private TextView quantityUnitView;
        private LinearLayout quantityUnitLayout;
        private TextView deptView;
        private LinearLayout deptLayout;
        protected CheckBox urgentBox;
        protected EditText remarkEdit;
        private TextView usageView;
        private LinearLayout usageLayout;

        NonWDrugForm(int layout_id, NonDrugInfo data) {
            super(layout_id, data);
        }

        @Override
        protected void bindViews() {
            nameView = findViewById(R.id.tv_item_name);
            ViewUtils.setText(nameView, data.getItemName());

            tipView = findViewById(R.id.tv_item_tip);
            // Tip line: price "30" and unit "time" give "30元/time". Non-drug items have no specs
            // part.
            String tip = data.getPrice() + "元/" + data.getUnit();
            ViewUtils.setText(tipView, tip);

            quantityEdit = findViewById(R.id.ev_quantity);
            quantityLayout = findViewById(R.id.ll_quantity);

            quantityUnitView = findViewById(R.id.tv_quantity_unit);
            ViewUtils.setText(quantityUnitView, data.getUnit());

            quantityUnitLayout = findViewById(R.id.ll_quantity_unit);

            usageView = findViewById(R.id.tv_usage);
            usageLayout = findViewById(R.id.ll_usage);
            usageLayout.setOnClickListener(v -> loadUsages());

            deptView = findViewById(R.id.tv_department);
            deptLayout = findViewById(R.id.ll_department);
            deptLayout.setOnClickListener(v -> loadDepts());

            urgentBox = findViewById(R.id.cb_urgent);
            remarkEdit = findViewById(R.id.ev_add_remark);
        }

        @Override
        public void onSelected(int which, String selected, int request) {
            super.onSelected(which, selected, request);
            switch (request) {
                case 1004:
                    deptItem = depts.get(which);
                    ViewUtils.setText(deptView, selected);
                    break;
                case 1005:
                    ViewUtils.setText(usageView, selected);
                    usageItem = usages.get(which);
                    break;
            }
        }

        @Override
        protected void submit() {
            String quantity = quantityEdit.getText().toString();
            String quantityUnit = data.getUnit();
            boolean rushed = urgentBox.isChecked();
            String remark = remarkEdit.getText().toString();

            recipe.qty = quantity;
            // A usage or department not picked leaves the recipe's value as it was.
            if (usageItem != null) {
                recipe.usage_code = usageItem.getCode();
                recipe.usage_name = usageItem.getName();
            }
            if (deptItem != null) {
                recipe.exec_dpcd = deptItem.getDeptCode();
                recipe.exec_dpnm = deptItem.getDeptName();
            }
            // Checked urgency gives "0", unchecked gives "1".
            recipe.emc_flag = rushed ? "0" : "1";
            recipe.remark = remark;

            fee.initData(recipe);
            CdsXmlService.submitFeeDetail(recipe, fee);
        }
    }

    /**
     * Check form: the base form plus a body-part picker; submit is inherited from NonWDrugForm.
     */
    class CheckForm extends NonWDrugForm {
        private TextView partView;
        private LinearLayout partLayout;

        CheckForm(int layout_id, NonDrugInfo data) {
            super(layout_id, data);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            // Must follow super.bindViews, which assigns quantityEdit.
            quantityEdit.setText("1");
            partView = findViewById(R.id.tv_part);
            partLayout = findViewById(R.id.ll_part);
            // The parts list is fetched once and shared with the surgery form through the
            // activity's parts cache.
            partLayout.setOnClickListener(v -> loadParts());
        }

        @Override
        public void onSelected(int which, String selected, int request) {
            // super handles 1004 and 1005; this adds 1003 for the part.
            super.onSelected(which, selected, request);
            switch (request) {
                case 1003:
                    ViewUtils.setText(partView, selected);
                    break;
            }
        }
    }

    /**
     * Surgery form: the base form plus a body-part picker whose pick is kept in partItem and sent
     * with the recipe.
     */
    class SurgeryForm extends NonWDrugForm {
        private TextView partView;
        private LinearLayout partLayout;
        private CodeName partItem;

        SurgeryForm(int layout_id, NonDrugInfo data) {
            super(layout_id, data);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            partView = findViewById(R.id.tv_part);
            partLayout = findViewById(R.id.ll_part);
            partLayout.setOnClickListener(v -> loadParts());
        }

        @Override
        protected void submit() {
            String quantity = quantityEdit.getText().toString();
            String quantityUnit = data.getUnit();
            boolean rushed = urgentBox.isChecked();
            String remark = remarkEdit.getText().toString();

            recipe.qty = quantity;
            // A usage, part or department not picked leaves the recipe's value as it was. The
            // part's name goes into lab_type.
            if (usageItem != null) {
                recipe.usage_code = usageItem.getCode();
                recipe.usage_name = usageItem.getName();
            }
            if (partItem != null) {
                recipe.lab_type = partItem.getName();
            }
            if (deptItem != null) {
                recipe.exec_dpcd = deptItem.getDeptCode();
                recipe.exec_dpnm = deptItem.getDeptName();
            }
            recipe.emc_flag = rushed ? "0" : "1";
            recipe.remark = remark;

            fee.initData(recipe);
            CdsXmlService.submitFeeDetail(recipe, fee);
        }

        @Override
        public void onSelected(int which, String selected, int request) {
            // super handles 1004 and 1005 first. which indexes into parts in the row order that
            // showParts built.
            super.onSelected(which, selected, request);
            switch (request) {
                case 1003:
                    ViewUtils.setText(partView, selected);
                    partItem = parts.get(which);
                    break;
            }
        }
    }

    /**
     * Lab-test form built straight on DetailForm with its own fields. It adds a sample picker
     * backed by the labSamples cache and sent under request 1002. Quantity has no default.
     */
    class ExperimentForm extends DetailForm<NonDrugInfo> {
        private TextView nameView;
        private TextView tipView;
        private TextView deptView;
        private LinearLayout deptLayout;
        private CheckBox urgentBox;
        private EditText remarkEdit;
        private TextView sampleView;
        private LinearLayout sampleLayout;
        private TextView usageView;
        private LinearLayout usageLayout;
        private LinearLayout quantityUnitLayout;
        private LinearLayout quantityLayout;
        private TextView quantityUnitView;
        private EditText quantityEdit;
        private CodeName sampleItem;
        private CodeName usageItem;
        private DepartmentInfo deptItem;

        ExperimentForm(int layout_id, NonDrugInfo data) {
            super(layout_id, data);
        }

        @Override
        protected void bindViews() {
            nameView = findViewById(R.id.tv_item_name);
            ViewUtils.setText(nameView, data.getItemName());

            tipView = findViewById(R.id.tv_item_tip);
            String tip = data.getPrice() + "元/" + data.getUnit();
            ViewUtils.setText(tipView, tip);

            quantityEdit = findViewById(R.id.ev_quantity);
            quantityLayout = findViewById(R.id.ll_quantity);

            quantityUnitView = findViewById(R.id.tv_quantity_unit);
            ViewUtils.setText(quantityUnitView, data.getUnit());

            quantityUnitLayout = findViewById(R.id.ll_quantity_unit);

            sampleView = findViewById(R.id.tv_sample);
            sampleLayout = findViewById(R.id.ll_sample);
            sampleLayout.setOnClickListener(v -> loadSamples());

            usageView = findViewById(R.id.tv_usage);
            usageLayout = findViewById(R.id.ll_usage);
            usageLayout.setOnClickListener(v -> loadUsages());

            deptView = findViewById(R.id.tv_department);
            deptLayout = findViewById(R.id.ll_department);
            deptLayout.setOnClickListener(v -> loadDepts());

            urgentBox = findViewById(R.id.cb_urgent);

            remarkEdit = findViewById(R.id.ev_add_remark);
        }

        @Override
        public void onSelected(int which, String selected, int request) {
            // super does nothing, so all three request codes are handled here.
            super.onSelected(which, selected, request);
            switch (request) {
                case 1002:
                    ViewUtils.setText(sampleView, selected);
                    sampleItem = labSamples.get(which);
                    break;
                case 1004:
                    deptItem = depts.get(which);
                    ViewUtils.setText(deptView, selected);
                    break;
                case 1005:
                    ViewUtils.setText(usageView, selected);
                    usageItem = usages.get(which);
                    break;
            }
        }

        @Override
        protected void submit() {
            String quantity = quantityEdit.getText().toString();
            String quantityUnit = data.getUnit();
            boolean rushed = urgentBox.isChecked();
            String remark = remarkEdit.getText().toString();

            recipe.qty = quantity;
            // A usage, sample or department not picked leaves the recipe's value as it was. The
            // sample's name goes into check_body.
            if (usageItem != null) {
                recipe.usage_code = usageItem.getCode();
                recipe.usage_name = usageItem.getName();
            }
            if (sampleItem != null) {
                recipe.check_body = sampleItem.getName();
            }
            if (deptItem != null) {
                recipe.exec_dpcd = deptItem.getDeptCode();
                recipe.exec_dpnm = deptItem.getDeptName();
            }
            recipe.emc_flag = rushed ? "0" : "1";
            recipe.remark = remark;

            // fee again follows the last recipe assignment.
            fee.initData(recipe);
            CdsXmlService.submitFeeDetail(recipe, fee);
        }
    }

    /**
     * One cache per pick list, shared by every form. Each is null until a query succeeds, and an
     * empty parse result counts as not loaded, so the next tap queries again.
     */
    private List<CodeName> usages;

    /**
     * Shows the cached usages at once. Otherwise it sends the "USAGE" query and shows the dialog
     * from its callback, or a toast on failure.
     */
    private void loadUsages() {
        if (usages != null && usages.size() > 0) {
            showUsages();
        } else {
            CdsXmlService.sendQuery("USAGE", (success, message) -> {
                if (success) {
                    // Stored before showing, so onSelected indexes the same list the rows came
                    // from.
                    usages = XmlUtil.parseCodeNames(message);
                    showUsages();
                } else {
                    ToastUtil.show("获取用法数据失败");
                }
            });
        }
    }

    private void showUsages() {
        // Row order follows usages, so a row index maps straight back to its CodeName. Both
        // callers reach this only after usages has been assigned.
        ArrayList<String> items = new ArrayList<>(usages.size());
        for (CodeName item : usages) {
            items.add(item.getName());
        }
        StringSimpleListDialogFragment dialog = getDialogFragment();
        dialog.configure("用法", items, 2, 1005);
        dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Department cache; a row index from the 1004 dialog maps back into it.
     */
    private List<DepartmentInfo> depts;

    /**
     * Same pattern as loadUsages but with the department query; a failure shows a toast and leaves
     * depts as it was.
     */
    private void loadDepts() {
        if (depts != null && depts.size() > 0) {
            showDepts();
        } else {
            CdsXmlService.sendQuery("PROC_GET_DEPT", (success, message) -> {
                if (success) {
                    depts = XmlUtil.parseDepartments(message);
                    showDepts();
                } else {
                    ToastUtil.show("获取科室数据失败");
                }
            });
        }
    }

    private void showDepts() {
        // Guards against both null and empty, so an empty list opens no dialog. Rows use
        // department names, and request 1004 sends the pick back.
        if (depts != null && depts.size() > 0) {
            ArrayList<String> items = new ArrayList<>(depts.size());
            for (DepartmentInfo item : depts) {
                items.add(item.getDeptName());
            }
            StringSimpleListDialogFragment dialog = getDialogFragment();
            dialog.configure("部门", items, 1, 1004);
            dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    /**
     * Body-part cache, used by both the check form and the surgery form.
     */
    private List<CodeName> parts;

    /**
     * Same pattern as loadUsages but with the body-part query.
     */
    private void loadParts() {
        if (parts != null && parts.size() > 0) {
            showParts();
        } else {
            CdsXmlService.sendQuery("PROC_VANNET_BODYLOTION", (success, message) -> {
                if (success) {
                    parts = XmlUtil.parseCodeNames(message);
                    showParts();
                } else {
                    ToastUtil.show("获取部位数据失败");
                }
            });
        }
    }

    private void showParts() {
        // Guards only against null, so an empty list still opens a dialog with no rows.
        if (parts != null) {
            ArrayList<String> items = new ArrayList<>(parts.size());
            for (CodeName item : parts) {
                items.add(item.getName());
            }
            StringSimpleListDialogFragment dialog = getDialogFragment();
            dialog.configure("部位", items, 1, 1003);
            dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    /**
     * Lab sample cache, read only by ExperimentForm.
     */
    private List<CodeName> labSamples;

    /**
     * Same pattern as loadUsages but with the "LABSAMPLE" query.
     */
    private void loadSamples() {
        if (labSamples != null && labSamples.size() > 0) {
            showSamples();
        } else {
            CdsXmlService.sendQuery("LABSAMPLE", (success, message) -> {
                if (success) {
                    labSamples = XmlUtil.parseCodeNames(message);
                    showSamples();
                } else {
                    ToastUtil.show("获取样本数据失败");
                }
            });
        }
    }

    private void showSamples() {
        if (labSamples != null) {
            ArrayList<String> items = new ArrayList<>(labSamples.size());
            for (CodeName item : labSamples) {
                items.add(item.getName());
            }
            StringSimpleListDialogFragment dialog = getDialogFragment();
            // Request 1002 sends the pick to ExperimentForm, which indexes labSamples with it.
            dialog.configure("样本", items, 2, 1002);
            dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    // Reuses the dialog already attached under the tag, or creates a new one.
    private StringSimpleListDialogFragment getDialogFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        // Every list dialog in this activity is shown under this one tag, which is what lets the
        // lookup find an instance still attached from an earlier show.
        return (StringSimpleListDialogFragment) (fragment == null ? StringSimpleListDialogFragment.newInstance() : fragment);
    }
}
