/*
 * Receives the text-to-speech engine's initialization status and starts writing the message to the
 * output file. On failure it shuts the engine down and reports speech_unavailable; on success it
 * attaches a SpeechProgressListener and then queues synthesizeToFile with the stored utterance id.
 * The engine is read from the shared holder each time, and null is checked because the handler
 * fills the holder only after the constructor returns. A done flag shared with the progress
 * callbacks lets only the first outcome reach the result.
 */
package alarm.bridge;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.obtafen.obtafen.MainActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

import v1.k_2;

public final class SpeechInitListener implements TextToSpeech.OnInitListener {
    public final Ref.ObjectRef holder;
    public final AtomicBoolean done;
    public final k_2 result;
    public final String message;
    public final File outputFile;
    public final MainActivity activity;
    /**
     * The utterance id the handler passes sixth. It tags the
     * synthesizeToFile request.
     */
    public final String utteranceId;

    public SpeechInitListener(Ref.ObjectRef holder, AtomicBoolean done, k_2 result, String message, File outputFile, String utteranceId, MainActivity activity) {
        this.holder = holder;
        this.done = done;
        this.result = result;
        this.message = message;
        this.outputFile = outputFile;
        this.utteranceId = utteranceId;
        this.activity = activity;
    }

    @Override
    public final void onInit(final int status) {
        final String message = this.message;
        final k_2 methodResult = this.result;
        final Ref.ObjectRef holder = this.holder;
        final File file = this.outputFile;
        // Any status other than SUCCESS ends the request, and the engine is shut down even if
        // another callback already finished it.
        if (status != TextToSpeech.SUCCESS) {
            TextToSpeech textToSpeech = (TextToSpeech) holder.element;
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            if (this.done.compareAndSet(false, true)) {
                methodResult.a("speech_unavailable", "The device speech engine could not be started.", null);
                return;
            }
            return;
        }
        TextToSpeech speech = (TextToSpeech) holder.element;
        // The progress listener is attached before synthesizeToFile is queued, so its callbacks
        // see this utterance.
        if (speech != null) {
            speech.setOnUtteranceProgressListener(new SpeechProgressListener(this.activity, this.done, holder, file, methodResult, message));
        }
        TextToSpeech engine = (TextToSpeech) holder.element;
        // synthesizeToFile returns ERROR when queuing fails; a queued request reports its outcome
        // later through the progress listener.
        Integer queueResult = engine != null ? Integer.valueOf(engine.synthesizeToFile(message, new Bundle(), file, this.utteranceId)) : null;
        if (queueResult != null && queueResult.intValue() == TextToSpeech.ERROR) {
            TextToSpeech failedEngine = (TextToSpeech) holder.element;
            if (failedEngine != null) {
                failedEngine.shutdown();
            }
            // The partial file is removed before the flag is checked, so it is deleted even if the
            // request was already finished.
            file.delete();
            if (this.done.compareAndSet(false, true)) {
                methodResult.a("speech_failed", "The spoken alarm message could not be queued.", null);
            }
        }
    }
}
