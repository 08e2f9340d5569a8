/*
 * Builds a two-row layout in code: the user from the "user" extra, and a button that sends an IM
 * friend request for that user. When the request succeeds, the user is recorded as a friend in
 * AppDataManager2's friend manager, and then the user's base info is fetched through
 * ConversationUtil. Whether that lookup succeeds or fails, done shows a toast and closes the
 * screen. A failed request only shows the error description and keeps the screen open.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

/**
 * The friend request screen, opened from a user's detail with that user in the "user" extra: the
 * button sends the request through IM; once accepted the user is a friend with stored base info.
 */
public class TestFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView view = new TextView(this);
        DetailUserBean user = (DetailUserBean) getIntent().getSerializableExtra("user");
        if (user != null) {
            // The name is shown when it is not null, otherwise the user id. Without a user the
            // label stays empty.
            view.setText(user.getName() != null ? user.getName() : user.getUserId());
        }
        Button send = new Button(this);
        send.setText("发送好友申请");
        send.setOnClickListener(v -> sendRequest(user.getUserId()));
        root.addView(view);
        root.addView(send);
        setContentView(root);
    }

    private void sendRequest(String userId) {
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(userId);
        // One request is sent, wrapped in a single-element list because addFriend takes a list.
        TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        // The friend is recorded locally before the base-info lookup, so a failed
                        // lookup still leaves the friend recorded.
                        AppDataManager2.getInstance().getFriendManager().addFriend(userId);
                        // Both outcomes call done, so closing the screen does not depend on
                        // whether the lookup works.
                        ConversationUtil.getUserBaseInfo(userId, "", new ResultCallback() {
                            @Override
                            public void onSuccess(Object info) {
                                done();
                            }

                            @Override
                            public void onFailure(String message) {
                                done();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // The screen stays open, so the button can be tapped again.
                        ToastUtil.show("好友申请失败：" + desc);
                    }
                });
    }

    /** The user is told and the screen closes. */
    private void done() {
        ToastUtil.show("已添加好友");
        finish();
    }
}
