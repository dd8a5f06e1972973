/*
 * Builds and maintains the media notification for the playback service. A MediaController on the
 * service's session rebuilds it whenever playback state or metadata changes. showNotification
 * registers that callback and puts the service in the foreground with the first finished build;
 * hideNotification unregisters it, cancels the notification and removes foreground status. Each
 * build sets intents and buttons synchronously, then completes once album artwork has loaded. The
 * notificationShown and stopped flags, plus the service's DAC mode state, decide whether a
 * finished build is actually posted.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.text.TextUtils;

import logging.Log2;
import media.ArtworkLoader;
import media.MediaRef;
import app.util.NotificationHelper;
import app.util.ResourceHelper;

class NotificationControl {
    private PlaybackService service;

    private MediaController mediaController;

    /**
     * True between showNotification and hideNotification. Change-driven rebuilds post only while
     * it is set.
     */
    private boolean notificationShown = false;
    /**
     * Set by stopNotification and cleared by showNotification. While set, controller callbacks
     * build nothing.
     */
    private boolean stopped = false;

    /**
     * Outstanding artwork load for builds started by showNotification (primary slot).
     */
    private ArtworkLoader.LoadHandle pendingLargeIconA;
    /**
     * Outstanding artwork load for builds started by controller callbacks (secondary slot).
     */
    private ArtworkLoader.LoadHandle pendingLargeIconB;
    /**
     * True once a notification has been posted or used for foreground. showNotification reads it
     * to choose between detaching and fully stopping.
     */
    private boolean notificationActive = false;
    /**
     * Owns notification id 14238 on the channel the builder also uses. It becomes null after
     * release.
     */
    private NotificationHelper notificationChannel;


    /**
     * Cancels anything already posted under this helper's id, so the control starts with no
     * notification showing.
     */
    NotificationControl(PlaybackService service) {
        this.service = service;
        notificationChannel = new NotificationHelper(service, 14238, "party_queue_channel_dj");
        this.mediaController = new MediaController(service, service.getRemoteControl().getSessionToken());

        notificationChannel.cancel();
    }

    /**
     * Each change rebuilds with primary=false, so these rebuilds only cancel their own earlier
     * artwork load, never the one started by showNotification.
     */
    private final MediaController.Callback mediaControllerCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            Log2.debug("NotificationControl", "onPlaybackStateChanged " + state);

            // STOPPED or NONE hides the notification, which also unregisters this callback. No
            // further updates arrive until showNotification runs again.
            if (state.getState() == PlaybackState.STATE_STOPPED ||
                    state.getState() == PlaybackState.STATE_NONE) {
                hideNotification();
                return;
            }
            if (stopped) {
                return;
            }
            createNotification(new NotificationCallback() {
                @Override
                public void onNotification(Notification notification) {
                    // These checks run when the artwork load finishes, not when it starts.
                    // hideNotification, stopNotification, release or a DAC mode change may have
                    // happened in between, and release nulls notificationChannel.
                    if (notification != null && notificationChannel != null && notificationShown && !stopped) {
                        if (isShowEnabled()) {
                            notificationChannel.showNotification(notification);
                            notificationActive = true;
                        }
                    }

                }

            }, false);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            Log2.debug("NotificationControl", "onMetadataChanged");
            if (stopped) {
                return;
            }
            createNotification(new NotificationCallback() {
                @Override
                public void onNotification(Notification notification) {
                    if (notification != null && notificationChannel != null && notificationShown && !stopped) {
                        if (isShowEnabled()) {
                            notificationChannel.showNotification(notification);
                            notificationActive = true;
                        }
                    }
                }
            }, false);
        }

        @Override
        public void onSessionDestroyed() {
            Log2.debug("NotificationControl", "onSessionDestroyed");
        }
    };

    /**
     * Every icon name gets the "_cysalio" suffix before it is looked up as a drawable.
     */
    private int getIconResId(String iconSrc) {
        return ResourceHelper.getDrawableId(service, iconSrc + "_cysalio");
    }

    /**
     * Buttons are added only below API 33. From 33 on nothing is attached here, and the
     * compact-view indices below are likewise set only below 33.
     */
    private void addMediaAction(Notification.Builder builder, String iconResourceName, CharSequence title, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT < 33) {
            Icon icon = Icon.createWithResource(service, getIconResId(iconResourceName));
            if (icon == null) {
                // 取得できなかった場合はアプリのContextで再取得する
                icon = Icon.createWithResource(service.getApplicationContext(), getIconResId(iconResourceName));
            }
            Notification.Action action = new Notification.Action.Builder(icon, title, pendingIntent)
                    .build();
            builder.addAction(action);
        }
    }

    /**
     * Completes a build. If the track has an album id, its artwork loads asynchronously and the
     * listener posts the result; otherwise default art is set and the callback runs at once. The
     * primary flag chooses slot A or B, so foreground builds and change-driven rebuilds track
     * their pending loads separately.
     */
    private void loadArtworkAndNotify(final Notification.Builder builder, final TrackInfo currentPlayable, final boolean primary, final NotificationCallback callback) {
        if (currentPlayable.albumId != -1L) {
            ArtworkLoader loader = ArtworkLoader.getInstance();
            // Cancels the previous request in the same slot before starting a new one, so each
            // slot holds at most one outstanding load.
            final ArtworkLoader.LoadHandle pending = primary ? pendingLargeIconA : pendingLargeIconB;
            if (pending != null) {
                loader.cancel(pending);
            }
            final ArtworkLoader.LoadHandle artworkRequest = loader.loadOriginal(service.getApplicationContext(),
                    MediaRef.forTrack(currentPlayable.albumId), new ArtworkLoader.LoadListener() {
                        @Override
                        public void onLoaded(MediaRef ref, Bitmap bitmap) {
                            // Clears the slot first, so a later cancel does not target a request
                            // that has already finished.
                            setArtworkRequest(null, primary);
                            if (bitmap != null) {
                                builder.setLargeIcon(bitmap);
                            } else if (service != null) {
                                Log2.debug("NotificationControl", "createNotification:bitmap null");
                                Bitmap defaultBitmap = BitmapFactory.decodeResource(
                                        service.getApplicationContext().getResources(),
                                        AlbumArtResolver.getDefaultAlbumArtResId(service, currentPlayable));
                                builder.setLargeIcon(defaultBitmap);
                            }
                            callback.onNotification(builder.build());
                        }
                    });
            setArtworkRequest(artworkRequest, primary);
        } else {
            // An albumId of -1 bypasses the loader entirely and uses the miniplayer default
            // drawable.
            Log2.debug("NotificationControl", "createNotification:mMediaId null");
            Bitmap defaultBitmap = BitmapFactory.decodeResource(service.getApplicationContext().getResources(), getIconResId("miniplayer_default_album_art"));
            builder.setLargeIcon(defaultBitmap);
            callback.onNotification(builder.build());
        }
    }

    /**
     * Returns without building or calling back when DAC mode is on. In that state neither
     * foreground promotion nor a refresh happens.
     */
    private void createNotification(final NotificationCallback callback, final boolean primary) {
        Log2.debug("NotificationControl", "createNotification");

        if (!isShowEnabled()) {
            return;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // Uses the same channel id that was given to NotificationHelper in the constructor.
        final Notification.Builder builder = new Notification.Builder(service, "party_queue_channel_dj");
        TrackInfo currentPlayable = service.getCurrentInfo();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        String extraLaunchFrom = "braretix.intent.extra.LAUNCH_FROM";
        if (!TextUtils.isEmpty(extraLaunchFrom)) {
            intent.putExtra(extraLaunchFrom, "braretix.intent.extra.value.PLAYER_NOTIFICATION");
        }

        // NEW_TASK is required when starting an activity from a non-activity context such as a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        String launchPackage = "com.draratro.songpal.dj";
        String intentPackage;
        // The service's own package is used only when launchPackage is empty; otherwise the fixed
        // package and activity below are targeted.
        if (TextUtils.isEmpty(launchPackage)) {
            intentPackage = service.getApplicationContext().getPackageName();
        } else {
            intentPackage = launchPackage;
        }
        intent.setComponent(new ComponentName(
                intentPackage,
                "com.draratro.songpal.dj.playqueue.BrareTixLaunchMusicCenterActivity"));
        // Request codes 201 through 207 keep each PendingIntent distinct. The system matches
        // PendingIntents by request code and intent identity, not by extras.
        PendingIntent deepPendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 201,
                intent, PendingIntentFlags.getCancelFlags());

        // Ongoing only while playback is active, so a paused notification can be swiped away,
        // which fires the delete intent built below.
        builder
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setOngoing(service.isActivePlayback())
                .setWhen(0)
                .setContentIntent(deepPendingIntent)
                .setSmallIcon(getIconResId("notification_icon_v5"))
                .setContentTitle(currentPlayable.title);

        // Falls back to the Unknown_Artist string when the track has no artist. If that resource
        // is missing (id 0), the empty artist is kept.
        String artist = currentPlayable.artist;
        if (TextUtils.isEmpty(artist)) {
            int id = ResourceHelper.getStringId(service, "Unknown_Artist");
            if (id != 0) {
                artist = service.getString(id);
            }
        }

        builder.setContentText(artist);

        // シャッフルボタンをつける
        if (FeatureSwitch.isEnabled()) {
            // With the feature switch on, shuffle becomes action 0 and pushes the transport
            // buttons to indices 1 to 3. Its icon and label follow the current shuffle mode.
            PendingIntent piShuffle = PendingIntentFlags.getForegroundServicePendingIntent(service, 206,
                    PlaybackService.createCommandIntent(service, ControlAction.TOGGLE_SHUFFLE),
                    PendingIntentFlags.getCancelFlags());
            addMediaAction(builder,
                    ResourceHelper.getShuffleIconName(service.getShuffleMode()),
                    ResourceHelper.getShuffleLabel(service, service.getShuffleMode()),
                    piShuffle);
        }

        // Previousボタンをつける
        PendingIntent piPrev = PendingIntentFlags.getForegroundServicePendingIntent(service, 202,
                PlaybackService.createCommandIntent(service, ControlAction.PREVIOUS),
                PendingIntentFlags.getCancelFlags());
        // Previous, play/pause and next are always added in this order, which the compact-view
        // indices below depend on.
        addMediaAction(builder,
                "notifplayer_button_backward_normal",
                ResourceHelper.getStringOrDefault(service, "", "previous"),
                piPrev);

        // A single PendingIntent toggles pause. Only the icon depends on playback, so the button
        // shows pause while playing and play otherwise.
        PendingIntent piPlayPause = PendingIntentFlags.getForegroundServicePendingIntent(service, 205,
                PlaybackService.createCommandIntent(service, ControlAction.TOGGLE_PAUSE),
                PendingIntentFlags.getCancelFlags());
        String playPauseLabel = ResourceHelper.getStringOrDefault(service, "", "play/pause");
        if (service.isActivePlayback()) {
            addMediaAction(builder,
                    "notifplayer_button_pause_normal",
                    playPauseLabel,
                    piPlayPause);
        } else {
            addMediaAction(builder,
                    "notifplayer_button_play_normal",
                    playPauseLabel,
                    piPlayPause);
        }

        PendingIntent piNext = PendingIntentFlags.getForegroundServicePendingIntent(service, 203,
                PlaybackService.createCommandIntent(service, ControlAction.NEXT),
                PendingIntentFlags.getCancelFlags());
        addMediaAction(builder,
                "notifplayer_button_forward_normal",
                ResourceHelper.getStringOrDefault(service, "", "next"),
                piNext);

        // Repeat is added last, taking index 4 when the switch is on; its icon and label follow
        // the repeat mode.
        if (FeatureSwitch.isEnabled()) {
            PendingIntent piRepeat = PendingIntentFlags.getForegroundServicePendingIntent(service, 207,
                    PlaybackService.createCommandIntent(service, ControlAction.TOGGLE_REPEAT),
                    PendingIntentFlags.getCancelFlags());
            addMediaAction(builder,
                    ResourceHelper.getRepeatIconName(service.getRepeatMode()),
                    ResourceHelper.getRepeatLabel(service, service.getRepeatMode()),
                    piRepeat);
        }

        Notification.MediaStyle mediaStyle = new Notification.MediaStyle()
                .setMediaSession(service.getRemoteControl().getSessionToken());
        // With the switch on, the actions are shuffle 0, previous 1, play/pause 2, next 3 and
        // repeat 4, so 1, 2, 3 shows the transport controls. With it off they are previous 0,
        // play/pause 1 and next 2.
        if (FeatureSwitch.isEnabled() && sdkInt < 33) {
            mediaStyle.setShowActionsInCompactView(1, 2, 3);
        } else if (sdkInt < 33) {
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
        }

        builder.setStyle(mediaStyle);

        // Dismissing the notification broadcasts USER_DELETE to MediaButtonReceiver. That is only
        // possible while the notification is not ongoing.
        Intent clearIntent = new Intent("com.draratro.songpal.app.action.COMMAND");
        clearIntent.setClass(service, MediaButtonReceiver.class);
        clearIntent.putExtra("command", ControlAction.USER_DELETE);
        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(service, 204,
                clearIntent, PendingIntentFlags.getCancelFlags());
        builder.setDeleteIntent(deletePendingIntent);

        // Called last because the artwork listener builds the notification as soon as the bitmap
        // arrives.
        loadArtworkAndNotify(builder, currentPlayable, primary, callback);
    }

    private void setArtworkRequest(ArtworkLoader.LoadHandle artworkRequest, boolean primary) {
        if (primary) {
            pendingLargeIconA = artworkRequest;
        } else {
            pendingLargeIconB = artworkRequest;
        }
    }

    /**
     * Hides first, then marks stopped. Callbacks that arrive or finish afterwards post nothing
     * until showNotification clears the flag.
     */
    void stopNotification() {
        hideNotification();
        stopped = true;
    }

    /**
     * Holds the same lock as showNotification, so callback registration and notificationShown
     * change together. Removes both the posted notification and foreground status, and cancels the
     * pending change-driven artwork load in slot B.
     */
    void hideNotification() {
        synchronized (this) {
            mediaController.unregisterCallback(mediaControllerCallback);
            notificationShown = false;
            if (pendingLargeIconB != null) {
                ArtworkLoader.getInstance().cancel(pendingLargeIconB);
                pendingLargeIconB = null;
            }
            notificationChannel.cancel();
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            notificationActive = false;
        }
    }

    /**
     * From API 34 the notification is hidden outright; below that the call does nothing.
     */
    void hideIfUnsupported() {
        if (Build.VERSION.SDK_INT >= 34) {
            hideNotification();
        }
    }

    /**
     * Afterwards service and notificationChannel are null, so this instance must not be shown
     * again. Artwork callbacks still in flight are dropped by their null checks.
     */
    void release() {
        hideNotification();
        notificationChannel.release();
        notificationChannel = null;
        service = null;
    }

    /**
     * Clears stopped and re-registers the controller callback, unregistering first if already
     * shown so it is never registered twice. It then builds with the primary slot. When the build
     * arrives, the service enters the foreground under id 14238. If keepSelfForeground is false it
     * leaves foreground at once: it detaches if a notification was already active, or otherwise
     * calls stopNotification. For example, a first call with false while nothing is active shows,
     * then hides, and sets stopped.
     */
    void showNotification(final boolean keepSelfForeground) {
        synchronized (this) {
            stopped = false;
            if (notificationShown) {
                mediaController.unregisterCallback(mediaControllerCallback);
                notificationShown = false;
            }
            mediaController.registerCallback(mediaControllerCallback);

            notificationShown = true;
            createNotification(new NotificationCallback() {
                @Override
                public void onNotification(Notification notification) {
                    if (notification != null && notificationChannel != null && service != null) {
                        // Captured before startForegroundCompat, because the next line sets
                        // notificationActive to true.
                        boolean wasActive = notificationActive;
                        ForegroundNotifier.startForegroundCompat(service, 14238, notification);
                        notificationActive = true;
                        if (!keepSelfForeground) {
                            if (wasActive) {
                                stopForegroundOnly();
                            } else {
                                stopNotification();
                            }
                        }
                    }
                }
            }, true);
        }
    }

    /**
     * STOP_FOREGROUND_DETACH keeps the notification posted but no longer tied to foreground
     * status.
     */
    void stopForegroundOnly() {
        service.stopForeground(Service.STOP_FOREGROUND_DETACH);
    }

    /**
     * Suppresses notifications only when the service reports DAC mode ON; every other state allows
     * them.
     */
    private boolean isShowEnabled() {
        return service.getDacModeState() != DacModeState.ON;
    }

    private interface NotificationCallback {
        void onNotification(Notification notification);
    }
}
