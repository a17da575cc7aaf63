/*
 * Posts one ongoing notification under a fixed id that opens MainActivity when tapped. The title,
 * body and a visible flag are saved to preferences first, so the same status can be shown again
 * later. A repeated call replaces both the saved status and the notification.
 */
package notifications;

import alarm.bridge.ResourceIds;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obtafen.obtafen.MainActivity;

/** Shows the active alarm's status notification and saves the status the boot receiver restores. */
public abstract class AlarmNotifier {
    public static final int NOTIFICATION_ID = 574153;
    private static final String CHANNEL_ID = "obtafen_active_alarm";

    public static void showActiveAlarm(Context context, String title, String body) {
        // Both the preferences and the notification go through the application context rather than
        // the caller's, so the caller's own lifetime does not matter here.
        Context app = context.getApplicationContext();
        app.getSharedPreferences("obtafen_alarm_status", Context.MODE_PRIVATE).edit()
                .putBoolean("visible", true).putString("title", title).putString("body", body).apply();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Active alarm", NotificationManager.IMPORTANCE_HIGH));
        // Request code 0 with a plain intent gives every call the same tap target.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new Notification.Builder(app, CHANNEL_ID)
                .setSmallIcon(ResourceIds.ic_obtafen_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(open)
                .setOngoing(true)
                .build());
    }
}
