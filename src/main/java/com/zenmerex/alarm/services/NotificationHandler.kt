/*
 * Builds the ongoing foreground notification of a ringing alarm on a high-importance alarm
 * channel, and cancels it by the alarm's id. A Snooze action is added only when the alarm can
 * snooze and has a button label. Tapping the action broadcasts the alarm id to
 * NotificationActionReceiver.
 */
package com.zenmerex.alarm.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import com.zenmerex.alarm.models.AlarmSettings

/** The ringing alarm's notification, with its Snooze action. */
class NotificationHandler(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun buildNotification(alarm: AlarmSettings): Notification {
        // Creating a channel that already exists does not add a second one, so this can run on
        // every build.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Alarms", NotificationManager.IMPORTANCE_HIGH))
        val settings = alarm.notificationSettings
        val builder = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(settings.title)
            .setContentText(settings.body)
            .setCategory(Notification.CATEGORY_ALARM)
            .setOngoing(true)
        val snoozeLabel = settings.androidSnoozeButton
        if (alarm.canSnooze && snoozeLabel != null) {
            val intent = Intent(context, NotificationActionReceiver::class.java)
                .putExtra(AlarmScheduler.EXTRA_ALARM_ID, alarm.id)
            // The alarm id is the request code, so each alarm has its own broadcast, and
            // FLAG_UPDATE_CURRENT refreshes its extra when the notification is rebuilt.
            val snooze = PendingIntent.getBroadcast(
                context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            builder.addAction(Notification.Action.Builder(null as Icon?, snoozeLabel, snooze).build())
        }
        return builder.build()
    }

    fun cancelNotification(alarmId: Int) {
        manager.cancel(alarmId)
    }

    private companion object {
        const val CHANNEL_ID = "zenmerex_alarm_ringing"
    }
}
