/*
 * Keeps the party state reported by a connected device: the current party people rank, an
 * achievement rate per rank and a status per bonus function. The two detail setters fill the rate
 * and status tables first, and updatePartyStatusChange then applies incoming change lists only to
 * entries those tables already hold. Each applied change becomes a PartyNotification, and the
 * batch is sent to observers as one PartyNotifications. Observers read copies of the notifications
 * and can test a list with the static has… helpers. A set of bonus function identifiers already
 * celebrated is kept apart from the updates and is cleared only by reset.
 */
package com.draratro.songpal.dj.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.dj.util.WeakObservable;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyNotifyPartyStatusChange;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Observers registered through WeakObservable receive a PartyNotifications object each time
 * updatePartyStatusChange runs.
 */
public class PartyModel extends WeakObservable {

    private static final String TAG = PartyModel.class.getSimpleName();

    /**
     * One mutable holder is kept for the model's whole life and is never replaced, so rank
     * notifications built from it point at this same instance.
     */
    private PartyCurrentPartyRank
            mCurrentPartyPeopleRank = new PartyCurrentPartyRank();

    /**
     * Keyed by rank, and filled only by setPartyPeopleRankInformation. A rate change for a rank
     * missing from this map is logged and dropped.
     */
    private final Map<PartyPeopleRank, PartyPeopleRankAchievementRate>
            mPartyPeopleRankAchievementRates =
                new HashMap<PartyPeopleRank, PartyPeopleRankAchievementRate>();

    /**
     * Keyed by identifier, and filled only by setBonusFunctionInfomation. An empty map makes
     * isSupportBonusFunction return false, and status changes for unknown identifiers are logged
     * and dropped.
     */
    private final Map<BonusFunctionIdentifier, PartyBonusFunctionStatus>
            mBonusFunctionStatuses =
                new HashMap<BonusFunctionIdentifier, PartyBonusFunctionStatus>();

    /**
     * Only setAsCelebrated adds to this set and only reset clears it, so status updates and detail
     * reloads leave it as it is.
     */
    private final Set<BonusFunctionIdentifier> mAlreadyCelebratedBonusFunctionIdentifiers =
            new HashSet<BonusFunctionIdentifier>();

    PartyModel() {
    }

    /**
     * Clears all four pieces of state but calls no observer, so observers only learn of the
     * cleared state through later updates.
     */
    public void reset() {
        mCurrentPartyPeopleRank.reset();
        mPartyPeopleRankAchievementRates.clear();
        mBonusFunctionStatuses.clear();
        mAlreadyCelebratedBonusFunctionIdentifiers.clear();
    }

    /**
     * Collection of notifications passed to observers.
     */
    public class PartyNotifications {

        /**
         * Filled only by updatePartyStatusChange, in the order the changes arrived, and never
         * changed once handed to observers.
         */
        private final List<PartyNotification> mNotifications = new ArrayList<PartyNotification>();

        PartyNotifications() {
        }

        void addNotification(PartyNotification notification) {
            mNotifications.add(notification);
        }

        /**
         * Returns a new list of clones because each stored notification holds the model's own
         * rank, rate and status objects, which later updates change in place. Working on the
         * copies keeps an observer's view fixed and keeps it from altering model state. An empty
         * batch gives an empty list.
         */
        public List<PartyNotification> getNotifications() {
            List<PartyNotification> copy = new ArrayList<PartyNotification>();
            if (!mNotifications.isEmpty()) {
                for (PartyNotification notification : mNotifications) {
                    PartyNotification clonedNotification = notification.cloneNotification();
                    copy.add(clonedNotification);
                }
            }

            return copy;
        }
    }

    /**
     * Single party status change notification.
     */
    public class PartyNotification {

        private final PartyAttributeType mType;

        /**
         * Only the payload field that matches mType is set. The other two stay null, and the
         * getters below hide them whatever they hold.
         */
        private PartyCurrentPartyRank mCurrentPartyPeopleRank;

        private PartyPeopleRankAchievementRate mPartyPeopleRankAchievementRate;

        private PartyBonusFunctionStatus mBonusFunctionStatus;

        PartyNotification(PartyAttributeType type) {
            mType = type;
        }

        public PartyAttributeType getNotificationType() {
            return mType;
        }

