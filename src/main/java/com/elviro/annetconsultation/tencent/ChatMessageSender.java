/*
 * Builds Tencent IM messages for one-to-one chats and consultations, stores each outgoing
 * MessageItem through the chat message manager, and hands it to IMMessageHandler for delivery. A
 * send path looks up the TIMConversation for a session id through ConversationUtil and builds a
 * TIMMessage. That message is either a text, image, sound or video element, or a pair of custom
 * elements: the first carries a type code and the second carries a JSON body. The path then
 * creates or reuses a MessageItem stamped with the message's timestamp in milliseconds and its
 * msgId, saves it, and sends. resendMessage sends a stored item again by switching on its msgType
 * and routing it back through the same builders. One shared instance holds the managers it read
 * when it was created.
 */
package com.elviro.annetconsultation.tencent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.AvMsgItem;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.tencent.common.utils.FileUtil;
import com.elviro.annetconsultation.tencent.common.utils.MediaPlayerHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息工具类
 */
public class ChatMessageSender {
    /**
     * Created eagerly. release() clears it, so the next getInstance() call builds a new sender
     * that reads both managers again.
     */
    private static ChatMessageSender instance = new ChatMessageSender();
    private ChatMessageManager messageManager;
    private FriendManager friendManager;

    /**
     * Rebuilds the instance only when release() has cleared it; otherwise it returns the existing
     * object.
     */
    public static ChatMessageSender getInstance() {
        if (instance == null) {
            instance = new ChatMessageSender();
        }
        return instance;
    }

    /**
     * The manager references are captured once here. A sender obtained earlier keeps these
     * references until release() and getInstance() replace it.
     */
    private ChatMessageSender() {
        messageManager = AppDataManager.getInstance().getChatMessageManager();
        friendManager = AppDataManager2.getInstance().getFriendManager();
    }

    /**
     * Only drops the static reference. Callers still holding the old object can keep using it with
     * its stored managers.
     */
    public void release() {
        instance = null;
    }

