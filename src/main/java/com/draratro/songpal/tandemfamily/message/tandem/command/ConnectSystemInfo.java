/*
 * Decodes and encodes the payload of a tandem CONNECT_SYSTEM_INFO message, which describes a
 * device's system-setup capabilities. restoreFromPayload or restore reads byte 1 to choose a
 * capability object. Most capability objects then read byte 2 to choose a class object (category
 * name, sub-categories, elements or presets), and that class object parses the rest of the bytes.
 * getCommandStream works the other way: each class object writes its own header and fields. Enums
 * keyed by select type decide how element details and element or preset kinds are read and
 * written. The outer object holds only the current capability, in mCommandData; the nested objects
 * are inner classes so they can reach the inherited mCommandType and their capability's
 * getDetailType.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.CategoryIdElementId;
import com.draratro.songpal.tandemfamily.message.tandem.param.SystemInfoDataType;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.ByteDump;
import com.draratro.songpal.util.SpLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds at most one capability object in mCommandData. The no-arg constructor leaves it null, and
 * so does the typed constructor for a type with no capability class; the is/get accessors then
 * report false and null.
 */
public class ConnectSystemInfo extends Payload {
    /**
     * Value of payload byte 1 (INDEX_TYPE). fromByteCode scans values() in order and maps any
     * unlisted byte to OUT_OF_RANGE. Both the typed constructor and the restore methods treat
     * OUT_OF_RANGE as "no capability".
     */
    public enum CapSystemInfoDataType{
        SUPPORTED_SYSTEM_SETUP_CATEGORY((byte) 0x00),
        SPEAKER_SETUP((byte) 0x10),
        DISPLAY((byte) 0x11),
        POWER_STATUS((byte) 0x12),
        CLOCK_TIMER((byte) 0x13),
        WHOLE_SYSTEM_SETUP_INFO((byte) 0x20),
        ZONE_POWER((byte) 0x30),
        SYSTEM((byte) 0x31),
        C4A((byte) 0x32),
        LIGHTING((byte) 0x33),
        SPEAKER_ACTION_CONTROL((byte) 0x34),
        /** unknown */
        OUT_OF_RANGE((byte) 0xff);

        private final byte mByteCode;
        private CapSystemInfoDataType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static CapSystemInfoDataType fromByteCode(byte byteCode) {
            for (CapSystemInfoDataType type : CapSystemInfoDataType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return OUT_OF_RANGE;
        }
    }

    /**
     * Value of the class byte: payload byte 2 for CapabilityBase payloads, and byte 3 in
     * whole-system-setup payloads until their index byte is stripped. Unknown bytes map to
     * OUT_OF_RANGE, which matches no constructor case and so leaves no class object.
     */
    public enum DataClassType{
        REPLACE_CATEGORY_NAME((byte) 0x00),
        SUB_CATEGORY_INFORMATION((byte) 0x01),
        ELEMENT_INFORMATION((byte) 0x02),
        PRESET_INFORMATION((byte) 0x11),
        /** unknown */
        OUT_OF_RANGE((byte) 0xff);

        private final byte mByteCode;
        private DataClassType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static DataClassType fromByteCode(byte byteCode) {
            for (DataClassType type : DataClassType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return OUT_OF_RANGE;
        }
    }

    /**
     * Chooses the ElemInfoProcDependOnSelectType and PresetInfoProcDependOnSelectType handlers
     * used while parsing and encoding element and preset payloads.
     */
    public enum SelectType{
        ITEM_LIST((byte) 0x00),
        ON_OFF_SWITCH((byte) 0x01),
        PICKER((byte) 0x02),
        WARP_SLIDER((byte) 0x03),
        LATERAL_SLIDER((byte) 0x04),
        PLUS_MINUS_BUTTON((byte) 0x05),
        MULTI_ITEM_LIST((byte) 0x06),
        DIRECT_EXECUTE((byte) 0x20),
        LABEL((byte) 0x21),
        ZONE_POWER_ON_OFF((byte) 0x30),
        GMTUTC_ZONE((byte) 0x31),
        JOBDIAL((byte) 0x32),
        /** unknown */
        OUT_OF_RANGE((byte) 0xff);

        private final byte mByteCode;
        private SelectType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Unlike the other lookups, an unlisted byte falls back to ITEM_LIST rather than
         * OUT_OF_RANGE; only the byte 0xff itself yields OUT_OF_RANGE. An unknown select-type byte
         * is therefore parsed with the ITEM_LIST handler, which reads the element and preset kind
         * bytes.
         */
        public static SelectType fromByteCode(byte byteCode) {
            for (SelectType type : SelectType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return ITEM_LIST;
        }
    }

