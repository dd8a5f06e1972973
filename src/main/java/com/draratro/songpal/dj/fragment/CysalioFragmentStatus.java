/*
 * Keeps two flags a fragment needs across recreation: whether the current type is being fetched,
 * and whether the previous instance was torn down by an orientation change. restore reads them
 * back, and writeToBundle saves them for the next restore.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/*
Fragmentで共通となる状態を保持
*/
public final class CysalioFragmentStatus {


    /**
     * Name of a key for saving the getting-current-type flag.
     */
    public static final String GET_CURRENT_TYPE = "com.draratro.songpal.dj.fragment.DJDjctrlFragment.GET_CURRENT_TYPE";

    /**
     * Name of a key for saving whether or not orientation has changed
     */
    public static final String CHANGE_ORIENTATION = "com.draratro.songpal.dj.fragment.DJDjctrlFragment.CHANGE_ORIENTATION";

    /**
     * Starts false; set through setGettingCurrentType, loaded by restore and saved by
     * writeToBundle.
     */
    private boolean mGetCurrentType = false;
    /**
     * Whether or not orientation has changed
     */
    private boolean mOrientationChage = false;

    public CysalioFragmentStatus() {
        mGetCurrentType = false;
        mOrientationChage = false;
    }

    public boolean getGettingCurrentType() {
        return mGetCurrentType;
    }
    public void setGettingCurrentType(final boolean value) {
        mGetCurrentType = value;
    }

    public boolean getOrientationChange() {
        return mOrientationChage;
    }
    public void  setOrientationChange(final boolean value) {
        mOrientationChage = value;
    }

    /**
     * Saved state takes priority over fragment arguments; if both are null, the fetch flag keeps
     * its current value.
     */
    public void restore(final Bundle savedInstanceState, final Bundle fragmentArgument) {

        if (savedInstanceState != null) {
            mGetCurrentType = savedInstanceState.getBoolean(GET_CURRENT_TYPE,
                    false);
            mOrientationChage = savedInstanceState.getBoolean(CHANGE_ORIENTATION,
                    false);
        } else {
            // With no saved state there was no earlier instance, so no orientation change can have
            // occurred.
            mOrientationChage = false;
            if (fragmentArgument != null) {
                mGetCurrentType = fragmentArgument.getBoolean(GET_CURRENT_TYPE,
                        false);
            }
        }
    }
    /**
     * The orientation flag comes from the activity's pending configuration changes, not from the
     * field; a null activity stores false.
     */
    public void writeToBundle(final Activity act, final Bundle outState) {
        if (act != null) {
            int conf = act.getChangingConfigurations();
            if ((conf & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
                outState.putBoolean(CHANGE_ORIENTATION, true);
            } else {
                outState.putBoolean(CHANGE_ORIENTATION, false);
            }
        } else {
            outState.putBoolean(CHANGE_ORIENTATION, false);
        }
        // Stored unchanged so the next restore reads back the same fetch flag.
        outState.putBoolean(GET_CURRENT_TYPE, mGetCurrentType);
    }
}