        void setRankedUpStatusChange(PartyCurrentPartyRank rankedUpPartyPeopleRank) {
            mCurrentPartyPeopleRank = rankedUpPartyPeopleRank;
        }

        void setUpdatedAchievementRate(PartyPeopleRankAchievementRate achievementRate) {
            mPartyPeopleRankAchievementRate = achievementRate;
        }

        void setUpdatedBonusFunctionStatus(PartyBonusFunctionStatus newBonusFunctionStatus) {
            mBonusFunctionStatus = newBonusFunctionStatus;
        }

        /**
         * Returns null unless this is a PARTY_PEOPLE_RANK notification. The two getters after it
         * follow the same rule for their own types.
         */
        public PartyCurrentPartyRank getRankedUpPartyPeopleRank() {
            return mType != PartyAttributeType.PARTY_PEOPLE_RANK ? null : mCurrentPartyPeopleRank;
        }

        public PartyPeopleRankAchievementRate getUpdatedAchievementRate() {
            return mType != PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE
                    ? null
                    : mPartyPeopleRankAchievementRate;
        }

        public PartyBonusFunctionStatus getUpdatedBonusFunctionStatus() {
            return mType != PartyAttributeType.BONUS_FUNCTION_STATUS
                    ? null
                    : mBonusFunctionStatus;
        }

        /**
         * Copies only the payload that matches mType into new value objects. This needs that
         * payload to have been set first, or the getter calls below would throw a
         * NullPointerException. A type other than the three cases gives a clone with no payload.
         */
        PartyNotification cloneNotification() {
            PartyNotification cloned = new PartyNotification(mType);
            switch (mType) {
                case PARTY_PEOPLE_RANK:
                    PartyCurrentPartyRank cr = new PartyCurrentPartyRank();
                    cr.setRank(mCurrentPartyPeopleRank.getRank());
                    cloned.setRankedUpStatusChange(cr);
                    break;
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE:
                    PartyPeopleRankAchievementRate ar =
                            new PartyPeopleRankAchievementRate(
                                    mPartyPeopleRankAchievementRate.getRank(),
                                    mPartyPeopleRankAchievementRate.getAchievementRate());
                    cloned.setUpdatedAchievementRate(ar);
                    break;
                case BONUS_FUNCTION_STATUS:
                    PartyBonusFunctionStatus bfs =
                            new PartyBonusFunctionStatus(mBonusFunctionStatus.getIdentifier(),
                            mBonusFunctionStatus.getBonusFunctionStatus());
                    cloned.setUpdatedBonusFunctionStatus(bfs);
                    break;
                default:
                    break;

            }
            return cloned;
        }
    }

    /**
     * Set current party people rank.
     *
     * @param currentRank PartyPeopleRank object.
     */
    public void setCurrentPartyPeopleRank(@NonNull PartyPeopleRank currentRank) {
        // Writes the rank straight into the shared holder without notifying observers, unlike a
        // rank that arrives through updatePartyStatusChange.
        mCurrentPartyPeopleRank.setRank(currentRank);
    }

    /**
     * Get current party people rank.
     *
     * @return PartyPeopleRank
     */
    @NonNull
    public PartyPeopleRank getCurrentPartyPeopleRank() {
        return mCurrentPartyPeopleRank.getRank();
    }

    /**
     * True once a bonus function detail list with at least one entry has been loaded, and false
     * again after reset or after an empty list is loaded.
     */
    public boolean isSupportBonusFunction() {
        return !mBonusFunctionStatuses.isEmpty();
    }

    /**
     * Set party people rank information.
     *
     * @param partyPeopleRankDetails List
     */
    public void setPartyPeopleRankInformation(
            @NonNull List<PartyRetPartyRankDetail.RankRelatedInfo> partyPeopleRankDetails) {

        // Clearing first makes each call replace the table rather than merge into it. If two
        // entries share a rank, the later one wins.
        mPartyPeopleRankAchievementRates.clear();
        for (PartyRetPartyRankDetail.RankRelatedInfo detail : partyPeopleRankDetails) {
            mPartyPeopleRankAchievementRates.put(
                    detail.getRank(),
                    new PartyPeopleRankAchievementRate(detail.getRank(), detail.getAchievementRate())
            );
        }
    }

