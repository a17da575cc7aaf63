package com.zenmerex.alarm.models

import java.util.Date

/** A stored alarm: when it rings, whether and how long it snoozes, and what its notification shows. */
data class AlarmSettings(
    val id: Int,
    val dateTime: Date,
    val canSnooze: Boolean,
    val androidSnoozeDurationMillis: Long?,
    val notificationSettings: NotificationSettings,
)

/** The ringing notification's title and body, and the Snooze action's label (none: no action). */
data class NotificationSettings(
    val title: String,
    val body: String,
    val androidSnoozeButton: String?,
)
