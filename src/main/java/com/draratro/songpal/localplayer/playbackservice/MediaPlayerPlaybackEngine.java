/*
 * Implements PlaybackEngine on Android's MediaPlayer for local files, without the DSD, crossfade,
 * effect and fast-forward features the interface offers; the setters for those do nothing. The
 * constructor builds one MediaPlayer and wires its error, seek and completion callbacks to the
 * registered PlaybackEngineListener. prepare must succeed before play: it resets the player,
 * checks the path, opens the file synchronously and records the TrackInfo that getPlayItemInfo
 * returns. play also broadcasts an open audio effect control session. release closes that session
 * and drops the player, and afterwards null checks skip every call that uses the player.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 再生エンジンです。
 */
class MediaPlayerPlaybackEngine implements PlaybackEngine {

    private static final String TAG = "StdMediaPlayer";

    // 再生ライブラリのインスタンスです。
    private MediaPlayer mediaPlayer = null;
    /**
     * Application context, so broadcasts go out from a context that outlives the caller's.
     */
    private final Context appContext;
    /**
     * May be null when the system service is missing; the constructor then leaves maxVolume at 0.
     */
    private final AudioManager audioManager;
    private int maxVolume = 0;
    private int volumeSetting = 0;
    /**
     * Track last opened by prepare. It is never null, and reset, release and a new prepare replace
     * it with a new TrackInfo. Its path decides whether player errors are reported.
     */
    private TrackInfo currentSource = new TrackInfo();
    /**
     * Receives the player callbacks. It is null until registerListener and after
     * unregisterListener, and while it is null the callbacks are dropped.
     */
    private PlaybackEngineListener listener = null;
    /**
     * Id of the open effect control session, or null when none is open. It is compared with the
     * player's current id to detect a change.
     */
    private Integer audioSessionId = null;

    MediaPlayerPlaybackEngine(Context context) {
        this.appContext = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        // 再生ライブラリのインスタンスを作成します。
        mediaPlayer = new MediaPlayer();

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mediaPlayer.setAudioAttributes(attributes);

        // Errors are reported only while a listener is registered and a source path is set.
        // Returning true tells MediaPlayer the error was handled, so it does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null && currentSource.path != null) {
                    listener.onError(getErrorCode(what, extra));
                }
                return true;
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    /**
     * Has nothing to open, because the player already exists from the constructor, so this always
     * returns true.
     */
    @Override
    public boolean initialize() {
        return true;
    }

    /**
     * Always returns the Cancel code, never the value of ErrorCode.OK.
     */
    @Override
    public int getCancelCode() {
        return ErrorCode.Cancel.getValue();
    }

    /**
     * Runs on every play. If the player's session id differs from the stored one, the old session
     * is closed first; then an open is broadcast for the current id, even when the id is
     * unchanged. Example: stored 17, player now 23, so 17 is closed and 23 is opened.
     */
    private void openEffectSession() {
        int id = getAudioSessionId();
        if (audioSessionId != null && audioSessionId != id) {
            closeEffectSession();
        }
        audioSessionId = id;
        broadcastSessionAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
    }

    /**
     * Does nothing when no session is open, so calling release twice sends only one close.
     */
    private void closeEffectSession() {
        if (audioSessionId == null) {
            return;
        }
        broadcastSessionAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        audioSessionId = null;
    }

    /**
     * Builds the standard AudioEffect control-session intent with this package name and the
     * session id, which lets equalizer apps attach to the session. Nothing is sent when no id is
     * stored.
     */
    private void broadcastSessionAction(String action) {
        if (audioSessionId == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, appContext.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
        appContext.sendBroadcast(intent);
    }

    /**
     * Always false; ff, rew and stopFfRew are also no-ops here.
     */
    @Override
    public boolean isFfRewSupported() {
        return false;
    }

    @Override
    public void registerListener(PlaybackEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterListener() {
        this.listener = null;
    }

    /**
     * Only MediaPlayer's extra code is mapped; what is just logged. For example, extra
     * MEDIA_ERROR_IO gives MEDIA_ERROR_IO, MEDIA_ERROR_UNSUPPORTED gives MEDIA_ERROR_UNSUPPORTED,
     * and anything else gives OTHER_ERROR.
     */
    private PlaybackError getErrorCode(int what, int extra) {
        logging.Log2.log(TAG, "getErrorCode what:" + what + " extra:" + extra);
        PlaybackError error = PlaybackError.OTHER_ERROR;
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            error = PlaybackError.MEDIA_ERROR_IO;
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            error = PlaybackError.MEDIA_ERROR_UNSUPPORTED;
        }

        return error;
    }

    @Override
    public void setCrossfadeTime(int value) {
        // 何もしない
    }

    @Override
    public void onServiceStop(int value) {
        // 何もしない
    }

    @Override
    public void onCurrentHeadsetChanged(int value) {
        // 何もしない
    }

    @Override
    public void ff(int value) {
        // 何もしない
    }

    @Override
    public void setNormalizerMode(ToggleState state) {
        // 何もしない
    }

    @Override
    public void setDsdFilter(FadeType value) {
        // 何もしない
    }

    @Override
    public void setSpeed(float startVolume, float endVolume, int type) {
        // 何もしない
    }

    @Override
    public void setVolume(float volume) {
        logging.Log2.log(TAG, "setDuckingVolume volume:" + volume);
        // Clamps to the 0..1 range and applies the same gain to both channels, e.g. 1.4 becomes
        // 1.0 and -0.3 becomes 0.0. An IllegalStateException is logged and ignored.
        if (volume < 0.0f) {
            volume = 0.0f;
        } else if (volume > 1.0f) {
            volume = 1.0f;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "setDuckingVolume IllegalStateException");
        }
    }

