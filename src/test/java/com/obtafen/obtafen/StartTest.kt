/*
 * Checks activity launch and a few helpers. Launch attaches the alarm plugin and registers the
 * status and media channels, and unknown methods on either channel answer not implemented. A new
 * intent replaces the activity's intent, and destroy detaches the plugin. The other tests check
 * that the input compat calls change their target views and that KeyedEmitSuspend stores its value
 * under its key.
 */
package com.obtafen.obtafen

import alarm.bridge.ResourceIds
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.core.widget.NestedScrollView
import app.compat.InputViewCompat
import app.flow.KeyedEmitSuspend
import com.zenmerex.alarm.alarm.AlarmPlugin
import k0.b
import k0.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launchRegistersBothChannelsAndAttachesThePlugin() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(ResourceIds.obtafen_launch_icon, activity.applicationInfo.icon)
        // The plugin's companion holds the Dart bridge only between attach and detach, so a
        // non-null value here shows launch attached it.
        assertNotNull(AlarmPlugin.alarmTriggerApi)

        assertTrue(activity.call(MainActivity.STATUS_CHANNEL, "clearActiveAlarm").answered)
        assertTrue(activity.call(MainActivity.STATUS_CHANNEL, "unknown").notImplemented)
        assertTrue(activity.call(MainActivity.MEDIA_CHANNEL, "unknown").notImplemented)

        // newIntent must replace activity.intent, so later reads see the newest action.
        controller.newIntent(Intent("newest"))
        assertEquals("newest", activity.intent.action)

        controller.destroy()
        assertNull(AlarmPlugin.alarmTriggerApi)
    }

    @Test
    fun inputViewCompatCallsTakeEffect() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val scroller = NestedScrollView(activity)
        activity.setContentView(scroller)
        InputViewCompat.applyFrameVelocity(scroller, 120f)
        assertEquals(120f, scroller.frameContentVelocity)

        val editorInfo = EditorInfo()
        InputViewCompat.enableStylusHandwriting(editorInfo)
        assertTrue(editorInfo.isStylusHandwritingEnabled)
    }

    @Test
    fun keyedEmitSuspendStoresItsLongUnderItsKey() {
        val key = d_2("snoozed_until")
        val preferences = b()
        @Suppress("UNCHECKED_CAST")
        val body = KeyedEmitSuspend(key, 42L, null) as suspend b.() -> Unit
        // The body runs as a coroutine whose receiver is the preferences map. The continuation
        // rethrows any failure, so the test fails on it.
        body.startCoroutine(preferences, Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        assertEquals(42L, preferences[key])
    }
}
