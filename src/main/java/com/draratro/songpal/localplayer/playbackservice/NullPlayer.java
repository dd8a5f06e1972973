/*
 * Implements PlaybackEngine with no behavior: setters and transport calls do nothing, and queries
 * return fixed values. It can stand in wherever an engine is required but no real output should
 * occur. State never changes, so repeated calls always give the same answers.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class NullPlayer implements PlaybackEngine {
    /**
     * Created once per instance and returned unchanged on every getPlayItemInfo call.
     */
    private final TrackInfo trackInfo = new TrackInfo();

    NullPlayer() {
    }

    /**
     * Returns false, reporting that initialization did not take place.
     */
    @Override
    public boolean initialize() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        // Always false, since play() never starts anything.
        return false;
    }

    @Override
    public boolean isFfRewSupported() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * All numeric queries here, including position, duration and volume, report 0.
     */
    @Override
    public int getCancelCode() {
        return 0;
    }

    @Override
    public void rew(int speed) {

    }

    @Override
    public void stopFfRew(int switchScreen) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int postion) {

    }


    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * Returns the same empty TrackInfo regardless of what was passed to prepare.
     */
    @Override
    public TrackInfo getPlayItemInfo() {
        return trackInfo;
    }


    @Override
    public void pause() {

    }

    @Override
    public void play() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    /**
     * The listener is not stored, so no playback events are ever delivered to it.
     */
    @Override
    public void registerListener(PlaybackEngine.PlaybackEngineListener listener) {

    }

    @Override
    public void unregisterListener() {

    }

    @Override
    public void setClearPhaseMode(RepeatMode2 value) {

    }

    @Override
    public void setDsdPause(DsdZeroMode value) {

    }

    @Override
    public void setStartTime(int msec) {

    }

    @Override
    public void setEndTime(int msec) {

    }

    @Override
    public void setFadeOutStartTime(int msec) {

    }

    @Override
    public void setCrossfadeTime(int seconds) {

    }

    @Override
    public void setCrossfadeMode(DjEffectMode djEffectMode) {

    }

    @Override
    public void setEqParam(int[] params) {

    }

    @Override
    public void setDsdMode(AudioOutputMode audioOutputMode) {

    }

    @Override
    public void setSpeed(float speed, float maxBendSpeed, int cueHz) {

    }

    @Override
    public void ff(int speed) {

    }

    @Override
    public void setVolume(float speedRatio) {

    }

    @Override
    public void onCurrentHeadsetChanged(int mode) {

    }

    @Override
    public void setDseeHxMode(RepeatMode3 value) {

    }

    @Override
    public void setVptMode(ReverbMode mode) {

    }

    @Override
    public void setNormalizerMode(ToggleState toggle) {

    }

    @Override
    public void setSourceDirect(SwitchState2 switchState) {

    }

    @Override
    public void setSoundEffect(SoundEffectMode value) {

    }

    @Override
    public void setDsdFilter(FadeType filterType) {

    }

    @Override
    public void setDsdGain(GainMode gainMode) {

    }

    @Override
    public void setFadeOutEndTime(int volume) {

    }

    @Override
    public int getVolume() {
        return 0;
    }

    /**
     * Reports SUCCESS without reading trackInfo, so callers proceed as if preparation worked.
     */
    @Override
    public PlaybackError prepare(TrackInfo trackInfo) {
        return PlaybackError.SUCCESS;
    }

    @Override
    public void onPlaybackStart() {

    }

    @Override
    public void stopOutput() {

    }

    @Override
    public void setCrossfadePrepareTime(int time) {

    }

    @Override
    public void onServiceStop(int state) {

    }

    @Override
    public void setClearPhaseCoefPath(String device) {

    }

}
