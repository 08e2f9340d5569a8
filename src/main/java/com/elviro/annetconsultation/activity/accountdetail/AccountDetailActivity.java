/*
 * Shows a bare page whose base title bar reads "个人资料". The right header view is hidden and the
 * back button closes the screen.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import android.os.Bundle;
import android.view.View;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.wyyl.R;

/**
 * 个人资料: the smallest screen that opens (only its title bar).
 */
public class AccountDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        initBaseHead();
        // INVISIBLE hides the view but keeps its space, so the title keeps the same position.
        headRightView.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(v -> finish());
        titleView.setText("个人资料");
    }
}
