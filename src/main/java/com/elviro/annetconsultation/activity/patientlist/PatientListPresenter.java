/*
 * Runs a screen where the user picks a hospital, then a department, then a patient, with popups
 * for each choice, a nursing filter, and a card or three-column grid layout. A chosen hospital
 * goes through a confirm dialog, an optional disclaimer, clearSessionAndCache and switchHospital,
 * then a VPN connect or connectHospital, whose success opens the department popup. Picking a
 * department runs loadPatients, which fills allPatientList; applyPatientFilter then rebuilds
 * patientList, the list every patient adapter displays. initViews must run before loadData,
 * because the activity, rootLayout and the recycler setup are created there.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.chat.DepartmentAdapter;
import com.elviro.annetconsultation.chat.BindHospitalAdapter;
import com.elviro.annetconsultation.chat.AdapterWrapper;
import com.elviro.annetconsultation.chat.OnPatientClickListener;
import com.elviro.annetconsultation.chat.PatientCardAdapter;
import com.elviro.annetconsultation.chat.PatientLabelAdapter;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.FilterPatientBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.core.PatientDataLoader;
import com.elviro.annetconsultation.core.CacheCleaner;
import com.elviro.annetconsultation.core.PatientInfo;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.engine.event.PatientSelectedEvent;
import com.elviro.annetconsultation.engine.HospitalManager;
import com.elviro.annetconsultation.engine.MedicalRecordService;
import com.elviro.annetconsultation.engine.ActivityResultDispatcher;
import com.elviro.annetconsultation.engine.CdsAuthService;
import com.elviro.annetconsultation.util.SearchCacheHelper;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.ChatManager;
import com.elviro.annetconsultation.xml.CacheStore;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.view.dialog.DialogBuilder;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for the main screen and for every popup it builds, telling buttons
 * apart by view id, and as the item listener for both the hospital and department ListViews,
 * telling them apart by which list fired.
 */
