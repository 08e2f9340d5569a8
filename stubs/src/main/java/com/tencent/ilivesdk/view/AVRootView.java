// Stand-in for the live-video SDK's video surface: a plain FrameLayout holding a fixed group of
// video windows. Once the group exists and the view has a size, the sub-view listener is told.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AVRootView extends FrameLayout {
    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private static final int MAX_VIDEO_VIEWS = 4;

    private final List<AVVideoView> videoViews = new ArrayList<>();
    private onSubViewCreatedListener subCreatedListener;
    private boolean reRotationResize = true;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        removeAllViews();
        videoViews.clear();
    }

    /**
     * Adds four plain windows that draw nothing, whereas the live SDK's root view renders each
     * member's video picture in its windows.
     */
    public void initVideoGroup() {
        if (videoViews.isEmpty()) {
            for (int i = 0; i < MAX_VIDEO_VIEWS; i++) {
                AVVideoView view = new AVVideoView(getContext());
                videoViews.add(view);
                addView(view);
            }
        }
        notifySubViewsCreated();
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < videoViews.size() ? videoViews.get(index) : null;
    }

    public void bindIdAndView(int index, int videoType, String identifier) {
        AVVideoView view = getViewByIndex(index);
        if (view != null) view.bind(identifier, videoType);
    }

    /** Exchanges what two windows show; the windows keep their places. */
    public void swapVideoView(int first, int second) {
        AVVideoView a = getViewByIndex(first);
        AVVideoView b = getViewByIndex(second);
        if (a == null || b == null) return;
        String identifier = a.getIdentifier();
        int videoType = a.getVideoType();
        a.bind(b.getIdentifier(), b.getVideoType());
        b.bind(identifier, videoType);
    }

    public void setReRotationResize(boolean resize) {
        reRotationResize = resize;
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        subCreatedListener = listener;
        notifySubViewsCreated();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::notifySubViewsCreated);
    }

    private void notifySubViewsCreated() {
        if (subCreatedListener != null && !videoViews.isEmpty() && getWidth() > 0 && getHeight() > 0)
            subCreatedListener.onSubViewCreated();
    }
}
