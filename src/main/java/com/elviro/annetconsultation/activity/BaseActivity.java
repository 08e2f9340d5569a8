package com.elviro.annetconsultation.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.wyyl.R;

/**
 * Base of the app's screens. Screens that include {@code layout_base_head} set up their title bar
 * with {@link #initBaseHead()}.
 */
public class BaseActivity extends AppCompatActivity {
    protected View headLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected ImageView headRightView;

    protected void initBaseHead() {
        headLayout = findViewById(R.id.rl_basehead);
        backButton = (ImageView) findViewById(R.id.iv_basehead_back);
        titleView = (TextView) findViewById(R.id.tv_basehead_title);
        headRightView = (ImageView) findViewById(R.id.iv_basehead_right);
    }
}
