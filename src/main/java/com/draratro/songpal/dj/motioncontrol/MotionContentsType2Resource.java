/*
 * Pairs each of the four MotionControlContentsType2 values with its display name string and a
 * parsed tab color. getResourceFrom goes from a protocol value back to its entry, and the getters
 * expose the name resource and the color.
 */
package com.draratro.songpal.dj.motioncontrol;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

public enum MotionContentsType2Resource {
    PLAYBACK(MotionControlContentsType2.PLAYBACK, R.string.MotionControl_Playback, "#FFFFFF"),
    DJ(MotionControlContentsType2.DJ, R.string.MotionControl_DJ, "#60FFFF"),
    SAMPLER(MotionControlContentsType2.SAMPLER, R.string.MotionControl_Sampler, "#00FF2B"),
    ILLUMINATION(MotionControlContentsType2.ILLUMINATION, R.string.MotionControl_Illumination, "#E6FF00")
    ;

    private final MotionControlContentsType2 mContent;
    private final int mFunctionNameRes;
    private final int mFunctionColor;

    MotionContentsType2Resource(@NonNull MotionControlContentsType2 content,
                                @StringRes int functionNameRes,
                                @NonNull String functionColor){
        mContent = content;
        mFunctionNameRes = functionNameRes;
        // The stored value is the ARGB color itself, for example "#00FF2B" becomes 0xFF00FF2B, so
        // callers use it directly rather than resolving it as a resource.
        mFunctionColor = Color.parseColor(functionColor);
    }

    @Nullable
    public static MotionContentsType2Resource getResourceFrom(@NonNull MotionControlContentsType2 content){
        for( MotionContentsType2Resource contentsType2Resource : values() ){
            if(contentsType2Resource.getContent() == content)
                return contentsType2Resource;
        }
        return null;
    }

    public MotionControlContentsType2 getContent(){
        return mContent;
    }

    @StringRes
    public int getFunctionNameRes(){
        return mFunctionNameRes;
    }

    @ColorRes
    public int getFunctionColor(){
        return mFunctionColor;
    }


}
