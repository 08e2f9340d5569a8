package com.elviro.annetconsultation.activity.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.fragment.found.FoundFragment;
import com.elviro.annetconsultation.fragment.myinformation.MyInformationFragment;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    // the home tabs, in the order of the bottom tab bar
    private final List<Fragment> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBaseHead();
        backButton.setVisibility(View.INVISIBLE);
        headRightView.setVisibility(View.INVISIBLE);
        titleView.setText(getString(R.string.app_name) + " · " + SessionCache.getUserName());

        TabLayout tabBar = (TabLayout) findViewById(R.id.tl_main_tab);
        tabs.add(new FoundFragment());
        tabBar.addTab(tabBar.newTab().setText(R.string.main_tab_found));
        tabs.add(new MyInformationFragment());
        tabBar.addTab(tabBar.newTab().setText(R.string.main_tab_my));
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(0);
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment tab = tabs.get(i);
            if (i != position) {
                if (tab.isAdded())
                    transaction.hide(tab);
            } else if (tab.isAdded()) {
                transaction.show(tab);
            } else {
                transaction.add(R.id.fl_main_content, tab);
            }
        }
        transaction.commit();
    }
}