    /**
     * 发送多媒体消息
     * 图片 语音 视频
     *
     * @param filePath          图像文件路径(图片/语音/视频)
     * @param type              消息类型
     * @param id                发送对象(用户/会诊)
     * @param sec               音频时长
     * @param messageItemResend 需要重新发送的消息
     * @return MessageItem 消息对象
     */
    public MessageItem sendFileMessage(String filePath, TIMElemType type, String id,
                                        int sec, MessageItem messageItemResend) {
        MessageItem messageItem = null;
        // Without a conversation, the resend item (or null for a new send) is returned unchanged,
        // and nothing is saved or sent.
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendTimFile----conversation == null");
            messageItem = messageItemResend;
        } else {
            String headIconUrl = ConversationUtil.getHeadIconUrl();
            // An empty path skips all building, so messageItem stays null and null is returned. A
            // null path throws a NullPointerException on this check.
            if (filePath.length() == 0) {
                LogUtil.debug("录音文件路径为空！");
            } else {
                TIMMessage txyMessage = new TIMMessage();
                // timestamp() is in seconds. It is multiplied by 1000 below so the stored date is
                // in milliseconds, e.g. 12 becomes 12000.
                long currentTime = txyMessage.timestamp();
                try {
                    long millisecond = currentTime * 1000;
                    if (type == TIMElemType.Image) {
                        TIMImageElem imageElem = new TIMImageElem();
                        imageElem.setLevel(0);
                        imageElem.setPath(filePath);
                        // The code treats any non-zero result from addElement as failure and
                        // returns null before anything is saved or sent.
                        if (0 != txyMessage.addElement(imageElem)) {
                            LogUtil.debug("timEntity.addElement异常");
                            return null;
                        }
                        // A new send creates a type 2 item whose text and local path are both the
                        // file path and whose msgId is the new TIMMessage's. A resend reuses the
                        // stored item as is, keeping its original msgId and date.
                        if (messageItemResend == null) {
                            messageItem = new MessageItem(
                                    2,
                                    millisecond,
                                    filePath,
                                    filePath,
                                    headIconUrl,
                                    false,
                                    0,
                                    id,
                                    txyMessage.getMsgId(),
                                    0);
                            messageItem.setImageSend(true);
                            messageItem.setIdentify(SessionCache.getUserId());
                            messageItem.setIsSuccessSend(1);
                        } else {
                            messageItem = messageItemResend;
                        }
                        // Saving happens before the send call at the end of the method, so the
                        // item is stored before delivery starts.
                        messageManager.saveMessage(messageItem);
                    } else if (type == TIMElemType.Sound) {
                        File f = new File(filePath);
                        // A missing or empty file has length 0, so the method returns null before
                        // reading anything.
                        if (f.length() == 0) {
                            LogUtil.debug("f.length()异常");
                            return null;
                        }
                        // The whole recording is read into memory and attached to the sound
                        // element as raw bytes through setData, not by path.
                        byte[] soundBytes = new byte[(int) f.length()];
                        DataInputStream dis;
                        try {
                            dis = new DataInputStream(new FileInputStream(f));
                            // readFully either fills the array to exactly the file length or
                            // throws. Any read error is logged and returns null.
                            dis.readFully(soundBytes);
                            dis.close();
                        } catch (Exception e) {
                            LogUtil.error(e);
                            return null;
                        }

                        TIMSoundElem soundElem = new TIMSoundElem();
                        soundElem.setData(soundBytes);
                        soundElem.setDuration(sec);
                        // A new voice item is type 3 with a fixed display text. The local file
                        // path, the duration and the new msgId are stored on it separately.
                        if (messageItemResend == null) {
                            messageItem = new MessageItem(
                                    3,
                                    millisecond,
                                    "[语音消息]",
                                    headIconUrl,
                                    false,
                                    0,
                                    id,
                                    0);
                            messageItem.setVread(true);
                            messageItem.setIdentify(SessionCache.getUserId());
                            messageItem.setMessageLocal(filePath);
                            messageItem.setVoiceTime(sec);
                            messageItem.setMsgId(txyMessage.getMsgId());
                            messageItem.setIsSuccessSend(1);
                        } else {
                            messageItem = messageItemResend;
                            // resendMessage passes sec as 0, so on resend the duration comes from
                            // the stored voice time instead; e.g. a stored 7 replaces the 0 set
                            // above.
                            soundElem.setDuration(messageItem.getVoiceTime());
                        }
                        // Here the element is added after the item is chosen but still before
                        // saving, so a failed add leaves nothing stored.
                        if (0 != txyMessage.addElement(soundElem)) {
                            LogUtil.debug("添加消息对象失败！");
                            return null;
                        }
                        messageManager.saveMessage(messageItem);
                    } else if (type == TIMElemType.Video) {
                        LogUtil.debug("构建视频消息");
                        TIMVideoElem videoElem = new TIMVideoElem();
                        TIMVideo timVideo = new TIMVideo();
                        timVideo.setType("MP4");
                        // The length is read through the media helper's duration call and
                        // truncated to int before it is set on the TIMVideo.
                        int duration = (int) MediaPlayerHelper.getInstance().getAudioDuration(filePath);
                        timVideo.setDuaration(duration);
                        videoElem.setVideo(timVideo);
                        videoElem.setVideoPath(filePath);
                        // A mini-kind thumbnail is generated from the video file and saved under a
                        // name formatted from the current time with yyyyMMdd_HHmmss. Its saved
                        // path becomes the snapshot path.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                        String thumbPath = FileUtil.saveBitmap(bitmap, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
                        videoElem.setSnapshotPath(thumbPath);
                        TIMSnapshot timSnapshot = new TIMSnapshot();
                        timSnapshot.setType("PNG");
                        // The snapshot's height and width are taken from the generated thumbnail
                        // bitmap, and its type is fixed as PNG.
                        timSnapshot.setHeight(bitmap.getHeight());
                        timSnapshot.setWidth(bitmap.getWidth());
                        videoElem.setSnapshot(timSnapshot);
                        if (0 != txyMessage.addElement(videoElem)) {
                            LogUtil.debug("timEntity.addElement异常");
                            return null;
                        }
                        // Video items use type 14 and otherwise mirror the image item, with the
                        // path as both text and local file.
                        if (messageItemResend == null) {
                            messageItem = new MessageItem(
                                    14,
                                    millisecond,
                                    filePath,
                                    filePath,
                                    headIconUrl,
                                    false,
                                    0,
                                    id,
                                    txyMessage.getMsgId(),
                                    0);
                            messageItem.setImageSend(true);
                            messageItem.setIdentify(SessionCache.getUserId());
                            messageItem.setIsSuccessSend(1);
                        } else {
                            messageItem = messageItemResend;
                        }
                        messageManager.saveMessage(messageItem);
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
                // Delivery is delegated to IMMessageHandler, which receives the conversation, the
                // stored item and the built TIMMessage together.
                IMMessageHandler.getInstance().sendMessageItem(conversation, messageItem, txyMessage);
            }
        }
        return messageItem;
    }

    /**
     * 发送一条文本消息
     */
    public MessageItem sendTextMessage(Context context, String id, String message, MessageItem messageItemResend) {
        MessageItem messageItem = null;
        // Without a conversation, the resend item (or null) comes back unsaved and unsent.
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendTimMessage----conversation == null");
            messageItem = messageItemResend;
        } else {
            String headIconUrl = ConversationUtil.getHeadIconUrl();
            TIMMessage timEntity = new TIMMessage();
            long millisecond = timEntity.timestamp() * 1000;
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(message);
            // A non-zero addElement result returns null before any item is created or saved.
            if (0 != timEntity.addElement(textElem)) {
                return null;
            }
            // A new text item is type 1, addressed to the conversation's peer, with its chat type
            // derived from the conversation. A resend keeps the stored item with its original
            // msgId and date.
            if (messageItemResend == null) {
                String userCode = conversation.getPeer();
                messageItem = new MessageItem(
                        1,
                        millisecond,
                        message,
                        headIconUrl,
                        false,
                        0,
                        userCode,
                        StringUtil.getChatType(conversation));
                messageItem.setIsSuccessSend(1);
                messageItem.setMsgId(timEntity.getMsgId());
                messageItem.setIdentify(SessionCache.getUserId());
            } else {
                messageItem = messageItemResend;
            }
            // The item is saved even when the send below is skipped.
            messageManager.saveMessage(messageItem);
            // Sending needs both a non-null context and a non-null message. resendMessage supplies
            // CCPApplication.initPatchListener() as the context.
            if (null != context && null != message) {
                IMMessageHandler.getInstance().sendMessageItem(conversation, messageItem, timEntity);
            }
        }
        return messageItem;
    }

