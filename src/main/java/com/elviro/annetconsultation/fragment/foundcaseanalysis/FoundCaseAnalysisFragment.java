/*
 * Inflates the case analysis layout once and keeps it in rootView, so later onCreateView calls
 * return the same view instead of inflating again. initViews runs only on that first inflation.
 */
package com.elviro.annetconsultation.fragment.foundcaseanalysis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.wyyl.R;

public class FoundCaseAnalysisFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_case_analysis, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {

    }
}
