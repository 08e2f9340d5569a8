/*
 * Shows the personal-center screen. It has a header with the avatar, the name, a phone or WeChat
 * line and a certification badge, plus two four-column card grids: personal actions and help
 * entries. onCreateView inflates and wires the views once and keeps rootView for reuse; each call
 * then redraws the header from the stored user record and requests the help list from the server.
 * onResume refreshes the header again from the local stores. Card clicks are resolved purely by
 * position: personal cards run the Runnable at the same index, and help cards open the helpItems
 * entry at the same index in a web view.
 */
package com.elviro.annetconsultation.fragment.myinformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.AccountSecurityActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.SettingSystemActivity;
import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.chat.CardAdapter;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.UserDataManager;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.data.UserCertificationManager;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.engine.HospitalManager;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StatusBarUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.QrCodeUtil;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.wyyl.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：个人中心 主界面
 */

public class MyInformationFragment extends Fragment implements View.OnClickListener{
    private ImageView settingButton, faceView, phoneIconView, qrCodeView;
    private TextView nameView, phoneView,authenticationView;
    private RecyclerView personageRecyclerView,helpRecyclerView;
    View rootView,topView;
    private CardAdapter personageAdapter,helpAdapter;
    /**
     * Parallel to the cards built in createPersonageCards: action i runs when card i is clicked,
     * so both lists must always be appended in the same order.
     */
    private List<Runnable> personageActions = new ArrayList<>();
    /**
     * Filled asynchronously by loadGuides and empty until the response arrives; help clicks whose
     * index is not below its size are ignored.
     */
    private List<HelpItemBean> helpItems = new ArrayList<>();
    private FriendManager userBaseInfoStore;
    private UserDataManager userStore;
    private UserCertificationManager certificationStore;
    /**
     * Never null after initData, because it is only ever replaced by a non-null stored record.
     */
    private UserBaseInfoBean userBaseInfo;
    private UserCertificationBean certification;
    private LinearLayout userInfoLayout;
    /**
     * Built lazily on the first showQrCode and reused afterwards, so its contents come from the
     * record read at that first build.
     */
    private CustomPopupWindow qrPopupWindow; //个人二维码

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so wiring, status-bar fitting and store lookup
        // happen only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_information, container, false);
            //初始化view控件
            initViews(rootView);
            // Must follow initViews, which is where topView is assigned.
            StatusBarUtil.fitStatusBar(getActivity(), topView);
            // Must run before loadGuides, which dereferences userBaseInfo and the stores set here.
            initData();
        }
        // Runs on every onCreateView, not only the first, so the header is redrawn and the help
        // list is fetched again each time the view is requested.
        loadGuides();
        return rootView;
    }

    /**
     * Takes the three stores from the AppDataManager2 singleton and seeds the two beans; every
     * refresh method relies on these fields being set.
     */
    private void initData() {
        AppDataManager2 dataStore = AppDataManager2.getInstance();
        userStore = dataStore.getUserDataManager();
        userBaseInfoStore = dataStore.getFriendManager();
        certificationStore = dataStore.getUserCertificationManager();

        String userId = SessionCache.getUserId();
        // Both placeholders exist so the fields are non-null. userBaseInfo is replaced by the
        // stored record, when there is one. certification stays empty until refreshUserInfo loads
        // it on resume.
        userBaseInfo = new UserBaseInfoBean();
        certification = new UserCertificationBean();

        UserBaseInfoBean stored = userBaseInfoStore.getUserBaseInfo(userId);
        if (stored != null)
            userBaseInfo = stored;
    }

    /**
     * Draws the header from the in-memory userBaseInfo, starts the hospital request that drives
     * the badge, then posts for the help list whose callback rebuilds helpItems.
     */
    private void loadGuides() {
        //显示姓名、电话
        refreshNameAndPhone();
        //设置头像
        ViewUtils.loadImage(userBaseInfo.getHeadIconUrl(), faceView, R.drawable.annet_chat_male);

        //实名认证
        refreshCertificationBadge();

        //查询使用帮助
        HttpManager.getInstance().postJson("https://app.consult.example/v1/guide/userGuide", ret -> {
            // The loading indicator is dismissed only on a response; the error lambda below just
            // logs.
            ContactHelper.dismissLoading();
            // The anonymous TypeToken subclass keeps the nested generic type, so JsonUtil can
            // build a list of HelpItemBean rather than raw maps.
            Type type = new TypeToken<ResponseMessage<List<HelpItemBean>>>() {
            }.getType();
            ResponseMessage<List<HelpItemBean>> result = JsonUtil.fromJson(ret, type);
            // Success needs both code "OK" and message "success"; any other pair only shows a
            // toast and leaves helpItems as it was.
            if (result.getCode().equals("OK") && "success".equals(result.getMessage())) {
                List<HelpItemBean> data = result.getData();
                // Cleared before refilling so repeated loads do not duplicate entries; a
                // successful reply with null or empty data leaves the list empty, so every help
                // click is then ignored.
                helpItems.clear();
                if (data != null && data.size() > 0) {
                    // Example: with five server items the Dicom placeholder goes to index 2,
                    // shifting old item 2 to index 3, for six in all; with one item, min(2, 1) = 1
                    // appends it at the end.
                    helpItems.addAll(data);
                    // 在第三位插入Dicom条目（不足两条时放在末尾）
                    helpItems.add(Math.min(2, helpItems.size()), new HelpItemBean("Dicom", "Dicom"));
                }
            } else {
                ToastUtil.show("数据异常，请稍后重试");
            }
        }, e -> LogUtil.error(MyInformationFragment.class, e));
    }

    /**
     * 加载dicom图片检查浏览系统
     */
    private void loadDicomGuide() {
        // Uses the same response check as loadGuides but only opens the first returned entry; an
        // empty list or a null first entry does nothing.
        HttpManager.getInstance().postJson("https://app.consult.example/v1/guide/dicomGuide", ret -> {
            ContactHelper.dismissLoading();
            Type type = new TypeToken<ResponseMessage<List<HelpItemBean>>>() {
            }.getType();
            ResponseMessage<List<HelpItemBean>> result = JsonUtil.fromJson(ret, type);
            if (result.getCode().equals("OK") && "success".equals(result.getMessage())) {
                List<HelpItemBean> data = result.getData();
                if (data != null && data.size() > 0) {
                    HelpItemBean dicom = data.get(0);
                    if (dicom != null) {
                        X5WebViewActivity.start(getContext(), dicom.getUrl(), dicom.getTitle());
                    }
                }
            } else {
                ToastUtil.show("数据异常，请稍后重试");
            }
        }, e -> LogUtil.error(MyInformationFragment.class, e));
    }

    /**
     * Name line falls back from name to the formatted phone and then to empty text. The second
     * line prefers the phone over the WeChat openId.
     */
    private void refreshNameAndPhone() {
        //设置姓名
        if (!StringUtil.isEmpty(userBaseInfo.getName())) {
            ViewUtils.setText(nameView, userBaseInfo.getName());
        } else {
            if (!StringUtil.isEmpty(userBaseInfo.getPhone())) {
                ViewUtils.setText(nameView, StringUtil.formatPhone(userBaseInfo.getPhone()));
            } else {
                ViewUtils.setText(nameView, "");
            }
        }

        //设置手机/微信号 及其前的图标
        if (!StringUtil.isEmpty(userBaseInfo.getPhone())) {
            ViewUtils.setText(phoneView, StringUtil.formatPhone(userBaseInfo.getPhone()));
            phoneIconView.setVisibility(View.VISIBLE);
            phoneIconView.setImageResource(R.drawable.ic_mine_phone_12);
        } else if (!StringUtil.isEmpty(userBaseInfo.getOpenId())) {
            ViewUtils.setText(phoneView, getString(R.string.my_info_WeChat));
            phoneIconView.setVisibility(View.VISIBLE);
            phoneIconView.setImageResource(R.drawable.annet_wechat_pay_white);
        } else {
            if (StringUtil.isEmpty(userBaseInfo.getPhone()) && StringUtil.isEmpty(userBaseInfo.getOpenId())) {
                // With neither phone nor openId only the icon is hidden; phoneView keeps whatever
                // text it last had.
                phoneIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Called on each resume. With no session user id nothing is refreshed at all.
        String userId = SessionCache.getUserId();
        if (!StringUtil.isEmpty(userId)) {
            // Without a stored record the fields keep what they hold (at first the empty placeholders).
            UserBaseInfoBean stored = userBaseInfoStore.getUserBaseInfo(userId);
            if (stored != null)
                userBaseInfo = stored;
            //设置头像
            ViewUtils.loadImage(userBaseInfo.getHeadIconUrl(), faceView, R.drawable.annet_chat_male);

            // The certification bean is replaced only when the store has a record; otherwise the
            // empty placeholder from initData is read, whose state is presumably empty.
            UserCertificationBean storedCertification = certificationStore.getCertification(userId);
            if (storedCertification != null)
                certification = storedCertification;
            // State "0" or "2" hides the badge. An empty or unrecognised state leaves the
            // visibility last set by refreshCertificationBadge untouched.
            String state = certification.getState(); // 仅认证状态为1时显示实名认证标识
            if (!StringUtil.isEmpty(state)) {
                if ("0".equals(state)) {
                    authenticationView.setVisibility(View.INVISIBLE);
                } else if ("1".equals(state)) {
                    authenticationView.setVisibility(View.VISIBLE);
                } else if ("2".equals(state)) {
                    authenticationView.setVisibility(View.INVISIBLE);
                }
            }

            if (userBaseInfo != null) {
                refreshNameAndPhone();
            }
        }
    }

    /**
     * 实名认证
     */
    private void refreshCertificationBadge() {
        // The result is cast to a raw List. The badge shows when it has at least one element, and
        // is hidden for null, empty or a failed request.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                List data = (List) object;
                if (data == null || data.size() < 1) {
                    authenticationView.setVisibility(View.INVISIBLE);
                } else {
                    authenticationView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                authenticationView.setVisibility(View.INVISIBLE);
            }
        };
        // Keyed by the session user id. Both this callback and refreshUserInfo set the same badge,
        // so whichever runs last decides its visibility.
        HospitalManager.getInstance().getAllHospitals(SessionCache.getUserId(), callback);

    }

    private void initViews(View rootView) {
        topView = rootView.findViewById(R.id.top_view);
        // The header background comes from the active theme.
        topView.setBackground(ThemeResources.getTopBackground());
        //设置
        settingButton = (ImageView) rootView.findViewById(R.id.my_info_setting);
        settingButton.setOnClickListener(this);
        //头像
        faceView = (ImageView) rootView.findViewById(R.id.my_info_face);
        //名字
        nameView = (TextView) rootView.findViewById(R.id.my_info_name);
        //手机/微信号图标
        phoneIconView = (ImageView) rootView.findViewById(R.id.my_info_phone_img);
        //手机/微信号
        phoneView = (TextView) rootView.findViewById(R.id.my_info_phone);
        //名字后实名认证的提示
        authenticationView = (TextView) rootView.findViewById(R.id.my_info_name_authentication);
        //个人操作按钮列表
        personageRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_info_personage_rv);
        //帮助操作按钮列表
        helpRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_info_help_rv);
        qrCodeView = (ImageView) rootView.findViewById(R.id.my_info_qr);
        qrCodeView.setOnClickListener(v -> showQrCode());
        qrCodeView.setVisibility(View.GONE);

        //个人操作按钮列表适配器
        if (personageAdapter == null) {
            personageAdapter = new CardAdapter(createPersonageCards());
            // Four columns: the five personal cards wrap into rows of four and one.
            personageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            personageRecyclerView.setAdapter(personageAdapter);
            // cardItemId is used directly as an index into personageActions; the bounds check
            // skips positions with no action.
            personageAdapter.setOnItemClickListener(cardItemId -> {
                if (cardItemId < personageActions.size()) {
                    Runnable runnable = personageActions.get(cardItemId);
                    if(runnable != null){
                        runnable.run();
                    }

                    // 我的界面统计
                    trackCardClick(cardItemId, "personageCardAdapter");
                }
            });
        }
        //帮助按钮列表适配器
        if (helpAdapter == null) {
            helpAdapter = new CardAdapter(createHelpCards());
            helpRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            helpRecyclerView.setAdapter(helpAdapter);
            helpAdapter.setOnItemClickListener(cardItemId -> {
                // 帮助列表尚未加载时不处理点击
                if (cardItemId >= helpItems.size()) {
                    return;
                }
                // Position maps straight onto helpItems, not onto the static card labels, so card
                // i opens server entry i.
                HelpItemBean item = helpItems.get(cardItemId);
                if (item != null) {
                    // 我的界面统计
                    trackCardClick(cardItemId, "helpCardAdapter");

                    // The placeholder inserted by loadGuides is recognised by its title, and its
                    // page is fetched by loadDicomGuide instead of opening the item's own URL.
                    if ("Dicom".equals(item.getTitle())) {
                        // 专用模式dicom图片浏览
                        loadDicomGuide();
                    } else {
                        X5WebViewActivity.start(getContext(), item.getUrl(), item.getTitle());
                    }
                }

            });
        }

        userInfoLayout= (LinearLayout) rootView.findViewById(R.id.ll_my_info);

        userInfoLayout.setOnClickListener(this);
        // Theme style 1 hides the help grid, its divider and its heading; the grid is still wired
        // and its data still loads.
        if (ThemeResources.getThemeStyle() == 1) {
            helpRecyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.parent_grey_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_my_info_help).setVisibility(View.GONE);
        }
    }

    /**
     * 显示二维码
     */
    private void showQrCode() {
        // Needs both a session user id and a stored record; if either is missing it only logs a
        // warning and shows nothing.
        String userId = SessionCache.getUserId();
        if (StringUtil.isEmpty(userId)) { // userId为空，获取个人信息失败
            LogUtil.warn("个人userId为空，获取个人信息失败！");
        } else {
            // The QR payload is a fixed query string with the user id appended at the end.
            String qrContent = "https://hospital.consult.example/qrcode/atzl/app?type=gzys&orgCode=atyyy&userId=" + userId;
            UserBaseInfoBean info = AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(userId);
            if (info == null) { // 个人信息为空
                LogUtil.warn("数据库个人信息为空，获取个人信息失败！");
            } else {
                FragmentActivity activity = getActivity();
                // Built only once: later calls reuse the popup, so the avatar, name, role,
                // department and QR bitmap all stay those of the first display.
                if (qrPopupWindow == null) {
                    // 创建PopupWindow
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.qr_code_doctor_info_popup_window, null);
                    RelativeLayout rootView = (RelativeLayout) popupView.findViewById(R.id.rl_doctor_info_qr_root);
                    CircleImageView qrFace = (CircleImageView) popupView.findViewById(R.id.iv_doctor_qr_face);
                    TextView qrName = (TextView) popupView.findViewById(R.id.tv_doctor_qr_name);
                    TextView qrProfession = (TextView) popupView.findViewById(R.id.tv_doctor_qr_profession);
                    TextView qrDepartment = (TextView) popupView.findViewById(R.id.tv_doctor_qr_department);
                    ImageView qrCode = (ImageView) popupView.findViewById(R.id.iv_qr_code);

                    ViewUtils.loadImage(info.getHeadIconUrl(), qrFace, R.drawable.annet_chat_male);
                    ViewUtils.setText(qrName, info.getName());
                    ViewUtils.setText(qrProfession, info.getRole());
                    ViewUtils.setText(qrDepartment, info.getDepartmentName());
                    // 点击空白消失
                    rootView.setOnClickListener(v -> dismissQrPopup());
                    // 生成二维码
                    qrCode.setImageBitmap(QrCodeUtil.createQrCode(qrContent, 480, 480));
                    // Full-screen popup with background alpha 0.80, closable by an outside touch.
                    qrPopupWindow = new CustomPopupWindow.Builder(activity)
                            .setContentView(popupView)
                            .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                            .setAnimationStyle(R.style.AnimUp)
                            .setBackgroundAlpha(0.80f)
                            .setOutsideTouchable(true)
                            .build();
                }
                showQrPopup();
            }
        }
    }

    /**
     * 显示二维码
     */
    private void showQrPopup() {
        // The isShowing check stops a second show while the popup is already visible.
        if (qrPopupWindow != null && !qrPopupWindow.isShowing()) {
            qrPopupWindow.showAtLocation(qrCodeView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 隐藏二维码
     */
    private void dismissQrPopup() {
        // Dismiss only runs while the popup is showing, so repeated taps are harmless.
        if (qrPopupWindow != null && qrPopupWindow.isShowing()) {
            qrPopupWindow.dismiss();
        }
    }

    /**
     * Positions 0 to 4 map to tracker ids 47 to 51 for the personal grid and 52 to 56 otherwise.
     * For example, help position 2 sends 54. Any higher position, such as help index 5 after the
     * Dicom insert, sends nothing.
     */
    private void trackCardClick(int cardItemId, String tag) {
        switch (cardItemId) {
            case 0:
                ActionTracker.track("personageCardAdapter".equals(tag)? 47: 52); break;
            case 1:
                ActionTracker.track("personageCardAdapter".equals(tag)? 48: 53); break;
            case 2:
                ActionTracker.track("personageCardAdapter".equals(tag)? 49: 54); break;
            case 3:
                ActionTracker.track("personageCardAdapter".equals(tag)? 50: 55); break;
            case 4:
                ActionTracker.track("personageCardAdapter".equals(tag)? 51: 56); break;
        }
    }
    /**
     * 构造帮助列表
     */
    private List<CardButtonBean> createHelpCards() {
        // Five fixed cards whose labels never come from helpItems. The Dicom card sits at position
        // 2, matching where loadGuides places the placeholder when the server returns at least two
        // items.
        List<CardButtonBean> beans = new ArrayList<>();
        beans.add(new CardButtonBean(ThemeResources.getHowBindIcon(), getString(R.string.my_info_how_bind), getString(R.string.my_info_bound_hospital_subhead)));
        beans.add(new CardButtonBean(ThemeResources.getCheckRecordsIcon(), getString(R.string.my_info_Check_records)));
        beans.add(new CardButtonBean(ThemeResources.getDicomIcon(), getString(R.string.my_info_dicom), getString(R.string.my_info_dicom_subhead)));
        beans.add(new CardButtonBean(ThemeResources.getRemoteGroupIcon(), getString(R.string.my_info_remote_group)));
        beans.add(new CardButtonBean(ThemeResources.getReferralIcon(), getString(R.string.my_info_referral)));

        return beans;
    }

    /**
     * 构造个人操作列表
     */
    private List<CardButtonBean> createPersonageCards() {
        List<CardButtonBean> beans = new ArrayList<>();
        // Cleared first so rebuilding cannot leave stale actions; each bean is followed
        // immediately by its action to keep the indices aligned.
        personageActions.clear();

        beans.add(new CardButtonBean(ThemeResources.getBoundHospitalIcon(), getString(R.string.my_info_bound_hospital), getString(R.string.my_info_bound_hospital_subhead)));
        personageActions.add(() -> {
            startActivity(new Intent(getContext(), ControlHospitalActivity.class));
        });

        beans.add(new CardButtonBean(ThemeResources.getAccountSecurityIcon(), getString(R.string.my_info_account_security)));
        personageActions.add(() -> {
            startActivity(new Intent(getContext(), AccountSecurityActivity.class));
        });

        beans.add(new CardButtonBean(ThemeResources.getOnlineCustomerIcon(),getString(R.string.online_customer)));
        personageActions.add(()->{
            // Opens ChatActivity with session type 0 and a fixed session id, started through the
            // context rather than the fragment.
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("sessionType", 0);
            intent.putExtra("sessionId", "200061");
            getContext().startActivity(intent);

        });
        beans.add(new CardButtonBean(ThemeResources.getAboutIcon(), getString(R.string.about_annet)));
        personageActions.add(() -> {
            startActivity(new Intent(getContext(), AboutActivity.class));
        });
        beans.add(new CardButtonBean(ThemeResources.getMyPictureIcon(), getString(R.string.my_info_my_picture), getString(R.string.my_info_my_picture_subhead)));
        personageActions.add(() -> {
            // Needs the selected hospital from the AppDataManager cache and that hospital's
            // focused patient. The patient is stamped with the hospital's org code before being
            // passed. Either one missing shows the same toast.
            Intent intent = new Intent(getActivity(), CameraModeActivity.class);
            NewHospitalBean currentHospitalBean = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
            if (currentHospitalBean != null) {
                PatientBean patientBean = currentHospitalBean.getFocusPatient();
                if (patientBean != null) {
                    patientBean.setHospital(currentHospitalBean.getOrgCode());
                    intent.putExtra("patientBean", patientBean);
                    intent.putExtra("myImageMode", true);//"我的图片"模式
                    startActivity(intent);
                } else {
                    ToastUtil.show(StringUtil.getString(R.string.first_follow_one_patient));
                }
            } else {
                ToastUtil.show(StringUtil.getString(R.string.first_follow_one_patient));
            }
        });
        return beans;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rereads the stores, so header and badge changes saved while the fragment was
        // in the background appear.
        refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Only the header layout and the setting button register this listener; each logs its
        // tracker id before starting its screen.
        switch (view.getId()) {
            case R.id.ll_my_info:
                ActionTracker.track(57);
                startActivity(new Intent(getContext(), AccountDetailActivity.class));
                break;

            case R.id.my_info_setting:
                ActionTracker.track(58);
                startActivity(new Intent(getContext(), SettingSystemActivity.class));
                break;
        }
    }
}
