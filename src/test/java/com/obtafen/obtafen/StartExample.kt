package com.obtafen.obtafen

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The README's start: Robolectric hosts MainActivity, and this plays Dart for one call. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val arguments = mapOf("title" to "Alarm", "body" to "Wake up at 07:00")
        val reply = activity.call(MainActivity.STATUS_CHANNEL, "showActiveAlarm", arguments)
        println("showActiveAlarm $arguments answered: " + (reply.error ?: "success ${reply.value}"))
    }
}
