package com.elviro.annetconsultation.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

public class ViewUtils {

    /** Shows the value's text; null shows nothing. A null view is ignored. */
    public static void setText(TextView view, Object value) {
        if (view != null) {
            view.setText(value == null ? "" : String.valueOf(value));
        }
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
}
