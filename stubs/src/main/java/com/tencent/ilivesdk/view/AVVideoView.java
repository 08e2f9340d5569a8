// Stand-in for the live-video SDK's video window: a plain View that draws no video, placed by its
// position fields and showing the member bound to it.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AVVideoView extends View {
    private String identifier;
    private int videoType;
    private int posLeft;
    private int posTop;
    private int posWidth;
    private int posHeight;
    private boolean dragable = true;

    public AVVideoView(Context context) {
        super(context);
    }

    public String getIdentifier() {
        return identifier;
    }

    void bind(String identifier, int videoType) {
        this.identifier = identifier;
        this.videoType = videoType;
    }

    int getVideoType() {
        return videoType;
    }

    public void setPosLeft(int left) {
        posLeft = left;
    }

    public void setPosTop(int top) {
        posTop = top;
    }

    public void setPosWidth(int width) {
        posWidth = width;
    }

    public void setPosHeight(int height) {
        posHeight = height;
    }

    /** Applies the position fields as this window's place in its root view. */
    public void autoLayout() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(Math.max(0, posWidth), Math.max(0, posHeight));
        params.leftMargin = posLeft;
        params.topMargin = posTop;
        setLayoutParams(params);
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }
}
