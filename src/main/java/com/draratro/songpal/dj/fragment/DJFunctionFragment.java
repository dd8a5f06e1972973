/*
 * Keeps two flags across fragment re-creation for DJ function screens: whether the current type
 * should be fetched, and whether the fragment was rebuilt after a screen rotation. onCreate clears
 * both, then restores both from saved state on re-creation; on a first creation it takes only
 * GET_CURRENT_TYPE from the arguments. onSaveInstanceState writes both flags back so the next
 * onCreate can read them. Subclasses must say whether they support the motion sensor.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public abstract class DJFunctionFragment extends DJBaseFragment {
    public static final String CHANGE_ORIENTATION = "com.draratro.songpal.dj.fragment.DJDjctrlFragment.CHANGE_ORIENTATION";
    public static final String GET_CURRENT_TYPE = "com.draratro.songpal.dj.fragment.DJDjctrlFragment.GET_CURRENT_TYPE";

    protected boolean mGetCurrentType = false;
    protected boolean mOrientationChage = false;//画面回転でActivityがリスタートした場合ににtrue

    @Override
    protected abstract boolean isSupportMotionSensor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mGetCurrentType = false;
        mOrientationChage = false;

        // Saved state wins over arguments, so a value passed in the arguments is only read on the
        // first creation.
        if (savedInstanceState != null) {
            mGetCurrentType = savedInstanceState.getBoolean(GET_CURRENT_TYPE, false);
            mOrientationChage = savedInstanceState.getBoolean(CHANGE_ORIENTATION, false);
        } else {
            mOrientationChage = false;
            Bundle argbundle = getArguments();
            if (argbundle != null) {
                mGetCurrentType = argbundle.getBoolean(GET_CURRENT_TYPE, false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Activity act = getActivity();
        if (act != null) {
            // getChangingConfigurations is a bitmask of what is changing while the activity is
            // being torn down; if the orientation bit is set, the re-created fragment sees
            // mOrientationChage as true.
            int conf = act.getChangingConfigurations();
            if ((conf & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
                outState.putBoolean(CHANGE_ORIENTATION, true);
            } else {
                outState.putBoolean(CHANGE_ORIENTATION, false);
            }
        } else {
            outState.putBoolean(CHANGE_ORIENTATION, false);
        }

        outState.putBoolean(GET_CURRENT_TYPE, mGetCurrentType);

        super.onSaveInstanceState(outState);
    }
}
