package com.zenmerex.alarm.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zenmerex.alarm.alarm.AlarmService
import com.zenmerex.alarm.models.AlarmSettings

/** Sets an alarm's exact alarm-clock alarm, which starts [AlarmService] to ring it. */
object AlarmScheduler {
    const val EXTRA_ALARM_ID = "com.zenmerex.alarm.ALARM_ID"

    /** @return false when the system does not let the app set exact alarms. */
    fun schedule(context: Context, alarm: AlarmSettings, save: Boolean): Boolean {
        if (save) AlarmStorage(context).saveAlarm(alarm)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) return false
        val intent = Intent(context, AlarmService::class.java).putExtra(EXTRA_ALARM_ID, alarm.id)
        val ring = PendingIntent.getForegroundService(
            context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        return try {
            alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(alarm.dateTime.time, null), ring)
            true
        } catch (e: SecurityException) {
            false
        }
    }
}
