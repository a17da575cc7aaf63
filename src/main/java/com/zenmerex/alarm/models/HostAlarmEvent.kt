package com.zenmerex.alarm.models

enum class AlarmEventVerb { MOVED }

enum class AlarmEventCause { SNOOZE }

/** Something that happened to an alarm on the host, reported to Dart. */
data class HostAlarmEvent(
    val alarmId: Int,
    val verb: AlarmEventVerb,
    val cause: AlarmEventCause,
    val eventAtEpochMs: Long,
    val attemptedAtEpochMs: Long,
) {
    /** The plain value sent to Dart: the fields, with verb and cause by name. */
    fun toWire(): Map<String, Any> =
        mapOf(
            "alarmId" to alarmId,
            "verb" to verb.name,
            "cause" to cause.name,
            "eventAtEpochMs" to eventAtEpochMs,
            "attemptedAtEpochMs" to attemptedAtEpochMs,
        )
}
