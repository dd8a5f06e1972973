/*
 * Chooses PendingIntent flags by Android version. From API S a PendingIntent must state its
 * mutability, so the cancel flags add FLAG_IMMUTABLE and the update flags add FLAG_MUTABLE;
 * earlier versions get only FLAG_UPDATE_CURRENT. getForegroundServicePendingIntent wraps
 * PendingIntent.getForegroundService.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

class PendingIntentFlags {

    static int getCancelFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    static int getUpdateFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static PendingIntent getForegroundServicePendingIntent
            (Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getForegroundService(context, requestCode, intent, flags);
    }

}
