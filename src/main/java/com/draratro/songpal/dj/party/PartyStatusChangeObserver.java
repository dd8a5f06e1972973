/*
 * Observer that turns a batch of party notifications into one UI or device action on the activity
 * interface. When a batch arrives through update, it is checked in a fixed priority order: a
 * rank-up with a ready-to-unlock bonus function, a plain rank-up, a newly unlocked bonus function,
 * then a bonus function waiting for restart. Only the first case that matches runs. Private
 * helpers pull the highest ranked-up rank and the bonus-function identifiers with a given status
 * out of the batch. RankResource decides whether a rank-up is shown at all.
 */
package com.draratro.songpal.dj.party;

import android.support.annotation.NonNull;

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.model.PartyCurrentPartyRank;
import com.draratro.songpal.dj.model.PartyModel;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds the activity only through a weak reference, so it does not keep the activity alive after
 * the activity is gone.
 */
final public class PartyStatusChangeObserver implements Observer {
    private final String TAG = PartyStatusChangeObserver.class.getSimpleName();
    // アクティビティのインターフェースへのWeak参照.
    private WeakReference<ActivityInterface> mRefActivityInterface;

    public PartyStatusChangeObserver(ActivityInterface activityInterface) {
        mRefActivityInterface = new WeakReference<>(activityInterface);
    }

    /**
     * Ignores null arguments and does nothing once the activity has been collected. Otherwise arg
     * must be a PartyModel.PartyNotifications batch, because it is cast without a type check.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            SpLog.d(TAG, "PartyModelObserver : update : Object : " + arg);
            ActivityInterface actInterface = mRefActivityInterface.get();
            if (actInterface != null) {
                PartyModel.PartyNotifications notifications = (PartyModel.PartyNotifications) arg;
                List<PartyModel.PartyNotification> statusChanges = notifications.getNotifications();
                // The combined case must come first: a batch holding both a rank-up and a
                // ready-to-unlock function would otherwise be caught by the plain rank-up branch
                // below.
                if (PartyModel.hasPartyPeopleRankUp(statusChanges) && PartyModel.hasBonusFunctionReadyToUnlock(statusChanges)) {
                    PartyPeopleRank newCurrentRank = extractHighestRankedUpPartyPeopleRank(statusChanges);
                    if (newCurrentRank != PartyPeopleRank.OUT_OF_RANGE) {
                        RankResource newCurrentRankResource = RankResource.fromPartyPeopleRank(newCurrentRank);
                        // Only RANK_BEGINNER has OUT_OF_RANGE as its previous rank, so a rank-up
                        // to PARTY_BEGINNER shows no bar. A rank with no RankResource also shows
                        // none.
                        if (newCurrentRankResource != null
                                && newCurrentRankResource.prevRank() != PartyPeopleRank.OUT_OF_RANGE) {
                            List<BonusFunctionIdentifier> bonusFunctionIdentifiers = extractReadyToUnlockBonusFunctionIdentifiers(statusChanges);
                            final BonusFunctionIdentifier idToNotify;
                            // Only the first ready-to-unlock identifier is shown. OUT_OF_RANGE is
                            // passed when the batch contains none.
                            if (!bonusFunctionIdentifiers.isEmpty()) {
                                idToNotify = bonusFunctionIdentifiers.get(0);
                            } else {
                                idToNotify = BonusFunctionIdentifier.OUT_OF_RANGE;
                            }
                            actInterface.showRankupBarWithBonusFunction(newCurrentRank, idToNotify);
                        }
                    }
                } else if (PartyModel.hasPartyPeopleRankUp(statusChanges)) {
                    PartyPeopleRank newCurrentRank = extractHighestRankedUpPartyPeopleRank(statusChanges);
                    if (newCurrentRank != PartyPeopleRank.OUT_OF_RANGE) {
                        RankResource newCurrentRankResource = RankResource.fromPartyPeopleRank(newCurrentRank);
                        if (newCurrentRankResource != null
                                && newCurrentRankResource.prevRank() != PartyPeopleRank.OUT_OF_RANGE) {
                            actInterface.showRankupBarWithoutBonusFunction(newCurrentRank);
                        }
                    }
                } else if (PartyModel.hasBonusFunctionNewlyUnlocked(statusChanges)) {
                    // Reads back the current session-start values from storage and sends them
                    // unchanged to reExchangeCapabilities, so the capabilities are fetched again
                    // for the same device.
                    int protocolVersion = CapabilityDataStorage.getInstance().getProtocolVersion();
                    String modelName = CapabilityDataStorage.getInstance().getModelName();
                    String uniqueId = CapabilityDataStorage.getInstance().getUniqueId();
                    boolean modelColorVariationExistence =
                            CapabilityDataStorage.getInstance().getModelColorVariationExistence();
                    ModelColor modelColor = CapabilityDataStorage.getInstance().getModelColor();
                    actInterface.reExchangeCapabilities(protocolVersion, modelName, uniqueId,
                            modelColorVariationExistence, modelColor);
                } else if (PartyModel.hasBonusFunctionWaitToRestart(statusChanges)) {
                    // The identifiers are only logged; the restart that follows does not depend on
                    // which functions are waiting.
                    List<BonusFunctionIdentifier> waitingIdentifiers = extractWaitToRestartBonusFunctionIdentifiers(statusChanges);
                    {
                        final StringBuilder sb = new StringBuilder("Ids for waiting to restart : ");
                        for (BonusFunctionIdentifier id : waitingIdentifiers) {
                            sb.append(id.toString()).append(", ");
                        }
                        SpLog.d(TAG, sb.toString());
                    }
                    // Restarts the audio device once for the whole batch, however many functions
                    // are waiting.
                    actInterface.restartAudioDevice();
                }
            }
        }
    }

    /**
     * Collects the rank of every PARTY_PEOPLE_RANK notification, sorts them by byteCode from
     * highest to lowest, and returns the first. For example, a batch with ranks whose byteCodes
     * are 2 and 4 returns the rank with byteCode 4. It returns OUT_OF_RANGE when the batch has no
     * rank notification, which both callers check for.
     */
    @NonNull
    private static PartyPeopleRank extractHighestRankedUpPartyPeopleRank(List<PartyModel.PartyNotification> statusChangeNotifications) {
        List<PartyCurrentPartyRank> rankUpNotificationElements = new ArrayList<>();
        for (PartyModel.PartyNotification notification : statusChangeNotifications) {
            if (notification.getNotificationType() == PartyAttributeType.PARTY_PEOPLE_RANK) {
                rankUpNotificationElements.add(notification.getRankedUpPartyPeopleRank());
            }
        }
        // possible:
        //     rankUpNotificationElements is empty.
        final PartyPeopleRank rank;
        if (rankUpNotificationElements.isEmpty()) {
            rank = PartyPeopleRank.OUT_OF_RANGE;
        } else {
            Collections.sort(rankUpNotificationElements, new RankUpNotificationComparator());
            rank = rankUpNotificationElements.get(0).getRank();
        }
        return rank;
    }

