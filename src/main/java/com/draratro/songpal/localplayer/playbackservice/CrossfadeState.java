/*
 * Public holder for the crossfade parameters reported to listeners; NO_VALUE (-1) marks an unknown
 * BPM.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * Crossfade 状態を表します。
 */
public class CrossfadeState {
    public static int NO_VALUE = -1;

    public DjEffectMode crossfadeMode = DjEffectMode.OFF;
    public OnOffState2 fadeEnabled = OnOffState2.OFF;
    public int crossfadeTime = 0;
    public int prepareTime = 0;

    public int currentBpm = NO_VALUE;
    public int nextBpm = NO_VALUE;
    public int tempoMode = 0;
}
