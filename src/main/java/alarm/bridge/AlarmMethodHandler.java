/*
 * Dispatches named calls to Android alarm features, and the kind fixed at construction selects one
 * of two method sets. Kind 0 posts or clears the alarm notification, while other kinds run the
 * sound picker, a microphone recorder and a text-to-speech export. State that must outlive one
 * call (the pending picker result, the live MediaRecorder and its output file) lives in fields of
 * the MainActivity, so startVoiceRecording must come before stopVoiceRecording or
 * cancelVoiceRecording. Speech synthesis finishes later, from SpeechInitListener and the runnables
 * it leads to, rather than before this method returns.
 */
package alarm.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import c3.k_2;

import com.obtafen.obtafen.MainActivity;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import notifications.AlarmNotifier;

import kotlin.jvm.internal.Ref;

import w1.m_2;

import kotlin.text.StringsKt;

/**
 * Handles platform method calls. Kind 0 shows and clears the active alarm notification;
 * any other kind picks alarm sounds, records voice messages and synthesizes spoken messages.
 */
public final class AlarmMethodHandler implements m_2 {

    /**
     * Chooses the method set in a: 0 selects the notification calls and every other value selects
     * the media calls.
     */
    public final int kind;
    /**
     * Supplies the Context for system services and files, and holds the recorder and picker state
     * that successive calls share.
     */
    public final MainActivity activity;

    public AlarmMethodHandler(MainActivity act, int kind) {
        this.kind = kind;
        activity = act;
    }

