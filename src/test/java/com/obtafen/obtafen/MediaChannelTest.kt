/*
 * Plays Dart against MainActivity's media channel through Reply. It checks picking an alarm sound,
 * recording a voice message and synthesizing a spoken message. Each test starts a call, feeds the
 * result that call waits for (picker result, file contents or text-to-speech callbacks), then
 * reads the answer. A success answer is a map with a name and a file path; a failure answer is an
 * error code.
 */
package com.obtafen.obtafen

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaChannelTest {
    /**
     * setup takes the activity through create, start and resume, so its channels exist before the
     * first call.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    private fun call(method: String, arguments: Any? = null) = activity.call(MainActivity.MEDIA_CHANNEL, method, arguments)

    private fun pathOf(reply: Reply) = File((reply.value as Map<*, *>)["path"] as String)

    @Test
    fun pickedSoundIsCopiedAndACancelledPickerAnswersNull() {
        val picking = call("pickAlarmSound")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        assertEquals(RingtoneManager.TYPE_ALARM, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0))
        // While the first picker is still open, a second pick must fail rather than start another
        // picker.
        assertEquals("picker_active", call("pickAlarmSound").error)

        val sound = File(activity.cacheDir, "bell.ogg").apply { writeText("bell") }
        val picked = Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.fromFile(sound))
        // The picked file sits in the cache directory. The answer must point at a copy under
        // filesDir/alarm_sounds with the same contents.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        assertEquals("Selected alarm sound", (picking.value as Map<*, *>)["name"])
        val copy = pathOf(picking)
        assertEquals(File(activity.filesDir, "alarm_sounds"), copy.parentFile)
        assertEquals("bell", copy.readText())

        val cancelled = call("pickAlarmSound")
        // A cancelled picker still answers the pending call, with null instead of an error.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(cancelled.answered)
        assertNull(cancelled.value)
    }

    @Test
    fun recordingStopsIntoAFileAndCancelOrDestroyDiscardsIt() {
        assertEquals("no_recording", call("stopVoiceRecording").error)

        call("startVoiceRecording")
        assertEquals("recording_active", call("startVoiceRecording").error)
        // The test fills the recording file itself, so the stop answer can be checked against
        // known contents.
        activity.voiceRecordingFile.writeText("audio")
        val stopped = call("stopVoiceRecording")
        assertEquals("Recorded voice message", (stopped.value as Map<*, *>)["name"])
        assertEquals("audio", pathOf(stopped).readText())

        call("startVoiceRecording")
        val cancelled = activity.voiceRecordingFile.apply { writeText("audio") }
        call("cancelVoiceRecording")
        assertFalse(cancelled.exists())

        call("startVoiceRecording")
        val abandoned = activity.voiceRecordingFile.apply { writeText("audio") }
        // Destroying the activity while it is recording must delete the unfinished file as well.
        controller.destroy()
        assertFalse(abandoned.exists())
    }

    @Test
    fun spokenMessageIsWrittenAndNamedFromTheCollapsedText() {
        assertEquals("invalid_message", call("synthesizeAlarmMessage", mapOf("message" to " \n ")).error)

        // Runs of spaces and the newline collapse to single spaces and the ends are trimmed. The
        // expected name is "Spoken: " plus that text, ending at "seven".
        val spoken = call("synthesizeAlarmMessage", mapOf("message" to "  Wake   up\nnow, the train leaves at seven sharp  "))
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The synthesis result is set before the init callback fires. Once the answer is given,
        // the engine must be shut down.
        engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Spoken: Wake up now, the train leaves at seven", (spoken.value as Map<*, *>)["name"])
        assertTrue(pathOf(spoken).name.endsWith(".wav"))
        assertTrue(engine.isShutdown)

        val unavailable = call("synthesizeAlarmMessage", mapOf("message" to "Wake up"))
        // An engine that fails to initialise turns into a speech_unavailable error.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.ERROR)
        assertEquals("speech_unavailable", unavailable.error)
    }
}
