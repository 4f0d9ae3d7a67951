/*
 * Handles incoming push data messages by parsing the first data value as JSON that carries a uuid,
 * a first and last name and a color code from 0 to 3. It then stores a telecardiology result
 * through RealmManager and posts a notification whose large icon and text depend on the color.
 * Tapping the notification opens SplashActivity, and messages whose payload is absent or fails to
 * parse produce nothing.
 */
package com.obvarex.dheart.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Splash.SplashActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final int NOTIFICATION_REQUEST_CODE = 78925;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("Firebase FCM", "onMessageReceived " + remoteMessage.getData());

        // -1 marks "nothing parsed": color is read last from the JSON, so any failure leaves it at
        // -1 and the switch returns early, which means uuid and username are set whenever color is
        // not -1.
        int color = -1;
        String uuid = null;
        int notificationDrawable = 0;
        int messageResource = -1;
        String username = null;

        if(remoteMessage.getData() != null && remoteMessage.getData().values().toArray().length > 0) {
            try {
                // Only the first value of the data map is read, whatever its key.
                String messageContent = (String) remoteMessage.getData().values().toArray()[0];
                JsonObject jsonContent = new Gson().fromJson(messageContent, JsonObject.class);
                uuid = jsonContent.get("uuid").getAsString();
                username = jsonContent.get("firstName").getAsString() + " " + jsonContent.get("lastName").getAsString();
                color = jsonContent.get("color").getAsInt();
            } catch (Exception ignored) { }
        }

        switch(color) {
            case -1:
                // Missing or unreadable payload
                return;
            case 0:
                notificationDrawable = R.drawable.notification_green;
                messageResource = R.string.tele_message_green;
                break;
            case 1:
                notificationDrawable = R.drawable.notification_yellow;
                messageResource = R.string.tele_message_yellow;
                break;
            case 2:
                notificationDrawable = R.drawable.notification_orange;
                messageResource = R.string.tele_message_orange;
                break;
            case 3:
                notificationDrawable = R.drawable.notification_red;
                messageResource = R.string.tele_message_red;
                break;
            default:
                break;
        }

        // The result is stored before the notification is built, so it is saved even when no
        // NotificationManager is available.
        RealmManager.createTelecardiologyResult(uuid, color, null);

        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a SplashActivity already at the top of the
        // task instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With a fixed request code and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, which is updated rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_dheart_logo_without_name)
                .setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), notificationDrawable))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                .setContentTitle(username)
                .setContentText(getString(messageResource))
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setVibrate(new long[] {1, 333, 333, 333, 333, 333})
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            // The ID is the time of day as digits: 14:03:25.123 gives "140325123" and then
            // 140325123, and the largest value, 235959999, fits in an int. Successive messages
            // therefore stack instead of replacing each other, unless two arrive in the same
            // millisecond.
            SimpleDateFormat sdf = new SimpleDateFormat ("HHmmssSSS", Locale.US);

            mNotificationManager.notify(
                    Integer.parseInt(sdf.format(new Date())),
                    notification);

            // The broadcast is sent only when a notification was actually posted, so listeners can
            // refresh.
            Intent localBroadcast = new Intent("com.obvarex.dheart.NOTIFICATION_RECEIVED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localBroadcast);
        }
    }
}
