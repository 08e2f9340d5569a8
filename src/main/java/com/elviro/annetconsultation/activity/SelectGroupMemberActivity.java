/*
 * The "mode" extra picks one of two flows, and 7 is used when it is absent. In any mode other than
 * 5 or 200, the screen builds a multi-choice list from the "list" extra and returns the checked
 * members. In modes 5 and 200 it lists the user's recent chats instead. Picking a chat stores it
 * in target. Mode 5 then opens that chat at once. Mode 200 first opens RecordConfirmActivity and
 * continues from onActivityResult. Both routes end in openChat, which reads target.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks members of a chat ("list" extra): the checked ones go back in "selectMap", by user id.
 * In mode 5 ("medicalRecordBean") and mode 200 ("hospital", "patient") it picks one of the user's
 * chats instead and forwards the record there.
 */
public class SelectGroupMemberActivity extends BaseActivity {
    /**
     * Request code for the confirmation screen, matched again in onActivityResult.
     */
    private static final int CONFIRM_SHARE = 300;
    /**
     * Set by the chat list's item click before either branch runs, so openChat always finds it set
     * on both routes.
     */
    private RecentItem target;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 7);
        // The early return skips building the member list, so the two flows never share one
        // layout.
        if (mode == 5 || mode == 200) {
            showChats(mode);
            return;
        }
        List<UserBaseInfoBean> members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
        // A missing "list" extra becomes an empty list, so the screen shows no rows and confirm
        // returns an empty map.
        if (members == null) {
            members = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (UserBaseInfoBean member : members) {
            // Each row shows the member's name, or the user id when the name is empty.
            names.add(StringUtil.isEmpty(member.getName()) ? member.getUserId() : member.getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button confirm = new Button(this);
        confirm.setText(R.string.annet_ok);
        // This effectively final copy is needed because members may have been reassigned above,
        // and the lambda can only capture a final value.
        final List<UserBaseInfoBean> all = members;
        confirm.setOnClickListener(v -> {
            HashMap<String, Object> selectMap = new HashMap<>();
            // Row i matches all.get(i) because names was filled in the same order. Members with
            // the same user id collapse into one entry, and the later index wins.
            for (int i = 0; i < all.size(); i++) {
                if (listView.isItemChecked(i)) {
                    selectMap.put(all.get(i).getUserId(), all.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("selectMap", selectMap));
            finish();
        });
        // The confirm button is added before the list, so it sits above it.
        root.addView(confirm);
        root.addView(listView);
        setContentView(root);
    }

    /** Lists the user's chats; a consultation's chat needs its consultation, so it isn't offered. */
    private void showChats(int mode) {
        List<RecentItem> chats = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (RecentItem chat : AppDataManager.getInstance().getRecentItemStore().getRecentItems()) {
            if (chat.getChatType() != 2) {
                chats.add(chat);
                names.add(StringUtil.isEmpty(chat.getName()) ? chat.getSessionId() : chat.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The click position indexes chats directly because chats and names are filled together in
        // the loop above.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            target = chats.get(position);
            if (mode == 5) {
                openChat(new Intent().putExtra("from", "CustomRecordConfirmActivity")
                        .putExtra("medicalRecordBean", getIntent().getSerializableExtra("medicalRecordBean")));
            } else {
                // In mode 200 the patient and hospital extras go to the confirmation screen first,
                // and the chat opens only after it reports back.
                Intent confirm = new Intent(this, RecordConfirmActivity.class);
                confirm.putExtra("selectPatient", getIntent().getSerializableExtra("patient"));
                confirm.putExtra("hospital", getIntent().getSerializableExtra("hospital"));
                startActivityForResult(confirm, CONFIRM_SHARE);
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Only data carrying "confirm" true goes on. A missing
        // intent or a false flag leaves this screen open on the chat list.
        if (requestCode == CONFIRM_SHARE && data != null && data.getBooleanExtra("confirm", false)) {
            // The returned intent itself becomes the chat intent, so any extras the confirmation
            // screen put in it travel along with from, mMode 200, hospital and patient.
            openChat(data.putExtra("from", "RecordConfirmActivity").putExtra("mMode", 200)
                    .putExtra("hospital", getIntent().getSerializableExtra("hospital"))
                    .putExtra("patient", getIntent().getSerializableExtra("patient")));
        }
    }

    /** Opens the picked chat with the forward's extras and closes. */
    private void openChat(Intent intent) {
        // setClass points whatever intent came in at ChatActivity, which keeps the extras it
        // already holds.
        intent.setClass(this, ChatActivity.class);
        startActivity(intent.putExtra("sessionId", target.getSessionId()).putExtra("sessionType", target.getChatType()));
        finish();
    }
}
