/*
 * Posts and cancels a single notification under one notification id and one channel id.
 * Construction creates a low-importance channel without a badge, named with the app label, unless
 * that channel already exists. It also registers a receiver that recreates the channel on each
 * locale change, so the channel name follows the new language. release must be called to
 * unregister that receiver, and after release, cancel and showNotification have no manager to use.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import util.Logger2;

public class NotificationHelper {

    private Context context;

    private NotificationManager notificationManager;

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This guard keeps the string comparison from running on an intent that has no action.
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                refreshChannel(true);
            }
        }
    };
    private int notificationId;
    private String channelId;

    public NotificationHelper(Context context, int notificationId, String channelId) {
        this.context = context;
        this.notificationId = notificationId;
        this.channelId = channelId;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel2(false);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(localeReceiver, intentFilter);
    }

    private void createNotificationChannel2(boolean force) {
        Logger2.debug("NotificationManagerUtil", "createNotificationChannel() force=" + force);
        // The manager is null after release or when the service is unavailable, and in both cases
        // the call does nothing.
        if (notificationManager == null) {
            return;
        }

        // Without force, an existing channel is kept as it is. The locale path passes force, and
        // createNotificationChannel called with an existing id updates that channel's name.
        if (!force && (notificationManager.getNotificationChannel(channelId) != null)) {
            Logger2.debug("NotificationManagerUtil", "Skip create NotificationChannel.");
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        CharSequence appName = packageManager.getApplicationLabel(context.getApplicationInfo());

        // IMPORTANCE_LOW shows the notification without sound.
        NotificationChannel channel = new NotificationChannel(this.channelId, appName, NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);

        notificationManager.createNotificationChannel(channel);
    }

    public void release() {
        context.unregisterReceiver(localeReceiver);

        context = null;
        notificationManager = null;
    }

    private void refreshChannel(boolean force) {
        createNotificationChannel2(force);
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

    public void showNotification(Notification notification) {
        notificationManager.notify(notificationId, notification);
    }

}
