/*
 * Plans crossfades between the current track and the next for PlaybackService. prepareCrossfade
 * resets the shared crossfadeState and then fills the next track's PlayItemSnapshot with fade and
 * speed values according to crossfadeMode. prepareByMode instead programs the current track's
 * fade-out directly on the player. Fade points come from stored TrackInfo values, from party-queue
 * PartyItem data, or from a lazily created SilenceDetector. That detector runs synchronously for
 * the next track and asynchronously for the current one, with its result handed to the service
 * handler. Each setter persists through PlaybackPreferences. release must come last, because it
 * drops the service reference that nearly every method dereferences.
 */
package com.draratro.songpal.localplayer.playbackservice;

import logging.Log2;
import media.FadeLogger;
import app.mediadb.model.PartyItem;

class CrossfadeController {

    private static final String TAG = "r0";

    /**
     * Chooses which preparer prepareCrossfade and prepareByMode run; canChangeMode decides which
     * changes to it are allowed while playing.
     */
    private DjEffectMode crossfadeMode = PlaybackPreferences.defaultCrossfadeMode;
    /**
     * Length of every fade window, and the cap on how far the fade-in end may sit from the fade-in
     * start; setCrossfadeTime keeps it within 1000..12000.
     */
    private int crossfadeTime = 6000;
    /**
     * Gates silence-based timing: applyFadeTiming does nothing unless this is ON, and
     * applyFadeOutFallback returns when it is OFF.
     */
    private OnOffState2 fadeEnabled = PlaybackPreferences.defaultCrossfadeSkipSilence;
    /**
     * Copied into crossfadeState.tempoMode and, in tempo mode A, used as the snapshot's
     * speedChangeTime.
     */
    private int fadeDuration = 5000;
    /**
     * Upper bound on PlaybackMath.percentChange of the two BPMs for tempo mode A to match tempos;
     * a larger difference falls back to ON_FF.
     */
    private int tempoThreshold = 50;
    /**
     * Target tempo for tempo mode B; both speed factors there are PlaybackMath.ratio(defaultBpm,
     * track bpm), and it is also the fallback for resolveValue.
     */
    private int defaultBpm = 128;
    /**
     * Added to the next track's stored fade-in start in tempo mode B only.
     */
    private int fadeInOffset = 30000;
    /**
     * Scaled by the mode B speed, it bounds how far past the fade-in a track may play before its
     * fade-out ends.
     */
    private int tempoFadeLength = 60000;
    /**
     * Reported as prepareTime for a non-immediate crossfade and also pushed to the player by
     * setFadeOutOffset.
     */
    private int fadeOutOffset = 5000;
    /**
     * A single instance is reused: prepareCrossfade overwrites its fields and the mode preparers
     * refine them. The same object goes to notifyEffectChanged, so it is only meaningful once
     * preparation has finished.
     */
    private final CrossfadeState crossfadeState = new CrossfadeState();
    /**
     * Stays null until ensureSilenceDetector first runs; release nulls it again.
     */
    private SilenceDetector silenceDetector;
    private PlaybackService playbackService;

