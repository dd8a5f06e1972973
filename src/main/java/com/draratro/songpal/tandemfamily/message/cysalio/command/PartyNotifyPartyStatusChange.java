/*
 * Encodes and decodes a party-status notification payload: a command byte, a count byte, then a
 * series of type-length-value entries. Each entry is held as a NotificationInfo, and which of its
 * fields are filled depends on its PartyAttributeType. UpdateValueLengthDef fixes the value length
 * expected for each type, and both directions check against it. getCommandStream writes entries
 * from the shared mNotifications list and skips OUT_OF_RANGE ones. restoreFromPayload appends
 * parsed entries to that same list, so restoring into an instance that already holds entries adds
 * to them. getNotifications returns a new list of clones, so changing the returned list leaves
 * mNotifications untouched.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.command;

import com.draratro.songpal.tandemfamily.message.cysalio.Command;
import com.draratro.songpal.tandemfamily.message.cysalio.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.tandemfamily.message.util.Utils;
import com.draratro.songpal.util.SpLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PARTY_NOTIFY_PARTY_STATUS_CHANGE
 */
public final class PartyNotifyPartyStatusChange extends Payload {

    private static final int MIN_NUMBER_OF_NOTIFICATION = 1;
    private static final int MIN_ACHIEVEMENT_RATE = 0;
    private static final int MAX_ACHIEVEMENT_RATE = 100;

    /**
     * インデックス
     */
    private static final int NUMBER_OF_NOTIFICATION_INDEX = 1;
    /**
     * Entries start right after the count byte, at index 2; each later entry head is found by
     * adding the running offset to this index.
     */
    private static final int PARTY_ATTRIBUTE_TYPE_HEAD_INDEX = NUMBER_OF_NOTIFICATION_INDEX + 1;

    /**
     * ログ用TAG
     */
    private static final String TAG = PartyNotifyPartyStatusChange.class.getSimpleName();

    /**
     * フィーストパーティステータス種類数
     */
    private int mNumberOfNotification;

    /**
     * 通知情報
     */
    private List<NotificationInfo> mNotifications = new ArrayList<>();

    /**
     * Update value lengthの長さ
     */
    enum UpdateValueLengthDef {
        /**
         * PARTY_PEOPLE_RANK
         */
        PARTY_PEOPLE_RANK_LENGTH(PartyAttributeType.PARTY_PEOPLE_RANK, 1),

        /**
         * PARTY_PEOPLE_RANK / PARTY_PEOPLE_RANK：達成率
         */
        PARTY_PEOPLE_RANK_ACHIEVEMENT_LENGTH(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE, 2),

        /**
         * BONUS_FUNCTION_STATUS
         */
        BONUS_FUNCTION_STATUS_LENGTH(PartyAttributeType.BONUS_FUNCTION_STATUS, 2),

        /**
         * PartyAttributeType の範囲外エラー
         */
        OUT_OF_RANGE_LENGTH(PartyAttributeType.OUT_OF_RANGE, 0);

        /**
         * PartyAttributeType
         */
        private final PartyAttributeType mAttributeType;

        /**
         * UpdateValue Length長
         */
        private final int mUpdateValueLength;

        /**
         * UpdateValueLengthを返す
         * @return UpdateValueLength
         */
        public int length() {

            return mUpdateValueLength;
        }

        /**
         * コンストラクタ
         * @param type PartyAttributeType
         * @param length UpdateValueLength
         */
        UpdateValueLengthDef(final PartyAttributeType type, final int length) {

            this.mAttributeType = type;
            this.mUpdateValueLength = length;
        }

        /**
         * PartyAttributeTypeに対応するUpdateValueLengthDefを返す<br>
         * 該当なしの場合はPARTY_PEOPLE_RANK_LENGTH
         * @param type PartyAttributeType
         * @return UpdateValueLengthDef
         */
        public static UpdateValueLengthDef fromPartyAttributeType(final PartyAttributeType type) {

            // Linear search over the constants. OUT_OF_RANGE has its own constant with length 0,
            // so the PARTY_PEOPLE_RANK_LENGTH fallback is reached only for a type no constant
            // lists, including null.
            for(final UpdateValueLengthDef updateValueLengthPattern : UpdateValueLengthDef.values()) {
                if (updateValueLengthPattern.mAttributeType == type) {
                    return updateValueLengthPattern;
                }
            }
            return UpdateValueLengthDef.PARTY_PEOPLE_RANK_LENGTH;
        }
    }