    /**
     * Set bonus function information.
     *
     * @param bonusFunctionDetails List
     */
    public void setBonusFunctionInfomation(
            @NonNull List<PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo> bonusFunctionDetails) {
        // Same replace-not-merge rule as the rank table. A repeated identifier keeps the status of
        // its last entry.
        mBonusFunctionStatuses.clear();
        for (PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo detail : bonusFunctionDetails) {
            mBonusFunctionStatuses.put(
                    detail.getIdentifier(),
                    new PartyBonusFunctionStatus(detail.getIdentifier(), detail.getStatus())
            );
        }
    }

    /**
     * A fresh list, so callers can change it without touching the map. Its order follows HashMap
     * iteration and is not defined.
     */
    public List<PartyBonusFunctionStatus> getBonusFunctionInformation() {
        List<PartyBonusFunctionStatus> list = new ArrayList<PartyBonusFunctionStatus>();
        list.addAll(mBonusFunctionStatuses.values());

        return list;
    }

    /**
     * Get the status of the bonus function with the given identifier.
     *
     * @param id BonusFunctionIdentifier object.
     * @return BonusFunctionStatus object, LOCKED if the identifier is unknown.
     */
    @NonNull
    public BonusFunctionStatus getBonusFunctionStatusForIdentifier(BonusFunctionIdentifier id) {
        // An identifier absent from the table, including when no details were loaded, reports
        // LOCKED. The search walks a copied list in order and stops at the first identifier that
        // matches.
        BonusFunctionStatus status = BonusFunctionStatus.LOCKED;
        for (PartyBonusFunctionStatus candidate : getBonusFunctionInformation()) {
            if (candidate.getIdentifier().equals(id)) {
                status = candidate.getBonusFunctionStatus();
                break;
            }
        }

        return status;
    }

    /**
     * Update party status.
     *
     * @param statusChangeList List which contain attribute value.
     */
    public void updatePartyStatusChange(
            @NonNull List<PartyNotifyPartyStatusChange.NotificationInfo> statusChangeList) {

        // One batch per call. Changes in the list are applied in order, so for two rank changes
        // the later one is left in the shared rank holder.
        PartyNotifications notifications = new PartyNotifications();
        for (PartyNotifyPartyStatusChange.NotificationInfo statusChange : statusChangeList) {

            switch (statusChange.getAttributeType()) {
                case PARTY_PEOPLE_RANK:
                    PartyCurrentPartyRank newRank
                            = updateCurrentPartyPeopleRank(statusChange.getPartyPeopleRank());

                    // An OUT_OF_RANGE rank is still stored in the model by the call above, but no
                    // notification is added for it.
                    if (newRank.getRank() != PartyPeopleRank.OUT_OF_RANGE) {
                        PartyNotification newRankNotification =
                                new PartyNotification(PartyAttributeType.PARTY_PEOPLE_RANK);
                        newRankNotification.setRankedUpStatusChange(newRank);
                        notifications.addNotification(newRankNotification);
                    }
                    break;
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE:
                    PartyPeopleRankAchievementRate newAchievementRate
                            = updatePartyPeopleRankAchievementRate(
                            statusChange.getPartyPeopleRank(),
                            statusChange.getPartyPeopleRankAchievementRate());
                    // A null result means the rank was not in the rate table, so the change was
                    // dropped and nothing is reported. For example, a list with a known rank
                    // change, a rate for an unknown rank and a status for a known identifier gives
                    // two notifications.
                    if (newAchievementRate != null) {
                        PartyNotification newAchievementRateNotification =
                                new PartyNotification(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE);
                        newAchievementRateNotification.setUpdatedAchievementRate(newAchievementRate);
                        notifications.addNotification(newAchievementRateNotification);
                    }
                    break;
                case BONUS_FUNCTION_STATUS:
                    PartyBonusFunctionStatus updatedBonusFunctionStatus
                            = updateBonusFunctionStatus(
                            statusChange.getBonusFunctionIdentifier(),
                            statusChange.getBonusFunctionStatus());
                    if (updatedBonusFunctionStatus != null) {
                        PartyNotification bonusFunctionStatusChangeNotification =
                                new PartyNotification(PartyAttributeType.BONUS_FUNCTION_STATUS);
                        bonusFunctionStatusChangeNotification.setUpdatedBonusFunctionStatus(
                                updatedBonusFunctionStatus);
                        notifications.addNotification(bonusFunctionStatusChangeNotification);
                    }
                    break;
                default:
                    break;
            }
        }

        // Observers are notified even when no change in the list produced a notification, so they
        // may receive an empty batch.
        setChanged();
        notifyObservers(notifications);
    }