    /**
     * @param message        腾讯云消息
     * @param newMessageItem 自定义消息
     */
    public MessageItem sendCustomMessage(Activity activity, TIMMessage message, String id, MessageItem newMessageItem) {
        // A missing conversation returns null here, even when the caller supplied an item.
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendCustomMessage----conversation == null");
            return null;
        }
        String headIconUrl = ConversationUtil.getHeadIconUrl();
        long millisecond = message.timestamp() * 1000;
        // The caller supplies an already built TIMMessage. Its millisecond timestamp and msgId are
        // copied onto the item, together with the session id, so the stored item matches the
        // message being sent.
        if (newMessageItem != null) {
            newMessageItem.setDate(millisecond);
            newMessageItem.setIsSuccessSend(1);
            newMessageItem.setHeadIconUrl(headIconUrl);
            newMessageItem.setIdentify(SessionCache.getUserId());
            newMessageItem.setMsgId(message.getMsgId());
            newMessageItem.setSessionId(id);
        }
        messageManager.saveMessage(newMessageItem);
        // Sending is skipped when the activity is absent or finishing, but the item has already
        // been saved by then.
        if (null != activity && !activity.isFinishing()) {
            IMMessageHandler.getInstance().sendMessageItem(conversation, newMessageItem, message);
        }
        return newMessageItem;
    }

    /**
     * @param message 腾讯云消息
     */
    private void sendMessageItem(Context context, String id, MessageItem messageItem, TIMMessage message) {
        // This is the shared last step for the custom-message senders: find the conversation, save
        // the item, then send it only when a context is present.
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendCustomMessage----conversation == null");
            return;
        } else if (4 == messageItem.getMsgType()) {
        }
        messageManager.saveMessage(messageItem);
        // Every caller in this class passes CCPApplication.initPatchListener() as the context.
        if (null != context) {
            IMMessageHandler.getInstance().sendMessageItem(conversation, messageItem, message);
        }
    }

    /**
     * 重新发送分享病历信息
     */
    private void sendShareRecordMessage(String id, MessageItem resendItem) {
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendShareRecordMessage----conversation == null");
            return;
        }
        // Only the stored record JSON is reused. If it is empty, the resend ends with nothing sent
        // and the original entry is kept.
        String recordMessage = resendItem.getRecordMessage();
        if (StringUtil.isEmpty(recordMessage)) {
            return;
        }
        // A fresh TIMMessage and a fresh type 4 item are built. The resent record therefore gets a
        // new msgId and date instead of the old item's.
        TIMMessage message = buildShareRecordMessage(recordMessage);
        String headIconUrl = ConversationUtil.getHeadIconUrl();
        String userCode = conversation.getPeer();
        long msDate = message.timestamp() * 1000;
        String title = StringUtil.getString(R.string.share_record_msg_type);
        MessageItem messageItem = new MessageItem(
                4,
                msDate,
                title,
                headIconUrl,
                false,
                0,
                userCode,
                0);
        messageItem.setRecordMessage(recordMessage);
        messageItem.setIsSuccessSend(1);
        messageItem.setMsgId(message.getMsgId());
        messageItem.setIdentify(SessionCache.getUserId());
        // The new item is saved and sent first. Only afterwards is the original entry removed by
        // its msgId, so the stored list holds the new entry in place of the original.
        sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, message);
        // 删除原消息
        ChatMessageManager messageManager = AppDataManager.getInstance().getChatMessageManager();
        // These logs run before and after deletion to show whether the original msgId is still
        // stored.
        LogUtil.debug("存在：" + messageManager.hasMessage(resendItem.getMsgId()));
        messageManager.deleteMessage(resendItem.getMsgId());
        LogUtil.debug("存在：" + messageManager.hasMessage(resendItem.getMsgId()));
    }

    /**
     * 重新发送消息
     */
    public void resendMessage(MessageItem messageItem) {
        // Dispatches on the stored msgType. A type with no matching branch below does nothing.
        int msgType = messageItem.getMsgType();
        String id = messageItem.getSessionId();
        if (msgType == 1) {
            String msgCont = messageItem.getMessage();
            // Text, image, voice and video go back through their public senders with the item as
            // the resend argument, so the same item is saved again and reused.
            sendTextMessage(CCPApplication.initPatchListener(), id, msgCont, messageItem);
        } else if (msgType == 4) {
            sendShareRecordMessage(id, messageItem);
        } else if (msgType == 2) {// 图片消息
            String filePathStr = messageItem.getMessageLocal();
            // The file path comes from the local path stored on the item, not from its message
            // text.
            sendFileMessage(filePathStr, TIMElemType.Image, id, 0, messageItem);
        } else if (msgType == 3) {//需要重发 语音
            String filePathStr = messageItem.getMessageLocal();
            // sec is 0 here; sendFileMessage replaces it with the item's stored voice time.
            sendFileMessage(filePathStr, TIMElemType.Sound, id, 0, messageItem);
        } else if (msgType == 14) { //视频消息
            String filePathStr = messageItem.getMessageLocal();
            sendFileMessage(filePathStr, TIMElemType.Video, id, 0, messageItem);
        } else if (msgType == 6) {
            // Types 6, 11 and 12 rebuild the TIMMessage from the JSON kept in recordMessage. They
            // reuse the stored item, so its msgId is not changed to the new message's.
            TIMMessage resendMessage = buildCustomRecordMessage(messageItem.getRecordMessage());
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, resendMessage);
        } else if (msgType == 11) {
            // The stored JSON is parsed back into its bean, then serialized again inside
            // buildConsultMessage.
            TIMMessage resendMessage = buildConsultMessage(JsonUtil.fromJson(messageItem.getRecordMessage(), ConsultBean.class));
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, resendMessage);
        } else if (msgType == 12) {
            // The appointment JSON is likewise turned back into its bean so the builder can
            // produce the same two-element message.
            TIMMessage resendMessage = buildAppointmentTimeMessage(JsonUtil.fromJson(messageItem.getRecordMessage(), AppointmentTimeBean.class));
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, resendMessage);
        } else if (msgType == 8) {
            // Type 8 is rebuilt by hand. The first element holds the wechat_pacs_info_code string,
            // and the second holds the item's message text, both as bytes.
            TIMCustomElem code = new TIMCustomElem();
            TIMCustomElem content = new TIMCustomElem();
            code.setData(StringUtil.getString(R.string.wechat_pacs_info_code).getBytes());
            content.setData(messageItem.getMessage().getBytes());
            TIMMessage resendMessage = new TIMMessage();
            resendMessage.addElement(code);
            resendMessage.addElement(content);
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, resendMessage);
        } else if (msgType == 9) {
            AvMsgItem av = messageItem.getAvMsg();
            // Chat type 2 marks a consultation. It selects the consultation kind code, the
            // consultation invite text and the longer payload.
            boolean consultation = messageItem.getChatType() == 2;
            TIMCustomElem kind = new TIMCustomElem();
            TIMCustomElem content = new TIMCustomElem();
            kind.setData((consultation ? "ConsultationVideoOrAudio" : "TencentVideoOrAudio").getBytes());
            kind.setDesc(StringUtil.getString(consultation ? R.string.invite_av_consultation : R.string.invite_av_chat));
            // The consultation payload joins room id, consultation id, same-screen room number and
            // password with dots. For example, room 1001, consultation 55, room number 7 and
            // password x give video.1001.55.7.x, while a plain chat sends only video.1001.
            content.setData((consultation ? "video." + av.getAvRoomId() + "." + av.getConsultationId() + "."
                    + av.getSameScreenRoomNo() + "." + av.getSameScreenRoomPassWord() : "video." + av.getAvRoomId()).getBytes());
            TIMMessage resendMessage = new TIMMessage();
            resendMessage.addElement(kind);
            resendMessage.addElement(content);
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, resendMessage);
        }
    }

    /**
     * 分享病历信息
     *
     * @param patienBean   病人信息
     * @param hospitalBean 医院信息
     * @param patientToken 病人Token
     * @param powerTime    授权时间
     */
    public MessageItem sendShareRecord(PatientBean patienBean, NewHospitalBean hospitalBean, String patientToken, long powerTime, String id) {
        // The record JSON is built first, and an empty result ends the call with null.
        String recordJsonMsg = buildShareRecordJson(patienBean, hospitalBean, patientToken, powerTime);
        if (StringUtil.isEmpty(recordJsonMsg)) {
            LogUtil.debug("sendShareRecord ---- StringUtil.isEmpty(recordJsonMsg)");
            return null;
        }
        TIMMessage txyMessage = buildShareRecordMessage(recordJsonMsg);
        if (txyMessage == null) {
            LogUtil.debug("sendShareRecord ---- txyMessage == null");
            return null;
        }
        MessageItem messageItem = null;
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendShareRecord----conversation == null");
            return null;
        } else {
            String headIconUrl = ConversationUtil.getHeadIconUrl();
            // The item is addressed to the conversation's peer and takes its chat type from the
            // conversation. It keeps the JSON in recordMessage so a later resend can rebuild the
            // message.
            String userCode = conversation.getPeer();
            long msDate = txyMessage.timestamp() * 1000;
            String title = StringUtil.getString(R.string.share_record_msg_type);
            messageItem = new MessageItem(
                    4,
                    msDate,
                    title,
                    headIconUrl,
                    false,
                    0,
                    userCode,
                    0);
            messageItem.setRecordMessage(recordJsonMsg);
            messageItem.setIsSuccessSend(1);
            messageItem.setMsgId(txyMessage.getMsgId());
            messageItem.setIdentify(SessionCache.getUserId());
            messageItem.setChatType(StringUtil.getChatType(conversation));
            // Saving and sending go through sendMessageItem, which repeats the conversation lookup
            // before storing.
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, txyMessage);
        }
        return messageItem;
    }

    /**
     * 构建分享病历json对象
     *
     * @param patienBean   病人信息
     * @param hospitalBean 医院信息
     * @param patientToken 病人Token
     * @param powerTime    授权时间
     */
    private String buildShareRecordJson(PatientBean patienBean,
                                        NewHospitalBean hospitalBean,
                                        String patientToken, long powerTime) {
        // Copies patient fields and hospital connection settings into a ShareRecordBean. The
        // hospital's organization config and user data account must be non-null, or a
        // NullPointerException is thrown.
        ShareRecordBean recordBean = new ShareRecordBean();
        recordBean.setName(patienBean.getPatientName());
        recordBean.setBedNum(patienBean.getBedNo());
        recordBean.setGender(patienBean.getGender());
        recordBean.setAge(patienBean.getAge());
        recordBean.setDeptName(patienBean.getDeptName());
        recordBean.setDeptCode(patienBean.getDeptNo());
        recordBean.setPatientSno(patienBean.getPatientSno());
        recordBean.setPatientNo(patienBean.getPatientNo());
        // Numbers become strings by concatenation, e.g. a powerTime of 30 gives "30". The creation
        // time is the current epoch milliseconds as a string.
        recordBean.setPowerTime(powerTime + "");
        recordBean.setTreattype(patienBean.getTreatType());
        recordBean.setCreateTime(System.currentTimeMillis() + "");

        recordBean.setOrgCode(hospitalBean.getOrgCode());
        recordBean.setOrgName(hospitalBean.getOrgName());
        // CDS address, port, tokens and VPN settings all become part of the JSON that is sent as
        // the message body.
        recordBean.setOrgIP(hospitalBean.getOrganizationConfig().getCdsIp());
        recordBean.setOrgPort(hospitalBean.getOrganizationConfig().getCdsPort() + "");
        recordBean.setOrgToken(hospitalBean.getUserDataAccount().getDataToken());
        recordBean.setPatientToken(patientToken);
        recordBean.setIsVpn(hospitalBean.getOrganizationConfig().getIsVpn());
        recordBean.setVpnIp(hospitalBean.getOrganizationConfig().getVpnIp());
        recordBean.setVpnPort(hospitalBean.getOrganizationConfig().getVpnPort());
        recordBean.setVpnUser(hospitalBean.getOrganizationConfig().getVpnUsername());
        recordBean.setVpnPassword(hospitalBean.getOrganizationConfig().getVpnPassword());
        recordBean.setCdsVersion(hospitalBean.getOrganizationConfig().getCdsVersion() + "");
        return JsonUtil.toJson(recordBean);
    }

    /**
     * 构建分享病历消息
     *
     * @param recordJsonMsg 分享病历的信息
     */
    private TIMMessage buildShareRecordMessage(String recordJsonMsg) {
        // Uses the two-element layout: the first element carries the share_record_code string as
        // data and the share_record text as its description, and the second carries the JSON.
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        TIMMessage txyMessage = new TIMMessage();
        TIMCustomElem typeElem = new TIMCustomElem();
        TIMCustomElem dataElem = new TIMCustomElem();
        String desc = StringUtil.getString(R.string.share_record);
        String msgType = StringUtil.getString(R.string.share_record_code);
        typeElem.setDesc(desc);
        typeElem.setData(msgType.getBytes());
        dataElem.setData(recordJsonMsg.getBytes());
        txyMessage.addElement(typeElem);
        txyMessage.addElement(dataElem);
        return txyMessage;
    }

    /**
     * 发送检查报告自定义消息
     *
     * @param bean 检查报告BEAN
     */
    public MessageItem sendCustomRecord(MedicalRecordBean bean, String id) {
        if (bean == null) {
            LogUtil.debug("sendCustomRecord ---- bean == null");
            return null;
        }
        // Only the patient name and medical id are put into the JSON.
        String jsonStr = JsonUtil.toJson(new CustomRecordBean(bean.getPatientName(), bean.getMedicalId()));
        // The builder returns null only for empty JSON, in which case this method returns null.
        TIMMessage txyMessage = buildCustomRecordMessage(jsonStr);
        if (txyMessage == null) {
            LogUtil.debug("sendCustomRecord ---- txyMessage == null");
            return null;
        }
        MessageItem messageItem = null;
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendCustomRecord----conversation == null");
            return null;
        } else {
            String headIconUrl = ConversationUtil.getHeadIconUrl();
            String userCode = conversation.getPeer();
            long msDate = txyMessage.timestamp() * 1000;
            String title = StringUtil.getString(R.string.emr_msg_type);
            // Type 6 item titled with the emr_msg_type string. The JSON is kept for a later
            // resend.
            messageItem = new MessageItem(
                    6,
                    msDate,
                    title,
                    headIconUrl,
                    false,
                    0,
                    userCode,
                    0);
            messageItem.setRecordMessage(jsonStr);
            messageItem.setIsSuccessSend(1);
            messageItem.setMsgId(txyMessage.getMsgId());
            messageItem.setIdentify(SessionCache.getUserId());
            messageItem.setChatType(StringUtil.getChatType(conversation));
            sendMessageItem(CCPApplication.initPatchListener(), id, messageItem, txyMessage);
        }
        return messageItem;
    }

    /**
     * 构建检查报告自定义消息对象
     *
     * @param jsonStr 病历Json
     */
    private TIMMessage buildCustomRecordMessage(String jsonStr) {
        // Empty JSON yields null instead of a message.
        if (StringUtil.isEmpty(jsonStr)) {
            LogUtil.debug("packageCustomRecordMsg ---- StringUtil.isEmpty(jsonStr)");
            return null;
        }
        // The layout matches the share-record builder, but uses the custom_record code and
        // description.
        TIMMessage txyMessage = new TIMMessage();
        TIMCustomElem typeElem = new TIMCustomElem();
        TIMCustomElem dataElem = new TIMCustomElem();
        String desc = StringUtil.getString(R.string.custom_record);
        String msgType = StringUtil.getString(R.string.custom_record_code);
        typeElem.setDesc(desc);
        typeElem.setData(msgType.getBytes());
        dataElem.setData(jsonStr.getBytes());
        txyMessage.addElement(typeElem);
        txyMessage.addElement(dataElem);
        return txyMessage;
    }

    /**
     * 发送截屏消息
     *
     * @param screenImgPath 截屏图片路径
     */
    public MessageItem sendCaptureScreen(String screenImgPath, String id) {
        MessageItem messageItem = null;
        // The screenshot must exist on disk; otherwise nothing is built and null is returned.
        File file = new File(screenImgPath);
        if (!file.exists()) {
            LogUtil.debug("sendCaptureScreen ---- 发送文件失败");
            return null;
        }
        // The TIMMessage pairs a screen_shot_code custom element with the image element. The local
        // item records it as an ordinary type 2 image, with the path as both text and local file.
        TIMMessage txyMessage = new TIMMessage();
        TIMCustomElem typeElem = new TIMCustomElem();
        TIMImageElem imageElem = new TIMImageElem();
        String desc = StringUtil.getString(R.string.screen_shot);
        String msgType = StringUtil.getString(R.string.screen_shot_code);
        typeElem.setDesc(desc);
        typeElem.setData(msgType.getBytes());

        imageElem.setLevel(0);
        imageElem.setPath(screenImgPath);
        txyMessage.addElement(typeElem);
        txyMessage.addElement(imageElem);

        long millisecond = txyMessage.timestamp() * 1000;
        String headIconUrl = ConversationUtil.getHeadIconUrl();
        messageItem = new MessageItem(
                2,
                millisecond,
                screenImgPath,
                screenImgPath,
                headIconUrl,
                false,
                0,
                id,
                txyMessage.getMsgId(),
                0);
        messageItem.setImageSend(true);
        messageItem.setIdentify(SessionCache.getUserId());
        messageItem.setIsSuccessSend(1);
        // The conversation is checked only after the message and item are built. If it is missing,
        // null is returned and nothing is saved.
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendCustomRecord----conversation == null");
            return null;
        } else {
            messageManager.saveMessage(messageItem);
            IMMessageHandler.getInstance().sendMessageItem(conversation, messageItem, txyMessage);
        }
        return messageItem;
    }

    /**
     * 发送会诊消息
     */
    public MessageItem sendConsult(ConsultBean bean, String id) {
        // A null bean returns null without logging.
        if (bean == null) {
            return null;
        }
        TIMMessage txyMessage = buildConsultMessage(bean);
        if (txyMessage == null) {
            LogUtil.debug("sendShareRecord ---- txyMessage == null");
            return null;
        }
        MessageItem messageItem = null;
        TIMConversation conversation = ConversationUtil.getConversation(id);
        if (conversation == null) {
            LogUtil.debug("sendShareRecord----conversation == null");
            return null;
        } else {
            String headIconUrl = ConversationUtil.getHeadIconUrl();
            String userCode = conversation.getPeer();
            // The date is the message's timestamp in seconds times 1000, the same conversion used
            // by the other senders.
            long msDate = txyMessage.timestamp() * 1000;
            String title = StringUtil.getString(R.string.medical_consult_msg_type);
            messageItem = new MessageItem(
                    11,
                    msDate,
                    title,
                    headIconUrl,
                    false,
                    0,
                    userCode,
                    0);
            // The bean's JSON is stored so that resendMessage type 11 can rebuild the same
            // message.
            messageItem.setRecordMessage(JsonUtil.toJson(bean));
            messageItem.setIsSuccessSend(1);
            messageItem.setMsgId(txyMessage.getMsgId());
            messageItem.setIdentify(SessionCache.getUserId());
            messageItem.setChatType(StringUtil.getChatType(conversation));
            // The conversation is looked up again before saving. A null result there also returns
            // null with nothing stored.
            if (ConversationUtil.getConversation(id) == null) {
                LogUtil.debug("timConversation == null");
                return null;
            } else {
                messageManager.saveMessage(messageItem);
                IMMessageHandler.getInstance().sendMessageItem(conversation, messageItem, txyMessage);
            }
        }
        return messageItem;
    }

    /**
     * 构建会诊消息
     */
    private TIMMessage buildConsultMessage(ConsultBean consultBean) {
        // Uses the two-element layout with the medical_consult code and the bean's JSON as the
        // body.
        TIMMessage txyMessage = new TIMMessage();
        TIMCustomElem typeElem = new TIMCustomElem();
        TIMCustomElem dataElem = new TIMCustomElem();
        String desc = StringUtil.getString(R.string.medical_consult_str);
        String msgType = StringUtil.getString(R.string.medical_consult_code);
        typeElem.setDesc(desc);
        typeElem.setData(msgType.getBytes());
        dataElem.setData(JsonUtil.toJson(consultBean).getBytes());
        txyMessage.addElement(typeElem);
        txyMessage.addElement(dataElem);
        return txyMessage;
    }

    /**
     * 选择推荐的预约时间
     */
    public MessageItem sendAppointmentTime(String appointmentTime, Consultation consultation) {
        if (StringUtil.isEmpty(appointmentTime)) {
            LogUtil.debug("选择的时间为空！");
            return null;
        }
        if (consultation == null) {
            LogUtil.debug("当前会诊为空！");
            return null;
        }
        // The sender's display name is the first member whose user id equals the session's user
        // id. If none matches it stays empty, and a null member list throws.
        List<ConsultationMember> members = consultation.getMembers();
        String userName = "";
        for (ConsultationMember member : members) {
            if (SessionCache.getUserId().equals(member.getUserId())) {
                userName = member.getName();
                break;
            }
        }
        // The bean combines consultation id, chosen time and that name. Its JSON becomes both the
        // message body and the stored recordMessage.
        AppointmentTimeBean appointmentTimeBean = new AppointmentTimeBean(consultation.getConsultationId(), appointmentTime, userName);
        TIMMessage txyMessage = buildAppointmentTimeMessage(appointmentTimeBean);
        if (txyMessage == null) {
            LogUtil.debug("sendShareRecord ---- txyMessage == null");
            return null;
        }
        MessageItem messageItem = null;
        // The conversation comes from the consultation's own session id rather than from a
        // separate id argument.
        TIMConversation conversation = ConversationUtil.getConversation(consultation.getSessionId());
        if (conversation == null) {
            LogUtil.debug("sendShareRecord----conversation == null");
            return null;
        } else {
            String headIconUrl = ConversationUtil.getHeadIconUrl();
            String userCode = conversation.getPeer();
            long msDate = txyMessage.timestamp() * 1000;
            String title = StringUtil.getString(R.string.appointment_time_msg_type);
            messageItem = new MessageItem(
                    12,
                    msDate,
                    title,
                    headIconUrl,
                    false,
                    0,
                    userCode,
                    2);
            messageItem.setRecordMessage(JsonUtil.toJson(appointmentTimeBean));
            messageItem.setIsSuccessSend(1);
            messageItem.setMsgId(txyMessage.getMsgId());
            messageItem.setIdentify(SessionCache.getUserId());
            messageItem.setChatType(StringUtil.getChatType(conversation));
            // A second lookup guards the save; if it finds no conversation, null is returned with
            // nothing stored.
            if (ConversationUtil.getConversation(consultation.getSessionId()) == null) {
                LogUtil.debug("timConversation == null");
                return null;
            } else {
                messageManager.saveMessage(messageItem);
                IMMessageHandler.getInstance().sendMessageItem(conversation, messageItem, txyMessage);
            }
        }
        return messageItem;
    }

    /**
     * 构建预约信息的消息
     */
    private TIMMessage buildAppointmentTimeMessage(AppointmentTimeBean appointmentTimeBean) {
        // Uses the two-element layout with the appointment_time code and the bean's JSON as the
        // body.
        TIMMessage txyMessage = new TIMMessage();
        TIMCustomElem typeElem = new TIMCustomElem();
        TIMCustomElem dataElem = new TIMCustomElem();
        String desc = StringUtil.getString(R.string.appointment_time_str);
        String msgType = StringUtil.getString(R.string.appointment_time_code);
        typeElem.setDesc(desc);
        typeElem.setData(msgType.getBytes());
        dataElem.setData(JsonUtil.toJson(appointmentTimeBean).getBytes());
        txyMessage.addElement(typeElem);
        txyMessage.addElement(dataElem);
        return txyMessage;
    }
}
