/*
 * Shows a bare page whose base title bar reads "关于". The right header view is hidden and the back
 * button closes the screen.
 */
package com.elviro.annetconsultation.activity.about;

import android.os.Bundle;
import android.view.View;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.wyyl.R;

/**
 * 关于: the smallest screen that opens (only its title bar).
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        initBaseHead();
        // INVISIBLE hides the view but keeps its space, so the title keeps the same position.
        headRightView.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(v -> finish());
        titleView.setText("关于");
    }
}
