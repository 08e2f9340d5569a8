/*
 * A patient-search tab that queries the hospital's CDS for one search type and lists the matches.
 * The hospital and search type come from fragment arguments, read in onCreateView. A search sends
 * them with the keyword to a stored procedure through PatientDataLoader, then parses the XML reply
 * into PatientBeans, shows them and caches them per type. On creation the cached keyword and
 * results for the type are restored.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.searchpatient.SearchPatientView;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.core.PatientDataLoader;
import com.elviro.annetconsultation.util.SearchCacheHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the patient search: searches the hospital's CDS for patients of one kind (in hospital,
 * outpatient, discharged) by name, number or bed, and hands the picked one to the screen.
 */
public class SearchPatientFragment extends Fragment {
    public enum SearchType {
        InHospital("1"), Outpatient("2"), LeaveHospital("3");

        /**
         * Sent as the SEARCHTYPE parameter; for example, Outpatient sends "2".
         */
        final String code;

        SearchType(String code) {
            this.code = code;
        }
    }

    /**
     * patients and texts are filled in the same order, so a row position in texts picks the
     * PatientBean at the same position.
     */
    private final List<PatientBean> patients = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private NewHospitalBean hospital;
    private SearchType type;

    public static SearchPatientFragment newInstance(NewHospitalBean hospital, SearchType type) {
        SearchPatientFragment fragment = new SearchPatientFragment();
        Bundle args = new Bundle();
        args.putSerializable("hospital", hospital);
        args.putSerializable("searchType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hospital = (NewHospitalBean) getArguments().getSerializable("hospital");
        type = (SearchType) getArguments().getSerializable("searchType");
        View view = inflater.inflate(R.layout.fragment_search_patient, container, false);
        EditText keywordInput = view.findViewById(R.id.et_search_keyword);
        ListView listView = view.findViewById(R.id.lv_search_result);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) ->
                ((SearchPatientView) getActivity()).onPatientSelected(patients.get(position)));
        view.findViewById(R.id.tv_search).setOnClickListener(v -> search(keywordInput.getText().toString().trim()));
        // The cache is keyed by the type's enum name, so each tab restores only its own last
        // search.
        if (SearchCacheHelper.getResults(type.name()) != null) {
            keywordInput.setText(SearchCacheHelper.getKeyword(type.name()));
            show(SearchCacheHelper.getResults(type.name()));
        }
        return view;
    }

    private void search(String keyword) {
        // An empty keyword, after the caller's trim, is rejected with a toast and no request is
        // sent.
        if (StringUtil.isEmpty(keyword)) {
            ToastUtil.show(getString(R.string.search_keyword_empty));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // ORGCODE falls back to an empty string when no hospital was given.
        params.put("ORGCODE", hospital == null ? "" : hospital.getOrgCode());
        params.put("SEARCHTYPE", type.code);
        params.put("KEYWORD", keyword);
        PatientDataLoader.query(PatientDataLoader.cdsAddress(hospital), "PROC_ANNET_SEARCHPATIENT", params, (ok, xml) -> {
            // When ok is false, xml carries the error text, which is toasted as is; a reply that
            // parses to null shows the no-patient toast, and the list keeps its old rows.
            List<PatientBean> found = ok ? XmlUtil.parsePatientRecords(xml) : null;
            if (found == null) {
                ToastUtil.show(ok ? getString(R.string.no_patient) : xml);
                return;
            }
            // An empty result is still cached and shown, which clears the old rows, and is then
            // followed by the no-patient toast.
            SearchCacheHelper.put(type.name(), keyword, found);
            show(found);
            if (found.isEmpty()) {
                ToastUtil.show(getString(R.string.no_patient));
            }
        });
    }

    private void show(List<PatientBean> found) {
        patients.clear();
        patients.addAll(found);
        texts.clear();
        for (PatientBean p : found) {
            // Each row joins name, bed number and department name with two spaces between them.
            texts.add(p.getPatientName() + "  " + StringUtil.nonNull(p.getBedNo()) + "  " + StringUtil.nonNull(p.getDeptName()));
        }
        adapter.notifyDataSetChanged();
    }
}
