/*
 * Callbacks a playback client receives about state, source, progress, errors, volume, crossfade
 * and repeat changes. The first eleven methods must be implemented. The nine defaults do nothing,
 * so an implementer overrides only the list, track, USB, DAC and Bluetooth events it needs.
 */
package com.draratro.songpal.localplayer.playbackservice;

public interface PlaybackEventListener {

    void onStopped();
    void onPlayStateChanged(PlaybackState2 playbackState2);

    void onCompleted();
    void onSourceChanged(PlaybackSourceType type);

    void onProgress(int time);
    void onError(PlaybackError error);

    void onVolumeChanged(int doubleVolume);

    void onPaused();

    void onCrossfadeStateChanged(CrossfadeState crossfadeState);
    void onRepeatModeChanged(RepeatMode repeatMode, ShuffleMode shuffleMode);
    void onRepeatScopeChanged(RepeatScope repeatScope);

    default void onListChanged() {}
    default void onSeekStarted() {}
    default void onTrackChanged() {}
    default void onStarted() {}
    default void onPlayerStatus(PlayerStatus playerStatus) {}
    default void onDacModeChanged(DacModeState dacModeState) {}
    default void onUsbDeviceAttached() {}
    default void onUsbDeviceDetached() {}
    default void onBluetoothChanged() {}
}