    CrossfadeController(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    /**
     * Fills the next track's fade-in and fade-out window from stored values when both exist,
     * otherwise from a blocking silence scan. It returns early when fading is off, info or path is
     * missing, or the track is shorter than 30000.
     */
    private void applyFadeTiming(PlaybackService.PlayItemSnapshot snapshot) {
        if (fadeEnabled != OnOffState2.ON) {
            return;
        }

        TrackInfo info = snapshot.info;
        if (info == null || info.path == null) {
            return;
        }

        if ((int) info.duration < 30 * 1000) {
            return;
        }

        Integer fadeInStartTime = info.fadeInStartTime;
        Integer fadeOutEndTime = info.fadeOutEndTime;

        // The stored pair is used only when both ends are present; if just one is stored, the scan
        // still runs for both.
        if (fadeInStartTime != null && fadeOutEndTime != null) {
            snapshot.fadeInStartTime = fadeInStartTime;
            snapshot.fadeOutEndTime = fadeOutEndTime;
            Log2.debug(TAG, "Get fadeOutStartTime from database. fadeInStartTime=" + fadeInStartTime + ", fadeOutEndTime=" + fadeOutEndTime);
        } else {
            Log2.debug(TAG, "SilenceDetector#startSync");
            ensureSilenceDetector();
            // startSync blocks, so the results can be read right after it returns.
            silenceDetector.startSync(info.path, info.containerType, info.sourceId);
            Log2.debug(TAG, "SilenceDetector#startSync exit");
            // A result of -1 means nothing was found, and the snapshot field then keeps whatever
            // value it already had.
            if (silenceDetector.getFirstResult() != -1) {
                snapshot.fadeInStartTime = silenceDetector.getFirstResult();
            }
            if (silenceDetector.getSecondResult() != -1) {
                snapshot.fadeOutEndTime = silenceDetector.getSecondResult();
            }

            FadeLogger.log(playbackService, info.sourceId, silenceDetector.getFirstResult(), silenceDetector.getSecondResult());
        }

        // Example: with duration 200000, crossfadeTime 6000 and fade-in start 1500, the fade-in
        // end is min(194000, 7500) = 7500. For the same track, a fade-out end of 198000 gives a
        // fade-out start of 192000.
        snapshot.fadeInEndTime = Math.min((int) info.duration - crossfadeTime, snapshot.fadeInStartTime + crossfadeTime);
        // A nonzero last clears both fade-out fields, so no fade-out window is scheduled for that
        // item.
        if (snapshot.last == 0) {
            snapshot.fadeOutStartTime = Math.max(0, snapshot.fadeOutEndTime - crossfadeTime);
        } else {
            snapshot.fadeOutStartTime = 0;
            snapshot.fadeOutEndTime = 0;
        }
        return;
    }

    /**
     * Sets the current track's fade-out on the player. A stored fadeOutEndTime is applied at once;
     * otherwise an asynchronous scan starts, and its result reaches onSilenceDetected through the
     * detector's listener.
     */
    private void applyFadeOutFallback() {
        if (fadeEnabled == OnOffState2.OFF) {
            return;
        }

        TrackInfo info = playbackService.getCurrentInfo();

        if ((int) info.duration < 30 * 1000) {
            return;
        }

        if (info.path == null) {
            return;
        }

        Integer fadeOutEndTime = info.fadeOutEndTime;
        if (fadeOutEndTime != null) {
            Log2.debug(TAG, "Get fadeOutStartTime from database. fadeOutEndTime=" + fadeOutEndTime);
            PlaybackEngine player = playbackService.getPlayerInstance();
            // The start is clamped at 0; for example, an end of 4000 with crossfadeTime 6000
            // starts the fade at 0 rather than at -2000.
            player.setFadeOutStartTime(Math.max(0, fadeOutEndTime.intValue() - crossfadeTime));
            player.setFadeOutEndTime(fadeOutEndTime.intValue());
            return;
        }
        ensureSilenceDetector();
        silenceDetector.start(info.path, info.containerType, info.sourceId);
    }

    /**
     * Returns a PartyItem only while the play query is a PARTY_QUEUE_TRACKS query; otherwise it
     * returns null, which sends every tempo preparer to its fallback path.
     */
    private PartyItem getExtraInfo(long trackId) {
        PartyItem extraInfo = null;
        TrackQuery playItemQuery = playbackService.getPlayItemQuery();
        if (playItemQuery != null && playItemQuery.getType() == TrackQuery.TrackType.PARTY_QUEUE_TRACKS) {
            extraInfo = new PartyItem.PartyLoader(trackId).loadItem(playbackService);
        }
        return extraInfo;
    }

    /**
     * Runs on the service handler through postCrossfadePrepared. Any result other than OK
     * downgrades the reported mode to OFF_MIX before listeners are told.
     */
    private void onCrossfadePrepared(int result) {
        if (result != ErrorCode.OK.getValue()) {
            crossfadeState.crossfadeMode = DjEffectMode.OFF_MIX;
        }
        Log2.debug(TAG, "onCrossfadePrepared result=" + result +
            " crossfadeMode=" + crossfadeState.crossfadeMode +
            " crossfadeTime=" + crossfadeState.crossfadeTime +
            " prepareTime=" + crossfadeState.prepareTime +
            " currentBpm=" + crossfadeState.currentBpm +
            " nextBpm=" + crossfadeState.nextBpm);
        playbackService.notifyEffectChanged(crossfadeState);
    }

    /**
     * Only the second result, the fade-out end, is applied to the player; the first is only
     * logged. The detector is stopped before its results are used.
     */
    private void onSilenceDetected(int second, long id) {
        silenceDetector.stop();
        if (second != -1) {
            PlaybackEngine player = playbackService.getPlayerInstance();
            player.setFadeOutStartTime(Math.max(0, second - crossfadeTime));
            player.setFadeOutEndTime(second);
        }

        FadeLogger.log(playbackService, id, silenceDetector.getFirstResult(), silenceDetector.getSecondResult());
    }

    /**
     * Records both BPMs for reporting and sets crossfadeTime to 0, leaving the snapshot's fade
     * fields untouched. A missing PartyItem reports CrossfadeState.NO_VALUE.
     */
    private void prepareOffMixFade(PlaybackService.PlayItemSnapshot snapshot) {
        TrackInfo info = snapshot.info;
        if (info == null || info.path == null) {
            return;
        }
        PartyItem extraInfoCurrent = getExtraInfo(playbackService.getCurrentInfo().sourceId);
        PartyItem extraInfoNext = getExtraInfo(info.sourceId);
        int currentBpm = extraInfoCurrent == null ? CrossfadeState.NO_VALUE : PlaybackMath.resolveValue(extraInfoCurrent, CrossfadeState.NO_VALUE);
        int nextBpm = extraInfoNext == null ? CrossfadeState.NO_VALUE : PlaybackMath.resolveValue(extraInfoNext, CrossfadeState.NO_VALUE);
        crossfadeState.currentBpm = currentBpm;
        crossfadeState.nextBpm = nextBpm;
        crossfadeState.crossfadeTime = 0;
    }

    /**
     * Tempo-matched crossfade: the next track uses its stored fade points and starts at a speed
     * derived from the two BPMs. Any missing data, or too large a tempo gap, falls back to ON_FF
     * silence timing.
     */
    private void prepareNextTempoDetectA(PlaybackService.PlayItemSnapshot snapshot) {
        TrackInfo info = snapshot.info;
        if (info == null || info.path == null) {
            return;
        }

        PartyItem extraInfoCurrent = getExtraInfo(playbackService.getCurrentInfo().sourceId);
        PartyItem extraInfoNext = getExtraInfo(info.sourceId);
        int currentBpm = extraInfoCurrent == null ? CrossfadeState.NO_VALUE : PlaybackMath.resolveValue(extraInfoCurrent, CrossfadeState.NO_VALUE);
        int nextBpm = extraInfoNext == null ? CrossfadeState.NO_VALUE : PlaybackMath.resolveValue(extraInfoNext, CrossfadeState.NO_VALUE);
        crossfadeState.currentBpm = currentBpm;
        crossfadeState.nextBpm = nextBpm;
        crossfadeState.tempoMode = fadeDuration;

        // The BPMs already written to crossfadeState stay in place on this fallback, so the report
        // shows ON_FF together with the known tempos.
        if (extraInfoCurrent == null || extraInfoNext == null
            || extraInfoCurrent.getBpm() == null
            || extraInfoNext.getFadeInStartTime() == null
            || extraInfoNext.getBpm() == null
            || extraInfoNext.getFadeOutEndTime() == null) {
            crossfadeState.crossfadeMode = DjEffectMode.ON_FF;
            applyFadeTiming(snapshot);
            return;
        }
        int fadeInStartTime = PlaybackMath.unboxOrDefault(extraInfoNext.getFadeInStartTime(), 0);
        int fadeOutEndTime = PlaybackMath.unboxOrDefault(extraInfoNext.getFadeOutEndTime(), (int) info.duration);
        float diff = PlaybackMath.percentChange(currentBpm, nextBpm);
        Log2.debug(TAG, "prepareNextTempoDetectA currentBpm=" + currentBpm + " nextBpm=" + nextBpm + " tempoDifference=" + diff
            + " fadeInStartTime=" + fadeInStartTime + " fadeOutEndTime=" + fadeOutEndTime
        );
        // For example, with tempoThreshold 50, a percentChange of 60 degrades to ON_FF while 40
        // keeps tempo matching.
        if (diff > tempoThreshold) {
            crossfadeState.crossfadeMode = DjEffectMode.ON_FF;
            applyFadeTiming(snapshot);
            return;
        }

        snapshot.fadeInStartTime = fadeInStartTime;
        // Computed the same way as in applyFadeTiming, so the fade-in window never runs past
        // duration minus crossfadeTime.
        snapshot.fadeInEndTime = Math.min((int) info.duration - crossfadeTime, fadeInStartTime + crossfadeTime);
        if (snapshot.last == 0) {
            snapshot.fadeOutStartTime = Math.max(0, fadeOutEndTime - crossfadeTime);
            snapshot.fadeOutEndTime = fadeOutEndTime;
        } else {
            snapshot.fadeOutStartTime = 0;
            snapshot.fadeOutEndTime = 0;
        }
        // Here startSpeed and normalSpeed differ and the change is given fadeDuration. By
        // contrast, prepareNextTempoDetectB keeps both speeds equal with speedChangeTime 0.
        snapshot.startSpeed = PlaybackMath.ratio(currentBpm, nextBpm);
        snapshot.normalSpeed = 1.0f;
        snapshot.speedChangeTime = fadeDuration;
    }

    /**
     * Fixed-tempo crossfade: the next track plays at a speed scaled toward defaultBpm. Its window
     * opens fadeInOffset after the stored fade-in start and is cut short by tempoFadeLength, with
     * all lengths scaled by that speed.
     */
    private void prepareNextTempoDetectB(PlaybackService.PlayItemSnapshot snapshot) {
        TrackInfo info = snapshot.info;
        if (info == null || info.path == null) {
            Log2.debug(TAG, "prepareNextTempoDetectB: info == null");
            return;
        }

        // crossfadeState reports defaultBpm for both sides and tempoMode 0, even when the fallback
        // path below is taken.
        crossfadeState.nextBpm = defaultBpm;
        crossfadeState.currentBpm = defaultBpm;
        crossfadeState.tempoMode = 0;

        PartyItem extraInfo = getExtraInfo(info.sourceId);
        if (extraInfo == null
                || extraInfo.getFadeInStartTime() == null
                || extraInfo.getFadeOutEndTime() == null
                || extraInfo.getBpm() == null) {
            Log2.debug(TAG, "prepareNextTempoDetectB: nextExtraInfo == null");
            crossfadeState.crossfadeMode = DjEffectMode.ON_FF;
            applyFadeTiming(snapshot);
            return;
        }

        int bpm = PlaybackMath.resolveValue(extraInfo, defaultBpm);
        float speed = PlaybackMath.ratio(defaultBpm, bpm);
        int fadeLength = (int) (tempoFadeLength * speed);
        int crossfadeLength = (int) (crossfadeTime * speed);
        // Example at speed 1.0 with duration 240000 and a stored fade-in start of 2000: fade-in
        // start = min(228000, 32000) = 32000 and fade-in end = 38000. The fade-out end is
        // max(stored, 240000) = 240000, then capped at 32000 + 12000 + 60000 = 104000, so the
        // fade-out start is 98000.
        int fadeInStartTime = Math.min((int) info.duration - crossfadeLength * 2, PlaybackMath.unboxOrDefault(extraInfo.getFadeInStartTime(), 0) + fadeInOffset);
        fadeInStartTime = Math.max(0, fadeInStartTime);

        // Keeps the fade-in end at least one crossfade length in and never beyond the track's
        // duration.
        int fadeInEndTime = Math.max(fadeInStartTime + crossfadeLength, crossfadeLength);
        fadeInEndTime = Math.min(fadeInEndTime, (int) info.duration);
        int fadeOutEndTime = Math.max(PlaybackMath.unboxOrDefault(extraInfo.getFadeOutEndTime(), (int) info.duration), (int) info.duration);
        fadeOutEndTime = Math.min(fadeOutEndTime, fadeInStartTime + crossfadeLength * 2 + fadeLength);
        // Keeps the fade-out start no earlier than crossfadeLength and no later than duration
        // minus crossfadeLength.
        int fadeOutStartTime = Math.min(Math.max(fadeOutEndTime - crossfadeLength, crossfadeLength), (int) info.duration - crossfadeLength);

        Log2.debug(TAG, "prepareNextTempoDetectB nextBpm=" + bpm + " speed=" + speed + " fadeInStartTime=" + fadeInStartTime
            + " fadeInEndTime=" + fadeInEndTime + " fadeOutStartTime=" + fadeOutStartTime + " fadeOutEndTime=" + fadeOutEndTime
        );

        snapshot.fadeInStartTime = fadeInStartTime;
        snapshot.fadeInEndTime = fadeInEndTime;
        if (snapshot.last == 0) {
            snapshot.fadeOutStartTime = fadeOutStartTime;
            snapshot.fadeOutEndTime = fadeOutEndTime;
        } else {
            snapshot.fadeOutStartTime = 0;
            snapshot.fadeOutEndTime = 0;
        }
        snapshot.startSpeed = speed;
        snapshot.normalSpeed = speed;
        snapshot.speedChangeTime = 0;
    }

    /**
     * Creates the detector once. Its listener hands results to postSilenceDetected, so they are
     * processed on the service handler.
     */
    private void ensureSilenceDetector() {
        if (silenceDetector != null) {
            return;
        }

        silenceDetector = new SilenceDetector();
        silenceDetector.setResultListener((id, first, second) -> postSilenceDetected(id, first, second));
    }

    /**
     * Plays the current track at normal speed and fades it out crossfadeTime before the stored
     * end. Without party data it defers to applyFadeOutFallback.
     */
    private void prepareTempoDetectA() {
        Log2.debug(TAG, "prepareTempoDetectA");
        TrackInfo info = playbackService.getCurrentInfo();
        PartyItem extraInfo = getExtraInfo(info.sourceId);
        if (extraInfo == null || extraInfo.getFadeOutEndTime() == null) {
            applyFadeOutFallback();
            return;
        }
        int fadeOutEndTime = PlaybackMath.unboxOrDefault(extraInfo.getFadeOutEndTime(), (int) info.duration);
        Log2.debug(TAG, "prepareTempoDetectA fadeOutEndTime=" + fadeOutEndTime);

        PlaybackEngine player = playbackService.getPlayerInstance();
        player.setSpeed(1.0f, 1.0f, 0);
        player.setFadeOutStartTime(Math.max(0, fadeOutEndTime - crossfadeTime));
        player.setFadeOutEndTime(fadeOutEndTime);
    }

    /**
     * Plays the current track at the defaultBpm-scaled speed and ends its fade-out no later than
     * fadeLength + crossfadeLength. Example at speed 1.0 with a stored end of 235000: the end
     * becomes min(235000, 66000) = 66000 and the start 60000.
     */
    private void prepareTempoDetectB() {
        Log2.debug(TAG, "prepareTempoDetectB");
        TrackInfo info = playbackService.getCurrentInfo();
        PartyItem extraInfo = getExtraInfo(info.sourceId);
        if (extraInfo == null || extraInfo.getFadeOutEndTime() == null || extraInfo.getBpm() == null) {
            applyFadeOutFallback();
            return;
        }
        int bpm = PlaybackMath.resolveValue(extraInfo, defaultBpm);
        float speed = PlaybackMath.ratio(defaultBpm, bpm);
        int fadeLength = (int) (tempoFadeLength * speed);
        int crossfadeLength = (int) (crossfadeTime * speed);
        int fadeOutEndTime = PlaybackMath.unboxOrDefault(extraInfo.getFadeOutEndTime(), (int) info.duration);
        fadeOutEndTime = Math.min(fadeOutEndTime, fadeLength + crossfadeLength);
        int fadeOutStartTime = Math.max(0, fadeOutEndTime - crossfadeLength);
        Log2.debug(TAG, "prepareTempoDetectB bpm=" + bpm + " fadeOutEndTime=" + fadeOutEndTime);

        PlaybackEngine player = playbackService.getPlayerInstance();
        player.setSpeed(speed, speed, 0);
        player.setFadeOutStartTime(fadeOutStartTime);
        player.setFadeOutEndTime(fadeOutEndTime);
    }

    /**
     * The setters below only write to preferences, and for some also to the player, when the value
     * actually changes.
     */
    void setTempoFadeLength(int val) {
        if (tempoFadeLength == val) {
            return;
        }
        tempoFadeLength = val;
        PlaybackPreferences.setCrossfadeFixedDuration(playbackService.getApplicationContext(), val);
    }

    void setFadeOutOffset(int val) {
        if (this.fadeOutOffset == val) {
            return;
        }
        this.fadeOutOffset = val;
        PlaybackPreferences.setCrossfadePrepareTime(playbackService.getApplicationContext(), val);
        // Unlike the other setters here, this value is also pushed straight to the player.
        playbackService.getPlayerInstance().setCrossfadePrepareTime(val);
    }

    void setFadeDuration(int fadeDuration) {
        if (this.fadeDuration == fadeDuration) {
            return;
        }
        this.fadeDuration = fadeDuration;
        PlaybackPreferences.setCrossfadeSpeedChangeTime(playbackService.getApplicationContext(), fadeDuration);
    }

    void setTempoThreshold(int threshold) {
        if (this.tempoThreshold == threshold) {
            return;
        }
        this.tempoThreshold = threshold;
        PlaybackPreferences.setCrossfadeTempoMatchThreshold(playbackService.getApplicationContext(), threshold);
    }

    /**
     * Allowed only while playing and only within one group: OFF to OFF, ON_VF to ON_VF, or among
     * the remaining modes. For example, ON_FF to ON_TEMPO_B passes, while ON_FF to ON_VF is
     * refused by the final check.
     */
    boolean canChangeMode(DjEffectMode newCrossfadeMode) {
        if (!playbackService.getPlayerInstance().isPlaying()) {
            return false;
        }
        if (crossfadeMode == DjEffectMode.OFF && newCrossfadeMode != DjEffectMode.OFF) {
            return false;
        }
        if (crossfadeMode != DjEffectMode.OFF && newCrossfadeMode == DjEffectMode.OFF) {
            return false;
        }
        if (crossfadeMode == DjEffectMode.ON_VF && newCrossfadeMode != DjEffectMode.ON_VF) {
            return false;
        }
        return crossfadeMode == DjEffectMode.ON_VF || newCrossfadeMode != DjEffectMode.ON_VF;
    }

    /**
     * In OFF_MIX mode, rebuilds crossfadeState from the current and next tracks (getCurrentInfo
     * and getPlayerInfo) and posts an OK result so onCrossfadePrepared reports it. Unlike
     * prepareCrossfade, it leaves fadeEnabled and tempoMode as they were.
     */
    void retryOffMixPrepare() {
        if (DjEffectMode.OFF_MIX != crossfadeMode) {
            return;
        }
        TrackInfo currentInfo = playbackService.getCurrentInfo();
        if (currentInfo == null || currentInfo.path == null) {
            return;
        }

        TrackInfo nextInfo = playbackService.getPlayerInfo();
        if (nextInfo == null || nextInfo.path == null) {
            return;
        }

        PartyItem extraInfoCurrent = getExtraInfo(currentInfo.sourceId);
        PartyItem extraInfoNext = getExtraInfo(nextInfo.sourceId);
        int currentBpm = extraInfoCurrent == null ? CrossfadeState.NO_VALUE : PlaybackMath.resolveValue(extraInfoCurrent, CrossfadeState.NO_VALUE);
        int nextBpm = extraInfoNext == null ? CrossfadeState.NO_VALUE : PlaybackMath.resolveValue(extraInfoNext, CrossfadeState.NO_VALUE);
        crossfadeState.crossfadeMode = crossfadeMode;
        crossfadeState.crossfadeTime = 0;
        crossfadeState.prepareTime = 0;
        crossfadeState.currentBpm = currentBpm;
        crossfadeState.nextBpm = nextBpm;
        postCrossfadePrepared(ErrorCode.OK.getValue());
    }

    /**
     * Prepares the current track's fade-out for the active mode; OFF_MIX and OFF leave the player
     * unchanged.
     */
    void prepareByMode() {
        switch (crossfadeMode) {
            case ON_FF:
            case ON_VF:
                applyFadeOutFallback();
                return;
            case ON_TEMPO_A:
                prepareTempoDetectA();
                return;
            case ON_TEMPO_B:
                prepareTempoDetectB();
                return;
            case OFF_MIX:
            case OFF:
                return;
        }
    }

    /**
     * Acts only for the CROSSFADE and CROSSFADE_IMMEDIATE values; any other value leaves both the
     * snapshot and crossfadeState untouched.
     */
    void prepareCrossfade(int crossfadeMode, PlaybackService.PlayItemSnapshot snapshot) {
        if (crossfadeMode == CrossfadeMode.CROSSFADE.getValue() || crossfadeMode == CrossfadeMode.CROSSFADE_IMMEDIATE.getValue()) {
            crossfadeState.crossfadeMode = this.crossfadeMode;
            crossfadeState.fadeEnabled = fadeEnabled;
            crossfadeState.crossfadeTime = this.crossfadeTime;
            // An immediate crossfade reports no prepare time; an ordinary one reports
            // fadeOutOffset.
            crossfadeState.prepareTime = crossfadeMode == CrossfadeMode.CROSSFADE_IMMEDIATE.getValue() ? 0 : this.fadeOutOffset;
            crossfadeState.nextBpm = CrossfadeState.NO_VALUE;
            crossfadeState.currentBpm = CrossfadeState.NO_VALUE;
            crossfadeState.tempoMode = this.fadeDuration;

            switch (this.crossfadeMode) {
                case ON_FF:
                case ON_VF:
                   applyFadeTiming(snapshot);
                    break;
                case ON_TEMPO_A:
                    prepareNextTempoDetectA(snapshot);
                    break;
                case ON_TEMPO_B:
                    prepareNextTempoDetectB(snapshot);
                    break;
                case OFF_MIX:
                    prepareOffMixFade(snapshot);
                    break;
                case OFF:
                    break;
            }

            if (playbackService.getPlayerStatus() != PlaybackState2.PLAYING) {
                // 再生中以外はフェードをスキップする。
                snapshot.last = 1;
            }
        }
    }

    /**
     * The listener is cleared before the detector is released, so no result arrives during or
     * after teardown.
     */
    void release() {
        if (silenceDetector != null) {
            silenceDetector.clearResultListener();
            silenceDetector.release();
            silenceDetector = null;
        }
        playbackService = null;
    }

    /**
     * Unlike the other setters, this always writes. When lockedMode is true the player receives
     * OFF, while the chosen mode is still kept and stored.
     */
    void setCrossfadeMode(DjEffectMode mode, boolean lockedMode) {
        crossfadeMode = mode;
        PlaybackPreferences.setCrossfadeMode(playbackService.getApplicationContext(), mode);
        DjEffectMode seekMode = lockedMode ? DjEffectMode.OFF : mode;
        playbackService.getPlayerInstance().setCrossfadeMode(seekMode);
    }

    void setFadeEnabled(OnOffState2 enabled) {
        if (fadeEnabled == enabled) {
            return;
        }
        fadeEnabled = enabled;
        PlaybackPreferences.setCrossfadeSkipSilence(playbackService.getApplicationContext(), enabled);
    }

    /**
     * Values outside 1000..12000 inclusive are rejected with OTHER_ERROR and leave both the
     * preference and the player unchanged.
     */
    PlaybackError setCrossfadeTime(int val) {
        if (val < 1000 || val > 12000) {
            return PlaybackError.OTHER_ERROR;
        }
        if (crossfadeTime == val) {
            return PlaybackError.SUCCESS;
        }
        crossfadeTime = val;
        PlaybackPreferences.setCrossfadeTime(playbackService.getApplicationContext(), crossfadeTime);
        playbackService.getPlayerInstance().setCrossfadeTime(crossfadeTime);
        return PlaybackError.SUCCESS;
    }

    void setDefaultBpm(int val) {
        if (defaultBpm == val) {
            return;
        }
        defaultBpm = val;
        PlaybackPreferences.setCrossfadeFixedBpm(playbackService.getApplicationContext(), val);
    }

    /**
     * Only id and second are forwarded; the first result reaches onSilenceDetected solely through
     * the detector's getters.
     */
    private void postSilenceDetected(final long id, final int first, final int second) {
        playbackService.getHandler().post(() -> onSilenceDetected(second, id));
    }

    DjEffectMode getCrossfadeMode() {
        return crossfadeMode;
    }

    int getCrossfadeTime() {
        return crossfadeTime;
    }

    int getFadeOutOffset() {
        return fadeOutOffset;
    }

    /**
     * Defers onCrossfadePrepared to the service handler, so the state downgrade and the
     * notification run on that thread.
     */
    void postCrossfadePrepared(int result) {
        playbackService.getHandler().post(() -> onCrossfadePrepared(result));
    }
}
