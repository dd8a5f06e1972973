/*
 * Builds the display data for one motion-control content entry: the distinct motion types its
 * actions map to and, for each motion type, the command icons and labels. The constructor does all
 * the work once. It filters the action list into mMotionTypeList in first-seen order, then fills
 * either the icon-only array or the label and label-icon arrays, with one row per list entry. The
 * getters only return these precomputed arrays, so row i of any command array belongs to
 * getMotionTypes()[i].
 */
package com.draratro.songpal.dj.motioncontrol;

import android.content.Context;
import android.support.annotation.NonNull;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.util.SensorUtil;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlActionEntity;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlActionType2;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Function type Resource for MotionControl feature
 */

public class MotionFunctionResource implements IMotionFunctionResource {

    private static final String TAG = MotionFunctionResource.class.getSimpleName();
    private final MotionControlContentsEntity mContent;
    private final List<MotionControlActionEntity> mActionList;
    private final int mTabOrderPriority;
    /**
     * Looked up once from the content enum; getName, getFunctionColor and isSamplerType all read
     * from it.
     */
    private final MotionContentsType2Resource mResource;

    /**
     * Holds distinct motion types in the order their first action appears, and that order fixes
     * the row order of every command array.
     */
    private final List<MotionType> mMotionTypeList = new ArrayList<>();
    /**
     * After construction only one layout is non-null: mCommandsImgRes alone in icon-only mode, or
     * mCommandStringRes together with mCommandStringImgResArrays otherwise.
     */
    private int[][] mCommandsImgRes;
    private String[][] mCommandStringRes;
    private int[][] mCommandStringImgResArrays;

    public MotionFunctionResource(int tabOrderPriority, @NonNull MotionControlContentsEntity motionControlContentEntity, @NonNull List<MotionControlActionEntity> effectListOrActionList) {
        mContent = motionControlContentEntity;
        mActionList = effectListOrActionList;
        mTabOrderPriority = tabOrderPriority;
        mResource = MotionContentsType2Resource.getResourceFrom(mContent.getContent());
        // When the device reports no gyroscope, roll actions are dropped below, so no roll row
        // appears.
        boolean isRollEnable = SensorUtil.deviceHasGyroscope(MyApplication.getAppContext());
        boolean isIconOnlyType = isIconOnlyType();

        //store the MotionType
        for (int i = 0; i < effectListOrActionList.size(); i++) {
            MotionControlActionEntity motionControlActionEntity = effectListOrActionList.get(i);
            // Action types that have no table entry are skipped.
            MotionTypeTable motionType = MotionTypeTable.getMotionTypeFrom(motionControlActionEntity.getActioNType());
            if (motionType == null) {
                continue;
            }

            if (motionType.isRollType() && !isRollEnable) {
                //roll actions need a gyroscope.
                continue;
            }

            // Picks the vertical or horizontal motion type from the primary axis; ACTION_TYPE_7
            // maps to null on both axes and is skipped. Example: actions TYPE_1, TYPE_2 and TYPE_5
            // on the vertical axis give [ROLL, PITCH], because TYPE_2 repeats ROLL.
            MotionType retrievedType = motionType.getMotionType(motionControlContentEntity.getPrimaryAxis());

            if (retrievedType == null) {
                continue;
            }
            setMotionTypeIfNotExist(retrievedType);
        }
        // Icon-only mode is decided over the whole action list, so a single action that needs a
        // label switches every row to the label layout.
        if (isIconOnlyType) {
            mCommandsImgRes = new int[mMotionTypeList.size()][];
            mCommandStringImgResArrays = null;
            mCommandStringRes = null;
        } else {
            mCommandsImgRes = null;
            mCommandStringImgResArrays = new int[mMotionTypeList.size()][];
            mCommandStringRes = new String[mMotionTypeList.size()][];
        }

        // Each row gets one entry per action that maps to its motion type, so in the example above
        // row 0 holds two entries and row 1 holds one.
        if (isIconOnlyType) {
            for (int i = 0; i < mMotionTypeList.size(); i++) {
                mCommandsImgRes[i] = getCommandsImgArray(mMotionTypeList.get(i));
            }
        } else {
            for (int i = 0; i < mMotionTypeList.size(); i++) {
                mCommandStringImgResArrays[i] = getCommandsImgArray(mMotionTypeList.get(i));
                mCommandStringRes[i] = getCommandsStringArray(mMotionTypeList.get(i));
            }
        }
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(mResource.getFunctionNameRes());
    }

    @Override
    public int getTabOrderPriority() {
        return mTabOrderPriority;
    }

    @Override
    public int getFunctionColor() {
        return mResource.getFunctionColor();
    }

    @Override
    public boolean isSamplerAutoAvailable() {
        // The sampler auto option follows the auto-rhythm availability of the action-7 effects.
        return isAutoRhythmAvailable();
    }

    @Override
    public int[][] getCommandsImRes() {
        return mCommandsImgRes;
    }

