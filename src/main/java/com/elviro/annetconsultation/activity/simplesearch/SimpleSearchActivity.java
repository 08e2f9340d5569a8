/*
 * Each text change trims the box and calls search, which queries CdsXmlService for the kind named
 * by requestCode. Each reply callback parses the XML, filters it for 2002 and 3001, and passes the
 * found values and their labels to show. show drops replies whose keyword no longer matches the
 * box, so only the latest keyword's results land in the parallel lists results and names. A tap
 * returns the value at that row's position.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.core.CdsXmlService;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search box and its results; the request code names what is searched and what a tap returns
 * under "searchResult": 2002 check aims (the name), 1001 surgeries (SurgeryBaseInfo), 1002
 * diagnoses (SurgicalDiagnosis), 3001 frequencies (FrequencyMedication, with result code 3001).
 */
public class SimpleSearchActivity extends BaseActivity {
    /**
     * Read once from the intent in onCreate; it is 0 when absent, which matches no case in search,
     * so nothing is queried.
     */
    private int requestCode;
    private EditText searchEdit;
    private TextView emptyView;
    /**
     * results and names are replaced together in show, in the same order, so a row position
     * indexes both.
     */
    private final List<Serializable> results = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SimpleSearchActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_search);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        emptyView = (TextView) findViewById(R.id.tv_empty);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke can send a query; the keyword check in
                // show keeps only the reply for what the box now holds.
                search(s.toString().trim());
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_search_result);
        // The adapter wraps names itself, so show updates that list in place.
        adapter = new ArrayAdapter<>(this, R.layout.item_simple_list_dialog, R.id.tv_item_simple_list, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("searchResult", results.get(position));
            // Request code 3001 answers with result code 3001; every other code answers with
            // RESULT_OK.
            setResult(requestCode == 3001 ? 3001 : RESULT_OK, data);
            finish();
        });
    }

    private void search(String keyword) {
        // An empty box clears the results at once without a query and hides the empty notice,
        // since nothing was searched.
        if (keyword.isEmpty()) {
            show(keyword, new ArrayList<>(), new ArrayList<>());
            emptyView.setVisibility(View.GONE);
            return;
        }
        switch (requestCode) {
            case 2002:
                // The check aims come as one list; the keyword picks from it here.
                CdsXmlService.sendQuery("ECTCheckGoals", (ok, xml) -> {
                    List<Serializable> found = new ArrayList<>();
                    List<String> shown = new ArrayList<>();
                    // On failure the loop runs over an empty list, so the results clear and the
                    // failure toast shows. The value stored is the aim's name String, so a tap
                    // returns the name rather than the CodeName.
                    for (CodeName aim : ok ? XmlUtil.parseCodeNames(xml) : new ArrayList<CodeName>()) {
                        // Filtering happens here and ignores case; for example, keyword "ct" keeps
                        // an aim named "CT Head".
                        if (contains(aim.getName(), keyword)) {
                            found.add(aim.getName());
                            shown.add(aim.getName());
                        }
                    }
                    show(keyword, found, shown, ok);
                });
                break;
            case 1001:
                CdsXmlService.queryOperationLevel(keyword, (ok, xml) -> {
                    List<Serializable> found = new ArrayList<>();
                    List<String> shown = new ArrayList<>();
                    // The keyword goes to the service and the reply is not filtered again; every
                    // parsed surgery is listed by name.
                    for (SurgeryBaseInfo s : ok ? XmlUtil.parseSurgeryInfos(xml) : new ArrayList<SurgeryBaseInfo>()) {
                        found.add(s);
                        shown.add(s.getName());
                    }
                    show(keyword, found, shown, ok);
                });
                break;
            case 1002:
                CdsXmlService.queryIcd(keyword, (ok, xml) -> {
                    List<Serializable> found = new ArrayList<>();
                    List<String> shown = new ArrayList<>();
                    // The keyword goes to the service and the reply is not filtered again; every
                    // parsed diagnosis is listed by its ICD name.
                    for (SurgicalDiagnosis d : ok ? XmlUtil.parseSurgicalDiagnoses(xml) : new ArrayList<SurgicalDiagnosis>()) {
                        found.add(d);
                        shown.add(d.getIcdName());
                    }
                    show(keyword, found, shown, ok);
                });
                break;
            case 3001:
                // The department's frequencies come as one list; the keyword picks by name or code.
                CdsXmlService.queryDeptFrequency(keyword, (ok, xml) -> {
                    List<Serializable> found = new ArrayList<>();
                    List<String> shown = new ArrayList<>();
                    for (FrequencyMedication f : ok ? XmlUtil.parseFrequencyMedications(xml) : new ArrayList<FrequencyMedication>()) {
                        // A frequency is kept if either its name or its code matches; for example,
                        // "bid" keeps one coded BID even if its name lacks those letters.
                        if (contains(f.getFrequencyName(), keyword) || contains(f.getFrequencyCode(), keyword)) {
                            found.add(f);
                            shown.add(f.getFrequencyName());
                        }
                    }
                    show(keyword, found, shown, ok);
                });
                break;
            // Any other request code sends nothing and leaves the list as it was.
            default:
                break;
        }
    }

    /**
     * Null text never matches; both sides are lowercased with the default locale, so the match
     * ignores case.
     */
    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * The failure toast shows even for an outdated keyword; the overload below may then drop the
     * list update.
     */
    private void show(String keyword, List<Serializable> found, List<String> shown, boolean ok) {
        if (!ok) {
            ToastUtil.show("搜索失败");
        }
        show(keyword, found, shown);
    }

    /** A reply to an older keyword than the one in the box is dropped. */
    private void show(String keyword, List<Serializable> found, List<String> shown) {
        // Compared with the trimmed box text, the same way afterTextChanged trimmed the keyword.
        // For example, typing "c" then "ct" sends two queries, and a late reply for "c" is dropped
        // while the box reads "ct".
        if (!keyword.equals(searchEdit.getText().toString().trim())) {
            return;
        }
        results.clear();
        results.addAll(found);
        names.clear();
        names.addAll(shown);
        adapter.notifyDataSetChanged();
        // The empty notice shows only when the current keyword's search returned nothing.
        emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
