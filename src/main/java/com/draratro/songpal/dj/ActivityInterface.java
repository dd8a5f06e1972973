/*
 * Declares the operations a host object must provide to its screens: device connection and session
 * details, titles and navigation between feature screens, coach marks, party-rank bars and
 * dialogs, and SNS posting. It is a plain interface with no state, so how calls behave and in what
 * order they may be made is decided entirely by the implementing class.
 */
package com.draratro.songpal.dj;

import android.support.annotation.NonNull;
import android.view.Menu;

import com.draratro.songpal.dj.listener.DJServiceConnectListener;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import java.util.List;

public interface ActivityInterface {

    /**
     * Takes the same five session values, in the same order, that
     * CapabilityDataStorage.setCmdSessionStart stores: protocol version, model name, unique id,
     * colour-variation flag and model colour.
     */
    void reExchangeCapabilities(int protocolVer, @NonNull String modelName,
                                @NonNull String unique_id, boolean modelColorVariationExistence, @NonNull ModelColor modelColor);

    boolean isDeviceConnected();

    void setCurrentDispStackTag(@NonNull String currentDispStackTag);

    void restartAudioDevice();

    void setTitleByResourceId(int resourceId);

    void setTitleByStackCount(int stackCnt);

    /**
     * The display mode picks one of the two COACH_DISPMODE values; pageId names the page, and the
     * same id is passed to closeCoachMark to close it.
     */
    void showCoachMark(int pageId, @NonNull COACH_DISPMODE coach_dispmode);

    void showDJControl();

    void showLighting();

    void showMotionSensor();

    void showMicrophone();

    void showKARAOKE();

    void showAbout();

    void showTop(int pageId);

    void closeCoachMark(int pageId);

    void closeAllCoachMark();

    void setBaseOptionsMenu(Menu menu);

    /**
     * Registration is paired with removeServiceConnectListenr below, and both require a non-null
     * listener.
     */
    void addServiceConnectListenr(@NonNull DJServiceConnectListener listener);

    void removeServiceConnectListenr(@NonNull DJServiceConnectListener listener);

    void showPartyPeopleRanking();

    void showRankupBarWithBonusFunction(@NonNull PartyPeopleRank nowRank, @NonNull BonusFunctionIdentifier identifier);

    void showRankupBarWithoutBonusFunction(@NonNull PartyPeopleRank nowRank);

    void showRankupDialog(@NonNull String title, @NonNull PartyPeopleRank nowRank);

    void showBonusFunctionObtainDialog();

    void showBonusFunctionNewlyUnlockedDialog(@NonNull PartyPeopleRank rank, @NonNull List<BonusFunctionIdentifier> identifiers);

    void hideRankupBar();

    void postSnsNormal();

    void postSnsRankedUp(@NonNull String spotifyTitle, @NonNull PartyPeopleRank partyPeopleRank);

    void postSnsNewBonusFunction(@NonNull String spotifyTitle, @NonNull PartyPeopleRank partyPeopleRank);

    /**
     * The two ways a coach mark can be shown: as a tutorial or as help.
     */
    enum COACH_DISPMODE {
        COACH_DISPMODE_TUTORIAL,
        COACH_DISPMODE_HELP,
    }
}