    /**
     * Each constant fixes its value's width on the wire: the INT_ and UINT_ kinds write two bytes,
     * the others one, and UNKNOWN writes none. These widths add up to the detail length byte that
     * ClassElementInformation writes and that loadDetails reads back as a byte count.
     */
    public enum ElemInfoDetailType{
        INT_MAX_DATA((byte) 0x00) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                // Keeps only the low 16 bits, high byte first. For example, 300 (0x012C) goes out
                // as 0x01 then 0x2C, and -5 goes out as 0xFF then 0xFB. PROC_PICKER reads the two
                // bytes back in the same order.
                output.write((byte) ((0xff00 & value) >> 8)); // high-byte
                output.write((byte) (0x00ff & value)); // low-byte
            }
        },
        INT_MIN_DATA((byte) 0x01) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write((byte) ((0xff00 & value) >> 8)); // high-byte
                output.write((byte) (0x00ff & value)); // low-byte
            }
        },
        UINT_INTERVAL_DATA((byte) 0x02) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write((byte) ((0xff00 & value) >> 8)); // high-byte
                output.write((byte) (0x00ff & value)); // low-byte
            }
        },
        DECIMAL_POINT((byte) 0x03) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                // Writes one byte from ByteDump.getByte. DECIMAL_POINT values parsed by
                // PROC_PICKER have already been forced into 0 through 3.
                output.write(ByteDump.getByte(value));
            }
        },
        UNIT_NAME_TYPE((byte) 0x04) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write(ByteDump.getByte(value));
            }
        },
        BYTE_MAX_DATA((byte) 0x10) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write(ByteDump.getByte(value));
            }
        },
        BYTE_MIN_DATA((byte) 0x11) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write(ByteDump.getByte(value));
            }
        },
        UBYTE_INTERVAL_DATA((byte) 0x12) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write(ByteDump.getByte(value));
            }
        },
        UBYTE_LOWEST_INTENSICTY_TYPE((byte) 0x13) {
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                output.write(ByteDump.getByte(value));
            }
        },
        /** unknown */
        UNKNOWN((byte) 0xff) {
            // A DetailInfo made with the no-arg constructor has this type, so it adds nothing to
            // the detail bytes or to their length byte.
            @Override
            public void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output) {
                // do-nothing intentionally
            }
        };


        private final byte mByteCode;
        private ElemInfoDetailType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear search over the constants; any unlisted byte yields UNKNOWN, which writes nothing
         * when encoded.
         */
        public static ElemInfoDetailType fromByteCode(byte byteCode) {
            for (ElemInfoDetailType type : ElemInfoDetailType.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        public abstract void writeIntToByteArrayOutputStream(int value, ByteArrayOutputStream output);
    }

    /**
     * One typed numeric detail of an element. write hands the byte width and order to its
     * ElemInfoDetailType, so a list of these encodes as each value's bytes concatenated in list
     * order.
     */
    public static class DetailInfo {
        private ElemInfoDetailType mValueType;
        private int mValue;

        public DetailInfo() {
            mValueType = ElemInfoDetailType.UNKNOWN;
            mValue = 0;
        }

        public DetailInfo(ElemInfoDetailType valueType, int value) {
            mValueType = valueType;
            mValue = value;
        }

        public ElemInfoDetailType getValueType() {
            return mValueType;
        }

        public int getValue() {
            return mValue;
        }

        public void write(ByteArrayOutputStream output) {
            mValueType.writeIntToByteArrayOutputStream(mValue, output);
        }
    }

    /**
     * One element entry of an element-information payload. The no-arg form has category id 0, kind
     * NO_ATTRIBUTE and a null name. ClassElementInformation.getCommandStream encodes entries by
     * reading mKind, mID and mName directly.
     */
    public static class ElementInfo {
        private final int DEFAULT_INT_CATEGORY_ID = 0;

        private CategoryIdElementId mID;
        private ElemInfoElemKind mKind;
        private String mName;

        public ElementInfo() {
            mID = new CategoryIdElementId(DEFAULT_INT_CATEGORY_ID);
            mKind = ElemInfoElemKind.NO_ATTRIBUTE;
        }

        public ElementInfo(CategoryIdElementId id, ElemInfoElemKind kind, String name) {
            mID = id;
            mKind = kind;
            mName = name;
        }

        public CategoryIdElementId getElementID() {
            return mID;
        }

        public ElemInfoElemKind getElementKind() {
            return mKind;
        }

        public String getElementName() {
            return mName;
        }

        public void write(ByteArrayOutputStream output) {
        }
    }

    /**
     * Element kind byte; fromByteCode maps any unlisted byte to NO_ATTRIBUTE, so a kind byte is
     * never rejected.
     */
    public enum ElemInfoElemKind{
        NO_ATTRIBUTE((byte) 0x00),
        HAS_SUB_ELEMENT((byte) 0x01);

        private final byte mByteCode;
        private ElemInfoElemKind(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static ElemInfoElemKind fromByteCode(byte byteCode) {
            for (ElemInfoElemKind type : ElemInfoElemKind.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return NO_ATTRIBUTE;
        }
    }

    /**
     * One preset entry of a preset-information payload; the no-arg form has category id 0, kind
     * OFF and a null name. ClassPresetInformation.getCommandStream reads its fields directly.
     */
    public static class PresetInfo {
        private final int DEFAULT_INT_CATEGORY_ID = 0;

        private CategoryIdElementId mID;
        private PresetInfoPresetKind mKind;
        private String mName;

        public PresetInfo() {
            mID = new CategoryIdElementId(DEFAULT_INT_CATEGORY_ID);
            mKind = PresetInfoPresetKind.OFF;
        }

        public PresetInfo(CategoryIdElementId id, PresetInfoPresetKind kind, String name) {
            mID = id;
            mKind = kind;
            mName = name;
        }

        public CategoryIdElementId getPresetID() {
            return mID;
        }

        public PresetInfoPresetKind getPresetKind() {
            return mKind;
        }

        public String getPresetName() {
            return mName;
        }

        public void write(ByteArrayOutputStream output) {
        }
    }

    /**
     * Preset kind byte; fromByteCode maps any unlisted byte to OFF.
     */
    public enum PresetInfoPresetKind{
        OFF((byte) 0x00),
        FIXED_PRESET((byte) 0x01),
        CUSTOM_PRESET((byte) 0x02);

        private final byte mByteCode;
        private PresetInfoPresetKind(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static PresetInfoPresetKind fromByteCode(byte byteCode) {
            for (PresetInfoPresetKind type : PresetInfoPresetKind.values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }

            return OFF;
        }
    }

    /**
     * Implemented by both the capability objects and the class objects they wrap, so a capability
     * can hand getCommandStream on to its class object. A null result means there is nothing to
     * encode.
     */
    public interface TypeCapabilityBase {
        public abstract ByteArrayOutputStream getCommandStream();
    }

    /**
     * Allowed range for the decimal-point detail parsed by PROC_PICKER; anything outside 0 through
     * 3 is stored as 0.
     */
    private static final int MIN_DECIMAL_POINT = 0;
    private static final int MAX_DECIMAL_POINT = 3;

    /**
     * Payload position of the CapSystemInfoDataType byte; position 0 is read by no parser here and
     * is written from mCommandType on encode.
     */
    private static final int INDEX_TYPE = 1;

    private TypeCapabilityBase mCommandData;

    /**
     * Copy of the last payload given to restoreFromPayload. restore leaves it unchanged, so it
     * stays null when only restore has been used.
     */
    private byte[] mRawPayloadBytes;

    /**
     * ConnectSystemInfoを作成する。
     */
    public ConnectSystemInfo(){
        // Leaves mCommandData null, so getCommandStream returns null until a payload is restored.
        super( Command.CONNECT_SYSTEM_INFO.byteCode() );
    }

    /**
     * ConnectSystemInfoを作成する。
     *
     * @param type {@link CapSystemInfoDataType}
     */
    public ConnectSystemInfo(CapSystemInfoDataType type){
        super( Command.CONNECT_SYSTEM_INFO.byteCode() );
        // Builds an empty capability for an outgoing message. The CapabilityBase subclasses made
        // here have no class object yet, so their getCommandStream gives null until
        // setSystemSetupInfo supplies one. OUT_OF_RANGE leaves mCommandData null.
        switch ( type ){
            case SUPPORTED_SYSTEM_SETUP_CATEGORY:
                mCommandData = new SupportedSystemSetupCategory();
                break;
            case SPEAKER_SETUP:
                mCommandData = new CapabilitySpeakerSetup();
                break;
            case DISPLAY:
                mCommandData = new CapabilityDisplay();
                break;
            case POWER_STATUS:
                mCommandData = new CapabilityPowerStatus();
                break;
            case CLOCK_TIMER:
                mCommandData = new CapabilityClockTimer();
                break;
            case WHOLE_SYSTEM_SETUP_INFO:
                mCommandData = new CapabilityWholeSystemSetup();
                break;
            case ZONE_POWER:
                mCommandData = new CapabilityZonePower();
                break;
            case SYSTEM:
                mCommandData = new CapabilitySystem();
                break;
            case C4A:
                mCommandData = new CapabilityC4A();
                break;
            case LIGHTING:
                mCommandData = new CapabilityLighting();
                break;
            case SPEAKER_ACTION_CONTROL:
                mCommandData = new CapabilitySpeakerActionControl();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the call to the capability object; a null mCommandData becomes a null result through
     * the caught NullPointerException. The same catch also swallows one thrown anywhere inside the
     * delegate, such as a whole-system-setup capability with no class object. Callers must treat
     * null as "nothing to send".
     */
    protected ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream stream = null;
        try {
            stream = mCommandData.getCommandStream();
        } catch ( NullPointerException e ) {
            // Nothing To Do
        }

        return stream;
    }

    @Override
    public void restoreFromPayload(byte[] CommanddataByte) {

        // Keeps a private copy, so later changes to the caller's array do not alter
        // getRawPayloadBytes. The payload must be at least two bytes long, or reading the type
        // byte throws.
        mRawPayloadBytes = Arrays.copyOf(CommanddataByte, CommanddataByte.length);

        CapSystemInfoDataType type
                = CapSystemInfoDataType.fromByteCode( CommanddataByte[INDEX_TYPE] );

        // Each capability constructor gets the whole payload, not a slice, so the index constants
        // in the nested classes are absolute positions counted from the command byte. Unknown
        // types clear any previous capability.
        switch ( type ){
            case SUPPORTED_SYSTEM_SETUP_CATEGORY:
                mCommandData = new SupportedSystemSetupCategory( CommanddataByte );
                break;
            case SPEAKER_SETUP:
                mCommandData = new CapabilitySpeakerSetup( CommanddataByte );
                break;
            case DISPLAY:
                mCommandData = new CapabilityDisplay( CommanddataByte );
                break;
            case POWER_STATUS:
                mCommandData = new CapabilityPowerStatus( CommanddataByte );
                break;
            case CLOCK_TIMER:
                mCommandData = new CapabilityClockTimer( CommanddataByte );
                break;
            case WHOLE_SYSTEM_SETUP_INFO:
                mCommandData = new CapabilityWholeSystemSetup( CommanddataByte );
                break;
            case ZONE_POWER:
                mCommandData = new CapabilityZonePower( CommanddataByte );
                break;
            case SYSTEM:
                mCommandData = new CapabilitySystem( CommanddataByte );
                break;
            case C4A:
                mCommandData = new CapabilityC4A( CommanddataByte );
                break;
            case LIGHTING:
                mCommandData = new CapabilityLighting( CommanddataByte );
                break;
            case SPEAKER_ACTION_CONTROL:
                mCommandData = new CapabilitySpeakerActionControl( CommanddataByte );
                break;
            default:
                mCommandData = null;
                break;
        }
    }

    /**
     * Same dispatch as restoreFromPayload, but it does not record the raw bytes; the two switches
     * must be kept in step when a type is added.
     */
    public void restore(byte[] CommanddataByte) {
        CapSystemInfoDataType type
                = CapSystemInfoDataType.fromByteCode( CommanddataByte[INDEX_TYPE] );

        switch ( type ){
            case SUPPORTED_SYSTEM_SETUP_CATEGORY:
                mCommandData = new SupportedSystemSetupCategory( CommanddataByte );
                break;
            case SPEAKER_SETUP:
                mCommandData = new CapabilitySpeakerSetup( CommanddataByte );
                break;
            case DISPLAY:
                mCommandData = new CapabilityDisplay( CommanddataByte );
                break;
            case POWER_STATUS:
                mCommandData = new CapabilityPowerStatus( CommanddataByte );
                break;
            case CLOCK_TIMER:
                mCommandData = new CapabilityClockTimer( CommanddataByte );
                break;
            case WHOLE_SYSTEM_SETUP_INFO:
                mCommandData = new CapabilityWholeSystemSetup( CommanddataByte );
                break;
            case ZONE_POWER:
                mCommandData = new CapabilityZonePower( CommanddataByte );
                break;
            case SYSTEM:
                mCommandData = new CapabilitySystem( CommanddataByte );
                break;
            case C4A:
                mCommandData = new CapabilityC4A( CommanddataByte );
                break;
            case LIGHTING:
                mCommandData = new CapabilityLighting( CommanddataByte );
                break;
            case SPEAKER_ACTION_CONTROL:
                mCommandData = new CapabilitySpeakerActionControl( CommanddataByte );
                break;
            default:
                mCommandData = null;
                break;
        }
    }

    /**
     * システム設定のIDを受信したかを判定して返す。<br>
     * システム設定のIDを受信した場合はtrueを返す。
     *
     * @return システム設定のID
     */
    public boolean isSupportedSystemSetupCategory() {
        // instanceof is false for null, so each of these checks is also a null check, and the
        // typed getters below rely on that.
        return mCommandData instanceof SupportedSystemSetupCategory;
    }

    /**
     * スピーカー設定の機能を受信したかを判定して返す。<br>
     * スピーカー設定の機能を受信した場合はtrueを返す。
     *
     * @return スピーカー設定の機能
     */
    public boolean isSperkerSetupCapability() {
        return mCommandData instanceof CapabilitySpeakerSetup;
    }

    /**
     * ディスプレイの機能を受信したかを判定して返す。<br>
     * ディスプレイの機能を受信した場合はtrueを返す。
     *
     * @return ディスプレイの機能
     */
    public boolean isDisplayCapability() {
        return mCommandData instanceof CapabilityDisplay;
    }

    /**
     * 電源状態の機能を受信したかを判定して返す。<br>
     * 電源状態の機能を受信した場合はtrueを返す。
     *
     * @return 電源状態の機能
     */
    public boolean isPowerStatusCapability() {
        return mCommandData instanceof CapabilityPowerStatus;
    }

    /**
     * 時計・タイマーの機能を受信したかを判定して返す。<br>
     * 時計・タイマーの機能を受信した場合はtrueを返す。
     *
     * @return 時計・タイマーの機能
     */
    public boolean isClockTimerCapability() {
        return mCommandData instanceof CapabilityClockTimer;
    }

    /**
     * システム設定全ての機能を受信したかを判定して返す。<br>
     * システム設定全ての機能を受信した場合はtrueを返す。
     *
     * @return システム設定全ての機能
     */
    public boolean isWholeSystemSetupCapability() {
        return mCommandData instanceof CapabilityWholeSystemSetup;
    }

    /**
     * ZONE POWERの機能を受信したかを判定して返す。<br>
     * ZONE POWERの機能を受信した場合はtrueを返す。
     *
     * @return ZONE POWERの機能
     */
    public boolean isZonePowerCapability() {
        return mCommandData instanceof CapabilityZonePower;
    }

    /**
     * SYSTEMの機能を受信したかを判定して返す。<br>
     * SYSTEMの機能を受信した場合はtrueを返す。
     *
     * @return SYSTEMの機能
     */
    public boolean isSystemCapability() {
        return mCommandData instanceof CapabilitySystem;
    }

    /**
     * C4A機能を受信したかを判定して返す。<br>
     * C4A機能を受信した場合はtrueを返す。
     *
     * @return C4A機能
     */
    public boolean isC4ACapability() {
        return mCommandData instanceof CapabilityC4A;
    }

    /**
     * イルミネーション機能を受信したかを判定して返す。<br>
     * イルミネーション機能を受信した場合はtrueを返す。
     *
     * @return イルミネーション機能
     */
    public boolean isLightingCapability() {
        return mCommandData instanceof CapabilityLighting;
    }

    /**
     * スピーカーアクションコントロール機能を受信したかを判定して返す。<br>
     * スピーカーアクションコントロール機能を受信した場合はtrueを返す。
     *
     * @return スピーカーアクションコントロール機能
     */
    public boolean isSpeakerActionControlCapability() {
        return mCommandData instanceof CapabilitySpeakerActionControl;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SUPPORTED_SYSTEM_SETUP_CATEGORY} の場合に
     * {@link SupportedSystemSetupCategory} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SUPPORTED_SYSTEM_SETUP_CATEGORY} 、
     * nullでない場合は{@link SupportedSystemSetupCategory}
     */
    public SupportedSystemSetupCategory getSupportedSystemSetupCategory() {
        // Returns null rather than throwing when another type, or none, is held; the same pattern
        // holds for every typed getter below.
        if ( !isSupportedSystemSetupCategory() ) { return null; }

        return ( SupportedSystemSetupCategory ) mCommandData;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SPEAKER_SETUP} の場合に
     * {@link CapabilitySpeakerSetup} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SPEAKER_SETUP} 、
     * nullでない場合は{@link CapabilitySpeakerSetup}
     */
    public CapabilitySpeakerSetup getSpeakerSetupCapability() {
        if ( !isSperkerSetupCapability() ) { return null; }

        return ( CapabilitySpeakerSetup ) mCommandData;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#DISPLAY} の場合に
     * {@link CapabilityDisplay} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#DISPLAY} 、
     * nullでない場合は{@link CapabilityDisplay}
     */
    public CapabilityDisplay getDisplayCapability() {
        if ( !isDisplayCapability() ) { return null; }

        return ( CapabilityDisplay ) mCommandData;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#POWER_STATUS} の場合に
     * {@link CapabilityPowerStatus} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#POWER_STATUS} 、
     * nullでない場合は{@link CapabilityPowerStatus}
     */
    public CapabilityPowerStatus getPowerStatusCapability() {

        if ( !isPowerStatusCapability() ) { return null; }

        return ( CapabilityPowerStatus ) mCommandData;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#CLOCK_TIMER} の場合に
     * {@link CapabilityClockTimer} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#CLOCK_TIMER} 、
     * nullでない場合は{@link CapabilityClockTimer}
     */
    public CapabilityClockTimer getClockTimerCapability() {
        if ( !isClockTimerCapability() ) { return null; }

        return ( CapabilityClockTimer ) mCommandData;
    }


    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#WHOLE_SYSTEM_SETUP_INFO} の場合に
     * {@link CapabilityWholeSystemSetup} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#WHOLE_SYSTEM_SETUP_INFO} 、
     * nullでない場合は{@link CapabilityWholeSystemSetup}
     */
    public CapabilityWholeSystemSetup getWholeSystemSetupCapability() {
        if ( !isWholeSystemSetupCapability() ) { return null; }

        return ( CapabilityWholeSystemSetup ) mCommandData;
    }


    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#ZONE_POWER} の場合に
     * {@link CapabilityZonePower} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#ZONE_POWER} 、
     * nullでない場合は{@link CapabilityZonePower}
     */
    public CapabilityZonePower getZonePowerCapability() {
        if ( !isZonePowerCapability() ) { return null; }

        return ( CapabilityZonePower ) mCommandData;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SYSTEM} の場合に
     * {@link CapabilitySystem} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SYSTEM} 、
     * nullでない場合は{@link CapabilitySystem}
     */
    public CapabilitySystem getSystemCapability() {
        if ( !isSystemCapability() ) { return null; }

        return ( CapabilitySystem ) mCommandData;
    }


    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#C4A} の場合に
     * {@link CapabilityC4A} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#C4A} 、
     * nullでない場合は{@link CapabilityC4A}
     */
    public CapabilityC4A getC4ACapability() {
        if ( !isC4ACapability() ) { return null; }

        return ( CapabilityC4A ) mCommandData;
    }


    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#LIGHTING} の場合に
     * {@link CapabilityLighting} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#LIGHTING} 、
     * nullでない場合は{@link CapabilityLighting}
     */
    public CapabilityLighting getLightingCapability() {
        if ( !isLightingCapability() ) { return null; }

        return ( CapabilityLighting ) mCommandData;
    }

    /**
     * この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SPEAKER_ACTION_CONTROL} の場合に
     * {@link CapabilitySpeakerActionControl} を返す。それ以外の場合はnullを返す。
     *
     * @return この{@link ConnectSystemInfo} が{@link CapSystemInfoDataType#SPEAKER_ACTION_CONTROL} 、
     * nullでない場合は{@link CapabilitySpeakerActionControl}
     */
    public CapabilitySpeakerActionControl getSpeakerActionControlCapability() {
        if ( !isSpeakerActionControlCapability() ) { return null; }

        return ( CapabilitySpeakerActionControl ) mCommandData;
    }

    /**
     * 受信した生のpayloadBytesを返す。
     *
     * @return payloadBytes
     */
    public byte[] getRawPayloadBytes() {
        // Returns the stored array itself, so a caller that edits it changes what later callers
        // see.
        return mRawPayloadBytes;
    }

    /**
     * SupportedSystemSetupCategoryオブジェクト
     */
    public class SupportedSystemSetupCategory implements TypeCapabilityBase {
        /**
         * NO_SUB_CATEGORY is the value stored for every entry that is not a whole-system-setup
         * entry. A received count above 20 becomes 1. Whole-system-setup values are held to 1
         * through 20, with 1 as the fallback.
         */
        private static final int NO_SUB_CATEGORY = 0x00;
        private static final int MIN_NUM_OF_SUB_CATEGORY = 0x01;
        private static final int MAX_NUM_OF_SUB_CATEGORY = 0x14;

        /**
         * Layout: byte 2 holds the entry count, then each entry is a type byte followed by a value
         * byte, starting at bytes 3 and 4.
         */
        private final int INDEX_NUMBER_OF_SYSTEM_SETUP_INFO = 2;
        private final int INDEX_SYSTEM_SETUP_INFO_TYPE = 3;
        private final int INDEX_VALUE = 4;

        /**
         * Single entry set by makeSupportedSystemSetupCategory and returned by its getter. It is
         * separate from the list, and getCommandStream does not write it.
         */
        private SupportedCategoryInfo mSupportedSystemSetupCategory;
        private List<SupportedCategoryInfo> mSupportedSystemSetupCategoryList
                = new ArrayList<SupportedCategoryInfo>();

        /**
         * SupportedSystemSetupCategoryを作成する。
         */
        public SupportedSystemSetupCategory(){

        }
        /**
         * Reads entries in pairs and stops early when a value byte would fall past the end. For
         * example, [cmd, 0x00, 2, t1, v1, t2, v2] yields two entries, but a six-byte payload of
         * the same shape yields only the first, because the second value would sit at index 6.
         */
        public SupportedSystemSetupCategory(byte[] CommanddataByte){

            int systemSetupInfoTypePos = INDEX_SYSTEM_SETUP_INFO_TYPE;
            int valuePos = INDEX_VALUE;

            int numberOfSystemSetupInfo = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_SYSTEM_SETUP_INFO]);
            if (numberOfSystemSetupInfo > MAX_NUM_OF_SUB_CATEGORY) { numberOfSystemSetupInfo = MIN_NUM_OF_SUB_CATEGORY; };

            for (int i=0; i<numberOfSystemSetupInfo; i++) {
                if (valuePos >= CommanddataByte.length) {
                    break;
                }

                SystemInfoDataType systemSetupInfoType = SystemInfoDataType.fromByteCode(CommanddataByte[systemSetupInfoTypePos]);
                int value = calcAppropriateValue(systemSetupInfoType, CommanddataByte[valuePos]);

                mSupportedSystemSetupCategoryList.add(new SupportedCategoryInfo(systemSetupInfoType, value));

                // Advances by one pair: type positions go 3, 5, 7 and value positions 4, 6, 8.
                systemSetupInfoTypePos+=2;
                valuePos=systemSetupInfoTypePos+1;
            }
        }

        /**
         * Only a WHOLE_SYSTEM_SETUP_INFO entry keeps its byte, and that value is forced into 1
         * through 20 with 1 as the fallback, so a received 0 or 25 is stored as 1. Every other
         * type is stored as 0 whatever byte arrived.
         */
        private int calcAppropriateValue(SystemInfoDataType systemSetupInfoType, byte byteValue) {
            int value = NO_SUB_CATEGORY;
            if ( systemSetupInfoType == SystemInfoDataType.WHOLE_SYSTEM_SETUP_INFO ) {
                value = ByteDump.getInt(byteValue);
                if (value < MIN_NUM_OF_SUB_CATEGORY || MAX_NUM_OF_SUB_CATEGORY < value) {
                    value = MIN_NUM_OF_SUB_CATEGORY;
                }
            }

            return value;
        }

        public void makeSupportedSystemSetupCategory(SystemInfoDataType type,int value){
            mSupportedSystemSetupCategory = new SupportedCategoryInfo ( type, value );
        }

        public SupportedCategoryInfo getSupportedSystemSetupCategory(){
            return mSupportedSystemSetupCategory;
        }

        /**
         * このコマンドを電文化する。
         *
         * @return 電文化されたバイト列
         */
        public ByteArrayOutputStream getCommandStream(){

            // Writes the command byte, the SUPPORTED_SYSTEM_SETUP_CATEGORY type byte, the list
            // size and then each entry's two bytes, in the layout the byte[] constructor reads.
            // The size is written without the cap of 20 that the read side applies.
            ByteArrayOutputStream SendCommand= new ByteArrayOutputStream();
            SendCommand.write( mCommandType );
            SendCommand.write( CapSystemInfoDataType.SUPPORTED_SYSTEM_SETUP_CATEGORY.byteCode() );

            SendCommand.write( ByteDump.getByte( mSupportedSystemSetupCategoryList.size() ) );

            for(SupportedCategoryInfo option:mSupportedSystemSetupCategoryList){
                option.write(SendCommand);
            }

            return SendCommand;
        }
        /**
         * mSupportedSystemSetupCategoryListを返す
         * @return mSupportedSystemSetupCategoryList
         */
        public List<SupportedCategoryInfo> getSupportedSystemSetupCategoryList() {
            // Returns the live list; edits to it show up in the next getCommandStream.
            return mSupportedSystemSetupCategoryList;
        }
        /**
         * mSupportedSystemSetupCategoryListをセットする
         * @param systemSetupCategoryList mSupportedSystemSetupCategoryList
         */
        public void setSupportedSystemSetupCategoryList(List<SupportedCategoryInfo> systemSetupCategoryList) {
            // Replaces the list by reference, so later changes made by the caller are encoded too.
            this.mSupportedSystemSetupCategoryList = systemSetupCategoryList;
        }
        /**
         * SupportedCategoryInfoオブジェクトを作成する。
         */
        public class SupportedCategoryInfo{
            // 1：システムセットアップ情報種別
            private SystemInfoDataType mSystemSetupInfoType;
            // 2：システムセットアップ情報種別詳細ID
            // WholeSystemSetupInfoのみ有効 1-20まで連番
            private int mValue;

            /**
             * The one-argument form uses NO_SUB_CATEGORY, the value the parser stores for every
             * type other than WHOLE_SYSTEM_SETUP_INFO.
             */
            public SupportedCategoryInfo( SystemInfoDataType systemInfoType ){
                mSystemSetupInfoType = systemInfoType;
                mValue = NO_SUB_CATEGORY;
            }
            public SupportedCategoryInfo( SystemInfoDataType systemInfoType, int value ){
                mSystemSetupInfoType = systemInfoType;
                mValue = value;
            }

            /**
             * このコマンドを電文化する。
             *
             * @param systemSetupInstructor 電文化された{@link ByteArrayOutputStream }
             */
            public void write(ByteArrayOutputStream systemSetupInstructor) {
                // Emits exactly two bytes, type then value: the pair the parser steps over two at
                // a time.
                systemSetupInstructor.write( mSystemSetupInfoType.byteCode() );
                systemSetupInstructor.write( ByteDump.getByte( mValue ) );
            }
            /**
             * 1：出力対象設定のシステム設定種別を返す
             * @return mSystemSetupInfoType
             */
            public SystemInfoDataType getType() {
                return mSystemSetupInfoType;
            }
            /**
             * 2：出力対象設定のシステム設定種別詳細IDを返す
             * @return mValue
             */
            public int getValue(){
                return mValue;
            }
        }
    }

    /**
     * スピーカーセットアップを読み込む。
     */
    public class CapabilitySpeakerSetup extends CapabilityBase{

        /**
         * The no-arg form leaves the class object null, the DataClassType form creates an empty
         * one, and the byte[] form parses one from payload byte 2; the other simple capabilities
         * follow the same pattern.
         */
        public CapabilitySpeakerSetup() {
            super();
        }

        public CapabilitySpeakerSetup(DataClassType type) {
            super(type);
        }

        public CapabilitySpeakerSetup(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        /**
         * The returned value is written as byte 1 of every payload that this capability's class
         * object encodes.
         */
        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.SPEAKER_SETUP;
        }
    }

    /**
     * Displayセットアップを読み込む。<br>
     * @ingroup Param
     */
    public class CapabilityDisplay extends CapabilityBase{

        public CapabilityDisplay() {
            super();
        }

        public CapabilityDisplay(DataClassType type) {
            super(type);
        }

        public CapabilityDisplay(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            // Type byte written by this capability's class objects when encoding.
            return SystemInfoDataType.DISPLAY;
        }
    }

    /**
     * 電源状態セットアップを読み込む。<br>
     * <br>
     * @ingroup Param
     */
    public class CapabilityPowerStatus extends CapabilityBase{

        public CapabilityPowerStatus() {
            super();
        }

        public CapabilityPowerStatus(DataClassType type) {
            super(type);
        }

        public CapabilityPowerStatus(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.POWER_STATUS;
        }
    }

    /**
     * 時計・タイマー設定を読み込む。<br>
     * @ingroup Param
     */
    public class CapabilityClockTimer extends CapabilityBase{

        public CapabilityClockTimer() {
            super();
        }

        public CapabilityClockTimer(DataClassType type) {
            super(type);
        }

        public CapabilityClockTimer(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.CLOCK_TIMER;
        }
    }

    /**
     * WholeSystemSetupセットアップを読み込む。<br>
     * <br>
     * @ingroup Param
     */
    public class CapabilityWholeSystemSetup extends CapabilityBase{
        /**
         * Whole-system-setup payloads carry an extra index byte at position 2, which pushes the
         * class byte to 3. The byte[] constructor removes it so the shared class parsers see the
         * usual layout, and getCommandStream puts it back.
         */
        private final int INDEX_OF_SYSTEM_SETUP = 2;

        /**
         * Starts at 0. From a payload it is the raw byte widened to int with sign extension, so
         * bytes of 0x80 and above arrive negative.
         */
        private int mIndexOfSystemSetup = 0;

        public CapabilityWholeSystemSetup() {
            super();
        }

        public CapabilityWholeSystemSetup(DataClassType type) {
            super(type);
        }

        public CapabilityWholeSystemSetup(byte[] CommanddataByte) {
            // Calls the no-arg super constructor because CapabilityBase(byte[]) would read the
            // index byte as the class byte.
            super();

            ByteArrayOutputStream newCommanddataByte =  new ByteArrayOutputStream();

            mIndexOfSystemSetup = CommanddataByte[INDEX_OF_SYSTEM_SETUP];

            // Copies every byte except position 2: [cmd, 0x20, 0x05, 0x01, p1, p2, ...] becomes
            // [cmd, 0x20, 0x01, p1, p2, ...], with the class byte now at INDEX_CLASS.
            for ( int i = 0; i < CommanddataByte.length; i++ ) {
                if (INDEX_OF_SYSTEM_SETUP != i) {
                    newCommanddataByte.write( CommanddataByte[i] );
                }
            }

            // Needs at least four original bytes. Only three classes are handled here: a
            // PRESET_INFORMATION or unknown class byte leaves mClassData null. Each toByteArray
            // call makes a fresh copy of the stripped bytes.
            DataClassType classType = DataClassType.fromByteCode( newCommanddataByte.toByteArray()[INDEX_CLASS] );

            switch ( classType ){
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName(  newCommanddataByte.toByteArray() );
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation( newCommanddataByte.toByteArray() );
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation(  newCommanddataByte.toByteArray() );
                    break;
                default:
                    mClassData = null;
                    break;
            }
        }

        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.WHOLE_SYSTEM_SETUP_INFO;
        }

        @Override
        public ByteArrayOutputStream getCommandStream() {

            // Splices the index byte back in at position 2 of the class object's stream: first the
            // command and type bytes, then the index, then everything from position 2 on. With no
            // class object the super call returns null and toByteArray throws, which
            // ConnectSystemInfo.getCommandStream turns into null.
            ByteArrayOutputStream SendCommand= new ByteArrayOutputStream();
            ByteArrayOutputStream stream = super.getCommandStream();

            SendCommand.write( stream.toByteArray(), 0, INDEX_OF_SYSTEM_SETUP );

            // An index outside 1 through 0x20 after ByteDump.getByte is replaced by 0; for
            // example, 0x21 becomes 0. The replacement is stored in the field, so encoding can
            // change what getWholeSystemSetupIndex returns afterwards.
            if (ByteDump.getByte(mIndexOfSystemSetup) < 0x01 ||
                    ByteDump.getByte(mIndexOfSystemSetup) > 0x20) {
                mIndexOfSystemSetup = 0x00;
            }
            SendCommand.write( ByteDump.getByte( mIndexOfSystemSetup ) );

            SendCommand.write(
                    stream.toByteArray(),
                    INDEX_OF_SYSTEM_SETUP,
                    stream.size() - INDEX_OF_SYSTEM_SETUP);

            return SendCommand;
        }

        public int getWholeSystemSetupIndex() {
            return mIndexOfSystemSetup;
        }
        public void setWholeSystemSetupIndex( int index ) {
            // Stored without a range check; the check runs only when getCommandStream encodes.
            mIndexOfSystemSetup = index;
        }
    }

    /**
     * Zone Power機能を読み込む。<br>
     * <br>
     * @ingroup Param
     */
    public class CapabilityZonePower extends CapabilityBase{

        public CapabilityZonePower() {
            super();
        }

        public CapabilityZonePower(DataClassType type) {
            super(type);
        }

        public CapabilityZonePower(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            // Type byte written by this capability's class objects when encoding.
            return SystemInfoDataType.ZONE_POWER;
        }
    }

    /**
     * System機能を読み込む。<br>
     * <br>
     * @ingroup Param
     */
    public class CapabilitySystem extends CapabilityBase{

        public CapabilitySystem() {
            super();
        }

        public CapabilitySystem(DataClassType type) {
            super(type);
        }

        public CapabilitySystem(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            // Type byte written by this capability's class objects when encoding.
            return SystemInfoDataType.SYSTEM;
        }
    }

    /**
     * C4A機能を読み込む。<br>
     * <br>
     * @ingroup Param
     */
    public class CapabilityC4A extends CapabilityBase{

        public CapabilityC4A() {
            super();
        }

        public CapabilityC4A(DataClassType type) {
            super(type);
        }

        public CapabilityC4A(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.C4A;
        }
    }

    /**
     * Lighting機能を読み込む。<br>
     * <br>
     * @ingroup Param
     */
    public class CapabilityLighting extends CapabilityBase{

        public CapabilityLighting() {
            super();
        }

        public CapabilityLighting(DataClassType type) {
            super(type);
        }

        public CapabilityLighting(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.LIGHTING;
        }
    }

    /**
     * スピーカーアクションコントロールセットアップを読み込む。<br>
     * @ingroup Param
     */
    public class CapabilitySpeakerActionControl extends CapabilityBase{

        public CapabilitySpeakerActionControl() {
            super();
        }

        public CapabilitySpeakerActionControl(DataClassType type) {
            super(type);
        }

        public CapabilitySpeakerActionControl(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        @Override
        public SystemInfoDataType getDetailType() {
            return SystemInfoDataType.SPEAKER_ACTION_CONTROL;
        }
    }

    /**
     * Wraps one class object in mClassData and passes encoding on to it. Subclasses only add
     * getDetailType, which the inner class objects call to write the type byte.
     */
    public abstract class CapabilityBase implements TypeCapabilityBase {
        /**
         * Position of the DataClassType byte as seen by the class parsers, counted from the
         * command byte.
         */
        protected final int INDEX_CLASS = 2;

        protected TypeCapabilityBase mClassData;

        public CapabilityBase() {
            // do nothing
        }

        public CapabilityBase(DataClassType type) {
            // No default branch, so OUT_OF_RANGE leaves mClassData null.
            switch ( type ){
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName();
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation();
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation();
                    break;
                case PRESET_INFORMATION:
                    mClassData = new ClassPresetInformation();
                    break;
            }
        }

        public CapabilityBase(byte[] CommanddataByte) {
            // Needs at least three bytes. An unknown class byte matches no case and leaves
            // mClassData null, so getCommandStream later returns null.
            DataClassType type = DataClassType.fromByteCode( CommanddataByte[INDEX_CLASS] );

            switch ( type ){
                case REPLACE_CATEGORY_NAME:
                    mClassData = new ClassReplaceCategoryName( CommanddataByte);
                    break;
                case SUB_CATEGORY_INFORMATION:
                    mClassData = new ClassSubCategoryInformation( CommanddataByte );
                    break;
                case ELEMENT_INFORMATION:
                    mClassData = new ClassElementInformation( CommanddataByte);
                    break;
                case PRESET_INFORMATION:
                    mClassData = new ClassPresetInformation( CommanddataByte);
                    break;
            }
        }

        public abstract SystemInfoDataType getDetailType();

        @Override
        public ByteArrayOutputStream getCommandStream() {

            ByteArrayOutputStream stream = null;
            try {
                // Catches the NullPointerException of a missing class object and returns null. One
                // thrown inside the class object's own encoder, for example from an unset parent
                // id, is swallowed the same way.
                stream = mClassData.getCommandStream();
            } catch ( NullPointerException e ) {
                // Nothing To Do
            }

            return stream;
        }

        public TypeCapabilityBase getSystemSetupInfo() {
            return mClassData;
        }

        /**
         * Accepts any TypeCapabilityBase, but the is* checks below recognise only the four class
         * types.
         */
        public void setSystemSetupInfo(TypeCapabilityBase stepupInfo) {
            mClassData = stepupInfo;
        }

        public boolean isSystemSetupClassReplaceCategoryName() {
            return mClassData instanceof ClassReplaceCategoryName;
        }

        public boolean isSystemSetupClassSubCategoryInformation() {
            return mClassData instanceof ClassSubCategoryInformation;
        }

        public boolean isSystemSetupClassElementInformation() {
            return mClassData instanceof ClassElementInformation;
        }

        public boolean isSystemSetupClassPresetInformation() {
            return mClassData instanceof ClassPresetInformation;
        }

        /**
         * SystemSetupのPreset情報を読み込む。
         * @ingroup Param
         */
        public class ClassPresetInformation implements TypeCapabilityBase{

            /**
             * Fixed layout: parent sub-category id at bytes 3 and 4, select type at 5, preset
             * count at 6, and preset entries from 7. Each entry is kind (1 byte), id (2), name
             * length (1) and the name bytes.
             */
            final int INDEX_PARENT_SUB_CATEGORY_ID = 3;
            final int INDEX_SELECT_TYPE = 5;
            final int INDEX_NUMBER_OF_PRESET = 6;

            /**
             * Null with the no-arg constructor; getCommandStream needs both mParentSubCategoryID
             * and mSelectType set, or it throws NullPointerException.
             */
            private CategoryIdElementId mParentSubCategoryID;
            private SelectType mSelectType;
            private List<PresetInfo> mPresetInfoList = new ArrayList< PresetInfo >();

            public ClassPresetInformation() {

            }

            public ClassPresetInformation( byte[] CommanddataByte ) {

                // Reads indexes 3 through 6 without checks, so a payload shorter than seven bytes
                // throws ArrayIndexOutOfBoundsException.
                mParentSubCategoryID = new CategoryIdElementId(
                        CommanddataByte[INDEX_PARENT_SUB_CATEGORY_ID],
                        CommanddataByte[INDEX_PARENT_SUB_CATEGORY_ID+1]);

                mSelectType = SelectType.fromByteCode( CommanddataByte[INDEX_SELECT_TYPE] );

                // LoadPresetInfo()
                int INDEX_KIND_OF_PRESET = INDEX_NUMBER_OF_PRESET+1;
                int INDEX_PRESET_ID = INDEX_KIND_OF_PRESET+1;
                int INDEX_PRESET_NAME_LENGTH = INDEX_PRESET_ID+2;
                int INDEX_PRESET_NAME = INDEX_PRESET_NAME_LENGTH+1;

                // Only ITEM_LIST reads the preset kind byte. Every other select type gets
                // PROC_OUT_OF_RANGE and a kind of OFF, though the byte is still skipped by the
                // stride below.
                PresetInfoProcDependOnSelectType presetInfoProcDependOnSelectType
                        = PresetInfoProcDependOnSelectType.fromSelectType( mSelectType );

                int numberOfPreset = ByteDump.getInt( CommanddataByte[INDEX_NUMBER_OF_PRESET] );
                SpLog.d( "ConnectSystemInfo", "  readSystemSetupPresets() : number of preset = " + numberOfPreset );

                // The count is not capped on read. The loop stops early when the length byte or
                // the name would lie past the end, so only complete presets are kept.
                for (int presetCount = 0; presetCount < numberOfPreset; presetCount++) {
                    if (INDEX_PRESET_NAME_LENGTH >= CommanddataByte.length) {
                        break;
                    }
                    // readPreset
                    PresetInfoPresetKind presetKind = presetInfoProcDependOnSelectType.readPresetKind(
                            CommanddataByte, INDEX_KIND_OF_PRESET );
                    CategoryIdElementId presetID  = new CategoryIdElementId(
                            CommanddataByte[INDEX_PRESET_ID],
                            CommanddataByte[INDEX_PRESET_ID+1]
                    );
                    int presetNameLength  = ByteDump.getInt( CommanddataByte[INDEX_PRESET_NAME_LENGTH] );
                    if (INDEX_PRESET_NAME + presetNameLength > CommanddataByte.length) {
                        break;
                    }

                    ByteArrayOutputStream presetNameStream = new ByteArrayOutputStream();
                    // ByteArrayOutputStream.toString() decodes the name with the platform default
                    // charset.
                    presetNameStream.write( CommanddataByte, INDEX_PRESET_NAME, presetNameLength );

                    mPresetInfoList.add(
                            new PresetInfo( presetID, presetKind, presetNameStream.toString() ) );

                    // Each preset takes its name length plus 4 bytes (kind, two id bytes, length).
                    // With a 3-byte name, the next kind byte moves from 7 to 14.
                    INDEX_KIND_OF_PRESET += presetNameLength + 4;
                    INDEX_PRESET_ID += presetNameLength + 4;
                    INDEX_PRESET_NAME_LENGTH += presetNameLength + 4;
                    INDEX_PRESET_NAME += presetNameLength + 4;
                }
            }

            @Override
            public ByteArrayOutputStream getCommandStream() {

                ByteArrayOutputStream SendCommand= new ByteArrayOutputStream();

                // システムセットアップ情報取得ヘッダ
                SendCommand.write( ConnectSystemInfo.this.mCommandType );
                // getDetailType resolves to the enclosing CapabilityBase instance, so the type
                // byte depends on which capability owns this class object.
                SendCommand.write( getDetailType().byteCode() );

                // 2：システムセットアップ情報種別詳細
                SendCommand.write( DataClassType.PRESET_INFORMATION.byteCode() );

                // 3：対象Sub Category ID 2byte
                mParentSubCategoryID.write( SendCommand );
                // 4：プリセットSelect Type 1byte
                SendCommand.write( mSelectType.byteCode() );
                // A list of more than 0x1f presets is written as a count of 1 and only the first
                // preset is sent; for example, 40 presets produce one entry. An empty list writes
                // 0 and no entries.
                int numOfPreset = mPresetInfoList.size();
                // 5：プリセット数
                if(numOfPreset < 0x00 || numOfPreset > 0x1f ) {
                    numOfPreset = 0x01;
                }
                SendCommand.write( ByteDump.getByte( numOfPreset ) );
                // Repeat数 >> 5：プリセット数文
                // 6：Preset種別
                for ( int presetCount = 0; presetCount < numOfPreset; presetCount++ ) {
                    PresetInfo presetObj = mPresetInfoList.get( presetCount );
                    // writePreset
                    SendCommand.write( presetObj.mKind.byteCode() );
                    // 7：Preset ID 2byte
                    presetObj.mID.write( SendCommand );
                    // 8：プリセット名の文字数 1byte
                    // 9：プリセット名
                    StringWriter.toByteArrayOutputStream( presetObj.mName  , SendCommand, 255 );
                }

                return SendCommand;
            }

            public CategoryIdElementId getParentCategoryID() {
                return mParentSubCategoryID;
            }

            public void setParentCategoryID(CategoryIdElementId parentCategoryID) {
                mParentSubCategoryID = parentCategoryID;
            }

            public SelectType getSelectType() {
                return mSelectType;
            }

            public void setSelectType(SelectType selectType) {
                mSelectType = selectType;
            }

            public List< PresetInfo > getPresetList() {
                return mPresetInfoList;
            }

            public void setPresetList(List< PresetInfo > presetList) {
                mPresetInfoList = presetList;
            }
        }

        /**
         * SystemSetupのElement情報を読み込む。
         * @ingroup Param
         */
        public class ClassElementInformation implements TypeCapabilityBase {

            /**
             * Layout: parent category id at 3 and 4, select type at 5, detail byte count at 6,
             * then that many detail bytes. After them come the element count and the element
             * entries, each kind (1 byte), id (2), name length (1) and name.
             */
            final int INDEX_PARENT_CATEGORY_ID = 3;
            final int INDEX_SELECT_TYPE = 5;
            final int INDEX_NUMBER_OF_DETAIL = 6;

            private CategoryIdElementId mParentCategoryID;
            private SelectType mSelectType;
            private List<DetailInfo> mDetailInfoList = new ArrayList<DetailInfo>();
            private List<ElementInfo> mElementInfoList = new ArrayList<ElementInfo>();

            public ClassElementInformation() {

            }

            public ClassElementInformation(byte[] CommanddataByte) {

                mParentCategoryID = new CategoryIdElementId(
                        CommanddataByte[INDEX_PARENT_CATEGORY_ID],
                        CommanddataByte[INDEX_PARENT_CATEGORY_ID+1]);

                mSelectType = SelectType.fromByteCode( CommanddataByte[INDEX_SELECT_TYPE] );

                // The byte at 6 counts detail bytes, not detail entries, so the element count sits
                // right after them: with 8 detail bytes it is at 6+8+1 = 15.
                int numberOfDetail = ByteDump.getInt( CommanddataByte[INDEX_NUMBER_OF_DETAIL] );
                int INDEX_NUMBER_OF_ELEMENT = INDEX_NUMBER_OF_DETAIL+numberOfDetail+1;
                // If the element count would lie past the end, parsing stops before any details
                // are loaded, leaving both lists empty.
                if (INDEX_NUMBER_OF_ELEMENT >= CommanddataByte.length) {
                    return;
                }

                ElemInfoProcDependOnSelectType elemInfoProcDependOnSelectType
                        = ElemInfoProcDependOnSelectType.fromSelectType(mSelectType);
                // Detail reads stay in bounds because of the check above. Every handler reads only
                // offsets up to the detail count, and all of those lie before the element count
                // byte.
                elemInfoProcDependOnSelectType.loadDetails(
                        CommanddataByte, INDEX_NUMBER_OF_DETAIL, mDetailInfoList );

                // Example with 8 detail bytes: element count at 15, first kind at 16, id at 17 and
                // 18, name length at 19, name from 20.
                int INDEX_KIND_OF_ELEMENT = INDEX_NUMBER_OF_ELEMENT+1;
                int INDEX_ELEMENT_ID = INDEX_KIND_OF_ELEMENT+1;
                int INDEX_ELEMENT_NAME_LENGTH = INDEX_ELEMENT_ID+2;
                int INDEX_ELEMENT_NAME = INDEX_ELEMENT_NAME_LENGTH+1;
                int numberOfElement = ByteDump.getInt( CommanddataByte[INDEX_NUMBER_OF_ELEMENT] );
                SpLog.d("ConnectSystemInfo", "  readSystemSetupElements() : number of element = " + numberOfElement);
                // The count is not capped and an incomplete trailing entry is dropped. Only
                // ITEM_LIST reads the kind byte; other select types report NO_ATTRIBUTE, but the
                // stride still skips that byte.
                for(int elementCount=0; elementCount<numberOfElement; elementCount++) {
                    if (INDEX_ELEMENT_NAME_LENGTH >= CommanddataByte.length) {
                        break;
                    }
                    // readElement
                    ElemInfoElemKind elementKind = elemInfoProcDependOnSelectType.readElementKind(
                            CommanddataByte, INDEX_KIND_OF_ELEMENT );
                    CategoryIdElementId elementID = new CategoryIdElementId(
                            CommanddataByte[INDEX_ELEMENT_ID],
                            CommanddataByte[INDEX_ELEMENT_ID+1]
                    );
                    int elementNameLength = ByteDump.getInt( CommanddataByte[INDEX_ELEMENT_NAME_LENGTH] );
                    if (INDEX_ELEMENT_NAME + elementNameLength > CommanddataByte.length) {
                        break;
                    }

                    ByteArrayOutputStream elementNameStream = new ByteArrayOutputStream();
                    elementNameStream.write( CommanddataByte, INDEX_ELEMENT_NAME, elementNameLength );
                    mElementInfoList.add( new ElementInfo(elementID, elementKind, elementNameStream.toString() ) );

                    // Stride is the name length plus 4, the same framing as presets.
                    INDEX_KIND_OF_ELEMENT += elementNameLength + 4;
                    INDEX_ELEMENT_ID += elementNameLength + 4;
                    INDEX_ELEMENT_NAME_LENGTH += elementNameLength + 4;
                    INDEX_ELEMENT_NAME += elementNameLength + 4;
                }
            }

            @Override
            public ByteArrayOutputStream getCommandStream() {

                ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

                // システムセットアップ情報取得ヘッダ
                SendCommand.write(ConnectSystemInfo.this.mCommandType);
                // Uses the enclosing capability's detail type as byte 1.
                SendCommand.write(CapabilityBase.this.getDetailType().byteCode());

                // 2：システムセットアップ情報種別詳細
                SendCommand.write( DataClassType.ELEMENT_INFORMATION.byteCode() );
                // 3：対象カテゴリー 2byte
                mParentCategoryID.write( SendCommand );
                // 4：Select Type
                SendCommand.write( mSelectType.byteCode() );
                // 5：Detail Size
                ByteArrayOutputStream detail = new ByteArrayOutputStream();
                // Details go into a separate buffer first because their byte length must be
                // written before them. A full PICKER list of five details gives 2+2+2+1+1 = 8, the
                // byte count loadDetails expects at byte 6.
                ElemInfoProcDependOnSelectType elemInfoProcDependOnSelectType
                        = ElemInfoProcDependOnSelectType.fromSelectType(mSelectType);
                // For select types whose handler writes nothing, such as ITEM_LIST, the length
                // byte is 0 even when mDetailInfoList has entries.
                elemInfoProcDependOnSelectType.wirteDetails( mDetailInfoList, detail );

                SendCommand.write( ByteDump.getByte( detail.toByteArray().length ) );

                // 6：Detail
                try {
                    // OutputStream.write(byte[]) is declared to throw IOException, so the call
                    // needs the catch even though writing to memory does not fail.
                    SendCommand.write( detail.toByteArray() );
                } catch ( IOException e ) {
                    // Never come. because target is Memory
                }

                // A list of more than 0x0f elements is written as a count of 1 with only the first
                // element; for example, 20 elements send one.
                int numOfElement = mElementInfoList.size();
                // 8：エレメント数
                if ( numOfElement < 0x00 || numOfElement > 0x0f ) {
                    numOfElement = 0x01;
                }
                SendCommand.write(ByteDump.getByte(numOfElement));
                // Repeat 7：エレメント種別
                for (int elementCount = 0; elementCount < numOfElement; elementCount++) {
                    ElementInfo elementObj = mElementInfoList.get( elementCount );
                    // writeElement
                    // エレメント種別 1byte
                    SendCommand.write( elementObj.mKind.byteCode() );
                    // 9：エレメントID 2byte
                    elementObj.mID.write( SendCommand );
                    // 10：エレメント名の文字数 1byte
                    // 11：エレメント名 最大255文字 可変長
                    StringWriter.toByteArrayOutputStream( elementObj.mName,
                            SendCommand, 255 );
                }

                return SendCommand;
            }

            public CategoryIdElementId getParentCategoryID() {
                return mParentCategoryID;
            }

            public void setParentCategoryID(CategoryIdElementId parentCategoryID) {
                mParentCategoryID = parentCategoryID;
            }

            public SelectType getSelectType() {
                return mSelectType;
            }

            public void setSelectType(SelectType selectType) {
                mSelectType = selectType;
            }

            public List< DetailInfo > getElementDetailList() {
                return mDetailInfoList;
            }

            public void setElementDetailList(List< DetailInfo > detailList) {
                this.mDetailInfoList = detailList;
            }

            public List< ElementInfo > getElementList() {
                return mElementInfoList;
            }

            public void setElementList(ArrayList< ElementInfo > elementList) {
                this.mElementInfoList = elementList;
            }
        }

        /**
         * SystemSetupのSub Category情報を読み込む。
         * @ingroup Param
         */
        public class ClassSubCategoryInformation implements TypeCapabilityBase {
            /**
             * Layout: parent category id at 3 and 4, count at 5, then entries from 6, each id (2
             * bytes), name length (1) and name bytes; there is no select type.
             */
            private final int INDEX_PARENT_CATEGORY_ID = 3;
            private final int INDEX_NUMBER_OF_SUB_CATEGORY = 5;

            /**
             * Cap applied only when encoding: more than 15 sub-categories are sent as a count of 1
             * with only the first entry.
             */
            private final int MIN_NUM_SUB_CATEGORY = 0x01;
            private final int MAX_NUM_SUB_CATEGORY = 0x0f;

            private final int DEFAULT_INT_CATEGORY_ID = 0;
            private final int STRING_MAX_SIZE = 255; // 0xff

            /**
             * Defaults to category id 0, so unlike the other class objects an empty instance can
             * still encode its parent id.
             */
            CategoryIdElementId mParentCategoryID = new CategoryIdElementId( DEFAULT_INT_CATEGORY_ID );
            private List<SystemSetupSubCategory> mSystemSetupSubCategoryList = new ArrayList<SystemSetupSubCategory>();

            public ClassSubCategoryInformation() {

            }

            public ClassSubCategoryInformation( byte[] CommanddataByte ) {

                // Cursor to the current entry's first id byte, advanced once per entry.
                int INDEX_SUB_CATEGORY_ID = 6;

                mParentCategoryID
                        = new CategoryIdElementId(
                        CommanddataByte[INDEX_PARENT_CATEGORY_ID],
                        CommanddataByte[INDEX_PARENT_CATEGORY_ID+1]);

                // 4：入力対象設定のSub Category数
                int numberOfSubCategory = ByteDump.getInt( CommanddataByte[INDEX_NUMBER_OF_SUB_CATEGORY] );
                for( int subCategoryCount=0; subCategoryCount<numberOfSubCategory; subCategoryCount++ ) {
                    // readSystemSetupSubCategory
                    if (INDEX_SUB_CATEGORY_ID + 2 >= CommanddataByte.length) {
                        break;
                    }

                    CategoryIdElementId subCategoryID = new CategoryIdElementId(
                            CommanddataByte[INDEX_SUB_CATEGORY_ID],
                            CommanddataByte[INDEX_SUB_CATEGORY_ID + 1]
                    );

                    ByteArrayOutputStream subCategoryNameStream
                            = new ByteArrayOutputStream();
                    int subCategoryNameLength
                            = ByteDump.getInt( CommanddataByte[ INDEX_SUB_CATEGORY_ID+2 ] );
                    if (INDEX_SUB_CATEGORY_ID + 3 + subCategoryNameLength > CommanddataByte.length) {
                        break;
                    }
                    subCategoryNameStream
                            .write( CommanddataByte, INDEX_SUB_CATEGORY_ID+3, subCategoryNameLength );

                    mSystemSetupSubCategoryList.add( new SystemSetupSubCategory( subCategoryID, subCategoryNameStream.toString() ) );

                    // Each entry takes its name length plus 3 bytes: a 4-byte name at 6 moves the
                    // cursor to 13.
                    INDEX_SUB_CATEGORY_ID += subCategoryNameLength+3;
                }
            }

            @Override
            public ByteArrayOutputStream getCommandStream() {
                ByteArrayOutputStream SendCommand= new ByteArrayOutputStream();

                // システムセットアップ情報取得ヘッダ
                SendCommand.write( ConnectSystemInfo.this.mCommandType );
                SendCommand.write( CapabilityBase.this.getDetailType().byteCode() );

                // 1：HEADER SYSTEM_SETUP_INFO_DETAIL_TYPE 1byte
                SendCommand.write( DataClassType.SUB_CATEGORY_INFORMATION.byteCode() );
                // 2：親カテゴリーID 2byte
                mParentCategoryID.write( SendCommand );
                int numOfSubCategory = mSystemSetupSubCategoryList.size();
                // 4：Sub Category数 1byte
                if ( numOfSubCategory > MAX_NUM_SUB_CATEGORY ) {
                    numOfSubCategory = MIN_NUM_SUB_CATEGORY;
                }
                SendCommand.write( ByteDump.getByte( numOfSubCategory ) );
                // 5：Sub Category情報
                for ( int subCategoryCount = 0; subCategoryCount < numOfSubCategory; subCategoryCount++ ) {
                    // Fields are read directly from the entry objects, in list order.
                    SystemSetupSubCategory obj = mSystemSetupSubCategoryList.get( subCategoryCount );
                    // writeSystemSetupSubCategory
                    // 7：カテゴリーID 2byte
                    obj.mSubCategoryID.write(SendCommand);
                    // 8：カテゴリ名の文字数 1byte
                    // 9：カテゴリ名 最大255文字 可変長
                    StringWriter.toByteArrayOutputStream( obj.mSubCategoryName,
                            SendCommand, STRING_MAX_SIZE );
                }

                return SendCommand;
            }

            public CategoryIdElementId getParentCategoryID() {
                return mParentCategoryID;
            }

            public void setParentCategoryID(CategoryIdElementId parentCategoryID) {
                this.mParentCategoryID = parentCategoryID;
            }
            public List< SystemSetupSubCategory > getSystemSetupSubCategoryList() {
                return mSystemSetupSubCategoryList;
            }

            public void setSystemSetupSubCategoryList(List< SystemSetupSubCategory > systemSetupSubCategoryList ) {
                this.mSystemSetupSubCategoryList = systemSetupSubCategoryList;
            }

            /**
             * SystemSetupSubCategoryオブジェクトを作成する。
             */
            public class SystemSetupSubCategory {
                /**
                 * Defaults to category id 0 and a null name.
                 */
                CategoryIdElementId mSubCategoryID = new CategoryIdElementId( DEFAULT_INT_CATEGORY_ID);
                String mSubCategoryName;

                public SystemSetupSubCategory() {
               }
                public SystemSetupSubCategory(CategoryIdElementId subCategoryID, String subSubCategoryName) {
                    mSubCategoryID = subCategoryID;
                    mSubCategoryName = subSubCategoryName;
                }

                public CategoryIdElementId getSubCategoryID() {
                    return mSubCategoryID;
                }

                public String getSubCategoryName() {
                    return mSubCategoryName;
                }

                /**
                 * Compares id and name with null-safe equality and requires the same runtime
                 * class. The enclosing instance is not compared, so entries from different parsers
                 * can be equal.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;

                    SystemSetupSubCategory that = (SystemSetupSubCategory) o;

                    if (mSubCategoryID != null ? !mSubCategoryID.equals(that.mSubCategoryID) : that.mSubCategoryID != null)
                        return false;
                    return !(mSubCategoryName != null ? !mSubCategoryName.equals(that.mSubCategoryName) : that.mSubCategoryName != null);

                }

                @Override
                public int hashCode() {
                    // Combines the same two fields as equals with the 31 multiplier, with null
                    // counting as 0, so equal entries hash alike.
                    int result = mSubCategoryID != null ? mSubCategoryID.hashCode() : 0;
                    result = 31 * result + (mSubCategoryName != null ? mSubCategoryName.hashCode() : 0);
                    return result;
                }
            }

        }

        /**
         * SystemSetupのCategory名を読み込む。
         * @ingroup Param
         */
        public class ClassReplaceCategoryName implements TypeCapabilityBase {
            /**
             * Layout: name length at 3 and name bytes from 4; there is no parent id.
             */
            private final int INDEX_NAME_LENGTH = 3;
            private final int INDEX_NAME =4;
            private final int STRING_MAX_SIZE = 255;

            private String mCategoryName;

            public ClassReplaceCategoryName() {

            }

            public ClassReplaceCategoryName(byte[] CommanddataByte) {

                ByteArrayOutputStream categoryNameStr =  new ByteArrayOutputStream();
                // The declared length is capped by the bytes actually present. A length byte of 10
                // in an 8-byte payload takes 4 bytes, and a 4-byte payload yields an empty name.
                int nameLength = Math.min( ByteDump.getInt( CommanddataByte[INDEX_NAME_LENGTH] ),
                        CommanddataByte.length - INDEX_NAME );
                categoryNameStr.write( CommanddataByte, INDEX_NAME, nameLength );

                mCategoryName = categoryNameStr.toString();
            }

            @Override
            public ByteArrayOutputStream getCommandStream() {

                ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

                // Writes the command and type bytes, then the REPLACE_CATEGORY_NAME class byte,
                // then the name through StringWriter with a 255 limit.
                SendCommand.write( ConnectSystemInfo.this.mCommandType );
                SendCommand.write( CapabilityBase.this.getDetailType().byteCode() );

                // 1：入力対象設定詳細情報
                SendCommand.write( DataClassType.REPLACE_CATEGORY_NAME.byteCode() );
                // 2：カテゴリ名文字数
                // 3：Category Name 最大255文字
                StringWriter.toByteArrayOutputStream( mCategoryName, SendCommand, STRING_MAX_SIZE );

                return SendCommand;
            }

            public String getCategoryName() {
                return mCategoryName;
            }

            public void setCategoryName(String mCategoryName) {
                this.mCategoryName = mCategoryName;
            }
        }
    }

    /**
     * SelectTypeごとのElement情報の読み書き処理。
     * @ingroup Param
     */
    public enum ElemInfoProcDependOnSelectType {
        /**
         * One constant per SelectType. Only PICKER, the two sliders, PLUS_MINUS_BUTTON and JOBDIAL
         * load and write details, and only ITEM_LIST reads a real element kind byte. ITEM_LIST
         * ignores the detail bytes even when their count is nonzero.
         */
        PROC_ITEM_LIST( SelectType.ITEM_LIST ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.fromByteCode( CommanddataByte[index] );
            }
        },
        PROC_ON_OFF( SelectType.ON_OFF_SWITCH ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }
            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_PICKER( SelectType.PICKER ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // The count is a byte count, and each threshold adds a detail only when its bytes
                // are present: 2 for the signed min, 4 for the signed max, 6 for the interval, 7
                // for the decimal point and 8 for the unit type. A count of 5 therefore yields min
                // and max only and leaves byte 5 unread.
                int numberOfDetail = ByteDump.getInt( CommanddataByte[indexNumberOfDetail] );
                // detail list 1 : INT_MIN_DATA
                if(numberOfDetail >= 2) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.INT_MIN_DATA,
                                    ByteDump.getSignedCombineValue(
                                            CommanddataByte[indexNumberOfDetail+1],
                                            CommanddataByte[indexNumberOfDetail+2])));
                }
                if(numberOfDetail >= 4) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.INT_MAX_DATA,
                                    ByteDump.getSignedCombineValue(
                                            CommanddataByte[indexNumberOfDetail+3],
                                            CommanddataByte[indexNumberOfDetail+4])));
                }
                if(numberOfDetail >= 6) {
                    detailInfoList.add(
                            new DetailInfo(
                                    ElemInfoDetailType.UINT_INTERVAL_DATA,
                                    ByteDump.getCombineValue(
                                            CommanddataByte[indexNumberOfDetail+5],
                                            CommanddataByte[indexNumberOfDetail+6])));
                }
                // A decimal point outside 0 through 3 is stored as 0; for example, a byte of 5
                // becomes 0.
                if(numberOfDetail >= 7) {
                    // detail list 4 : DECIMAL_POINT
                    int decimalPoint = ByteDump.getInt( CommanddataByte[indexNumberOfDetail+7] );
                    if (decimalPoint < MIN_DECIMAL_POINT || decimalPoint > MAX_DECIMAL_POINT) {
                        decimalPoint = MIN_DECIMAL_POINT;
                    }
                    detailInfoList.add( new DetailInfo(
                            ElemInfoDetailType.DECIMAL_POINT, decimalPoint ) );
                }
                if(numberOfDetail >= 8) {
                    // detail list 5  : UNIT_NAME_TYPE
                    detailInfoList.add(new DetailInfo(
                            ElemInfoDetailType.UNIT_NAME_TYPE,
                            ByteDump.getInt(CommanddataByte[indexNumberOfDetail + 8])));
                }
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // Writes details in list order, so the list must hold them in the wire order
                // loadDetails produces: min, max, interval, decimal point, unit type.
                for( Iterator i = detailInfoList.iterator(); i.hasNext() ; ) {
                    ( ( DetailInfo ) i.next() ).write( output );
                }
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_WARP_SLIDER( SelectType.WARP_SLIDER ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                int numberOfDetail = ByteDump.getInt( CommanddataByte[indexNumberOfDetail] );
                // Detail i sits at offset i after the count byte: signed min at +1, signed max at
                // +2 and the interval through getInt at +3. Counts above 3 add nothing more, and a
                // count of 2 yields min and max only.
                for(int i=1; i<=numberOfDetail; i++) {
                    switch( i ) {
                        case 1:
                            // 2：最小値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+1] ) ) );
                            break;
                        case 2:
                            // 3：最大値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+2] ) ) );
                            break;
                        case 3:
                            // 4：インターバル値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt( CommanddataByte[indexNumberOfDetail+3] ) ) );
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // List order is wire order: min, max, interval, one byte each.
                for( Iterator i = detailInfoList.iterator(); i.hasNext() ; ) {
                    ( ( DetailInfo ) i.next() ).write( output );
                }
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_LATERAL_SLIDER(SelectType.LATERAL_SLIDER) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                int numberOfDetail = ByteDump.getInt( CommanddataByte[indexNumberOfDetail] );
                // Same offsets and cut-off as the warp slider.
                for(int i=1; i<=numberOfDetail; i++) {
                    switch( i ) {
                        case 1:
                            // 2：最小値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+1] ) ) );
                            break;
                        case 2:
                            // 3：最大値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+2] ) ) );
                            break;
                        case 3:
                            // 4：インターバル値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt( CommanddataByte[indexNumberOfDetail+3] ) ) );
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                for( Iterator i = detailInfoList.iterator(); i.hasNext() ; ) {
                    ( ( DetailInfo ) i.next() ).write( output );
                }
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index)  {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_PLUS_MINUS_BUTTON(SelectType.PLUS_MINUS_BUTTON) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                int numberOfDetail = ByteDump.getInt( CommanddataByte[indexNumberOfDetail] );
                // Same offsets and cut-off as the warp slider.
                for(int i=1; i<=numberOfDetail; i++) {
                    switch( i ) {
                        case 1:
                            // 2：最小値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+1] ) ) );
                            break;
                        case 2:
                            // 3：最大値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+2] ) ) );
                            break;
                        case 3:
                            // 4：インターバル値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt( CommanddataByte[indexNumberOfDetail+3] ) ) );
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                for( Iterator i = detailInfoList.iterator(); i.hasNext() ; ) {
                    ( ( DetailInfo ) i.next() ).write( output );
                }
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_MULTI_ITEM_LIST(SelectType.MULTI_ITEM_LIST)  {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_DIRECT_EXECUTE(SelectType.DIRECT_EXECUTE) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_LABEL(SelectType.LABEL)  {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_ZONE_POWER_ONF_OFF( SelectType.ZONE_POWER_ON_OFF ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }
            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_GMTUTC_ZONE( SelectType.GMTUTC_ZONE ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }
            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        PROC_JOBDIAL( SelectType.JOBDIAL ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                int numberOfDetail = ByteDump.getInt( CommanddataByte[indexNumberOfDetail] );
                // Same as the sliders, plus a fourth one-byte detail at +4; counts above 4 add
                // nothing more.
                for(int i=1; i<=numberOfDetail; i++) {
                    switch( i ) {
                        case 1:
                            // 2：最小値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MIN_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+1] ) ) );
                            break;
                        case 2:
                            // 3：最大値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.BYTE_MAX_DATA,
                                    ByteDump.getSignedInt( CommanddataByte[indexNumberOfDetail+2] ) ) );
                            break;
                        case 3:
                            // 4：インターバル値
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.UBYTE_INTERVAL_DATA,
                                    ByteDump.getInt( CommanddataByte[indexNumberOfDetail+3] ) ) );
                            break;
                        case 4:
                            // 5：最低強度種別
                            detailInfoList.add( new DetailInfo(
                                    ElemInfoDetailType.UBYTE_LOWEST_INTENSICTY_TYPE,
                                    ByteDump.getInt( CommanddataByte[indexNumberOfDetail+4] ) ) );
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                for( Iterator i = detailInfoList.iterator(); i.hasNext() ; ) {
                    ( ( DetailInfo ) i.next() ).write( output );
                }
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        },
        /**
         * Fallback for any select type without its own constant and for null; it reads and writes
         * no details.
         */
        PROC_OUT_OF_RANGE( SelectType.OUT_OF_RANGE ) {
            @Override
            public void loadDetails(
                    byte[] CommanddataByte, int indexNumberOfDetail, List< DetailInfo > detailInfoList ) {
                // do-nothing, intentionally.
            }
            @Override
            public void wirteDetails(List< DetailInfo > detailInfoList, ByteArrayOutputStream output) {
                // do-nothing, intentionally.
            }

            @Override
            public ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index) {
                return ElemInfoElemKind.NO_ATTRIBUTE;
            }
        };

        private final SelectType mSelectType;

        private ElemInfoProcDependOnSelectType( SelectType selectType ) {
            mSelectType = selectType;
        }

        /**
         * Linear search over the constants; a null select type matches none and returns
         * PROC_OUT_OF_RANGE.
         */
        public static ElemInfoProcDependOnSelectType fromSelectType( SelectType selectType ) {
            for ( ElemInfoProcDependOnSelectType type : ElemInfoProcDependOnSelectType.values() ) {
                if ( type.mSelectType == selectType ) {
                    return type;
                }
            }
            return PROC_OUT_OF_RANGE;
        }

        public abstract void loadDetails(
                byte[] CommanddataByte, int indexNumberOfDetail,
                List< DetailInfo > detailInfoList );

        public abstract void wirteDetails(
                List< DetailInfo > detailInfoList, ByteArrayOutputStream output);

        public abstract ElemInfoElemKind readElementKind(byte[] CommanddataByte, int index);
    };

    /**
     * SelectTypeごとのPreset情報の読み込み処理。
     * @ingroup Param
     */
    public enum PresetInfoProcDependOnSelectType {
        /**
         * Only ITEM_LIST has its own handler. fromSelectType sends every other select type to
         * PROC_OUT_OF_RANGE, which reports OFF without reading the byte.
         */
        PROC_ITEM_LIST( SelectType.ITEM_LIST) {
            @Override
            public PresetInfoPresetKind readPresetKind(byte[] CommanddataByte, int index) { return PresetInfoPresetKind.fromByteCode(CommanddataByte[index]);
            }
        },
        PROC_OUT_OF_RANGE(SelectType.OUT_OF_RANGE) {
            @Override
            public PresetInfoPresetKind readPresetKind(byte[] CommanddataByte, int index) {
                return PresetInfoPresetKind.OFF;
            }
        };

        private final SelectType mSelectType;

        private PresetInfoProcDependOnSelectType( SelectType selectType ) {
            mSelectType = selectType;
        }

        /**
         * Linear search; a select type with no matching constant, or null, returns
         * PROC_OUT_OF_RANGE.
         */
        public static PresetInfoProcDependOnSelectType fromSelectType( SelectType selectType ) {
            for (PresetInfoProcDependOnSelectType type : PresetInfoProcDependOnSelectType.values()) {
                if ( type.mSelectType == selectType ) {
                    return type;
                }
            }
            return PROC_OUT_OF_RANGE;
        }
        public abstract PresetInfoPresetKind readPresetKind(byte[] CommanddataByte, int index);
    };

}
