/*
 * Follows snoozing end to end: an alarm is scheduled and fired, and AlarmService rings it. The
 * notification's Snooze action then moves the alarm by its snooze duration, stores a MOVED/SNOOZE
 * event and sends it to Dart. Dart is played by a handler that records each call with its reply,
 * so a test can answer later. Other tests check when SnoozeCoordinator.snooze returns false.
 */
package com.zenmerex.alarm.services

import android.app.AlarmManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.obtafen.obtafen.MainActivity
import com.zenmerex.alarm.alarm.AlarmService
import com.zenmerex.alarm.models.AlarmSettings
import com.zenmerex.alarm.models.NotificationSettings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SnoozeTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
    private val storage = AlarmStorage(activity)
    /**
     * Each call the platform sends to Dart, paired with the reply object that answers it.
     */
    private val dartCalls = mutableListOf<Pair<c3.k_2, v1.k_2>>()

    init {
        // Exact alarms are allowed, so scheduling succeeds unless a test turns this off.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        activity.dartHandler = w1.m_2 { call, reply -> dartCalls += call to reply }
    }

    /**
     * By default this is alarm 7, ringing a minute from now, snoozable for 300000 ms, with a
     * Snooze label.
     */
    private fun alarm(id: Int = 7, snoozeButton: String? = "Snooze") =
        AlarmSettings(id, Date(System.currentTimeMillis() + 60_000), true, 300_000, NotificationSettings("Wake up", "07:00", snoozeButton))

    private fun storedEvent(alarmId: Int) =
        activity.getSharedPreferences("zenmerex_alarm", Context.MODE_PRIVATE).getString("event_$alarmId", null)?.let(::JSONObject)

    @Test
    fun snoozeActionMovesTheRingingAlarmAndDartAcknowledgesTheEvent() {
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // Gives the default alarm sound a length and sets an alarm volume so the ringtone plays.
        // Each media player created is collected, so the sound can be inspected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, alarmSound), ShadowMediaPlayer.MediaInfo(60_000, 0))
        activity.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        assertTrue(AlarmScheduler.schedule(activity, alarm(), true))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        val ring = shadowOf(activity.application).nextStartedService
        val service = Robolectric.buildService(AlarmService::class.java, ring).create().startCommand(0, 1).get()
        val ringing = shadowOf(service).lastForegroundNotification
        assertEquals("Wake up", shadowOf(ringing).contentTitle)
        val sound = players.last()
        assertTrue(sound.isPlaying && sound.isLooping)

        ringing.actions.single { it.title == "Snooze" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()

        val event = storedEvent(7)!!
        // If the event records an attempt at time T, then the stored alarm, the next scheduled
        // alarm and the event time must all be T + 300000.
        val snoozedAt = event.getLong("attemptedAtEpochMs") + 300_000
        assertEquals(snoozedAt, storage.getSavedAlarms().single().dateTime.time)
        assertEquals(snoozedAt, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        assertEquals(snoozedAt, event.getLong("eventAtEpochMs"))
        assertEquals("MOVED", event.getString("verb"))
        assertEquals("SNOOZE", event.getString("cause"))
        assertTrue(shadowOf(service).isForegroundStopped && shadowOf(service).isStoppedBySelf)
        assertFalse(sound.isPlaying)

        val (call, reply) = dartCalls.single()
        assertEquals("MOVED", (call.arguments as Map<*, *>)["verb"])
        assertFalse(event.has("acknowledgedAtEpochMs"))
        // Only a success answer stamps the acknowledgement, and it uses the attempt time as the
        // value.
        reply.d(null)
        assertEquals(event.getLong("attemptedAtEpochMs"), storedEvent(7)!!.getLong("acknowledgedAtEpochMs"))
    }

    @Test
    fun snoozeIsRefusedWithoutAStoredSnoozableAlarmOrASchedule() {
        // Alarm 0 is refused even though it is stored. An unknown id 9 and an alarm without a
        // Snooze label are refused too.
        storage.saveAlarm(alarm(id = 0))
        assertFalse(SnoozeCoordinator.snooze(activity, 0))
        assertFalse(SnoozeCoordinator.snooze(activity, 9))
        storage.saveAlarm(alarm(id = 8, snoozeButton = null))
        assertFalse(SnoozeCoordinator.snooze(activity, 8))

        val original = alarm()
        storage.saveAlarm(original)
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        // A failed reschedule must leave the stored alarm as it was, store no event and call Dart
        // for nothing.
        assertFalse(SnoozeCoordinator.snooze(activity, 7))
        assertEquals(original, storage.getSavedAlarms().single { it.id == 7 })
        assertTrue(listOf(0, 7, 8, 9).all { storedEvent(it) == null })
        assertTrue(dartCalls.isEmpty())
    }

    @Test
    fun anEventThatDartRefusesStaysUnacknowledged() {
        storage.saveAlarm(alarm())
        assertTrue(SnoozeCoordinator.snooze(activity, 7))
        // An error answer from Dart leaves the stored event without an acknowledgement time.
        dartCalls.single().second.a("failed", "no listener", null)
        assertFalse(storedEvent(7)!!.has("acknowledgedAtEpochMs"))
    }
}
