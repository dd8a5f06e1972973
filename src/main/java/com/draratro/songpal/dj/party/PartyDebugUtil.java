/*
 * Debug helpers that write fake party data into the shared CapabilityDataStorage singleton and the
 * device's PartyModel, and build sample party status-change notification lists.
 * replaceModelImageRelatedCapabilities swaps only the model name and color in the stored
 * session-start values. insertDummyPartyCapabilitiesAndStatuses turns on party support and fills
 * in rank and bonus-function details. The three create methods return fresh lists of
 * PartyNotifyPartyStatusChange.NotificationInfo for rank-up, newly-unlocked and wait-to-restart
 * cases. Nothing here reads device replies; every value is fixed in code.
 */
package com.draratro.songpal.dj.party;

import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.PartyModel;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyNotifyPartyStatusChange;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class PartyDebugUtil {
    private PartyDebugUtil() {}

    /**
     * Rewrites the session-start capabilities so that only the model name, color existence flag
     * and color change. The protocol version and unique id are read back first and passed in
     * unchanged, because setCmdSessionStart takes all five values at once.
     */
    public static void replaceModelImageRelatedCapabilities(String newModelName, boolean newColorExistence, ModelColor newModelColor) {
        CapabilityDataStorage storage = CapabilityDataStorage.getInstance();
        // Read before the write so the current protocol version survives the replacement.
        int originalProtocolVersion = storage.getProtocolVersion();
        String originalUniqueId = storage.getUniqueId();
        // Replaces all session-start fields in one call, using the two preserved values plus the
        // three new ones.
        storage.setCmdSessionStart(originalProtocolVersion, newModelName, originalUniqueId, newColorExistence, newModelColor);
    }

    /**
     * Makes the stored capabilities report party support and fills storage and the PartyModel with
     * a fixed set of four ranks and three bonus functions. Storage is written first and the
     * PartyModel last, and both receive the same two list objects.
     */
    public static void insertDummyPartyCapabilitiesAndStatuses() {
        CapabilityDataStorage storage = CapabilityDataStorage.getInstance();
        // support contents.
        List<Contents> originalSupportContents = storage.getSupportContent();
        // Builds a new list from the current support contents rather than adding to the returned
        // one, then appends PARTY. PARTY is appended even if it is already in the list, so calling
        // this twice stores it twice.
        List<Contents> dummySupportContents = new ArrayList<>();
        for (Contents sc : originalSupportContents) {
            dummySupportContents.add(sc);
        }
        dummySupportContents.add(Contents.PARTY);
        storage.setSupportContent(dummySupportContents);
        // support party rank.
        storage.setSupportPartyRank(true);
        // support bonus function.
        storage.setSupportBonusFunction(true);
        // party people rank.
        List<PartyRetPartyRankDetail.RankRelatedInfo> dummyPartyPeopleRankDetails = new ArrayList<>();
        // One entry per rank, from PARTY_BEGINNER up to PARTY_KING; the last entry uses different
        // numbers and a text marked NO.
        dummyPartyPeopleRankDetails.add(new PartyRetPartyRankDetail.RankRelatedInfo(
                PartyPeopleRank.PARTY_BEGINNER, 100, 22, "YES ! Party Beginner !"));
        dummyPartyPeopleRankDetails.add(new PartyRetPartyRankDetail.RankRelatedInfo(
                PartyPeopleRank.PARTY_LOVER, 100, 18, "YES ! Party Lover !"));
        dummyPartyPeopleRankDetails.add(new PartyRetPartyRankDetail.RankRelatedInfo(
                PartyPeopleRank.ULTIMATE_PARTY_LOVER, 100, 21, "YES ! U Party Lover !"));
        dummyPartyPeopleRankDetails.add(new PartyRetPartyRankDetail.RankRelatedInfo(
                PartyPeopleRank.PARTY_KING, 10, 17, "NO ! Party King !"));
        storage.setPartyPeopleRankDetails(dummyPartyPeopleRankDetails);
        // bonus functions.
        List<PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo> dummyBonusFunctionDetails = new ArrayList<>();
        // Three bonus functions, each in a different status (NEWLY_UNLOCKED, READY_TO_UNLOCK,
        // LOCKED) and each tied to a rank and a content.
        dummyBonusFunctionDetails.add(new PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo(
                BonusFunctionIdentifier.BONUS_FUNCTION_A, BonusFunctionStatus.NEWLY_UNLOCKED, PartyPeopleRank.PARTY_LOVER,
                Contents.LIGHTING, 4, "BF A", 8, "AAAAAAAA"));
        dummyBonusFunctionDetails.add(new PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo(
                BonusFunctionIdentifier.BONUS_FUNCTION_B, BonusFunctionStatus.READY_TO_UNLOCK, PartyPeopleRank.ULTIMATE_PARTY_LOVER,
                Contents.DJ_CONTROL, 4, "BF B", 8, "BBBBBBBB"));
        dummyBonusFunctionDetails.add(new PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo(
                BonusFunctionIdentifier.BONUS_FUNCTION_C, BonusFunctionStatus.LOCKED, PartyPeopleRank.PARTY_KING,
                Contents.DJ_CONTROL, 4, "BF C", 8, "CCCCCCCC"));
        storage.setBonusFunctionDetails(dummyBonusFunctionDetails);
        // set party model.
        PartyModel partyModel = DeviceModel.getInstance().getPartyModel();
        // The current rank is set to ULTIMATE_PARTY_LOVER, so the PARTY_KING entry and bonus
        // function C stay above it.
        partyModel.setCurrentPartyPeopleRank(PartyPeopleRank.ULTIMATE_PARTY_LOVER);
        partyModel.setPartyPeopleRankInformation(dummyPartyPeopleRankDetails);
        partyModel.setBonusFunctionInfomation(dummyBonusFunctionDetails);
    }

    /**
     * Sample rank-up notification: a rank change to PARTY_KING, followed by the achievement-rate
     * attribute for PARTY_KING with the value 100.
     */
    public static List<PartyNotifyPartyStatusChange.NotificationInfo> createDebugPartyStatusChangeRankUp() {
        final List<PartyNotifyPartyStatusChange.NotificationInfo> statusChanges = new ArrayList<>();
        statusChanges.add(new PartyNotifyPartyStatusChange.NotificationInfo(
                PartyAttributeType.PARTY_PEOPLE_RANK, PartyPeopleRank.PARTY_KING));
        statusChanges.add(new PartyNotifyPartyStatusChange.NotificationInfo(
                PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE, PartyPeopleRank.PARTY_KING, 100));
        return statusChanges;
    }

    /**
     * Sample notification in which BONUS_FUNCTION_A reports NEWLY_UNLOCKED.
     */
    public static List<PartyNotifyPartyStatusChange.NotificationInfo> createDebugPartyStatusChangeNewlyUnlocked() {
        final List<PartyNotifyPartyStatusChange.NotificationInfo> statusChanges = new ArrayList<>();
        statusChanges.add(new PartyNotifyPartyStatusChange.NotificationInfo(PartyAttributeType.BONUS_FUNCTION_STATUS,
                BonusFunctionIdentifier.BONUS_FUNCTION_A, BonusFunctionStatus.NEWLY_UNLOCKED));
        return statusChanges;
    }

    /**
     * Sample notification in which BONUS_FUNCTION_A reports WAIT_TO_RESTART.
     */
    public static List<PartyNotifyPartyStatusChange.NotificationInfo> createDebugPartyStatusChangeWaitToRestart() {
        final List<PartyNotifyPartyStatusChange.NotificationInfo> statusChanges = new ArrayList<>();
        statusChanges.add(new PartyNotifyPartyStatusChange.NotificationInfo(PartyAttributeType.BONUS_FUNCTION_STATUS,
                BonusFunctionIdentifier.BONUS_FUNCTION_A, BonusFunctionStatus.WAIT_TO_RESTART));
        return statusChanges;
    }
}
