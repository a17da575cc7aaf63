package com.obtafen.obtafen;

import alarm.bridge.AlarmMethodHandler;

import android.content.Intent;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.zenmerex.alarm.alarm.AlarmPlugin;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.io.File;

import l1.d_2;

import v1.k_2;

import kotlin.text.StringsKt;

public final class MainActivity extends d_2 {
  public static final String STATUS_CHANNEL = "com.obtafen.obtafen/status";
  public static final String MEDIA_CHANNEL = "com.obtafen.obtafen/media";

  private final AlarmPlugin alarmPlugin = new AlarmPlugin();

  /** Result waiting for the alarm-sound picker; cleared once the picker returns. */
  public k_2 soundPickerResult;

  /** Recorder that is stopped and released when the activity is destroyed. */
  public MediaRecorder voiceRecorder;

  /** File that is deleted when the activity is destroyed. */
  public File voiceRecordingFile;

  /** Registers the status and media channels' handlers and attaches the alarm plugin. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setMethodCallHandler(STATUS_CHANNEL, new AlarmMethodHandler(this, 0));
    setMethodCallHandler(MEDIA_CHANNEL, new AlarmMethodHandler(this, 1));
    alarmPlugin.onAttachedToEngine(this);
  }

  /** Copies the picked alarm sound into app storage and reports its name and path. */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // request code of the alarm-sound picker
    if (requestCode != 2401) return;
    // The callback is taken and cleared before any branch, so each pick answers it exactly once
    // and a repeated result is ignored.
    k_2 callback = soundPickerResult;
    if (callback == null) return;
    soundPickerResult = null;
    // A cancelled picker reports null rather than an error.
    if (resultCode != RESULT_OK) {
      callback.d(null);
      return;
    }
    Uri ringtone =
        data == null
            ? null
            : data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
    // The picker returns no URI when silence is chosen; that is reported as null too.
    if (ringtone == null) {
      callback.d(null);
      return;
    }
    try {
      File soundDirectory = new File(getFilesDir(), "alarm_sounds");
      soundDirectory.mkdirs();
      // The timestamp gives each pick its own file, but two picks in the same millisecond would
      // share one name.
      File destination =
          new File(
              soundDirectory,
              "selected-" + System.currentTimeMillis() + ".sound");
      try (java.io.InputStream input = getContentResolver().openInputStream(ringtone)) {
        if (input == null) throw new IllegalArgumentException("The selected sound could not be opened.");
        try (java.io.FileOutputStream output = new java.io.FileOutputStream(destination)) {
          byte[] buffer = new byte[8192];
          // read returns -1 only at end of stream, so a zero-length read just writes nothing.
          for (int length = input.read(buffer); length >= 0; length = input.read(buffer)) {
            output.write(buffer, 0, length);
          }
        }
      }
      Ringtone selectedRingtone = RingtoneManager.getRingtone(this, ringtone);
      String name =
          selectedRingtone == null
              ? "Selected alarm sound"
              : selectedRingtone.getTitle(this);
      // A null title, or one that StringsKt.isBlank accepts, falls back to the default name.
      if (name == null || StringsKt.isBlank(name)) name = "Selected alarm sound";
      callback.d(
          MapsKt.mapOf(
              new Pair[] {
                new Pair("name", name), new Pair("path", destination.getAbsolutePath())
              }));
    } catch (Exception exception) {
      callback.a(
          "sound_copy_failed",
          "The selected alarm sound could not be saved.",
          exception.getMessage());
    }
  }

  @Override
  public final void onDestroy() {
    if (voiceRecorder != null) {
      try {
        // stop throws if the recorder never captured anything; release still runs in finally.
        voiceRecorder.stop();
      } catch (Exception ignored) {
      } finally {
        voiceRecorder.release();
      }
    }
    voiceRecorder = null;
    if (voiceRecordingFile != null) voiceRecordingFile.delete();
    voiceRecordingFile = null;
    alarmPlugin.onDetachedFromEngine();
    super.onDestroy();
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent returning the newest intent instead of the launching one.
    setIntent(intent);
  }

}
