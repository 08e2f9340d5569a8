/*
 * Tests UserDetailActivity, opened with a UserBaseInfoBean in the "user" extra while "10001" is
 * the session user. Friendship is set up in one of two ways: befriend() writes "friend_ids" to
 * CacheStore and adds the id to TIMFriendshipManager, or an IM login fills FriendManager with the
 * friend's details from the test server. For a friend, the main button starts ChatActivity and
 * closes the screen. For a stranger, it starts TestFriendActivity with the user. Other tests cover
 * the phone call intent and deleting a friend through a popup and a confirm dialog.
 */
package com.elviro.annetconsultation.activity.userdetail;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.TestFriendActivity;
import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.CacheStore;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;

import static com.elviro.annetconsultation.AppTestSupport.custom;
import static com.elviro.annetconsultation.AppTestSupport.message;
import static com.elviro.annetconsultation.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's detail: chat, add friend, call and delete friend. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    /**
     * The FriendManager from AppDataManager2, read after each action to check friendship and the
     * stored user details.
     */
    private FriendManager friends;

    @Before
    public void setUp() {
        SessionCache.setUserId("10001");
        friends = AppDataManager2.getInstance().getFriendManager();
    }

    /**
     * Every test user has the same name and differs only in id and phone; an empty phone is used
     * where no call is made.
     */
    private static UserBaseInfoBean user(String id, String phone) {
        UserBaseInfoBean user = new UserBaseInfoBean();
        user.setUserId(id);
        user.setName("王医生");
        user.setPhone(phone);
        return user;
    }

    private static UserDetailActivity open(UserBaseInfoBean user) {
        return Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("user", user)).setup().get();
    }

    /**
     * Sets both the cached id list, here a one-element list, and the IM-side friend list for the
     * same id.
     */
    private static void befriend(String id) {
        CacheStore.put(new ArrayList<>(Collections.singletonList(id)), "friend_ids");
        TIMFriendshipManager.getInstance().addFriend(id);
    }

    @Test
    public void aFriendIsChattedWithAndAStrangerIsAsked() {
        befriend("20001");
        UserDetailActivity friend = open(user("20001", ""));
        // For a friend, the same button opens the chat with the user id as "sessionId" and closes
        // this screen.
        friend.findViewById(R.id.btn_add_to_address_book).performClick();
        Intent chat = shadowOf(friend).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20001", chat.getStringExtra("sessionId"));
        assertTrue(friend.isFinishing());

        UserDetailActivity stranger = open(user("20009", ""));
        stranger.findViewById(R.id.btn_add_to_address_book).performClick();
        Intent request = shadowOf(stranger).getNextStartedActivity();
        assertEquals(TestFriendActivity.class.getName(), request.getComponent().getClassName());
        // For a stranger, the user is passed on as a DetailUserBean with the same id.
        assertEquals("20009", ((DetailUserBean) request.getSerializableExtra("user")).getUserId());
    }

    @Test
    public void imFriendsAreTheAppsFriendsTheirMessagesArriveAndARequestAddsOne() throws Exception {
        AppTestSupport.server();
        // initPatchListener() returns the application, used here for resource strings and as the
        // context of the notification sound source.
        CCPApplication app = CCPApplication.initPatchListener();
        // Registers a 500 ms media entry for the default notification sound, so the media player
        // shadow accepts that source if the app plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The IM side lists "10002" as a friend before login; the test then waits until
        // FriendManager holds that user's info, named "李医生".
        TIMFriendshipManager.getInstance().addFriend("10002");
        ImLoginManager.getInstance().login();
        AppTestSupport.waitFor(() -> friends.getUserBaseInfo("10002") != null);
        assertTrue(friends.isFriend("10002"));
        assertEquals("李医生", friends.getUserBaseInfo("10002").getName());

        // Delivers a plain text message, then a two-part custom message whose first element is the
        // custom_record_code string and whose second is a JSON patient record; both must be saved
        // under session "10002".
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "10002", "10002", message(text("会诊时间定了")));
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "10002", "10002", message(
                custom(app.getString(R.string.custom_record_code)), custom("{\"patientName\":\"赵四\",\"medicalId\":\"MR001\"}")));
        ChatMessageManager store = AppDataManager.getInstance().getChatMessageManager();
        AppTestSupport.waitFor(() -> store.getMessages("10002").size() == 2);
        // Releases the message handler only after both messages are stored and before the detail
        // screens are opened.
        IMMessageHandler.getInstance().release();

        UserDetailActivity friend = open(friends.getUserBaseInfo("10002"));
        // A friend's button reads "发消息" and the right-hand menu icon is visible.
        assertEquals("发消息", ((Button) friend.findViewById(R.id.btn_add_to_address_book)).getText().toString());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.iv_user_detail_right).getVisibility());

        UserDetailActivity stranger = open(user("10003", ""));
        // A stranger's button reads "添加到通讯录" instead.
        assertEquals("添加到通讯录", ((Button) stranger.findViewById(R.id.btn_add_to_address_book)).getText().toString());
        stranger.findViewById(R.id.btn_add_to_address_book).performClick();
        TestFriendActivity request = Robolectric.buildActivity(TestFriendActivity.class,
                shadowOf(stranger).getNextStartedActivity()).setup().get();
        // Clicks the second child of TestFriendActivity's root layout. The test then waits for
        // that screen to finish and expects "10003" to be a friend with department "外科".
        ViewGroup screen = (ViewGroup) ((ViewGroup) request.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        AppTestSupport.waitFor(request::isFinishing);
        assertTrue(friends.isFriend("10003"));
        assertEquals("外科", friends.getUserBaseInfo("10003").getDepartmentName());
    }

    @Test
    public void theShownPhoneIsCalled() {
        // Grants CALL_PHONE before the tap, which must then start ACTION_CALL with the shown
        // number as a tel: URI.
        shadowOf(CCPApplication.initPatchListener()).grantPermissions(Manifest.permission.CALL_PHONE);
        UserDetailActivity detail = open(user("20002", "13900000002"));
        detail.findViewById(R.id.iv_call_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void aDeletedFriendLeavesTheListAndTheScreenCloses() {
        befriend("20003");
        UserDetailActivity detail = open(user("20003", ""));
        detail.findViewById(R.id.iv_user_detail_right).performClick();
        // The delete option sits in a PopupWindow shown from the right-hand icon and is reached
        // through the application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_delete_friend).performClick();
        // Confirms in the dialog. The test then waits for the screen to finish before checking
        // that "20003" is no longer a friend.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        AppTestSupport.waitFor(detail::isFinishing);
        assertFalse(friends.isFriend("20003"));
    }
}
