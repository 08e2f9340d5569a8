/*
 * Acts as a download step with no layout of its own. OkHttpUtils fetches the link from the intent
 * into the cache directory, named after the link's last path segment. The local path and title are
 * then handed to PdfActivity, and this screen finishes. On error it shows the exception message
 * and also finishes, so this screen never stays on the stack.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Fetches the document at the extra "fileLink" into the app's cache and opens it in PdfActivity
 * under the title "fileName".
 */
public class PDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("fileLink");
        String title = getIntent().getStringExtra("fileName");
        ContactHelper.showLoading(this);
        // The cache file takes the link's last path segment as its name. For example, a link
        // ending in /docs/report.pdf is saved as report.pdf, and another link with the same ending
        // writes to the same file.
        OkHttpUtils.get().url(link).build().execute(new FileCallBack(getCacheDir().getPath(), Uri.parse(link).getLastPathSegment()) {
            @Override
            public void onResponse(Object response) {
                ContactHelper.dismissLoading();
                Intent intent = new Intent(PDFActivity.this, PdfActivity.class);
                // FileCallBack delivers the written File as the response object, hence the cast.
                intent.putExtra("filePath", ((File) response).getPath());
                intent.putExtra("show_title", title);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                ContactHelper.dismissLoading();
                ToastUtil.show(e.getMessage());
                finish();
            }
        });
    }
}
