/*
 * Hosts the home screen: a title bar with the app and user name and a menu button, plus a bottom
 * TabLayout whose two tabs switch between a FoundFragment and a MyInformationFragment in one
 * container. Each tab fragment is added on its first show and afterwards only hidden or shown, so
 * the same instance is kept. The menu button opens a list dialog of R.array.main_menu. The pick
 * comes back through onItemChosen, which opens the screen at the same index in MENU_SCREENS and
 * passes the selected hospital's focus patient to the photo and check screens.
 */
package com.elviro.annetconsultation.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.apn.ApnActivity;
import com.elviro.annetconsultation.activity.applycheck.ApplyCheckActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.activity.searchprescriptiontype.SearchPrescriptionTypeActivity;
import com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.fragment.found.FoundFragment;
import com.elviro.annetconsultation.fragment.myinformation.MyInformationFragment;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements StringSimpleListDialogFragment.ItemChooseListener {
    // the home tabs, in the order of the bottom tab bar
    private final List<Fragment> tabs = new ArrayList<>();
    // the screens of the title-bar menu, in the order of R.array.main_menu
    private static final Class<?>[] MENU_SCREENS = {PatientListActivity.class, CameraModeActivity.class,
            ApplyCheckActivity.class, SearchPrescriptionTypeActivity.class, SystemMessageActivity.class, ApnActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBaseHead();
        backButton.setVisibility(View.INVISIBLE);
        headRightView.setImageResource(R.drawable.ic_main_menu);
        headRightView.setOnClickListener(v -> showMenu());
        // For example, the title reads the app name, then " · ", then the cached user name.
        titleView.setText(getString(R.string.app_name) + " · " + SessionCache.getUserName());

        TabLayout tabBar = (TabLayout) findViewById(R.id.tl_main_tab);
        // Fragments are added to tabs in the same order as their tabs, so a tab's position indexes
        // its fragment: 0 is found, 1 is mine.
        tabs.add(new FoundFragment());
        tabBar.addTab(tabBar.newTab().setText(R.string.main_tab_found));
        tabs.add(new MyInformationFragment());
        tabBar.addTab(tabBar.newTab().setText(R.string.main_tab_my));
        // Only selection changes the content; unselect and reselect do nothing.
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
        // The first tab was selected while it was added, before the listener existed, so its
        // fragment is shown here directly.
        showTab(0);
    }

    private void showMenu() {
        StringSimpleListDialogFragment dialog = StringSimpleListDialogFragment.newInstance();
        // The items come from R.array.main_menu, whose order and length must match MENU_SCREENS,
        // since the picked position indexes that array.
        dialog.configure(getString(R.string.main_menu),
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.main_menu))), -1, 0);
        dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /** Opens the picked screen; 病情照片 and 检查申请 work on the focus patient of the selected hospital. */
    @Override
    public void onItemChosen(int position, String item, int requestCode) {
        // The position indexes MENU_SCREENS directly, so the menu array and MENU_SCREENS must have
        // the same length.
        Intent intent = new Intent(this, MENU_SCREENS[position]);
        // Positions 1 and 2 are CameraModeActivity and ApplyCheckActivity, the two screens handed
        // a patient.
        if (position == 1 || position == 2) {
            NewHospitalBean hospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
            // With no selected hospital, or a hospital without a focus patient, nothing opens and
            // a toast asks to follow a patient first.
            PatientBean patient = hospital == null ? null : hospital.getFocusPatient();
            if (patient == null) {
                ToastUtil.show(getString(R.string.first_follow_one_patient));
                return;
            }
            // The patient is tagged with its hospital's org code before being passed under
            // "patientBean".
            patient.setHospital(hospital.getOrgCode());
            intent.putExtra("patientBean", patient);
        }
        startActivity(intent);
    }

    /**
     * Walks all tabs in one transaction: the others, if added, are hidden, and the chosen one is
     * shown if already added or else added to the container. For example, showTab(0) first adds
     * FoundFragment; selecting tab 1 then hides it and adds MyInformationFragment; going back to 0
     * hides tab 1 and shows tab 0.
     */
    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment tab = tabs.get(i);
            if (i != position) {
                // A fragment never added has nothing to hide.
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
