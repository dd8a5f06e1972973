/*
 * Starts foreground services without letting ForegroundServiceStartNotAllowedException, which only
 * exists from API level 31, escape. startForegroundCompat swallows that exception.
 * startForegroundServiceCompat retries with a plain startService and returns false only if that
 * retry throws too.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

class ForegroundNotifier {

    static void startForegroundCompat(Service service, int notificationId, Notification notification) {
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                service.startForeground(notificationId, notification);
            } catch (ForegroundServiceStartNotAllowedException ignored) {
            }
        } else {
            service.startForeground(notificationId, notification);
        }
    }

    static boolean startForegroundServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 31) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startForegroundService(intent);
            } catch (ForegroundServiceStartNotAllowedException e) {
                try {
                    context.startService(intent);
                } catch (Exception ignored) {
                    return false;
                }
            }
        }
        return true;
    }
}
