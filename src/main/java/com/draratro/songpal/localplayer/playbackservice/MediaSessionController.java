/*
 * Owns a MediaSession that publishes the current track's metadata and playback state, and turns
 * incoming media keys and transport controls into TransportListener calls. The constructor routes
 * media buttons to MediaButtonReceiver: as a component on Android 12 and later, as a PendingIntent
 * before that. Key intents are redirected to the component recorded by activate and dispatched by
 * MediaButtonReceiver. Play, pause, skip, repeat and shuffle reach the listener only on Android 13
 * and later, while seek is forwarded on every version. Metadata text is built at once, but the
 * session gets it only after the artwork has loaded asynchronously.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import logging.Log2;
import media.ArtworkLoader;
import media.MediaRef;
import app.util.ResourceHelper;

/**
 * MediaSessionを用いたMediaButton入力の制御を行う
 */
class MediaSessionController {
    /**
     * Receiver for the transport commands this session forwards; set in the constructor or through
     * setCallback.
     */
    interface TransportListener {
        void play();
        void pause();
        void skipToNext();
        void skipToPrevious();
        void seekTo(long position);
        void shuffle();
        void repeat();
    }

    enum PlayerState {
        PLAYING,
        PAUSED,
        BUFFERING,
        FF,
        REW,
    }

    private final Context context;
    private PlaybackService service;
    private MediaSession mediaSession;
    /**
     * MediaButtonReceiver component recorded by activate; onMediaButtonEvent stamps it on incoming
     * key intents, so it is null until activate runs.
     */
    private ComponentName componentName;

    /**
     * Cleared by release; every path that forwards to it checks for null first, so events after
     * release are dropped.
     */
    private TransportListener callback;

    /**
     * Handle of the artwork load still in flight, kept so the next updateMetadata can cancel it;
     * null once loading finishes.
     */
    private ArtworkLoader.LoadHandle artworkRequest;

    /** SDK 31未満でMediaButtonの伝達に使用するintentを保持する． */
    private PendingIntent mediaButtonIntent = null;

