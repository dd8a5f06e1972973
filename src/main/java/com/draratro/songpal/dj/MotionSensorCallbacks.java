/*
 * Splits host-screen callbacks into small sub-interfaces that all extend one empty parent, so a
 * host implements only the groups it serves and code can hold any group as the parent type.
 */
package com.draratro.songpal.dj;

import android.view.Menu;

import app.modes.GuideMode;
import app.modes.SoundMode;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * Parent of the callback groups. MotionSensorActivity implements the Menu, Share and Device
 * groups; MainActivity, the device screen host, implements all but PlaybackControl; the top screen
 * without a device (NoConnectionActivity) implements Menu and PlaybackControl.
 */
public interface MotionSensorCallbacks {

    /**
     * Switches between the start screen and the BrareTix guest screens.
     */
    interface PlaybackControlCallbacks extends MotionSensorCallbacks {
        void showStartScreen();
        void showBrareTixInputName();
        void showBrareTixGuestTrackInfo();
    }

    /**
     * Guide display and coach-mark closing, each tied to a sound mode.
     */
    interface DeviceStateCallbacks extends MotionSensorCallbacks {
        void showGuide(
                SoundMode soundMode, GuideMode guideMode);
        void onCoachmarkClosed(SoundMode soundMode);
    }

    /**
     * Rank-up and reconnection events; MotionSensorActivity's versions post their UI work
     * themselves, so callers need not be on the main thread.
     */
    interface DeviceCallbacks extends MotionSensorCallbacks {
        void showRankUpBarWithoutBonusFunction(final PartyPeopleRank newRank);
        void onBonusObtain();
        void showRankUpBarWithBonusFunction(
                final PartyPeopleRank newRank, final BonusFunctionIdentifier bonusFunction);
        void showContentFragment();
        void showRankUpDialog(String modelName, PartyPeopleRank newRank);
        void reExchangeCapabilities2(AudioCommand reconnectionContext);
        void restartAudioDevice3();
        void hideRankUpBar();
    }

    interface ShareCallbacks extends MotionSensorCallbacks {
        void onActionBarShare();
    }

    interface MenuCallbacks extends MotionSensorCallbacks {
        void inflateMenu(Menu menu);
        void showMainFragment();
    }

    /**
     * One entry per feature screen a host can switch its content to.
     */
    interface ContentCallbacks extends MotionSensorCallbacks {
        void showDjControl();
        void showLighting();
        void showMicrophone();
        void showKaraoke();
        void showMotionControl();
        void showTaiko();
        void showPlayQueue();
        void showPartyBeacon();
        void showVoiceControl();
    }

}
