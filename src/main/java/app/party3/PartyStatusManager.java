/*
 * Tracks a party's people rank, per-rank achievement rates and bonus function statuses, and turns
 * incoming status-change attributes into observer notifications. setAchievementRates and
 * setBonusFunctionList register which ranks and bonus functions are known. applyStatusUpdate then
 * updates those registered objects in place, collects a StatusBatch of StatusEntry items and
 * notifies observers with it, then rewrites the detail lists and notifies again with the raw
 * attribute list. Rate and bonus attributes for unregistered ranks or functions are logged and
 * left out of the batch. The static has... helpers let observers scan a batch's entries for
 * particular bonus states or a rank entry.
 */
package app.party3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.command2.PartyRankDetail;
import app.command2.PartyRetBonusFunctionDetail;
import app.command2.PartyStatusChangeNotify;
import app.feature.LeakSafeObservable;
import util.Logger2;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;

public class PartyStatusManager extends LeakSafeObservable {

    private static final String TAG = PartyStatusManager.class.getSimpleName();

    /**
     * A single RankEntry that updatePartyRank and setPartyRank change in place; batch entries
     * reference this same object until StatusBatch.toList copies them.
     */
    private RankEntry partyRank = new RankEntry();
    /**
     * Keyed by rank and filled only by setAchievementRates; updateAchievementRate ignores ranks
     * that are absent here.
     */
    private final Map<PartyPeopleRank, AchievementRate> achievementRateMap = new HashMap<>();
    /**
     * One DeviceList per registered bonus function, rebuilt by setBonusFunctionList; these same
     * objects are placed into batch entries and changed by later updates.
     */
    private final Map<BonusFunctionIdentifier, DeviceList> bonusStatusMap = new HashMap<>();
    /**
     * Bonuses recorded through markBonusUnlocked, kept apart from the statuses in bonusStatusMap
     * and cleared only by reset.
     */
    private final Set<BonusFunctionIdentifier> unlockedBonuses = new HashSet<>();
    /**
     * Kept in step with rank and rate attributes by applyChangesToLists, which replaces it with a
     * new PartyRankDetail when a rate changes.
     */
    private PartyRankDetail achievementRateList = new PartyRankDetail();
    /**
     * Holds the list passed to setBonusFunctionList by reference, so applyChangesToLists and reset
     * write into the caller's list.
     */
    private List<PartyRetBonusFunctionDetail.BonusFunctionDetail> bonusFunctionList = new ArrayList<>();

    PartyStatusManager() {
    }

