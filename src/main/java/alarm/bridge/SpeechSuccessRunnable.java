/*
 * Finishes a successful synthesis on the UI thread. If it is the first to set the shared done
 * flag, it shuts down the engine, checks that the output file has content and passes the result a
 * map with a display name and path. An empty or missing file yields speech_empty instead.
 */
package alarm.bridge;

import android.speech.tts.TextToSpeech;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Ref;

import v1.k_2;

public final class SpeechSuccessRunnable implements Runnable {
    public final AtomicBoolean done;
    public final Ref.ObjectRef holder;
    public final File outputFile;
    public final k_2 result;
    public final String message;

    public SpeechSuccessRunnable(AtomicBoolean done, Ref.ObjectRef holder, File outputFile, k_2 result, String message) {
        this.done = done;
        this.holder = holder;
        this.outputFile = outputFile;
        this.result = result;
        this.message = message;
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
        File file = this.outputFile;
        k_2 methodResult = this.result;
        if (!file.exists() || file.length() == 0) {
            methodResult.a("speech_empty", "The spoken alarm message was empty.", null);
            return;
        }
        // Collapse whitespace and keep at most 38 characters of the message for the display name.
        String collapsed = Pattern.compile("\\s+").matcher(this.message).replaceAll(" ");
        // For "Wake\n up  now" the collapse gives "Wake up now" and the name "Spoken: Wake up
        // now"; a longer message is cut after its first 38 characters.
        String name = "Spoken: " + collapsed.substring(0, Math.min(collapsed.length(), 38));
        String absolutePath = file.getAbsolutePath();
        methodResult.d(MapsKt.mapOf(new Pair[]{new Pair("name", name), new Pair("path", absolutePath)}));
    }
}
