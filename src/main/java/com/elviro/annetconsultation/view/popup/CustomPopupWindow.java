/*
 * A popup set up from its Builder that fades the host activity's window while it shows. Each
 * overridden show method sets the window alpha to the builder's value, and the dismiss listener
 * set in the constructor restores it to 1.
 */
package com.elviro.annetconsultation.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A focusable popup built by {@link Builder}; while it shows, the screen behind it is faded to the
 * builder's background alpha.
 */
public class CustomPopupWindow extends PopupWindow {
    private final Context context;
    private final float backgroundAlpha;

    private CustomPopupWindow(Builder builder) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(builder.contentView, builder.width, builder.height, true);
        this.context = builder.context;
        this.backgroundAlpha = builder.backgroundAlpha;
        // Gives the popup a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(builder.outsideTouchable);
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        // A later setOnDismissListener call replaces this listener, and the screen alpha would
        // then no longer be restored on dismiss.
        setOnDismissListener(() -> setScreenAlpha(1f));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setScreenAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        setScreenAlpha(backgroundAlpha);
    }

    private void setScreenAlpha(float alpha) {
        // Only an Activity context has a window to fade; with any other context the popup shows
        // without dimming.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * 1 means no fading; 0.5 dims the screen behind to half.
         */
        private float backgroundAlpha = 1f;
        /**
         * 0 keeps the platform's default animation.
         */
        private int animationStyle;
        /**
         * True by default, so touches outside dismiss the popup.
         */
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
