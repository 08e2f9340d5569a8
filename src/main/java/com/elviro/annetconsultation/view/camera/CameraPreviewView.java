/*
 * A SurfaceView that shows a live camera preview and can take pictures and record MP4 video with
 * the legacy Camera API. The camera opens when the surface is created and closes when it is
 * destroyed. openCamera picks the first supported preview size, and onMeasure then shrinks the
 * view to that size's aspect ratio. startRecording hands the unlocked camera to a new
 * MediaRecorder, and stopRecording releases it. surfaceDestroyed stops any recording before
 * releasing the camera.
 */
package com.elviro.annetconsultation.view.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elviro.annetconsultation.xml.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * Camera预览，录频
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    // 后摄像头
    private final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    // 前摄像头
    private final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private MediaRecorder mediaRecorder;

    private int previewWidth = 0;
    private int previewHeight = 0;

    /**
     * The front camera is opened first; switchCamera toggles this value.
     */
    private int cameraFacing = FACING_FRONT;

    /**
     * Guards startRecording against a second start; stopRecording clears it.
     */
    private boolean recording = false;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Until choosePreviewSize records a preview size, both values are 0 and the view measures
        // normally.
        if(previewHeight == previewWidth && previewHeight == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            int width = 0;
            int height = 0;

            // With a default of 0, getDefaultSize returns the spec's size in EXACTLY and AT_MOST
            // modes, so the box is the most room the parent allows.
            int viewWidth = getDefaultSize(width, widthMeasureSpec);
            //noinspection SuspiciousNameCombination
            int viewHeight = getDefaultSize(height, heightMeasureSpec);

            //当确定一方为matchParent的时候，另外一方就需要想办法动态的区计算宽高
            float previewRatio = previewWidth * 1.0F / previewHeight;
            // Example: preview 720x1280 gives previewRatio 0.5625, and a 1080x1600 box gives
            // viewRatio 0.675. Since previewRatio < viewRatio, width becomes 1600 * 0.5625 = 900,
            // so the result is 900x1600.
            float viewRatio = viewWidth * 1.0F / viewHeight;

            // 用 预览的宽 / 高 与控件的比较，判断两者的宽高是否需要用对方去计算
            if (previewRatio > viewRatio) {
                // 让宽度为测量得到的宽度，高度根据比例动态计算
                viewHeight = (int) (viewWidth / previewRatio);
            } else {
                // 让高度为测量得到的高度，宽度根据比例去计算
                viewWidth = (int) (viewHeight * previewRatio);
            }
            // In the other branch, a landscape preview of 1280x720 (ratio about 1.778) in a
            // 1080x1920 box keeps the width and gets a height of 1080 / 1.778, which is 607, so
            // the result is 1080x607.
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.log("初始化相机");
        // The preview needs a surface to draw on, so the camera opens only once the surface
        // exists.
        openCamera();
    }

    private void openCamera() {
        // Releasing first lets switchCamera reopen without the previous camera still holding the
        // device.
        releaseCamera();

        // Camera ids are not facing constants: open the camera of the wanted facing, else the first one.
        int cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                // If no camera has the wanted facing, cameraId stays 0.
                cameraId = i;
                break;
            }
        }
        camera = Camera.open(cameraId);

        if (camera != null) {

            try {
                // A failure here is only logged, and setup still goes on to start the preview.
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 获取相机参数，盘查一下
            cameraParameters = camera.getParameters();

            // 选一个合适的预览像素
            Camera.Size previewSize = choosePreviewSize(cameraParameters.getSupportedPreviewSizes());

            // 给相机设置预览像素和录制像素
            cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
            // Picture size equals preview size where the camera supports it; startRecording records at the preview size.
            if (cameraParameters.getSupportedPictureSizes().contains(previewSize))
                cameraParameters.setPictureSize(previewSize.width, previewSize.height);

            // In portrait, both the on-screen preview and the rotation written for pictures turn
            // by 90 degrees; landscape uses 0.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // 相机竖屏缓存图片旋转90度
                cameraParameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                cameraParameters.setRotation(90);
            } else {
                cameraParameters.set("orientation", "");
                camera.setDisplayOrientation(0);
                cameraParameters.setRotation(0);
            }

            // 支持连续对焦
            List<String> focusModes = cameraParameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                // Any autofocus run still going is cancelled so that continuous video focus takes
                // over.
                camera.cancelAutoFocus();
            }

            // All changed parameters take effect in one call, before the preview starts at the new
            // size.
            camera.setParameters(cameraParameters);

            camera.startPreview();
        }

    }

    /**
     * 这里只取支持列表中的第一个preview尺寸，并据此记录预览宽高
     * */
    private Camera.Size choosePreviewSize(List<Camera.Size> previewSizes) {

        // 简单处理，只拿第一个
        Camera.Size size = previewSizes.get(0);

        // In portrait the sensor's width and height are swapped for layout, so a 1920x1080 size
        // gives previewWidth 1080 and previewHeight 1920.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            previewWidth = size.height;
            previewHeight = size.width;
        } else {
            previewWidth = size.width;
            previewHeight = size.height;
        }

        // requestLayout makes onMeasure run again with the new ratio.
        invalidate();
        requestLayout();

        return size;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // a recording needs the camera: it ends before the camera is released
        stopRecording();
        releaseCamera();
    }

    /**
     * Setting the field to null lets repeated calls do nothing, and makes switchCamera and
     * takePicture treat the camera as closed.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Does nothing before a camera has been opened; otherwise it flips the facing and reopens, and
     * openCamera releases the current camera first.
     */
    public void switchCamera() {
        if (camera == null) {
            return;
        }
        if (cameraFacing == FACING_BACK) {
            cameraFacing = FACING_FRONT;
        } else {
            cameraFacing = FACING_BACK;
        }

        openCamera();
    }

    /**
     * Takes a picture with the open camera; its JPEG bytes reach the callback. Does nothing when no
     * camera is open.
     */
    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    /**
     * A second call is ignored until stopRecording. Needs the camera and cameraParameters set by
     * openCamera. Returns whether the recording started.
     */
    public boolean startRecording(String videoPath) {
        if (recording) {
            return false;
        }

        recording = true;

        // 重置状态
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();

        // The camera must be unlocked before MediaRecorder can use it; the failure path locks it
        // again.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // 这两项需要放在setOutputFormat之前
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // 设置输出视频文件的格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // 这两项需要放在setOutputFormat之后
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // 录制像素，与预览像素相同
        Camera.Size videoSize = cameraParameters.getPreviewSize();
        // The video size comes from the preview size that openCamera set, so the recording matches
        // the preview.
        mediaRecorder.setVideoSize(videoSize.width, videoSize.height);

        // In portrait the front camera's file is tagged 270 degrees and the back camera's 90,
        // because the two sensors face opposite ways; landscape gets 0.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 竖屏的话图像是要旋转90度
            if (cameraFacing == FACING_FRONT) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }
        } else {
            mediaRecorder.setOrientationHint(0);
        }

        // 1 * 1024 * 1024 * 2 is 2,097,152 bits per second.
        mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024 * 2);

        mediaRecorder.setVideoFrameRate(15);
        mediaRecorder.setOutputFile(videoPath);

        try {
            // 准备、开始
            mediaRecorder.prepare();

            mediaRecorder.start();

        } catch (IOException e) {
            e.printStackTrace();
            // nothing records: the recorder goes and the camera comes back to the preview
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            recording = false;
        }
        // True once prepare and start succeed; false after the catch block resets state.
        return recording;

    }

    public void stopRecording() {
        // The flag clears even when no recorder exists, so a call without a recording only resets
        // it.
        recording = false;
        if (mediaRecorder != null) {
            // 停止,释放、置空
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data came: there is no valid recording, the recorder is released all the same
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

}
