/*
 * Builds the discovery screen: a tab strip tied to a pager whose only page is the tool page. The
 * inflated view is kept in rootView and returned on later onCreateView calls, so view lookup,
 * pager setup and status bar styling run once per fragment instance. initViews must run before
 * setupPager, because setupPager uses the tab layout and pager that initViews finds.
 */
package com.elviro.annetconsultation.fragment.found;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.chat.TabPagerAdapter;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragment;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 发现碎片
 */
public class FoundFragment extends Fragment {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view when the fragment's view is requested again keeps the pager
        // and its child fragments from being set up twice.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_found, container, false);
            initViews(rootView);
            setupPager();
            StatusBarUtil.setupStatusBar(getActivity(), tabLayout);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_found_tab);
        tabLayout.setBackground(ThemeResources.getHeaderGradientDrawable());
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_found_pager);
    }

    private void setupPager() {
        // Both lists are cleared before filling so that fragments and titles stay paired by index,
        // one title per page.
        fragments.clear();
        titles.clear();
        FoundToolFragment foundToolFragment = new FoundToolFragment();
        fragments.add(foundToolFragment);
        titles.add(getString(R.string.tool));
        // The adapter is created only once and is reused if setupPager runs again.
        if (pagerAdapter == null)
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        // Pages within three positions of the current one stay created; with a single page, that
        // covers every page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
