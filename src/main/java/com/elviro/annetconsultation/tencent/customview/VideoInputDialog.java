/*
 * Shows a dialog with one record button: the first press starts a MediaRecorder writing an MP4 for
 * the consultation, and the second stops it and closes the dialog. Closing the dialog in any way
 * releases the recorder through the dismiss listener. The callback hears of a saved file, of a
 * take under one second, whose file is deleted, or of a start that failed.
 */
package com.elviro.annetconsultation.tencent.customview;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.Button;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StorageUtil;

import java.io.File;

/**
 * Records a short video of an opinion with the camera: the first press starts, the second stops. A
 * recording of a second or more is handed on as a file of the consultation.
 */
public class VideoInputDialog extends Dialog {

    public interface RecordCallback {
        void onVideoSaved(String path);

        void onRecordTooShort(String message);

        /** The camera could not record. */
        void onRecordFinished();

        void onSendRequested();
    }

    /**
     * In milliseconds: a 999 ms take is deleted, and a 1000 ms one is kept.
     */
    private static final long MIN_DURATION = 1000L;
    private final Consultation consultation;
    private final RecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private VideoInputDialog(Activity activity, Consultation consultation, RecordCallback callback) {
        super(activity);
        this.consultation = consultation;
        this.callback = callback;
        setContentView(R.layout.dialog_video_input);
        Button recordButton = findViewById(R.id.btn_video_record);
        // A null recorder means idle, so the press starts; otherwise it stops, and stop closes the
        // dialog, so the button text is never set back.
        recordButton.setOnClickListener(v -> {
            if (recorder == null) {
                start();
                recordButton.setText(R.string.video_record_stop);
            } else {
                stop();
            }
        });
        setOnDismissListener(d -> release());
    }

    public static VideoInputDialog show(Activity activity, Consultation consultation, RecordCallback callback) {
        VideoInputDialog dialog = new VideoInputDialog(activity, consultation, callback);
        dialog.show();
        return dialog;
    }

    private void start() {
        // The name is built from the consultation's id and ends in .mp4.
        file = new File(StorageUtil.getVideoDir(),
                new AttachmentHelper().generateFileName(consultation.getConsultationId()) + ".mp4");
        try {
            file.getParentFile().mkdirs();
            // the recorder writes into this file
            file.createNewFile();
            // MediaRecorder needs its sources, then the format, then the encoders and the output
            // file, before prepare and start; any other order throws.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            // The clock starts only after start returns, and it keeps counting during deep sleep.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // Closing the dialog releases any recorder already built.
            LogUtil.error(VideoInputDialog.class, e);
            dismiss();
            callback.onRecordFinished();
        }
    }

    private void stop() {
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            // stop throws when no valid data was recorded; the error is logged, and the take is
            // still judged by its length.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.error(VideoInputDialog.class, e);
        }
        dismiss();
        if (duration < MIN_DURATION) {
            file.delete();
            callback.onRecordTooShort(getContext().getString(R.string.video_time_too_short));
        } else {
            callback.onVideoSaved(file.getPath());
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