    /**
     * Most branches hand result one value before returning, but pickAlarmSound stores result on
     * the activity and synthesizeAlarmMessage passes it to the speech listener, so both finish
     * later.
     */
    @Override
    public final void a(final k_2 call, final v1.k_2 result) {
        switch (this.kind) {
            case 0: {
                String method = call.h;
                Context context = this.activity;
                if (method.equals("showActiveAlarm")) {
                    final String title = (String) call.x("title");
                    final String body = (String) call.x("body");
                    // If either argument is missing, the call gets invalid_arguments before
                    // anything is shown.
                    if (title == null || body == null) {
                        result.a("invalid_arguments", "A title and body are required.", null);
                    } else {
                        AlarmNotifier.showActiveAlarm(context, title, body);
                        result.d(null);
                    }
                } else if (method.equals("clearActiveAlarm")) {
                    Context applicationContext = context.getApplicationContext();
                    // This wipes every key in the obtafen_alarm_status preferences, not just one
                    // entry. apply() writes asynchronously, so the cancel below may run before the
                    // write lands.
                    applicationContext.getSharedPreferences("obtafen_alarm_status", Context.MODE_PRIVATE).edit().clear().apply();
                    // Removes the notification posted under AlarmNotifier.NOTIFICATION_ID, then
                    // result is handed null.
                    applicationContext.getSystemService(NotificationManager.class).cancel(AlarmNotifier.NOTIFICATION_ID);
                    result.d(null);
                } else {
                    result.b();
                }
                return;
            }
            default:
                String method = call.h;
                // Switching on hashCode first and then confirming with equals means each case
                // matches only its exact method name. A name whose hash matches but whose text
                // differs breaks out to the fallback at the end.
                switch (method.hashCode()) {
                    case 389189695:
                        if (method.equals("pickAlarmSound")) {
                            // A result still stored from an earlier picker launch blocks a second
                            // picker, so only one picker result is pending at a time.
                            if (this.activity.soundPickerResult != null) {
                                result.a("picker_active", "The alarm sound picker is already open.", null);
                                return;
                            }
                            // The result is kept on the activity instead of being given a value
                            // here, and the launch below uses request code 2401.
                            this.activity.soundPickerResult = result;
                            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
                            // Restricts the picker to alarm tones, offers the default entry and
                            // hides the silent option.
                            intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_ALARM);
                            intent.putExtra("android.intent.extra.ringtone.TITLE", "Choose alarm sound");
                            intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                            intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
                            this.activity.startActivityForResult(intent, 2401);
                            return;
                        }
                        break;
                    case 335715713:
                        if (method.equals("stopVoiceRecording")) {
                            final MediaRecorder mediaRecorder = this.activity.voiceRecorder;
                            final File file = this.activity.voiceRecordingFile;
                            // Both the recorder and its file must be present; otherwise the call
                            // gets no_recording and nothing is touched.
                            if (mediaRecorder == null || file == null) {
                                result.a("no_recording", "No voice recording is active.", null);
                                return;
                            }
                            // The fields are cleared before stop, so the activity holds no
                            // recorder afterwards even if stop or release throws.
                            this.activity.voiceRecorder = null;
                            this.activity.voiceRecordingFile = null;
                            try {
                                // MediaRecorder.stop throws a RuntimeException when no valid audio
                                // was captured, and that lands in the catch below.
                                mediaRecorder.stop();
                                mediaRecorder.release();
                                // A missing or zero-length file is deleted and reported as
                                // recording_empty rather than returned as a path.
                                if (!file.exists() || file.length() == 0) {
                                    file.delete();
                                    result.a("recording_empty", "The voice recording was empty.", null);
                                    return;
                                }
                                String absolutePath = file.getAbsolutePath();
                                // Success yields a map with a fixed display name and the file's
                                // absolute path.
                                result.d(MapsKt.mapOf(new Pair[]{new Pair("name", "Recorded voice message"), new Pair("path", absolutePath)}));
                                return;
                            } catch (Exception e) {
                                // On failure the recorder is still released and the partial file
                                // deleted, and the exception message goes out as the detail.
                                mediaRecorder.release();
                                file.delete();
                                result.a("recording_failed", "Voice recording could not be saved.", e.getMessage());
                                return;
                            }
                        }
                        break;
                    case -399112768:
                        if (method.equals("synthesizeAlarmMessage")) {
                            final String message = (String) call.x("message");
                            // Null and whitespace-only messages are both rejected, so the trim
                            // loop below always finds a non-blank character.
                            if (message == null || StringsKt.isBlank(message)) {
                                result.a("invalid_message", "An alarm message is required.", null);
                                return;
                            }
                            // Trim leading and trailing whitespace, including Unicode space characters.
                            int end = message.length() - 1;
                            int start = 0;
                            boolean startFound = false;
                            // Start scans forward first, and end moves backward only after start
                            // is fixed. For "  hi " start goes from 0 to 2, then end goes from 4
                            // to 3, giving the substring "hi".
                            while (start <= end) {
                                char ch = message.charAt(!startFound ? start : end);
                                boolean isBlank = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
                                if (!startFound) {
                                    if (!isBlank) {
                                        startFound = true;
                                    } else {
                                        start++;
                                    }
                                } else {
                                    if (!isBlank) {
                                        break;
                                    }
                                    end--;
                                }
                            }
                            final String spokenText = message.subSequence(start, end + 1).toString();
                            // Output goes to filesDir/alarm_sounds as spoken-<millis>.wav, and
                            // mkdirs creates the folder on first use.
                            final File outputFile = new File(new File(this.activity.getFilesDir(), "alarm_sounds"), "spoken-" + System.currentTimeMillis() + ".wav");
                            outputFile.getParentFile().mkdirs();
                            final String utteranceId = "obtafen-" + System.currentTimeMillis();
                            // Every speech callback shares this flag, so only the first one to
                            // flip it from false gives result a value.
                            final AtomicBoolean completed = new AtomicBoolean(false);
                            // The engine sits in a holder whose element is set only after the
                            // TextToSpeech constructor returns. The callbacks read it from there
                            // to shut the engine down.
                            final Ref.ObjectRef tts = new Ref.ObjectRef();
                            tts.element = new TextToSpeech(this.activity, new SpeechInitListener(tts, completed, result, spokenText, outputFile, utteranceId, this.activity));
                            // Returns without giving result a value; the speech callbacks supply
                            // it.
                            return;
                        }
                        break;
                    case 736498169:
                        if (method.equals("cancelVoiceRecording")) {
                            // Cancel works whether or not a recording is active, and it clears the
                            // shared fields before stopping.
                            MediaRecorder mediaRecorder = this.activity.voiceRecorder;
                            File file = this.activity.voiceRecordingFile;
                            this.activity.voiceRecorder = null;
                            this.activity.voiceRecordingFile = null;
                            if (mediaRecorder != null) {
                                try {
                                    // A failing stop is ignored because the file is deleted
                                    // anyway; release still runs after it.
                                    mediaRecorder.stop();
                                } catch (Exception unused) {
                                } catch (Throwable th) {
                                    // Throwables that are not Exceptions still release the
                                    // recorder before propagating.
                                    mediaRecorder.release();
                                    throw th;
                                }
                                mediaRecorder.release();
                            }
                            if (file != null) {
                                // Deleting the file discards whatever was recorded, and the call
                                // then ends by handing result null.
                                file.delete();
                            }
                            result.d(null);
                            return;
                        }
                        break;
                    case 1269182945:
                        if (method.equals("startVoiceRecording")) {
                            // Only one recorder may run; a second start gets recording_active
                            // without touching the first.
                            if (this.activity.voiceRecorder != null) {
                                result.a("recording_active", "A voice recording is already active.", null);
                                return;
                            }
                            // Each recording gets a new file, voice-<millis>.m4a, under
                            // filesDir/alarm_sounds.
                            File outputFile = new File(new File(this.activity.getFilesDir(), "alarm_sounds"), "voice-" + System.currentTimeMillis() + ".m4a");
                            outputFile.getParentFile().mkdirs();
                            // On API 31 and above the recorder comes from MediaRecorderApi31.create. Older releases
                            // use the no-argument constructor.
                            MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? MediaRecorderApi31.create(this.activity) : new MediaRecorder();
                            try {
                                // MediaRecorder requires the source before the format, the format
                                // before the encoder, and all settings before prepare and start.
                                // Calling them out of order throws IllegalStateException.
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                // AAC at 128000 bits per second, sampled at 44100 Hz, in an MPEG-4
                                // container matching the .m4a name.
                                recorder.setAudioEncodingBitRate(128000);
                                recorder.setAudioSamplingRate(44100);
                                recorder.setOutputFile(outputFile.getAbsolutePath());
                                recorder.prepare();
                                recorder.start();
                                // The recorder and file reach the activity only after start
                                // succeeds, so a failed start leaves no active recording for stop
                                // or cancel to find.
                                this.activity.voiceRecorder = recorder;
                                this.activity.voiceRecordingFile = outputFile;
                                result.d(null);
                                return;
                            } catch (Exception e) {
                                // A failed setup releases the recorder and removes the unused file
                                // before reporting recording_failed with the exception message.
                                recorder.release();
                                outputFile.delete();
                                result.a("recording_failed", "Voice recording could not be started.", e.getMessage());
                                return;
                            }
                        }
                        break;
                }
                // Any unmatched name, whether from the hash switch or an equals check, ends here.
                result.b();
                return;
        }
    }
}