    /**
     * コンストラクタ
     */
    public PartyNotifyPartyStatusChange() {

        // Starts with an empty notification list; entries come from addNotification or
        // restoreFromPayload.
        super(Command.PARTY_NOTIFY_PARTY_STATUS_CHANGE.byteCode());
    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        final ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(this.mCommandType);

        // The count is recomputed from the list, not taken from the stored field, so it matches
        // the number of entries the loop writes after skipping OUT_OF_RANGE ones; the field is
        // overwritten as a side effect.
        mNumberOfNotification = getValidPartyAttributeTypeCount(mNotifications);
        sendCommand.write(Utils.getByte(mNumberOfNotification));

        //フィーストパーティステータス種類数分ループ
        for (final NotificationInfo ntfyInfo : mNotifications) {

            final PartyAttributeType attributeType = ntfyInfo.getAttributeType();
            if (attributeType == PartyAttributeType.OUT_OF_RANGE) {
                // 範囲外は送信しない
                continue;
            }

            // PartyAttributeType
            sendCommand.write(attributeType.byteCode());

            // Update Value Length
            final int updatedValueLength
                    = UpdateValueLengthDef.fromPartyAttributeType(attributeType).length();
            // The length byte comes from the table, not from the data written: PARTY_PEOPLE_RANK
            // gets 1 and the other two types get 2, matching the bytes each switch case below
            // writes.
            sendCommand.write(Utils.getByte(updatedValueLength));

            // Each case must write exactly as many bytes as the length byte just announced, so
            // changing a case also means changing UpdateValueLengthDef.
            switch (attributeType) {
                // PartyPeopleRankの場合
                case PARTY_PEOPLE_RANK: {
                    final PartyPeopleRank newRank = ntfyInfo.getPartyPeopleRank();
                    // The rank must be set for this type; a NotificationInfo built with the bonus
                    // constructor has a null rank and would throw NullPointerException here.
                    sendCommand.write(newRank.byteCode());
                }
                break;
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE: {
                    final PartyPeopleRank targetRank = ntfyInfo.getPartyPeopleRank();
                    sendCommand.write(targetRank.byteCode());
                    final int newAchievementRate = ntfyInfo.getPartyPeopleRankAchievementRate();
                    // Unlike restoreFromPayload, the rate is not clamped to 0..100 here; it goes
                    // out as stored.
                    sendCommand.write(Utils.getByte(newAchievementRate));
                }
                break;
                case BONUS_FUNCTION_STATUS: {
                    final BonusFunctionIdentifier identifier
                            = ntfyInfo.getBonusFunctionIdentifier();
                    sendCommand.write(identifier.byteCode());
                    final BonusFunctionStatus status = ntfyInfo.getBonusFunctionStatus();
                    sendCommand.write(status.byteCode());
                }
                break;
            }
        }

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {

        // A payload needs at least the command byte and the count byte; a length of 0 or 1 stops
        // parsing and leaves the list unchanged.
        if (payload.length <= NUMBER_OF_NOTIFICATION_INDEX) {
            SpLog.d(TAG, "Illegal payload length !!");
            return;
        }

        //フィーストパーティステータス種類数
        mNumberOfNotification = Utils.getInt(payload[NUMBER_OF_NOTIFICATION_INDEX]);
        // A count of zero means there is nothing to parse, so the method returns and leaves
        // mNotifications as it was.
        if (mNumberOfNotification < MIN_NUMBER_OF_NOTIFICATION) {
            SpLog.d(TAG, "Illegal Number of notification !!");
            return;
        }

        // 各通知は Type(1) + Length(1) + Value(Length) で構成される
        int offset = 0;
        // offset counts the bytes taken by earlier entries; an entry with value length L advances
        // it by L + 2 for its type and length bytes.
        int noOfNotification = 0;
        while(noOfNotification < mNumberOfNotification) {
            final int headIndex = PARTY_ATTRIBUTE_TYPE_HEAD_INDEX + offset;
            // Both the type byte and the length byte must lie inside the array. For example, a
            // payload of length 3 with count 1 gives headIndex 2, and 3 >= 3 stops parsing.
            // Entries added before that point are kept.
            if (headIndex + 1 >= payload.length) {
                SpLog.d(TAG, "Illegal payload length !!");
                return;
            }
            // Party Attribute Type
            final PartyAttributeType attributeType
                    = PartyAttributeType.fromByteCode(payload[headIndex]);
            // Update Value Length
            final int updateValueLength = Utils.getInt(payload[headIndex + 1]);

            // A length that disagrees with the table skips only this entry, by its declared
            // length, so later entries can still be read. For example, a PARTY_PEOPLE_RANK entry
            // declaring length 2 is stepped over by 4 bytes.
            if (updateValueLength != UpdateValueLengthDef
                    .fromPartyAttributeType(attributeType).length()) {
                SpLog.d(TAG, "Illegal Update value length : " + attributeType);
                offset += updateValueLength + 2;
                noOfNotification++;
                continue;
            }

            // Checks that the whole value fits. A PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE entry whose
            // head is at index 2 needs a payload length of at least 6 (2 + 2 + 2).
            if (headIndex + 2 + updateValueLength > payload.length) {
                SpLog.d(TAG, "Illegal payload length !!");
                return;
            }

            switch (attributeType) {
                // パーティピープルランクの処理
                case PARTY_PEOPLE_RANK: {
                    final PartyPeopleRank newRank = PartyPeopleRank.fromByteCode(payload[headIndex + 2]);
                    // An entry with an unknown rank code is dropped but still uses up its bytes,
                    // so fewer entries can be stored than the count byte announces.
                    if (newRank != PartyPeopleRank.OUT_OF_RANGE) {
                        final NotificationInfo ntfyInfo = new NotificationInfo(attributeType, newRank);
                        mNotifications.add(ntfyInfo);
                    }
                }
                break;
                // パーティ達成率の処理
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE: {
                    final PartyPeopleRank targetRank = PartyPeopleRank.fromByteCode(payload[headIndex + 2]);
                    int newAchievementRate = Utils.getInt(payload[headIndex + 3]);
                    // Clamps the rate into 0..100, so a rate read as 150 is stored as 100.
                    if (newAchievementRate < MIN_ACHIEVEMENT_RATE) {
                        newAchievementRate = MIN_ACHIEVEMENT_RATE;
                    } else if (newAchievementRate > MAX_ACHIEVEMENT_RATE) {
                        newAchievementRate = MAX_ACHIEVEMENT_RATE;
                    }
                    if (targetRank != PartyPeopleRank.OUT_OF_RANGE) {
                        final NotificationInfo ntfyInfo = new NotificationInfo(attributeType, targetRank, newAchievementRate);
                        mNotifications.add(ntfyInfo);
                    }
                }
                break;
                // ボーナス機能の処理
                case BONUS_FUNCTION_STATUS: {
                    final BonusFunctionIdentifier identifier = BonusFunctionIdentifier.fromByteCode(payload[headIndex + 2]);
                    final BonusFunctionStatus status = BonusFunctionStatus.fromByteCode(payload[headIndex + 3]);
                    // Only the identifier is checked; the status is not compared with
                    // OUT_OF_RANGE, so the entry is kept whatever status code arrived.
                    if (identifier != BonusFunctionIdentifier.OUT_OF_RANGE) {
                        final NotificationInfo ntfyInfo= new NotificationInfo(attributeType, identifier, status);
                        mNotifications.add(ntfyInfo);
                    }
                }
                break;
                // Reached only when an OUT_OF_RANGE type declares length 0, since the length check
                // above diverts any other length; the offset still advances by 2.
                case OUT_OF_RANGE:
                    SpLog.d(TAG, "Illegal Party attribyte type !!");
                    break;
            }

            offset += updateValueLength + 2;
            noOfNotification++;
        }

    }

    /**
     * 通知情報を取得する
     * @return 通知情報リスト
     */
    public List<NotificationInfo> getNotifications() {

        final List<NotificationInfo> list = new ArrayList<>();
        for (NotificationInfo notification : mNotifications) {
            // 種別エラーがある場合はスキップ
            if (notification.getAttributeType() == PartyAttributeType.OUT_OF_RANGE) {
                continue;
            }

            // 参照を渡さないようにクローンを取得
            final NotificationInfo cloned = notification.clone();
            if (cloned == null) {
                continue;
            }
            list.add(cloned);
        }
        return list;
    }

    /**
     * 通知情報を追加する
     * @param ntfyInfo 通知情報
     * @return 成功/失敗
     */
    public boolean addNotification(final NotificationInfo ntfyInfo) {

        // Rejects OUT_OF_RANGE entries so they never reach the list. The other fields are not
        // checked, so the caller must pair the type with the matching NotificationInfo
        // constructor, or getCommandStream may hit a null field.
        if (ntfyInfo.getAttributeType() == PartyAttributeType.OUT_OF_RANGE) {
            return false;
        }
        mNotifications.add(ntfyInfo);

        return true;
    }

    /**
     * 有効な通知情報数を返す
     * @param ntfyInfoList 通知情報リスト
     * @return 有効な通知情報数
     */
    private static int getValidPartyAttributeTypeCount(final List<NotificationInfo> ntfyInfoList) {
        // Gives the value of the count byte, which is the number of entries getCommandStream
        // actually writes.
        int validCount = 0;
        for (final NotificationInfo ntfyInfo : ntfyInfoList) {
            if (ntfyInfo.getAttributeType() != PartyAttributeType.OUT_OF_RANGE) {
                validCount++;
            }
        }
        return validCount;
    }

    /**
     * 通知情報クラス
     */
    public static class NotificationInfo implements Cloneable {

        /**
         * Only the fields that belong to mType carry meaning. Both rank types leave the bonus
         * fields null, the bonus type leaves mRank null, and the rate is 0 for every type except
         * PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE.
         */
        private final PartyAttributeType mType;
        private final PartyPeopleRank mRank;
        private final int mPartyPeopleRankAchievementRate;
        private final BonusFunctionIdentifier mBonusFunctionIdentifier;
        private final BonusFunctionStatus mBonusFunctionStatus;

        /**
         * コンストラクタ
         * @param type PartyAttributeType
         * @param rank PartyPeopleRank
         */
        public NotificationInfo(final PartyAttributeType type, final PartyPeopleRank rank) {

            this.mType = type;
            this.mRank = rank;
            this.mPartyPeopleRankAchievementRate = 0;
            this.mBonusFunctionIdentifier = null;
            this.mBonusFunctionStatus = null;
        }

        /**
         * コンストラクタ
         * @param type PartyAttributeType
         * @param rank PartyPeopleRank
         * @param achievementRate 達成率
         */
        public NotificationInfo(final PartyAttributeType type, final PartyPeopleRank rank,
                                final int achievementRate) {

            this.mType = type;
            this.mRank = rank;
            // The rate is stored as passed; only restoreFromPayload clamps it to 0..100.
            this.mPartyPeopleRankAchievementRate = achievementRate;
            this.mBonusFunctionIdentifier = null;
            this.mBonusFunctionStatus = null;
        }

        /**
         * コンストラクタ
         * @param type PartyAttributeType
         * @param identifier ボーナス機能種類
         * @param status ボーナス機能状態
         */
        public NotificationInfo(final PartyAttributeType type, final BonusFunctionIdentifier identifier,
                                final BonusFunctionStatus status) {

            this.mType = type;
            this.mRank = null;
            this.mPartyPeopleRankAchievementRate = 0;
            this.mBonusFunctionIdentifier = identifier;
            this.mBonusFunctionStatus = status;
        }

        /**
         * クローンする
         * @return クローン
         */
        @Override
        public NotificationInfo clone() {

            NotificationInfo cln = null;
            // Rebuilds the copy through the constructor that matches mType instead of calling
            // super.clone(), so no CloneNotSupportedException handling is needed. OUT_OF_RANGE, or
            // any type without a case here, throws AssertionError.
            switch (this.mType) {
                case PARTY_PEOPLE_RANK: {
                    cln = new NotificationInfo(this.mType, this.mRank);
                } break;
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE: {
                    cln = new NotificationInfo(this.mType, this.mRank,
                            this.mPartyPeopleRankAchievementRate);
                } break;
                case BONUS_FUNCTION_STATUS: {
                    cln = new NotificationInfo(this.mType, this.mBonusFunctionIdentifier, this.mBonusFunctionStatus);
                } break;
                default: {
                    throw new AssertionError();
                }
            }
            return cln;
        }

        /**
         * PartyAttributeTypeを取得する
         * @return PartyAttributeType
         */
        public PartyAttributeType getAttributeType() {

            return this.mType;
        }

        /**
         * PartyPeopleRankを取得する<br>
         * PARTY_PEOPLE_RANK、PARTY_PEOPLE_RANK_ACHIEVEMENT_RATEのみが対象
         * @return PartyPeopleRank / PARTY_PEOPLE_RANK_ACHIEVEMENT_RATEでRank達成率取得中
         *         または、BONUS_FUNCTION_STATUSの場合はnull
         */
        public PartyPeopleRank getPartyPeopleRank() {

            return this.mRank;
        }

        /**
         * Carries meaning only for PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE; the other constructors set
         * it to 0.
         */
        public int getPartyPeopleRankAchievementRate() {

            return this.mPartyPeopleRankAchievementRate;
        }

        /**
         * BonusFunctionIdentifierを取得する<br>
         * BONUS_FUNCTION_STATUSのみが対象
         * @return BonusFunctionIdentifier / PARTY_PEOPLE_RANK、PARTY_PEOPLE_RANK_ACHIEVEMENT_RATEの場合はnull
         */
        public BonusFunctionIdentifier getBonusFunctionIdentifier() {

            return this.mBonusFunctionIdentifier;
        }

        /**
         * BonusFunctionStatusを取得する<br>
         * BONUS_FUNCTION_STATUSのみが対象
         * @return BonusFunctionStatus / PARTY_PEOPLE_RANK、PARTY_PEOPLE_RANK_ACHIEVEMENT_RATEの場合はnull
         */
        public BonusFunctionStatus getBonusFunctionStatus() {

            return this.mBonusFunctionStatus;
        }

    }
}
