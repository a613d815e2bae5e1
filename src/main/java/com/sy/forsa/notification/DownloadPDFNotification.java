/*
 * Drives a single system notification through three states for a file download: indeterminate
 * progress, finished (tap opens the file), and failed. All three post under the same fixed id,
 * 112, so each call replaces whatever download notification is showing. getInstance builds a fresh
 * object each time, and the system manager holds the shown state. The channel is created only in
 * the progress step, so that call has to come first on Android O and later.
 */
package com.sy.forsa.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sy.forsa.R;
import com.sy.forsa.utils.Utils;

import java.io.File;

public class DownloadPDFNotification {

    /**
     * This channel id differs from the "new_channel_Id" used for push messages, so the app
     * registers two separate channels.
     */
    private static final String CHANNEL_ID = "channel_id";
    private NotificationCompat.Builder notificationProgress;
    private Context context;
    private NotificationManager notificationManager;


    private DownloadPDFNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Not a singleton: each call returns a new object, which is workable only because every state
     * reuses notification id 112 on the shared system manager.
     */
    public static DownloadPDFNotification getInstance(Context context) {
        return new DownloadPDFNotification(context);
    }

    public void displayProgressBarNotification() {
        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel is registered before the first post.
        createNotificationChannel();

        notificationProgress = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_ic)
                .setContentTitle(context.getString(R.string.download))
                .setContentText(context.getString(R.string.downloadInProgress))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true);
        notificationManager.notify(112, notificationProgress.build());
    }


    public void finishProgressNotification(File file) {
        // Progress of (0, 0, false) removes the bar; clearing ongoing and enabling auto-cancel let
        // the user dismiss it, or tap it and have it close.
        notificationProgress = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_ic)
                .setContentTitle(context.getString(R.string.downloaded))
                .setContentText(context.getString(R.string.downloadFinished))
                .setProgress(0, 0, false)
                .setOngoing(false).setAutoCancel(true);
        Intent intent = Utils.getInstance(context).openFile(file);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // only the most recent finished download opens on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notificationProgress.setContentIntent(pendingIntent);
        notificationManager.notify(112, notificationProgress.build());
    }

    public void failedProgressNotification() {
        // The failed state has no content intent, so tapping only dismisses the notification.
        notificationProgress = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_ic)
                .setContentTitle(context.getString(R.string.downloadFailed))
                .setProgress(0, 0, false)
                .setOngoing(false).setAutoCancel(true);
        notificationManager.notify(112, notificationProgress.build());
    }


    /**
     * Takes effect only on Android O and later; the builder's channel id is not used on earlier
     * versions.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