    /**
     * Returns, in batch order, the identifiers of bonus-function notifications whose status is
     * READY_TO_UNLOCK; the list is empty when none match.
     */
    @NonNull
    private static List<BonusFunctionIdentifier> extractReadyToUnlockBonusFunctionIdentifiers(List<PartyModel.PartyNotification> statusChangeNotifications) {
        List<BonusFunctionIdentifier> results = new ArrayList<>();
        for (PartyModel.PartyNotification notification : statusChangeNotifications) {
            if (notification.getNotificationType() == PartyAttributeType.BONUS_FUNCTION_STATUS
                    && notification.getUpdatedBonusFunctionStatus().getBonusFunctionStatus() == BonusFunctionStatus.READY_TO_UNLOCK) {
                results.add(notification.getUpdatedBonusFunctionStatus().getIdentifier());
            }
        }
        return results;
    }

    /**
     * Same as the ready-to-unlock extractor, but keeps only the WAIT_TO_RESTART statuses.
     */
    @NonNull
    private static List<BonusFunctionIdentifier> extractWaitToRestartBonusFunctionIdentifiers(List<PartyModel.PartyNotification> statusChangeNotifications) {
        List<BonusFunctionIdentifier> results = new ArrayList<>();
        for (PartyModel.PartyNotification notification : statusChangeNotifications) {
            if (notification.getNotificationType() == PartyAttributeType.BONUS_FUNCTION_STATUS
                    && notification.getUpdatedBonusFunctionStatus().getBonusFunctionStatus() == BonusFunctionStatus.WAIT_TO_RESTART) {
                results.add(notification.getUpdatedBonusFunctionStatus().getIdentifier());
            }
        }
        return results;
    }

    @NonNull
    private static List<BonusFunctionIdentifier> extractNewlyUnlockedBonusFunctionIdentifiers(List<PartyModel.PartyNotification> statusChangeNotifications) {
        List<BonusFunctionIdentifier> results = new ArrayList<>();
        for (PartyModel.PartyNotification notification : statusChangeNotifications) {
            if (notification.getNotificationType() == PartyAttributeType.BONUS_FUNCTION_STATUS
                    && notification.getUpdatedBonusFunctionStatus().getBonusFunctionStatus() == BonusFunctionStatus.NEWLY_UNLOCKED) {
                results.add(notification.getUpdatedBonusFunctionStatus().getIdentifier());
            }
        }
        return results;
    }

    /**
     * Orders ranks by descending byteCode. It never returns 0, so equal byteCodes compare as -1.
     */
    private static class RankUpNotificationComparator implements Comparator<PartyCurrentPartyRank> {
        @Override
        public int compare(PartyCurrentPartyRank r1, PartyCurrentPartyRank r2) {
            // 「ランクが高い順」でソート
            return r1.getRank().byteCode() < r2.getRank().byteCode() ? 1 : -1;
        }
    }

}
