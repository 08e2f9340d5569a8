package com.elviro.annetconsultation.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.chat.AttachmentAdapter;
import com.elviro.annetconsultation.chat.AdviceAdapter;
import com.elviro.annetconsultation.chat.OpinionAdapter;
import com.elviro.annetconsultation.chat.RecordImageAdapter;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.elviro.annetconsultation.ui.GridUtils;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */

public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnLayoutChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {

	private LinearLayout attachLayout;
	private LinearLayout bottomLayout;
	private TextView titleText;

	public View contentView;

	private View emptyView;
	private View addImageView;
	private View addVideoView;
	private GridView imageGrid;
	private ListView attachmentListView;
	private View noticeView;
	private TextView nameText2;
	private TextView recordCancelText;
	private TextView addRecordVoiceTipText;
	private ImageView avatarImage, closeImage;
	private RecordImageAdapter imageAdapter;
	private Chronometer recordTimer;
	private AttachmentAdapter attachmentAdapter;
	private View adviceDoctorsButton, adviceDoctorsLayout, adviceDoctorsEdit;
	private LinearLayout adviceContainer;
	private NestListView adviceList2;

	// 报告查看
	private View reportView;

	// 发起会诊信息
	private TextView doctorText2, applyTimeText;
	private PatientInfoView patientInfoView;
	private TextView ageText, deptText;

	private EditText consultationOpinionInput;
	private TextView counterText;
	private View attachmentLayout;
	private ListView attachmentAudioList;
	private GridView attachmentPicGrid;
	private View attachmentTitleView;
	private LinearLayout cameraLayout;
	private ImageView cameraImage;
	private View addRecordVoiceView;

	private BatteryView batteryView;
	private TextView batteryText;
	private TextView networkText;
	private FloatButton floatButton;
	private AttachmentImageAdapter audioHelper;
	private AdviceAdapter adviceAdapter;

	// 转诊
	private View referralOrgView, menuView, overlayView, cardView;
	private TextView patientNameText, patientAgeText, patientSexText, doctorNameText, hospitalText,
			departmentText, diagnosisText;

	private AttachmentAdapter attachmentAudioAdapter;
	private boolean advicesEnabled;
	private boolean isRecording = false; // 已发表意见或不可发表时为 true
	private ArrayList<Attachment> voiceAttachments;
	private ArrayList<Attachment> imageAttachments;
	private List<AdviceBean> adviceList;
	private BatteryReceiver batteryReceiver;
	private int chatType;
	private List<Attachment> audioAttachments; // 语音附件
	private List<Attachment> imageAttachments2; // 图片附件
	private Consultation consultation;
	// 参与者
	private List<ConsultationMember> consultationMembers;

	/** 初始化会诊(视图控件)
	 */
	private void initConsultationViews() {
		// Only chat type 2 with a loaded consultation builds this section; all other cases leave
		// these views unset.
		if (chatType != 2 || consultation == null) return;

		TextView nameText = findViewById(R.id.tv_patient_info);

		batteryView = findViewById(R.id.battery_view);
		batteryText = findViewById(R.id.tv_power_num);

		nameText.setText(consultation.getPatientName() + " " + StringUtil.formatBedNo(consultation.getPatientBedNo())
				+ " " + consultation.getPatientAge());

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		//报告查看说明
		reportView = findViewById(R.id.include_report);

		// 发起会诊详情（发起者)
		doctorText2 = findViewById(R.id.tv_consulation_hospital_re);
		applyTimeText = findViewById(R.id.tv_consulation_apply_time_re);

		String orgName = consultation.getOrgName();
		String departmentName = consultation.getDepartmentName();

		Gson gson = new Gson();
		List<ConsultationMember> consultationMembers = null;
		try {
			consultationMembers = gson.fromJson(consultation.getMemberInfo(),
					new TypeToken<List<ConsultationMember>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// If memberInfo is empty or fails to parse, the list stays null and the stored member list
		// is left as it was.
		if (consultationMembers != null) {
			for (ConsultationMember consultationMember : consultationMembers) {
				if (consultation.getUserId().equals(consultationMember.getUserId())) {
					consultationMembers.remove(consultationMember);
					// This break is required: continuing the for-each after remove() would throw
					// ConcurrentModificationException, so only the first entry matching the
					// consultation's user is dropped.
					break;
				}
			}

			// The removed entry is rebuilt from the consultation's own fields and appended, so
			// this user always ends up last in the list.
			ConsultationMember member = new ConsultationMember();
			member.setUserId(consultation.getUserId());
			member.setName(consultation.getName());
			member.setDepartmentName(consultation.getDepartmentName());
			member.setDepartmentNo(consultation.getDepartmentNo());
			member.setConsultationId(consultation.getConsultationId());
			member.setOrgCode(consultation.getOrgCode());
			member.setOrgName(consultation.getOrgName());
			consultationMembers.add(member);
			updateConsultationMembers(consultationMembers);
		}
		doctorText2.setText(StringUtil.getString(R.string.apply_request_people) + orgName + "  " + departmentName);
		String applyTime = consultation.getApplyTime();
		applyTimeText.setText(StringUtil.getString(R.string.apply_request_time) + applyTime);

		cameraImage = findViewById(R.id.iv_small_up_and_down);
		attachmentLayout = findViewById(R.id.ll_consultation_attachment);
		cameraLayout = findViewById(R.id.lv_consultation_opinion);
		attachmentTitleView = findViewById(R.id.ll_consultation_attachment_tittle);
		attachmentTitleView.setOnClickListener(this);
		attachmentAudioList = findViewById(R.id.lv_consultation_attachment_audio);
		attachmentPicGrid = findViewById(R.id.lv_consultation_attachment_pic);
		// Only attachments with attribute "1" are listed here, and the section is hidden when
		// there are none.
		if (consultation.getAttachments() == null || consultation.getAttachments().size() == 0) {
			attachmentLayout.setVisibility(View.GONE);
		} else {
			ArrayList<Attachment> attachments = AttachmentHelper.filterByAttribute(consultation.getAttachments(), "1");
			if (attachments.size() != 0) {
				attachmentLayout.setVisibility(View.VISIBLE);
				LogUtil.debug("附件列表信息：" + attachments.toString());
				showAttachments(attachments);
				// showAttachments must run first: it fills audioAttachments and imageAttachments2
				// and creates the adapters that refreshAttachmentAdapter notifies when each
				// download finishes.
				loadAttachments(attachments);
			} else {
				attachmentLayout.setVisibility(View.GONE);
			}
		}
		// 患者基本信息
		patientInfoView = findViewById(R.id.view_patient_info_re);
		patientInfoView.setPatientInfo(consultation);
		// 基础疾病
		ageText = findViewById(R.id.tv_view_base_text_re);
		ageText.setText(consultation.getDiagnosis());

		networkText = findViewById(R.id.tv_wait_audit);
		// State "55" shows the tv_wait_audit notice instead of the opinion layout;
		// refreshOpinionList repeats the same check.
		if (consultation.getState().equals("55")) {
			networkText.setVisibility(View.VISIBLE);
			cameraLayout.setVisibility(View.GONE);
		} else {
			networkText.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.VISIBLE);
		}

		// 问题描述
		deptText = findViewById(R.id.tv_consultation_purposes_re);
		deptText.setText(consultation.getPurpose());
		// Referral mode hides the opinion input, the attachment layout and the float button, and
		// shows the referral rows instead.
		if (consultation.isReferralMode()) { // 则为转诊
			TextView transferTitleText = findViewById(R.id.tv_consulation_tittle);
			transferTitleText.setText(StringUtil.getString(R.string.referral_request_form));

			referralOrgView = findViewById(R.id.ll_referral_org);
			patientSexText = findViewById(R.id.tv_referral_org_name);
			doctorNameText = findViewById(R.id.tv_referral_purposes);
			menuView = findViewById(R.id.ll_referral_icd);
			hospitalText = findViewById(R.id.tv_referral_icd);

			overlayView = findViewById(R.id.ll_referral_type);
			cardView = findViewById(R.id.ll_referral_config);
			patientNameText = findViewById(R.id.tv_referral_reject);
			patientAgeText = findViewById(R.id.tv_referral_accept);
			departmentText = findViewById(R.id.tv_referral_type);
			diagnosisText = findViewById(R.id.tv_refuse_text);

			findViewById(R.id.ll_consultation_opinion).setVisibility(View.GONE);
			attachLayout.setVisibility(View.GONE);
			floatButton.setVisibility(View.GONE);

			referralOrgView.setVisibility(View.VISIBLE);
			menuView.setVisibility(View.VISIBLE);
			overlayView.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.VISIBLE);

			doctorNameText.setText(StringUtil.getString(R.string.referral_purposes));

			String attachmentTitle = StringUtil.getString(R.string.trans_attachment);
			((TextView) findViewById(R.id.tv_consultation_attachment)).setText(attachmentTitle);

			patientSexText.setText(getTransOrgName(false));
			hospitalText.setText(consultation.getTransCode());

			// Only "1" selects shang_referral; any other value, including null, shows
			// xia_referral.
			if ("1".equals(consultation.getTransConsultationType())) {
				departmentText.setText(StringUtil.getString(R.string.shang_referral));
			} else {
				departmentText.setText(StringUtil.getString(R.string.xia_referral));
			}

			patientNameText.setOnClickListener(this);
			patientAgeText.setOnClickListener(this);
			// This must run after diagnosisText and cardView are looked up above, because
			// showReferralReason writes to both.
			showReferralReason();
		} else {
			consultationOpinionInput = findViewById(R.id.et_consultation_opinion);
			// The current text is handed to the report editor, and request code 10010 identifies
			// its result.
			consultationOpinionInput.setOnClickListener(view -> {
				final Editable editable = consultationOpinionInput.getText();
				if (editable != null) {
					WriteConsultationReportActivity.start(this, editable.toString(), 10010);
				}
			});
			consultationOpinionInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty field is centered at 16sp; any text switches it to left-aligned at
					// 14sp.
					if (s != null && s.length() == 0) {
						consultationOpinionInput.setGravity(Gravity.CENTER);
						consultationOpinionInput.setTextSize(16);
					} else {
						consultationOpinionInput.setGravity(Gravity.LEFT);
						consultationOpinionInput.setTextSize(14);
					}
				}
			});

			counterText = findViewById(R.id.tv_submit_opinion);
			counterText.setOnClickListener(this);

			// 申请者本人不能发表意见
			if (consultation.getApplicant().equals(SessionCache.getUserId())) {
				isRecording = true;
			}

			addRecordVoiceView = findViewById(R.id.ll_add_record_voice);
			addRecordVoiceView.setOnClickListener(this);

			addImageView = findViewById(R.id.ll_add_record_image);
			addImageView.setOnClickListener(this);

			emptyView = findViewById(R.id.ll_add_record_voice_ing);
			emptyView.setOnClickListener(this);
			imageGrid = findViewById(R.id.gv_record_image);
			imageAdapter = new RecordImageAdapter(this, imageAttachments,
					R.layout.item_authorize_record_add_photo,
					new RecordImageAdapter.OnDataChangedListener() {
						@Override
						public void onDataChanged() {
							// The grid height is recomputed from the item count before notifying,
							// so the grid resizes when images are added or removed.
							GridUtils.setGridHeight(imageGrid, imageAttachments.size());
							imageAdapter.notifyDataSetChanged();
						}
					});
			imageGrid.setAdapter(imageAdapter);
			imageGrid.setOnItemClickListener(this);

			attachmentListView = findViewById(R.id.lv_record_voice);
			nameText2 = findViewById(R.id.tv_record_voice_confirm);
			nameText2.setOnClickListener(this);

			recordCancelText = findViewById(R.id.tv_record_voice_cancel);
			recordCancelText.setOnClickListener(this);

			recordTimer = findViewById(R.id.record_cmt_time);
			avatarImage = findViewById(R.id.iv_record_voice_left);
			closeImage = findViewById(R.id.iv_record_voice_right);

			attachmentAdapter = new AttachmentAdapter(voiceAttachments);
			attachmentListView.setAdapter(attachmentAdapter);
			attachmentListView.setOnItemClickListener(attachmentAdapter);
			attachmentListView.setOnItemLongClickListener(this);

			adviceDoctorsButton = findViewById(R.id.ll_advice_doctors_btn);
			adviceDoctorsLayout = findViewById(R.id.ll_advice_doctors);
			adviceDoctorsEdit = findViewById(R.id.tv_advice_doctors_edit);
			adviceContainer = findViewById(R.id.ll_include_advices);
			adviceList2 = findViewById(R.id.lv_doctors_advice);

			adviceDoctorsButton.setOnClickListener(this);
			adviceDoctorsEdit.setOnClickListener(this);

			// The advice adapter is created and bound only once; later calls reuse it.
			if (adviceAdapter == null) {
				adviceAdapter = new AdviceAdapter(this,
						adviceList, R.layout.advice_item);
				adviceList2.setAdapter(adviceAdapter);
			}

			// This must stay after every view lookup above, because refreshOpinionList calls
			// updateViewVisibility, which touches consultationOpinionInput, counterText,
			// addRecordVoiceView, addImageView, attachmentListView and imageGrid.
			refreshOpinionList();
		}
	}

	/** 更新参与者列表 * */
	private void updateConsultationMembers(List<ConsultationMember> members) {
		// A null or empty list keeps the current members. Otherwise the contents are replaced in
		// place, and the list object itself stays the same.
		if (members == null || members.size() < 1) {
			LogUtil.debug("getConsultationMembers ---- members == null || members.size() < 1");
			return;
		}
		consultationMembers.clear();
		consultationMembers.addAll(members);

	}

	/** 显示转诊拒绝原因
	 */
	private void showReferralReason() {
		Gson gson = new Gson();
		List<ConsultationMember> consultationMembers
				= consultation.getMembers();
		String refusedReason = "";

		Boolean isOrgMembers = false;
		// The last member with a non-empty referral opinion supplies the reason, while
		// isOrgMembers is set if any member with an opinion is the current user. For example, A
		// wrote "x" and then the current user wrote "y": the reason is "y" and isOrgMembers is
		// true.
		for (int j = 0; j < consultationMembers.size(); j++) {
			if (!StringUtil.isEmpty(consultationMembers.get(j).getReferralOpinion())) {
				refusedReason = consultationMembers.get(j).getReferralOpinion();
				if (consultationMembers.get(j).getUserId().equals(SessionCache.getUserId())) {
					isOrgMembers = true;
				}
			}
		}

		// The reason is shown only in state "2" with a non-empty reason. The prefix depends on
		// whether the current user wrote one of the opinions.
		if ("2".equals(consultation.getState()) && !StringUtil.isEmpty(refusedReason)) {
			if (!isOrgMembers) {
				diagnosisText.setText(StringUtil.getString(R.string.trans_refused_reason) + refusedReason);
			} else {
				diagnosisText.setText(StringUtil.getString(R.string.refused_trans_reason) + refusedReason);
			}

			diagnosisText.setVisibility(View.VISIBLE);
		}

		// 申请者本人或状态不为 "0" 时隐藏接收/拒绝按钮
		if (consultation.getApplicant().equals(SessionCache.getUserId()) || !"0".equals(consultation.getState())) {
			cardView.setVisibility(View.GONE);
		}
	}

	/** 获取转诊机构名称 * */
	private String getTransOrgName(boolean isWhole) {
		Gson gson = new Gson();
		List<ConsultationMember> consultationMembers = null;
		try {
			consultationMembers = gson.fromJson(consultation.getMemberInfo(),
					new TypeToken<List<ConsultationMember>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			ThrowableExtension.printStackTrace(e);
		}
		String name = "";
		if (consultationMembers != null) {
			// Later entries overwrite earlier ones. With isWhole false, the name is the org of the
			// last member who is not the applicant. With isWhole true, the current user's entry
			// also overrides it, but only when it comes later in the list. For [applicant, Q at
			// "B"] the result is "B". The result is "" when nothing parses or every member is the
			// applicant.
			for (ConsultationMember consultationMember : consultationMembers) {
				if (!consultationMember.getUserId().equals(consultation.getApplicant())) {
					name = consultationMember.getOrgName();
				}

				//判断当前是站在我方还是对方
				if(isWhole && consultationMember.getUserId().equals(SessionCache.getUserId())){
					name =  consultationMember.getOrgName();
				}

			}
		}
		return name;
	}

	/** 展示意见列表 */
	private void refreshOpinionList() {
		if (consultation.getState().equals("55")) {
			networkText.setVisibility(View.VISIBLE);
			cameraLayout.setVisibility(View.GONE);
		} else {
			networkText.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.VISIBLE);
		}

		Gson gson = new Gson();
		List<ConsultationMember> members = null;
		try {
			members = gson.fromJson(consultation.getMemberInfo(),
					new TypeToken<List<ConsultationMember>>() {
					}.getType());
		} catch (Exception e) {
			LogUtil.error(e);
		}

		List<ConsultationMember> consultationMembers = new ArrayList<>();
		if (members != null) {
			for (ConsultationMember consultationMember : members) {
				// Only members with a non-empty opinion are listed. Finding the current user among
				// them hides the input, because that user has already given an opinion.
				if (!StringUtil.isEmpty(consultationMember.getConsultationOpinion())) {
					consultationMembers.add(consultationMember);
					String userId = consultationMember.getUserId();
					if (SessionCache.getUserId().equals(userId)) {
						isRecording = true;
					}
				}
			}
		}

		if ("60".equals(consultation.getState())) {
			isRecording = true;
		}

		// This must come after all three isRecording checks above: applicant, own opinion already
		// present, and state "60".
		updateViewVisibility();

		AttachmentHelper attachmentHelper = new AttachmentHelper();
		for (int i = 0; i < consultation.getAttachments().size(); i++) {
			Attachment attachment = consultation.getAttachments().get(i);

		}

		if (consultationMembers.size() != 0) {
			for (int i = 0; i < consultationMembers.size(); i++) {
				// 该成员的所有附件
				ArrayList<Attachment> mAttachmentList = attachmentHelper.filterByUser(consultationMembers.get(i).getUserId(),
						consultation.getAttachments());
				// 声音list
				ArrayList<Attachment> audioList = AttachmentHelper.filterByType(mAttachmentList, 0);
				// 图片list
				ArrayList<Attachment> attachments2 = AttachmentHelper.filterByType(mAttachmentList, 1);
				// 手绘
				Attachment handwritingAttachment = attachmentHelper.findHandwriting(mAttachmentList);
				// 视频
				Attachment videoAttachment = attachmentHelper.findVideo(mAttachmentList);
				if (mAttachmentList != null) {
					consultationMembers.get(i).setAttachments(mAttachmentList);
					// 设置声音list
					if (audioList != null) {
						consultationMembers.get(i).setVoiceAttachments(audioList);
					}
					// 设置图片list
					if (attachments2 != null) {
						consultationMembers.get(i).setImageAttachments(attachments2);
					}

					if (handwritingAttachment != null) {
						handwritingAttachment.setAttachmentAttribute("3");
						consultationMembers.get(i).setHandWrittenAttachment(handwritingAttachment);
					}
					if (videoAttachment != null) {
						consultationMembers.get(i).setVideoAttachment(videoAttachment);
						consultationMembers.get(i).setVideoAttachment(videoAttachment);
					}
				}

				// 该成员的医嘱
				for (AdviceBean advice : consultation.getDoctorAdvices()) {
					if (consultationMembers.get(i).getUserId().equals(advice.getAdviceOwner())) {
						// Members are parsed fresh from memberInfo on every call, so appending
						// advices here does not pile up across refreshes.
						consultationMembers.get(i).getDoctorAdvice().add(advice);
					}
				}
			}
		}

		// 展示意见
		cameraLayout = findViewById(R.id.lv_consultation_opinion);
		cameraLayout.removeAllViews();
		cameraLayout.setClickable(false);
		OpinionAdapter adapter = new OpinionAdapter(this, consultationMembers, R.layout.item_opinion);
		ViewUtils.fillLayout(cameraLayout, adapter);

	}

	/** 显示-隐藏音频、图片、录音相关视图 * */
	private void updateViewVisibility() {
		// The else branch leaves the visibility of attachmentListView, imageGrid and noticeView as
		// it is.
		if (isRecording) {
			consultationOpinionInput.setVisibility(View.GONE);
			counterText.setVisibility(View.GONE);

			addRecordVoiceView.setVisibility(View.GONE);
			addImageView.setVisibility(View.GONE);
			attachmentListView.setVisibility(View.GONE);
			imageGrid.setVisibility(View.GONE);

			addVideoView.setVisibility(View.GONE);
			noticeView.setVisibility(View.GONE);
			addRecordVoiceTipText.setVisibility(View.GONE);
		} else {
			consultationOpinionInput.setVisibility(View.VISIBLE);
			counterText.setVisibility(View.VISIBLE);
			addRecordVoiceView.setVisibility(View.VISIBLE);
			addImageView.setVisibility(View.VISIBLE);

			addVideoView.setVisibility(View.VISIBLE);
			addRecordVoiceTipText.setVisibility(View.VISIBLE);
		}
	}

	/** 显示附件 包括录音图片 * */
	private void showAttachments(ArrayList<Attachment> attachments) {
		int audioCount = AttachmentHelper.countAudio(attachments);
		int imageCount = AttachmentHelper.countImages(attachments);
		LogUtil.debug("语音数量：" + audioCount + "|图片数量：" + imageCount);
		audioAttachments = AttachmentHelper.filterByTypeAndAttribute(attachments, 0, "1");
		imageAttachments2 = AttachmentHelper.filterByTypeAndAttribute(attachments, 1, "1");
		if (audioCount > 0) {
			attachmentAudioAdapter = new AttachmentAdapter(audioAttachments);
			attachmentAudioList.setAdapter(attachmentAudioAdapter);
			attachmentAudioList.setOnItemClickListener(attachmentAudioAdapter);
			// The list height is set after the adapter is attached, so it can be measured from the
			// adapter's rows.
			GridUtils.setListHeight(attachmentAudioList);
		}
		if (imageCount > 0) {
			audioHelper = new AttachmentImageAdapter(this,
					imageAttachments2,
					R.layout.item_authorize_record_add_photo, consultation.getConsultationId());
			attachmentPicGrid.setAdapter(audioHelper);
			attachmentPicGrid.setOnItemClickListener(this);
			GridUtils.setGridHeight(attachmentPicGrid, imageAttachments2.size());
		}
	}

	/** 加载附件，每个加载完成后刷新列表 * */
	private void loadAttachments(List<Attachment> attachments) {
		// Downloading starts at index 0, and the callback fires once for each attachment as it
		// loads.
		new AttachmentHelper().download(attachments, 0, new AttachmentHelper.AttachmentCallback() {
			@Override
			public void onLoaded(Attachment attachment) {
				refreshAttachmentAdapter(attachment);
			}
		});
	}

	/** 刷新音频、图片的适配器 * */
	private void refreshAttachmentAdapter(Attachment attachment) {
		// Type 0 is audio and type 1 is image, the same codes used by filterByType.
		int attachmentType = AttachmentHelper.getType(attachment);
		if (attachmentType == 0) {
			int position = audioAttachments.indexOf(attachment);
			// An index of -1 means this attachment is not in the displayed list, so no refresh is
			// needed.
			if (position != -1) {
				attachmentAudioAdapter.notifyDataSetChanged();
			}
		} else if (attachmentType == 1) {
			int position = imageAttachments2.indexOf(attachment);
			if (position != -1) {
				audioHelper.notifyDataSetChanged();
			}
		}
	}
}