    /**
     * The context is unused because the labels were built in the constructor; this returns null in
     * icon-only mode.
     */
    @Override
    public String[][] getCommandsString(Context context) {
        return mCommandStringRes;
    }

    @Override
    public int[][] getCommandStringImgResArrays() {
        return mCommandStringImgResArrays;
    }

    @Override
    public MotionType[] getMotionTypes() {
        // Returns a new array on each call, so a caller that changes it does not alter the stored
        // list.
        return mMotionTypeList.toArray(new MotionType[mMotionTypeList.size()]);
    }

    @Override
    public String getFunctionName() {
        // Returns the enum constant name of the content, not the localized name that getName
        // gives.
        return mContent.getContent().name();
    }

    public MotionContentsType2Resource getCurrentType2Res() {
        return mResource;
    }

    /**
     * Returns true as soon as one action has ACTION_TYPE_7 and an effect index whose table entry
     * allows auto-rhythm; an unknown index counts as not allowed.
     */
    private boolean isAutoRhythmAvailable() {
        for (MotionControlActionEntity effectEntity : mActionList) {
            EffectIndexTable availableIndexTable = EffectIndexTable.getItemFromByteCode(effectEntity.getEffectIndex());
            if (effectEntity.getActioNType() == MotionControlActionType2.ACTION_TYPE_7
                    && availableIndexTable != null && availableIndexTable.canSpecifyAtAutoRhythm()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when no action needs a label, which includes an empty action list.
     */
    private boolean isIconOnlyType() {
        for (MotionControlActionEntity actionEntity : mActionList) {
            if (needDispLabel(actionEntity)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param targetMotionType motiontype for dispaly cmmands
     * @return image res array for command icon
     */
    private int[] getCommandsImgArray(@NonNull MotionType targetMotionType) {
        // An effect index with no table entry adds 0 in its slot. Both this method and
        // getCommandsStringArray walk mActionList in the same order with the same filter, so slot
        // j in the icon row and in the label row refer to the same action.
        List<Integer> commandsImgList = new ArrayList<>();
        for (MotionControlActionEntity actionEntity : mActionList) {
            MotionTypeTable motionType = MotionTypeTable.getMotionTypeFrom(actionEntity.getActioNType());
            if (motionType == null) {
                continue;
            }
            // Uses the same filter as the constructor but without the gyroscope check; without a
            // gyroscope, roll types are absent from the list and never passed in as targets.
            MotionType retrievedType = motionType.getMotionType(mContent.getPrimaryAxis());
            if (retrievedType == targetMotionType) {
                EffectIndexTable availableIndexTable = EffectIndexTable.getItemFromByteCode(actionEntity.getEffectIndex());
                if (availableIndexTable != null) {
                    commandsImgList.add(availableIndexTable.getDrawResId());
                } else {
                    commandsImgList.add(0);
                }
            }
        }

        int[] commandsStringImgArray = new int[commandsImgList.size()];
        for (int i = 0; i < commandsImgList.size(); i++) {
            commandsStringImgArray[i] = commandsImgList.get(i);
        }
        return commandsStringImgArray;
    }

    private String[] getCommandsStringArray(@NonNull MotionType targetMotionType) {
        List<String> commandsStringList = new ArrayList<>();
        for (MotionControlActionEntity actionEntity : mActionList) {
            MotionTypeTable motionType = MotionTypeTable.getMotionTypeFrom(actionEntity.getActioNType());
            if (motionType == null) {
                continue;
            }
            MotionType retrievedType = motionType.getMotionType(mContent.getPrimaryAxis());
            if (retrievedType == targetMotionType) {
                if (needDispLabel(actionEntity)) {
                    commandsStringList.add(actionEntity.getName());
                } else {
                    // The empty string keeps the slot, so labels stay aligned with icons.
                    commandsStringList.add("");
                }
            }
        }
        return commandsStringList.toArray(new String[commandsStringList.size()]);
    }

    private void setMotionTypeIfNotExist(@NonNull MotionType newRetrievedType) {
        // The contains check does a linear scan, which is cheap because MotionType has only six
        // constants.
        if (!mMotionTypeList.contains(newRetrievedType)) {
            mMotionTypeList.add(newRetrievedType);
        }
    }

    public boolean isSamplerType() {
        return mResource == MotionContentsType2Resource.SAMPLER;
    }

    private boolean needDispLabel(@NonNull MotionControlActionEntity actionEntity) {
        EffectIndexTable displayEffectIndexTable = EffectIndexTable.getItemFromByteCode(actionEntity.getEffectIndex());
        // A label is needed when the effect index maps to EFFECT_NAME or to an entry that shows
        // its name alongside; an unknown index needs none.
        return displayEffectIndexTable != null && (displayEffectIndexTable == EffectIndexTable.EFFECT_NAME || displayEffectIndexTable.canDispTogetherNameStr());
    }

}
