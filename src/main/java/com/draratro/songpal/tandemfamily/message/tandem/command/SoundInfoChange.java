/*
 * Builds and parses a sound-information-change message: the first byte is the inherited command
 * code (mCommandType), the second selects a SoundInfoDataType, and the bytes after that depend on
 * that type. The outer object holds one type-specific body in mCommandData, chosen by the typed
 * constructor, by restoreFromPayload from the type byte of a received payload, or by
 * setSoundInfoChange; getCommandStream then hands serialization to that body. The volume bodies
 * carry one value byte and the muting body one on/off byte. The equalizer, sound mode, sound field
 * and whole-sound-control bodies carry a counted list of id/status entries. The bodies are inner
 * classes that read the enclosing message's command code when serializing, so each one is tied to
 * a SoundInfoChange instance.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.CategoryIdElementId;
import com.draratro.songpal.tandemfamily.message.tandem.param.EnableDisableId;
import com.draratro.songpal.tandemfamily.message.tandem.param.SoundInfoDataType;
import com.draratro.songpal.util.ByteDump;
import com.draratro.songpal.util.SpLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SoundInfoChange extends Payload {
    private static final String TAG = SoundInfoChange.class.getSimpleName();
    /**
     * Offset of the data-type byte; restoreFromPayload reads the same position through the literal
     * payload[1].
     */
    private final int INDEX_TYPE = 1;
    /**
     * Stays null until a typed constructor, restoreFromPayload or setSoundInfoChange assigns it;
     * while it is null, getCommandStream throws NullPointerException, every isInfoType check is
     * false and every typed getter returns null.
     */
    private SoundInfoChangeTypeBase mCommandData = null;

    /**
     * Leaves mCommandData null, so restoreFromPayload or setSoundInfoChange must run before
     * getCommandStream.
     */
    public SoundInfoChange() {
        super(Command.SOUND_INFO_CHANGE.byteCode());
    }

    /**
     * Creates an empty body of the given type, ready for its setters. The switch has no default,
     * so any constant not listed leaves mCommandData null, and a null type throws
     * NullPointerException from the enum switch.
     */
    public SoundInfoChange(SoundInfoDataType type) {
        super(Command.SOUND_INFO_CHANGE.byteCode());
        switch (type) {
            case VOL_CONTROL:
                this.mCommandData = new SoundInfoChangeVolume();
                break;
            case SW_VOL_CONTROL:
                this.mCommandData = new SoundInfoChangeSWVolume();
                break;
            case MUTING:
                this.mCommandData = new SoundInfoChangeMuting();
                break;
            case REAR_VOL_CONTROL:
                this.mCommandData = new SoundInfoChangeRearVolume();
                break;
            case EQUALIZER:
                this.mCommandData = new SoundInfoChangeSoundEQ();
                break;
            case SOUND_MODE:
                this.mCommandData = new SoundInfoChangeSoundMode();
                break;
            case SOUND_FIELD:
                this.mCommandData = new SoundInfoChangeSoundField();
                break;
            case WHOLE_SOUND_CONTROL:
                this.mCommandData = new SoundInfoChangeWholeSoundControl();
                break;
        }
    }

    /**
     * Decodes the type byte at index 1 and passes the whole payload, header included, to the
     * matching body constructor, which reads from index 2 onward. A payload shorter than two bytes
     * throws ArrayIndexOutOfBoundsException. Any type without a case here falls to default, which
     * logs the raw byte and discards any previous body.
     */
    @Override // com.draratro.songpal.tandemfamily.message.tandem.Payload
    public void restoreFromPayload(byte[] payload) {
        SoundInfoDataType typeInfo = SoundInfoDataType.fromByteCode(payload[1]);
        switch (typeInfo) {
            case VOL_CONTROL:
                this.mCommandData = new SoundInfoChangeVolume(payload);
                return;
            case SW_VOL_CONTROL:
                this.mCommandData = new SoundInfoChangeSWVolume(payload);
                return;
            case MUTING:
                this.mCommandData = new SoundInfoChangeMuting(payload);
                return;
            case REAR_VOL_CONTROL:
                this.mCommandData = new SoundInfoChangeRearVolume(payload);
                return;
            case EQUALIZER:
                this.mCommandData = new SoundInfoChangeSoundEQ(payload);
                return;
            case SOUND_MODE:
                this.mCommandData = new SoundInfoChangeSoundMode(payload);
                return;
            case SOUND_FIELD:
                this.mCommandData = new SoundInfoChangeSoundField(payload);
                return;
            case WHOLE_SOUND_CONTROL:
                this.mCommandData = new SoundInfoChangeWholeSoundControl(payload);
                return;
            default:
                SpLog.w(TAG, "Unexpected type received: " + ((int) payload[1]));
                this.mCommandData = null;
                return;
        }
    }

    /**
     * Output comes entirely from the current body, so it starts with that body's own command and
     * type bytes; with no body set this throws NullPointerException.
     */
    @Override // com.draratro.songpal.tandemfamily.message.tandem.Payload
    protected ByteArrayOutputStream getCommandStream() {
        return this.mCommandData.getCommandStream();
    }

    public SoundInfoChangeTypeBase getSoundInfoChange() {
        return this.mCommandData;
    }

    public void setSoundInfoChange(SoundInfoChangeTypeBase info) {
        this.mCommandData = info;
    }

    /**
     * Each isInfoType check tests the body's runtime class, so a null body makes all of them
     * false.
     */
    public boolean isInfoTypeVolumeControl() {
        return this.mCommandData instanceof SoundInfoChangeVolume;
    }

    public boolean isInfoTypeSubwooferVolumeControl() {
        return this.mCommandData instanceof SoundInfoChangeSWVolume;
    }

    public boolean isInfoTypeMuting() {
        return this.mCommandData instanceof SoundInfoChangeMuting;
    }

    public boolean isInfoTypeRearVolumeControl() {
        return this.mCommandData instanceof SoundInfoChangeRearVolume;
    }

    public boolean isInfoTypeSoundEQ() {
        return this.mCommandData instanceof SoundInfoChangeSoundEQ;
    }

    public boolean isInfoTypeSoundMode() {
        return this.mCommandData instanceof SoundInfoChangeSoundMode;
    }

    public boolean isInfoTypeSoundField() {
        return this.mCommandData instanceof SoundInfoChangeSoundField;
    }

    public boolean isInfoTypeWholeSoundControl() {
        return this.mCommandData instanceof SoundInfoChangeWholeSoundControl;
    }

    /**
     * Returns the body's own getType. When no body is set, the NullPointerException is caught and
     * logged and null is returned, so callers must handle null.
     */
    public SoundInfoDataType getSoundInfoDataType() {
        SoundInfoDataType ret = null;
        try {
            ret = this.mCommandData.getType();
        } catch (NullPointerException e) {
            SpLog.w(TAG, e);
        }
        return ret;
    }

    /**
     * Each typed getter casts the body only after the matching isInfoType check passes and
     * otherwise returns null, so asking for the wrong type never throws ClassCastException.
     */
    public SoundInfoChangeVolume getVolume() {
        if (!isInfoTypeVolumeControl()) {
            return null;
        }
        return (SoundInfoChangeVolume) this.mCommandData;
    }

    public SoundInfoChangeSWVolume getSWVolume() {
        if (!isInfoTypeSubwooferVolumeControl()) {
            return null;
        }
        return (SoundInfoChangeSWVolume) this.mCommandData;
    }

    public SoundInfoChangeMuting getMuting() {
        if (!isInfoTypeMuting()) {
            return null;
        }
        return (SoundInfoChangeMuting) this.mCommandData;
    }

    public SoundInfoChangeRearVolume getRearVolume() {
        if (!isInfoTypeRearVolumeControl()) {
            return null;
        }
        return (SoundInfoChangeRearVolume) this.mCommandData;
    }

    public SoundInfoChangeSoundEQ getSoundEQ() {
        if (!isInfoTypeSoundEQ()) {
            return null;
        }
        return (SoundInfoChangeSoundEQ) this.mCommandData;
    }

    public SoundInfoChangeSoundMode getSoundMode() {
        if (!isInfoTypeSoundMode()) {
            return null;
        }
        return (SoundInfoChangeSoundMode) this.mCommandData;
    }

    public SoundInfoChangeSoundField getSoundField() {
        if (!isInfoTypeSoundField()) {
            return null;
        }
        return (SoundInfoChangeSoundField) this.mCommandData;
    }

    public SoundInfoChangeWholeSoundControl getWholeSoundControl() {
        if (!isInfoTypeWholeSoundControl()) {
            return null;
        }
        return (SoundInfoChangeWholeSoundControl) this.mCommandData;
    }

    /**
     * Whole-sound-control body: the same counted id/status list as the other list bodies, plus an
     * extra sound-control index byte at index 2 that moves the count to index 3.
     */
    public class SoundInfoChangeWholeSoundControl extends SoundInfoChangeSoundBase {
        private int INDEX_OF_SOUND_CONTROL = 2;
        private int mIndexOfSoundControl;

        public SoundInfoChangeWholeSoundControl() {
            super();
        }

        /**
         * Takes the full payload, keeps the index byte and copies every other byte, so the count
         * lands at index 2 with entries from index 3, as setCommandStream expects. For example,
         * [cmd, type, 5, 1, a, b, s] gives index 5 and [cmd, type, 1, a, b, s], which holds one
         * entry.
         */
        public SoundInfoChangeWholeSoundControl(byte[] CommanddataByte) {
            super();
            // Drop the sound control index byte so the rest parses like the common sound layout
            ByteArrayOutputStream newCommanddataByte = new ByteArrayOutputStream();
            // A payload of two bytes or fewer has no index byte, so the body keeps index 0 and an
            // empty list.
            if (CommanddataByte.length <= this.INDEX_OF_SOUND_CONTROL) {
                SpLog.w(TAG, "Payload too short: " + CommanddataByte.length);
                return;
            }
            this.mIndexOfSoundControl = CommanddataByte[this.INDEX_OF_SOUND_CONTROL];
            for (int i = 0; i < CommanddataByte.length; i++) {
                if (this.INDEX_OF_SOUND_CONTROL != i) {
                    newCommanddataByte.write(CommanddataByte[i]);
                }
            }
            // Appends the parsed entries to the empty list set up by the no-argument super
            // constructor.
            setCommandStream(newCommanddataByte.toByteArray());
        }

        public int getIndexOfSoundControl() {
            return this.mIndexOfSoundControl;
        }

        /**
         * The stored value is narrowed with ByteDump.getByte when serialized.
         */
        public void setIndexOfSoundControl(int index) {
            this.mIndexOfSoundControl = index;
        }

        /**
         * Writes command code, type code, the stored index, the entry count and then each entry.
         * This puts the index byte back at position 2, ahead of the count, where the parsing
         * constructor found it.
         */
        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeSoundBase, com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(SoundInfoChange.this.mCommandType);
            SendCommand.write(SoundInfoDataType.WHOLE_SOUND_CONTROL.byteCode());
            SendCommand.write(ByteDump.getByte(this.mIndexOfSoundControl));
            int numberOfID = this.mChangeDetailList.size();
            SendCommand.write(ByteDump.getByte(numberOfID));
            for (SoundChangeDetail detail : this.mChangeDetailList) {
                detail.writeToByteArrayOutputStream(SendCommand);
            }
            return SendCommand;
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.WHOLE_SOUND_CONTROL;
        }
    }

    /**
     * Sound-field body. Parsing comes from SoundInfoChangeSoundBase, and it differs from the
     * sound-mode and equalizer bodies only in the type code it writes and returns.
     */
    public class SoundInfoChangeSoundField extends SoundInfoChangeSoundBase {
        public SoundInfoChangeSoundField(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        public SoundInfoChangeSoundField() {
            super();
        }

        /**
         * Layout is command code, type code and one count byte taken from the list size, followed
         * by each entry as written by SoundChangeDetail.
         */
        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeSoundBase, com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(SoundInfoChange.this.mCommandType);
            SendCommand.write(SoundInfoDataType.SOUND_FIELD.byteCode());
            int numberOfID = this.mChangeDetailList.size();
            SendCommand.write(ByteDump.getByte(numberOfID));
            for (SoundChangeDetail detail : this.mChangeDetailList) {
                detail.writeToByteArrayOutputStream(SendCommand);
            }
            return SendCommand;
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.SOUND_FIELD;
        }
    }

    /**
     * Sound-mode body, parsed and serialized like the sound-field body except for its SOUND_MODE
     * type code.
     */
    public class SoundInfoChangeSoundMode extends SoundInfoChangeSoundBase {
        public SoundInfoChangeSoundMode(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        public SoundInfoChangeSoundMode() {
            super();
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeSoundBase, com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(SoundInfoChange.this.mCommandType);
            SendCommand.write(SoundInfoDataType.SOUND_MODE.byteCode());
            int numberOfID = this.mChangeDetailList.size();
            SendCommand.write(ByteDump.getByte(numberOfID));
            for (SoundChangeDetail detail : this.mChangeDetailList) {
                detail.writeToByteArrayOutputStream(SendCommand);
            }
            return SendCommand;
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.SOUND_MODE;
        }
    }

    /**
     * Equalizer body, with the same layout as the sound-field body and the EQUALIZER type code.
     */
    public class SoundInfoChangeSoundEQ extends SoundInfoChangeSoundBase {
        public SoundInfoChangeSoundEQ(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        public SoundInfoChangeSoundEQ() {
            super();
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeSoundBase, com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(SoundInfoChange.this.mCommandType);
            SendCommand.write(SoundInfoDataType.EQUALIZER.byteCode());
            int numberOfID = this.mChangeDetailList.size();
            SendCommand.write(ByteDump.getByte(numberOfID));
            for (SoundChangeDetail detail : this.mChangeDetailList) {
                detail.writeToByteArrayOutputStream(SendCommand);
            }
            return SendCommand;
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.EQUALIZER;
        }
    }

    /**
     * Shared parser and list holder for the id/status list bodies; each concrete subclass writes
     * its own header in its getCommandStream.
     */
    public abstract class SoundInfoChangeSoundBase implements SoundInfoChangeTypeBase {
        private final int INDEX_NUMBER_OF_ID = 2;
        private final int INDEX_CATEGORY_ID_OR_ELEMENT_ID = 3;
        /**
         * Starts empty. Parsing appends and never clears, so parsing twice into one body
         * accumulates entries.
         */
        protected List<SoundChangeDetail> mChangeDetailList = new ArrayList();

        public SoundInfoChangeSoundBase() {
        }

        /**
         * Parses the full payload and skips the two header bytes by starting at the count
         * position.
         */
        public SoundInfoChangeSoundBase(byte[] CommanddataByte) {
            setCommandStream(CommanddataByte);
        }

        // Each entry is 3 bytes: category/element id (2 bytes) followed by its status
        protected void setCommandStream(byte[] CommanddataByte) {
            // At least three bytes are needed to reach the count at index 2; shorter input is
            // logged and leaves the list unchanged.
            if (CommanddataByte.length <= this.INDEX_NUMBER_OF_ID) {
                SpLog.w(TAG, "Payload too short: " + CommanddataByte.length);
                return;
            }
            // Count and first entry are read from the literal positions 2 and 3, the same values
            // as INDEX_NUMBER_OF_ID and INDEX_CATEGORY_ID_OR_ELEMENT_ID.
            int numberOfID = ByteDump.getInt(CommanddataByte[2]);
            int position = 3;
            for (int idCount = 0; idCount < numberOfID; idCount++) {
                // An entry needs the bytes at position through position+2. If the payload ends
                // early, the loop stops and keeps the entries already read. For example, a count
                // of 2 with 8 bytes reads the entry at 3..5, then 6+2 >= 8 stops before the
                // second.
                if (position + 2 >= CommanddataByte.length) {
                    SpLog.w(TAG, "Payload shorter than declared entry count: " + numberOfID);
                    break;
                }
                // The two id bytes go into CategoryIdElementId in payload order, and the third
                // byte is mapped by EnableDisableId.fromByteCode.
                this.mChangeDetailList.add(new SoundChangeDetail(new CategoryIdElementId(CommanddataByte[position], CommanddataByte[position + 1]), EnableDisableId.fromByteCode(CommanddataByte[position + 2])));
                position += 3;
            }
        }

        /**
         * Base version returns an empty stream; each concrete list body overrides it to add its
         * header and entries.
         */
        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            return SendCommand;
        }

        /**
         * Returns the live list, so changes made through it change what getCommandStream writes.
         */
        public List<SoundChangeDetail> getSoundChangeDetail() {
            return this.mChangeDetailList;
        }

        /**
         * Replaces the list reference. Later parsing appends to the supplied list, and
         * getCommandStream needs it non-null to read its size.
         */
        public void setSoundChangeDetail(List<SoundChangeDetail> list) {
            this.mChangeDetailList = list;
        }
    }

    /**
     * One list entry, a target id and its enable/disable status. It is serialized as the id bytes
     * from CategoryIdElementId.write followed by one status byte, the same order setCommandStream
     * parses.
     */
    public class SoundChangeDetail {
        private EnableDisableId mStatus;
        private CategoryIdElementId mTargetID;

        public SoundChangeDetail(CategoryIdElementId id, EnableDisableId status) {
            this.mTargetID = id;
            this.mStatus = status;
        }

        /**
         * Converted through CategoryIdElementId.getIntId.
         */
        public int getCategoryIDOrElementID() {
            return this.mTargetID.getIntId();
        }

        public EnableDisableId getCategoryOrElementStatus() {
            return this.mStatus;
        }

        public void writeToByteArrayOutputStream(ByteArrayOutputStream out) {
            this.mTargetID.write(out);
            out.write(this.mStatus.byteCode());
        }
    }

    /**
     * Rear-volume body; value parsing and serialization come from SoundInfoChangeVolumeBase, which
     * writes the REAR_VOL_CONTROL code returned here.
     */
    public class SoundInfoChangeRearVolume extends SoundInfoChangeVolumeBase {
        public SoundInfoChangeRearVolume(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        public SoundInfoChangeRearVolume() {
            super();
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.REAR_VOL_CONTROL;
        }
    }

    /**
     * Muting body: one on/off byte at index 2, after the command and type bytes.
     */
    public class SoundInfoChangeMuting implements SoundInfoChangeTypeBase {
        private final int INDEX_VALUE = 2;
        MutingVal mMuting;

        /**
         * Leaves mMuting null, so setMuting must be called before getCommandStream, which calls
         * byteCode on it.
         */
        public SoundInfoChangeMuting() {
        }

        /**
         * Reads index 2 directly, so the payload must hold at least three bytes; an unknown value
         * becomes MUTING_OFF through fromByteCode.
         */
        public SoundInfoChangeMuting(byte[] CommanddataByte) {
            this.mMuting = MutingVal.fromByteCode(CommanddataByte[2]);
        }

        public void setMuting(MutingVal muting) {
            this.mMuting = muting;
        }

        public MutingVal getMuting() {
            return this.mMuting;
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(SoundInfoChange.this.mCommandType);
            SendCommand.write(SoundInfoDataType.MUTING.byteCode());
            SendCommand.write(this.mMuting.byteCode());
            return SendCommand;
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.MUTING;
        }
    }

    /**
     * Wire values for the muting byte: 0 for off, 1 for on.
     */
    public enum MutingVal {
        MUTING_OFF((byte) 0),
        MUTING_ON((byte) 1);
        
        private final byte mByteCode;

        MutingVal(byte type) {
            this.mByteCode = type;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Scans both constants in turn. Any other byte, for example 2, falls back to MUTING_OFF
         * rather than null, so a parsed muting body always has a value.
         */
        public static MutingVal fromByteCode(byte byteCode) {
            for (MutingVal type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return MUTING_OFF;
        }
    }

    /**
     * Subwoofer volume body, identical to the other volume bodies apart from the SW_VOL_CONTROL
     * type code.
     */
    public class SoundInfoChangeSWVolume extends SoundInfoChangeVolumeBase {
        public SoundInfoChangeSWVolume(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        public SoundInfoChangeSWVolume() {
            super();
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.SW_VOL_CONTROL;
        }
    }

    /**
     * Main volume body; only getType sets it apart from the rear and subwoofer bodies.
     */
    public class SoundInfoChangeVolume extends SoundInfoChangeVolumeBase {
        public SoundInfoChangeVolume(byte[] CommanddataByte) {
            super(CommanddataByte);
        }

        public SoundInfoChangeVolume() {
            super();
        }

        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public SoundInfoDataType getType() {
            return SoundInfoDataType.VOL_CONTROL;
        }
    }

    /**
     * Shared single-value body for the three volume types: parsing reads one byte at index 2 and
     * serialization writes it back after the header.
     */
    public abstract class SoundInfoChangeVolumeBase implements SoundInfoChangeTypeBase {
        private final int INDEX_VALUE = 2;
        protected int mValue;

        /**
         * Leaves the value at 0 until setVolumeValue is called.
         */
        public SoundInfoChangeVolumeBase() {
        }

        /**
         * Needs at least three bytes, otherwise ArrayIndexOutOfBoundsException; the value byte is
         * converted with ByteDump.getInt.
         */
        public SoundInfoChangeVolumeBase(byte[] CommanddataByte) {
            this.mValue = ByteDump.getInt(CommanddataByte[2]);
        }

        public int getVolumeValue() {
            return this.mValue;
        }

        public void setVolumeValue(int value) {
            this.mValue = value;
        }

        /**
         * The type byte comes from the virtual getType, so this one method serves all three volume
         * subclasses; the value is narrowed back with ByteDump.getByte.
         */
        @Override // com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange.SoundInfoChangeTypeBase
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(SoundInfoChange.this.mCommandType);
            SendCommand.write(getType().byteCode());
            SendCommand.write(ByteDump.getByte(this.mValue));
            return SendCommand;
        }
    }

    /**
     * Contract for every body: getCommandStream produces the complete message bytes, including
     * command code and type byte, and getType reports which SoundInfoDataType the body carries.
     * All shown implementations are inner classes that read SoundInfoChange.this.mCommandType, so
     * each is tied to an enclosing message.
     */
    public interface SoundInfoChangeTypeBase {
        ByteArrayOutputStream getCommandStream();

        SoundInfoDataType getType();
    }
}
