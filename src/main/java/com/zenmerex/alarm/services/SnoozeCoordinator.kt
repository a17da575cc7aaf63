package com.zenmerex.alarm.services

import android.content.Context
import android.util.Log
import com.zenmerex.alarm.alarm.AlarmPlugin
import com.zenmerex.alarm.alarm.AlarmService
import com.zenmerex.alarm.models.AlarmEventCause
import com.zenmerex.alarm.models.AlarmEventVerb
import com.zenmerex.alarm.models.HostAlarmEvent
import java.util.Date

/**
 * Handles a snooze request coming from a notification action: reschedules the stored alarm one
 * snooze period ahead, records the matching `moved` alarm event and silences the ringing instance.
 */
internal object SnoozeCoordinator {
    private const val TAG = "SnoozeCoordinator"

    /**
     * Reschedules [alarmId] a snooze period ahead, saves the matching `moved` alarm event,
     * and silences the ringing instance.
     *
     * @return whether the snooze completed. `false` when the alarm is missing, snooze is not
     *         configured for it, or rescheduling fails.
     */
    fun snooze(context: Context, alarmId: Int): Boolean {
        // Id 0 is refused before any storage read.
        if (alarmId == 0) return false

        val storage = AlarmStorage(context)
        // Capture the stored alarm before rescheduling so a failed schedule can restore it.
        val currentAlarm = storage.getSavedAlarms().firstOrNull { it.id == alarmId } ?: run {
            Log.w(TAG, "Cannot snooze $alarmId: no stored alarm with that id.")
            return false
        }
        val snoozeDurationMillis = currentAlarm.androidSnoozeDurationMillis
        // All three are required; a missing duration or snooze button refuses the snooze.
        if (!currentAlarm.canSnooze || snoozeDurationMillis == null ||
            currentAlarm.notificationSettings.androidSnoozeButton == null
        ) {
            Log.w(TAG, "Cannot snooze $alarmId: snooze is not configured for it.")
            return false
        }

        val now = System.currentTimeMillis()
        // Snooze target time, e.g. a 300000 ms snooze at now = 1000000 gives snoozedAt = 1300000.
        val snoozedAt = snoozeDurationMillis + now
        val updatedAlarm = currentAlarm.copy(dateTime = Date(snoozedAt))
        val event =
            HostAlarmEvent(
                alarmId,
                verb = AlarmEventVerb.MOVED,
                cause = AlarmEventCause.SNOOZE,
                eventAtEpochMs = snoozedAt,
                attemptedAtEpochMs = now,
            )
        // Saved before scheduling, so a failed schedule must clear this event again below.
        storage.saveAlarmEvent(event)
        if (!AlarmScheduler.schedule(context, updatedAlarm, true)) {
            Log.e(TAG, "Failed to reschedule $alarmId; leaving it ringing.")
            // Restore the original alarm and drop the provisional event.
            storage.saveAlarm(currentAlarm)
            storage.clearAlarmEvent(alarmId)
            return false
        }
        // Silence the ringing service if it is running; otherwise just remove the notification.
        AlarmService.instance?.silenceForSnooze(alarmId)
            ?: NotificationHandler(context).cancelNotification(alarmId)
        // Report the event to Dart and acknowledge it only once delivery succeeded.
        val api = AlarmPlugin.alarmTriggerApi ?: return true
        // With no Dart API attached, the stored event stays unacknowledged.
        api.alarmEvent(event.toWire()) { result ->
            if (result.isSuccess) {
                // Acknowledged with the attempt time, the same value as attemptedAtEpochMs.
                storage.acknowledgeAlarmEvent(alarmId, now)
            }
        }
        // Returns before delivery finishes; a failed delivery leaves the event unacknowledged, but
        // the snooze still counts as done.
        return true
    }
}
