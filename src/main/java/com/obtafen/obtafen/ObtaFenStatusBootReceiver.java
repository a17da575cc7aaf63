/*
 * Re-posts the active-alarm notification after device boot or an app update, using the title and
 * body kept in the private alarm-status preferences.
 */
package com.obtafen.obtafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import notifications.AlarmNotifier;

import kotlin.jvm.internal.Intrinsics;

/** Restores an active alarm's essential notification after an update or startup. */
public final class ObtaFenStatusBootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED) && !Intrinsics.areEqual(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) return;
    var preferences = context.getApplicationContext().getSharedPreferences("obtafen_alarm_status", Context.MODE_PRIVATE);
    // A missing flag reads as false, so nothing is shown.
    if (!preferences.getBoolean("visible", false)) return;
    String title = preferences.getString("title", null);
    String body = preferences.getString("body", null);
    // Both strings must be present, so a visible flag alone shows nothing.
    if (title != null && body != null) AlarmNotifier.showActiveAlarm(context, title, body);
  }
}
