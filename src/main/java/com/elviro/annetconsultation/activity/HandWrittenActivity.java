/*
 * Captures a finger-drawn signature and uploads it as a consultation attachment. SignaturePad
 * collects touch strokes into one Path and tracks whether anything was drawn. save() refuses an
 * empty pad and renders the pad to a PNG in the app's image directory. It then builds an
 * Attachment with that local file and a dated server path, and uploads it through AttachmentHelper
 * behind a loading dialog. Only a successful upload returns the attachment and finishes. A write
 * or upload failure shows a toast and leaves the pad unchanged.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手写签名: the doctor signs on the pad; the signature is stored as an image of the consultation
 * ("consultationId") and handed back as the Attachment under "attachment".
 */
public class HandWrittenActivity extends BaseActivity {
    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_written);
        // Called after setContentView, so the title-bar views can be found.
        initBaseHead();
        titleView.setText(R.string.hand_written_title);
        backButton.setOnClickListener(v -> finish());
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.fl_hand_written)).addView(pad);
        findViewById(R.id.btn_hand_clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.btn_hand_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Only a move marks the pad as drawn, so taps without movement still count as empty.
        if (pad.isEmpty()) {
            ToastUtil.show(StringUtil.getString(R.string.hand_written_empty));
            return;
        }
        String consultationId = getIntent().getStringExtra("consultationId");
        // The name is generated from the consultation id and reused as the last segment of the
        // server path, so local and remote file names match.
        String name = new AttachmentHelper().generateFileName(consultationId) + ".png";
        File file = new File(StorageUtil.getImageDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            pad.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.error(HandWrittenActivity.class, e);
            ToastUtil.show(StringUtil.getString(R.string.hand_written_failed));
            return;
        }
        // The day folder is eight digits in yyyyMMdd form, taken from the device clock and default
        // time zone when saving.
        String serverPath = "consultationAttachment/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + name;
        Attachment attachment = new Attachment("2", serverPath, file.getPath(), "", "1");
        attachment.setAttachmentAttribute("3");
        attachment.setAttachmentOwner(SessionCache.getUserId());
        attachment.setConsultationId(consultationId);
        // The loading dialog is dismissed in both onSuccess and onFail, so each upload outcome
        // ends it; onProgress is ignored.
        ContactHelper.showLoading(this);
        new AttachmentHelper().upload(attachment, new AttachmentHelper.UploadCallback() {
            @Override
            public void onSuccess(Attachment uploaded) {
                ContactHelper.dismissLoading();
                setResult(RESULT_OK, new Intent().putExtra("attachment", uploaded));
                finish();
            }

            @Override
            public void onFail(Attachment failed) {
                ContactHelper.dismissLoading();
                ToastUtil.show(StringUtil.getString(R.string.hand_written_failed));
            }

            @Override
            public void onProgress(Attachment uploading, int progress) {
            }
        });
    }

    /** Draws the strokes of a finger. */
    static class SignaturePad extends View {
        /**
         * One Path holds every stroke. Each ACTION_DOWN starts a new subpath with moveTo, so
         * separate strokes are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions, such as ACTION_UP, only trigger a redraw. Returning true is what
            // keeps the move events of the gesture arriving.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                empty = false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap toBitmap() {
            // The size is clamped to at least 1×1 because createBitmap throws for zero sizes,
            // which a pad that was never laid out would have.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw() paints the white background before the path, so the PNG has no transparent
            // areas.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