public class PatientListPresenter extends BasePresenter<PatientListContract.PatientListView> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set to false each time showDisclaimerDialog opens and flipped by toggleDisclaimerRead;
     * saveHospitalSelection reports the read flag to the server only while it is true.
     */
    private boolean isDisclaimerRead = false;

    /**
     * Toggle state for the filter popup, kept between openings so refreshFilterButtons can redraw
     * earlier choices; taps change only this object until OK runs applyPatientFilter.
     */
    private FilterPatientBean patientFilter = new FilterPatientBean();

    /**
     * Taken from the view's context in initViews, so the cast requires that context to be a
     * PatientListActivity.
     */
    private PatientListActivity activity;

    /**
     * Main-screen widgets found once in initViews; popup widgets below are reassigned each time
     * their popup is inflated and point at the latest one.
     */
    private CoordinatorLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout topBarLayout;
    private LinearLayout searchFilterLayout;
    private LinearLayout selectDepartmentLayout;
    private LinearLayout selectHospitalLayout;
    private ImageView viewModeButton;
    private LinearLayout searchPatientLayout;

    private LinearLayout noContentLayout;
    private ImageView filterButton;
    private RecycleEmptyView patientRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView filterCancelButton;
    private TextView levelOneView;
    private TextView levelTwoView;
    private TextView levelThreeView;
    private TextView levelSpecialView;
    private TextView bedsidePatientView;
    private TextView todayNewView;
    private TextView filterResetView;
    private TextView filterOkView;
    private ListView departmentListView;
    private TextView hospitalTitleView;
    private ListView hospitalListView;
    /**
     * Assigned in showDisclaimerDialog; toggleDisclaimerRead uses them, which is only reachable
     * from that popup's icon.
     */
    private ImageView readDisclaimerIcon;
    private TextView cancelDisclaimerView;
    private TextView okDisclaimerView;
    /**
     * Assigned in showBindHospitalPopup; both the tv_config click and bindCdsAccount read the
     * typed password from it.
     */
    private EditText passwordInput;
    private TextView bindTipView;
    /**
     * One field per popup; each show method builds a new window only when its field is null or not
     * showing, and the dismiss helpers check the same two conditions.
     */
    private CustomPopupWindow disclaimerPopup;
    private CustomPopupWindow hospitalPopup;
    private CustomPopupWindow bindHospitalPopup;
    private CustomPopupWindow departmentPopup;
    private CustomPopupWindow filterPopup;

    /**
     * Comes from the hospital cache, the "hospital" intent extra, an org-code lookup or a
     * confirmed switch, and may be null. selectPatient, selectPatientForRecord and
     * openSearchPatient read it directly, so they rely on one having been set.
     */
    private NewHospitalBean currentHospital;
    /**
     * Hospital waiting for disclaimer confirmation; confirmDisclaimer switches to it.
     */
    private NewHospitalBean disclaimerHospital;
    /**
     * Null until a department is tapped or restored from CacheStore; while null, the department
     * code and title fall back to the hospital's focus info.
     */
    private PatientDepartmentBean currentDepartment;
    /**
     * The adapters receive these same list objects, so both lists are cleared and refilled in
     * place rather than replaced.
     */
    private List<NewHospitalBean> hospitalList = new ArrayList<>();
    private List<PatientDepartmentBean> departmentList = new ArrayList<>();
    private BindHospitalAdapter bindHospitalAdapter;
    private DepartmentAdapter departmentAdapter;
    /**
     * Replaced on each layout-mode change in setupPatientListLayout, so other code reads this
     * field each time instead of keeping a reference.
     */
    private AdapterWrapper patientAdapter;
    /**
     * Filtered rows the adapters show; rebuilt from allPatientList on every applyPatientFilter
     * call.
     */
    private List<PatientBean> patientList = new ArrayList<>();
    /**
     * Full result of the last patient load, kept so filters can be changed and reapplied without a
     * new request.
     */
    private List<PatientBean> allPatientList = new ArrayList<>();

    /**
     * From the "isSelectRecord" extra; when true, a tapped patient is returned to the caller
     * instead of becoming the focus, and the chosen department is not written to CacheStore.
     */
    private boolean isSelectRecordMode = false;
    /**
     * From the "isBindHospital" extra; the first showHospitalPopup call that gets past the force
     * check consumes it, so the chooser is skipped once.
     */
    private boolean isBindHospital = false;

    /**
     * The position indexes patientList, the filtered list the adapters display, not
     * allPatientList; it is also stored on the bean.
     */
    private OnPatientClickListener patientClickListener = position -> {
        PatientBean patientBean = patientList.get(position);
        patientBean.setPosition(position);
        if (isSelectRecordMode) {
            selectPatientForRecord(patientBean);
        } else {
            selectPatient(patientBean);
        }
    };

    /**
     * Binds the main views and registers this presenter as their click listener. Nothing happens
     * when the view is null, which leaves activity and rootLayout null for every later method.
     */
    @Override
    public void initViews() {
        if (view != null) {
            activity = (PatientListActivity) view.getContext();
            rootLayout = activity.findViewById(R.id.mViewRoot);
            backButton = activity.findViewById(R.id.iv_patient_list_back);
            titleView = activity.findViewById(R.id.tv_patient_list_title);
            searchFilterLayout = activity.findViewById(R.id.ll_change_search_filter);
            topBarLayout = activity.findViewById(R.id.ll_patient_list_top_bar);
            selectDepartmentLayout = activity.findViewById(R.id.ll_select_more_department);
            selectHospitalLayout = activity.findViewById(R.id.ll_select_more_hospital);
            viewModeButton = activity.findViewById(R.id.iv_change_patient_view_mode);
            searchPatientLayout = activity.findViewById(R.id.ll_search_patient);
            noContentLayout = activity.findViewById(R.id.ll_no_context);
            filterButton = activity.findViewById(R.id.iv_filter_patient);
            patientRecyclerView = activity.findViewById(R.id.recycler_view);
            swipeRefreshLayout = activity.findViewById(R.id.swipe_refresh_layout);
            // Runs after the recycler, refresh layout, empty layout and mode button are found,
            // because it uses all four.
            setupSwipeRefresh();

            backButton.setOnClickListener(this);

            selectDepartmentLayout.setOnClickListener(this);
            selectHospitalLayout.setOnClickListener(this);
            viewModeButton.setOnClickListener(this);
            searchPatientLayout.setOnClickListener(this);
            filterButton.setOnClickListener(this);
        }
    }

    /**
     * Sets the spinner colours, the empty view and the initial layout, then registers the
     * pull-to-refresh reload.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(ThemeResources.getHomeTabColor());
        patientRecyclerView.setEmptyView(noContentLayout, true);
        // The stored flag is reused, so the screen opens in the card or grid mode last chosen.
        boolean isListMode = StringUtil.isListMode();
        setupPatientListLayout(isListMode);

        //下拉刷新数据
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Both lists are emptied before the reload so old rows disappear; the notify after the
            // load call redraws that empty state.
            patientList.clear();
            allPatientList.clear();
            boolean needForceFlush = false;
            // The forced refresh is requested only when the hospital config flag equals "1"; a
            // null hospital gives false.
            if (currentHospital != null && "1".equals(currentHospital.getOrganizationConfig().getGetPatientListNeedForceFlush())) {
                needForceFlush = true;
            } else {
                needForceFlush = false;
            }

            // The department code falls back in this order: the chosen department, then the
            // hospital's focus department, then "". loadPatients rejects "" and only
            // dismisses the loading dialog.
            loadPatients(currentHospital, currentDepartment == null ? (currentHospital == null ? "" : currentHospital.getFocusInfo().getDepartmentCode()) : currentDepartment.getDepCode(), needForceFlush);
            patientAdapter.notifyDataSetChanged();
            // The spinner is cleared after 1000 ms whatever the request's outcome, so it does not
            // follow the actual load.
            swipeRefreshLayout.postDelayed(() -> {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        });
    }

    /**
     * Shows a loading dialog, reads the cached hospital, then after 500 ms applies the intent
     * extras and loads patients. Each branch ends by dismissing the dialog, directly or through
     * loadPatients' early returns and callbacks.
     */
    @Override
    public void loadData() {
        // Posted on rootLayout so the dialog is shown once the view is attached.
        rootLayout.post(() -> {
            ContactHelper.showLoading(activity, "正在加载病人列表，请稍后！");
        });
        loadCurrentHospital();
        // Intent extras are read inside the delay, so a "hospital" extra replaces the cached
        // hospital only at that point.
        new Handler().postDelayed(() -> {
            readIntentExtras();
            // Passing true opens the hospital chooser only when no hospital is known yet.
            showHospitalPopup(true);

            // A saved patient whose treat type is "1" restores the department stored under
            // "show_patient_department" and loads it; if nothing is stored, the dialog is simply
            // dismissed. Any other case loads the hospital's focus department.
            PatientBean savedPatient = (PatientBean) JsonUtil.getObject("patientBean", PatientBean.class);
            if (savedPatient != null && "1".equals(savedPatient.getTreatType())) {
                Object object = CacheStore.get("show_patient_department");
                if (object != null && object instanceof PatientDepartmentBean) {
                    currentDepartment = (PatientDepartmentBean) object;

                    // Runs before the load with allPatientList still empty, which sets the title
                    // from the restored department; it runs again when the patients arrive.
                    applyPatientFilter();
                    loadPatients(currentHospital, currentDepartment == null ? "" : currentDepartment.getDepCode(), false);
                } else {
                    ContactHelper.dismissLoading();
                }
            } else {
                // With a null hospital, loadPatients logs, dismisses the dialog and returns.
                loadPatients(currentHospital, currentHospital == null ? "" : currentHospital.getFocusInfo().getDepartmentCode(), false);
            }
        }, 500);
    }

    /**
     * Reads whichever hospital the app's hospital cache marks as selected; the result may be null.
     */
    private void loadCurrentHospital() {
        this.currentHospital = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
    }

    /*
     * 读取页面传入的数据
     */
    private void readIntentExtras() {
        // Reads four extras: the two mode flags, an optional serialized hospital and an optional
        // org code.
        Intent intent = activity.getIntent();
        isSelectRecordMode = intent.getBooleanExtra("isSelectRecord", false);
        isBindHospital = intent.getBooleanExtra("isBindHospital", false);

        NewHospitalBean hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospitalBean != null) {
            currentHospital = hospitalBean;
        }

        // A hospital whose data account is "meeting" is connected directly, and success opens its
        // department popup.
        if (currentHospital != null && "meeting".equals(currentHospital.getUserDataAccount().getDataAccount())) {
            connectHospital(currentHospital);
        }

        // A non-empty org code starts a lookup whose success clears the session and switches
        // hospital, replacing what was set above.
        String orgCode = intent.getStringExtra("orgCode");
        if (!StringUtil.isEmpty(orgCode)) {
            loadHospitalByOrgCode(orgCode);
        }
    }

    /*
     * 根据机构编码获取医院信息
     */
    private void loadHospitalByOrgCode(String orgCode) {
        // Looks up the hospital by org code; only a NewHospitalBean result clears the session and
        // switches to it, while other results or a failure just close the dialog.
        if (StringUtil.isEmpty(orgCode)) {
            LogUtil.log("医院机构编码不能为空！");
            return;
        }
        ContactHelper.showLoading(activity, "正在加载医院数据，请稍后！");
        HospitalManager.getInstance().getHospitalByCode(orgCode, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof NewHospitalBean) {
                    currentHospital = (NewHospitalBean) o;
                    clearSessionAndCache();
                    switchHospital(currentHospital);
                }
                ContactHelper.dismissLoading();
            }

            @Override
            public void onFailure(String errInfo) {
                ContactHelper.dismissLoading();
                LogUtil.log("获取医院列表 errInfo：" + errInfo);
            }
        });
    }

    /*
     * 显示科室列表
     */
    private void showDepartmentPopup(NewHospitalBean hospitalBean) {
        // Does nothing without a hospital or a view, and nothing while the popup is already
        // showing. Each opening inflates new content, reassigns departmentListView and
        // hospitalTitleView, and reuses one adapter built over departmentList.
        if (hospitalBean == null || view == null) {
            return;
        }
        if (null == departmentPopup || !departmentPopup.isShowing()) {
            // The hospital is saved to the cache as it is shown, before its departments load.
            AppDataManager.getInstance().getHospitalCache().save(hospitalBean);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.department_popup_window, null);

            ImageView logoView = contentView.findViewById(R.id.iv_hospital_logo);
            hospitalTitleView = contentView.findViewById(R.id.tv_hospital_title);
            ImageView backView = contentView.findViewById(R.id.iv_department_back);
            departmentListView = contentView.findViewById(R.id.lv_dept_popup_list);

            LinearLayout emptyView = contentView.findViewById(R.id.ll_department_list_no_context_view);
            // The ListView shows this layout whenever the adapter has no rows, for example after a
            // failed load.
            departmentListView.setEmptyView(emptyView);
            backView.setOnClickListener(this);
            departmentListView.setOnItemClickListener(this);

            if (departmentAdapter == null) {
                departmentAdapter = new DepartmentAdapter(activity, departmentList, R.layout.item_department);
            }
            departmentListView.setAdapter(departmentAdapter);

            String logoUrl = hospitalBean.getLogoUrl();
            if (!StringUtil.isEmpty(logoUrl)) {
                ViewUtils.loadImage(logoUrl, logoView, R.drawable.ic_hospital_defalut);
            } else {
                logoView.setImageResource(R.drawable.ic_hospital_defalut);
            }

            ViewUtils.setText(hospitalTitleView, hospitalBean.getOrgName());

            departmentPopup = new CustomPopupWindow.Builder(activity)
                    .setContentView(contentView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.8f)
                    .setAnimationStyle(R.style.AnimUp)
                    .build();
            // Fills the screen from the bottom of rootLayout.
            departmentPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

            // Loading runs after the popup is up, so rows and the count title fill in while it
            // shows.
            loadDepartments(hospitalBean);
        }
    }

    /*
     * 显示医院列表
     */
    private void showHospitalPopup(boolean force) {
        // With force true (from loadData), the chooser is skipped whenever a hospital is already
        // known. Example: isBindHospital true and no cached hospital, so the loadData call returns
        // here and clears the flag, and the next tap on the selector opens the chooser.
        if (force && currentHospital != null) {
            return;
        }
        if (isBindHospital) {
            isBindHospital = false;
            return;
        }
        if (view == null) {
            return;
        }
        if (null == hospitalPopup || !hospitalPopup.isShowing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.hospital_popup_window, null);

            ImageView backView = contentView.findViewById(R.id.iv_hospital_back);
            hospitalListView = contentView.findViewById(R.id.lv_hospital_list);
            LinearLayout emptyView = contentView.findViewById(R.id.ll_hospital_list_no_context_view);

            LinearLayout readMyCreateRecord = contentView.findViewById(R.id.ll_read_my_create_record);
            LinearLayout addBindHospitalTab = contentView.findViewById(R.id.ll_tab_add_bind_hospital);
            LinearLayout createRecordTab = contentView.findViewById(R.id.ll_tab_create_record);

            backView.setOnClickListener(this);
            readMyCreateRecord.setOnClickListener(this);
            addBindHospitalTab.setOnClickListener(this);
            createRecordTab.setOnClickListener(this);

            hospitalListView.setEmptyView(emptyView);
            hospitalListView.setOnItemClickListener(this);

            if (bindHospitalAdapter == null) {
                bindHospitalAdapter = new BindHospitalAdapter(activity, hospitalList, R.layout.item_bind_hospital);
            }
            hospitalListView.setAdapter(bindHospitalAdapter);

            hospitalPopup = new CustomPopupWindow.Builder(activity)
                    .setContentView(contentView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.8f)
                    .setAnimationStyle(R.style.AnimUp)
                    .build();
            // A finishing activity gets no window, but the hospital list is still requested.
            if (!activity.isFinishing()) {
                hospitalPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            }

            // The hospital list is requested again on every opening, so it reflects the server's
            // current bindings.
            loadBindHospitals();
        }
    }

    /**
     * Asks for the hospital account's password again; it is opened when the department load
     * reports the account as unbound, and it reassigns bindTipView and passwordInput.
     */
    private void showBindHospitalPopup(NewHospitalBean hospitalBean) {
        View bindView = LayoutInflater.from(activity).inflate(R.layout.re_associated_hospital, null);
        ImageView closeView = bindView.findViewById(R.id.iv_associated_close);
        ImageView hospitalIcon = bindView.findViewById(R.id.iv_hospital_icon);
        bindTipView = bindView.findViewById(R.id.tv_title_tip);
        TextView hospitalName = bindView.findViewById(R.id.tv_hospital_name);
        TextView accountView = bindView.findViewById(R.id.tv_account);
        TextView configView = bindView.findViewById(R.id.tv_config);
        passwordInput = bindView.findViewById(R.id.et_hospital_password);

        hospitalName.setText(hospitalBean.getOrgName());
        // Shows the data account that bindCdsAccount submits together with the typed password.
        accountView.setText("账号：" + hospitalBean.getUserDataAccount().getDataAccount());
        closeView.setOnClickListener(this);
        configView.setOnClickListener(this);
        String logoUrl = hospitalBean.getLogoUrl();
        if (!StringUtil.isEmpty(logoUrl)) {
            ViewUtils.loadImage(logoUrl, hospitalIcon, R.drawable.ic_hospital_defalut);
        } else {
            hospitalIcon.setImageResource(R.drawable.ic_hospital_defalut);
        }
        bindHospitalPopup = new CustomPopupWindow.Builder(activity)
                .setContentView(bindView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.8f)
                .setAnimationStyle(R.style.AnimUp)
                .build();
        if (!activity.isFinishing()) {
            bindHospitalPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /*
     * 绑定用户
     * 身份认证
     */
    private void bindCdsAccount(NewHospitalBean hospitalBean) {
        // Identifies the account against the CDS host and port from the hospital config, then
        // checks the password. When both succeed, the bind popup closes and the department popup
        // opens; errors appear in red in bindTipView.
        ContactHelper.showLoading(activity, StringUtil.getString(R.string.on_identify_account));
        if (hospitalBean == null) {
            LogUtil.log("hospitalBean == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean configBean = hospitalBean.getOrganizationConfig();
        if (configBean == null) {
            LogUtil.log("organizationConfig == null");
            return;
        }
        String cdsHosIp = configBean.getCdsIp();
        int cdsHosPort = configBean.getCdsPort();
        // A Boolean object, unboxed when the identify call succeeds.
        Boolean isThirdParty = configBean.getIsThirdPartyValidation();
        String userPwd = passwordInput.getText().toString();
        String account = hospitalBean.getUserDataAccount().getDataAccount();
        CdsAuthService.getInstance().identify(account, userPwd, cdsHosIp, cdsHosPort, true, isThirdParty, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                ContactHelper.dismissLoading();
                if (o instanceof DoctorBean) {
                    // An account validated by a third party stops here with only a log entry, and
                    // the bind popup stays open.
                    if (isThirdParty) {
                        LogUtil.log("第三方认证，不允许绑定");
                    } else {
                        CdsAuthService.getInstance().verifyPassword(userPwd, new ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                LogUtil.log("" + o);
                                // View changes inside the callbacks are posted to the UI thread.
                                activity.runOnUiThread(() -> {
                                    LogUtil.log("校验CDS密码成功");
                                    dismissBindPopup();
                                    showDepartmentPopup(hospitalBean);
                                });
                            }

                            @Override
                            public void onFailure(String errInfo) {
                                LogUtil.log(errInfo);
                                activity.runOnUiThread(() -> {
                                    bindTipView.setTextColor(activity.getResources().getColor(R.color.common_bg_red));
                                    bindTipView.setText(errInfo);
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String errInfo) {
                ContactHelper.dismissLoading();
                activity.runOnUiThread(() -> {
                    LogUtil.log("CDS绑定失败提示" + errInfo);
                    bindTipView.setTextColor(activity.getResources().getColor(R.color.common_bg_red));
                    // An error text containing "55" is replaced by a fixed password prompt; any
                    // other text is shown as received.
                    if (!errInfo.contains("55")) {
                        bindTipView.setText(errInfo);
                    } else {
                        bindTipView.setText("请输入正确密码");
                    }
                });
            }
        });
    }

    /*
     * 加载医院列表，绑定医院
     */
    private void loadBindHospitals() {
        // Requests every hospital for the session user id and refills hospitalList in place; a
        // success with a non-List result leaves the old list.
        ContactHelper.showLoading(activity, "正在加载医院列表，请稍后！");
        HospitalManager.getInstance().getAllHospitals(SessionCache.getUserId(), new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof List) {
                    List<NewHospitalBean> list = (List<NewHospitalBean>) o;
                    hospitalList.clear();
                    if (list.size() > 0) {
                        hospitalList.addAll(list);
                    }
                    bindHospitalAdapter.setData(hospitalList);
                }
                ContactHelper.dismissLoading();
            }

            @Override
            public void onFailure(String errInfo) {
                ContactHelper.dismissLoading();
                LogUtil.log("获取医院列表 errInfo：" + errInfo);
                // On failure the list is emptied, so the popup shows its empty view.
                hospitalList.clear();
                bindHospitalAdapter.notifyDataSetChanged();
            }
        });
    }

    /*
     *加载科室列表
     * 先发送消息 切换长连接
     */
    private void loadDepartments(NewHospitalBean hospitalBean) {
        // Two steps: the long connection is switched to the hospital, then its departments are
        // requested. Only a String result from the switch leads to the second request.
        if (hospitalBean == null) {
            LogUtil.log("获取医院科室信息，医院对象不能为空！");
            return;
        }
        ContactHelper.showLoading(activity, "正在加载科室列表，请稍后！");
        PatientDataLoader.switchConnection(hospitalBean, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof String) {
                    LogUtil.log("切换科室长连接：" + o);
                    PatientDataLoader patientDataLoader = new PatientDataLoader();
                    patientDataLoader.loadDepartments(hospitalBean, new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (o instanceof List) {
                                List<PatientDepartmentBean> list = (List<PatientDepartmentBean>) o;
                                // A non-empty result marks the current department and rewrites the
                                // title with counts; an empty one keeps the title set in
                                // showDepartmentPopup.
                                departmentList.clear();
                                if (list.size() > 0) {
                                    departmentList.addAll(list);

                                    markCurrentDepartment();
                                    updateDepartmentTitle(hospitalBean, list);
                                } else {
                                    LogUtil.log("加载科室列表，返回数据为空");
                                }
                                departmentAdapter.setData(departmentList);
                            } else {
                                LogUtil.log("加载科室列表返回类型错误");
                            }
                            ContactHelper.dismissLoading();
                        }

                        @Override
                        public void onFailure(String errInfo) {
                            ContactHelper.dismissLoading();
                            LogUtil.log("获取科室列表 errInfo：" + errInfo);
                            departmentList.clear();
                            departmentAdapter.notifyDataSetChanged();

                            // Failures are told apart by exact text: an unbound account closes
                            // this popup and opens the password popup, a bad credential text is
                            // shown as it is, and anything else shows the generic timeout message.
                            if ("当前账号已经被解绑".equals(errInfo)) {
                                dismissDepartmentPopup();
                                showBindHospitalPopup(hospitalBean);
                            } else if ("账号或密码错误，请重新关联".equals(errInfo)) {
                                ContactHelper.showMessage(activity, "提示", errInfo);
                            } else {
                                ContactHelper.showMessage(activity, "提示", StringUtil.getString(R.string.server_outtime_err));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errInfo) {
                LogUtil.log("长连接切换失败，请重新选择科室：" + errInfo);
                ToastUtil.show("长连接切换失败，请重新选择科室");
                ContactHelper.dismissLoading();
            }
        });
    }

    /*
     * 更新科室标识
     */
    private void markCurrentDepartment() {
        // Sets "1" on the entry whose code equals the current department's and "0" on all others.
        // With no current department the server's flags stay, and the current department's code
        // must be non-null for the comparison.
        if (departmentList == null || departmentList.size() < 1) {
            return;
        }

        if (currentDepartment != null) {
            for (PatientDepartmentBean departmentBean : departmentList) {
                if (currentDepartment.getDepCode().equals(departmentBean.getDepCode())) {
                    departmentBean.setIsCurrentDepartment("1");
                } else {
                    departmentBean.setIsCurrentDepartment("0");
                }
            }
        }
    }

    /*
     * 更新科室标题信息
     */
    private void updateDepartmentTitle(NewHospitalBean hospitalBean, List<PatientDepartmentBean> list) {
        // Counts departments and sums their patients, skipping entries with an empty code or one
        // starting with "GZBR". Example: A with 10, GZBR1 with 4 and B with 5 give a count of 2
        // and a total of 15 after the hospital name.
        int departmentCount = 0;
        int totalPatient = 0;
        for (PatientDepartmentBean departmentBean : list) {
            String depCode = departmentBean.getDepCode();
            if (StringUtil.isEmpty(depCode) || depCode.startsWith("GZBR")) {
                continue;
            }
            departmentCount++;
            totalPatient += departmentBean.getPatientNum();
        }

        String title = hospitalBean.getOrgName() + "    " + departmentCount + "科室" + "  " + totalPatient + "人";
        ViewUtils.setText(hospitalTitleView, title);
    }

    /*
     * 刷新病人列表展示
     */
    private void setupPatientListLayout(boolean isListMode) {
        // Stores the chosen mode, then builds a new adapter over patientList: cards in a vertical
        // list or labels in a 3-column grid. The mode button icon changes to match.
        if (isListMode) {
            StringUtil.setListMode(true);
            PatientCardAdapter adapter = new PatientCardAdapter(activity, patientList, patientClickListener);
            this.patientAdapter = new AdapterWrapper(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            patientRecyclerView.setLayoutManager(layoutManager);
            viewModeButton.setImageResource(R.drawable.annet_list_card);
        } else {
            StringUtil.setListMode(false);
            PatientLabelAdapter adapter = new PatientLabelAdapter(patientList, patientClickListener);
            this.patientAdapter = new AdapterWrapper(adapter);

            // Three label columns per row.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            patientRecyclerView.setLayoutManager(layoutManager);
            viewModeButton.setImageResource(R.drawable.annet_list_label);
        }
        patientRecyclerView.setAdapter(patientAdapter);
        patientAdapter.notifyDataSetChanged();
    }

    /*
     * 选择病人
     */
    private void selectPatientForRecord(PatientBean patientBean) {
        // Writes the patient's department into the hospital focus info, sets the focus patient,
        // returns patient and hospital under "selectPatient" and "hospital" with result code 200,
        // and finishes. Unlike selectPatient, nothing is saved to the hospital cache.
        if (patientBean == null) {
            LogUtil.log("select2Record ---- patientBean == null");
            return;
        }
        currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        currentHospital.setFocusPatient(patientBean);

        LogUtil.log("选择病历病人：" + patientBean.toString());

        Intent intent = new Intent();
        intent.putExtra("selectPatient", patientBean);
        intent.putExtra("hospital", currentHospital);
        activity.setResult(200, intent);
        activity.finish();
    }

    /**
     * Makes the patient the session focus, saves the hospital with it, then posts a
     * PatientSelectedEvent and notifies ChatManager; the screen itself stays open.
     */
    private void selectPatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtil.log("selectPatient ---- patientBean == null");
            return;
        }
        LogUtil.log("选择病人：" + patientBean.toString());
        ActionTracker.track(6, patientBean.toString());

        // Old patient info and session state are cleared first, so nothing from the last patient
        // mixes with the new focus.
        PatientInfo.clear();
        SessionCache.reset();
        //设置当前执行的实体
        currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        // The focus code comes from the patient's deptNo, or else from currentDepartment, which is
        // also copied into the patient; when both are empty the focus code keeps its earlier
        // value.
        if (!StringUtil.isEmpty(patientBean.getDeptNo())) {
            currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        } else {
            if (currentDepartment != null && !StringUtil.isEmpty(currentDepartment.getDepCode())) {
                currentHospital.getFocusInfo().setDepartmentCode(currentDepartment.getDepCode());
                patientBean.setDeptNo(currentDepartment.getDepCode());
            }
        }
        currentHospital.setFocusPatient(patientBean);
        currentHospital.setIsSelected(true);
        AppDataManager.getInstance().getHospitalCache().save(currentHospital);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);
        EventBus.getDefault().post(new PatientSelectedEvent(bundle));
        ChatManager.getInstance().onPatientSelected();
    }

    /*
     * 只有特定医院有新的搜索页面，其余全部使用原来的搜索列表页
     */
    private void openSearchPatient() {
        // Opens the search screen for result with request code 200, passing the select-record flag
        // and the hospital under "hospitalInfo".
        Intent intent;
        if ("12440000455350680K".equals(currentHospital.getOrgCode())) {
            intent = new Intent(activity, SearchPatientActivity.class);
        } else {
            intent = new Intent(activity, SearchPatientActivity.class);
        }
        Bundle bundle = new Bundle();
        intent.putExtra("isSelectRecord", isSelectRecordMode);
        bundle.putSerializable("hospitalInfo", currentHospital);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, 200);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*
     * 显示过滤器弹窗
     */
    private void showFilterPopup() {
        // Needs a hospital and a view. Each opening inflates new content, and refreshFilterButtons
        // runs before the window is shown so earlier choices appear selected.
        if (currentHospital == null || view == null) {
            return;
        }
        if (null == filterPopup || !filterPopup.isShowing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window_filter_patient, null);
            filterCancelButton = contentView.findViewById(R.id.iv_filter_patient_cancel);
            levelOneView = contentView.findViewById(R.id.tv_filter_patient_level_1);
            levelTwoView = contentView.findViewById(R.id.tv_filter_patient_level_2);
            levelThreeView = contentView.findViewById(R.id.tv_filter_patient_level_3);
            levelSpecialView = contentView.findViewById(R.id.tv_filter_patient_level_special);
            bedsidePatientView = contentView.findViewById(R.id.tv_patient_nursing_bedside);
            todayNewView = contentView.findViewById(R.id.tv_filter_patient_only_show_today);
            filterResetView = contentView.findViewById(R.id.tv_filter_patient_reset);
            filterOkView = contentView.findViewById(R.id.tv_filter_patient_ok);

            filterCancelButton.setOnClickListener(this);
            levelOneView.setOnClickListener(this);
            levelTwoView.setOnClickListener(this);
            levelThreeView.setOnClickListener(this);
            levelSpecialView.setOnClickListener(this);
            bedsidePatientView.setOnClickListener(this);
            todayNewView.setOnClickListener(this);
            filterResetView.setOnClickListener(this);
            filterOkView.setOnClickListener(this);

            refreshFilterButtons();

            filterPopup = new CustomPopupWindow.Builder(activity)
                    .setContentView(contentView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.8f)
                    .setAnimationStyle(R.style.AnimUp)
                    .build();
            filterPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The filter toggles flip one flag in patientFilter and redraw; only the OK button filters the
     * list. Reset clears the flags but changes the list only when OK is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_patient_list_back:
                activity.finish();
                break;
            case R.id.ll_select_more_department:
                showDepartmentPopup(currentHospital);
                break;
            case R.id.ll_select_more_hospital:
                showHospitalPopup(false);
                break;
            case R.id.iv_change_patient_view_mode:
                // Switches to the other mode and rebuilds the adapter; the loaded rows stay.
                boolean isListMode = StringUtil.isListMode();
                setupPatientListLayout(!isListMode);
                break;
            case R.id.ll_search_patient:
                openSearchPatient();
                break;
            case R.id.iv_filter_patient:
                showFilterPopup();
                break;
            case R.id.iv_hospital_back:
                dismissHospitalPopup();
                break;
            case R.id.iv_department_back:
                dismissDepartmentPopup();
                break;
            case R.id.ll_read_my_create_record:
                openCustomRecordList();
                break;
            case R.id.ll_tab_add_bind_hospital:
                openAssociatedHospital();
                break;
            case R.id.ll_tab_create_record:
                createMedicalRecord();
                break;
            case R.id.tv_config:
                // Binding needs a non-empty password; otherwise only a toast is shown.
                if (StringUtil.isEmpty(passwordInput.getText().toString())) {
                    ToastUtil.show(StringUtil.getString(R.string.password_not_empty));
                } else {
                    bindCdsAccount(currentHospital);
                }
                break;
            case R.id.iv_associated_close:
                dismissBindPopup();
                break;
            case R.id.tv_ok_disclaimer:
                confirmDisclaimer();
                break;
            case R.id.tv_cancel_disclaimer:
                dismissDisclaimerPopup();
                break;
            case R.id.iv_filter_patient_cancel:
                dismissFilterPopup();
                break;
            case R.id.tv_filter_patient_level_1:
                patientFilter.setNurseLevelOne(!patientFilter.isNurseLevelOne());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_2:
                patientFilter.setNurseLevelTwo(!patientFilter.isNurseLevelTwo());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_3:
                patientFilter.setNurseLevelThree(!patientFilter.isNurseLevelThree());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_special:
                patientFilter.setNurseLevelSpecial(!patientFilter.isNurseLevelSpecial());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_only_show_today:
                patientFilter.setOnlyTodayNew(!patientFilter.isOnlyTodayNew());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_reset:
                patientFilter.reSetAll();
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_ok:
                applyPatientFilter();
                dismissFilterPopup();
                break;
            case R.id.tv_patient_nursing_bedside:
                patientFilter.setBedsidPatient(!patientFilter.isBedsidPatient());
                refreshFilterButtons();
                break;
            case R.id.iv_read_disclaimer:
                toggleDisclaimerRead();
                break;
            default:
                break;
        }
    }

    /*
     * 刷新过滤器按钮状态
     */
    private void refreshFilterButtons() {
        // Selected toggles get the blue background and unselected ones the white one. The reset
        // button is enabled and styled from patientFilter.isSelected().
        levelOneView.setBackgroundResource(patientFilter.isNurseLevelOne() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelTwoView.setBackgroundResource(patientFilter.isNurseLevelTwo() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelThreeView.setBackgroundResource(patientFilter.isNurseLevelThree() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelSpecialView.setBackgroundResource(patientFilter.isNurseLevelSpecial() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        todayNewView.setBackgroundResource(patientFilter.isOnlyTodayNew() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        bedsidePatientView.setBackgroundResource(patientFilter.isBedsidPatient() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);

        filterResetView.setEnabled(patientFilter.isSelected());
        filterResetView.setTextColor(ContextCompat.getColor(activity, patientFilter.isSelected() ? R.color.common_font_dark_gray : R.color.common_font_white));
        filterResetView.setBackgroundResource(patientFilter.isSelected() ? R.drawable.shape_white_solid_white_stroke : R.drawable.shape_dark_solid_dark_stroke);

        filterOkView.setBackgroundResource(patientFilter.isSelected() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blue_solid_blue_stroke);
    }

    /*
     * 应用过滤器数据
     */
    private void applyPatientFilter() {
        // Nursing-level toggles combine with OR on the grade: "0" is special, "1" to "3" are
        // levels one to three, and with no level checked every patient passes. Example: levels one
        // and three checked with grades "1", "2", "3" and null keeps the first and third.
        boolean isNurseLevelOne = patientFilter.isNurseLevelOne();
        boolean isNurseLevelTwo = patientFilter.isNurseLevelTwo();
        boolean isNurseLevelThree = patientFilter.isNurseLevelThree();
        boolean isNurseLevelSpecial = patientFilter.isNurseLevelSpecial();
        boolean isOnlyTodayNew = patientFilter.isOnlyTodayNew();
        boolean isBedsidPatient = patientFilter.isBedsidPatient();

        List<PatientBean> filterList = new ArrayList<>();
        for (PatientBean patient : allPatientList) {
            String level = patient.getNursingGrade();
            if (isNurseLevelSpecial && "0".equals(level)) {
                filterList.add(patient);
            } else if (isNurseLevelOne && "1".equals(level)) {
                filterList.add(patient);
            } else if (isNurseLevelTwo && "2".equals(level)) {
                filterList.add(patient);
            } else if (isNurseLevelThree && "3".equals(level)) {
                filterList.add(patient);
            } else if (!isNurseLevelSpecial && !isNurseLevelOne && !isNurseLevelTwo && !isNurseLevelThree) {
                filterList.add(patient);
            }
        }

        //仅显示今日新收
        if (isOnlyTodayNew) {
            Iterator<PatientBean> it = filterList.iterator();
            while (it.hasNext()) {
                PatientBean patient = it.next();
                if (!"1".equals(patient.getOnHospitalDays())) {
                    it.remove();
                }
            }
        }

        // Keeps only patients whose doctor code equals the session data account; equals is called
        // on that account, so it must be non-null.
        if (isBedsidPatient) {
            Iterator<PatientBean> it = filterList.iterator();
            while (it.hasNext()) {
                PatientBean patient = it.next();
                String myAccount = SessionCache.getDataAccount();
                String currentDoctorCode = patient.getDoctorCode();
                LogUtil.log("DataAccount: " + myAccount + "||" + "管床医生：" + currentDoctorCode);
                if (!myAccount.equals(currentDoctorCode)) {
                    it.remove();
                }
            }
        }
        //应用过滤器后更新数据
        patientList.clear();
        patientList.addAll(filterList);

        // The title count uses patientNum of the department stored under
        // "show_patient_department"; -1 means none was stored, and the filtered size is used
        // instead. Example: a stored count of 30 with 5 rows left shows 30.
        Object object = CacheStore.get("show_patient_department");
        int totalPatients = -1;
        if (object != null && object instanceof PatientDepartmentBean) {
            PatientDepartmentBean departmentBean = (PatientDepartmentBean) object;
            totalPatients = departmentBean.getPatientNum();
        }

        if (totalPatients == -1) {
            totalPatients = filterList.size();
        }
        // The name comes from the chosen department, or else from the hospital's focus department. In
        // that second case currentHospital must be non-null.
        ViewUtils.setText(titleView, StringUtil.nonNull(currentDepartment == null ? currentHospital.getFocusInfo().getDepartmentName() : currentDepartment.getDepartmentName()) + "    " + totalPatients);
        patientAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the read flag, swaps the check icon, enables OK only while read and colours it with
     * the theme colour or grey.
     */
    private void toggleDisclaimerRead() {
        isDisclaimerRead = !isDisclaimerRead;
        readDisclaimerIcon.setImageResource(isDisclaimerRead ? R.drawable.ic_check_blue_12 : R.drawable.ic_circle_grey_12);
        okDisclaimerView.setEnabled(isDisclaimerRead);
        ViewUtils.setTextColor(okDisclaimerView, isDisclaimerRead ? ThemeResources.getHomeTabColor() : R.color.common_font_gray);
    }

    /**
     * Order: close the popup, clear the old session, switch hospitals, and then record the read
     * flag. disclaimerHospital holds the tapped hospital from showDisclaimerDialog.
     */
    private void confirmDisclaimer() {
        // Closing first keeps the disclaimer from staying over the loading dialog that
        // switchHospital brings up through connectHospital.
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            disclaimerPopup.dismiss();
        }
        clearSessionAndCache();
        switchHospital(disclaimerHospital);
        saveHospitalSelection(currentHospital);
    }

    /**
     * Called with currentHospital, which switchHospital has just set to the disclaimer hospital;
     * sends "1" for that user and org code only when the read flag is set.
     */
    private void saveHospitalSelection(NewHospitalBean hospitalBean) {
        String userId = hospitalBean.getUserDataAccount().getUserId();
        String orgCode = hospitalBean.getOrgCode();
        if (isDisclaimerRead) {
            HospitalManager.getInstance().modifyDataAccount(userId, orgCode, "1");
        }
    }

    /**
     * Each helper skips a popup that was never built or is hidden, so this can be called in any
     * state.
     */
    public void dismissAllPopups() {
        dismissBindPopup();
        dismissDepartmentPopup();
        dismissDisclaimerPopup();
        dismissFilterPopup();
        dismissHospitalPopup();
    }

    private void dismissHospitalPopup() {
        if (hospitalPopup != null && hospitalPopup.isShowing()) {
            hospitalPopup.dismiss();
        }
    }

    private void dismissDepartmentPopup() {
        if (departmentPopup != null && departmentPopup.isShowing()) {
            departmentPopup.dismiss();
        }
    }

    private void dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    private void dismissBindPopup() {
        if (bindHospitalPopup != null && bindHospitalPopup.isShowing()) {
            bindHospitalPopup.dismiss();
        }
    }

    private void dismissDisclaimerPopup() {
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            disclaimerPopup.dismiss();
        }
    }

    /*
     * 用户创建记录
     */
    private void openCustomRecordList() {
        // Opens the user's record list on top of this screen, which stays open.
        Intent intent = new Intent();
        intent.setClass(activity, CustomRecordListActivity.class);
        activity.startActivity(intent);
    }

    /*
     * 绑定医院
     */
    private void openAssociatedHospital() {
        // Opens the hospital-binding screen and finishes this one.
        Intent intent = new Intent();
        intent.setClass(activity, AssociatedHospitalActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /*
     * 创建电子病历
     */
    private void createMedicalRecord() {
        // Creates a record with the session user id and state "0"; on success it copies the
        // server's medical id, sets record mode 1 and opens MedicalRecordActivity with the bean
        // under "medicalRecordBean". The result is cast without a type check.
        MedicalRecordBean recordBean = new MedicalRecordBean();
        recordBean.setUserId(SessionCache.getUserId());
        recordBean.setState("0");

        ContactHelper.showLoading(activity);
        MedicalRecordService.getInstance().createRecord(recordBean, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                ContactHelper.dismissLoading();
                MedicalRecordBean bean = (MedicalRecordBean) o;
                recordBean.setMedicalId(bean.getMedicalId());
                recordBean.setRECORD_MODE(1);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable("medicalRecordBean", recordBean);
                intent.putExtras(bundle);
                intent.setClass(activity, MedicalRecordActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(String errInfo) {
                ContactHelper.dismissLoading();
                LogUtil.log(errInfo);
                ToastUtil.show(errInfo);
            }
        });
    }

    /*
     * 列表条目点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent is compared with the list fields, which point at the lists of the most
        // recently inflated popups.
        if (parent.equals(hospitalListView)) { // 点击医院，切换医院
            selectHospital(position);
        } else if (parent.equals(departmentListView)) { // 点击科室，加载科室下的病人
            selectDepartment(position);
        }
    }

    /*
     * 选中科室，加载病人列表
     */
    private void selectDepartment(int position) {
        // Clears the rows and sets the placeholder title, stores the department for loadData to
        // restore (outside select-record mode), closes the popup, sets the title, then loads.
        // Because the rows are empty, the early applyPatientFilter shows the cached department
        // count, or 0 when none is stored.
        clearPatientLists();
        currentDepartment = departmentList.get(position);
        if (!isSelectRecordMode) {
            CacheStore.put(currentDepartment, "show_patient_department");
        }
        ActionTracker.track(5, currentDepartment.toString());
        dismissDepartmentPopup();
        applyPatientFilter();
        loadPatients(currentHospital, currentDepartment == null ? "" : currentDepartment.getDepCode(), false);
    }

    /**
     * The placeholder title is set only when an adapter exists, since the early return skips it
     * otherwise.
     */
    private void clearPatientLists() {
        if (patientList == null || allPatientList == null) {
            return;
        }
        patientList.clear();
        allPatientList.clear();
        if (patientAdapter == null) {
            return;
        }
        patientAdapter.notifyDataSetChanged();
        ViewUtils.setText(titleView, "请选择科室");
    }

    /*
     * 根据科室，加载病人列表
     */
    private void loadPatients(NewHospitalBean hospitalBean, String deptCode, Boolean forceFlush) {
        // Rejects a null hospital or an empty code, closing the dialog. The connection is switched
        // first, then patients are requested by org code and department code. Success refills both
        // lists and refilters; failure empties them and refilters so the title and empty view
        // update.
        if (hospitalBean == null) {
            LogUtil.log("医院信息不能为空！");
            ContactHelper.dismissLoading();
            return;
        }
        if (StringUtil.isEmpty(deptCode)) {
            LogUtil.log("科室信息不能为空");
            ContactHelper.dismissLoading();
            return;
        }
        //先发送消息 切换长连接
        PatientDataLoader.switchConnection(hospitalBean, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                PatientDataLoader patientDataLoader = new PatientDataLoader();
                patientDataLoader.loadPatients(hospitalBean.getOrgCode(), deptCode, hospitalBean, forceFlush, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (o instanceof List) {
                            List<PatientBean> list = (List<PatientBean>) o;
                            patientList.clear();
                            allPatientList.clear();
                            if (list.size() > 0) {
                                patientList.addAll(list);
                                allPatientList.addAll(list);
                            }
                            applyPatientFilter();
                        }
                        ContactHelper.dismissLoading();
                    }

                    @Override
                    public void onFailure(String errInfo) {
                        ContactHelper.dismissLoading();
                        LogUtil.log("获取医院列表 errInfo：" + errInfo);
                        patientList.clear();
                        allPatientList.clear();

                        applyPatientFilter();
                        patientAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(String errInfo) {
                ContactHelper.dismissLoading();
                LogUtil.log("获取病人列表，切换长连接失败" + errInfo);
            }
        });
    }

    /**
     * currentHospital is replaced only when the switch is confirmed (switchHospital).
     */
    private void selectHospital(int position) {
        // The position indexes hospitalList, the list the hospital adapter is built on.
        confirmSelectHospital(hospitalList.get(position));
    }

    /**
     * Empties the department rows so a new hospital never shows the previous one's departments.
     */
    private void clearDepartmentList() {
        if (departmentList == null) {
            return;
        }
        departmentList.clear();
        if (departmentAdapter != null) {
            departmentAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 切换当前点击的医院
     */
    private void confirmSelectHospital(NewHospitalBean hospitalBean) {
        // Asks for confirmation first. On OK, a hospital whose config disclaimer is "1" and whose
        // account has not read it gets the disclaimer popup; every other case clears the session
        // and switches at once.
        if (hospitalBean == null) {
            LogUtil.log("confirmSelectHospital ---- hospital == null");
            return;
        }
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setLayout(R.layout.view_base_dialog);
        dialog.setPositiveButton(StringUtil.getString(R.string.annet_ok), (alertDialog, which) -> {
            alertDialog.dismiss();
            if ("1".equals(hospitalBean.getOrganizationConfig().getDisclaimer())) {
                if ("1".equals(hospitalBean.getUserDataAccount().getIsReadDisclaimer())) {
                    clearSessionAndCache();
                    switchHospital(hospitalBean);
                } else {
                    showDisclaimerDialog(hospitalBean);
                }
            } else {
                clearSessionAndCache();
                switchHospital(hospitalBean);
            }
        });
        dialog.setNegativeButton(StringUtil.getString(R.string.annet_cancel), (alertDialog, which) -> alertDialog.dismiss());
        dialog.setTitle(StringUtil.getString(R.string.change_current_hospital));
        dialog.setMessage(StringUtil.getString(R.string.change_to) + hospitalBean.getOrgName());
        dialog.create().show();
    }

    /*
     * 切换医院时弹出免责声明
     */
    private void showDisclaimerDialog(NewHospitalBean hospitalBean) {
        // Records the hospital for confirmDisclaimer and resets the read flag. The text comes from
        // the config or, when empty, a default string, and the popup opens with a transparent
        // background.
        if (hospitalBean == null) {
            LogUtil.log("showDisclaimerDialog ---- hospital == null");
            return;
        }
        disclaimerHospital = hospitalBean;
        isDisclaimerRead = false;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.disclaimer_popup_window, null);
        TextView disclaimerView = contentView.findViewById(R.id.tv_disclaimer);
        readDisclaimerIcon = contentView.findViewById(R.id.iv_read_disclaimer);
        cancelDisclaimerView = contentView.findViewById(R.id.tv_cancel_disclaimer);
        okDisclaimerView = contentView.findViewById(R.id.tv_ok_disclaimer);
        String disclaimerContent = hospitalBean.getOrganizationConfig().getDisclaimerContent();
        if (StringUtil.isEmpty(disclaimerContent)) {
            ViewUtils.setText(disclaimerView, StringUtil.getString(R.string.hospital_declare_str));
        } else {
            ViewUtils.setText(disclaimerView, disclaimerContent);
        }

        readDisclaimerIcon.setOnClickListener(this);
        cancelDisclaimerView.setOnClickListener(this);
        okDisclaimerView.setOnClickListener(this);

        if (null == disclaimerPopup || !disclaimerPopup.isShowing()) {
            disclaimerPopup = new CustomPopupWindow.Builder(activity)
                    .setContentView(contentView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackgroundAlpha(0.0f)
                    .setAnimationStyle(R.style.AnimUp)
                    .build();
            disclaimerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /*
     * 清除会话缓存
     */
    private void clearSessionAndCache() {
        // Clears the hospital cache, patient info and other cached data, then removes the
        // "patientBean" key; apply() writes that preference in the background.
        AppDataManager.getInstance().getHospitalCache().clear();
        PatientInfo.clear();
        CacheCleaner.clearAll();

        SharedPreferences sharedPreferences = CCPApplication.initPatchListener().getSharedPreferences("patientBean", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("patientBean").apply();
    }

    /**
     * Clears rows, departments and both search caches, then marks the hospital current. A VPN
     * hospital only starts the VPN connect here; any other hospital disconnects the VPN and
     * connects at once, which later opens the department popup.
     */
    private void switchHospital(NewHospitalBean hospitalBean) {
        clearPatientLists();
        clearDepartmentList();
        SearchPatientActivity.clearCache();
        SearchCacheHelper.clear();
        currentHospital = hospitalBean;
        hospitalBean.setIsSelected(true);

        if (hospitalBean.getOrganizationConfig().getIsVpn()) {
            LogUtil.log("切换医院VPN：" + hospitalBean.getOrganizationConfig().toString());
            ActivityResultDispatcher.getInstance().connectVpn(activity, hospitalBean.getOrganizationConfig().getVpnIp(), hospitalBean.getOrganizationConfig().getVpnPort(), hospitalBean.getOrganizationConfig().getVpnUsername(), hospitalBean.getOrganizationConfig().getVpnPassword());
        } else {
            ActivityResultDispatcher.getInstance().disconnectVpn();
            connectHospital(hospitalBean);
        }
    }

    /**
     * Shows a loading dialog and switches the long connection; a String success closes the
     * hospital chooser and opens the department popup, and a failure asks the user to pick a
     * hospital again.
     */
    private void connectHospital(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            LogUtil.log("医院信息不能为空");
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof String) {
                    LogUtil.log(o);
                    ActionTracker.track(4, hospitalBean.toString());
                    dismissHospitalPopup();
                    showDepartmentPopup(hospitalBean);
                }
                ContactHelper.dismissLoading();
            }

            @Override
            public void onFailure(String errInfo) {
                LogUtil.log("长连接切换失败，请重新选择医院：" + errInfo);
                ToastUtil.show("长连接切换失败，请重新选择医院");
                ContactHelper.dismissLoading();
            }
        };
        ContactHelper.showLoading(activity, "正在加载医院数据，请稍后！");
        PatientDataLoader.switchConnection(hospitalBean, callback);
    }

    /**
     * Closes any open dialog first, because connectHospital shows its own; a null currentHospital
     * is only logged.
     */
    public void reconnectCurrentHospital() {
        ContactHelper.dismissLoading();
        connectHospital(currentHospital);
    }

}
