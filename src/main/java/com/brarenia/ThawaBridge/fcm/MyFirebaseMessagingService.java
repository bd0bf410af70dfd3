/*
 * Turns each incoming cloud message into a system notification. onMessageReceived makes sure the
 * "fcm" channel exists, reads the title and body from the message's data map, and builds a
 * notification that opens the splash screen when tapped and then dismisses itself. It posts that
 * notification under notificationId. Posts with the same id replace one another, so while that
 * value stays the same a new message overwrites the previous notification instead of stacking.
 */
package com.brarenia.ThawaBridge.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Id passed to notify; posting again with an id already on screen replaces that notification
     * instead of adding another.
     */
    public static int notificationId = 1;

    /**
     * Creates the "fcm" notification channel on API 26 (Oreo) and newer.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26 and up.
            CharSequence name = "Personal MyMooChat Notification";
            String description = "Include description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            final String channelId = "fcm";
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Creating a channel whose id already exists does not add a second one, which is why
            // this can run for every message.
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Shows a notification on the "fcm" channel built from the "title" and "body" data of the message;
     * tapping it opens the splash screen.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived:here");
        Log.d(TAG, "onMessageReceived:First"+remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // On API 26 and up a notification is shown only if its channel exists, so this must come
        // before notify.
        createNotificationChannel();

        // Both values come from the data payload; a missing key yields null, and the notification
        // then shows no title or text.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");

        // The channel id "fcm" must match the one registered in createNotificationChannel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm")
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(Notification.PRIORITY_DEFAULT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every message;
        // setAutoCancel removes the notification once it is tapped.
        mBuilder
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notificationId, mBuilder.build());

        // The notification payload is only logged; the displayed text comes from the data map
        // above.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
}
