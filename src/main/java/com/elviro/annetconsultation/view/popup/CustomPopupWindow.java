package com.elviro.annetconsultation.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** A popup built from a view; while it shows, the screen behind it is dimmed to the given alpha. */
public class CustomPopupWindow extends PopupWindow {
    private final Context context;
    private float backgroundAlpha = 1f;

    private CustomPopupWindow(Context context, View view, int width, int height) {
        super(view, width, height, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(() -> dim(1f));
    }

    private void dim(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        dim(backgroundAlpha);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        dim(backgroundAlpha);
        super.showAtLocation(parent, gravity, x, y);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = -2;
        private int height = -2;
        private int animationStyle = -1;
        private float alpha = 1f;
        private boolean outsideTouchable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopupWindow create() {
            CustomPopupWindow popup = new CustomPopupWindow(context, view, width, height);
            popup.backgroundAlpha = alpha;
            popup.setOutsideTouchable(outsideTouchable);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            return popup;
        }
    }
}
