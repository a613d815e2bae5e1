/*
 * Firebase push handler that turns data-only messages into localized notifications, sends
 * refreshed FCM tokens to the server, and keeps a launcher badge count in stored preferences.
 * Incoming data flows from onMessageReceived through createNotification, which reads the "type"
 * field and either calls the last-seen API or passes a target kind to setNotification.
 * setNotification builds the notification, picks the activity a tap opens, posts it under a
 * time-based id, and then raises the badge through setBadge.
 */
package com.sy.forsa.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sy.forsa.R;
import com.sy.forsa.activities.LoadingActivity;
import com.sy.forsa.activities.PreNotificationActivity;
import com.sy.forsa.repositories.UtilRepository;
import com.sy.forsa.utils.CustomerUtils;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A separate channel from the download notifications' "channel_id", so users can silence push
     * messages independently.
     */
    private static final String CHANNEL_ID = "new_channel_Id";
    /**
     * Reassigned on every posted notification; nothing else in this class reads it.
     */
    NotificationManager manager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("TSTS", "From: " + remoteMessage.getFrom());

        // Only data payloads produce a notification
        if (remoteMessage.getData().size() > 0) {
            createNotification(remoteMessage.getData());
        }

        remoteMessage.getNotification();

    }

    @Override
    public void onNewToken(String token) {
        Log.d("TSTS", "Refreshed token");
        // The refreshed token is sent only when a value is stored under "token"; otherwise this
        // method neither sends nor saves it.
        String tk = CustomerUtils.getInstance(getApplicationContext()).getString("token");
        if (tk != null) sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        UtilRepository.getInstance(getApplication()).updateFCMTokenApi(getApplicationContext(), token);
    }


    private void createNotification(Map<String, String> messageBody) {
        // The channel is registered before branching, even for type "4", which posts nothing.
        createNotificationChannel();

        // A missing or empty "type" posts nothing and leaves the badge unchanged; any non-empty
        // type other than "4", "6" or "7" falls to kind 1, e.g. "5" gives kind 1.
        if (!TextUtils.isEmpty(messageBody.get("type"))) {
            switch (messageBody.get("type")) {
                case "4":
                    //check last seen
                    checkLastSeen();
                    break;
                case "6":
                    setNotification(messageBody, 2);
                    break;
                case "7":
                    setNotification(messageBody, 3);
                    break;
                default:
                    setNotification(messageBody, 1);
                    break;
            }
        }
    }

    private void setNotification(Map<String, String> messageBody, int type) {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_ic)
                        .setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // A stored "ar" in any letter case selects the "title" and "body" fields; any other value
        // selects "titleEn" and "bodyEn".
        if (CustomerUtils.getInstance(getApplicationContext()).getString("language_app").equalsIgnoreCase("ar")) {
            notificationBuilder.setContentTitle(messageBody.get("title"));
            notificationBuilder.setContentText(messageBody.get("body"));
        } else {
            notificationBuilder.setContentTitle(messageBody.get("titleEn"));
            notificationBuilder.setContentText(messageBody.get("bodyEn"));
        }

        // Truncating milliseconds to int wraps: for example 1,700,000,000,000 becomes
        // -807,049,216. Distinct milliseconds give separate ids, so notifications stack; two
        // messages in the same millisecond would share an id, and the second would replace the
        // first.
        int notificationId = (int) System.currentTimeMillis();
        switch (type) {
            case 1:
                PendingIntent pendingIntent1;
                // With a "forsaId" the tap opens PreNotificationActivity carrying that id and
                // activity code 1; without one, it falls back to LoadingActivity.
                if (!TextUtils.isEmpty(messageBody.get("forsaId"))) {
                    Intent intent = new Intent(getApplicationContext(), PreNotificationActivity.class);
                    intent.putExtra("notification", messageBody.get("forsaId"));
                    intent.putExtra("activity", 1);
                    // CLEAR_TASK together with NEW_TASK wipes the app's current back stack, so the
                    // tapped screen becomes the only one in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Every PendingIntent here uses the notification id as its request code with
                    // FLAG_CANCEL_CURRENT, so a later notification targeting the same activity
                    // does not cancel this one's PendingIntent.
                    pendingIntent1 = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    pendingIntent1 = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                notificationBuilder.setContentIntent(pendingIntent1);
                break;
            case 2:
                // Kind 2 always targets PreNotificationActivity with the literal "notification" as
                // its extra and activity code 2, with no forsaId check.
                Intent intent = new Intent(getApplicationContext(), PreNotificationActivity.class);
                intent.putExtra("notification", "notification");
                intent.putExtra("activity", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
                break;
            case 3:
                PendingIntent pendingIntent2;
                // Same routing as kind 1, but it passes activity code 3 so the target screen can
                // tell the two apart.
                if (!TextUtils.isEmpty(messageBody.get("forsaId"))) {
                    Intent intent2 = new Intent(getApplicationContext(), PreNotificationActivity.class);
                    intent2.putExtra("notification", messageBody.get("forsaId"));
                    intent2.putExtra("activity", 3);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    pendingIntent2 = PendingIntent.getActivity(getApplicationContext(), notificationId, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    Intent intent2 = new Intent(getApplicationContext(), LoadingActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    pendingIntent2 = PendingIntent.getActivity(getApplicationContext(), notificationId, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                notificationBuilder.setContentIntent(pendingIntent2);
                break;
        }

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification is posted before the extra sound and badge steps, so a failure in those
        // steps does not hide it.
        manager.notify(notificationId, notificationBuilder.build());

        // Only manufacturers whose name contains "Xiaomi" (case-sensitive) get a manual ringtone
        // in addition to the builder's DEFAULT_SOUND.
        if (Build.MANUFACTURER.contains("Xiaomi"))
            setNotificationSound();

        // build() is called a second time, giving setBadge its own Notification instance for
        // ShortcutBadger.
        setBadge(notificationBuilder.build());
    }

    private void setNotificationSound() {
        // Any failure, including a null Ringtone, is caught and only logged, so a missing sound
        // never stops the badge update.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBadge(Notification notification) {
        // Counter example: a stored 2 becomes a badge of 3, and 3 is saved back so the next
        // message shows 4.
        int count = CustomerUtils.getInstance(getApplicationContext()).getInt("matched_number") + 1;
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            // On Xiaomi, ShortcutBadger attaches the count to the notification itself; other
            // launchers get the count directly.
            ShortcutBadger.applyNotification(getApplicationContext(), notification, count);
        } else {
            ShortcutBadger.applyCount(getApplicationContext(), count);
        }
        CustomerUtils.getInstance(getApplicationContext()).addInt("matched_number", count);
    }

    private void createNotificationChannel() {
        // Re-creating an existing channel is allowed by the system, so calling this before every
        // message is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void checkLastSeen() {
        // The repository performs the request with the application context; no notification or
        // badge change follows.
        UtilRepository.getInstance(getApplication()).checkLastSeenApi(getApplicationContext());
    }

}
