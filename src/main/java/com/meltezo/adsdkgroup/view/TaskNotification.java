/*
 * Builds one low-priority notification whose content is a custom RemoteViews layout. Callers then
 * change its image, text and progress views and post or cancel it by id. The setters only change
 * the RemoteViews. Nothing reaches the status bar until show or showWithIntent posts the same
 * notification object again.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.meltezo.adsdkgroup.AdSdkManager;

public final class TaskNotification {

    private RemoteViews remoteViews;

    private Notification notification;

    private NotificationManager notificationManager;

    private Intent intent;

    public TaskNotification(int layoutId, Intent intent) {
        this.intent = intent;
        // The layout is loaded from the package named by the user property, so layoutId must be a
        // resource of that package.
        remoteViews = new RemoteViews(AdSdkManager.getInstance().getUserProperty().getVestPackge(), layoutId);
        notificationManager = (NotificationManager) AdSdkManager.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later, notifications posted to a missing channel are not shown, so the
        // download channel is created here if it does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("CHANNEL_ID_DOWNLOAD") == null) {
            notificationManager.createNotificationChannel(new NotificationChannel("CHANNEL_ID_DOWNLOAD", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AdSdkManager.getInstance().getContext(), "CHANNEL_ID_DOWNLOAD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MIN);
        }
        notification = builder.build();
        // The custom view is set directly on the built notification, replacing any content view
        // from the builder.
        notification.contentView = remoteViews;
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later PendingIntent for an equal intent
        // reuse the existing one and replace its extras.
        notification.contentIntent = PendingIntent.getActivity(AdSdkManager.getInstance().getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public TaskNotification setSmallIcon(int resId) {
        notification.icon = resId;
        return this;
    }

    public TaskNotification setImageResource(int viewId, int resId) {
        remoteViews.setImageViewResource(viewId, resId);
        return this;
    }

    public TaskNotification setTextViewText(int viewId, String text) {
        remoteViews.setTextViewText(viewId, text);
        return this;
    }

    public TaskNotification setProgressBar(int viewId, int max, int progress, boolean indeterminate) {
        remoteViews.setProgressBar(viewId, max, progress, indeterminate);
        return this;
    }

    public TaskNotification show(int id) {
        notificationManager.notify(id, notification);
        return this;
    }

    public TaskNotification showWithIntent(int id, Intent intent) {
        // Replaces the tap target set at construction for this post and every later one.
        notification.contentIntent = PendingIntent.getActivity(AdSdkManager.getInstance().getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(id, notification);
        return this;
    }

    /**
     * Only the posted notification is removed; the same object can be shown again afterwards.
     */
    public TaskNotification cancel(int id) {
        notificationManager.cancel(id);
        return this;
    }

}
