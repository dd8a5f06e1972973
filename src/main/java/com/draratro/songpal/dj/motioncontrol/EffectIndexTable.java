/*
 * Two-way table between the one-byte effect codes used in motion control messages and their icon
 * drawable plus two display flags. Incoming codes are turned into entries by getItemFromByteCode,
 * and outgoing codes come from getByteCode. All codes are distinct, so each code maps to at most
 * one entry.
 */
package com.draratro.songpal.dj.motioncontrol;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.draratro.songpal.dj.R;

/**
 * Definition of motion control item information and ByteCode table
 */
public enum EffectIndexTable {

    /**
     * Uses the one-argument constructor, so it has drawable id 0 and both flags false.
     */
    EFFECT_NAME((byte)0x00),

    /**
     * MINUS and PLUS are the only entries whose icon may be shown together with the name string.
     */
    MINUS((byte) 0x01, R.drawable.a_motioncontrol_djcontrol_vol_minus, true, false),
    PLUS((byte) 0x02, R.drawable.a_motioncontrol_djcontrol_vol_plus, true, false),

    /**
     * The only entry for which canSpecifyAtAutoRhythm is true.
     */
    SUMPLER_AUTO((byte) 0x03, R.drawable.a_motioncontrol_sampler_auto, false, true),

    VOL_MINUS((byte) 0x04, R.drawable.a_motioncontrol_playback_vol_minus, false, false),
    VOL_PLUS((byte) 0x05, R.drawable.a_motioncontrol_playback_vol_plus, false, false),

    PLAYBACK_REW((byte) 0x06, R.drawable.a_motioncontrol_playback_rew, false, false),
    PLAYBACK_FF((byte) 0x07, R.drawable.a_motioncontrol_playback_ff, false, false),
    PLAYBACK_PAUSE((byte) 0x08, R.drawable.a_motioncontrol_playback_pause, false, false),
    PLAYBACK_PLAY((byte) 0x09, R.drawable.a_motioncontrol_playback_play, false, false),

    /**
     * Codes jump from 0x09 to 0x10 and from 0x19 to 0x20, so 0x0A–0x0F and 0x1A–0x1F match no
     * entry.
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

    final private byte mByteCode;
    /**
     * Drawable resource id, or 0 for entries built with the one-argument constructor.
     */
    final private int mDrawRersId;
    final private boolean mCanDispTogetherNameStr;
    // can Specify at AutoRhythm item
    final private boolean mCanSpecifyAtAutoRhythm;

    EffectIndexTable(byte byteCode){
        mByteCode = byteCode;
        mDrawRersId = 0;
        mCanDispTogetherNameStr = false;
        mCanSpecifyAtAutoRhythm = false;
    }

    EffectIndexTable(byte byteCode, @DrawableRes int resId, boolean canDispTogetherNameStr, boolean canSpecifyAtAutoRhythm){
        mByteCode = byteCode;
        mDrawRersId = resId;
        mCanDispTogetherNameStr = canDispTogetherNameStr;
        mCanSpecifyAtAutoRhythm = canSpecifyAtAutoRhythm;
    }

    public byte getByteCode(){
        return mByteCode;
    }

    @DrawableRes
    public int getDrawResId(){
        return mDrawRersId;
    }

    @Nullable
    public static EffectIndexTable getItemFromByteCode(byte byteCode){
        for (EffectIndexTable item : EffectIndexTable.values()){
            if(item.getByteCode() == byteCode){
                return item;
            }
        }
        return null;
    }

    public boolean canDispTogetherNameStr(){
        return mCanDispTogetherNameStr;
    }

    public boolean canSpecifyAtAutoRhythm(){
        return mCanSpecifyAtAutoRhythm;
    }

}
