/*
 * Lists motion control actions, each with a one-byte code, a drawable resource, and slider and
 * auto-repeat flags. fromCode finds the action for a received byte, and the getters expose each
 * attribute. Every code in the list is distinct, so the lookup matches at most one action.
 */
package app.motion;

import com.draratro.songpal.dj.R;

/**
 * Action enumeration for motion control.
 * This enumerates all actions.
 *
 */

public enum MotionAction {

    /**
     * Uses the one-argument constructor, so it has no drawable (resId 0) and both flags are false.
     */
    EFFECT_NAME((byte) 0x00),

    /**
     * Only MINUS and PLUS enable the slider, and only SUMPLER_AUTO auto-repeats; every other
     * action passes false for both flags.
     */
    MINUS((byte) 0x01, R.drawable.a_motioncontrol_djcontrol_vol_minus, true, false),
    PLUS((byte) 0x02, R.drawable.a_motioncontrol_djcontrol_vol_plus, true, false),
    SUMPLER_AUTO((byte) 0x03, R.drawable.a_motioncontrol_sampler_auto, false, true),
    VOL_MINUS((byte) 0x04, R.drawable.a_motioncontrol_playback_vol_minus, false, false),
    VOL_PLUS((byte) 0x05, R.drawable.a_motioncontrol_playback_vol_plus, false, false),
    PLAYBACK_REW((byte) 0x06, R.drawable.a_motioncontrol_playback_rew, false, false),
    PLAYBACK_FF((byte) 0x07, R.drawable.a_motioncontrol_playback_ff, false, false),
    PLAYBACK_PAUSE((byte) 0x08, R.drawable.a_motioncontrol_playback_pause, false, false),
    PLAYBACK_PLAY((byte) 0x09, R.drawable.a_motioncontrol_playback_play, false, false),

    /**
     * Codes skip from 0x09 to 0x10 here and from 0x19 to 0x20 below, so fromCode returns null for
     * any byte in those gaps.
     */
    SCRATCH1((byte) 0x10, R.drawable.a_motioncontrol_sampler_scratch1, false, false),
    SCRATCH2((byte) 0x11, R.drawable.a_motioncontrol_sampler_scratch2, false, false),
    SNARE((byte) 0x12, R.drawable.a_motioncontrol_sampler_snare, false, false),
    DRUM((byte) 0x13, R.drawable.a_motioncontrol_sampler_drum, false, false),
    COWBELL((byte) 0x14, R.drawable.a_motioncontrol_sampler_cowbell, false, false),
    BASS_DRUM((byte) 0x15, R.drawable.a_motioncontrol_sampler_bassdrum, false, false),

    LIGHT_LEFT((byte) 0x16, R.drawable.a_motioncontrol_illumination_rightleft, false, false),
    LIGHT_RIGHT((byte) 0x17, R.drawable.a_motioncontrol_illumination_leftright, false, false),
    FLASH1((byte) 0x18, R.drawable.a_motioncontrol_illumination_flash1, false, false),
    FLASH2((byte) 0x19, R.drawable.a_motioncontrol_illumination_flash2, false, false),

    TOP_DOWN((byte) 0x20, R.drawable.a_motioncontrol_illumination_topdown, false, false),
    DOWN_TOP((byte) 0x21, R.drawable.a_motioncontrol_illumination_downtop, false, false);

    private final byte code;

    private final int resId;

    private final boolean sliderEnabled;

    private final boolean autoRepeat;

    MotionAction(byte code) {
        this(code, 0, false, false);
    }

    MotionAction(byte code, int resId, boolean sliderEnabled, boolean autoRepeat) {
        this.code = code;
        this.resId = resId;
        this.sliderEnabled = sliderEnabled;
        this.autoRepeat = autoRepeat;
    }

    /**
     * Linear scan comparing byte values. It returns null, not an exception or a default, for an
     * unlisted code, so callers need a null check.
     */
    public static MotionAction fromCode(byte code) {
        for (MotionAction action : MotionAction.values()) {
            if (action.getCode() == code) {
                return action;
            }
        }
        return null;
    }

    public boolean isSliderEnabled() {
        return sliderEnabled;
    }

    public boolean isAutoRepeat() {
        return autoRepeat;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Returns 0 for EFFECT_NAME, which has no drawable, so a caller loading the resource has to
     * handle 0.
     */
    public int getResId() {
        return resId;
    }
}
