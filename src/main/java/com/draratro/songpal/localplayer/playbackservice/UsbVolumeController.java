/*
 * Reports the music stream's volume as a percentage to a listener and drives a looping silent
 * MediaPlayer. The constructor reads the stream maximum, registers a receiver for volume-changed
 * broadcasts and prepares the player from the silence.mp3 asset. play() and pause() start and
 * pause that player. release() frees the player, drops the listener and unregisters the receiver,
 * so it must come last and run only once.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import util.Logger2;

class UsbVolumeController {

    interface VolumeListener {
        void onVolumeChanged(int percent);
    }

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private int maxVolume = 0;
    private int pendingVolume = 0;
    private boolean enabled;
    private boolean muted;
    private TestMode volumeMode = TestMode.NORMAL;
    private int fallbackVolume = 0;
    private VolumeListener volumeListener;
    private Context context;

    UsbVolumeController(Context context, VolumeListener volumeListener) {
        Logger2.log("UsbVolume", "constructor");
        this.context = context.getApplicationContext();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        Logger2.log("UsbVolume", "registerReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // volumeReceiver is already set here because field initializers run before the constructor
        // body. The listener is assigned only afterwards, and the null check in onReceive covers
        // broadcasts that arrive in between.
        this.context.registerReceiver(volumeReceiver, filter);
        this.volumeListener = volumeListener;

        try {
            // An IOException is ignored, which leaves the player unprepared.
            AssetFileDescriptor fd = this.context.getAssets().openFd("silence.mp3");
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Looping keeps the silent track playing until pause() or release().
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
        } catch (IOException e) {

        }
    }

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }

            // A broadcast without the stream-type extra reads as 0, which is not STREAM_MUSIC, so
            // it is ignored.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
            if (streamType == AudioManager.STREAM_MUSIC) {
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(getVolumePercent());
                }
            }
        }
    };

    int getVolume() {
        // Outside NORMAL mode the stored fallbackVolume is returned instead; it starts at 0.
        if (volumeMode == TestMode.NORMAL) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return fallbackVolume;
    }

    void pause() {
        Logger2.log("UsbVolume", "pause");
        mediaPlayer.pause();
    }

    void play() {
        Logger2.log("UsbVolume", "play");
        mediaPlayer.start();
    }

    void release() {
        Logger2.log("UsbVolume", "release");
        mediaPlayer.release();
        volumeListener = null;
        context.unregisterReceiver(volumeReceiver);
    }

    int getVolumePercent() {
        // Integer division truncates: volume 7 of maximum 15 gives 700 / 15 = 46. This needs
        // maxVolume above zero, and maxVolume stays 0 when no AudioManager was found.
        return getVolume() * 100 / maxVolume;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
