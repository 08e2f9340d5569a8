package com.elviro.annetconsultation.activity.main;

import android.os.Bundle;
import android.view.View;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.wyyl.R;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBaseHead();
        backButton.setVisibility(View.INVISIBLE);
        headRightView.setVisibility(View.INVISIBLE);
        titleView.setText(getString(R.string.app_name) + " · " + SessionCache.getUserName());
    }
}
