/*
 * Runs on the UI thread after a synthesis error. If no other speech callback has finished the
 * request yet, it shuts down the engine, deletes the partial output file and passes speech_failed
 * to the result. The shared done flag turns a late success or a repeated error into a no-op.
 */
package alarm.bridge;

import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

import v1.k_2;

public final class SpeechFailureRunnable implements Runnable {
    public final AtomicBoolean done;
    public final Ref.ObjectRef holder;
    public final File outputFile;
    public final k_2 result;

    public SpeechFailureRunnable(AtomicBoolean done, Ref.ObjectRef holder, File outputFile, k_2 result) {
        this.done = done;
        this.holder = holder;
        this.outputFile = outputFile;
        this.result = result;
    }

    @Override
    public final void run() {
        if (!this.done.compareAndSet(false, true)) {
            return;
        }
        TextToSpeech textToSpeech = (TextToSpeech) this.holder.element;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        this.outputFile.delete();
        this.result.a("speech_failed", "The spoken alarm message could not be created.", null);
    }
}
