/*
 * Lays out two video views of an AVRootView as a full-size main picture with a small picture over
 * its top-left corner, and lets a tap on either one swap them.
 */
package com.elviro.annetconsultation.tencent.mixstream;

import android.view.MotionEvent;

import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

/**
 * 主视频显示监听，大小画面可交换
 *
 */

public class MainVideoSwapListener implements AVRootView.onSubViewCreatedListener {
    private  AVRootView rootView;

    public MainVideoSwapListener(AVRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onSubViewCreated() {

        int width = rootView.getWidth();
        int height = rootView.getHeight();
        // 第一个视频画面充满全屏
        AVVideoView videoview = rootView.getViewByIndex(0);
        videoview.setPosLeft(0);
        videoview.setPosTop(0);
        videoview.setPosWidth(width);
        videoview.setPosHeight(height);
        videoview.autoLayout();

        // 第二个视频画面以1/9大小显示在左上角，点击可交换大小画面
        videoview = rootView.getViewByIndex(1);
        videoview.setPosLeft(0);
        videoview.setPosTop(0);
        // For example, a 1080x1920 root gives a 360x640 window at 0,0.
        videoview.setPosWidth( width / 3);
        videoview.setPosHeight( height / 3);
        videoview.autoLayout();
        for (int i = 0; i < 2; ++i) {
            videoview = rootView.getViewByIndex(i);
            videoview.setDragable(false);   // 防止拖动
            // The listener returns true for every event, so the views get no other touch handling.
            // Only ACTION_UP calls swapVideoView(0, 1).
            videoview.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rootView.swapVideoView(0, 1);
                }

                return true;    // 事件由控件自行处理
            });
        }
    }
}
