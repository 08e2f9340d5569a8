/*
 * Lets the user search prescription items inside one category. On start it fetches the category
 * list (queryItem with "1") and shows it in a list dialog. Picking a category sets currentType and
 * clears both the input and the results. Typing two or more characters sends a search through the
 * presenter: drug categories query drug stock and the others query non-drug items. Results are
 * kept only if they carry the current category's code, and tapping one opens DrugDetailActivity
 * with the category name and the item's data.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.chat.SearchResultAdapter;
import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.xml.XmlUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.DividerItemDecoration;
import com.elviro.annetconsultation.wyyl.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPrescriptionTypeActivity extends MVPBaseActivity<PrescriptionTypeContract.PrescriptionTypeView, PrescriptionTypePresenter> implements PrescriptionTypeContract.PrescriptionTypeView {

    private ImageView backButton;
    private TextView cancelButton;
    private TextView typeText;
    private EditText searchInput;
    private RecyclerView resultList;

    private List<CodeName> categories;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and never reassigned;
     * replacing it would detach the adapter's view of the data.
     */
    private List<ItemBean> items = new ArrayList<>();
    private SearchResultAdapter resultAdapter;

    /**
     * Category used until the user picks one. Its name matches the first switch group in
     * searchByKeyword, and its code "P" filters drug results.
     */
    private CodeName currentType = new CodeName("P", "西药");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_prescription_type);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> finish());
        typeText = (TextView) findViewById(R.id.tv_prescription_type);
        typeText.setText(R.string.type_western_medicine);
        // After the first successful load, the categories are cached and the dialog opens without
        // a new query.
        typeText.setOnClickListener(view -> loadCategories());
        searchInput = (EditText) findViewById(R.id.et_search_input);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(view -> finish());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input shows the back button and non-empty input shows cancel; both of them
                // finish the screen.
                if (editable == null || editable.length() == 0) {
                    backButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);

                    // A single character only swaps the buttons. From two characters on, every
                    // keystroke sends a new query, so typing "abc" sends two searches.
                    if (editable.length() >= 2) {
                        searchByKeyword();
                    }
                }
            }
        });

        resultList = (RecyclerView) findViewById(R.id.rv_prescription_type);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration());

        resultAdapter = new SearchResultAdapter(items);
        resultList.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(position -> {
            if (items != null && position < items.size()) {
                ItemBean bean = items.get(position);
                // The stored data object (a DrugState or NonDrugInfo) is cast to Serializable for
                // the extra.
                DrugDetailActivity.start(SearchPrescriptionTypeActivity.this, currentType.getName(), (Serializable) bean.getData());
            }
        });

        // Opens the category dialog, or fetches it first, as soon as the screen is built.
        loadCategories();
    }

    private void searchByKeyword() {
        String keyword = searchInput.getText().toString();
        if (StringUtil.isEmpty(keyword)) {
            return;
        }

        // 药品类别查药品，其余类别查非药品项目
        switch (currentType.getName()) {
            // Matching is by display name, so a category whose name is in neither group sends no
            // query.
            case "西药":
            case "中草药":
            case "中成药":
                presenter.loadDrugs(keyword);
                break;
            case "非药品":
            case "手术":
            case "护理":
            case "检验":
            case "检查":
            case "其它":
            case "会诊":
            case "治疗":
            case "膳食":
            case "病情":
            case "描述医嘱":
            case "计量":
                presenter.loadNonDrugs(keyword);
                break;
        }
    }

    private void loadCategories() {
        if (categories != null && categories.size() > 0) {
            showCategoryDialog();
        } else {
            ContactHelper.showLoading(this);
            // On failure, categories stays null and the loading indicator is still dismissed, so
            // the next tap on the type label retries the query.
            CdsXmlService.queryItem("1", (b, response) -> {
                if (b) {
                    categories = XmlUtil.parseCodeNames(response);
                    showCategoryDialog();
                }
                ContactHelper.dismissLoading();
            });
        }
    }

    private void showCategoryDialog() {
        ArrayList<String> names = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            for (CodeName cn : categories) {
                names.add(cn.getName());
            }
        }

        // Reuses the dialog still registered under the tag, if any, rather than creating a new
        // one.
        StringSimpleListDialogFragment dialog = findCategoryDialog();
        // 1001 is the request code that onItemChosen checks to recognise a category pick.
        dialog.configure(getString(R.string.item_category), names, 2, 1001);
        dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    @Override
    public void onItemChosen(int position, String text, int requestCode) {
        if (requestCode == 1001) {
            // An out-of-range position keeps the current category, but the input and results are
            // still cleared below.
            if (categories != null && categories.size() > position) {
                this.currentType = categories.get(position);
                ViewUtils.setText(typeText, currentType.getName());
            }

            // Clearing the text fires afterTextChanged with an empty value, which restores the
            // back button and sends no search.
            searchInput.setText("");
            items.clear();
            resultAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onDrugStatesLoaded(List<DrugState> states) {
        this.items.clear();
        // Keeps only states whose class code equals the current category code; with category code
        // "P", a state with class code "P" is listed and any other is dropped. A null category
        // code is compared as "".
        for (DrugState state : states) {
            String classCode = (currentType.getCode() != null ? currentType.getCode() : "");
            if (classCode.equals(state.getClassCode())) {
                items.add(new ItemBean(1, state));
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNonDrugInfosLoaded(List<NonDrugInfo> infos) {
        this.items.clear();
        // Same filter as for drugs, matching each info's item category against the current
        // category code.
        for (NonDrugInfo info : infos) {
            String itemCategory = (currentType.getCode() != null ? currentType.getCode() : "");
            if (itemCategory.equals(info.getItemCategory())) {
                items.add(new ItemBean(1, info));
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    private StringSimpleListDialogFragment findCategoryDialog() {
        // Looks up the dialog by the same tag that showCategoryDialog uses when showing it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        if (fragment == null) {
            return StringSimpleListDialogFragment.newInstance();
        } else {
            return (StringSimpleListDialogFragment) fragment;
        }
    }
}
