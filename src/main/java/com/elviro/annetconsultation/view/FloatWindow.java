/*
 * Holds one view as an overlay window. setView and setOnClickListener work in either order,
 * because each applies the stored listener to whatever view is present. show and hide add and
 * remove the view, and the showing flag keeps either from running twice.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elviro.annetconsultation.xml.LogUtil;

/**
 * 悬浮窗: a small window shown above other apps, holding the view given to it.
 */
public class FloatWindow {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private View view;
    private View.OnClickListener clickListener;
    private boolean showing;

    public FloatWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The overlay type depends on the API level (application overlay from 26 on). The window
        // is not focusable, so keys go to the app beneath, and it is anchored to the top end
        // corner.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
    }

    public void setView(View view) {
        this.view = view;
        // Applies any listener set earlier; view must not be null here.
        view.setOnClickListener(clickListener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (view != null) view.setOnClickListener(listener);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing || view == null) return;
        try {
            // BadTokenException is thrown when the overlay can't be added; showing then stays
            // false, so a later show tries again.
            windowManager.addView(view, params);
            showing = true;
        } catch (WindowManager.BadTokenException e) {
            // 没有悬浮窗权限
            LogUtil.warn("悬浮窗显示失败：" + e.getMessage());
        }
    }

    public void hide() {
        if (!showing) return;
        windowManager.removeView(view);
        showing = false;
    }
}
