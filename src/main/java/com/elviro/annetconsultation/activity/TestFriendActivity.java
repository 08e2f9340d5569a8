package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DetailUserBean;

/**
 * The friend request screen, opened from a user's detail with that user in the "user" extra.
 */
public class TestFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        DetailUserBean user = (DetailUserBean) getIntent().getSerializableExtra("user");
        if (user != null) {
            view.setText(user.getName() != null ? user.getName() : user.getUserId());
        }
        setContentView(view);
    }
}
