/*
 * Shows and removes the ongoing media-style notification that keeps the playback service in the
 * foreground. The constructor prepares a NotificationHelper and a MediaSession. show() builds the
 * notification around the session token and starts foreground with it, and hide() cancels it and
 * leaves foreground state. destroy() releases the helper and the session and nulls every field, so
 * calling show() or hide() after it throws NullPointerException.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.text.TextUtils;

import logging.Log2;
import app.util.NotificationHelper;
import app.util.ResourceHelper;

class BrareTixNotificationController {
    private static final String TAG = "e1";

    private NotificationHelper notificationHelper;
    private PlaybackService service;
    private MediaSession mediaSession;

    BrareTixNotificationController(PlaybackService service) {
        this.service = service;

        // Notification id 14238 and this channel id must stay equal to the ones show() uses, so
        // that hide() addresses the same notification that show() posts.
        notificationHelper = new NotificationHelper(this.service, 14238, "party_queue_channel_dj");

        notificationHelper.cancel();

        mediaSession = new MediaSession(this.service, TAG);
    }

    void hide() {
        Log2.log(TAG, "hide");
        notificationHelper.cancel();
        // STOP_FOREGROUND_REMOVE takes down the foreground notification as well as the foreground
        // state.
        this.service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    void destroy() {
        notificationHelper.release();
        notificationHelper = null;

        mediaSession.release();
        mediaSession = null;

        service = null;
    }

    void show() {
        Log2.log(TAG, "show");

        Notification.Builder builder = new Notification.Builder(service, "party_queue_channel_dj");

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);

        String PARTY_QUEUE_EXTRA_LAUNCH_FROM = "braretix.intent.extra.LAUNCH_FROM";
        if (!TextUtils.isEmpty(PARTY_QUEUE_EXTRA_LAUNCH_FROM)) {
            String PARTY_QUEUE_EXTRA_VALUE_PLAYER_NOTIFICATION = "braretix.intent.extra.value.PLAYER_NOTIFICATION";
            launchIntent.putExtra(PARTY_QUEUE_EXTRA_LAUNCH_FROM, PARTY_QUEUE_EXTRA_VALUE_PLAYER_NOTIFICATION);
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        String brareTixAppPackage = "com.draratro.songpal.dj";
        // Falls back to this app's own package only when the package string is empty.
        if (TextUtils.isEmpty(brareTixAppPackage)) {
            brareTixAppPackage = service.getApplicationContext().getPackageName();
        }

        String brareTixLaunchActivity = "com.draratro.songpal.dj.playqueue.BrareTixLaunchMusicCenterActivity";
        launchIntent.setComponent(new ComponentName(brareTixAppPackage, brareTixLaunchActivity));

        // Request code 201 keeps this PendingIntent distinct from any other PendingIntent in the
        // app built on an equal intent.
        PendingIntent musicCenterLaunchIntent = PendingIntent.getActivity(service.getApplicationContext(), 201, launchIntent, PendingIntentFlags.getCancelFlags());

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setShowWhen(false);
        builder.setAutoCancel(false);
        // Tapping opens the launch intent without dismissing the notification, and the
        // notification is marked ongoing.
        builder.setOngoing(true);
        builder.setWhen(0);

        builder.setContentIntent(musicCenterLaunchIntent);
        builder.setSmallIcon(ResourceHelper.getDrawableId(service, "notification_icon_v5_cysalio"));
        String title = ResourceHelper.getStringOrDefault(service, "", "dac mode");
        builder.setContentTitle(title);
        // MediaStyle tied to the session token presents it as a media notification.
        builder.setStyle(new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()));
        ForegroundNotifier.startForegroundCompat(service, 14238, builder.build());
    }
}
