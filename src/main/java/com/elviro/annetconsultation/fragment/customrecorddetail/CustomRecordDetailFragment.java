/*
 * Shows one medical record fetched from MedicalRecordService. Top tab 0 holds the patient details,
 * and each further top tab holds a group of attachment images, listed in a bottom strip and drawn
 * in a PhotoDrawView. When the host intent carries a consultation, doodle and same-screen controls
 * appear. Local tab and image choices are then sent to SameScreenServer as screen tasks, and
 * incoming ScreenTaskEvent messages drive the same selections and remote doodles here. topTabBeans
 * is filled once per load, while bottomTabBeans is rebuilt on every group switch. zoomScale and
 * the current image size, refreshed after each image load, convert doodle points between screen
 * and image coordinates.
 */
package com.elviro.annetconsultation.fragment.customrecorddetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.chat.BottomTabAdapter;
import com.elviro.annetconsultation.chat.TopTabAdapter;
import com.elviro.annetconsultation.chat.VoiceAttachmentAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.engine.event.DoodleEvent;
import com.elviro.annetconsultation.engine.event.ScreenTaskEvent;
import com.elviro.annetconsultation.engine.MedicalRecordService;
import com.elviro.annetconsultation.engine.CustomRecordUtil;
import com.elviro.annetconsultation.engine.ScreenServiceManager;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PhotoDrawView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick serves every clickable view, dispatched by view id. One onItemClick serves both tab
 * strips, dispatched by which list fired.
 */
