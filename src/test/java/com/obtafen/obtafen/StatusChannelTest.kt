/*
 * Drives the status channel's show and clear calls and the system broadcasts that restore a saved
 * status. It checks both the posted notification and the obtafen_alarm_status preferences behind
 * it.
 */
package com.obtafen.obtafen

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatusChannelTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
    private val status = activity.getSharedPreferences("obtafen_alarm_status", Context.MODE_PRIVATE)

    private fun show(arguments: Map<String, String>) = activity.call(MainActivity.STATUS_CHANNEL, "showActiveAlarm", arguments)

    private fun broadcast(action: String) {
        activity.sendBroadcast(Intent(action).setPackage(activity.packageName))
        // Receivers run on the main looper, so idling it delivers the broadcast before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showPostsTheNotificationAndSavesTheStatusThatClearRemoves() {
        assertTrue(show(mapOf("title" to "Wake up", "body" to "07:00")).answered)
        // 574153 is the fixed id AlarmNotifier posts under.
        val posted = shadowOf(notifications.getNotification(574153))
        assertEquals("Wake up", posted.contentTitle)
        assertEquals("07:00", posted.contentText)
        assertTrue(status.getBoolean("visible", false))
        assertEquals("Wake up", status.getString("title", null))

        activity.call(MainActivity.STATUS_CHANNEL, "clearActiveAlarm")
        assertEquals(0, notifications.size())
        // Clearing must remove every saved key, not only reset the visible flag.
        assertTrue(status.all.isEmpty())
    }

    @Test
    fun aMissingBodyIsRefusedAndShowsNothing() {
        assertEquals("invalid_arguments", show(mapOf("title" to "Wake up")).error)
        assertEquals(0, notifications.size())
        // A refused call must not save any status either.
        assertFalse(status.contains("visible"))
    }

    @Test
    fun bootOrUpdateShowsTheSavedVisibleStatusAgain() {
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        assertEquals(0, notifications.size())

        // commit writes synchronously, so the receiver reads the saved status at once.
        status.edit().putBoolean("visible", true).putString("title", "Wake up").putString("body", "07:00").commit()
        // A time change is not among the broadcasts that restore the status, so nothing is posted.
        // The package-replaced broadcast below then shows it.
        broadcast(Intent.ACTION_TIME_CHANGED)
        assertEquals(0, notifications.size())

        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED)
        assertEquals("Wake up", shadowOf(notifications.getNotification(574153)).contentTitle)
    }
}