    /**
     * Adding an identifier twice has no further effect, because the set holds each identifier
     * once.
     */
    public void setAsCelebrated(@NonNull BonusFunctionIdentifier identifier) {
        mAlreadyCelebratedBonusFunctionIdentifiers.add(identifier);
    }

    public boolean isAlreadyCelebrated(@NonNull BonusFunctionIdentifier identifier) {
        return mAlreadyCelebratedBonusFunctionIdentifiers.contains(identifier);
    }

    // ***********************************************************************
    // Private Methods
    // ***********************************************************************

    @NonNull
    private PartyCurrentPartyRank updateCurrentPartyPeopleRank(
            @NonNull PartyPeopleRank newRank) {

        // Returns the shared holder itself, so the notification built from it reflects any later
        // rank change.
        mCurrentPartyPeopleRank.setRank(newRank);

        return mCurrentPartyPeopleRank;
    }

    @Nullable
    private PartyPeopleRankAchievementRate updatePartyPeopleRankAchievementRate(
            @NonNull PartyPeopleRank rank, int achievementRate) {

        PartyPeopleRankAchievementRate achievementRateInfo = null;
        if (!mPartyPeopleRankAchievementRates.containsKey(rank)) {
            SpLog.e(TAG, "Received NOT supported party people rank related achievement rate !!");
        } else {
            achievementRateInfo = mPartyPeopleRankAchievementRates.get(rank);
            // Changes the stored object in place. The notification built from it shares this
            // object, which is why getNotifications hands out clones.
            achievementRateInfo.setAchievementRate(achievementRate);
        }

        return achievementRateInfo;
    }

    @Nullable
    private PartyBonusFunctionStatus updateBonusFunctionStatus(
            @NonNull BonusFunctionIdentifier identifier, @NonNull BonusFunctionStatus status) {

        PartyBonusFunctionStatus statusInfo = null;
        if (!mBonusFunctionStatuses.containsKey(identifier)) {
            SpLog.e(TAG, "Received NOT supported bonus function identifier related status !!");
        } else {
            statusInfo = mBonusFunctionStatuses.get(identifier);
            // The same in-place update as for achievement rates, so the returned status object is
            // the one held in mBonusFunctionStatuses.
            statusInfo.setBonusFunctionStatus(status);
        }

        return statusInfo;
    }

    /**
     * Checks notification types only, so any PARTY_PEOPLE_RANK entry counts, whatever its rank. An
     * empty list returns false.
     */
    public static boolean hasPartyPeopleRankUp(@NonNull List<PartyNotification> statusChanges) {
        for (PartyNotification statusChange : statusChanges) {
            if (statusChange.getNotificationType() == PartyAttributeType.PARTY_PEOPLE_RANK) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBonusFunctionReadyToUnlock(@NonNull List<PartyNotification> statusChanges) {
        for (PartyNotification statusChange : statusChanges) {
            // The type test comes first, so the status getter is only called on
            // BONUS_FUNCTION_STATUS notifications, where it returns a non-null payload. The two
            // helpers after this one use the same pattern for their own statuses.
            if (statusChange.getNotificationType() == PartyAttributeType.BONUS_FUNCTION_STATUS
                    && statusChange.getUpdatedBonusFunctionStatus().getBonusFunctionStatus() ==
                    BonusFunctionStatus.READY_TO_UNLOCK) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBonusFunctionWaitToRestart(@NonNull List<PartyNotification> statusChanges) {
        for (PartyNotification statusChange : statusChanges) {
            if (statusChange.getNotificationType() == PartyAttributeType.BONUS_FUNCTION_STATUS
                    && statusChange.getUpdatedBonusFunctionStatus().getBonusFunctionStatus() ==
                    BonusFunctionStatus.WAIT_TO_RESTART) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBonusFunctionNewlyUnlocked(@NonNull List<PartyNotification> statusChanges) {
        for (PartyNotification statusChange : statusChanges) {
            if (statusChange.getNotificationType() == PartyAttributeType.BONUS_FUNCTION_STATUS
                    && statusChange.getUpdatedBonusFunctionStatus().getBonusFunctionStatus() ==
                    BonusFunctionStatus.NEWLY_UNLOCKED) {
                return true;
            }
        }
        return false;
    }
}