public class CustomRecordDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private View rootView;
    private HorizontalListView topTabList;
    private PhotoDrawView drawView;
    private HorizontalListView bottomTabList;
    private ImageView backButton;
    private LinearLayout doodleSameScreenLayout;
    private LinearLayout doodleLayout;
    private LinearLayout sameScreenLayout;
    private ImageView sameScreenImage;
    private TextView sameScreenText;
    private ImageView doodleImage;
    private TextView doodleText;
    private ScrollView historyScrollView;
    //顶部病历详情
    private TextView detailsSwitchTip;
    private LinearLayout detailsSwitchLayout;
    private LinearLayout detailsLayout;
    private TextView patientNameText;
    private TextView patientGenderText;
    private LinearLayout patientGenderLayout;
    private TextView patientAgeText;
    private LinearLayout patientAgeLayout;
    private TextView treatHospitalText;
    private LinearLayout hospitalLayout;
    private TextView departmentsText;
    private TextView treatTypeText;
    private LinearLayout treatTypeLayout;
    private TextView treatTimeLabel;
    private TextView treatTimeText;
    private LinearLayout treatTimeLayout;
    private TextView hospitalizationLabel;
    private TextView admissionTimeText;
    private LinearLayout admissionTimeLayout;
    private TextView dischargeTimeText;
    private LinearLayout dischargeTimeLayout;
    private LinearLayout hospitalizationLayout;
    private TextView diagnosisText;
    private TextView descriptionText;
    private LinearLayout currentHistoryLayout;
    private TextView detailedDescriptionText;
    private NestListView voiceListView;
    private VoiceAttachmentAdapter voiceAdapter;
    /**
     * Comes from ViewUtils.calculateScale on the drawable bounds and the view size. Outgoing
     * doodle points are divided by it, and incoming points are multiplied by it.
     */
    private float zoomScale = 1;//图像展示缩放因子
    /**
     * Bounds width of the shown drawable, set after each image load and again before a remote
     * doodle is drawn. It is also sent as text in outgoing doodle tasks.
     */
    private float currentImageWidth = 1;
    private float currentImageHeight = 1;//当前展示图像的宽高 均置为非零 以便切换图像时 避免除0操作
    /**
     * Backing list handed to voiceAdapter. showAttachments clears and refills it in place, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private List<CustomRecordTopBean> topTabBeans = new ArrayList<>();//顶部工具栏数据源
    private List<CustomRecordBottomBean> bottomTabBeans = new ArrayList<>();//底部工具栏数据源
    private BottomTabAdapter bottomTabAdapter;
    private TopTabAdapter topTabAdapter;
    /**
     * Null until the fetch succeeds. sendTopTabTask and the same-screen background step return
     * early while it is null.
     */
    private MedicalRecordBean medicalRecord;
    /**
     * Insertion-ordered map from tab title to attachments. Its first key is the details entry with
     * a null list, so position 0 of topTabBeans is the details tab and groups follow at 1, 2, and
     * so on.
     */
    LinkedHashMap<String, List<Attachment>> groupedAttachments = new LinkedHashMap<>();


    /**
     * Written only from the result of entering the remote room. toggleSameScreen decides from the
     * server's own running flag.
     */
    private boolean sameScreenOn = false;
    /**
     * Bean last passed to showImage, set before its image finishes loading. applyRemoteDoodle
     * matches incoming doodles against it.
     */
    private CustomRecordBottomBean currentBottomBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so both @Subscribe handlers stay live for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.custom_record_detail_fragment, container, false);
        // Must run after inflate, because every lookup in bindViews reads rootView.
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set before the fetch because fetchMedicalRecord casts it to BaseActivity to
        // show the loading dialog.
        context = getActivity();
        loadRecordFromIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the server's meeting and response flags and resets the switch display on
        // teardown, whether or not same-screen was ever started.
        stopSameScreen();
        voiceAdapter.release();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Chooses which record to fetch. A consultation extra wins: its patient serial number is used,
     * back is hidden and the doodle and same-screen bar is shown. Otherwise a medicalRecordBean
     * extra supplies the id and the bar is hidden. With neither extra, an empty id is still passed
     * to the fetch.
     */
    private void loadRecordFromIntent() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            Consultation consultation = (Consultation) intent.getSerializableExtra("consultation");
            MedicalRecordBean medicalRecordBean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
            String medicalUid = "";
            if (consultation != null) {
                medicalUid = consultation.getPatientSno();
                backButton.setVisibility(View.GONE);
                doodleSameScreenLayout.setVisibility(View.VISIBLE);
            } else if (medicalRecordBean != null) {
                medicalUid = medicalRecordBean.getMedicalId();
                doodleSameScreenLayout.setVisibility(View.GONE);
            }
            fetchMedicalRecord(medicalUid);
        }
    }


    /**
     * Shows the loading dialog, then requests the record asynchronously. Both callbacks dismiss
     * the dialog first. On success the detail fields are bound, the attachments are split for the
     * voice list and the grouped tabs, and the top strip is rebuilt.
     */
    private void fetchMedicalRecord(String medicalUid) {
        // The host activity must be a BaseActivity for this cast.
        ContactHelper.showLoading((BaseActivity) context);
        MedicalRecordService.getInstance().getMedicalRecord(medicalUid, new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                ContactHelper.dismissLoading();
                // A null or non-record result is dropped silently, leaving the tabs and fields
                // unchanged.
                if (o == null || !(o instanceof MedicalRecordBean))
                    return;
                medicalRecord = (MedicalRecordBean) o;
                // Runs before any tab is built, because sendBottomItemTask and sendDoodle later
                // send the medicalAttachmentId values it fills in.
                syncAttachmentIds();//更新附件id
                bindRecordInfo(medicalRecord);
                ArrayList<Attachment> attachments = medicalRecord.getAttachments();

                // Attachments filtered with 1 become the grouped image tabs. Those filtered with 0
                // fill the voice list shown under the details view.
                ArrayList<Attachment> userAttachment = AttachmentHelper.filterAttachments(attachments, 1);
                ArrayList<Attachment> userNoteAttachments = AttachmentHelper.filterAttachments(attachments, 0);
                showAttachments(userNoteAttachments);
                String patientName = medicalRecord.getPatientName();
                // The details tab title is the patient's name plus a suffix, or a fixed title when
                // the name is empty.
                String patientRecordTitle = StringUtil.isEmpty(patientName) ? "病历详情" : patientName + "的病历";
                groupedAttachments.put(patientRecordTitle, null);//病例详情条目
                // groupAttachments may return null or an empty map. In that case only the details
                // tab is added.
                LinkedHashMap<String, List<Attachment>> groupedMap = CustomRecordUtil.groupAttachments(userAttachment);

                if (groupedMap != null && groupedMap.size() > 0) {
                    groupedAttachments.putAll(groupedMap);
                }
                // Each map entry becomes one top tab, in insertion order. For example, a record
                // with groups A and B yields details at 0, A at 1 and B at 2.
                for (Map.Entry<String, List<Attachment>> entry : groupedAttachments.entrySet()) {
                   /*
                    病例详情/分组名称  title
                    分组名称code
                    分组附件列表*/
                    String groupName = entry.getKey();
                    // This code is what selectByGroupCode matches against incoming tasks, and what
                    // outgoing tasks carry as the group parameter.
                    String groupCode = StringUtil.getTitle(groupName);
                    List<Attachment> groupedAttachments = entry.getValue();

                    // topTabBeans is the same list the adapter was built with, so appending here
                    // and then notifying refreshes the strip.
                    topTabBeans.add(new CustomRecordTopBean(groupName, groupCode, groupedAttachments));
                }
                //notify
                topTabAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String s) {
                ContactHelper.dismissLoading();
                LogUtil.debug(s);
                ToastUtil.show(s);
            }
        });
    }

    /**
     * Each field is written only when its value is non-empty, so a missing value leaves whatever
     * the layout shows by default.
     */
    private void bindRecordInfo(MedicalRecordBean record) {
        if (!StringUtil.isEmpty(record.getPatientName()))
            patientNameText.setText(record.getPatientName());
        if (!StringUtil.isEmpty(record.getPatientGender())) {
            String patientGender = record.getPatientGender();
            // Codes 1 and 2 are replaced by string resources. Any other non-empty value is shown
            // exactly as received.
            if ("1".equals(patientGender))
                patientGender = StringUtil.getString(R.string.gender_men);
            else if ("2".equals(patientGender))
                patientGender = StringUtil.getString(R.string.gender_women);

            patientGenderText.setText(patientGender);
        }
        if (!StringUtil.isEmpty(record.getPatientAge()))
            patientAgeText.setText(record.getPatientAge());
        // Without a detail object, hospital, department, time, diagnosis and note keep their
        // layout defaults.
        MedicalRecordBean.Detail detail = record.getDetail();
        if (detail != null) {

            if (!StringUtil.isEmpty(detail.getTreatHospital()))
                treatHospitalText.setText(detail.getTreatHospital());
            if (!StringUtil.isEmpty(detail.getTreatDepart()))
                departmentsText.setText(detail.getTreatDepart());
            if (!StringUtil.isEmpty(detail.getTreatTime()))
                treatTimeText.setText(detail.getTreatTime());
            if (!StringUtil.isEmpty(detail.getDiagnosis()))
                diagnosisText.setText(detail.getDiagnosis());
            if (!StringUtil.isEmpty(detail.getSelfNote()))
                descriptionText.setText(detail.getSelfNote());
        }

        // Types 1, 2 and 3 each set both the type text and the matching time label. Any other
        // value leaves both untouched.
        if (!StringUtil.isEmpty(record.getTreatType())) {
            if ("1".equals(record.getTreatType())) {
                treatTypeText.setText(StringUtil.getString(R.string.examine));
                treatTimeLabel.setText(StringUtil.getString(R.string.examine_time));
            } else if ("2".equals(record.getTreatType())) {
                treatTypeText.setText(StringUtil.getString(R.string.hospitalized));
                treatTimeLabel.setText(StringUtil.getString(R.string.in_hospital_days));
            } else if ("3".equals(record.getTreatType())) {
                treatTypeText.setText(StringUtil.getString(R.string.clinic));
                treatTimeLabel.setText(StringUtil.getString(R.string.clinic_time));
            }
        }
        if (!StringUtil.isEmpty(record.getOverView()))
            detailedDescriptionText.setText(record.getOverView());
    }

    /**
     * Looks up the views, wires the clicks and attaches the adapters. The adapters are created
     * only when null, so a rebuilt view reuses the ones already holding the fragment's lists.
     */
    private void bindViews() {
        topTabList = (HorizontalListView) rootView.findViewById(R.id.hlv_top_tab);
        drawView = (PhotoDrawView) rootView.findViewById(R.id.iv_current_image);
        drawView.setOnClickListener(this);
        bottomTabList = (HorizontalListView) rootView.findViewById(R.id.hlv_bottom_tab);
        //顶部功能栏
        backButton = (ImageView) rootView.findViewById(R.id.iv_custom_record_back);
        backButton.setOnClickListener(this);
        doodleSameScreenLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom_record_doodle_and_same_screen);
        doodleLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom_record_doodle);
        doodleLayout.setOnClickListener(this);
        sameScreenLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom_record_same_screen);
        sameScreenLayout.setOnClickListener(this);
        sameScreenImage = (ImageView) rootView.findViewById(R.id.iv_custom_record_same_screen);
        sameScreenText = (TextView) rootView.findViewById(R.id.tv_custom_record_same_screen);
        doodleImage = (ImageView) rootView.findViewById(R.id.iv_custom_record_doodle);
        doodleText = (TextView) rootView.findViewById(R.id.tv_custom_record_doodle);

        // Both strips share this fragment as their item listener, and onItemClick tells them apart
        // by identity.
        topTabList.setOnItemClickListener(this);
        bottomTabList.setOnItemClickListener(this);

        //标签栏数据源填充
        if (topTabAdapter == null)
            topTabAdapter = new TopTabAdapter(getContext(), topTabBeans, R.layout.item_custom_record_top_tab);
        topTabList.setAdapter(topTabAdapter);
        if (bottomTabAdapter == null)
            bottomTabAdapter = new BottomTabAdapter(getContext(), bottomTabBeans, R.layout.item_custom_record_bottom_tab);
        bottomTabList.setAdapter(bottomTabAdapter);

        //细节
        detailsSwitchTip = (TextView) rootView.findViewById(R.id.tv_case_details_switch_tip);
        detailsSwitchLayout = (LinearLayout) rootView.findViewById(R.id.ll_case_details_switch);
        detailsSwitchLayout.setOnClickListener(this);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_case_details);
        // The details panel starts hidden, so the first toggleDetails call shows it.
        detailsLayout.setVisibility(View.GONE);
        patientNameText = (TextView) rootView.findViewById(R.id.tv_record_name);
        patientGenderText = (TextView) rootView.findViewById(R.id.tv_record_sex);
        patientGenderLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_sex);
        patientAgeText = (TextView) rootView.findViewById(R.id.tv_record_age);
        patientAgeLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_age);
        treatHospitalText = (TextView) rootView.findViewById(R.id.tv_record_hospital);
        hospitalLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_hospital);
        departmentsText = (TextView) rootView.findViewById(R.id.tv_record_departments);
        treatTypeText = (TextView) rootView.findViewById(R.id.tv_record_type);
        treatTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_type);
        treatTimeLabel = (TextView) rootView.findViewById(R.id.tv_record_time_text);
        treatTimeText = (TextView) rootView.findViewById(R.id.tv_record_time);
        treatTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_time);
        hospitalizationLabel = (TextView) rootView.findViewById(R.id.tv_record_hospitalization_text);
        admissionTimeText = (TextView) rootView.findViewById(R.id.tv_record_admission_time);
        admissionTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_admission_time);
        dischargeTimeText = (TextView) rootView.findViewById(R.id.tv_record_discharge_time);
        dischargeTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_discharge_time);
        hospitalizationLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_hospitalization_time);
        diagnosisText = (TextView) rootView.findViewById(R.id.tv_record_diagnosis);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_record_description);
        //病例附件 显示录音
        voiceListView = (NestListView) rootView.findViewById(R.id.nlv_record_voice);
        currentHistoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_current_medical_history);
        detailedDescriptionText = (TextView) rootView.findViewById(R.id.tv_record_detailed_description);

        historyScrollView = (ScrollView) rootView.findViewById(R.id.sv_current_medical_history);

        //附件显示
        if (voiceAdapter == null)
            voiceAdapter = new VoiceAttachmentAdapter(getActivity(), attachments, R.layout.item_attachment_voece_new);
        voiceListView.setAdapter(voiceAdapter);
        // The voice adapter handles its own item clicks.
        voiceListView.setOnItemClickListener(voiceAdapter);
    }


    /**
     * Flips the panel's visibility and sets the tip text, both based on the visibility read before
     * the flip.
     */
    private void toggleDetails() {
        boolean isShow = detailsLayout.getVisibility() == View.VISIBLE;
        detailsLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        ViewUtils.setText(detailsSwitchTip, isShow ? StringUtil.getString(R.string.retract) : StringUtil.getString(R.string.deploy));
    }

    /**
     * Replaces the adapter's list contents in place; null or empty input leaves the list empty.
     * The scroll to top is posted, so it runs on a later main-loop pass after this update has been
     * handled.
     */
    private void showAttachments(ArrayList<Attachment> attachments) {
        this.attachments.clear();
        if (attachments != null && attachments.size() > 0) {
            this.attachments.addAll(attachments);
        }
        voiceAdapter.notifyDataSetChanged();
        new Handler().post(() -> historyScrollView.smoothScrollTo(0, 0));
    }

    /**
     * Returns early on an empty list. For each attachment AttachmentHelper passes back with 1, it
     * copies the medicalAttachmentId of the record attachment with the same URL. When URLs repeat,
     * the last match wins.
     */
    private void syncAttachmentIds() {
        ArrayList<Attachment> attachments = medicalRecord.getAttachments();
        AttachmentHelper attachmentHelper = new AttachmentHelper();
        if (attachments.size() == 0) return;

        attachmentHelper.processAttachments(attachments, 1, attachment -> {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachment.getAttachmentUrl().equals(attachments.get(i).getAttachmentUrl())) {
                    attachment.setMedicalAttachmentId(attachments.get(i).getMedicalAttachmentId());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_custom_record_back:
                // Reachable only when the back button is visible, which is the case where no
                // consultation was passed.
                getActivity().finish();
                break;
            case R.id.ll_case_details_switch:
                toggleDetails();
                break;
            case R.id.ll_custom_record_doodle:
                toggleDoodle();
                break;
            case R.id.ll_custom_record_same_screen:
                toggleSameScreen();
                break;
        }
    }

    /**
     * Flips drawing mode on the view and sets the icon from the view's resulting state. Marks
     * already drawn are cleared in both directions.
     */
    private void toggleDoodle() {
        boolean canDoodle = !drawView.isCanDoodle();
        drawView.setCanDoodle(canDoodle);
        doodleImage.setImageResource(drawView.isCanDoodle()?R.drawable.annet_image_mark_fill_red:R.drawable.annet_image_mark_line);
        drawView.clearDoodle();
    }

    /**
     * The decision comes from the server's running flag rather than the fragment field. Each
     * direction records a tracking event before it acts.
     */
    private void toggleSameScreen() {//同屏按钮开关
        boolean sameScreenOn = SameScreenServer.getInstance().getIsSameScreenServerIng();//正在同屏？
        if (sameScreenOn){//同屏中
            ActionTracker.track(38, "自定义病历");
            stopSameScreen();//离开同屏
        } else {
            ActionTracker.track(37, "自定义病历");
            startSameScreen();
        }
    }

    private void stopSameScreen() {//离开同屏 目前使用 标志位来控制
        // Only the server's meeting and response flags are changed here. Their returned booleans
        // are just logged.
        boolean meetingState = SameScreenServer.getInstance().setMeetingState(false);
        LogUtil.debug("meetingState："+meetingState);
        boolean responseState = SameScreenServer.getInstance().setResponseState(false);
        LogUtil.debug("responseState："+responseState);

        sameScreenImage.setImageResource(R.drawable.annet_display_off_switch_android);
        ViewUtils.setText(sameScreenText, "同屏关");
    }

    private void startSameScreen() {//开启同屏：请求同屏服务地址，连接服务器后进入同屏房间
        // If the service-info request fails, a toast is shown and the switch display stays as it
        // was.
        ScreenServiceManager.getInstance().requestServiceInfo(StringUtil.getClientId(CCPApplication.initPatchListener()), new ResultCallback() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onSuccess(Object o) {

                // The success payload is assumed to be a ScreenServiceInfoBean. Its ip and port
                // feed the connection attempt below.
                ScreenServiceInfoBean info = (ScreenServiceInfoBean) o;
                // The loading dialog is shown on the main thread, the connect and enter steps run
                // in the background, and the switch display is updated back on the main thread.
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        ContactHelper.showLoading((BaseActivity) context);
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        //连接同屏服务器 进入同屏房间
                        Integer enterState = -1;
                        // -1 is returned when no record is loaded or the connection fails. Both
                        // cases reach the failure branch in onPostExecute.
                        if (medicalRecord == null) return enterState;
                        String medicalId = medicalRecord.getMedicalId();
                        SameScreenServer sameScreenServer = SameScreenServer.getInstance();
                        // The port arrives as text and is parsed with StringUtil.toInt before
                        // connecting.
                        boolean connected = sameScreenServer.startConnectServer(info.getIp(), StringUtil.toInt(info.getPort()), 30, 1000);
                        if (!connected)
                            return enterState;//连接失败
                        else {
                            // The record's medical id is passed as three of the arguments, and the
                            // user id comes from SessionCache.
                            enterState = sameScreenServer.EnterRemoteRoom(medicalId, SessionCache.getUserId(), medicalId, medicalId);//  Medical_ID  数据库中的 病例ID
                            LogUtil.debug(ConsultationMedicalMainActivity.class, "EnterRemoteRoom = " + enterState);
                        }
                        return enterState;
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                        ContactHelper.dismissLoading();
                        // Return codes 0, 2 and 3 count as entered. Anything else, including the
                        // -1 above, takes the failure branch. Both branches then set the switch
                        // image and text from sameScreenOn.
                        if (0 == integer || 2 == integer || 3 == integer) {//进入房间成功
                            sameScreenOn = true;
                            // These are the same two flags that stopSameScreen sets back to false.
                            boolean meetingState = SameScreenServer.getInstance().setMeetingState(true);
                            LogUtil.debug("meetingState："+meetingState);
                            boolean responseState = SameScreenServer.getInstance().setResponseState(true);
                            LogUtil.debug("responseState："+responseState);
                        } else {//失败 应该回退状态
                            sameScreenOn = false;
                            ToastUtil.show(StringUtil.getString(R.string.option_too_fast));
                            LogUtil.debug("EnterRemoteRoom 错误码：" + integer);
                        }
                        sameScreenImage.setImageResource(sameScreenOn ? R.drawable.annet_display_on_switch_android : R.drawable.annet_display_off_switch_android);
                        ViewUtils.setText(sameScreenText, sameScreenOn ?"同屏开" : "同屏关");
                    }
                }.execute();
            }

            @Override
            public void onFailure(String s) {
                LogUtil.debug(s);
                ToastUtil.show("同屏服务启动失败，请稍后重试！！！");
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bottomTabList == parent) {//切换图像
            onBottomTabSelected(position);
        } else if (topTabList == parent) {//顶部分类切换
            onTopTabSelected(position);
        }
    }

    /**
     * Updates the local display first, then tells the remote side which image is selected.
     */
    private void onBottomTabSelected(int position) {
        selectBottomItem(position);
        sendBottomItemTask(position);
    }

    /**
     * Out-of-range positions are ignored. Otherwise the image is loaded and the strip highlight is
     * moved.
     */
    private void selectBottomItem(int position) {
        if (position < 0 || position >= bottomTabBeans.size()) {
            LogUtil.debug("position <= 0 || position >= bottomTabList.size()");
            return;
        }
        showImage(drawView, bottomTabBeans.get(position));
        bottomTabAdapter.setSelectedPosition(position);
    }

    /**
     * Sends the medical id, group code and attachment id under activity 102. The receiving
     * handleScreenTask reads a 102 task with exactly three params as an attachment selection.
     * Nothing is sent unless the server reports it is running.
     */
    private void sendBottomItemTask(int position) {
        CustomRecordBottomBean bottomBean = bottomTabBeans.get(position);
        if (bottomBean == null) {
            LogUtil.debug("bottomBean == null");
            return;
        }
        String[] params = new String[]{medicalRecord.getMedicalId(), bottomBean.getGroupCode(), bottomBean.getAttachment().getMedicalAttachmentId()};
        sendScreenTask(new ScreenTask(0, 3, params, 102, 10));

    }


    /**
     * Position 0 shows the details and hides the image area. Any other position shows the image
     * area and loads that group into the bottom strip.
     */
    private void onTopTabSelected(int position) {
        topTabAdapter.setSelectedPosition(position);
        sendTopTabTask(position);

        setContentVisible(position == 0);
        if (position > 0) {//分类展示
            loadBottomTabs(position);
        }
    }

    /**
     * Position 0 is rejected because the details tab has no attachments. The bottom list is
     * cleared, refilled from the group, handed to the adapter and highlighted at 0.
     */
    private void loadBottomTabs(int position) {
        if (position <= 0 || position >= topTabBeans.size()) {
            LogUtil.debug("position <= 0 || position >= topTabList.size()");
            return;
        }
        List<CustomRecordBottomBean> images = CustomRecordUtil.getBottomBeans(topTabBeans.get(position));
        bottomTabBeans.clear();
        if (images != null && images.size() > 0)
            bottomTabBeans.addAll(images);
        bottomTabAdapter.setData(bottomTabBeans);
        bottomTabAdapter.setSelectedPosition(0);
        // A newly loaded group always starts on its first image, when it has one.
        if (!bottomTabBeans.isEmpty())
            showImage(drawView, bottomTabBeans.get(0));
    }

    /**
     * The details scroll view and the image area with its bottom strip are mutually exclusive.
     */
    private void setContentVisible(boolean detailVisible) {//病历内容详情
        drawView.setVisibility(detailVisible ? View.GONE : View.VISIBLE);
        bottomTabList.setVisibility(detailVisible ? View.GONE : View.VISIBLE);
        historyScrollView.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Sends two task shapes. The details tab sends one param under 101. A group tab sends the
     * medical id and group code under 102, which the receiver treats as a group switch that lands
     * on that group's first image.
     */
    private void sendTopTabTask(int position) {
        if (medicalRecord == null) {
            LogUtil.debug("medicalRecordBean == null");
            return;
        }
        if (position == 0) {
            //病例详情 通知病例详情
            String[] params = new String[]{medicalRecord.getMedicalId()};
            sendScreenTask(new ScreenTask(0, 2, params, 101, 0));
        } else {
            //分类下的附件 通知分组名称
            CustomRecordTopBean topTabBean = topTabBeans.get(position);
            if (topTabBean == null) {
                LogUtil.debug("customRecordTopBean == null");
                return;
            }
            String[] params = new String[]{medicalRecord.getMedicalId(), topTabBean.getGroupCode()};
            sendScreenTask(new ScreenTask(0, 2, params, 102, 0));
        }
    }

    /**
     * A no-op unless the server reports it is running. The task's level, activity id, action and
     * params are passed separately, and the send result is only logged.
     */
    private void sendScreenTask(ScreenTask screenTask) {//发送同屏任务
        if (SameScreenServer.getInstance().getIsSameScreenServerIng()) {
            boolean sendOpResult = SameScreenServer.getInstance().SendSameScreenInfo(screenTask.getTaskLevel(), screenTask.getTaskActivityID(), screenTask.getMnAction(), screenTask.getParams());
            LogUtil.debug("screenTask" + screenTask.toString() + (sendOpResult ? "发送成功" : "发送失败"));
        }
    }

    /**
     * Sets currentBottomBean at once, then loads the image asynchronously with a placeholder. On
     * success it shows the drawable, clears doodles, records the drawable bounds and derives
     * zoomScale from those bounds and the view size.
     */
    private void showImage(ImageView ivCurrentDisplay, final CustomRecordBottomBean bean) {
        if (ivCurrentDisplay == null || bean == null) return;
        currentBottomBean = bean;
        String imageUrl = bean.getImageUrl();
        ViewUtils.loadImage(imageUrl, ivCurrentDisplay, R.drawable.annet_global_empty_pic, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null || !(o instanceof Drawable)) {
                    LogUtil.debug("图片加载显示错误！");
                    return;
                }
                Drawable drawable = (Drawable) o;
                drawView.setImageDrawable(drawable);
                // The bounds are read from the view's own drawable after setImageDrawable, not
                // from the loaded object.
                drawable = drawView.getDrawable();
                //切换至下张图片 默认清空上一张图片涂鸦缓存
                LogUtil.debug("切换图像，清空涂鸦");
                // Without this, marks drawn on the previous image would stay over the new one.
                drawView.clearDoodle();
                currentImageWidth = drawable.getBounds().width();
                currentImageHeight = drawable.getBounds().height();
                LogUtil.debug("currentImageWidth：" + currentImageWidth + "\tcurrentImageHeight：" + currentImageHeight);
                int viewWidth = drawView.getWidth();
                int viewHeight = drawView.getHeight();
                zoomScale = ViewUtils.calculateScale(currentImageWidth, currentImageHeight, viewWidth, viewHeight);
                LogUtil.debug("当前图像缩放参数：" + zoomScale);
                LogUtil.debug(drawable.getBounds().toString());
            }

            @Override
            public void onFailure(String s) {
                LogUtil.debug(s);
            }
        });
    }

    /**
     * Delivered on the main thread. Data that is not a ScreenTask is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScreenTaskEvent event) {
        Object data = event.getData();
        if (data == null || !(data instanceof ScreenTask)) return;
        ScreenTask screenTask = (ScreenTask) data;
        handleScreenTask(screenTask);
        LogUtil.debug("EventBus 同屏任务：" + screenTask.toString());
    }

    /**
     * Takes a list of points from the event and converts it with ViewUtils.toDrawPoints. Each
     * point is divided by zoomScale into image coordinates, and the batch is passed to sendDoodle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DoodleEvent doodleEvent) {
        Object data = doodleEvent.getData();
        if (data == null || !(data instanceof List<?>)) return;

        List<DrawPoint> drawPoints = ViewUtils.toDrawPoints((List) data);
        drawView.clearPendingPoints();
        for (DrawPoint point : drawPoints) {
            // With zoomScale 0.5, a screen x of 200 becomes 400 on the wire, which the receiver
            // scales back down with its own factors.
            point.setX(point.getX() / zoomScale);
            point.setY(point.getY() / zoomScale);
        }
        sendDoodle(drawPoints);
    }


    /**
     * Builds params in a fixed order: medical id, group code, attachment id, image width, image
     * height, then one x and one y per point. Two points therefore make nine params, and
     * applyRemoteDoodle reads the points from index 5.
     */
    private void sendDoodle(List<DrawPoint> drawPoints) {
        if (drawPoints == null || bottomTabBeans == null || bottomTabAdapter == null) return;

        // The image being marked is identified by the bottom adapter's highlighted position.
        int currentPosition = bottomTabAdapter.getSelectedPosition();
        CustomRecordBottomBean bottomBean = bottomTabBeans.get(currentPosition); //知道图片是谁便知道标注是什么
        if (bottomBean == null) return;
        List<String> params = new ArrayList<>(); //病例id 分类 附件id 当前展示图像宽高(原尺寸) 涂鸦点
        params.add(medicalRecord.getMedicalId());
        params.add(bottomBean.getGroupCode());
        params.add(bottomBean.getAttachment().getMedicalAttachmentId());
        // These are the raw drawable bounds, not the view size. The receiver compares them with
        // its own bounds to get senderScale.
        params.add(currentImageWidth + ""); //接收端缩放参数
        params.add(currentImageHeight + "");
        for (DrawPoint point : drawPoints) {
            params.add(point.getX() + "");
            params.add(point.getY() + "");
        }
        String[] paramsArr = params.toArray(new String[0]);
        sendScreenTask(new ScreenTask(11, 4, paramsArr, 102, 11));

    }

    /**
     * Task 101 shows the details and highlights tab 0. Any other id shows the image area. For 102,
     * two params switch the group and three params select an attachment. A level 4, action 11 task
     * with more than five params is applied as a doodle.
     */
    private void handleScreenTask(ScreenTask screenTask) {
        setContentVisible(101 == screenTask.getTaskActivityID());
        if (101 == screenTask.getTaskActivityID()) {
            topTabAdapter.setSelectedPosition(0);
        } else if (102 == screenTask.getTaskActivityID()) {
            String[] params = screenTask.getParams();
            int length = params.length;
            if (2 == length) {
                selectByGroupCode(params[1]);//切换置第一张
            } else if (3 == length) {
                selectByAttachment(params[1], params[2]);
            }
            // Doodle tasks carry more than five params, so they skip the two- and three-param
            // branches above. applyRemoteDoodle does its own selection when nothing is shown yet.
            if ((screenTask.getTaskLevel() == 4) && (screenTask.getMnAction() == 11) && params.length > 5) {
                applyRemoteDoodle(params);
            }
        }
    }

    /**
     * Drops the doodle unless the current image matches its medical id, group code and attachment
     * id. Drawing is posted to the view's queue, so the drawable bounds are read on a later pass,
     * scaled, and then doodle mode is switched on.
     */
    private void applyRemoteDoodle(String[] params) {
        //应用涂鸦轨迹数据
        String medicalChartId = params[0];
        String groupCode = params[1];
        String attachmentId = params[2];
        // showImage sets currentBottomBean synchronously, so the check below can pass right after
        // this selection even while the image is still loading.
        if (currentBottomBean == null) selectByAttachment(groupCode, attachmentId);//当前没有图像展示
        if (currentBottomBean == null || !currentBottomBean.getAttachment().getMedicalId().equals(medicalChartId) ||
                !currentBottomBean.getGroupCode().equals(groupCode) || !currentBottomBean.getAttachment().getMedicalAttachmentId().equals(attachmentId)) {
            LogUtil.debug("涂鸦附件不一致！！！\n" + (currentBottomBean == null ? "null" : currentBottomBean.toString()));
            return;
        }
        // These are the sender's drawable bounds, which sendDoodle places at indexes 3 and 4.
        float width = StringUtil.toFloat(params[3]);
        float height = StringUtil.toFloat(params[4]);
        drawView.post(() -> {
            Drawable drawable = drawView.getDrawable();
            // With no drawable in the view, the posted step draws nothing.
            if (drawable == null) return;
            currentImageWidth = drawable.getBounds().width();
            currentImageHeight = drawable.getBounds().height();
            // Computed from the sender's reported image size against the local drawable bounds,
            // and then applied to every received point.
            float senderScale = ViewUtils.calculateScale(width, height, currentImageWidth, currentImageHeight);
            List<DrawPoint> drawPoints = new ArrayList<>();
            for (int i = 5; i < params.length; i += 2) {
                // Each wire point is in the sender's image coordinates. It is scaled back to the
                // screen by this view's zoomScale and by senderScale, the ratio between the
                // sender's reported image size and the local drawable bounds. With zoomScale 0.5
                // and senderScale 1, a received x of 400 is drawn at 200.
                drawPoints.add(new DrawPoint(StringUtil.toFloat(params[i]) * zoomScale * senderScale, StringUtil.toFloat(params[i + 1]) * zoomScale * senderScale));//原点转换至接收端展示分辨率点
            }
            // The converted points are handed to the view, which draws them; doodle mode and its
            // icon are switched on with them.
            drawView.setRemotePoints(drawPoints);//设置remote 全局变量  -->onDraw()
            drawView.setCanDoodle(true);
            doodleImage.setImageResource(drawView.isCanDoodle()? R.drawable.annet_image_mark_fill_red: R.drawable.annet_image_mark_line);
        });
    }

    /**
     * Switches the group first, which shows its first image, then selects the attachment whose id
     * matches. The loop does not stop at a match, so with duplicate ids the last one wins.
     */
    private void selectByAttachment(String groupCode, String attachmentId) {
        selectByGroupCode(groupCode);
        for (int i = 0; i < bottomTabBeans.size(); i++) {
            if (attachmentId.equals(bottomTabBeans.get(i).getAttachment().getMedicalAttachmentId())) {
                bottomTabAdapter.setSelectedPosition(i);
                selectBottomItem(i);//切换图像
            }
        }
    }

    /**
     * Every tab whose code matches is highlighted and loaded. A match at position 0 only moves the
     * highlight, since loadBottomTabs rejects that position. Content visibility is left to
     * handleScreenTask.
     */
    private void selectByGroupCode(String groupCode) {
        for (int i = 0; i < topTabBeans.size(); i++) {
            if (groupCode.equals(topTabBeans.get(i).getGroupCode())) {
                topTabAdapter.setSelectedPosition(i);//切换顶部分组
                loadBottomTabs(i);//加载顶部分类下底部栏附件 切换置第一张
            }
        }
    }
}
