package com.zenmerex.alarm.alarm

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.IBinder
import com.zenmerex.alarm.services.AlarmScheduler
import com.zenmerex.alarm.services.AlarmStorage
import com.zenmerex.alarm.services.NotificationHandler

/** Rings an alarm: a foreground notification and the device's default alarm sound in a loop. */
class AlarmService : Service() {
    private var ringtone: Ringtone? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val alarmId = intent?.getIntExtra(AlarmScheduler.EXTRA_ALARM_ID, 0) ?: 0
        val alarm = AlarmStorage(this).getSavedAlarms().firstOrNull { it.id == alarmId }
        if (alarm == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        startForeground(alarmId, NotificationHandler(this).buildNotification(alarm))
        ringtone?.stop()
        // A device without a default alarm sound rings silently.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))?.apply {
            audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
            isLooping = true
            play()
        }
        return START_NOT_STICKY
    }

    /** Stops the sound, removes the alarm's notification and stops the service. */
    fun silenceForSnooze(alarmId: Int) {
        ringtone?.stop()
        ringtone = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        NotificationHandler(this).cancelNotification(alarmId)
        stopSelf()
    }

    override fun onDestroy() {
        ringtone?.stop()
        instance = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** The running service, or null. */
        var instance: AlarmService? = null
            private set
    }
}
