package com.elviro.annetconsultation.activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elviro.FilePickerUtils;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.chat.AdviceAdapter;
import com.elviro.annetconsultation.chat.ChatMessageAdapter;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.DatabaseManager;
import com.elviro.annetconsultation.data.FileService;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.data.RecentItemStore;
import com.elviro.annetconsultation.engine.ActivityResultDispatcher;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.helper.FileHelper;
import com.elviro.annetconsultation.helper.ImageHelper;
import com.elviro.annetconsultation.helper.VideoCompressTask;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.util.MediaTypeUtil;
import com.elviro.annetconsultation.xml.NetworkUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {
    /**
     * onActivityResult branches on requestCode alone, so every request code here, the literals 3,
     * 4 and 5, and referralRequestCode must all differ from each other.
     */
    private static final int NEXT_ACTIVITY_REQUEST_CODE = 10010;
    private static final int REQUEST_CODE_CHAT_SETTING = 10001;
    /**
     * These codes are not final but are only read in this class, so they behave as constants. Keep
     * their values clear of the other request codes.
     */
    private static int TAKE_PHOTO = 12;
    private static int PHOTO_ALBUM_RESULT_CODE = 13;
    private static final int TAKE_PHOTO_RESULT_CODE = 1004;
    private static int TAKE_VIDEO = 16;
    private static int VIDEO_ALBUM = 14;
    private static final int SELECT_PATIENT_REQUEST_CODE = 100;
    private static final int MEDICAL_CONSULT_REQUEST_CODE = 700;
    /**
     * The handlers accept only these exact result codes, not RESULT_OK, so the launched screens
     * must return them.
     */
    private static final int MEDICAL_CONSULT_RESULT_CODE = 800;
    private static final int SELECT_IMG = 1008;
    private static final int SHARE_RECORD_REQUEST_CODE = 300;
    private static final int SHARE_RECORD_RESULT_CODE = 400;
    private static final int REQUEST_GET_ADVICE = 500;
    private static final int RESPONSE_GET_ADVICE = 600;

    /**
     * pageIndex3 counts history pages already shown and is compared against pageCount before a
     * page is fetched.
     */
    private int pageIndex3;
    private int pageCount;
    private NestListView adviceList2;
    private String draftText;
    private int pageIndex;
    /**
     * Read after the TAKE_PHOTO and TAKE_VIDEO results. The photo branch overwrites it with the
     * path of the rotated file.
     */
    private String pendingMediaPath;
    private AdviceAdapter adviceAdapter;
    private int referralRequestCode;

    private ChatMessageSender imManager;

    private LinearLayout chatTypeLayout;

    /**
     * Older history, keyed by page index. onRefresh takes the entry for the incremented
     * pageIndex3.
     */
    private ArrayMap<Integer, List<MessageItem>> historyMessageMap;
    private String sessionId;
    private int chatType;
    public View contentView;

    private TextView nameText;
    private TextView statusText;

    //群对象
    private Group group;
    private UserBaseInfoBean userInfo;
    private FileService fileService;
    private Attachment handWrittenAttachment;
    private TextView headerText;
    private PatientInfoView patientInfoView;
    private Consultation consultation;
    private EditText consultationOpinionInput;
    private List<AdviceBean> adviceList;
    private LinearLayout adviceContainer;
    private Attachment fileAttachment;
    private RecentItemStore recentItemStore;
    private FriendManager attachmentService;
    private List<MessageItem> messageItems;
    private ChatMessageAdapter messageAdapter;
    private PullRefreshListView messageListView;
    private boolean advicesEnabled;
    private String cachedText;
    private PatientBean patient;
    private NewHospitalBean hospital;

    /**
     * Builds the recent-list entry for a message. It returns null when the message has no session
     * id. Display name falls back to the session id when no name is found.
     */
    private RecentItem createRecentItem(MessageItem messageItem) {
        String getSessionId = messageItem.getSessionId();
        if(StringUtil.isEmpty(getSessionId)){
            return null;
        }else{
            RecentItem recentItem = new RecentItem();
            int messageItemType = messageItem.getChatType();
            String nickName = "";
            String url = "";
            // Type 0 is a one-to-one chat: friends are looked up through FriendManager, others
            // through fileService. Types 1 and 4 use the stored group name.
            if(messageItemType == 0){
                FriendManager friendManager = AppDataManager2.getInstance().getFriendManager();
                if(friendManager.isFriend(getSessionId)){
                    UserBaseInfoBean userInfo = friendManager.getUserInfo(getSessionId);
                    if(userInfo != null){
                        if(!StringUtil.isEmpty(userInfo.getName())){
                            nickName = userInfo.getName();
                        }
                        if(!StringUtil.isEmpty(userInfo.getHeadIconUrl())){
                            url = userInfo.getHeadIconUrl();
                        }
                    }
                }else{
                    FriendsBaseInfoBean friendInfo = fileService.getFriendInfo(getSessionId);
                    if(friendInfo != null){
                        if(!StringUtil.isEmpty(friendInfo.getName())){
                            nickName = friendInfo.getName();
                        }
                        if(!StringUtil.isEmpty(friendInfo.getHeadIconUrl())){
                            url = friendInfo.getHeadIconUrl();
                        }
                    }
                }
            }else if(1 == messageItemType || 4 == messageItemType){
                nickName = DatabaseManager.getInstance().getGroupDao().getGroupName(getSessionId);
            }
            if(StringUtil.isEmpty(nickName)){
                nickName = messageItem.getSessionId();
            }
            // A message type not listed below leaves the RecentItem from the no-argument
            // constructor in place.
            if(1 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName,messageItem.getMessage(),messageItem.getDate(),1,messageItemType);
            }else if(2 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.image_msg_type),messageItem.getDate(),2,messageItemType);
            }else if(3 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.voice_msg_type),messageItem.getDate(),3,messageItemType);
            } else if(6 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.emr_msg_type),messageItem.getDate(),3,messageItemType);
            }else if(4 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.share_record_msg_type),messageItem.getDate(),4,messageItemType);
            }else if(11 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.medical_consult_msg_type),messageItem.getDate(),11,messageItemType);
            }else if(14 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.video_msg_type),messageItem.getDate(),14,messageItemType);
            }
            return recentItem;
        }
    }

    @Override
    public void onRefresh() {
        // The page index advances before the bound check, so the first refresh asks for the page
        // after the current one.
        pageIndex3++;//刷新时页码自动加1
        if (pageIndex3 <= pageCount) {//当前已加载的数据不小于总数据则不用加载更多或刷新
            List<MessageItem> messageItems = historyMessageMap
                    .get(pageIndex3);
            if (messageItems != null && messageItems.size() > 0) {// 获取该页数据成功
                // Older pages are inserted at index 0 so they appear above the messages already
                // shown.
                this.messageItems.addAll(0, historyMessageMap
                        .get(pageIndex3));
                messageAdapter.notifyDataSetChanged();
                messageListView.smoothScrollToPosition(0);
            }else {
                LogUtil.debug("onRefresh ---- messageItems == null");
            }
        }
        // Called on every path so the pull indicator is released even when no page was added.
        messageListView.finishRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dispatcher and the four handlers run before the result-code check. Each handler
        // filters on its own request and result codes.
        ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode);
        handleConsultRecordResult(requestCode, resultCode, data);
        handlePatientSelectResult(requestCode, resultCode, data);
        handleShareRecordResult(requestCode, resultCode, data);
        handleAdviceResult(requestCode, resultCode, data);
        // TAKE_PHOTO_RESULT_CODE is accepted as success alongside RESULT_OK.
        if (resultCode == RESULT_OK  || resultCode == TAKE_PHOTO_RESULT_CODE) {
            if (requestCode == NEXT_ACTIVITY_REQUEST_CODE) {
                restoreInputText(data);
            } else if (requestCode == TAKE_VIDEO) {
                sendVideoMessage();
            } else if (requestCode == TAKE_PHOTO) { //拍摄照片
                if (!StringUtil.isEmpty(pendingMediaPath)) {
                    // If reading or rotating the image throws, pendingMediaPath keeps the
                    // unrotated path and that file is sent.
                    try {
                        //获取照片的角度
                        int angle = ImageHelper.getRotationDegree(pendingMediaPath);
                        //旋转后的照片
                        pendingMediaPath = ImageHelper.rotateImage(pendingMediaPath, angle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty path after rotation is treated as a failed send.
                    if (StringUtil.isEmpty(pendingMediaPath)){
                        ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                    }else {
                        MessageItem msg = imManager.sendFileMessage(pendingMediaPath, TIMElemType.Image, sessionId, 0, null);
                        if (msg != null) {
                            addMessage(msg);
                            String pic = "";
                            String name = "";
                            // Chat type 2 never updates the recent list. Type 0 takes the avatar
                            // and name from userInfo; any other type gets only the group name and
                            // an empty avatar.
                            if (chatType != 2) {
                                if (chatType == 0) {
                                    pic = userInfo.getHeadIconUrl();
                                    name = userInfo.getName();
                                } else {
                                    if (group != null) {
                                        name = group.getGroup_name();
                                    } else {
                                        LogUtil.debug("mGroup=null");
                                    }
                                }
                                RecentItem recentItem = new RecentItem(sessionId, pic, name, StringUtil.getString(R.string.image_msg_type), System.currentTimeMillis(), 2, chatType);
                                recentItemStore.saveRecentItem(recentItem);
                            }
                        } else {
                            ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                        }
                    }
                } else {
                    ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                }

            } else if (requestCode == REQUEST_CODE_CHAT_SETTING && data != null) {
                // finish() does not return from this method, so the name and history updates below
                // still run after a quit.
                boolean isQuit = data.getBooleanExtra("quit", false);
                if (isQuit) {
                    finish();
                }
                String changeName = data.getStringExtra("name");
                if (group != null) {
                    if (!group.getGroup_name().equals(changeName)) {
                        nameText.setText(changeName);
                    }
                } else {
                    LogUtil.debug("mGroup=null");
                }
                // This local boolean hides the sessionId field inside this block. When true, the
                // on-screen history is cleared.
                boolean sessionId = data.getBooleanExtra("session_id", false);
                if (sessionId) {
                    messageItems.clear();
                    messageAdapter.notifyDataSetChanged();
                    messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
                }
            } else if (requestCode == 3) {
                handWrittenAttachment = (Attachment) data.getSerializableExtra("attachment");
                confirmSubmitDialog();
            } else if (requestCode == referralRequestCode) {
                sendTransferConsultation("2",data.getStringExtra("referralMessage"));
            } else if (requestCode == 4) {
                openVideoInput();
            } else if (requestCode == 5) {
                boolean isVideo = data.getBooleanExtra("useVideo", false);
                boolean noVideo = data.getBooleanExtra("remastered", false);
                if (isVideo) {
                    //开始上传视频
                    String videoPath = data.getStringExtra("videoPath");
                    addVideoAttachment(videoPath);
                    uploadVideo(videoPath);
                } else if (noVideo) {
                    openVideoInput();
                }
            } else if (requestCode == PHOTO_ALBUM_RESULT_CODE && data != null) {//相册回传结果
                if (data != null) {
                    sendImageUris(FilePickerUtils.obtainResults(data));
                } else {
                    LogUtil.debug("no image");
                }
            } else if (requestCode == VIDEO_ALBUM && data != null) {
                consultationOpinionInput.clearFocus();
                addImageAttachments(FilePickerUtils.obtainResults(data));
            } else if (requestCode == SELECT_IMG && data != null) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                String receiver = "";
                // Every key is prefixed with a dot, so keys "a" and "b" give ".a.b". The order
                // follows HashMap iteration, not selection order.
                Iterator iter = hashMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    receiver += "." + key;
                    LogUtil.debug("idStr:" + receiver);
                }
                if (!StringUtil.isEmpty(receiver)) {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        //创建视频房间
                        draftText = resolveRoomId();
                        // A room id of 0 skips room creation entirely.
                        pageIndex = Integer.valueOf(draftText);
                        if (pageIndex != 0) {
                            ILiveRoomManager2 manager2 = ILiveRoomManager2.getInstance();
                            manager2.setRoomAndRole(pageIndex, 2);
                            // receiver is reassigned in the loop, so an effectively final copy is
                            // needed for the anonymous callbacks.
                            String finalReceiver = receiver;
                            manager2.createRoom(new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    onRoomReady(finalReceiver);
                                    ILVLiveActivity.launch();
                                }
                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    // Only error 10021 falls back to joining the room. Joining is
                                    // retried on the main thread after a 500 ms delay. Any other
                                    // error ends without a message.
                                    if (errCode == 10021) {
                                        LogUtil.debug("创建房间失败,尝试加入房间");
                                        ILiveSDK.getInstance().runOnMainThread(() -> {
                                            manager2.joinRoom2(new ILiveCallBack() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    onRoomReady(finalReceiver);
                                                    ILVLiveActivity.launch();
                                                }
                                                @Override
                                                public void onError(String module, int errCode, String errMsg) {
                                                    ToastUtil.show("创建房间失败");
                                                }
                                            });
                                        }, 500L);
                                    }
                                }
                            });
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string
                                .notify_no_network), Toast.LENGTH_SHORT).show();
                    }
                    // Cleared whenever at least one receiver was selected, whether or not the
                    // network was available.
                    advicesEnabled = false;
                }
            }
        }
    }

    /**
     * The returned text comes from the "resultCode" extra. An empty value clears the input. The
     * draft is saved only when a session id is set.
     */
    private void restoreInputText(Intent d) {
        if (d != null) {
            String text = d.getStringExtra("resultCode");
            if (StringUtil.isEmpty(text)) {
                consultationOpinionInput.setText("");
            } else {
                consultationOpinionInput.setText(text);
            }
            if (!StringUtil.isEmpty(sessionId)){
                saveConsultationDraft();
            }
        }
    }

    /**
     * Sends the recorded video from pendingMediaPath. The recent entry stores display type 2 with
     * the video label, unlike sendImageUris, which uses 14 for videos.
     */
    private void sendVideoMessage() {
        if (!StringUtil.isEmpty(pendingMediaPath)) {
            MessageItem msg = imManager.sendFileMessage(pendingMediaPath,
                    TIMElemType.Video, sessionId, 0, null);
            if (msg != null) {
                addMessage(msg);
                String pic = "";
                String name = "";
                if (chatType != 2) {
                    if (chatType == 0) {
                        pic = userInfo.getHeadIconUrl();
                        name = userInfo.getName();
                    } else {
                        if (group != null) {
                            name = group.getGroup_name();
                        } else {
                            LogUtil.debug("mGroup=null");
                        }
                    }
                    RecentItem recentItem = new RecentItem(sessionId, pic, name,
                            StringUtil.getString(R.string.video_msg_type),
                            System.currentTimeMillis(),
                            2,
                            chatType);
                    recentItemStore.saveRecentItem(recentItem);
                }
            } else {
                ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
            }
        } else {
            ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
        }
    }

    /**
     * Sends a consultation record only for MEDICAL_CONSULT_REQUEST_CODE with
     * MEDICAL_CONSULT_RESULT_CODE and a non-null ConsultBean.
     */
    private void handleConsultRecordResult(int i, int i1, Intent intent) {
        if (MEDICAL_CONSULT_REQUEST_CODE == i && MEDICAL_CONSULT_RESULT_CODE == i1 && intent != null) {
            ConsultBean consultBean = (ConsultBean) intent.getSerializableExtra("consultBean");
            if (consultBean != null) {
                MessageItem message = imManager.sendConsult(consultBean, sessionId);
                if (message != null) {
                    addMessage(message);
                } else {
                    LogUtil.debug("confirmSelectRecord ---- message == null");
                }
            }
        }
    }

    /**
     * Replaces the advice list with the returned selection. Each advice is stamped with the
     * current user id and, when a consultation is open, its consultation id.
     */
    private void handleAdviceResult(int i, int i1, Intent intent) {
        if (REQUEST_GET_ADVICE == i && RESPONSE_GET_ADVICE == i1 && intent != null) {
            List<AdviceBean> confirmAdvices =
                    (List<AdviceBean>) intent.getSerializableExtra("confirmAdvices");
            // The list is cleared first, so an empty or missing extra leaves no advice and hides
            // both views.
            adviceList.clear();
            if (confirmAdvices != null && confirmAdvices.size() > 0) {
                adviceList.addAll(confirmAdvices);
            }
            for (AdviceBean adviceBean : adviceList) {
                adviceBean.setAdviceOwner(SessionCache.getUserId());//记录当前用户id
                if (consultation != null) {
                    //用于保存建议和会诊记录相对应
                    adviceBean.setConsultationId(consultation.getConsultationId());
                    adviceBean.setAdviceOwner(SessionCache.getUserId());//记录当前用户id
                }
            }
            adviceList2.setVisibility(adviceList.size() > 0 ? View.VISIBLE : View.GONE);
            adviceContainer.setVisibility(adviceList.size() > 0 ? View.VISIBLE : View.GONE);
            adviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends each picked URI as a video or image message depending on the file type. The recent
     * entry uses type 14 for video and 2 for image.
     */
    private void sendImageUris(List<Uri> uris) {
        for (int i = 0; i < uris.size(); i++) {
            MessageItem message;
            Uri uri = uris.get(i);
            String path = FilePickerUtils.getFilePath(this, uri);
            if (StringUtil.isEmpty(path)) {
                ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                // The first URI without a file path stops the loop, so the remaining URIs are not
                // sent.
                break;
            }
            boolean isVideo = MediaTypeUtil.isVideoFile(path);
            if (isVideo) {//视频
                message = createVideoMessage(path, sessionId);
            } else {
                message = imManager.sendFileMessage(path, TIMElemType.Image, sessionId, 0, null);
            }
            if (message != null) {
                addMessage(message);
                String pic = "";
                String name = "";
                if (chatType != 2) {
                    if (chatType == 0) {
                        pic = userInfo.getHeadIconUrl();
                        name = userInfo.getName();
                    } else {
                        if (group != null) {
                            name = group.getGroup_name();
                        } else {
                            LogUtil.debug("mGroup=null");
                        }
                    }
                    RecentItem recentItem = isVideo ? new RecentItem(sessionId, pic, name,
                            StringUtil.getString(R.string.video_msg_type),
                            System.currentTimeMillis(),
                            14,
                            chatType)
                            : new RecentItem(sessionId, pic, name,
                            StringUtil.getString(R.string.image_msg_type),
                            System.currentTimeMillis(),
                            2,
                            chatType);
                    recentItemStore.saveRecentItem(recentItem);
                }
            } else {
                ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
            }
        }
    }

    /**
     * Creates and stores a local video message at once, then compresses the file and sends the
     * compressed copy in the background. The item is returned before compression or sending
     * finishes.
     */
    private MessageItem createVideoMessage(String path, String sessionId) {
        TIMMessage timMessage = new TIMMessage();
        // The message timestamp is scaled by 1000 into milliseconds, e.g. 5 becomes 5000.
        long timestamp = timMessage.timestamp() * 1000L;
        UserBaseInfoBean userBaseInfoBean = attachmentService.getUserInfo(SessionCache.getUserId());
        String userIconUrl = userBaseInfoBean.getHeadIconUrl();
        MessageItem vedioMessage = new MessageItem(14,
                timestamp, path,
                path, userIconUrl,
                false,0,
                sessionId,
                timMessage.getMsgId(),
                0);
        vedioMessage.setImageSend(true);
        vedioMessage.setIdentify(SessionCache.getUserId());
        vedioMessage.setIsSuccessSend(1);
        // Saved before compression so the message is already in local history while the video is
        // being processed.
        DatabaseManager.getInstance().getMessageDao().saveMessage(vedioMessage);
        // The compressed file is sent with the already-shown item passed instead of null, so no
        // second MessageItem is created here.
        new VideoCompressTask(compressedPath -> {
            //压缩成功
            LogUtil.debug("视频压缩成功，准备发送视频");
            vedioMessage.setIsSuccessSend(1);
            vedioMessage.setMessageLocal(compressedPath);
            imManager.sendFileMessage(compressedPath,
                    TIMElemType.Video,
                    sessionId,
                    0,
                    vedioMessage);
        }).execute(path, StorageUtil.videoDir);
        return vedioMessage;
    }

    /**
     * Sends the shared record only when the screen confirmed. It uses the patient and hospital
     * kept from handlePatientSelectResult. A missing "selectTime" becomes 0.
     */
    private void handleShareRecordResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == SHARE_RECORD_REQUEST_CODE && resultCode ==
                SHARE_RECORD_RESULT_CODE) {
            long getTimeStamp = data.getLongExtra("selectTime", 0);
            String getQrCode = data.getStringExtra("shareRecordToken");
            boolean confirm = data.getBooleanExtra("confirm", false);
            if (confirm) {
                MessageItem message = imManager.sendShareRecord(patient, hospital, getQrCode,
                        getTimeStamp, sessionId);
                if (message != null) {
                    addMessage(message);
                } else {
                    LogUtil.debug("confirmSelectRecord ---- message == null");
                }
            }
        }
    }

    /**
     * Step one of sharing a record: with result code 200 and both patient and hospital present, it
     * opens RecordConfirmActivity. That result comes back under SHARE_RECORD_REQUEST_CODE to
     * handleShareRecordResult.
     */
    private void handlePatientSelectResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            LogUtil.debug("data == null");
        } else {
            if (requestCode == SELECT_PATIENT_REQUEST_CODE && resultCode == 200) {
                // These fields keep the selection for the later sendShareRecord call, even when
                // the confirm screen is not opened.
                patient = (PatientBean) data.getSerializableExtra("selectPatient");
                hospital = (NewHospitalBean) data.getSerializableExtra("hospital");
                if (patient == null) {
                    LogUtil.debug("patient == null");
                } else if (hospital == null) {
                    LogUtil.debug("hospital == null");
                } else {
                    Intent intent = new Intent(this, RecordConfirmActivity.class);
                    intent.putExtra("selectPatient", patient);
                    intent.putExtra("hospital", hospital);
                    startActivityForResult(intent, SHARE_RECORD_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Uploads a recorded video as a consultation attachment. It needs consultation to be set,
     * since the file name and attachment both use its id.
     */
    private void uploadVideo(String path) {
        // The progress dialog is dismissed in both onSuccess and onFail.
        ContactHelper.showLoading(ChatActivity.this,
                StringUtil.getString(R.string.voideo_updata_tip));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String changeToString = format.format(new Date());
        String durationStr1 = System.currentTimeMillis() + "";
        // Drops the first five digits of the millisecond clock, e.g. "1234567890123" becomes
        // "67890123", to keep file names short.
        String durationStr = durationStr1.substring(5, durationStr1.length());
        String fileName = consultation.getConsultationId() + "_" + durationStr;
        // The path has the form consultationAttachment/<yyyyMMdd>/<consultationId>_<suffix>
        // followed by the file extension.
        String ossDir = "consultationAttachment/" + changeToString + "/" + fileName + FileHelper.getFileExtension(path);
        Attachment a = new Attachment("3",
                ossDir,
                path, "",
                "1");
        a.setAttachmentAttribute("2");//存的是视频
        a.setAttachmentOwner(SessionCache.getUserId());
        a.setConsultationId(consultation.getConsultationId());
        new AttachmentHelper().upload(a, new AttachmentHelper.UploadCallback() {
            @Override
            public void onSuccess(Attachment uploadedAttachment) {
                ContactHelper.dismissLoading();
                LogUtil.debug("video uploadSuccess");
                uploadedAttachment.setUpdateSuccess(true);
                // Keeps the last successfully uploaded video for later submission.
                fileAttachment = uploadedAttachment;
            }

            @Override
            public void onFail(Attachment attachment) {
                ContactHelper.dismissLoading();
                LogUtil.debug("video uploadFail");
                // A failed upload hands the same local path to retryVideoUpload.
                retryVideoUpload(path);
            }

            @Override
            public void onProgress(Attachment attachment, int progress) {
                LogUtil.debug("上传进度：" + progress);
            }
        });
    }

}
