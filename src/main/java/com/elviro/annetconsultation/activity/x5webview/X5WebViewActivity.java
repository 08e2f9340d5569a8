/*
 * Shows one web page under the shared title bar. start puts the address and title into the intent.
 * onCreate reads them back, hides the bar's right view, makes the back button close the screen,
 * and loads the address after HttpManager.rewriteUrl has rewritten it.
 */
package com.elviro.annetconsultation.activity.x5webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.wyyl.R;

/**
 * A web page under a title.
 */
public class X5WebViewActivity extends BaseActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A context that is not an Activity, such as the application, has no task for the new
        // screen to join, so Android needs FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        initBaseHead();
        headRightView.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(v -> finish());
        titleView.setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.wv_x5_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this view instead of handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpManager.rewriteUrl(getIntent().getStringExtra("url")));
    }
}
