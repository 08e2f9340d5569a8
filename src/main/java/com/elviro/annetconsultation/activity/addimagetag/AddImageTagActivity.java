package com.elviro.annetconsultation.activity.addimagetag;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoManager;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

/**
 * The label editor of a photo (extra "PhotoModeAttachment"), opened by the photo screen's "修改标签":
 * the preview screen's label list with the photo's labels picked. Saving links the picked labels to
 * the photo and closes; leaving without saving changes nothing.
 */
public class AddImageTagActivity extends CameraModePreviewActivity {
    private PhotoModeAttachment attachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        attachment = (PhotoModeAttachment) getIntent().getSerializableExtra("PhotoModeAttachment");
        super.onCreate(savedInstanceState);
        ViewUtils.setText(titleView, getString(R.string.camera_mode_change_tag));
        ((Button) findViewById(R.id.btn_upload_photo)).setText(R.string.camera_mode_save_tags);
        findViewById(R.id.iv_camera_mode_preview).setVisibility(View.GONE);
    }

    @Override
    protected boolean isPicked(PhotoLabel label) {
        for (PhotoLabel own : attachment.getPhotoLabels()) {
            if (own.getId().equals(label.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Saves the picked labels as the photo's labels. */
    @Override
    protected void upload() {
        attachment.setPhotoLabels(pickedLabels());
        PhotoManager.getInstance().savePhotoAttachmentLinks(attachment, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }
}
