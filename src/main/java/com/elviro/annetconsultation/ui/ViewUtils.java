package com.elviro.annetconsultation.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /** Shows the value's text; null shows nothing. A null view is ignored. */
    public static void setText(TextView view, Object value) {
        if (view != null) {
            view.setText(value == null ? "" : String.valueOf(value));
        }
    }

    public static void setTextColor(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /** Shows the placeholder, then the image at the URL once it is downloaded. */
    public static void loadImage(String url, ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        if (url != null && !url.isEmpty()) {
            HttpManager.getInstance().getImage(url, view::setImageBitmap, error -> LogUtil.error(ViewUtils.class, error));
        }
    }

    /**
     * Shows the placeholder, downloads the image and hands its drawable to the callback on the main
     * thread (the callback shows it); a failure leaves the placeholder.
     */
    public static void loadImage(final String url, final ImageView view, int placeholder, final ResultCallback callback) {
        view.setImageResource(placeholder);
        if (url == null || url.isEmpty()) {
            callback.onFailure("no image");
            return;
        }
        HttpManager.getInstance().getImage(url,
                bitmap -> callback.onSuccess(new BitmapDrawable(view.getResources(), bitmap)),
                error -> callback.onFailure(String.valueOf(error)));
    }

    /** The factor that fits an image of the first size into the second, keeping its shape; 1 when a size is empty. */
    public static float calculateScale(float imageWidth, float imageHeight, float viewWidth, float viewHeight) {
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return 1;
        }
        return Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
    }

    /** Copies of the points of a list (DrawPoints), so that they can be changed without touching the list. */
    public static List<DrawPoint> toDrawPoints(List<?> points) {
        List<DrawPoint> copies = new ArrayList<>();
        for (Object o : points) {
            if (o instanceof DrawPoint) {
                copies.add(new DrawPoint(((DrawPoint) o).getX(), ((DrawPoint) o).getY()));
            }
        }
        return copies;
    }

    /**
     * Shows a message notification; a group's notifications share its id as their tag, so a newer
     * one replaces the older.
     */
    public static void showNotification(Context context, String groupId, String title, String content, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(groupId, id, builder.build());
    }

    /** Shows every item of the adapter as a row of the layout. */
    public static void fillLayout(LinearLayout layout, Adapter adapter) {
        layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            layout.addView(adapter.getView(i, null, layout));
        }
    }
}