    @Override
    public void setClearPhaseMode(RepeatMode2 repeatMode2) {

    }

    @Override
    public void setSourceDirect(SwitchState2 state) {
        // 何もしない
    }

    @Override
    public void setDsdPause(DsdZeroMode mode) {
        // 何もしない
    }

    @Override
    public void setDsdMode(AudioOutputMode mode) {
        // 何もしない
    }

    @Override
    public void setEqParam(int[] values) {
        // 何もしない
    }

    @Override
    public void setCrossfadeMode(DjEffectMode mode) {
        // 何もしない
    }

    @Override
    public void setSoundEffect(SoundEffectMode mode) {
        // 何もしない
    }

    @Override
    public void setDsdGain(GainMode mode) {
        // 何もしない
    }

    @Override
    public void rew(int depth) {
        // 何もしない
    }

    @Override
    public void onPrepare() {
        // 何もしない
    }

    @Override
    public void play() {
        // The session is opened before start, so its id is broadcast even if start then throws.
        openEffectSession();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "play IllegalStateException");
        }
    }

    @Override
    public void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "pause IllegalStateException");
        }
    }

    @Override
    public void reset() {
        // Synchronized on this engine. The recorded track is cleared before the player reset, so
        // getPlayItemInfo stops reporting the old track even if the reset throws.
        synchronized (this) {
            try {
                currentSource = new TrackInfo();
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            } catch (IllegalStateException e) {
                logging.Log2.log(TAG, "reset IllegalStateException");
            }
        }
    }

    @Override
    public void stopOutput() {
        // 何もしない
    }

    @Override
    public void release() {
        closeEffectSession();
        currentSource = new TrackInfo();
        try {
            if (mediaPlayer != null) {
                // After this, mediaPlayer is null and later calls skip the player. If release
                // throws, the field keeps the old player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "release IllegalStateException");
        }
    }

    /**
     * Returns 0 when the player is null or the call throws in the current player state.
     */
    public int getAudioSessionId() {
        int id = 0;
        try {
            if (mediaPlayer != null) {
                id = mediaPlayer.getAudioSessionId();
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "getAudioSessionId IllegalStateException");
        }
        return id;
    }

    /**
     * Returns the position in milliseconds as MediaPlayer reports it, or 0 when the player is null
     * or the call throws.
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;
        try {
            if (mediaPlayer != null) {
                position = mediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "getCurrentPosition IllegalStateException");
        }
        return position;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "getDuration IllegalStateException");
        }
        return duration;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            if (mediaPlayer != null) {
                playing = mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "isPlaying IllegalStateException");
        }
        return playing;
    }

    /**
     * Always false.
     */
    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Issues the seek and then notifies the listener at once, whether or not the seek call threw.
     */
    @Override
    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "seekTo IllegalStateException");
        }
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    /**
     * ソースをセットします。
     */
    @Override
    public PlaybackError prepare(TrackInfo source) {
        // After release there is no player to open into, so this returns MEDIA_ERROR_CANNOT_OPEN.
        if (mediaPlayer == null) {
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        }
        try {
            // A previously opened track is dropped first, so an open that fails below leaves
            // getPlayItemInfo empty instead of showing the old track.
            if (!TextUtils.isEmpty(currentSource.path)) {
                logging.Log2.log(TAG, "setDataSource reset");
                mediaPlayer.reset();
                currentSource = new TrackInfo();
            }

            // TextUtils.isEmpty covers both null and an empty path.
            if (TextUtils.isEmpty(source.path)) {
                logging.Log2.log(TAG, "setDataSource path is null");
                return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
            }
            // The check runs before opening, so a missing file gets FILE_NOT_FOUND rather than the
            // IOException mapping.
            File file = new File(source.path);
            if (!file.exists()) {
                logging.Log2.log(TAG, "setDataSource none");
                return PlaybackError.MEDIA_ERROR_FILE_NOT_FOUND;
            }

            // A player left in a failed state by an earlier open is returned to idle first.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(source.path);
            // prepare() blocks until the file is ready to play, and currentSource is set only
            // after it returns without throwing.
            mediaPlayer.prepare();
            currentSource = source;
        } catch (IOException e) {
            // I/O failures from setDataSource or prepare are reported as MEDIA_ERROR_UNSUPPORTED.
            return PlaybackError.MEDIA_ERROR_UNSUPPORTED;
        } catch (IllegalStateException e) {
            logging.Log2.log(TAG, "setDataSource IllegalStateException");
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        } catch (IllegalArgumentException e) {
            logging.Log2.log(TAG, "setDataSource IllegalArgumentException");
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        } catch (SecurityException e) {
            logging.Log2.log(TAG, "setDataSource SecurityException");
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        }
        return PlaybackError.SUCCESS;
    }

    @Override
    public void onPlaybackStart() {
        // 何もしない
    }

    /**
     * Returns the object the last successful prepare received, until reset, release or a later
     * prepare replaces it.
     */
    @Override
    public TrackInfo getPlayItemInfo() {
        return currentSource;
    }

    @Override
    public void stopFfRew(int level) {
        // 何もしない
    }

    /**
     * Reads the system music stream level on a scale from 0 to the stream maximum. This is not the
     * player gain set by setVolume.
     */
    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setStartTime(int mode) {
        // 何もしない
    }

    @Override
    public void setEndTime(int level) {
    }

    @Override
    public void setFadeOutStartTime(int level) {
    }

    @Override
    public void setDseeHxMode(RepeatMode3 flag) {
    }

    @Override
    public void setFadeOutEndTime(int mode) {
    }

    @Override
    public void setVptMode(ReverbMode mode) {
    }

    @Override
    public void setClearPhaseCoefPath(String tag) {
    }

    @Override
    public void setCrossfadePrepareTime(int time) {
    }

}
