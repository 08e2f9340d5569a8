/*
 * Lays out the first four video views of an AVRootView as a 2x2 grid of equal cells when its
 * sub-views are created.
 */
package com.elviro.annetconsultation.tencent.mixstream;

import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

/**
 * 网格显示监听
 *
 */

public class GridVideoLayoutListener implements AVRootView.onSubViewCreatedListener {

    private AVRootView rootView;

    public GridVideoLayoutListener(AVRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onSubViewCreated() {
        // 最多四个视频画面
        int width = rootView.getWidth() / 2;
        int height = rootView.getHeight() / 2;
        for (int i = 0; i < 4; ++i) {
            // Each cell is half the root in each direction, with a 5-pixel inset on every side;
            // for a 1080x1920 root, view 3 sits at x 545, y 965 and is 530x950.
            int x = 5 + (i % 2) * width;
            int y = 5 + (i / 2) * height;
            AVVideoView videoView = rootView.getViewByIndex(i);
            videoView.setPosLeft(x);
            videoView.setPosTop(y);
            videoView.setPosWidth(width - 10);
            videoView.setPosHeight(height - 10);
            videoView.autoLayout();
        }
    }
}
