/*
 * Handles the menu items that several fragments share. The about, SNS post and party ranking items
 * are each forwarded to a MotionSensorCallbacks sub-interface.
 */
package com.draratro.songpal.dj.fragment;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.R;

class MenuItemHelper {
    /**
     * Returns true only when the item id matches one of the three cases and callbacks implements
     * that case's interface.
     */
    static boolean handleMenuItem(final Fragment fragment,
                                  final MenuItem item,
                                  final MotionSensorCallbacks callbacks) {
        switch (item.getItemId()) {
            case R.id.action_about:
                if (callbacks instanceof MotionSensorCallbacks.MenuCallbacks) {
                    ((MotionSensorCallbacks.MenuCallbacks) callbacks).showMainFragment();
                    return true;
                }
                break;

            case R.id.action_sns_post:
                if (callbacks instanceof MotionSensorCallbacks.ShareCallbacks) {
                    ((MotionSensorCallbacks.ShareCallbacks) callbacks).onActionBarShare();
                    return true;
                }
                break;

            case R.id.action_party_people_ranking:
                if (callbacks instanceof MotionSensorCallbacks.DeviceCallbacks) {
                    ((MotionSensorCallbacks.DeviceCallbacks) callbacks).showContentFragment();
                    return true;
                }
                break;

            default:
                break;
        }

        // Anything not handled above, including a callbacks object without the needed interface,
        // is left unhandled, as Fragment.onOptionsItemSelected leaves it; the fragments call this
        // from their own onOptionsItemSelected.
        return false;
    }
}
