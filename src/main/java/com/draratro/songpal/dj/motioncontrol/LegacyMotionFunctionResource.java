/*
 * Describes each motion control function tab by a set of Android resource ids and decodes them on
 * demand into the arrays that IMotionFunctionResource exposes. Each constant gives either icon
 * arrays or text arrays for each motion axis. The getters read the array resources afresh on every
 * call, turning each array resource into one inner array of resource ids or strings. The _ACC
 * constants repeat the full set with the roll axis dropped.
 */
package com.draratro.songpal.dj.motioncontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

/**
 * Definition of resources and specifications of each item.
 */
public enum  LegacyMotionFunctionResource implements IMotionFunctionResource{

    PLAYBACK(R.string.MotionControl_Playback, 0, "#FFFFFF", false, null, null,
            new int[]{R.array.motion_playback_img_array_roll, R.array.motion_playback_img_array_pitch, R.array.motion_playback_img_array_yaw},
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),
    /**
     * DJ constants give text arrays and no icon arrays, so getCommandsImRes returns null for them.
     * Only the roll axis has a text-image array; NO_RES_ID for pitch and yaw becomes a {0, 0}
     * placeholder.
     */
    DJ(R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_roll, R.array.motion_dj_string_array_pitch, R.array.motion_dj_string_array_yaw},
            new int[]{R.array.motion_dj_string_array_roll_text_img, NO_RES_ID, NO_RES_ID},
            null,
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),

    DJ_TYPE2(R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_roll, R.array.motion_dj_string_array_pitch_notch_and_isolator, R.array.motion_dj_string_array_yaw_noise_and_jet},
            new int[]{R.array.motion_dj_string_array_roll_text_img, NO_RES_ID, NO_RES_ID},
            null,
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),
    DJ_TYPE3(R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_roll, R.array.motion_dj_string_array_pitch, R.array.motion_dj_string_array_yaw_wah_double},
            new int[]{R.array.motion_dj_string_array_roll_text_img, NO_RES_ID, NO_RES_ID},
            null,
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),

    /**
     * SAMPLER and SAMPLER_ACC are the only constants with sampler auto enabled. The TYPE2 variants
     * are otherwise identical.
     */
    SAMPLER(R.string.MotionControl_Sampler, 2, "#00FF2B", true, null, null,
            new int[] {R.array.motion_sampler_img_array_roll, R.array.motion_sampler_img_array_pitch, R.array.motion_sampler_img_array_yaw},
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),
    SAMPLER_TYPE2(R.string.MotionControl_Sampler, 2, "#00FF2B", false, null, null,
            new int[] {R.array.motion_sampler_img_array_roll, R.array.motion_sampler_img_array_pitch, R.array.motion_sampler_img_array_yaw},
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),

    ILLUMINATION(R.string.MotionControl_Illumination, 3, "#E6FF00", false, null, null,
            new int[]{R.array.motion_illumination_img_array_roll, R.array.motion_illumination_img_array_pitch, R.array.motion_illumination_img_array_yaw},
            new MotionType[]{MotionType.ROLL, MotionType.YAW, MotionType.PITCH}),

    /**
     * Two axes instead of three, so the outer arrays here have length 2. ILLUMINATION_ACC has only
     * one.
     */
    PLAYBACK_ACC(R.string.MotionControl_Playback, 0, "#FFFFFF", false, null, null,
            new int[]{R.array.motion_playback_img_array_pitch, R.array.motion_playback_img_array_yaw},
            new MotionType[]{MotionType.YAW, MotionType.PITCH}),

    /**
     * DJ _ACC constants pass null for the text-image arrays, so getCommandStringImgResArrays
     * returns null for them.
     */
    DJ_ACC(R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_pitch, R.array.motion_dj_string_array_yaw},
            null,null,
            new MotionType[]{MotionType.YAW, MotionType.PITCH}),
    DJ_TYPE2_ACC(R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_pitch_notch_and_isolator, R.array.motion_dj_string_array_yaw_noise_and_jet},
            null,null,
            new MotionType[]{MotionType.YAW, MotionType.PITCH}),
    DJ_TYPE3_ACC(R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_pitch, R.array.motion_dj_string_array_yaw_wah_double},
            null,null,
            new MotionType[]{MotionType.YAW, MotionType.PITCH}),

    SAMPLER_ACC(R.string.MotionControl_Sampler, 2, "#00FF2B", true, null, null,
            new int[] {R.array.motion_sampler_img_array_pitch, R.array.motion_sampler_img_array_yaw},
            new MotionType[]{MotionType.YAW, MotionType.PITCH}),
    SAMPLER_TYPE2_ACC(R.string.MotionControl_Sampler, 2, "#00FF2B", false, null, null,
            new int[] {R.array.motion_sampler_img_array_pitch, R.array.motion_sampler_img_array_yaw},
            new MotionType[]{MotionType.YAW, MotionType.PITCH}),

    ILLUMINATION_ACC(R.string.MotionControl_Illumination, 3, "#E6FF00", false, null, null,
            new int[]{R.array.motion_illumination_img_array_pitch},
            new MotionType[]{MotionType.YAW}),
    ;

    private final int mNameRes;
    /**
     * Tab order value: 0 for playback, 1 for DJ, 2 for sampler and 3 for illumination. Several
     * constants share the same value.
     */
    private final int mTabOrderPriority;
    private final int mColor;
    private final boolean mIsSamplerAutoAvailable;
    /**
     * Ids of string-array resources, one per axis, or null when the function has no text commands.
     */
    private final int[] mCommandStringRes;
    private final int[] mCommandStringImgResArrays;
    private final int[] mCommandsImRes;
    private final MotionType[] mMotionTypes;

    /**
     * Arguments in order: name string, tab priority, "#RRGGBB" color, sampler-auto flag, text
     * arrays, text-image arrays, icon arrays, motion types.
     */
    LegacyMotionFunctionResource(
            int functionNameRes,
            int tabOrderPriority,
            String functionColor,
            boolean isSamplerAutoAvailable,
            int[] commandStringResArrays,
            int[] commandStringImgResArrays,
            int[] commandImgResArrays,
            MotionType[] motionTypes
            ){

        mNameRes = functionNameRes;
        mTabOrderPriority = tabOrderPriority;
        // parseColor turns "#60FFFF" into the ARGB int 0xFF60FFFF. A malformed string would throw
        // IllegalArgumentException while the enum is being initialized.
        mColor = Color.parseColor(functionColor);
        mIsSamplerAutoAvailable = isSamplerAutoAvailable;
        mCommandStringRes = commandStringResArrays;
        mCommandStringImgResArrays = commandStringImgResArrays;
        mCommandsImRes = commandImgResArrays;
        mMotionTypes = motionTypes;
    }

    public String getName(Context context){
        return context.getResources().getString(mNameRes);
    }

    public int getTabOrderPriority(){
        return mTabOrderPriority;
    }

    public int getFunctionColor(){
        return mColor;
    }

    public boolean isSamplerAutoAvailable(){
        return mIsSamplerAutoAvailable;
    }

    /**
     * Builds new arrays from the resources on each call, using the application context rather than
     * a caller's context.
     */
    public int[][] getCommandsImRes(){
        return mCommandsImRes == null ? null : getImgResArrays(mCommandsImRes);
    }

    /**
     * Opens each text array as a TypedArray and copies its items into one inner String array. For
     * example, DJ yields three inner arrays for its roll, pitch and yaw resources.
     */
    public String[][] getCommandsString(Context context){
        String[][] commandString;
        if(mCommandStringRes == null){
            commandString = null;
        }else{
            commandString = new String[mCommandStringRes.length][];
            for (int i = 0; i< mCommandStringRes.length; i++){
                TypedArray actionStringArray = context.getResources().obtainTypedArray(mCommandStringRes[i]);
                commandString[i] = new String[actionStringArray.length()];
                for (int j = 0; j<actionStringArray.length(); j++){
                    commandString[i][j] = actionStringArray.getString(j);
                }
                // Releases the TypedArray once all items have been copied. Reading from it after
                // this call is not allowed.
                actionStringArray.recycle();
            }
        }
        return commandString;
    }

    public int[][] getCommandStringImgResArrays(){
        return mCommandStringImgResArrays == null ? null : getImgResArrays(mCommandStringImgResArrays);
    }

    public MotionType[] getMotionTypes(){
        return mMotionTypes;
    }

    @Override
    public String getFunctionName() {
        return this.name();
    }

    /**
     * Expands each per-axis array id into the resource ids it lists. An id of NO_RES_ID becomes
     * {0, 0}, and an item that is not a resource reference becomes 0. For example, {roll_text_img,
     * 0, 0} becomes [[ids of the roll array], [0, 0], [0, 0]].
     */
    private int[][] getImgResArrays(@NonNull int[] commandsImRes){
        int[][] commandsResIds = new int[commandsImRes.length][];
        for(int i=0; i<commandsImRes.length; i++){
            if(commandsImRes[i]==NO_RES_ID){
                commandsResIds[i] = new int[]{NO_RES_ID, NO_RES_ID};
            }else{
                TypedArray commandIconIds = MyApplication.getAppContext().getResources().obtainTypedArray(commandsImRes[i]);
                commandsResIds[i] = new int[commandIconIds.length()];
                for (int j = 0; j < commandIconIds.length(); j++){
                    int resId = commandIconIds.getResourceId(j, NO_RES_ID);
                    commandsResIds[i][j] = resId;
                }
                commandIconIds.recycle();
            }
        }
        return commandsResIds;
    }
}
