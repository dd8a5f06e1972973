/*
 * Groups four PlayMode values (playback, DJ, sampler and illumination) into six fixed sets. The
 * three TYPE variants differ only in their DJ and sampler modes, and each _ACC constant repeats
 * its base variant with the matching _ACC modes.
 */
package app.dj.mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum MotionFunction {
    MOTION_FUNCTION_TYPE1(PlayMode.PLAYBACK,
            PlayMode.DJ,
            PlayMode.SAMPLER,
            PlayMode.ILLUMINATION),
    MOTION_FUNCTION_TYPE2(PlayMode.PLAYBACK,
            PlayMode.DJ_TYPE2,
            PlayMode.SAMPLER_TYPE2,
            PlayMode.ILLUMINATION),
    /**
     * Reuses the plain SAMPLER mode of TYPE1; only the DJ mode differs.
     */
    MOTION_FUNCTION_TYPE3(PlayMode.PLAYBACK,
            PlayMode.DJ_TYPE3,
            PlayMode.SAMPLER,
            PlayMode.ILLUMINATION),
    MOTION_FUNCTION_TYPE1_ACC(PlayMode.PLAYBACK_ACC,
            PlayMode.DJ_ACC,
            PlayMode.SAMPLER_ACC,
            PlayMode.ILLUMINATION_ACC),
    MOTION_FUNCTION_TYPE2_ACC(PlayMode.PLAYBACK_ACC,
            PlayMode.DJ_TYPE2_ACC,
            PlayMode.SAMPLER_TYPE2_ACC,
            PlayMode.ILLUMINATION_ACC),
    MOTION_FUNCTION_TYPE3_ACC(PlayMode.PLAYBACK_ACC,
            PlayMode.DJ_TYPE3_ACC,
            PlayMode.SAMPLER_ACC,
            PlayMode.ILLUMINATION_ACC);

    private final PlayMode playback;
    private final PlayMode dj;
    private final PlayMode sampler;
    private final PlayMode illumination;

    MotionFunction(PlayMode playback, PlayMode dj, PlayMode sampler, PlayMode illumination) {
        this.playback = playback;
        this.dj = dj;
        this.sampler = sampler;
        this.illumination = illumination;
    }

    /**
     * Builds a new mutable list on each call, always ordered playback, DJ, sampler, illumination,
     * so callers may change it without touching the enum.
     */
    public List<PlayMode> getModes() {
        return new ArrayList<>(Arrays.asList(playback, dj, sampler, illumination));
    }

    public PlayMode getSampler() {
        return sampler;
    }
}