    /**
     * Returns true at the first bonus entry whose status is NEWLY_UNLOCKED; non-bonus entries and
     * entries without a bonus status are skipped, and an empty list gives false.
     */
    public static boolean hasNewlyUnlockedBonus(final List<StatusEntry> entries) {

        for (StatusEntry entry : entries) {

            if (entry.getType() != PartyAttributeType.BONUS_FUNCTION_STATUS) {
                continue;
            }

            DeviceList bonusStatus = entry.getBonusStatus();
            if (bonusStatus == null) {
                continue;
            }

            if (bonusStatus.getState() == BonusFunctionStatus.NEWLY_UNLOCKED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as hasNewlyUnlockedBonus, but looking for READY_TO_UNLOCK.
     */
    public static boolean hasReadyToUnlockBonus(List<StatusEntry> entries) {

        for (StatusEntry entry : entries) {

            if (entry.getType() != PartyAttributeType.BONUS_FUNCTION_STATUS) {
                continue;
            }

            DeviceList bonusStatus = entry.getBonusStatus();
            if (bonusStatus == null) {
                continue;
            }

            if (bonusStatus.getState() == BonusFunctionStatus.READY_TO_UNLOCK) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan again, but looking for WAIT_TO_RESTART.
     */
    public static boolean hasWaitToRestartBonus(List<StatusEntry> entries) {

        for (StatusEntry entry : entries) {

            if (entry.getType() != PartyAttributeType.BONUS_FUNCTION_STATUS) {
                continue;
            }

            DeviceList bonusStatus = entry.getBonusStatus();
            if (bonusStatus == null) {
                continue;
            }

            if (bonusStatus.getState() == BonusFunctionStatus.WAIT_TO_RESTART) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only the entry type, not whether a RankEntry is attached; an empty list gives false.
     */
    public static boolean hasPartyPeopleRank(List<StatusEntry> entries) {

        for (StatusEntry entry : entries) {
            if (entry.getType() == PartyAttributeType.PARTY_PEOPLE_RANK) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the new status on the registered DeviceList and returns it, or returns null when the
     * bonus was never registered through setBonusFunctionList; applyStatusUpdate uses the null to
     * drop the attribute from the batch.
     */
    private DeviceList updateBonusStatus(BonusFunctionIdentifier bonus, BonusFunctionStatus bonusStatus) {

        DeviceList deviceList;

        // Statuses for bonus functions that were never registered are ignored.
        if (!bonusStatusMap.containsKey(bonus)) {

            Logger2.error(TAG, "Received NOT supported bonus function identifier related status !!");

            return null;
        }

        deviceList = bonusStatusMap.get(bonus);
        deviceList.setState(bonusStatus);

        return deviceList;
    }

    /**
     * Overwrites the shared rank and returns that same object, so every rank entry built from it
     * points to one RankEntry.
     */
    private RankEntry updatePartyRank(PartyPeopleRank rank) {

        this.partyRank.setRank(rank);

        return this.partyRank;
    }

    /**
     * Mirrors an attribute list into achievementRateList and bonusFunctionList. A rank attribute
     * sets the party level. A rate attribute replaces the matching rank's entry only when the rate
     * differs, rebuilding the whole PartyRankDetail. A bonus attribute swaps in a new detail with
     * the new status and keeps the function, rank, related content and texts. Attributes with no
     * matching entry are ignored.
     */
    private void applyChangesToLists(final List<PartyStatusChangeNotify.Attribute> attributes) {

        for (PartyStatusChangeNotify.Attribute attribute : attributes) {

            if (PartyAttributeType.PARTY_PEOPLE_RANK == attribute.getType()) {

                achievementRateList.setPartyLevel(attribute.getRank());
            }

            else if (PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE == attribute.getType()) {

                int index = -1;
                PartyRankDetail.PartyRankEntry partyRankEntry = null;

                // The index found below refers to this list from copyValidEntries, and the rebuilt
                // detail is made from it.
                final List<PartyRankDetail.PartyRankEntry> partyLevelEntries = achievementRateList.copyValidEntries();

                for (int i = 0; i < partyLevelEntries.size(); i++) {

                    PartyRankDetail.PartyRankEntry entry = partyLevelEntries.get(i);

                    if (entry.getRank() == attribute.getRank()) {
                        partyRankEntry = entry;
                        index = i;
                        break;
                    }
                }

                // Example: with entries for ranks A and B, an attribute for B with rate 40 while B
                // holds 30 finds B at index 1. B is replaced by an entry with 40 and the same name
                // parts, and a new detail with the old party level and both entries is built. A
                // rate equal to the stored points changes nothing.
                if (partyRankEntry != null && attribute.getRate() != partyRankEntry.getPoints()) {

                    PartyRankDetail.PartyRankEntry updatedEntry =
                            new PartyRankDetail.PartyRankEntry(
                            partyRankEntry.getRank(),
                            attribute.getRate(),
                            partyRankEntry.getName().getFirst(),
                            partyRankEntry.getName().getSecond());

                    partyLevelEntries.set(index, updatedEntry);

                    // The rebuilt detail keeps the current party level and takes the edited
                    // entries in their original order.
                    PartyRankDetail partyRankDetail = new PartyRankDetail();
                    partyRankDetail.setPartyLevel(achievementRateList.getPartyLevel());

                    for (PartyRankDetail.PartyRankEntry en : partyLevelEntries) {
                        partyRankDetail.addEntry(en);
                    }

                    achievementRateList = partyRankDetail;
                }
            }

            else if (PartyAttributeType.BONUS_FUNCTION_STATUS == attribute.getType()) {

                int index = -1;
                PartyRetBonusFunctionDetail.BonusFunctionDetail bonus = null;

                // Takes the first detail with the same function; a status equal to the stored one
                // leaves the list as it is.
                for (int i = 0; i < bonusFunctionList.size(); i++) {

                    PartyRetBonusFunctionDetail.BonusFunctionDetail bf = bonusFunctionList.get(i);

                    if (bf.getFunction() == attribute.getFunction()) {
                        bonus = bf;
                        index = i;
                        break;
                    }
                }

                if (bonus != null && attribute.getStatus() != bonus.getStatus()) {

                    PartyRetBonusFunctionDetail.BonusFunctionDetail updatedBonus =
                            new PartyRetBonusFunctionDetail.BonusFunctionDetail(
                                    bonus.getFunction(),
                                    attribute.getStatus(),
                                    bonus.getRank(),
                                    bonus.getRelatedContent(),
                                    bonus.getFirstText().getFirst(),
                                    bonus.getFirstText().getSecond(),
                                    bonus.getSecondText().getFirst(),
                                    bonus.getSecondText().getSecond());

                    // Writes the replacement into the list from setBonusFunctionList.
                    bonusFunctionList.set(index, updatedBonus);
                }
            }
        }
    }

    /**
     * Works like updateBonusStatus for rates: sets the rate on the registered AchievementRate and
     * returns it, or logs and returns null for a rank never given to setAchievementRates.
     */
    private AchievementRate updateAchievementRate(PartyPeopleRank rank, int achievement) {

        AchievementRate achievementRate;

        // Rates for ranks that were never registered are ignored.
        if (!achievementRateMap.containsKey(rank)) {

            Logger2.error(TAG, "Received NOT supported party people rank related achievement rate !!");

            return null;
        }

        achievementRate = achievementRateMap.get(rank);
        achievementRate.setRate(achievement);

        return achievementRate;
    }

    /**
     * The list is new, but its elements are the same DeviceList objects that applyStatusUpdate
     * changes. Their order follows the HashMap and is not fixed.
     */
    public List<DeviceList> getBonusStatuses() {

        List<DeviceList> list = new ArrayList<>();
        list.addAll(bonusStatusMap.values());

        return list;
    }

    /**
     * Linear search over the registered statuses; a function that is not registered, including
     * when no bonuses are set, yields LOCKED.
     */
    public BonusFunctionStatus getBonusStatus(BonusFunctionIdentifier bonusFunction) {

        BonusFunctionStatus status = BonusFunctionStatus.LOCKED;

        for (DeviceList statusInfo : getBonusStatuses()) {

            if (statusInfo.getFunction().equals(bonusFunction)) {

                status = statusInfo.getState();
                break;
            }
        }

        return status;
    }

    /**
     * Clears all state in place; the RankEntry object is kept, and bonusFunctionList.clear()
     * empties the list given to setBonusFunctionList.
     */
    public void reset() {

        this.partyRank.reset();
        achievementRateMap.clear();
        bonusStatusMap.clear();
        unlockedBonuses.clear();

        achievementRateList = new PartyRankDetail();
        bonusFunctionList.clear();
    }

    /**
     * Rebuilds bonusStatusMap from the list, one DeviceList per function with its listed status;
     * for a duplicate function, the later entry's status wins. The list itself is stored, and
     * unlockedBonuses is left as it is.
     */
    public void setBonusFunctionList(final List<PartyRetBonusFunctionDetail.BonusFunctionDetail> bonusFunctionList) {

        this.bonusFunctionList = bonusFunctionList;
        bonusStatusMap.clear();

        for (PartyRetBonusFunctionDetail.BonusFunctionDetail bonusFunctionDetail : bonusFunctionList) {

            bonusStatusMap.put(
                    bonusFunctionDetail.getFunction(),
                    new DeviceList(bonusFunctionDetail.getFunction(), bonusFunctionDetail.getStatus()));
        }
    }

    /**
     * Rebuilds the rank registrations, taking each initial rate from the entry's points; a
     * duplicate rank keeps the last entry. achievementRateList is not touched here.
     */
    public void setAchievementRates(final List<PartyRankDetail.PartyRankEntry> rankEntries) {

        achievementRateMap.clear();

        for (PartyRankDetail.PartyRankEntry rankEntry : rankEntries) {

            achievementRateMap.put(
                    rankEntry.getRank(),
                    new AchievementRate(rankEntry.getRank(), rankEntry.getPoints()));
        }
    }

    /**
     * Observers get two notifications in order: first the StatusBatch, built before the detail
     * lists change, then the original attribute list after applyChangesToLists has run. Both are
     * sent even when the batch is empty.
     */
    public void applyStatusUpdate(List<PartyStatusChangeNotify.Attribute> updateList) {

        StatusBatch batch = new StatusBatch();
        for (PartyStatusChangeNotify.Attribute attribute : updateList) {

            switch (attribute.getType()) {

                case PARTY_PEOPLE_RANK:

                    // The rank is stored even when it is OUT_OF_RANGE; only its batch entry is
                    // skipped.
                    RankEntry partyRank = updatePartyRank(attribute.getRank());

                    if(partyRank.getRank() == PartyPeopleRank.OUT_OF_RANGE) {
                        continue;
                    }

                    StatusEntry partyRankStatus = new StatusEntry(PartyAttributeType.PARTY_PEOPLE_RANK);
                    partyRankStatus.setPartyRank(partyRank);
                    batch.add(partyRankStatus);

                    break;

                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE:

                    // Null when the rank is not registered; the attribute is then left out of the
                    // batch but still reaches applyChangesToLists.
                    AchievementRate achievementRate = updateAchievementRate(attribute.getRank(), attribute.getRate());

                    if (achievementRate == null) {
                        continue;
                    }

                    StatusEntry achievementRateStatus = new StatusEntry(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE);
                    achievementRateStatus.setAchievementRate(achievementRate);
                    batch.add(achievementRateStatus);

                    break;

                case BONUS_FUNCTION_STATUS:

                    // Null when the function is not registered; as with rates, the attribute still
                    // reaches applyChangesToLists and the second notification.
                    DeviceList bonusStatus = updateBonusStatus(attribute.getFunction(), attribute.getStatus());

                    if (bonusStatus == null) {
                        continue;
                    }

                    StatusEntry bonusFunctionStatus = new StatusEntry(PartyAttributeType.BONUS_FUNCTION_STATUS);
                    bonusFunctionStatus.setBonusStatus(bonusStatus);
                    batch.add(bonusFunctionStatus);

                    break;

                // Other attribute types produce no batch entry but are still passed on in the
                // second notification.
                default:
                    break;
            }
        }

        // The batch holds the same RankEntry, AchievementRate and DeviceList objects the manager
        // keeps; toList hands out copies of them.
        setChanged();
        notifyObservers(batch);

        // update achievementRateList & bonusFunctionList
        applyChangesToLists(updateList);

        setChanged();
        notifyObservers(updateList);
    }

    public PartyPeopleRank getPartyRank() {

        return this.partyRank.getRank();
    }

    public boolean isBonusUnlocked(BonusFunctionIdentifier bonus) {

        return unlockedBonuses.contains(bonus);
    }

    public boolean hasBonusFunctions() {

        return !bonusStatusMap.isEmpty();
    }

    public void markBonusUnlocked(BonusFunctionIdentifier bonus) {

        unlockedBonuses.add(bonus);
    }

    public void setPartyRank(PartyPeopleRank partyRank) {

        this.partyRank.setRank(partyRank);
    }

    public void setAchievementRateList(PartyRankDetail achievementRateList) {
        this.achievementRateList = achievementRateList;
    }

    /**
     * Collects the entries for one applyStatusUpdate call; entries can be added only from this
     * package, and readers get copies.
     */
    public class StatusBatch {

        private final List<StatusEntry> entries;

        StatusBatch() {

            this.entries = new ArrayList<>();
        }

        /**
         * Copies each entry through StatusEntry.copy, so changes to the returned list or its
         * objects leave the manager's state alone; an empty batch yields an empty list.
         */
        public List<StatusEntry> toList() {

            List<StatusEntry> copiedList = new ArrayList<>();

            if (!entries.isEmpty()) {

                for (StatusEntry entry : entries) {
                    copiedList.add(entry.copy());
                }
            }

            return copiedList;
        }

        void add(StatusEntry entry) {
            this.entries.add(entry);
        }
    }

    /**
     * A tagged holder: the type decides which of the three payload fields counts, and each getter
     * returns null unless the type matches.
     */
    public class StatusEntry {

        private final PartyAttributeType type;
        private RankEntry partyRank;
        private AchievementRate achievementRate;
        private DeviceList bonusStatus;

        StatusEntry(PartyAttributeType type) {
            this.type = type;
        }

        /**
         * Copies only the payload matching the type into a new RankEntry, AchievementRate or
         * DeviceList; a missing payload stays null, and any other type copies only the type.
         */
        StatusEntry copy() {

            StatusEntry copyOfEntry = new StatusEntry(this.type);

            switch (this.type) {

                case PARTY_PEOPLE_RANK:

                    if (this.partyRank != null) {

                        RankEntry target = new RankEntry();
                        target.setRank(this.partyRank.getRank());

                        copyOfEntry.setPartyRank(target);
                    }

                    break;

                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE:

                    if (this.achievementRate != null) {

                        AchievementRate rate = new AchievementRate(this.achievementRate.getRank(), this.achievementRate.getRate());
                        copyOfEntry.setAchievementRate(rate);
                    }

                    break;

                case BONUS_FUNCTION_STATUS:

                    if (this.bonusStatus != null) {

                        DeviceList status = new DeviceList(this.bonusStatus.getFunction(), this.bonusStatus.getState());
                        copyOfEntry.setBonusStatus(status);
                    }

                    break;

                default:
                    break;
            }

            return copyOfEntry;
        }

        /**
         * Returns null for any other entry type, even if the field was set.
         */
        public RankEntry getPartyRank() {

            if (this.type != PartyAttributeType.PARTY_PEOPLE_RANK) {
                return null;
            }

            return partyRank;
        }

        public AchievementRate getAchievementRate() {

            if (this.type != PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE) {
                return null;
            }

            return achievementRate;
        }

        public DeviceList getBonusStatus() {

            if (this.type != PartyAttributeType.BONUS_FUNCTION_STATUS) {
                return null;
            }

            return bonusStatus;
        }

        public PartyAttributeType getType() {
            return type;
        }

        void setPartyRank(RankEntry partyRank) {
            this.partyRank = partyRank;
        }

        void setAchievementRate(AchievementRate achievementRate) {
            this.achievementRate = achievementRate;
        }

        void setBonusStatus(DeviceList bonusStatus) {
            this.bonusStatus = bonusStatus;
        }
    }
}
