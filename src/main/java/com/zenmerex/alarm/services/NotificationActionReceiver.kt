package com.zenmerex.alarm.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives the Snooze action of a ringing alarm's notification. */
class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        SnoozeCoordinator.snooze(context, intent.getIntExtra(AlarmScheduler.EXTRA_ALARM_ID, 0))
    }
}
