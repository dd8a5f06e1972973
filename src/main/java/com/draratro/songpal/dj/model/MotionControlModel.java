/*
 * Tracks which motion-control functions a device offers and which one is currently focused. By
 * default the list comes from one of six fixed MotionFunctionType presets, each bundling four
 * legacy resources. Once setSupportType2Function is called, a list built from device-supplied
 * contents entities takes precedence until reset. mCurrentRes is the focused resource; it is
 * picked from the type-2 list when that list is built, and otherwise callers set it. Unlike the
 * sibling models it never notifies observers, and its constructor and reset are package-private,
 * so code in this package such as DeviceModel creates and resets it.
 */
package com.draratro.songpal.dj.model;

import android.support.annotation.NonNull;

import com.draratro.songpal.dj.motioncontrol.IMotionFunctionResource;
import com.draratro.songpal.dj.motioncontrol.LegacyMotionFunctionResource;
import com.draratro.songpal.dj.motioncontrol.MotionFunctionResource;
import com.draratro.songpal.dj.util.WeakObservable;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlActionEntity;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MotionControlModel extends WeakObservable {
    private static final String TAG = MotionControlModel.class.getSimpleName();

    /**
     * Each constant fixes four resources in the order playback, DJ, sampler, illumination. The
     * _ACC variants use an _ACC resource in all four slots. Types 1 and 3 share the same sampler,
     * and only type 2 has its own.
     */
    public enum MotionFunctionType {
        MOTION_FUNCTION_TYPE1(
                LegacyMotionFunctionResource.PLAYBACK,
                LegacyMotionFunctionResource.DJ,
                LegacyMotionFunctionResource.SAMPLER,
                LegacyMotionFunctionResource.ILLUMINATION
        ),

        MOTION_FUNCTION_TYPE2(
                LegacyMotionFunctionResource.PLAYBACK,
                LegacyMotionFunctionResource.DJ_TYPE2,
                LegacyMotionFunctionResource.SAMPLER_TYPE2,
                LegacyMotionFunctionResource.ILLUMINATION
        ),

        MOTION_FUNCTION_TYPE3(
                LegacyMotionFunctionResource.PLAYBACK,
                LegacyMotionFunctionResource.DJ_TYPE3,
                LegacyMotionFunctionResource.SAMPLER,
                LegacyMotionFunctionResource.ILLUMINATION
        ),

        MOTION_FUNCTION_TYPE1_ACC(
                LegacyMotionFunctionResource.PLAYBACK_ACC,
                LegacyMotionFunctionResource.DJ_ACC,
                LegacyMotionFunctionResource.SAMPLER_ACC,
                LegacyMotionFunctionResource.ILLUMINATION_ACC
        ),

        MOTION_FUNCTION_TYPE2_ACC(
                LegacyMotionFunctionResource.PLAYBACK_ACC,
                LegacyMotionFunctionResource.DJ_TYPE2_ACC,
                LegacyMotionFunctionResource.SAMPLER_TYPE2_ACC,
                LegacyMotionFunctionResource.ILLUMINATION_ACC
        ),

        MOTION_FUNCTION_TYPE3_ACC(
                LegacyMotionFunctionResource.PLAYBACK_ACC,
                LegacyMotionFunctionResource.DJ_TYPE3_ACC,
                LegacyMotionFunctionResource.SAMPLER_ACC,
                LegacyMotionFunctionResource.ILLUMINATION_ACC
        );

        private final IMotionFunctionResource mPlayback;
        private final IMotionFunctionResource mDj;
        private final IMotionFunctionResource mSampler;
        private final IMotionFunctionResource mIllumination;

        MotionFunctionType(@NonNull LegacyMotionFunctionResource Playback,
                           @NonNull LegacyMotionFunctionResource djReturnSource,
                           @NonNull LegacyMotionFunctionResource sampler,
                           @NonNull LegacyMotionFunctionResource illumination) {
            mPlayback = Playback;
            mDj = djReturnSource;
            mSampler = sampler;
            mIllumination = illumination;
        }

        public IMotionFunctionResource getPlayback() {
            return mPlayback;
        }

        public IMotionFunctionResource getDj() {
            return mDj;
        }

        public IMotionFunctionResource getSampler() {
            return mSampler;
        }

        public IMotionFunctionResource getIllumination() {
            return mIllumination;
        }

        public List<IMotionFunctionResource> getFunctionList() {
            // Builds a new list on each call in the fixed order playback, DJ, sampler,
            // illumination, so callers can change it without affecting the constant; the
            // double-brace form creates an anonymous ArrayList subclass.
            return new ArrayList<IMotionFunctionResource>() {{
                add(mPlayback);
                add(mDj);
                add(mSampler);
                add(mIllumination);
            }};
        }
    }

    /**
     * Default preset, which reset also restores.
     */
    private MotionFunctionType mFunctionType = MotionFunctionType.MOTION_FUNCTION_TYPE1;

    /**
     * Null means no type-2 list has been supplied, so getFunctionList falls back to the preset's
     * list.
     */
    private List<IMotionFunctionResource> mType2FunctionList = null;
    /**
     * Field initializers run in order, so mFunctionType is already set here and this starts as the
     * TYPE1 sampler.
     */
    private IMotionFunctionResource mCurrentRes = mFunctionType.getSampler();

    MotionControlModel() {
    }

    /**
     * Focuses the first type-2 entry, then moves focus to the first MotionFunctionResource that
     * reports a sampler type, if there is one. For entries 0, 1 and 2 where only 1 is a sampler,
     * focus ends on 1. It needs mType2FunctionList to be non-null and non-empty, because get(0)
     * throws on an empty list.
     */
    private void initFocusFunctionTab() {
        mCurrentRes = mType2FunctionList.get(0);
        for (IMotionFunctionResource res : mType2FunctionList) {
            if (res instanceof MotionFunctionResource) {
                MotionFunctionResource r = (MotionFunctionResource)res;
                if (r.isSamplerType()) {
                    mCurrentRes = res;
                    break;
                }
            }
        }
    }

    /**
     * Returns to the TYPE1 preset with its sampler focused and drops the type-2 list, so
     * getFunctionList serves the preset again.
     */
    void reset() {
        mFunctionType = MotionFunctionType.MOTION_FUNCTION_TYPE1;
        mCurrentRes = mFunctionType.getSampler();
        mType2FunctionList = null;
    }

    // MotionControl FunctionType adapter

    /**
     * set DeviceFunctionType.
     */
    public void setFunctionType(@NonNull MotionFunctionType type) {
        // Only swaps the preset; mCurrentRes is left as it is, so it can still point at a resource
        // of the previous preset.
        mFunctionType = type;
    }

    /**
     * get DeviceFunctionType.
     *
     * @return FunctionType.
     */
    public MotionFunctionType getFunctionType() {
        return mFunctionType;
    }

    public IMotionFunctionResource getCurrentRes() {
        return mCurrentRes;
    }

    /**
     * The type-2 list, when present, takes precedence and is returned live, while the preset path
     * returns a fresh list on each call.
     */
    public List<IMotionFunctionResource> getFunctionList() {
        if (mType2FunctionList != null) {
            return mType2FunctionList;
        }
        return mFunctionType.getFunctionList();
    }

    /**
     * The resource is stored as given and is not checked against the current function list.
     */
    public void updateCurrentRes(@NonNull IMotionFunctionResource updateRes) {
        mCurrentRes = updateRes;
    }

    public void setSupportType2Function(@NonNull List<MotionControlContentsEntity> functionKeyList, @NonNull Map<MotionControlContentsEntity, List<MotionControlActionEntity>> functionMap) {
        // A new list replaces any earlier one, so repeated calls do not accumulate entries.
        mType2FunctionList = new ArrayList<>();

        int i = 0;
        for(MotionControlContentsEntity key : functionKeyList) {
            // Each entry takes its position in functionKeyList as its index, counting from 0,
            // along with the action list mapped to its key; a key absent from the map gets null
            // from get.
            mType2FunctionList.add(new MotionFunctionResource(i++, key, functionMap.get(key)));
        }

        // Runs after the list is complete, so focus can land on a sampler entry wherever it sits;
        // an empty key list makes this call throw.
        initFocusFunctionTab();
    }

    /**
     * For a type-2 resource this returns the ordinal of its current sub-resource, and for any
     * other resource its tab order priority.
     */
    public int getCurrentContentTypeIndex() {
        if (mCurrentRes instanceof MotionFunctionResource) {
            return ((MotionFunctionResource) mCurrentRes).getCurrentType2Res().ordinal();
        }
        return mCurrentRes.getTabOrderPriority();
    }
}
