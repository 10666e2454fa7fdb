/*
 * Schedules and cancels a repeating start of a service through AlarmManager. Both calls build the
 * same PendingIntent from a class and an action, so stop must be given the same pair that start
 * used, or the cancel will not match.
 */
package com.jp.wisdomdemo.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务工具: starts a service again every few seconds through AlarmManager, and stops it.
 */
public class PollingUtils {

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME fires first at once and does not wake the device. The interval is in
        // milliseconds as a long, so 30 seconds gives 30000.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, servicePendingIntent(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(servicePendingIntent(context, cls, action));
    }

    private static PendingIntent servicePendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