    MediaSessionController(PlaybackService service, TransportListener listener) {
        this.service = service;
        this.context = service.getApplicationContext();
        this.callback = listener;

        // Explicit broadcast intent aimed at MediaButtonReceiver in this package; it is wrapped as
        // a PendingIntent only before Android 12.
        Intent mButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        String name = MediaButtonReceiver.class.getName();
        ComponentName component = new ComponentName(context.getPackageName(), name);
        mButtonIntent.setComponent(component);

        mediaSession = new MediaSession(context, "MediaButtonControl");

        // From Android 12 the receiver component is registered directly, and mediaButtonIntent
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12以降の場合
            mediaSession.setMediaButtonBroadcastReceiver(component);
        } else {
            mediaButtonIntent = PendingIntent.getBroadcast(context,
                    0, mButtonIntent, 0);
            mediaSession.setMediaButtonReceiver(mediaButtonIntent);
        }

        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);

                Log2.log("MediaButtonControl", "onCustomAction action=" + action);

                // Below Android 13 custom actions are only logged; from 13 the action string picks
                // repeat or shuffle, and any other string is ignored. The strings must match those
                // added in updatePlaybackState.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (callback == null) {
                        return;
                    }

                    switch (action) {
                        case "RepeatCustomAction":
                            callback.repeat();
                            break;
                        case "ShuffleCustomAction":
                            callback.shuffle();
                            break;
                    }
                }
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                // Redirects the key intent to the component recorded by activate and hands it to
                // MediaButtonReceiver. Returning true without calling super marks the event
                // handled, so the session's default translation of keys into onPlay, onPause and
                // the skip callbacks is bypassed.
                mediaButtonIntent.setComponent(componentName);

                MediaButtonReceiver.dispatchMediaKey(context, mediaButtonIntent);
                return true;
            }

            @Override
            public void onPause() {
                super.onPause();

                Log2.log("MediaButtonControl", "onPause");
                // Below Android 13 this is only logged; onPlay, onSkipToNext and onSkipToPrevious
                // use the same version gate and null check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (callback == null) {
                        return;
                    }

                    callback.pause();
                }
            }

            @Override
            public void onPlay() {
                super.onPlay();

                Log2.log("MediaButtonControl", "onPlay");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (callback == null) {
                        return;
                    }

                     callback.play();
                }
            }

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                super.onCommand(command, extras, cb);
            }

            @Override
            public void onFastForward() {
                super.onFastForward();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                super.onPlayFromMediaId(mediaId, extras);
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                super.onPlayFromSearch(query, extras);
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                super.onPlayFromUri(uri, extras);
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
            }

            @Override
            public void onPrepareFromMediaId(String mediaId, Bundle extras) {
                super.onPrepareFromMediaId(mediaId, extras);
            }

            @Override
            public void onPrepareFromSearch(String query, Bundle extras) {
                super.onPrepareFromSearch(query, extras);
            }

            @Override
            public void onPrepareFromUri(Uri uri, Bundle extras) {
                super.onPrepareFromUri(uri, extras);
            }

            @Override
            public void onRewind() {
                super.onRewind();
            }

            @Override
            public void onSeekTo(long position) {
                super.onSeekTo(position);
                // Unlike play, pause and skip, seek is forwarded on every Android version whenever
                // a listener is set.
                if (callback != null) {
                    callback.seekTo(position);
                }
            }

            @Override
            public void onSetRating(Rating rating) {
                super.onSetRating(rating);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();

                Log2.log("MediaButtonControl", "onSkipToNext");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (callback == null) {
                        return;
                    }

                    callback.skipToNext();
                }
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();

                Log2.log("MediaButtonControl", "onSkipToPrevious");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (callback == null) {
                        return;
                    }

                    callback.skipToPrevious();
                }
            }

            @Override
            public void onSkipToQueueItem(long id) {
                super.onSkipToQueueItem(id);
            }

            @Override
            public void onStop() {
                super.onStop();
            }
        });
    }

    /**
     * Returns value unless it is null or empty. In that case defVal is taken as a string resource
     * name, such as "Unknown_Artist", and that resource's text is returned; an id of 0 leaves the
     * empty or null value unchanged.
     */
    private String resolveString(String value, String defVal) {
        if (TextUtils.isEmpty(value)) {
            int id = ResourceHelper.getStringId(context, defVal);
            if (id != 0) {
                value = context.getString(id);
            }
        }
        return value;
    }

    /**
     * The icon resource name is the given name with "_cysalio" appended.
     */
    private int lookupResourceId(String iconName) {

        return ResourceHelper.getResourceId(service, iconName + "_cysalio", "drawable");
    }

    /**
     * Decodes the placeholder artwork that AlbumArtResolver picks for the track; used when the
     * loaded artwork is missing or empty, or when the session rejects it.
     */
    private Bitmap loadDefaultArtwork(TrackInfo track) {
        Context appCtx = context.getApplicationContext();
        Resources res = appCtx.getResources();
        int artworkResId = AlbumArtResolver.getDefaultAlbumArtResId(context, track);
        return BitmapFactory.decodeResource(res, artworkResId);
    }

    /**
     * Builds and starts a 44100 Hz stereo 16-bit streaming AudioTrack of minimum buffer size and
     * writes no data to it. If any step throws, the message is logged and the result is null, or a
     * built track that failed to start. The caller owns the result and frees it with releaseTrack.
     */
    static AudioTrack createSilentTrack() {
        AudioTrack track = null;
        try {
            int minSize = AudioTrack.getMinBufferSize(
                    44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(
                    AudioAttributes.USAGE_MEDIA).setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC).build();

            AudioFormat format = new AudioFormat.Builder().setEncoding(
                    AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(
                    AudioFormat.CHANNEL_OUT_STEREO).build();

            track = new AudioTrack.Builder().setAudioAttributes(audioAttributes).setAudioFormat(
                    format).setBufferSizeInBytes(minSize).setTransferMode(
                    AudioTrack.MODE_STREAM).build();
            track.play();
        } catch (Exception ex) {
            Log2.log("MediaButtonControl", "requestSession: " + ex.getMessage());
        }
        return track;
    }

    static void releaseTrack(AudioTrack track) {
        if (track != null) {
            track.stop();
            track.release();
        }
    }

    /**
     * Releases the session and drops the listener, so callbacks that still arrive find it null and
     * do nothing.
     */
    void release() {
        MediaSession session = this.mediaSession;
        session.release();

        callback = null;
    }

    /**
     * Falls back to the default artwork when loading gave no bitmap or one with a zero dimension.
     * If publishing throws, it retries once with the default artwork; an exception from that retry
     * propagates to the artwork listener.
     */
    private void applyMetadata(MediaMetadata.Builder builder, Bitmap bitmap, TrackInfo track) {
        if ((bitmap == null) || (bitmap.getWidth() <= 0) || (bitmap.getHeight() <= 0)) {
            bitmap = loadDefaultArtwork(track);
        }
        builder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);

        try {
            mediaSession.setMetadata(builder.build());
        } catch (Exception e) {
            builder.putBitmap(MediaMetadata.METADATA_KEY_ART, loadDefaultArtwork(track));
            mediaSession.setMetadata(builder.build());
        }
    }

    MediaSession.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    /**
     * Activates the session and records MediaButtonReceiver in the given package as the target for
     * the key intents that onMediaButtonEvent handles.
     */
    void activate(String packageName) {
        ComponentName componentName = new ComponentName(
                packageName, MediaButtonReceiver.class.getName());

        mediaSession.setActive(true);
        this.componentName = componentName;
    }

    /**
     * Deactivates the session and publishes empty metadata, so the previous track's title and
     * artwork no longer remain in the session.
     */
    void deactivate() {
        mediaSession.setActive(false);
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        mediaSession.setMetadata(builder.build());
    }

    /**
     * Text fields are built now, but the session sees them only when artwork loading finishes, so
     * a slow load delays the whole update. position is zero-based: position 0 with trackCount 12
     * is published as track 1 of 12. A null track leaves the session untouched.
     */
    void updateMetadata(final TrackInfo track, int position, int trackCount, int duration) {
        if (track == null) {
            return;
        }

        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, track.title);
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM, track.album);
        // Empty artist names fall back to the Unknown_Artist string resource when one exists.
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST,
                resolveString(track.artist, "Unknown_Artist"));
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST,
                resolveString(track.albumArtist, "Unknown_Artist"));
        builder.putLong(MediaMetadata.METADATA_KEY_DURATION, duration);
        builder.putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, position + 1);
        builder.putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS, trackCount);

        final ArtworkLoader loader = ArtworkLoader.getInstance();

        // 実行中の読み込みを先に止める。
        if (artworkRequest != null) {
            // The handle is overwritten below, so without this cancel the older load could no
            // longer be stopped.
            loader.cancel(artworkRequest);
        }

        artworkRequest = loader.loadOriginal(
                context.getApplicationContext(),
                MediaRef.forTrack(track.sourceId),
                new ArtworkLoader.LoadListener() {
                    @Override
                    public void onLoaded(MediaRef ignore, Bitmap bitmap) {
                        // Clearing the handle first keeps a later updateMetadata from cancelling a
                        // finished load; the builder captured here belongs to this track alone.
                        artworkRequest = null;
                        applyMetadata(builder, bitmap, track);
                    }
                });
    }

    /**
     * Translates the player state, for example FF into STATE_FAST_FORWARDING, and publishes it
     * with the given position at speed 1.0; the default branch maps any other state to paused. The
     * advertised actions are the same in every state.
     */
    void updatePlaybackState(PlayerState state, int position) {
        int playbackState;
        switch (state) {
            case PLAYING:
                playbackState = PlaybackState.STATE_PLAYING;
                break;
            case PAUSED:
                playbackState = PlaybackState.STATE_PAUSED;
                break;
            case BUFFERING:
                playbackState = PlaybackState.STATE_BUFFERING;
                break;
            case REW:
                playbackState = PlaybackState.STATE_REWINDING;
                break;
            case FF:
                playbackState = PlaybackState.STATE_FAST_FORWARDING;
                break;
            default:
                playbackState = PlaybackState.STATE_PAUSED;
                break;
        }

        Log2.log("MediaButtonControl", "updatePlaybackState state=" + playbackState);

        PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
        stateBuilder.setState(playbackState, position, 1.0f);
        stateBuilder.setActions(PlaybackState.ACTION_PAUSE |
                PlaybackState.ACTION_PLAY | PlaybackState.ACTION_REWIND |
                PlaybackState.ACTION_FAST_FORWARD | PlaybackState.ACTION_SKIP_TO_NEXT |
                PlaybackState.ACTION_SKIP_TO_PREVIOUS);

        // Shuffle and repeat would be offered as custom actions, with labels and icons taken from
        // the service's current modes and names matching the strings onCustomAction checks.
        // FeatureSwitch.isEnabled returns false, so they are never added.
        if (FeatureSwitch.isEnabled()) {
            stateBuilder.addCustomAction(
                    "ShuffleCustomAction",
                    ResourceHelper.getShuffleLabel(service, service.getShuffleMode()),
                    lookupResourceId(ResourceHelper.getShuffleIconName(service.getShuffleMode())));
            stateBuilder.addCustomAction(
                    "RepeatCustomAction",
                    ResourceHelper.getRepeatLabel(service, service.getRepeatMode()),
                    lookupResourceId(ResourceHelper.getRepeatIconName(service.getRepeatMode())));
        }

        PlaybackState playbackState2 = stateBuilder.build();
        mediaSession.setPlaybackState(playbackState2);
    }

    /**
     * Replaces the listener; null stops all forwarding until another listener is set.
     */
    void setCallback(TransportListener callback) {
        this.callback = callback;
    }

    static void reserved(int foo) { }
}
