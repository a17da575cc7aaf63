/*
 * Keeps alarms and their events in one private preferences file as JSON strings. An alarm is
 * stored under the alarm prefix plus its id, and an event under the event prefix plus its id.
 * Saving again with the same id replaces the entry. getSavedAlarms rebuilds alarm models, while
 * events are only written, removed or stamped in place.
 */
package com.zenmerex.alarm.services

import android.content.Context
import com.zenmerex.alarm.models.AlarmSettings
import com.zenmerex.alarm.models.HostAlarmEvent
import com.zenmerex.alarm.models.NotificationSettings
import org.json.JSONObject
import java.util.Date

/** Keeps alarms and their events as JSON in shared preferences, one of each per alarm id. */
class AlarmStorage(context: Context) {
    private val preferences = context.getSharedPreferences("zenmerex_alarm", Context.MODE_PRIVATE)

    /**
     * Filtering by prefix leaves event entries out. The cast expects each alarm value to be a
     * string, as saveAlarm writes it. The list comes in the map's order, not by ring time.
     */
    fun getSavedAlarms(): List<AlarmSettings> =
        preferences.all.filterKeys { it.startsWith(ALARM) }.values.map { alarmFrom(JSONObject(it as String)) }

    fun saveAlarm(alarm: AlarmSettings) {
        val notification = alarm.notificationSettings
        // A JSONObject drops a key whose value is null, so a missing snooze duration or button
        // label is stored as an absent key, which alarmFrom reads back as null.
        val json = JSONObject()
            .put("id", alarm.id)
            .put("dateTime", alarm.dateTime.time)
            .put("canSnooze", alarm.canSnooze)
            .put("androidSnoozeDurationMillis", alarm.androidSnoozeDurationMillis)
            .put(
                "notificationSettings",
                JSONObject()
                    .put("title", notification.title)
                    .put("body", notification.body)
                    .put("androidSnoozeButton", notification.androidSnoozeButton),
            )
        // apply updates the in-memory copy at once, so a getSavedAlarms call right after already
        // sees this alarm.
        preferences.edit().putString(ALARM + alarm.id, json.toString()).apply()
    }

    fun saveAlarmEvent(event: HostAlarmEvent) {
        preferences.edit().putString(EVENT + event.alarmId, JSONObject(event.toWire()).toString()).apply()
    }

    fun clearAlarmEvent(alarmId: Int) {
        preferences.edit().remove(EVENT + alarmId).apply()
    }

    /** Marks the stored event of [alarmId] as delivered to Dart at [atEpochMs]. */
    fun acknowledgeAlarmEvent(alarmId: Int, atEpochMs: Long) {
        val event = preferences.getString(EVENT + alarmId, null) ?: return
        // Every stored field is kept and only the acknowledgement time is added, so acknowledging
        // twice keeps the later time.
        val acknowledged = JSONObject(event).put("acknowledgedAtEpochMs", atEpochMs)
        preferences.edit().putString(EVENT + alarmId, acknowledged.toString()).apply()
    }

    private fun alarmFrom(json: JSONObject): AlarmSettings {
        val notification = json.getJSONObject("notificationSettings")
        return AlarmSettings(
            json.getInt("id"),
            Date(json.getLong("dateTime")),
            json.getBoolean("canSnooze"),
            if (json.has("androidSnoozeDurationMillis")) json.getLong("androidSnoozeDurationMillis") else null,
            NotificationSettings(
                notification.getString("title"),
                notification.getString("body"),
                if (notification.has("androidSnoozeButton")) notification.getString("androidSnoozeButton") else null,
            ),
        )
    }

    private companion object {
        const val ALARM = "alarm_"
        const val EVENT = "event_"
    }
}
