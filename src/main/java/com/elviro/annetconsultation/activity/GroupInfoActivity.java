/*
 * Builds a group-settings screen in code: a name field, quit, rename and clear-history buttons,
 * and a member list. Member ids are fetched asynchronously from the IM manager and fill the list
 * when they arrive. groupName and historyCleared record what happened on the screen and are
 * returned when the user presses back. A successful quit sets its own result and finishes instead.
 * Rename and quit failures show the service's error text in a toast.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat's name and members (extras "id", "name" and "session_id"). Back returns the name,
 * renamed through IM by the rename button, and "session_id" true once the history is cleared; the
 * quit button leaves the group through IM and returns "quit".
 */
public class GroupInfoActivity extends BaseActivity {
    /**
     * Starts as the passed name and changes only after a successful rename, so a failed rename
     * returns the old name.
     */
    private String groupName;
    /**
     * Set by the clear button and returned under "session_id" on back.
     */
    private boolean historyCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("id");
        groupName = getIntent().getStringExtra("name");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText nameView = new EditText(this);
        nameView.setText(groupName);
        Button quit = new Button(this);
        quit.setText(R.string.quit_group);
        // The result is set only on success. On error the screen stays open and shows a toast.
        quit.setOnClickListener(v -> TIMManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK, new Intent().putExtra("quit", true).putExtra("name", groupName));
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.show(desc);
            }
        }));
        Button rename = new Button(this);
        rename.setText(R.string.rename_group);
        // Sends the field's current text; groupName is updated only in onSuccess.
        rename.setOnClickListener(v -> TIMManager.getInstance().modifyGroupName(groupId, nameView.getText().toString(),
                new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        groupName = nameView.getText().toString();
                        ConversationUtil.cacheGroup(groupId);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.show(desc);
                    }
                }));
        Button clear = new Button(this);
        clear.setText(R.string.clear_chat_history);
        clear.setOnClickListener(v -> {
            // Clears the stored messages of the session id passed in. The flag records that this
            // happened so the back result can report it.
            AppDataManager.getInstance().getChatMessageManager().clearMessages(getIntent().getStringExtra("session_id"));
            historyCleared = true;
        });
        ListView members = new ListView(this);
        root.addView(nameView);
        root.addView(quit);
        root.addView(rename);
        root.addView(clear);
        root.addView(members);
        setContentView(root);
        // Asynchronous: the list stays empty until the callback fills it, and stays empty if the
        // call fails.
        TIMManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                List<String> ids = new ArrayList<>();
                for (TIMGroupMemberInfo info : infos) {
                    // Only user ids are shown, one row each, through a plain ArrayAdapter.
                    ids.add(info.getUser());
                }
                members.setAdapter(new ArrayAdapter<>(GroupInfoActivity.this, android.R.layout.simple_list_item_1, ids));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen. quit false separates
        // leaving the screen from leaving the group. "session_id" carries a boolean here, whereas
        // the incoming extra of that name is the session id string.
        setResult(RESULT_OK, new Intent().putExtra("quit", false).putExtra("name", groupName)
                .putExtra("session_id", historyCleared));
        super.onBackPressed();
    }
}
