/*
 * Decodes and encodes a sound-information payload in which the byte at index 1 selects one of nine
 * capability kinds, and mCommandData holds the single capability object. restoreFromPayload and
 * restore read that byte and pass the whole array to the matching capability constructor, which
 * reads its fields at fixed indexes. getCommandStream goes the other way and asks the held
 * capability to write mCommandType, its kind code and its fields. The equalizer, sound mode, sound
 * field and whole-sound kinds share SoundSettingBase, whose class byte selects a replacement name,
 * a sub-category list or an element list. Element lists hand their detail bytes and element kinds
 * to the ProcDependOnSelectType constant chosen by the select type.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.CategoryIdElementId;
import com.draratro.songpal.tandemfamily.message.tandem.param.MutingControl;
import com.draratro.songpal.tandemfamily.message.tandem.param.SoundInfoDataType;
import com.draratro.songpal.tandemfamily.message.tandem.param.VolumeControl;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every capability class below is a non-static inner class, so each instance belongs to one
 * ConnectSoundInfo and writes that payload's mCommandType as its first byte. Code outside this
 * class must create them through an instance, for example payload.new VolumeControlCapability().
 */
public class ConnectSoundInfo extends Payload {
    private static final int MAX_LENGTH_ELEMENT_NAME = 255;
    /**
     * These bounds are applied by SupportedSoundCategory. A declared entry count above 20 is
     * replaced by 1, and a whole-sound-control entry value outside 1 to 20 is also replaced by 1.
     */
    private static final int MAX_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT = 20;
    private static final int MIN_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT = 1;

    /// <summary>
    /// データ種別格納インデックス
    /// </summary>
    private final int INDEX_TYPE = 1;

    /// <summary>
    /// 実データ。
    /// </summary>
    private SoundCapabilityBase mCommandData = null;
    /// <summary>
    /// 実データ種別
    /// </summary>
    private SupportSoundInfoDataType mDataType = SupportSoundInfoDataType.UNKNOWN;
    /**
     * Holds a copy of the last array passed to restoreFromPayload. restore leaves it untouched,
     * and an instance that was only built stays null here.
     */
    private byte[] mRawPayloadBytes;

    /// <summary>
    /// コンストラクタ。
    /// </summary>
    public ConnectSoundInfo() {
        // Leaves mCommandData null, so getCommandStream returns null and every is... check returns
        // false until restoreFromPayload or restore supplies data.
        super(Command.CONNECT_SOUND_INFO.byteCode());
    }

    /// <summary>
    /// コンストラクタ。
    /// </summary>
    public ConnectSoundInfo(SupportSoundInfoDataType type) {
        // Creates an empty capability of the requested kind for building an outgoing message.
        // mDataType is not assigned here, so getDataType still reports UNKNOWN for such an
        // instance.
        super(Command.CONNECT_SOUND_INFO.byteCode());
        switch (type) {
            case SUPPORTED_CATEGORY:
                mCommandData = new SupportedSoundCategory();
                break;
            case VOL_CONTROL:
                mCommandData = new VolumeControlCapability();
                break;
            case SW_VOL_CONTROL:
                mCommandData = new SWVolumeControlCapability();
                break;
            case MUTING:
                mCommandData = new MutingControlCapability();
                break;
            case REAR_VOL_CONTROL:
                mCommandData = new RearVolumeControlCapability();
                break;
            case EQUALIZER:
                mCommandData = new SoundEQCapability();
                break;
            case SOUND_MODE:
                mCommandData = new SoundModeCapability();
                break;
            case SOUND_FIELD:
                mCommandData = new SoundFieldCapability();
                break;
            case WHOLE_SOUND_CONTROL:
                mCommandData = new WholeSoundControlCapability();
                break;
            default:
                // UNKNOWN is the only constant that reaches this default, so asking for it fails
                // immediately instead of leaving mCommandData null.
                throw new UnsupportedOperationException("Not implemented: " + type);
        }
    }

