/*
 * Relays the engine's per-utterance callbacks to the UI thread. Completion runs
 * SpeechSuccessRunnable and either error form runs SpeechFailureRunnable, and all of them share
 * one done flag, engine holder, file and result. onStart does nothing.
 */
package alarm.bridge;

import android.speech.tts.UtteranceProgressListener;

import com.obtafen.obtafen.MainActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

import v1.k_2;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final MainActivity activity;
    public final AtomicBoolean done;
    public final Ref.ObjectRef holder;
    public final k_2 result;
    public final File outputFile;
    public final String message;

    public SpeechProgressListener(MainActivity activity, AtomicBoolean done, Ref.ObjectRef holder, File outputFile, k_2 result, String message) {
        this.activity = activity;
        this.done = done;
        this.holder = holder;
        this.outputFile = outputFile;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void onDone(String utteranceId) {
        // Callbacks arrive on an engine thread, so the work is posted with runOnUiThread. The
        // utteranceId argument is ignored because each engine here carries a single request.
        this.activity.runOnUiThread(new SpeechSuccessRunnable(this.done, this.holder, this.outputFile, this.result, this.message));
    }

    @Override
    public final void onError(String utteranceId) {
        this.activity.runOnUiThread(new SpeechFailureRunnable(this.done, this.holder, this.outputFile, this.result));
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        this.activity.runOnUiThread(new SpeechFailureRunnable(this.done, this.holder, this.outputFile, this.result));
    }
}
