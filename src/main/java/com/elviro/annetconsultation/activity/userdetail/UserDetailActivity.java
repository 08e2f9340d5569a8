/*
 * Shows one user's profile and lets the current user message, add, delete or call them. onCreate
 * binds the views, then loadUser builds a DetailUserBean from the "user" intent extra, fetches the
 * friend manager and fills the screen in showUser, which also sets isFriend. That flag drives the
 * later actions: the main button opens a chat or TestFriendActivity, and the top-right menu offers
 * deletion through a confirmation dialog, a Tencent IM delete call and then removal from the local
 * friend manager. The call button reads the number back from the displayed phone text.
 */
package com.elviro.annetconsultation.activity.userdetail;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.TestFriendActivity;
import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionUtil;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.ChatManager;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StatusBarUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.view.dialog.DialogBuilder;
import com.elviro.annetconsultation.view.FriendOptionPopup;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends MVPBaseActivity<UserDetailView,Object> implements View.OnClickListener, UserDetailView{

    /**
     * Built from the intent extra in loadUser; the chat, add-friend and delete actions all read
     * its userId.
     */
    private DetailUserBean user;
    /**
     * Set in showUser from the friend manager; it picks the main button's label and action and
     * gates deletion.
     */
    private boolean isFriend = false;

    private ImageView rightButton;
    private TextView phoneText;
    private TextView userIdText;
    private TextView hospitalText;
    private TextView departmentText;
    private TextView nameText;
    private TextView authenticationText;
    private TextView professionText;
    private TextView introductionText;
    private TextView goodAtText;
    private Button addToAddressBookButton;
    private ImageView backButton;
    private RelativeLayout phoneLayout;
    private ImageView callPhoneButton;
    private CircleImageView faceImage;
    private View topLine;
    private View bottomLine;
    private View topView;

    /**
     * Fetched in loadUser before showUser, because isNetFriend queries it.
     */
    private FriendManager friendManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_new);
        // Views must be bound before loadUser, since showUser writes into them, and the status bar
        // setup needs topView from initViews.
        initViews();

        StatusBarUtil.setupStatusBar(this,topView);

        loadUser();
    }

    private void loadUser(){
        // 获取需要显示的用户
        Serializable serializable = getIntent().getSerializableExtra("user");
        // The bean is built from whatever Serializable arrives; when the extra is missing,
        // getSerializableExtra returns null.
        user = new DetailUserBean(serializable);
        // This must come before showUser: isNetFriend reads friendManager, which stays null until
        // this assignment.
        initFriendManager();
        showUser(user);
    }

    /**
     * Fills each profile field and hides each row whose value is empty so the layout collapses,
     * then sets the buttons from friendship and from whether this is the signed-in user.
     */
    private void showUser(DetailUserBean bean){
        String userId = bean.getUserId();
        String name = bean.getName();
        String orgName = bean.getOrgName();
        String deptName = bean.getDeptName();
        String introduction = bean.getIntroduction();
        String phone = bean.getPhone();
        String faceUrl = bean.getFaceUrl();
        String profession = bean.getProfession();
        String goodAt = bean.getGoodAt();

        //设置详情信息
        if(StringUtil.isEmpty(name)){
            // Without a name, the userId takes the name slot and the separate userId line is left
            // untouched.
            ViewUtils.setText(nameText,userId);
        }else {
            ViewUtils.setText(nameText,name);
            ViewUtils.setText(userIdText,userId);
            // The userId line is hidden when it would only repeat the name, e.g. name "u100" with
            // userId "u100".
            userIdText.setVisibility(name.equals(userId)? View.GONE : View.VISIBLE);
        }

        phoneLayout.setVisibility(StringUtil.isEmpty(phone) ? View.GONE : View.VISIBLE);
        // The prefix is four characters long, and callPhone relies on that length to strip it back
        // off.
        ViewUtils.setText(phoneText,"手机号："+phone);

        // The top divider is hidden only when all four fields below it (phone, hospital,
        // department, profession) are empty.
        topLine.setVisibility(StringUtil.isEmpty(phone) && StringUtil.isEmpty(orgName)
                && StringUtil.isEmpty(deptName) && StringUtil.isEmpty(profession) ? View.GONE : View.VISIBLE);

        hospitalText.setVisibility(StringUtil.isEmpty(orgName) ? View.GONE : View.VISIBLE);
        ViewUtils.setText(hospitalText,"医院："+orgName);

        // A department equal to the single heart character is hidden just like an empty one.
        departmentText.setVisibility(StringUtil.isEmpty(deptName) || "♥".equals(deptName) ? View.GONE : View.VISIBLE);
        ViewUtils.setText(departmentText,"科室："+deptName);

        professionText.setVisibility(StringUtil.isEmpty(profession) ? View.GONE : View.VISIBLE);
        ViewUtils.setText(professionText,"职称："+profession);

        // The bottom divider disappears only when both the introduction and the specialty are
        // empty.
        bottomLine.setVisibility(StringUtil.isEmpty(goodAt) && StringUtil.isEmpty(introduction) ? View.GONE : View.VISIBLE);

        // Besides being empty, the introduction is also hidden when StringUtil.isValid rejects it.
        introductionText.setVisibility(StringUtil.isEmpty(introduction) || !StringUtil.isValid(introduction) ? View.GONE : View.VISIBLE);
        ViewUtils.setText(introductionText,"简介："+introduction);

        goodAtText.setVisibility(StringUtil.isEmpty(goodAt) ? View.GONE : View.VISIBLE);
        ViewUtils.setText(goodAtText,"擅长："+goodAt);

        // Without a face URL no image is loaded, so the image view keeps whatever it already
        // shows.
        if(!StringUtil.isEmpty(faceUrl)) {
            ViewUtils.loadImage(faceUrl,faceImage, R.drawable.ic_peason_grey_48);
        }

        isFriend = isNetFriend(bean);

        addToAddressBookButton.setText(isFriend ? "发消息" : "添加到通讯录");
        // The option menu button is shown only for a friend who is not the signed-in user; the
        // main button is hidden only on the user's own profile.
        rightButton.setVisibility(!SessionCache.getUserId().equals(userId) && isFriend ? View.VISIBLE : View.INVISIBLE);
        addToAddressBookButton.setVisibility(SessionCache.getUserId().equals(userId) ? View.GONE : View.VISIBLE);

        // A summary-only user type overrides both rules above and hides both the menu button and
        // the main button.
        if("OnlyShowSummary".equals(bean.getUserType())){
            rightButton.setVisibility(View.INVISIBLE);
            addToAddressBookButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化friendManager
     */
    private void initFriendManager(){
        friendManager = AppDataManager2.getInstance().getFriendManager();
    }

    //根据xml初始化控件
    private void initViews() {

        // The onCreate call to StatusBarUtil.setupStatusBar relies on topView being found here.
        topView = findViewById(R.id.rv_top_view);

        backButton = (ImageView) findViewById(R.id.iv_back);

        faceImage = (CircleImageView) findViewById(R.id.iv_user_face_image);

        nameText = (TextView) findViewById(R.id.tv_user_name);
        authenticationText = (TextView) findViewById(R.id.tv_is_name_authentication);
        rightButton = (ImageView) findViewById(R.id.iv_user_detail_right);

        phoneText = (TextView) findViewById(R.id.tv_phone);
        callPhoneButton = (ImageView) findViewById(R.id.iv_call_phone);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        userIdText = (TextView) findViewById(R.id.tv_user_userId);

        topLine = findViewById(R.id.v_detail_line_top);
        hospitalText = (TextView) findViewById(R.id.tv_hospital);
        professionText = (TextView) findViewById(R.id.tv_professional);
        departmentText = (TextView) findViewById(R.id.tv_department_name);

        bottomLine = findViewById(R.id.v_detail_line_bottom);
        introductionText = (TextView) findViewById(R.id.tv_good_at_top);
        goodAtText = (TextView) findViewById(R.id.tv_good_at);

        addToAddressBookButton = (Button) findViewById(R.id.btn_add_to_address_book);

        // All four clickable views share this activity's onClick, which dispatches on the view id.
        addToAddressBookButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        callPhoneButton.setOnClickListener(this);

    }

    // 所有按钮的触发事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_to_address_book:
                startChatOrAddFriend();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user_detail_right:
                showPopupMenu();
                break;
            case R.id.iv_call_phone:
                callPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 开启聊天界面或申请添加好友
     */
    private void startChatOrAddFriend(){
        // A friend goes straight to ChatActivity with the userId as session id and session type 0;
        // the unread count for that session is cleared, and this screen closes.
        if(isFriend){
            ChatManager.getInstance().onPatientSelected();
            Intent intent = new Intent(this, ChatActivity.class);
            final String userId = user.getUserId();
            intent.putExtra("sessionId",userId);
            intent.putExtra("sessionType", 0);
            AppDataManager.getInstance().getChatMessageManager().clearUnreadCount(userId);
            startActivity(intent);
            finish();
        }else {
            // A non-friend is passed to TestFriendActivity with the whole user bean, and this
            // screen stays open.
            Intent intent = new Intent(this, TestFriendActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
        }

    }

    /**
     * 拨打电话
     */
    private void callPhone(){
        // The number is read back from the displayed text rather than from the bean, so it depends
        // on the format that showUser sets.
        String phones = phoneText.getText().toString().trim();
        if(!StringUtil.isEmpty(phones)) {
            // 去掉 "手机号：" 前缀
            final String phoneNumber = phones.substring(4);
            // This uses request code 1; the call starts only after CALL_PHONE is granted, and a
            // denial shows the denied dialog instead.
            PermissionUtil.requestPermissions(this, 1, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent();// 意图对象：动作 + 数据
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why the CALL_PHONE permission is required.
                    intent.setAction(Intent.ACTION_CALL); // 设置动作
                    Uri data = Uri.parse("tel:" + phoneNumber); // 设置数据
                    intent.setData(data);
                    startActivity(intent);  // 激活Activity组件
                }

                @Override
                public void onDenied() {
                    PermissionUtil.showDeniedDialog(UserDetailActivity.this);
                 }
            });
        }
    }

    /**
     * 显示右上角选项菜单
     */
    private void showPopupMenu(){
        // A new popup is created each time the menu opens and stored in popupWindow, which the
        // click listener below dismisses.
        popupWindow = new FriendOptionPopup(this,popupClickListener);
        popupWindow.showAtLocation((View) findViewById(R.id.user_detail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private FriendOptionPopup popupWindow ;
    /**
     * Each click dismisses the popup first; only the delete option acts, while the remark option
     * just logs.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_delete_friend:
                    showDeleteFriendDialog();
                    break;
                case R.id.btn_modify_friend_remark:
                    LogUtil.log(UserDetailActivity.class,"修改备注！！！");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 显示删除好友对话框
     */
    private void showDeleteFriendDialog(){
        DialogBuilder builder = new DialogBuilder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The friend flag is checked again here; a non-friend only gets a toast, and
                // nothing is deleted.
                if (isFriend) {
                    LogUtil.log(UserDetailActivity.class, "删除好友！！！");
                    if(!StringUtil.isEmpty(user.getUserId())) {
                        deleteFriend(user.getUserId());
                    }else {
                        LogUtil.log(UserDetailActivity.class,"userId为空！");
                    }
                }else {
                    ToastUtil.show(StringUtil.getString(R.string.org_friends_not_delete));
                }
                // The dialog closes in every branch, whether or not a deletion was started.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(StringUtil.getString(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setTitle(StringUtil.getString(R.string.confirm_delete_friend));
        builder.setMessage(StringUtil.getString(R.string.delete_can_not_news_info));
        builder.create().show();
    }

    /**
     * 删除好友
     */
    private void deleteFriend(final String userId){
        // The delete API takes a list of requests, so the single userId is wrapped in one
        // TIMAddFriendRequest.
        List<TIMAddFriendRequest> identifiers = new ArrayList<>();
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(userId);
        identifiers.add(request);

        // On success, each returned result is applied to the local friend manager; an error is
        // only logged, leaving the screen and the local list unchanged.
        TIMValueCallBack<List<TIMFriendResult>> callback = new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                handleDeleteResults(result);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.log(UserDetailActivity.class,"错误码 = " +code +"描述 = "+ desc);
            }

            public void handleDeleteResults(List<TIMFriendResult> results) {
                for (TIMFriendResult result : results) {
                    LogUtil.log(UserDetailActivity.class,"UserId = " + result.getIdentifer() + "----状态 = " + result.getStatus());
                    // The screen closes only when the local removal reports success for that
                    // identifier.
                    if(friendManager.removeFriend(result.getIdentifer())){
                        LogUtil.log(UserDetailActivity.class,"删除好友成功！！！");
                        finish();
                    }else {
                        LogUtil.log(UserDetailActivity.class,"删除好友失败！！！");
                    }
                }
            }
        };
        // The one-entry list is sent with the TIM_FRIEND_DEL_BOTH delete type, and the outcome
        // arrives through the callback above.
        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH,identifiers,callback);
    }

    /**
     * 判断用户是否为好友
     * @param user 要判断的用户
     * @return 是否为好友
     */
    private boolean isNetFriend(DetailUserBean user){
        // A null bean or an empty userId is logged and treated as not a friend; otherwise the
        // local friend manager decides.
        if(user == null){
            LogUtil.log(UserDetailActivity.class,"judgeNetFriend ---- bean == null");
        }else if(StringUtil.isEmpty(user.getUserId())){
            LogUtil.log(UserDetailActivity.class,"judgeNetFriend ---- StringUtil.isEmpty(userId)");
        }else {
            return friendManager.isFriend(user.getUserId());
        }
        return false;
    }

}
