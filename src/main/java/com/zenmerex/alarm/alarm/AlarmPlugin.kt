package com.zenmerex.alarm.alarm

import l1.d_2
import v1.k_2

/** Joins the alarm plugin to the Flutter host; while it is attached, alarm events reach Dart. */
class AlarmPlugin {
    fun onAttachedToEngine(host: d_2) {
        alarmTriggerApi = AlarmTriggerApi(host)
    }

    fun onDetachedFromEngine() {
        alarmTriggerApi = null
    }

    companion object {
        var alarmTriggerApi: AlarmTriggerApi? = null
            private set
    }
}

/** Sends alarm events to Dart; the callback tells whether Dart took the event. */
class AlarmTriggerApi(private val host: d_2) {
    fun alarmEvent(wire: Any?, callback: (Result<Unit>) -> Unit) {
        host.sendToDart(
            "alarmEvent",
            wire,
            object : k_2 {
                override fun a(code: String?, message: String?, details: Any?) =
                    callback(Result.failure(IllegalStateException("Dart refused the alarm event: $code $message")))

                override fun b() = callback(Result.failure(IllegalStateException("Nothing listens for alarm events.")))

                override fun d(value: Any?) = callback(Result.success(Unit))
            },
        )
    }
}
