/*
 * Creates a notification channel when constructed and builds notifications on that channel. The
 * constructor's isLowLevel flag picks the channel importance. buildNotification returns a builder
 * with a title, text and the launcher icon for callers to finish.
 */
package app.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.talvatia.courier.R;

/**
 * NotificationChannel needs API 26; the annotation suppresses lint's API-level check for the calls
 * below.
 */
@SuppressLint("NewApi")
public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_ID = "com.talvatia.courier";
    public static final String CHANNEL_NAME = "ANDROID CHANNEL";

    public NotificationManager notificationManager;

    public NotificationHelper(Context base, boolean isLowLevel) {
        super(base);

        createChannel(isLowLevel);
    }

    private NotificationManager getNotificationManager() {
        // Fetched once on first use and cached in the field.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    public void createChannel(boolean isLowLevel) {

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                isLowLevel ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);


        notificationChannel.enableLights(true);

        notificationChannel.enableVibration(true);

        notificationChannel.setLightColor(Color.GREEN);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Calling this again with the same CHANNEL_ID does not create a second channel; Android
        // updates the existing one and may keep its earlier importance.
        getNotificationManager().createNotificationChannel(notificationChannel);

    }

    public NotificationCompat.Builder buildNotification(String title, String body) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),
                CHANNEL_ID);

        // setAutoCancel removes the notification when it is tapped; callers still call build() on
        // the returned builder.
        builder.setContentTitle(title).setContentText(body).setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true);
        return builder;
    }
}
