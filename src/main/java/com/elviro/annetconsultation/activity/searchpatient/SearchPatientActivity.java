/*
 * Shows three patient-search tabs (in-hospital, outpatient, discharged) in a ViewPager for the
 * hospital passed in the launching intent, and handles the patient that a tab reports back.
 * readIntent must run before initViews, because the fragments are built with the hospital and the
 * starting tab comes from searchType. The isSelectRecord flag decides where a chosen patient goes:
 * it is either returned to the caller as an activity result, or bound to the hospital, saved and
 * announced over EventBus. The back button either just finishes, or opens PatientListActivity
 * first when a default tab was requested.
 */
package com.elviro.annetconsultation.activity.searchpatient;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.chat.TabPagerAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.core.PatientInfo;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.engine.event.PatientSelectedEvent;
import com.elviro.annetconsultation.fragment.searchpatient.SearchPatientFragment;
import com.elviro.annetconsultation.util.SearchCacheHelper;
import com.elviro.annetconsultation.xml.ChatManager;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPatientActivity extends MVPBaseActivity<SearchPatientView, Object> implements SearchPatientView {


    /**
     * Built only while null, so a later initViews call on the same instance reuses the adapter
     * instead of creating a second one.
     */
    private PagerAdapter pagerAdapter;
    private boolean selectRecord;   // true-选择病历病人并回传  false-关联病人
    /**
     * Filled from the "hospitalInfo" extra and stays null if that extra is absent; both selection
     * paths write the chosen department and patient into this object.
     */
    private NewHospitalBean hospital;
    //搜索类型标识 设置此值显示对应的tab
    private int searchType = -1;

    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient_new);
        //读取界面跳转的参数
        readIntent();
        // Called after readIntent because the tab fragments take the hospital and the first page
        // comes from searchType.
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            hospital = (NewHospitalBean) intent.getSerializableExtra("hospitalInfo");
            selectRecord = getIntent().getBooleanExtra("isSelectRecord", false);
            // Defaults to -1 when the caller names no tab, which also makes the back button just
            // finish.
            searchType = getIntent().getIntExtra("defaultSearchType", -1);
        }
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> {

            // -1 means no default tab was requested; any other value is treated as an entry from
            // elsewhere, so the patient list is reopened before this screen closes.
            if (searchType == -1) {
                finish();
            } else {
                Intent intent = new Intent(SearchPatientActivity.this, PatientListActivity.class);
                startActivity(intent);
                finish();
            }

        });
        tabLayout = findViewById(R.id.tl_search_tab);
        viewPager = findViewById(R.id.vp_search_patient);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        List<Fragment> fragmentList = new ArrayList<>();
        // The add order fixes the tab indexes that searchType selects: 0 in-hospital, 1
        // outpatient, 2 discharged. It must stay in step with the titles list below.
        fragmentList.add(SearchPatientFragment.newInstance(hospital, SearchPatientFragment.SearchType.InHospital));
        fragmentList.add(SearchPatientFragment.newInstance(hospital, SearchPatientFragment.SearchType.Outpatient));
        fragmentList.add(SearchPatientFragment.newInstance(hospital, SearchPatientFragment.SearchType.LeaveHospital));
        List<String> titles = new ArrayList<>();
        titles.add("搜在院");
        titles.add("搜门诊");
        titles.add("搜出院");
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        }
        // With three pages, a limit of 2 keeps every page attached from any position, so switching
        // tabs does not rebuild a fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // ViewPager 的当前坐标，默认在第一页
        int current = 0;
        // Out-of-range values fall back to the first page: searchType 1 opens the outpatient tab,
        // while -1 or 5 opens in-hospital.
        if (searchType >= 0 && searchType < fragmentList.size())
            current = searchType;
        viewPager.setCurrentItem(current);
    }


    /** Drops the tabs' last searches, which belong to the hospital being left. */
    public static void clearCache() {
        SearchCacheHelper.clear();
    }

    /**
     * Routes the patient by the selectRecord flag read from the intent at creation.
     */
    public void onPatientSelected(PatientBean patientBean) {
        if (selectRecord) {
            selectRecordPatient(patientBean);
        } else {
            associatePatient(patientBean);
        }
    }

    /**
     * 选择了病历中的病人，回传给会诊界面
     *
     * @param patientBean 病人信息
     */
    private void selectRecordPatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtil.log("select2Record ---- patientBean == null");
            return;
        }
        // The department and the patient are written into the hospital before it goes
        // into the result. This way the receiver gets both the bean and the updated hospital.
        hospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        hospital.setFocusPatient(patientBean);
        LogUtil.log("选择病历病人：" + patientBean.toString());
        //将病人信息回传到chatActivity
        Intent intent = new Intent();
        intent.putExtra("selectPatient", patientBean);
        intent.putExtra("hospital", hospital);//当前医院信息
        // The caller has to check for result code 200; this is not Activity.RESULT_OK, which is
        // -1.
        setResult(200, intent);
        finish();
    }

    /**
     * 选择了关联的病人，将关联的病人信息关联到当前会诊医院下
     *
     * @param patientBean 病人信息
     */
    private void associatePatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtil.log("病人对象不能为空！");
            return;
        }
        if (hospital == null) {
            LogUtil.log("医院对象不能为空！");
            return;
        }
        ActionTracker.track(6, patientBean.toString());
        // Both caches are cleared before the hospital takes the new patient, so the new selection
        // starts from empty caches.
        PatientInfo.clear();
        SessionCache.reset();
        hospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        hospital.setFocusPatient(patientBean);
        hospital.setIsSelected(true);     // 设置当前会诊医院
        // Persists the hospital together with its new department, focus patient and selected flag.
        AppDataManager.getInstance().getHospitalCache().save(hospital);

        // 选择病人返回事件
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);
        // Subscribers read the patient under "PATIENT" and see "isAssociated" set to true.
        EventBus.getDefault().post(new PatientSelectedEvent(bundle));

        // Unlike selectRecordPatient, this path does not finish the activity.
        ChatManager.getInstance().onPatientSelected();
    }
}