    /// <summary>
    /// コマンドバイトストリームを取得する。
    /// </summary>
    /// <returns>コマンドバイトストリーム</returns>
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream stream = null;
        // Delegates to the held capability. When mCommandData is null, or any field the nested
        // writers dereference is null, the NullPointerException is swallowed and null is returned,
        // so callers must check the result before using it.
        try {
            stream = mCommandData.getCommandStream();
        } catch (NullPointerException e) {

        }
        return stream;
    }

    /**
     * Set only by restoreFromPayload and restore, from the byte at INDEX_TYPE. A capability built
     * through the typed constructor does not change it.
     */
    public SupportSoundInfoDataType getDataType() {
        return mDataType;
    }

    /// <summary>
    /// ペイロードを復元する。
    /// </summary>
    public void restoreFromPayload(byte[] payload) {
        // The copy is stored before parsing starts, so getRawPayloadBytes reflects this input even
        // if a capability constructor later throws on short data. An array shorter than two bytes
        // fails on the next line with ArrayIndexOutOfBoundsException.
        mRawPayloadBytes = Arrays.copyOf(payload, payload.length);
        // Only the kind byte is read here. The capability constructors receive the unchanged array
        // and read their own fields from index 2 onward at absolute positions.
        mDataType = SupportSoundInfoDataType.fromByteCode(payload[INDEX_TYPE]);
        // An unrecognized kind byte maps to UNKNOWN, which has no case, so mCommandData keeps
        // whatever it held before (null on a fresh instance) while mDataType becomes UNKNOWN.
        switch (mDataType) {
            case SUPPORTED_CATEGORY:
                mCommandData = new SupportedSoundCategory(payload);
                break;
            case VOL_CONTROL:
                mCommandData = new VolumeControlCapability(payload);
                break;
            case SW_VOL_CONTROL:
                mCommandData = new SWVolumeControlCapability(payload);
                break;
            case MUTING:
                mCommandData = new MutingControlCapability(payload);
                break;
            case REAR_VOL_CONTROL:
                mCommandData = new RearVolumeControlCapability(payload);
                break;
            case EQUALIZER:
                mCommandData = new SoundEQCapability(payload);
                break;
            case SOUND_MODE:
                mCommandData = new SoundModeCapability(payload);
                break;
            case SOUND_FIELD:
                mCommandData = new SoundFieldCapability(payload);
                break;
            case WHOLE_SOUND_CONTROL:
                mCommandData = new WholeSoundControlCapability(payload);
                break;
        }
    }

    /**
     * Runs the same dispatch as restoreFromPayload but keeps no copy, so getRawPayloadBytes still
     * returns the array from the last restoreFromPayload call, or null.
     */
    public void restore(byte[] payload) {
        mDataType = SupportSoundInfoDataType.fromByteCode(payload[INDEX_TYPE]);
        switch (mDataType) {
            case SUPPORTED_CATEGORY:
                mCommandData = new SupportedSoundCategory(payload);
                break;
            case VOL_CONTROL:
                mCommandData = new VolumeControlCapability(payload);
                break;
            case SW_VOL_CONTROL:
                mCommandData = new SWVolumeControlCapability(payload);
                break;
            case MUTING:
                mCommandData = new MutingControlCapability(payload);
                break;
            case REAR_VOL_CONTROL:
                mCommandData = new RearVolumeControlCapability(payload);
                break;
            case EQUALIZER:
                mCommandData = new SoundEQCapability(payload);
                break;
            case SOUND_MODE:
                mCommandData = new SoundModeCapability(payload);
                break;
            case SOUND_FIELD:
                mCommandData = new SoundFieldCapability(payload);
                break;
            case WHOLE_SOUND_CONTROL:
                mCommandData = new WholeSoundControlCapability(payload);
                break;
        }
    }

    /**
     * The is... checks test the runtime class of mCommandData and all return false while it is
     * null. The matching get... methods use them to return either the cast capability or null.
     */
    public boolean isSupportedSoundCategory() {
        return (mCommandData instanceof SupportedSoundCategory);
    }

    public boolean isVolumeControlCapability() {
        return (mCommandData instanceof VolumeControlCapability);
    }

    public boolean isSWVolumeControlCapability() {
        return (mCommandData instanceof SWVolumeControlCapability);
    }

    public boolean isMutingControlCapability() {
        return (mCommandData instanceof MutingControlCapability);
    }

    public boolean isRearVolumeControlCapability() {
        return (mCommandData instanceof RearVolumeControlCapability);
    }

    public boolean isSoundEqCapability() {
        return (mCommandData instanceof SoundEQCapability);
    }

    public boolean isSoundModeCapability() {
        return (mCommandData instanceof SoundModeCapability);
    }

    public boolean isSoundFieldCapability() {
        return (mCommandData instanceof SoundFieldCapability);
    }

    public boolean isWholeSoundControlCapability() {
        return (mCommandData instanceof WholeSoundControlCapability);
    }

    public SupportedSoundCategory getSupportedSoundCategory() {
        // Returns null, never throws, when the held capability is another kind or nothing has been
        // parsed, so the caller can try each getter in turn.
        return (!isSupportedSoundCategory()) ? null : (SupportedSoundCategory) mCommandData;
    }

    public VolumeControlCapability getVolumeControlCapability() {
        return (!isVolumeControlCapability()) ? null : (VolumeControlCapability) mCommandData;
    }

    public SWVolumeControlCapability getSWVolumeControlCapability() {
        return (!isSWVolumeControlCapability()) ? null : (SWVolumeControlCapability) mCommandData;
    }

    public MutingControlCapability getMutingControlCapability() {
        return (!isMutingControlCapability()) ? null : (MutingControlCapability) mCommandData;
    }

    public RearVolumeControlCapability getRearVolumeControlCapability() {
        return (!isRearVolumeControlCapability()) ? null : (RearVolumeControlCapability) mCommandData;
    }

    public SoundEQCapability getSoundEqCapability() {
        return (!isSoundEqCapability()) ? null : (SoundEQCapability) mCommandData;
    }

    public SoundModeCapability getSoundModeCapability() {
        return (!isSoundModeCapability()) ? null : (SoundModeCapability) mCommandData;
    }

    public SoundFieldCapability getSoundFieldCapability() {
        return (!isSoundFieldCapability()) ? null : (SoundFieldCapability) mCommandData;
    }

    public WholeSoundControlCapability getWholeSoundControlCapability() {
        return (!isWholeSoundControlCapability()) ? null : (WholeSoundControlCapability) mCommandData;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes the caller makes to it show
     * up in later calls.
     */
    public byte[] getRawPayloadBytes() {
        return mRawPayloadBytes;
    }

    ///---------- Data Class ----------
    public interface SoundCapabilityBase {
        /**
         * Implementations build a fresh stream holding the complete payload. It starts with the
         * enclosing payload's mCommandType followed by the kind code, which is the layout
         * restoreFromPayload parses.
         */
        ByteArrayOutputStream getCommandStream();
    }

    /**
     * Each constant carries the kind code found at INDEX_TYPE. The codes are not contiguous: there
     * are gaps after REAR_VOL_CONTROL and after SOUND_FIELD, so new kinds cannot be inferred from
     * ordinal positions.
     */
    public enum SupportSoundInfoDataType {
        SUPPORTED_CATEGORY((byte) 0x00),
        VOL_CONTROL((byte) 0x01),
        SW_VOL_CONTROL((byte) 0x02),
        MUTING((byte) 0x03),
        REAR_VOL_CONTROL((byte) 0x04),
        EQUALIZER((byte) 0x10),
        SOUND_MODE((byte) 0x11),
        SOUND_FIELD((byte) 0x12),
        WHOLE_SOUND_CONTROL((byte) 0x20),


        /**
         * Fallback returned by fromByteCode for codes that match nothing. A payload that actually
         * carries this code also decodes to it.
         */
        UNKNOWN((byte) 0xFF);

        /// <summary>
        /// ペイロードに格納されているデータ。
        /// </summary>
        private final byte mByteCode;

        /// <summary>
        /// ペイロードに格納されているデータを元にしたコンストラクタ
        /// </summary>
        SupportSoundInfoDataType(byte byteCode) {
            mByteCode = byteCode;
        }

        /// <summary>
        /// ペイロードに格納するための1バイトデータを返す。
        /// </summary>
        /// <returns>ペイロードに格納するための1バイトデータ</returns>
        public byte byteCode() {
            return mByteCode;
        }

        public static SupportSoundInfoDataType fromByteCode(byte byteCode) {
            // Scans values() in declaration order. For example, 0x11 returns SOUND_MODE and 0x05
            // returns UNKNOWN.
            for (SupportSoundInfoDataType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return UNKNOWN;
        }

    }

    /// <summary>
    /// 対応デバイス情報クラス
    /// </summary>
    public class SupportedSoundCategory implements SoundCapabilityBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_NUMBER_OF_SOUND_INFO = 2;
        /**
         * Layout read by this class: the entry count at index 2, then two-byte entries of type and
         * value starting at index 3, so entry n occupies positions 3 + 2n and 4 + 2n.
         */
        private final int INDEX_SOUND_INFO_TYPE = 3;
        private final int INDEX_VALUE = 4;

        /// <summary>
        /// 対応デバイス情報リスト
        /// </summary>
        private List<SupportedCategoryInfo> mSupportedCategoryInfoList;

        /// <summary>
        /// コンストラクタ
        /// </summary>
        public SupportedSoundCategory() {
            // The empty list lets an outgoing message be filled through
            // getSupportedSoundCategoryList or setSupportedSoundCategoryList before
            // getCommandStream is called.
            mSupportedCategoryInfoList = new ArrayList<SupportedCategoryInfo>();
        }

        /// <summary>
        /// コンストラクタ
        /// </summary>
        /// <param name="CommanddataByte">コマンドバイトストリーム</param>
        public SupportedSoundCategory(byte[] CommanddataByte) {
            mSupportedCategoryInfoList = new ArrayList<SupportedCategoryInfo>();

            int soundInfoTypePos = INDEX_SOUND_INFO_TYPE;
            int valuePos = INDEX_VALUE;

            //個数(1)+(タイプ+ホール調整最大追加カテゴリ数)×個数
            byte numberSoundInfo = CommanddataByte[INDEX_NUMBER_OF_SOUND_INFO];

            // A count above 20 is cut to 1 rather than to 20, so only the first entry is read. For
            // example, a count byte of 25 yields at most one entry.
            int number = ByteDump.getInt(numberSoundInfo);
            if (number > MAX_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT) {
                number = MIN_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT;
            }
            for (int soundCount = 0; soundCount < number; soundCount++) {
                // The loop stops at the first entry whose type byte lies past the end, so a count
                // larger than the data silently yields fewer entries without raising an exception.
                if (soundInfoTypePos >= CommanddataByte.length) {
                    break;
                }
                // Only the type byte is bounds-checked above. The value byte gets its own check
                // below, and only for the one kind whose value is actually read.
                SoundInfoDataType soundInfoType = SoundInfoDataType.fromByteCode(CommanddataByte[soundInfoTypePos]);
                int value = 0;
                // Only WHOLE_SOUND_CONTROL entries take their value from the payload. The listed
                // kinds keep 0, and any other kind goes to default and is also stored as 0.
                switch (soundInfoType) {
                    case VOL_CONTROL:
                    case SW_VOL_CONTROL:
                    case MUTING:
                    case REAR_VOL_CONTROL:
                    case EQUALIZER:
                    case SOUND_MODE:
                    case SOUND_FIELD:
                        break;
                    case WHOLE_SOUND_CONTROL:
                        // A missing value byte counts as 0, which the range check then turns into
                        // 1. For example, 0 and 30 both become 1, while 7 stays 7.
                        value = valuePos < CommanddataByte.length ? ByteDump.getInt(CommanddataByte[valuePos]) : 0;
                        if (value < MIN_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT || value > MAX_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT) {
                            value = MIN_WHOLE_SOUND_CONTROL_ADDITIONAL_CATEGORY_COUNT;
                        }
                        break;
                    default:
                        value = 0;
                        break;
                }
                // UNKNOWN types are left out of the list but still use up their two bytes, because
                // the positions below advance whether or not an entry was added.
                if (soundInfoType != SoundInfoDataType.UNKNOWN) {
                    mSupportedCategoryInfoList.add(new SupportedCategoryInfo(soundInfoType, value));
                }

                // Each entry is exactly two bytes, so the type and value positions step from 3/4
                // to 5/6 to 7/8.
                soundInfoTypePos += 2;
                valuePos = soundInfoTypePos + 1;
            }
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            // Writes the count and then the entries without the 1-to-20 bound used when parsing.
            // The count byte is the list size passed through ByteDump.getByte.
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            // Uses SupportSoundInfoDataType's code, so this second byte is the one
            // restoreFromPayload reads back at INDEX_TYPE.
            SendCommand.write(SupportSoundInfoDataType.SUPPORTED_CATEGORY.byteCode());
            int numOfSoundInfo = mSupportedCategoryInfoList.size();
            SendCommand.write(ByteDump.getByte(numOfSoundInfo));
            for (SupportedCategoryInfo obj : mSupportedCategoryInfoList) {
                // Each entry writes exactly two bytes, which keeps the fixed stride the parsing
                // constructor expects.
                obj.write(SendCommand);
            }

            return SendCommand;
        }

        /// <summary>
        /// 対応デバイス情報リストを取得する。
        /// </summary>
        /// <returns>対応デバイス情報リスト</returns>
        public List<SupportedCategoryInfo> getSupportedSoundCategoryList() {
            // Returns the live list, so additions made by the caller change what getCommandStream
            // writes.
            return mSupportedCategoryInfoList;
        }

        /// <summary>
        /// 対応デバイス情報リストを設定する。
        /// </summary>
        /// <param name="soundCategoryList">対応デバイス情報リスト</param>
        public void setSupportedSoundCategoryList(List<SupportedCategoryInfo> soundCategoryList) {
            // Stores the given list itself. A null list makes this class's getCommandStream throw
            // NullPointerException, which ConnectSoundInfo.getCommandStream turns into a null
            // result.
            mSupportedCategoryInfoList = soundCategoryList;
        }

        ///---------- Data Class ----------
        /// <summary>
        /// 対応デバイス情報クラス
        /// </summary>
        public class SupportedCategoryInfo {
            /// <summary>
            /// 対応しているサウンド情報種別
            /// </summary>
            private SoundInfoDataType mSoundInfoType;

            /// <summary>
            /// 値
            /// </summary>
            private int mValue;

            /// <summary>
            /// コンストラクタ
            /// </summary>
            /// <param name="soundInfoType">対応しているサウンド情報種別</param>
            /// <param name="value">値</param>
            public SupportedCategoryInfo(SoundInfoDataType soundInfoType, int value) {
                // The value is stored exactly as given. Only the parsing constructor enforces the
                // 1-to-20 range.
                mSoundInfoType = soundInfoType;
                mValue = value;
            }

            /// <summary>
            /// 対応しているサウンド情報種別を取得する。
            /// </summary>
            /// <returns>対応しているサウンド情報種別</returns>
            public SoundInfoDataType getSoundInfoType() {
                return mSoundInfoType;
            }

            /// <summary>
            /// 値を取得する。
            /// </summary>
            /// <returns>値</returns>
            public int getValue() {
                return mValue;
            }

            /**
             * ByteArrayOutputStream.write(int) keeps only the low eight bits, so a value of 300 is
             * written as 44. The type byte comes from SoundInfoDataType.byteCode.
             */
            public void write(ByteArrayOutputStream output) {
                output.write(mSoundInfoType.byteCode());
                output.write(mValue);
            }
        }
    }

    /// <summary>
    /// 音量情報クラス
    /// </summary>
    public class VolumeControlCapability implements SoundCapabilityBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CONTROL_METHOD = 2;
        /**
         * Fixed four-byte layout: command, kind, control method code at index 2 and step byte at
         * index 3. The parsing constructor checks no lengths, so a shorter array throws
         * ArrayIndexOutOfBoundsException.
         */
        private final int INDEX_VOLUME_STEP = 3;

        /// <summary>
        /// 音量制御方法
        /// </summary>
        private VolumeControl mControlMethod;

        /// <summary>
        /// 最大音量
        /// </summary>
        private byte mVolumeStep;

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        public VolumeControlCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="commanddataByte">コマンドバイトストリーム</param>
        public VolumeControlCapability(byte[] CommanddataByte) {
            // The method byte is decoded through VolumeControl.fromByteCode, while the step byte
            // is kept raw. Because Java bytes are signed, a step of 0xC8 reads back as -56 from
            // getVolumeStep.
            mControlMethod = VolumeControl.fromByteCode(CommanddataByte[INDEX_CONTROL_METHOD]);
            mVolumeStep = CommanddataByte[INDEX_VOLUME_STEP];
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            // An instance built with the no-argument constructor has a null control method, so
            // this method throws until setControlMethod has been called.
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.VOL_CONTROL.byteCode());
            SendCommand.write(mControlMethod.byteCode());
            // write(int) emits the low eight bits of the signed step, so a stored -56 goes out as
            // 0xC8 and round-trips unchanged.
            SendCommand.write(mVolumeStep);

            return SendCommand;
        }

        /// <summary>
        /// 音量制御方法を取得する。
        /// </summary>
        /// <returns>音量制御方法</returns>
        public VolumeControl getControlMethod() {
            return mControlMethod;
        }

        /// <summary>
        /// 音量制御方法を設定する。
        /// </summary>
        /// <param name="method">音量制御方法</param>
        public void setControlMethod(VolumeControl method) {
            mControlMethod = method;
        }

        /// <summary>
        /// 最大音量を取得する。
        /// </summary>
        /// <returns>最大音量</returns>
        public byte getVolumeStep() {
            return mVolumeStep;
        }

        /// <summary>
        /// 最大音量を設定する。
        /// </summary>
        /// <param name="step">最大音量</param>
        public void setVolumeStep(byte step) {
            mVolumeStep = step;
        }
    }

    /// <summary>
    /// サブウーファ音量情報クラス
    /// </summary>
    public class SWVolumeControlCapability implements SoundCapabilityBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CONTROL_METHOD = 2;
        /**
         * Same four-byte layout as VolumeControlCapability, with the subwoofer step at index 3 and
         * SW_VOL_CONTROL written as the kind code.
         */
        private final int INDEX_SUBW_VOLUME_STEP = 3;

        /// <summary>
        /// 音量制御方法
        /// </summary>
        private VolumeControl mControlMethod;

        /// <summary>
        /// 最大音量
        /// </summary>
        private byte mSUBWVolumeStep;

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        public SWVolumeControlCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="commanddataByte">コマンドバイトストリーム</param>
        public SWVolumeControlCapability(byte[] CommanddataByte) {
            mControlMethod = VolumeControl.fromByteCode(CommanddataByte[INDEX_CONTROL_METHOD]);
            mSUBWVolumeStep = CommanddataByte[INDEX_SUBW_VOLUME_STEP];
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.SW_VOL_CONTROL.byteCode());
            SendCommand.write(mControlMethod.byteCode());
            SendCommand.write(mSUBWVolumeStep);

            return SendCommand;
        }

        /// <summary>
        /// 音量制御方法を取得する。
        /// </summary>
        /// <returns>音量制御方法</returns>
        public VolumeControl getControlMethod() {
            return mControlMethod;
        }

        /// <summary>
        /// 音量制御方法を設定する。
        /// </summary>
        /// <param name="method">音量制御方法</param>
        public void setControlMethod(VolumeControl method) {
            mControlMethod = method;
        }

        /// <summary>
        /// SW最大音量を取得する。
        /// </summary>
        /// <returns>SW最大音量</returns>
        public byte getSWVolumeStep() {
            return mSUBWVolumeStep;
        }

        /// <summary>
        /// SW最大音量を設定する。
        /// </summary>
        /// <param name="step">SW最大音量</param>
        public void setSWVolumeStep(byte step) {
            mSUBWVolumeStep = step;
        }
    }

    /// <summary>
    /// ミューティング機能情報クラス
    /// </summary>
    public class MutingControlCapability implements SoundCapabilityBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_MUTING = 2;

        /// <summary>
        /// ミューティング機能の有効・無効
        /// </summary>
        private MutingControl mMuting;

        /**
         * Leaves mMuting null. setMuting must be called before getCommandStream, which
         * dereferences it.
         */
        public MutingControlCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="commanddataByte">コマンドバイトストリーム</param>
        public MutingControlCapability(byte[] CommanddataByte) {
            // Only index 2 is read, so the payload must be at least three bytes long.
            mMuting = MutingControl.fromByteCode(CommanddataByte[INDEX_MUTING]);
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.MUTING.byteCode());
            // The whole payload is three bytes: command, kind and muting code.
            SendCommand.write(mMuting.byteCode());
            return SendCommand;
        }

        /// <summary>
        /// ミューティング機能の有効・無効を取得する。
        /// </summary>
        /// <returns>ミューティング機能の有効・無効</returns>
        public MutingControl getMuting() {
            return mMuting;
        }

        /// <summary>
        /// ミューティング機能の有効・無効を設定する。
        /// </summary>
        /// <param name="muting">ミューティング機能の有効・無効</param>
        public void setMuting(MutingControl muting) {
            mMuting = muting;
        }
    }

    /// <summary>
    /// リア音量情報クラス
    /// </summary>
    public class RearVolumeControlCapability implements SoundCapabilityBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CONTROL_METHOD = 2;
        /**
         * Same layout as the other volume capabilities, with the rear step at index 3 and
         * REAR_VOL_CONTROL written as the kind code.
         */
        private final int INDEX_REAR_VOLUME_STEP = 3;

        /// <summary>
        /// 音量制御方法
        /// </summary>
        private VolumeControl mControlMethod;

        /// <summary>
        /// リア最大音量
        /// </summary>
        private byte mRearVolumeStep;

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        public RearVolumeControlCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="commanddataByte">コマンドバイトストリーム</param>
        public RearVolumeControlCapability(byte[] CommanddataByte) {
            mControlMethod = VolumeControl.fromByteCode(CommanddataByte[INDEX_CONTROL_METHOD]);
            mRearVolumeStep = CommanddataByte[INDEX_REAR_VOLUME_STEP];
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.REAR_VOL_CONTROL.byteCode());
            SendCommand.write(mControlMethod.byteCode());
            SendCommand.write(mRearVolumeStep);

            return SendCommand;
        }

        /// <summary>
        /// 音量制御方法を取得する。
        /// </summary>
        /// <returns>音量制御方法</returns>
        public VolumeControl getControlMethod() {
            return mControlMethod;
        }

        /// <summary>
        /// 音量制御方法を設定する。
        /// </summary>
        /// <param name="method">音量制御方法</param>
        public void setControlMethod(VolumeControl method) {
            mControlMethod = method;
        }

        /// <summary>
        /// リア最大音量を取得する。
        /// </summary>
        /// <returns>リア最大音量</returns>
        public byte getRearVolumeStep() {
            return mRearVolumeStep;
        }

        /// <summary>
        /// リア最大音量を設定する。
        /// </summary>
        /// <param name="step">リア最大音量</param>
        public void setRearVolumeStep(byte step) {
            mRearVolumeStep = step;
        }
    }

    /// <summary>
    /// サウンド機能基底クラス
    /// </summary>
    public abstract class SoundSettingBase implements SoundCapabilityBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CLASS = 2;

        /// <summary>
        /// 実データ
        /// </summary>
        protected SoundCapabilityBase mClassData;

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        public SoundSettingBase() {
        }

        /// <summary>
        /// サウンド機能種別を取得する。
        /// </summary>
        /// <returns>サウンド機能種別</returns>
        public abstract SoundInfoDataType getDetailType();

        /// <summary>
        /// 選択種別を指定された選択種別バイトコードから選択種別を取得する。
        /// </summary>
        /// <returns>選択種別</returns>
        protected abstract SoundSelectType retrieveSelectType(byte selectTypeByte);

        /**
         * Subclasses fill mClassData from the class byte and supply getDetailType and
         * retrieveSelectType. The three nested class-data types call these on their enclosing
         * instance to write the kind byte and to decode the select type. A null mClassData, as
         * left by an unrecognized class byte, makes this return null instead of throwing.
         */
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream stream = null;
            try {
                stream = mClassData.getCommandStream();
            } catch (NullPointerException e) {

            }
            return stream;
        }

        /**
         * instanceof already yields false for a null mClassData, so all three checks return false
         * until one of the three class-data types has been selected.
         */
        public boolean isSoundClassReplaceCategoryName() {
            try {
                if (mClassData instanceof ClassReplaceCategoryName) {
                    return true;
                }
            } catch (NullPointerException e) {

            }
            return false;
        }

        public boolean isSoundClassSubCategoryInformation() {
            try {
                if (mClassData instanceof ClassSubCategoryInformation) {
                    return true;
                }
            } catch (NullPointerException e) {

            }
            return false;
        }

        public boolean isSoundClassElementInformation() {
            try {
                if (mClassData instanceof ClassElementInformation) {
                    return true;
                }
            } catch (NullPointerException e) {

            }
            return false;
        }

        /// <summary>
        /// 置換カテゴリ名を取得する。
        /// </summary>
        /// <returns>実データ種別が置換カテゴリ名ならば置換カテゴリ名、それ以外ならばnull</returns>
        public ClassReplaceCategoryName getSoundClassReplaceCategoryName() {
            return (!isSoundClassReplaceCategoryName()) ? null : (ClassReplaceCategoryName) mClassData;
        }

        /// <summary>
        /// サブカテゴリ情報を取得する。
        /// </summary>
        /// <returns>実データ種別がサブカテゴリ情報ならばサブカテゴリ情報、それ以外ならばnull</returns>
        public ClassSubCategoryInformation getSoundClassSubCategoryInformation() {
            return (!isSoundClassSubCategoryInformation()) ? null : (ClassSubCategoryInformation) mClassData;
        }

        /// <summary>
        /// 要素情報を取得する。
        /// </summary>
        /// <returns>実データ種別が要素情報ならば要素情報、それ以外ならばnull</returns>
        public ClassElementInformation getSoundClassElementInformation() {
            return (!isSoundClassElementInformation()) ? null : (ClassElementInformation) mClassData;
        }

        ///---------- Data Class ----------
        /// <summary>
        /// 置換カテゴリ名クラス
        /// </summary>
        public class ClassReplaceCategoryName implements SoundCapabilityBase {
            /// <summary>
            /// コマンドバイト格納インデックス
            /// </summary>
            private final int INDEX_NAME_LENGTH = 3;
            /**
             * Layout after the command and kind bytes: class byte at index 2, name length at index
             * 3, name bytes from index 4.
             */
            private final int INDEX_NAME = 4;

            /// <summary>
            /// 要素名文字列最大サイズ
            /// </summary>
            private final int STRING_MAX_SIZE = 255;

            /// <summary>
            /// 置換カテゴリ名
            /// </summary>
            private String mReplaceCategoryName;

            /// <summary>
            /// コンストラクタ。
            /// </summary>
            public ClassReplaceCategoryName() {
            }

            /// <summary>
            /// コンストラクタ。
            /// </summary>
            /// <param name="CommanddataByte">コマンドバイトストリーム</param>
            public ClassReplaceCategoryName(byte[] CommanddataByte) {
                // The declared length is capped by the bytes actually present. For a 10-byte array
                // with a length byte of 8, only 6 bytes remain after index 4, so nameLen becomes
                // 6. An array of exactly 4 bytes gives 0.
                int nameLen = Math.min(ByteDump.getInt(CommanddataByte[INDEX_NAME_LENGTH]),
                        Math.max(CommanddataByte.length - INDEX_NAME, 0));

                ByteArrayOutputStream name = new ByteArrayOutputStream();
                //名称末尾がnull終端の場合は終端を除く
                if (nameLen > 0 && CommanddataByte[INDEX_NAME + nameLen - 1] == (byte) 0x00) {
                    // Drops one trailing zero byte only. For example, a length of 3 covering 'A',
                    // 'B', 0 leaves 2; a second zero before it would stay in the name.
                    nameLen--;
                }
                if (nameLen>0) {
                    name.write(CommanddataByte,INDEX_NAME, nameLen);
                    // ByteArrayOutputStream.toString() decodes with the platform default charset,
                    // so non-ASCII names depend on the runtime's default encoding.
                    mReplaceCategoryName = name.toString();
                }else{
                    // An empty or fully truncated name becomes the empty string rather than null,
                    // so getReplaceCategoryName never returns null after parsing.
                    mReplaceCategoryName = "";
                }
            }

            /// <summary>
            /// コマンドバイトストリームを取得する。
            /// </summary>
            /// <returns>コマンドバイトストリーム</returns>
            public ByteArrayOutputStream getCommandStream() {
                ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
                SendCommand.write(mCommandType);
                // getDetailType resolves on the enclosing SoundSettingBase subclass. The same
                // nested class therefore writes the equalizer, sound mode, sound field or
                // whole-sound kind code, depending on which capability created it.
                SendCommand.write(getDetailType().byteCode());
                SendCommand.write(DataClassType.REPLACE_CATEGORY_NAME.byteCode());
                StringWriter.toByteArrayOutputStream(mReplaceCategoryName, SendCommand, STRING_MAX_SIZE);

                return SendCommand;
            }

            /// <summary>
            /// 置換カテゴリ名を取得する。
            /// </summary>
            /// <returns>置換カテゴリ名</returns>
            public String getReplaceCategoryName() {
                return mReplaceCategoryName;
            }

            /// <summary>
            /// 置換カテゴリ名を設定する。
            /// </summary>
            /// <param name="name">置換カテゴリ名</param>
            public void setReplaceCategoryName(String name) {
                mReplaceCategoryName = name;
            }
        }

        /// <summary>
        /// サブカテゴリ情報クラス
        /// </summary>
        public class ClassSubCategoryInformation implements SoundCapabilityBase {
            /// <summary>
            /// コマンドバイト格納インデックス
            /// </summary>
            private final int INDEX_PARENT_CATEGORY_ID = 3;
            /**
             * Layout: parent ID at indexes 3 and 4, sub-category count at 5, then entries from 6.
             * Each entry is two ID bytes, a length byte and that many name bytes.
             */
            private final int INDEX_NUMBER_OF_SUB_CATEGORY = 5;

            /// <summary>
            /// サブカテゴリ最小数
            /// </summary>
            private final int MIN_NUM_SUB_CATEGORY = 1;

            /// <summary>
            /// サブカテゴリ最大数
            /// </summary>
            private final int MAX_NUM_SUB_CATEGORY = 15;

            /// <summary>
            /// 整数型カテゴリのデフォルト値
            /// </summary>
            private final int DEFAULT_INT_CATEGORY_ID = 0;

            /// <summary>
            /// 文字列最大サイズ
            /// </summary>
            private final int STRING_MAX_SIZE = 255;

            /// <summary>
            /// 親カテゴリID
            /// </summary>
            private CategoryIdElementId mParentCategoryID;

            /// <summary>
            /// サブカテゴリ情報リスト
            /// </summary>
            private List<SoundSubCategory> mSoundSubCategoryList;

            /// <summary>
            /// コンストラクタ。
            /// </summary>
            public ClassSubCategoryInformation() {
                mSoundSubCategoryList = new ArrayList<SoundSubCategory>();
            }

            /// <summary>
            /// コンストラクタ
            /// </summary>
            /// <param name="CommanddataByte">コマンドバイトストリーム</param>
            public ClassSubCategoryInformation(byte[] CommanddataByte) {
                mSoundSubCategoryList = new ArrayList<SoundSubCategory>();

                // Local cursor pointing at the current entry's first ID byte. It advances by each
                // entry's actual size, so the name length of one entry decides where the next one
                // begins.
                int INDEX_SUB_CATEGORY_ID = 6;
                //親カテゴリID
                mParentCategoryID = new CategoryIdElementId(CommanddataByte[INDEX_PARENT_CATEGORY_ID],
                        CommanddataByte[INDEX_PARENT_CATEGORY_ID + 1]);

                //サブカテゴリ情報
                int numberOfSubCategory = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_SUB_CATEGORY]);
                // The count is not range-checked during parsing. The loop relies on the length
                // check below to stop when the data runs out.
                for (int subCategoryCount = 0; subCategoryCount < numberOfSubCategory; subCategoryCount++) {
                    // Stops when the three header bytes (two ID bytes and the length) would not
                    // all fit. For a 9-byte array, an entry starting at 6 is read but one starting
                    // at 7 is not.
                    if (INDEX_SUB_CATEGORY_ID + 3 > CommanddataByte.length) {
                        break;
                    }
                    int subCategoryNameLength;
                    CategoryIdElementId subCategoryID = new CategoryIdElementId(
                            CommanddataByte[INDEX_SUB_CATEGORY_ID],
                            CommanddataByte[INDEX_SUB_CATEGORY_ID + 1]
                    );

                    ByteArrayOutputStream subCategoryNameStream = new ByteArrayOutputStream();
                    // The name is cut to the bytes that remain. The header check above guarantees
                    // this count is zero or more.
                    subCategoryNameLength = Math.min(ByteDump.getInt(CommanddataByte[INDEX_SUB_CATEGORY_ID + 2]),
                            CommanddataByte.length - (INDEX_SUB_CATEGORY_ID + 3));
                    subCategoryNameStream.write(CommanddataByte, INDEX_SUB_CATEGORY_ID + 3, subCategoryNameLength);

                    // Unlike ClassReplaceCategoryName, no trailing zero byte is stripped here, so
                    // a zero at the end stays part of the stored name. The name is decoded with
                    // the default charset.
                    mSoundSubCategoryList.add(new SoundSubCategory(subCategoryID, subCategoryNameStream.toString()));
                    // For an entry at 6 with a name length of 4, the next entry starts at 6 + 4 +
                    // 3 = 13.
                    INDEX_SUB_CATEGORY_ID += (subCategoryNameLength + 3);
                }
            }

            /// <summary>
            /// コマンドバイトストリームを取得する。
            /// </summary>
            /// <returns>コマンドバイトストリーム</returns>
            @Override
            public ByteArrayOutputStream getCommandStream() {
                ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
                SendCommand.write(mCommandType);
                SendCommand.write(getDetailType().byteCode());
                SendCommand.write(DataClassType.SUB_CATEGORY_INFORMATION.byteCode());
                // mParentCategoryID must already be set or parsed. The no-argument constructor
                // leaves it null, and this call then throws NullPointerException.
                mParentCategoryID.write(SendCommand);

                int numOfSubCategory = mSoundSubCategoryList.size();
                // Counts outside 1 to 15 are written as 1, and the loop writes exactly that many
                // entries from the front of the list. With 20 entries, only the first one is sent.
                if (numOfSubCategory < MIN_NUM_SUB_CATEGORY || numOfSubCategory > MAX_NUM_SUB_CATEGORY) {
                    numOfSubCategory = MIN_NUM_SUB_CATEGORY;
                }
                SendCommand.write(ByteDump.getByte(numOfSubCategory));

                for (int subCategoryCount = 0; subCategoryCount < numOfSubCategory; subCategoryCount++) {
                    SoundSubCategory obj = mSoundSubCategoryList.get(subCategoryCount);
                    obj.mSubCategoryID.write(SendCommand);
                    StringWriter.toByteArrayOutputStream(obj.mSubCategoryName, SendCommand, STRING_MAX_SIZE);
                }

                return SendCommand;
            }

            /// <summary>
            /// 親カテゴリIDを取得する。
            /// </summary>
            /// <returns>親カテゴリID</returns>
            public CategoryIdElementId getParentCategoryID() {
                return mParentCategoryID;
            }

            /// <summary>
            /// 親カテゴリIDを設定する。
            /// </summary>
            /// <param name="id">親カテゴリID</param>
            public void setParentCategoryID(CategoryIdElementId id) {
                mParentCategoryID = id;
            }

            /// <summary>
            /// サブカテゴリ情報リストを取得する。
            /// </summary>
            /// <returns>サブカテゴリ情報リスト</returns>
            public List<SoundSubCategory> getSoundSubCategoryList() {
                return mSoundSubCategoryList;
            }

            /// <summary>
            /// サブカテゴリ情報リストを設定する。
            /// </summary>
            /// <param name="list">サブカテゴリ情報リスト</param>
            public void setSoundSubCategoryList(List<SoundSubCategory> list) {
                mSoundSubCategoryList = list;
            }

            /// <summary>
            /// サブカテゴリ情報クラス
            /// </summary>
            public class SoundSubCategory {
                /// <summary>
                /// サブカテゴリID
                /// </summary>
                CategoryIdElementId mSubCategoryID;

                /// <summary>
                /// サブカテゴリ名
                /// </summary>
                String mSubCategoryName;

                /// <summary>
                /// コンストラクタ
                /// </summary>
                public SoundSubCategory() {
                    //初期値としてIDを0に
                    mSubCategoryID = new CategoryIdElementId((int) 0);
                }

                /// <summary>
                /// コンストラクタ
                /// </summary>
                /// <param name="id">サブカテゴリID</param>
                /// <param name="name">サブカテゴリ名</param>
                public SoundSubCategory(CategoryIdElementId id, String name) {
                    // The no-argument constructor gives ID 0 and a null name. This one stores both
                    // exactly as given.
                    mSubCategoryID = id;
                    mSubCategoryName = name;
                }

                /// <summary>
                /// サブカテゴリIDを取得する。
                /// </summary>
                /// <returns>サブカテゴリID</returns>
                public CategoryIdElementId getSubCategoryID() {
                    return mSubCategoryID;
                }

                /// <summary>
                /// サブカテゴリ名を取得する。
                /// </summary>
                /// <returns>サブカテゴリ名</returns>
                public String getSubCategoryName() {
                    return mSubCategoryName;
                }

                /**
                 * Equality compares both the ID and the name, treating two nulls as equal, so list
                 * operations such as contains and remove match on content rather than identity.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;

                    SoundSubCategory that = (SoundSubCategory) o;

                    if (mSubCategoryID != null ? !mSubCategoryID.equals(that.mSubCategoryID) : that.mSubCategoryID != null)
                        return false;
                    return !(mSubCategoryName != null ? !mSubCategoryName.equals(that.mSubCategoryName) : that.mSubCategoryName != null);

                }

                @Override
                public int hashCode() {
                    int result = mSubCategoryID != null ? mSubCategoryID.hashCode() : 0;
                    // Computes 31 times the ID hash plus the name hash, using 0 for a null field.
                    // This is consistent with equals, so equal entries hash alike.
                    result = 31 * result + (mSubCategoryName != null ? mSubCategoryName.hashCode() : 0);
                    return result;
                }
            }
        }

        /// <summary>
        /// 要素情報クラス
        /// </summary>
        public class ClassElementInformation implements SoundCapabilityBase {
            /// <summary>
            /// コマンドバイト格納インデックス
            /// </summary>
            private final int INDEX_PARENT_CATEGORY_ID_H = 3;
            /**
             * Layout: parent ID at 3 and 4, select type at 5, detail byte count at 6, detail bytes
             * from 7. Then come the element count and the elements, each made of kind, two ID
             * bytes, name length and name.
             */
            private final int INDEX_PARENT_CATEGORY_ID_L = 4;
            private final int INDEX_SELECT_TYPE = 5;
            private final int INDEX_NUMBER_OF_DETAIL = 6;
            private final int INDEX_DETAIL_FIRST = 7;

            /// <summary>
            /// 親カテゴリID
            /// </summary>
            private CategoryIdElementId mParentCategoryID;

            /// <summary>
            /// 選択種別
            /// </summary>
            private SoundSelectType mSelectType;

            /// <summary>
            /// 詳細情報リスト
            /// </summary>
            private List<DetailInfo> mDetailInfoList;

            /// <summary>
            /// 要素情報リスト
            /// </summary>
            private List<ElementInfo> mElementInfoList;

            /// <summary>
            /// コンストラクタ。
            /// </summary>
            public ClassElementInformation() {
                mDetailInfoList = new ArrayList<DetailInfo>();
                mElementInfoList = new ArrayList<ElementInfo>();
            }

            /// <summary>
            /// コンストラクタ。
            /// </summary>
            /// <param name="CommanddataByte">コマンドバイトストリーム</param>
            public ClassElementInformation(byte[] CommanddataByte) {
                mDetailInfoList = new ArrayList<DetailInfo>();
                mElementInfoList = new ArrayList<ElementInfo>();

                //親カテゴリID
                mParentCategoryID = new CategoryIdElementId(CommanddataByte[INDEX_PARENT_CATEGORY_ID_H],
                        CommanddataByte[INDEX_PARENT_CATEGORY_ID_L]);

                //選択種別
                mSelectType = retrieveSelectType(CommanddataByte[INDEX_SELECT_TYPE]);

                //詳細情報
                int numDetail = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_DETAIL]);
                // Index 6 holds a byte count, not an entry count, so the element count sits right
                // after that many detail bytes. With 3 detail bytes it is at 6 + 1 + 3 = 10.
                int numOfElementPos = INDEX_NUMBER_OF_DETAIL + 1 + numDetail;
                // If the element count would lie at or past the end, parsing stops with both lists
                // empty and the detail bytes unread. Passing this check also guarantees that every
                // index from 7 up to 6 + numDetail exists, which the detail loaders rely on.
                if (numOfElementPos >= CommanddataByte.length) {
                    return;
                }
                // The processor is chosen from the already-mapped select type, so the enclosing
                // capability's retrieveSelectType decides both how details load and how element
                // kinds decode.
                ProcDependOnSelectType processor = ProcDependOnSelectType.fromSelectType(mSelectType);
                // Passes the index of the detail count, not of the first detail byte. Each loader
                // adds its own offsets from +1.
                processor.loadDetails(CommanddataByte, INDEX_NUMBER_OF_DETAIL, mDetailInfoList);

                //要素情報リスト
                int numOfElement = ByteDump.getInt(CommanddataByte[numOfElementPos]);
                // Counts above 15 are replaced by 1, so only the first element is read.
                if (numOfElement < 0 || numOfElement > 15) {
                    numOfElement = 1;
                }

                // Positions of the first element's fields, relative to its kind byte: ID at +1 and
                // +2, name length at +3, name from +4.
                int kindOfElementPos = numOfElementPos + 1;
                int elementIDPos_H = kindOfElementPos + 1;
                int elementIDPos_L = kindOfElementPos + 2;
                int nameLenPos = kindOfElementPos + 3;
                int elementNamePos = kindOfElementPos + 4;

                for (int elemCount = 0; elemCount < numOfElement; elemCount++) {
                    // Stops once the name start lies beyond the array. A name start exactly at the
                    // end still produces an element, with an empty name.
                    if (elementNamePos > CommanddataByte.length) {
                        break;
                    }
                    // Kind decoding depends on the processor. Item lists accept the sound-field
                    // codes, equalizer bands use the customize codes, and most other select types
                    // give NO_ATTRIBUTE for every byte.
                    SoundElemKind elemKind = processor.readElementKind(CommanddataByte, kindOfElementPos);

                    CategoryIdElementId elementID = new CategoryIdElementId(CommanddataByte[elementIDPos_H],
                            CommanddataByte[elementIDPos_L]);

                    int nameLen = Math.min(ByteDump.getInt(CommanddataByte[nameLenPos]),
                            CommanddataByte.length - elementNamePos);
                    ByteArrayOutputStream name = new ByteArrayOutputStream();
                    name.write(CommanddataByte, elementNamePos, nameLen);
                    // Decoded with the platform default charset, and no trailing zero byte is
                    // removed.
                    String elementName = name.toString();

                    mElementInfoList.add(new ElementInfo(elemKind, elementID, elementName));

                    // Each element takes 4 + nameLen bytes, so with the first kind byte at 11 and
                    // a 5-byte name, the next kind byte is at 20.
                    kindOfElementPos += (nameLen + 4);
                    elementIDPos_H = kindOfElementPos + 1;
                    elementIDPos_L = kindOfElementPos + 2;
                    nameLenPos = kindOfElementPos + 3;
                    elementNamePos = kindOfElementPos + 4;
                }
            }

            /// <summary>
            /// コマンドバイトストリームを取得する。
            /// </summary>
            /// <returns>コマンドバイトストリーム</returns>
            @Override
            public ByteArrayOutputStream getCommandStream() {
                // Writes the header the parser reads: command, kind from getDetailType,
                // ELEMENT_INFORMATION, the parent ID through CategoryIdElementId.write, and the
                // select type code.
                ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
                SendCommand.write(mCommandType);
                SendCommand.write(getDetailType().byteCode());
                SendCommand.write(DataClassType.ELEMENT_INFORMATION.byteCode());
                mParentCategoryID.write(SendCommand);
                // Writes the select type's own code, not the byte it was parsed from. For a
                // whole-sound element list, a parsed EQUALIZER_BAND byte was mapped to ITEM_LIST
                // and goes back out as ITEM_LIST's code.
                SendCommand.write(mSelectType.byteCode());

                // Details are built in a separate stream first, because their byte length must be
                // written before them. That length is the count the parser uses to locate the
                // element count.
                ByteArrayOutputStream detail = new ByteArrayOutputStream();
                ProcDependOnSelectType processor = ProcDependOnSelectType.fromSelectType(mSelectType);
                processor.wirteDetails(mDetailInfoList, detail);

                // ByteDump.getByte turns the length into the single count byte. For a picker with
                // all five details, this is 2 + 2 + 2 + 1 + 1 = 8.
                SendCommand.write(ByteDump.getByte(detail.toByteArray().length));
                // ByteArrayOutputStream inherits write(byte[]) from OutputStream, which declares
                // IOException, so the call needs a try even though the in-memory stream does not
                // throw it.
                try {
                    SendCommand.write(detail.toByteArray());
                } catch (IOException e) {
                }

                // The element count is the plain list size, without the 15-element cap applied
                // when parsing.
                int numOfElement = mElementInfoList.size();
                SendCommand.write(ByteDump.getByte(numOfElement));

                // Each element writes its kind code, ID and name in the order the parser reads
                // them.
                for (ElementInfo elementObj : mElementInfoList) {
                    elementObj.write(SendCommand);
                }

                return SendCommand;
            }

            /// <summary>
            /// 親カテゴリIDを取得する。
            /// </summary>
            /// <returns>親カテゴリID</returns>
            public CategoryIdElementId getParentCategoryID() {
                return mParentCategoryID;
            }

            /// <summary>
            /// 親カテゴリIDを設定する。
            /// </summary>
            /// <param name="id">親カテゴリID</param>
            public void setParentCategoryID(CategoryIdElementId id) {
                mParentCategoryID = id;
            }

            /// <summary>
            /// 選択種別を取得する。
            /// </summary>
            /// <returns>選択種別</returns>
            public SoundSelectType getSelectType() {
                return mSelectType;
            }

            /// <summary>
            /// 選択種別を設定する。
            /// </summary>
            /// <param name="type">選択種別</param>
            public void setSelectType(SoundSelectType type) {
                mSelectType = type;
            }

            /// <summary>
            /// 詳細情報リストを取得する。
            /// </summary>
            /// <returns>詳細情報リスト</returns>
            public List<DetailInfo> getDetailList() {
                // The getters return the live lists, so edits made through them change the next
                // getCommandStream output.
                return mDetailInfoList;
            }

            /// <summary>
            /// 詳細情報リストを設定する。
            /// </summary>
            /// <param name="list">詳細情報リスト</param>
            public void setDetailList(List<DetailInfo> list) {
                mDetailInfoList = list;
            }

            /// <summary>
            /// 要素情報リストを取得する。
            /// </summary>
            /// <returns>要素情報リスト</returns>
            public List<ElementInfo> getElementList() {
                return mElementInfoList;
            }

            /// <summary>
            /// 要素情報リストを設定する。
            /// </summary>
            /// <param name="list">要素情報リスト</param>
            public void setElementList(List<ElementInfo> list) {
                mElementInfoList = list;
            }
        }
    }

    /// <summary>
    /// イコライザ関連クラス
    /// </summary>
    public class SoundEQCapability extends SoundSettingBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CLASS = 2;

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        public SoundEQCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="Class">実データ種別</param>
        public SoundEQCapability(DataClassType Class) {
            // Creates empty class data for building a message. OUT_OF_RANGE leaves mClassData
            // null, in which case getCommandStream returns null.
            switch (Class) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName();
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation();
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation();
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="CommanddataByte">コマンドバイトストリーム</param>
        public SoundEQCapability(byte[] CommanddataByte) {
            // The class byte sits at index 2, right after the kind byte. Any code other than the
            // three class kinds leaves mClassData null.
            DataClassType classType = DataClassType.fromByteCode(CommanddataByte[INDEX_CLASS]);
            switch (classType) {
                case REPLACE_CATEGORY_NAME:
                    // The whole array is passed on, because each class-data parser reads from
                    // fixed absolute indexes.
                    mClassData = new ClassReplaceCategoryName(CommanddataByte);
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation(CommanddataByte);
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation(CommanddataByte);
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// サウンド機能種別を取得する。
        /// </summary>
        /// <returns>サウンド機能種別</returns>
        @Override
        public SoundInfoDataType getDetailType() {
            // Nested class data writes this as its kind byte, so equalizer class data always
            // serializes with the equalizer code.
            return SoundInfoDataType.EQUALIZER;
        }

        /// <summary>
        /// 選択種別を指定された選択種別バイトコードから選択種別を取得する。
        /// </summary>
        /// <param name="selectTypeByte">選択種別バイトコード</param>
        /// <returns>選択種別</returns>
        @Override
        protected SoundSelectType retrieveSelectType(byte selectTypeByte) {
            // The equalizer keeps only ON_OFF_SWITCH, EQUALIZER_BAND and WARP_SLIDER. Any other
            // byte, such as PICKER's 0x02, becomes ITEM_LIST.
            return SoundSelectType.fromEqByteCode(selectTypeByte);
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            // Same delegation as SoundSettingBase.getCommandStream: returns null when no class
            // data is set or a nested field is null.
            ByteArrayOutputStream stream = null;
            try {
                stream = mClassData.getCommandStream();
            } catch (NullPointerException e) {

            }
            return stream;
        }

        /// <summary>
        /// イコライザ情報を取得する。
        /// </summary>
        /// <returns>実データ</returns>
        public SoundCapabilityBase getSoundInfo() {
            // Returns mClassData as the plain interface. The typed getters inherited from
            // SoundSettingBase avoid the cast.
            return mClassData;
        }

        /// <summary>
        /// EQ情報を設定する。
        /// </summary>
        /// <param name="info">EQ情報</param>
        public void setEQInfo(SoundCapabilityBase info) {
            // Accepts any SoundCapabilityBase, but the is... checks only recognize the three
            // nested class-data types.
            mClassData = info;
        }
    }

    /// <summary>
    /// サウンドモード関連クラス
    /// </summary>
    public class SoundModeCapability extends SoundSettingBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CLASS = 2;

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        public SoundModeCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="Class">実データ種別</param>
        public SoundModeCapability(DataClassType Class) {
            switch (Class) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName();
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation();
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation();
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="CommanddataByte">コマンドバイトストリーム</param>
        public SoundModeCapability(byte[] CommanddataByte) {
            // Same class-byte dispatch as SoundEQCapability, at index 2.
            DataClassType type = DataClassType.fromByteCode(CommanddataByte[INDEX_CLASS]);
            switch (type) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName(CommanddataByte);
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation(CommanddataByte);
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation(CommanddataByte);
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// サウンド機能種別を取得する。
        /// </summary>
        /// <returns>サウンド機能種別</returns>
        @Override
        public SoundInfoDataType getDetailType() {
            // This is the kind code written by any nested class data created under this
            // capability.
            return SoundInfoDataType.SOUND_MODE;
        }

        /// <summary>
        /// 選択種別を指定された選択種別バイトコードから選択種別を取得する。
        /// </summary>
        /// <param name="selectTypeByte">選択種別バイトコード</param>
        /// <returns>選択種別</returns>
        @Override
        protected SoundSelectType retrieveSelectType(byte selectTypeByte) {
            // Sound mode keeps only ON_OFF_SWITCH. Every other select byte, including
            // EQUALIZER_BAND and HIGH_LOW, becomes ITEM_LIST.
            return SoundSelectType.fromModeByteCode(selectTypeByte);
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream stream = null;
            try {
                stream = mClassData.getCommandStream();
            } catch (NullPointerException e) {

            }
            return stream;
        }

        /// <summary>
        /// サウンドモード情報を取得する。
        /// </summary>
        /// <returns>実データ</returns>
        public SoundCapabilityBase getSoundInfo() {
            return mClassData;
        }

        /// <summary>
        /// サウンドモード情報を設定する。
        /// </summary>
        /// <param name="info">サウンドモード情報</param>
        public void setSoundInfo(SoundCapabilityBase info) {
            mClassData = info;
        }

    }

    /// <summary>
    /// サウンドフィールド関連クラス
    /// </summary>
    public class SoundFieldCapability extends SoundSettingBase {
        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_CLASS = 2;

        /// <summary>
        /// コンストラクタ
        /// </summary>
        public SoundFieldCapability() {
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="Class">実データ種別</param>
        public SoundFieldCapability(DataClassType Class) {
            switch (Class) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName();
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation();
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation();
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="CommanddataByte">コマンドバイトストリーム</param>
        public SoundFieldCapability(byte[] CommanddataByte) {
            // Same class-byte dispatch at index 2; unrecognized classes leave mClassData null.
            DataClassType classType = DataClassType.fromByteCode(CommanddataByte[INDEX_CLASS]);
            switch (classType) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName(CommanddataByte);
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation(CommanddataByte);
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation(CommanddataByte);
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// サウンド機能種別を取得する。
        /// </summary>
        /// <returns>サウンド機能種別</returns>
        @Override
        public SoundInfoDataType getDetailType() {
            // This is the kind code written by any nested class data created under this
            // capability.
            return SoundInfoDataType.SOUND_FIELD;
        }

        /// <summary>
        /// 選択種別を指定された選択種別バイトコードから選択種別を取得する。
        /// </summary>
        /// <param name="selectTypeByte">選択種別バイトコード</param>
        /// <returns>選択種別</returns>
        @Override
        protected SoundSelectType retrieveSelectType(byte selectTypeByte) {
            // Sound field keeps ON_OFF_SWITCH and HIGH_LOW. Other bytes become ITEM_LIST, so a
            // WARP_SLIDER byte, for instance, is read as an item list.
            return SoundSelectType.fromFieldByteCode(selectTypeByte);
        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream stream = null;
            try {
                stream = mClassData.getCommandStream();
            } catch (NullPointerException e) {

            }
            return stream;
        }

        /// <summary>
        /// サウンドフィールド情報を取得する。
        /// </summary>
        /// <returns>実データ</returns>
        public SoundCapabilityBase getSoundInfo() {
            return mClassData;
        }

        /// <summary>
        /// サウンドフィールド情報を設定する。
        /// </summary>
        /// <param name="info">サウンドフィールド情報</param>
        public void setSoundInfo(SoundCapabilityBase info) {
            mClassData = info;
        }
    }

    /// <summary>
    /// ホールトータルサウンド対応デバイス情報クラス
    /// </summary>
    public class WholeSoundControlCapability extends SoundSettingBase {
        /// <summary>
        /// 関連するサウンド制御のクラス番号：非対応
        /// </summary>
        public static final int SOUND_INFO_WHOLE_SOUND_CONTROL_INDEX_OF_SOUND_CONTROL_NOT_SUPPORT = 0x00;

        /// <summary>
        /// コマンドバイト格納インデックス
        /// </summary>
        private final int INDEX_INDEX_OF_SOUND_CONTROL = 2;
        /**
         * Unlike the other setting capabilities, an extra byte at index 2 carries the related
         * sound control number, which pushes the class byte to index 3.
         */
        private final int INDEX_CLASS = 3;

        /// <summary>
        /// 関連するサウンド制御のクラス番号
        /// </summary>
        private int mIndexOfSoundControl;

        /// <summary>
        /// コンストラクタ
        /// </summary>
        public WholeSoundControlCapability() {
            // 0 marks "no related sound control". It is also the value both the parser and
            // getCommandStream substitute for numbers outside 1 to 32.
            mIndexOfSoundControl = SOUND_INFO_WHOLE_SOUND_CONTROL_INDEX_OF_SOUND_CONTROL_NOT_SUPPORT;
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="Class">実データ種別</param>
        public WholeSoundControlCapability(DataClassType Class) {
            // This constructor leaves mIndexOfSoundControl at Java's default of 0, which equals
            // the not-supported value.
            switch (Class) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName();
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation();
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation();
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        /// <summary>
        /// コンストラクタ。
        /// </summary>
        /// <param name="CommanddataByte">コマンドバイトストリーム</param>
        public WholeSoundControlCapability(byte[] CommanddataByte) {
            //関連するサウンド制御のクラス番号
            ByteArrayOutputStream newCommanddataByte = new ByteArrayOutputStream();
            // Read as a signed byte, so 0x80 to 0xFF are negative and fail the range test. For
            // example, 5 is kept, while 33 and 0 both become 0.
            byte soundControl = CommanddataByte[INDEX_INDEX_OF_SOUND_CONTROL];

            if (1 <= soundControl && 32 >= soundControl) {
                mIndexOfSoundControl = soundControl;
            } else {
                mIndexOfSoundControl = SOUND_INFO_WHOLE_SOUND_CONTROL_INDEX_OF_SOUND_CONTROL_NOT_SUPPORT;
            }

            //クラス番号のバイトを除いたデータを実データの解析に使う
            for (int i = 0; i < CommanddataByte.length; i++) {
                // Copies every byte except index 2, so the class byte moves from 3 to 2 and all
                // later fields shift down by one. This matches the layout the shared class-data
                // parsers read.
                if (i != INDEX_INDEX_OF_SOUND_CONTROL) {
                    newCommanddataByte.write(CommanddataByte[i]);
                }
            }


            //クラス種別
            DataClassType classType = DataClassType.fromByteCode(CommanddataByte[INDEX_CLASS]);
            // The class byte is read from the original array at index 3, which is the same byte
            // that sits at index 2 of the shortened copy.
            switch (classType) {
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName(newCommanddataByte.toByteArray());
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation(newCommanddataByte.toByteArray());
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation(newCommanddataByte.toByteArray());
                    break;
                default:
                    mClassData = null;
                    break;
            }


        }

        /// <summary>
        /// コマンドバイトストリームを取得する。
        /// </summary>
        /// <returns>コマンドバイトストリーム</returns>
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            // The base stream is used only for its first two bytes, command and kind, which the
            // class data wrote through this capability's getDetailType.
            ByteArrayOutputStream stream = super.getCommandStream();
            // Copies those two bytes, so the output is now [command, kind] and the number byte
            // comes next.
            SendCommand.write(stream.toByteArray(), 0, INDEX_INDEX_OF_SOUND_CONTROL);
            // Compares the ByteDump.getByte results and stores an out-of-range number back into
            // the field, so calling this method can change what getIndexOfSoundControl returns
            // afterwards.
            if (ByteDump.getByte(mIndexOfSoundControl) < 1 || ByteDump.getByte(mIndexOfSoundControl) > 32) {
                mIndexOfSoundControl = SOUND_INFO_WHOLE_SOUND_CONTROL_INDEX_OF_SOUND_CONTROL_NOT_SUPPORT;
            }
            SendCommand.write(ByteDump.getByte(mIndexOfSoundControl));
            ByteArrayOutputStream stream1 = null;
            try {
                // The class data is serialized a second time to obtain its body, which has the
                // same [command, kind, class, ...] shape as the base stream.
                stream1 = mClassData.getCommandStream();
            } catch (NullPointerException e) {

            }
            byte[] body = stream1.toByteArray();
            // Skips the two header bytes already written, so [c, k, class, x, y] from the class
            // data becomes [c, k, number, class, x, y]. This is the inverse of the byte removal in
            // the parsing constructor.
            SendCommand.write(body, INDEX_INDEX_OF_SOUND_CONTROL, body.length - INDEX_INDEX_OF_SOUND_CONTROL);
            return SendCommand;
        }

        /// <summary>
        /// サウンド機能種別を取得する。
        /// </summary>
        /// <returns>サウンド機能種別</returns>
        @Override
        public SoundInfoDataType getDetailType() {
            return SoundInfoDataType.WHOLE_SOUND_CONTROL;
        }

        /// <summary>
        /// 選択種別を指定された選択種別バイトコードから選択種別を取得する。
        /// </summary>
        /// <param name="selectTypeByte">選択種別バイトコード</param>
        /// <returns>選択種別</returns>
        @Override
        protected SoundSelectType retrieveSelectType(byte selectTypeByte) {
            // Maps EQUALIZER_BAND and HIGH_LOW bytes to ITEM_LIST and accepts every other known
            // code as itself, including OUT_OF_RANGE for 0xFF. Unknown bytes become ITEM_LIST.
            return SoundSelectType.fromWholeByteCode(selectTypeByte);
        }

        /// <summary>
        /// 関連するサウンド制御のクラス番号を取得する。
        /// </summary>
        /// <returns>関連するサウンド制御のクラス番号</returns>
        public int getIndexOfSoundControl() {
            return mIndexOfSoundControl;
        }

        /// <summary>
        /// 関連するサウンド制御のクラス番号を設定する。
        /// </summary>
        /// <param name="index">関連するサウンド制御のクラス番号</param>
        public void setIndexOfSoundControl(int index) {
            // Stored without a range check. getCommandStream applies the 1-to-32 rule when
            // writing.
            mIndexOfSoundControl = index;
        }

        /// <summary>
        /// 実データを取得する。
        /// </summary>
        /// <returns>実データ</returns>
        public SoundCapabilityBase getSoundInfo() {
            return mClassData;
        }

        /// <summary>
        /// 実データを設定する。
        /// </summary>
        /// <param name="info">実データ</param>
        public void setSoundInfo(SoundCapabilityBase info) {
            mClassData = info;
        }
    }

    ///---------- Data Type ----------

    /// <summary>
    /// 周波数単位種別
    /// </summary>
    public enum FreqUnitType {
        /**
         * Codes written by the FREQ detail pattern. Unmatched codes fall back to UNIT_NONE in both
         * lookups.
         */
        UNIT_NONE((byte) 0x00),
        UNIT_HZ((byte) 0x01),
        UNIT_KHZ((byte) 0x02),
        UNIT_MHZ((byte) 0x03),
        ;

        /// <summary>
        /// ペイロードに格納されているデータ。
        /// </summary>
        private final byte mByteCode;

        /// <summary>
        /// ペイロードに格納されているデータを元にしたコンストラクタ
        /// </summary>
        FreqUnitType(byte byteCode) {
            mByteCode = byteCode;
        }

        /// <summary>
        /// ペイロードに格納するための1バイトデータを返す。
        /// </summary>
        /// <returns>ペイロードに格納するための1バイトデータ</returns>
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * ペイロードから取得した1バイトデータをenum値に変換して返すファクトリメソッド
         *
         * @param byteCode 1バイトデータ
         * @return enum値
         */
        public static FreqUnitType fromByteCode(byte byteCode) {
            for (FreqUnitType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return UNIT_NONE;
        }

        /**
         * Keeps only the low eight bits before matching, so 0x102 maps to UNIT_KHZ and -1 (0xFF)
         * maps to UNIT_NONE.
         */
        public static FreqUnitType fromInt(int intCode) {
            return fromByteCode((byte) (intCode & 0xff));
        }
    }

    /// <summary>
    /// 要素種別
    /// </summary>
    public enum SoundElemKind {
        /**
         * Several constants share a byte code: NO_ATTRIBUTE and NOT_CUSTOMIZE use 0x00, and
         * CAN_CUSTOMIZE and SOUNDFIELD_RES_ID_SOUND_AUTO use 0x01. The code alone never identifies
         * a constant; its meaning depends on the decoder chosen for the select type.
         */
        NO_ATTRIBUTE((byte) 0x00),
        HAS_SUB_ELEMENT((byte) 0xFF),

        NOT_CUSTOMIZE((byte) 0x00),
        CAN_CUSTOMIZE((byte) 0x01),

        SOUNDFIELD_RES_ID_SOUND_AUTO((byte) 0x01),
        SOUNDFIELD_RES_ID_NEWS((byte) 0x02),
        SOUNDFIELD_RES_ID_CINEMA((byte) 0x03),
        SOUNDFIELD_RES_ID_MUSIC((byte) 0x04),
        SOUNDFIELD_RES_ID_SPORTS((byte) 0x05),
        SOUNDFIELD_RES_ID_GAME((byte) 0x06),
        SOUNDFIELD_RES_ID_STANDARD((byte) 0x07),
        UNKNOWN((byte) 0x7F),;

        /// <summary>
        /// ペイロードに格納されているデータ。
        /// </summary>
        private final byte mByteCode;

        /// <summary>
        /// ペイロードに格納されているデータを元にしたコンストラクタ
        /// </summary>
        SoundElemKind(byte byteCode) {
            mByteCode = byteCode;
        }

        /// <summary>
        /// ペイロードに格納するための1バイトデータを返す。
        /// </summary>
        /// <returns>ペイロードに格納するための1バイトデータ</returns>
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * ペイロードから取得した1バイトデータをenum値に変換して返すファクトリメソッド
         *
         * @param byteCode 1バイトデータ
         * @return enum値
         */
        public static SoundElemKind fromByteCode(byte byteCode) {
            // Returns NO_ATTRIBUTE for every input without inspecting the byte. The processors for
            // most select types use this method.
            return NO_ATTRIBUTE;
        }

        public static SoundElemKind fromDefaultByteCode(byte byteCode) {
            // Returns UNKNOWN for every input without inspecting the byte.
            return UNKNOWN;
        }

        public static SoundElemKind fromSelectTypeSelectOneByteCode(byte byteCode) {
            // Checked in this order, so 0x00 becomes NO_ATTRIBUTE, 0x01 becomes
            // SOUNDFIELD_RES_ID_SOUND_AUTO and 0xFF becomes HAS_SUB_ELEMENT. Any code not listed,
            // such as 0x08, falls back to NO_ATTRIBUTE.
            if (byteCode == NO_ATTRIBUTE.byteCode()) {
                return NO_ATTRIBUTE;
            }
            if (byteCode == HAS_SUB_ELEMENT.byteCode()) {
                return HAS_SUB_ELEMENT;
            }
            if (byteCode == SOUNDFIELD_RES_ID_SOUND_AUTO.byteCode()) {
                return SOUNDFIELD_RES_ID_SOUND_AUTO;
            }
            if (byteCode == SOUNDFIELD_RES_ID_NEWS.byteCode()) {
                return SOUNDFIELD_RES_ID_NEWS;
            }
            if (byteCode == SOUNDFIELD_RES_ID_CINEMA.byteCode()) {
                return SOUNDFIELD_RES_ID_CINEMA;
            }
            if (byteCode == SOUNDFIELD_RES_ID_MUSIC.byteCode()) {
                return SOUNDFIELD_RES_ID_MUSIC;
            }
            if (byteCode == SOUNDFIELD_RES_ID_SPORTS.byteCode()) {
                return SOUNDFIELD_RES_ID_SPORTS;
            }
            if (byteCode == SOUNDFIELD_RES_ID_GAME.byteCode()) {
                return SOUNDFIELD_RES_ID_GAME;
            }
            if (byteCode == SOUNDFIELD_RES_ID_STANDARD.byteCode()) {
                return SOUNDFIELD_RES_ID_STANDARD;
            }
            return NO_ATTRIBUTE;
        }

        public static SoundElemKind fromSelectTypeEqBandByteCode(byte byteCode) {
            // Only 0x01 means customizable; 0x00 and every other byte give NOT_CUSTOMIZE.
            if (byteCode == NOT_CUSTOMIZE.byteCode()) {
                return NOT_CUSTOMIZE;
            }
            if (byteCode == CAN_CUSTOMIZE.byteCode()) {
                return CAN_CUSTOMIZE;
            }
            return NOT_CUSTOMIZE;
        }
    }

    /// <summary>
    /// 実データ種別
    /// </summary>
    public enum DataClassType {
        /**
         * Class codes read right after the kind byte of a setting capability, once the number byte
         * has been removed for whole-sound data. OUT_OF_RANGE is the fallback for anything else
         * and leads to a null mClassData.
         */
        REPLACE_CATEGORY_NAME((byte) 0x00),
        SUB_CATEGORY_INFORMATION((byte) 0x01),
        ELEMENT_INFORMATION((byte) 0x02),

        OUT_OF_RANGE((byte) 0xFF),;

        /// <summary>
        /// ペイロードに格納されているデータ。
        /// </summary>
        private final byte mByteCode;

        /// <summary>
        /// ペイロードに格納されているデータを元にしたコンストラクタ
        /// </summary>
        DataClassType(byte byteCode) {
            mByteCode = byteCode;
        }

        /// <summary>
        /// ペイロードに格納するための1バイトデータを返す。
        /// </summary>
        /// <returns>ペイロードに格納するための1バイトデータ</returns>
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * ペイロードから取得した1バイトデータをenum値に変換して返すファクトリメソッド
         *
         * @param byteCode 1バイトデータ
         * @return enum値
         */
        public static DataClassType fromByteCode(byte byteCode) {
            for (DataClassType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return OUT_OF_RANGE;
        }
    }

    /// <summary>
    /// 詳細情報種別
    /// </summary>
    public enum ElemInfoDetailType {
        /**
         * Each detail type fixes how its value is written: BYTE types take one byte, INT types
         * two, FREQ one unit code, and UNKNOWN nothing. No constant uses 0x07.
         */
        EQUALIZER_BAND_NUM((byte) 0x00, WritePattern.BYTE),

        EQUALIZER_LEVEL((byte) 0x01, WritePattern.BYTE),

        BYTE_MIN_DATA((byte) 0x02, WritePattern.BYTE),

        BYTE_MAX_DATA((byte) 0x03, WritePattern.BYTE),

        UBYTE_INTERVAL_DATA((byte) 0x04, WritePattern.BYTE),

        INT_MIN_DATA((byte) 0x05, WritePattern.INT),
        INT_MAX_DATA((byte) 0x06, WritePattern.INT),
        UINT_INTERVAL_DATA((byte) 0x08, WritePattern.INT),
        FREQ_UNIT((byte) 0x09, WritePattern.FREQ),
        DECIMAL_POINT_NUM((byte) 0x0A, WritePattern.BYTE),

        UNIT_NAME_TYPE((byte) 0x0B, WritePattern.BYTE),

        UNKNOWN((byte) 0x7F, WritePattern.NOP),
        ;

        /// <summary>
        /// ペイロードに格納されているデータ。
        /// </summary>
        private final byte mByteCode;

        /**
         * Chosen per constant, so DetailInfo.write needs no switch on the detail type.
         */
        private final WritePattern mWritePattern;

        /// <summary>
        /// ペイロードに格納されているデータを元にしたコンストラクタ
        /// </summary>
        ElemInfoDetailType(byte byteCode, WritePattern writePattern) {
            mByteCode = byteCode;
            mWritePattern = writePattern;
        }

        /// <summary>
        /// ペイロードに格納するための1バイトデータを返す。
        /// </summary>
        /// <returns>ペイロードに格納するための1バイトデータ</returns>
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Delegates to the constant's pattern, so the same int produces one, two or zero bytes
         * depending on the detail type.
         */
        public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
            mWritePattern.write(value, output);
        }

        /**
         * Private strategy enum whose constants each override write.
         * ByteArrayOutputStream.write(int) keeps only the low byte of whatever it is given.
         */
        private enum WritePattern {
            BYTE {
                @Override
                void write(int value, ByteArrayOutputStream output) {
                    // ByteDump.getByte narrows the int to the single byte that is written.
                    output.write(ByteDump.getByte(value));
                }
            },

            INT {
                @Override
                void write(int value, ByteArrayOutputStream output) {
                    // Writes the low 16 bits, high byte first, and drops any higher bits. For
                    // example, 1000 (0x03E8) gives 0x03 then 0xE8, and -5 gives 0xFF then 0xFB.
                    output.write((byte) ((0xFF00 & value) >> 8));
                    output.write((byte) (0xFF & value));
                }
            },

            FREQ {
                @Override
                void write(int value, ByteArrayOutputStream output) {
                    // Values that are not a known unit code after masking to eight bits are
                    // written as UNIT_NONE's code; for example, 7 is written as 0x00.
                    output.write(FreqUnitType.fromInt(value).byteCode());
                }
            },

            NOP {
                @Override
                void write(int value, ByteArrayOutputStream output) {
                    // NO OPERATION
                }
            };

            abstract void write(int value, ByteArrayOutputStream output);
        }

        /**
         * ペイロードから取得した1バイトデータをenum値に変換して返すファクトリメソッド
         *
         * @param byteCode 1バイトデータ
         * @return enum値
         */
        public static ElemInfoDetailType fromByteCode(byte byteCode) {
            // A code that is not listed, such as 0x07, decodes to UNKNOWN, whose NOP pattern
            // writes nothing.
            for (ElemInfoDetailType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return UNKNOWN;
        }

    }

    /// <summary>
    /// 選択種別
    /// </summary>
    public enum SoundSelectType {
        /**
         * Codes come from index 5 of an element-information block. Each setting capability decodes
         * them with its own from...ByteCode method, so the same byte can mean different types
         * under different capabilities.
         */
        ITEM_LIST((byte) 0x00),

        ON_OFF_SWITCH((byte) 0x01),

        PICKER((byte) 0x02),

        WARP_SLIDER((byte) 0x03),

        LATERAL_SLIDER((byte) 0x04),

        PLUS_MINUS_BUTTON((byte) 0x05),

        MULTI_ITEM_LIST((byte) 0x06),

        EQUALIZER_BAND((byte) 0x10),

        HIGH_LOW((byte) 0x12),
        OUT_OF_RANGE((byte) 0xFF),;

        /// <summary>
        /// ペイロードに格納されているデータ。
        /// </summary>
        private final byte mByteCode;

        /// <summary>
        /// ペイロードに格納されているデータを元にしたコンストラクタ
        /// </summary>
        SoundSelectType(byte byteCode) {
            mByteCode = byteCode;
        }

        /// <summary>
        /// ペイロードに格納するための1バイトデータを返す。
        /// </summary>
        /// <returns>ペイロードに格納するための1バイトデータ</returns>
        public byte byteCode() {
            return mByteCode;
        }

        /**
         * ペイロードから取得した1バイトデータをenum値に変換して返すファクトリメソッド
         *
         * @param byteCode 1バイトデータ
         * @return enum値
         */
        public static SoundSelectType fromEqByteCode(byte byteCode) {
            // Compares against each constant's code explicitly. Unmatched bytes fall back to
            // ITEM_LIST, never to OUT_OF_RANGE.
            if (byteCode == ON_OFF_SWITCH.byteCode()) {
                return ON_OFF_SWITCH;
            } else if (byteCode == EQUALIZER_BAND.byteCode()) {
                return EQUALIZER_BAND;
            } else if (byteCode == WARP_SLIDER.byteCode()) {
                return WARP_SLIDER;
            } else {
                return ITEM_LIST;
            }
        }

        public static SoundSelectType fromModeByteCode(byte byteCode) {
            if (byteCode == ON_OFF_SWITCH.byteCode()) {
                return ON_OFF_SWITCH;
            } else {
                return ITEM_LIST;
            }
        }

        public static SoundSelectType fromFieldByteCode(byte byteCode) {
            if (byteCode == ON_OFF_SWITCH.byteCode()) {
                return ON_OFF_SWITCH;
            } else if (byteCode == HIGH_LOW.byteCode()) {
                return HIGH_LOW;
            } else {
                return ITEM_LIST;
            }
        }

        public static SoundSelectType fromWholeByteCode(byte byteCode) {
            // EQUALIZER_BAND and HIGH_LOW are turned into ITEM_LIST before the general scan, so
            // whole-sound element lists never reach the equalizer-band or high-low processors.
            if (byteCode == EQUALIZER_BAND.byteCode()) {
                return ITEM_LIST;
            } else if (byteCode == HIGH_LOW.byteCode()) {
                return ITEM_LIST;
            } else {
                for (SoundSelectType type : values()) {
                    if (type.mByteCode == byteCode) {
                        return type;
                    }
                }
                return ITEM_LIST;
            }
        }

        /**
         * General lookup in which unknown codes give ITEM_LIST. A byte equal to OUT_OF_RANGE's own
         * code still maps to OUT_OF_RANGE.
         */
        public static SoundSelectType fromByteCode(byte byteCode) {
            for (SoundSelectType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return ITEM_LIST;
        }

    }

    /**
     * One element of an element-information block. The class is static, so it can be created
     * without an enclosing payload, and its fields are package-visible.
     */
    public static class ElementInfo {
        SoundElemKind mKindOfElement;
        CategoryIdElementId mElementID;
        String mElementName;

        public ElementInfo(SoundElemKind kind, CategoryIdElementId id, String name) {
            mKindOfElement = kind;
            mElementID = id;
            mElementName = name;
        }

        public SoundElemKind getKindOfElement() {
            return mKindOfElement;
        }

        public CategoryIdElementId getElementID() {
            return mElementID;
        }

        public String getEmentString() {
            return mElementName;
        }

        public void write(ByteArrayOutputStream output) {
            // Writes the kind code, then the ID through CategoryIdElementId.write, then the name
            // through StringWriter limited to 255. The kind code cannot distinguish NO_ATTRIBUTE
            // from NOT_CUSTOMIZE, since both are 0x00.
            output.write(mKindOfElement.byteCode());
            mElementID.write(output);
            StringWriter.toByteArrayOutputStream(mElementName, output, 255);
        }
    }

    ///---------- Utility Class ----------
    public static class DetailInfo {
        /**
         * Pairs a detail type with an int value whose width on the wire is set by the type's
         * pattern. For example, INT_MIN_DATA with -10 is written as 0xFF, 0xF6.
         */
        ElemInfoDetailType mDetail;
        int mDetailValue;

        public DetailInfo(ElemInfoDetailType detail, int value) {
            mDetail = detail;
            mDetailValue = value;
        }

        public ElemInfoDetailType getDetailType() {
            return mDetail;
        }

        public int getDetailValue() {
            return mDetailValue;
        }

        public void write(ByteArrayOutputStream output) {
            // Writes only the value, never the detail type. A reader must therefore know the order
            // of details from the select type, as loadDetails does.
            mDetail.writeIntToByteArrayOutputStream(mDetailValue, output);
        }
    }

    /**
     * Per-select-type strategy used by ClassElementInformation: loadDetails turns detail bytes
     * into DetailInfo entries, wirteDetails writes them back, and readElementKind decodes an
     * element's kind byte. fromSelectType picks the constant.
     */
    public enum ProcDependOnSelectType {

        /**
         * Item lists carry no details, and their element kinds are decoded with the sound-field
         * code table.
         */
        PROC_ITEM_LIST(
                SoundSelectType.ITEM_LIST
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                // NO OPERATION
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                // NO OPERATION
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromSelectTypeSelectOneByteCode(CommanddataByte[index]);
            }
        },

        /**
         * On/off switches carry no details. Their element kinds come from
         * SoundElemKind.fromByteCode, which yields NO_ATTRIBUTE for every byte.
         */
        PROC_ON_OFF_SWITCH(
                SoundSelectType.ON_OFF_SWITCH
        ) {

            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                // NO OPERATION
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                // NO OPERATION
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }
        },

        PROC_PICKER(
                SoundSelectType.PICKER
        ) {

            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {

                // numberOfDetail is the byte count at the given index, and each threshold below is
                // the number of bytes needed to reach the detail it guards. A count of 8 yields
                // all five details; a count of 5 yields only the minimum and maximum.
                int numberOfDetail = ByteDump.getInt(CommanddataByte[indexNumberOfDetail]);
                if (numberOfDetail >= 2) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.INT_MIN_DATA,
                                    ByteDump.getSignedCombineValue(CommanddataByte[indexNumberOfDetail + 1], CommanddataByte[indexNumberOfDetail + 2])
                            )
                    );
                }
                if (numberOfDetail >= 4) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.INT_MAX_DATA,
                                    ByteDump.getSignedCombineValue(CommanddataByte[indexNumberOfDetail + 3], CommanddataByte[indexNumberOfDetail + 4])
                            )
                    );
                }
                if (numberOfDetail >= 6) {
                    // The interval uses ByteDump.getCombineValue rather than the signed variant,
                    // and it is written back with the same two-byte INT pattern as the minimum and
                    // maximum.
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.UINT_INTERVAL_DATA,
                                    ByteDump.getCombineValue(CommanddataByte[indexNumberOfDetail + 5], CommanddataByte[indexNumberOfDetail + 6])
                            )
                    );
                }
                if (numberOfDetail >= 7) {
                    // Decimal places outside 0 to 3 become 0, so a byte of 5 is stored as 0.
                    int decimalPoint = ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 7]);
                    if (decimalPoint < MIN_DECIMAL_POINT || decimalPoint > MAX_DECIMAL_POINT) {
                        decimalPoint = MIN_DECIMAL_POINT;
                    }
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.DECIMAL_POINT_NUM,
                                    decimalPoint
                            )
                    );
                }

                if (numberOfDetail >= 8) {
                    // The unit byte is stored as read. On writing it goes through
                    // FreqUnitType.fromInt, so an unknown unit code is written back as UNIT_NONE's
                    // code.
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.FREQ_UNIT,
                                    (int) ByteDump.getByte(CommanddataByte[indexNumberOfDetail + 8])
                            )
                    );
                }

            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                // Writes details in list order, not sorted by type, so a list built by hand must
                // follow the order loadDetails produces for the reader to decode it.
                for (DetailInfo detailObj : detailInfoList) {
                    detailObj.write(output);
                }
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }
        },

        /**
         * Warp sliders read up to three one-byte details: signed minimum at +1, signed maximum at
         * +2 and unsigned interval at +3. Each is present only when the byte count reaches its
         * offset.
         */
        PROC_WARP_SLIDER(
                SoundSelectType.WARP_SLIDER
        ) {

            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                int numberOfDetail = ByteDump.getInt(CommanddataByte[indexNumberOfDetail]);
                if (numberOfDetail >= 1) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt(CommanddataByte[indexNumberOfDetail + 1])
                            )
                    );
                }
                if (numberOfDetail >= 2) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt(CommanddataByte[indexNumberOfDetail + 2])
                            )
                    );
                }
                if (numberOfDetail >= 3) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 3])
                            )
                    );
                }
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                for (DetailInfo detailObj : detailInfoList) {
                    detailObj.write(output);
                }
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }
        },

        /**
         * Lateral sliders read the same three one-byte details as warp sliders, gated by the same
         * byte-count thresholds.
         */
        PROC_LATERAL_SLIDER(
                SoundSelectType.LATERAL_SLIDER
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {

                int numberOfDetail = ByteDump.getInt(CommanddataByte[indexNumberOfDetail]);

                if (numberOfDetail >= 1) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt(CommanddataByte[indexNumberOfDetail + 1])
                            )
                    );
                }
                if (numberOfDetail >= 2) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt(CommanddataByte[indexNumberOfDetail + 2])
                            )
                    );
                }
                if (numberOfDetail >= 3) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 3])
                            )
                    );
                }

            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                for (DetailInfo detailObj : detailInfoList) {
                    detailObj.write(output);
                }
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }
        },

        /**
         * Plus-minus buttons also read the signed minimum, signed maximum and unsigned interval as
         * single bytes.
         */
        PROC_PLUS_MINUS_BUTTON(
                SoundSelectType.PLUS_MINUS_BUTTON
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {

                int numberOfDetail = ByteDump.getInt(CommanddataByte[indexNumberOfDetail]);

                if (numberOfDetail >= 1) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt(CommanddataByte[indexNumberOfDetail + 1])
                            )
                    );
                }
                if (numberOfDetail >= 2) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt(CommanddataByte[indexNumberOfDetail + 2])
                            )
                    );
                }
                if (numberOfDetail >= 3) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 3])
                            )
                    );
                }

            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                for (DetailInfo detailObj : detailInfoList) {
                    detailObj.write(output);
                }

            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }

        },

        /**
         * Multi-item lists have no details, and all their element kinds decode as NO_ATTRIBUTE.
         */
        PROC_MULTI_ITEM_LIST(
                SoundSelectType.MULTI_ITEM_LIST
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                // NO OPERATION
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                // NO OPERATION
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }

        },

        /**
         * High-low controls have no details, and all their element kinds decode as NO_ATTRIBUTE.
         */
        PROC_HIGH_LOW(
                SoundSelectType.HIGH_LOW
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                // NO OPERATION
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                // NO OPERATION
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.fromByteCode(CommanddataByte[index]);
            }

        },

        PROC_EQUALIZER_BAND(
                SoundSelectType.EQUALIZER_BAND
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                ByteDump.getInt(CommanddataByte[indexNumberOfDetail]);
                // The band count and level are read from +1 and +2 regardless of the detail byte
                // count, so this length check is what keeps those reads in range. A short array
                // leaves the list empty.
                if (CommanddataByte.length <= indexNumberOfDetail + 2) {
                    return;
                }
                int eqBandNumValue = ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 1]);
                // Band counts outside 2 to 10 become 2; for example, 12 becomes 2 and 5 stays 5.
                if (eqBandNumValue < MIN_NUMBER_EQ_ELEMENTS || eqBandNumValue > MAX_NUMBER_EQ_ELEMENTS) {
                    eqBandNumValue = DEFAULT_EQ_BAND_NUMBER;
                }
                detailInfoList.add(
                        new DetailInfo(
                                ElemInfoDetailType.EQUALIZER_BAND_NUM,
                                eqBandNumValue
                        )
                );
                int eqLevelValue = ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 2]);
                // Levels outside 3 to 21 become 3; for example, a level byte of 0 becomes 3.
                if (eqLevelValue < MIN_EQ_LEVEL || eqLevelValue > MAX_EQ_LEVEL) {
                    eqLevelValue = DEFAULT_EQ_LEVEL;
                }
                detailInfoList.add(
                        new DetailInfo(
                                ElemInfoDetailType.EQUALIZER_LEVEL,
                                eqLevelValue
                        )
                );
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                for (DetailInfo detailObj : detailInfoList) {
                    detailObj.write(output);
                }
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                // Equalizer band element kinds decode as CAN_CUSTOMIZE for 0x01 and as
                // NOT_CUSTOMIZE for any other byte.
                return SoundElemKind.fromSelectTypeEqBandByteCode(CommanddataByte[index]);
            }

        },

        /**
         * Fallback processor for OUT_OF_RANGE or a null select type: it loads and writes no
         * details, and every element kind is UNKNOWN.
         */
        PROC_OUT_OF_RANGE(
                SoundSelectType.OUT_OF_RANGE
        ) {
            @Override
            public void loadDetails(byte[] CommanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList) {
                // NO OPERATION
            }

            @Override
            public void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output) {
                // NO OPERATION
            }

            @Override
            public SoundElemKind readElementKind(byte[] CommanddataByte, int index) {
                return SoundElemKind.UNKNOWN;
            }

        },
        ;

        /**
         * Bounds used by the picker and equalizer-band loaders. Out-of-range values fall back to 0
         * decimal places, two bands and level 3.
         */
        private static final int MIN_DECIMAL_POINT = 0x00;
        private static final int MAX_DECIMAL_POINT = 0x03;
        private static final int DEFAULT_EQ_BAND_NUMBER = 0x02;
        private static final int DEFAULT_EQ_LEVEL = 0x03;
        private static final int MIN_NUMBER_EQ_ELEMENTS = 2;
        private static final int MAX_NUMBER_EQ_ELEMENTS = 10;
        private static final int MIN_EQ_LEVEL = 3;
        private static final int MAX_EQ_LEVEL = 21;

        private final SoundSelectType mSelectType;

        ProcDependOnSelectType(SoundSelectType selectType) {
            mSelectType = selectType;
        }

        /**
         * Compares by identity over values(). A null select type matches nothing and gets
         * PROC_OUT_OF_RANGE.
         */
        public static ProcDependOnSelectType fromSelectType(SoundSelectType selectType) {
            for (ProcDependOnSelectType type : values()) {
                if (type.mSelectType == selectType) {
                    return type;
                }
            }
            return PROC_OUT_OF_RANGE;
        }

        /**
         * indexNumberOfDetail is the position of the detail byte count, and implementations read
         * details at offsets starting from +1.
         */
        public abstract void loadDetails(byte[] commanddataByte, int indexNumberOfDetail, List<DetailInfo> detailInfoList);

        public abstract void wirteDetails(List<DetailInfo> detailInfoList, ByteArrayOutputStream output);

        /**
         * index points at the element's kind byte, and the returned constant is stored in
         * ElementInfo unchanged.
         */
        public abstract SoundElemKind readElementKind(byte[] CommanddataByte, int index);
    }

}
