/*
 * Offers two buttons for access-point setup: one opens the system APN settings screen, and the
 * other opens the system editor on one matching carrier entry. editApn queries the telephony
 * carriers provider for the id, name and apn columns. It keeps only the first row whose apn
 * contains a fixed substring, builds that row's URI from its id and starts an ACTION_EDIT intent.
 * With no cursor or no match it shows a toast instead, and the cursor is closed on both paths.
 */
package com.elviro.annetconsultation.activity.apn;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

public class ApnActivity extends MVPBaseActivity<ApnView, Object> implements View.OnClickListener, ApnView {
    private Button settingsButton;
    private Button editButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apn_setting);

        initViews();
    }

    private void initViews() {
        settingsButton = findViewById(R.id.btn_apn_settings);
        editButton = findViewById(R.id.btn_apn_edit);

        settingsButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // There is no default case, so clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_apn_edit:
                editApn();
                break;
            case R.id.btn_apn_settings:
                openApnSettings();
                break;
        }
    }

    private void openApnSettings() {
        Intent apnSettingIntent = new Intent(Settings.ACTION_APN_SETTINGS);
        startActivity(apnSettingIntent);
    }

    private void editApn() {
        Uri carriers = Uri.parse("content://telephony/carriers");
        String[] projection = new String[]{"_id", "name", "apn"};
        // The LIKE pattern has a wildcard on each side, so any apn that contains the substring
        // matches, not only an exact value.
        Cursor cursor = this.getContentResolver().query(carriers, projection,
                "apn like '%hnydz.ha%'", null, null);
        if (null != cursor && cursor.moveToNext()) {
            short apnId = cursor.getShort(cursor.getColumnIndex("_id"));
            String apnName = cursor.getString(cursor.getColumnIndex("name"));
            String apnUrl = cursor.getString(cursor.getColumnIndex("apn"));

            Log.v("APN", apnId + apnName + apnUrl);

            Uri updateUri = Uri.parse("content://telephony/carriers/" + apnId);
            Intent editIntent = new Intent(Intent.ACTION_EDIT, updateUri);
            startActivity(editIntent);
        } else {
            ToastUtil.show("再次点击APN内容即可编辑！");
        }
        // The cursor is closed whether or not a row matched, and only if the query returned one.
        if (null != cursor) {
            cursor.close();
        }
    }
}
