/*
 * Builds and parses the payload of a sound-info set request, whose bytes start with the command
 * byte and then a SoundInfoDataType code at index 1. SoundInfoSetReq holds one holder object,
 * chosen by type and either left empty by the constructor or filled from bytes by
 * restoreFromPayload, and every serializing and setter call is forwarded to it. The volume,
 * subwoofer, rear and muting holders use a fixed four-byte layout. The equalizer, sound mode,
 * sound field and whole sound control holders add a category/element id, a control data type and a
 * detail block encoded by SoundControlDataType. The holder's fields must be set through the outer
 * setters before getCommandStream is called.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.CategoryIdElementId;
import com.draratro.songpal.tandemfamily.message.tandem.param.MutingControl;
import com.draratro.songpal.tandemfamily.message.tandem.param.MutingValue;
import com.draratro.songpal.tandemfamily.message.tandem.param.SoundInfoDataType;
import com.draratro.songpal.tandemfamily.message.tandem.param.sound.SoundControlDataType;
import com.draratro.songpal.tandemfamily.message.tandem.param.sound.SoundInfoDetail;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a single SoundSetTypeBase in mCommandData, and the type-specific setters below throw or do
 * nothing when called on the wrong kind of holder.
 */
public class SoundInfoSetReq extends Payload {
    /**
     * Byte 1 of a payload names the SoundInfoDataType; restoreFromPayload reads it to pick the
     * holder, and every holder writes its own type code at this same position.
     */
    private static final int INDEX_TYPE = 1;

    /**
     * Common shape of the holders: each writes its full byte sequence from getCommandStream and
     * reports a fixed type, while the three detail-related setters only take effect in the holders
     * that carry a detail block and are empty in the four-byte ones.
     */
    private interface SoundSetTypeBase {
        ByteArrayOutputStream getCommandStream();
        /**
         * Used by setVolumeControl and setMutingControl to decide which cast to make.
         */
        SoundInfoDataType getType();
        void setCategoryIDElementID(int categoryIDElementID);
        void setSoundControlDataType(SoundControlDataType soundControlDataType);
        void addInfoDetail(SoundInfoDetail infoDetail);
    }

    /**
     * Control code for the volume-style holders, written as byte 2 of their layout.
     */
    public enum Type1Type2Control {

        VOLUME_DOWN((byte) 0x00),
        VOLUME_UP((byte) 0x01),
        VOLUME_CONTROL_DEPENDS_ON_VALUE((byte) 0x02),
        UNKNOWN((byte) 0x07);

        private final byte mByteCode;

        Type1Type2Control(byte type) {
            this.mByteCode = type;
        }

        public byte byteCode() {
            return mByteCode;
        }

        /**
         * Linear search over the constants; a byte with no match, such as 0x05, yields UNKNOWN, so
         * a restored request carrying that byte is written back with 0x07 in its place.
         */
        public static Type1Type2Control fromByteCode(byte byteCode) {
            for (Type1Type2Control control : Type1Type2Control.values()) {
                if (control.mByteCode == byteCode) {
                    return control;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Layout: byte 0 command, byte 1 VOL_CONTROL code, byte 2 control code, byte 3 value. The
     * no-argument constructor leaves mControl null, so setVolumeControl must run before
     * serialization.
     */
    private class SoundSetVolumeControl implements SoundSetTypeBase {
        private static final int INDEX_CONTROL = 2;
        private static final int INDEX_VALUE = 3;

        private Type1Type2Control mControl;
        private int mValue;
        public SoundSetVolumeControl() {

        }
        /**
         * Reads only indexes 2 and 3; the array must hold at least four bytes, or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public SoundSetVolumeControl(byte[] CommanddataByte) {
            this.mControl = Type1Type2Control.fromByteCode(CommanddataByte[INDEX_CONTROL]);
            this.mValue = ByteDump.getInt(CommanddataByte[INDEX_VALUE]);
        }
        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            // Byte 0 is mCommandType, inherited from Payload.
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.VOL_CONTROL.byteCode());
            // A null mControl throws NullPointerException here, which the outer getCommandStream
            // catches and turns into a null result.
            SendCommand.write(mControl.byteCode());
            // The int value goes out as one byte through ByteDump.getByte.
            SendCommand.write(ByteDump.getByte(this.mValue));

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.VOL_CONTROL;
        }

        /**
         * Volume holders have no category/element id, control data type or details, so these three
         * calls are accepted and ignored.
         */
        @Override
        public void setCategoryIDElementID(int categoryIDElementID) {

        }

        @Override
        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {

        }

        @Override
        public void addInfoDetail(SoundInfoDetail infoDetail) {

        }

        public Type1Type2Control getControl() {
            return this.mControl;
        }

        public void setControl(Type1Type2Control control) {
            this.mControl = control;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * No range check is made here; the value is only narrowed to one byte when written.
         */
        public void setValue(int Value) {
            this.mValue = Value;
        }


    }

    /**
     * Same four-byte layout as volume control, with SW_VOL_CONTROL at byte 1. Its setters are
     * reached through the outer setVolumeControl.
     */
    private class SoundSetSubwooferVolumeControl implements SoundSetTypeBase {
        private static final int INDEX_CONTROL = 2;
        private static final int INDEX_VALUE = 3;

        private Type1Type2Control mControl;
        private int mValue;

        public SoundSetSubwooferVolumeControl() {
        }

        public SoundSetSubwooferVolumeControl(byte[] CommanddataByte) {
            this.mControl = Type1Type2Control.fromByteCode(CommanddataByte[INDEX_CONTROL]);
            this.mValue = ByteDump.getInt(CommanddataByte[INDEX_VALUE]);
        }

        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.SW_VOL_CONTROL.byteCode());
            SendCommand.write(mControl.byteCode());
            SendCommand.write(ByteDump.getByte(this.mValue));

            return SendCommand;
        }


        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.SW_VOL_CONTROL;
        }

        @Override
        public void setCategoryIDElementID(int categoryIDElementID) {

        }

        @Override
        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {

        }

        @Override
        public void addInfoDetail(SoundInfoDetail infoDetail) {

        }

        public Type1Type2Control getControl() {
            return this.mControl;
        }

        public void setControl(Type1Type2Control control) {
            this.mControl = control;
        }

        public int getValue() {
            return this.mValue;
        }

        public void setValue(int Value) {
            this.mValue = Value;
        }
    }

    /**
     * Same four-byte layout with MUTING at byte 1, but bytes 2 and 3 are MutingControl and
     * MutingValue codes instead of a control and a raw value; setMutingControl is the only outer
     * setter that fills them.
     */
    private class SoundSetMuting implements SoundSetTypeBase {
        private static final int INDEX_CONTROL = 2;
        private static final int INDEX_VALUE = 3;

        private MutingControl mControl;
        private MutingValue mValue;

        public SoundSetMuting() {
        }

        /**
         * Both bytes are mapped through the enums' own fromByteCode, which decides what an
         * unmatched byte becomes.
         */
        public SoundSetMuting(byte[] CommanddataByte) {
            this.mControl = MutingControl.fromByteCode(CommanddataByte[INDEX_CONTROL]);
            this.mValue = MutingValue.fromByteCode(CommanddataByte[INDEX_VALUE]);
        }

        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.MUTING.byteCode());
            SendCommand.write(mControl.byteCode());
            // Both enum fields must be set first, or a NullPointerException arises and the outer
            // getCommandStream returns null.
            SendCommand.write(mValue.byteCode());

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.MUTING;
        }

        @Override
        public void setCategoryIDElementID(int categoryIDElementID) {

        }

        @Override
        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {

        }

        @Override
        public void addInfoDetail(SoundInfoDetail infoDetail) {

        }

        public MutingControl getControl() {
            return this.mControl;
        }

        public void setControl(MutingControl control) {
            this.mControl = control;
        }

        public MutingValue getValue() {
            return this.mValue;
        }

        public void setValue(MutingValue Value) {
            this.mValue = Value;
        }
    }

    /**
     * Same four-byte layout with REAR_VOL_CONTROL at byte 1; it is filled through setVolumeControl
     * like the other volume holders.
     */
    private class SoundSetRearVolumeControl implements SoundSetTypeBase {
        private static final int INDEX_CONTROL = 2;
        private static final int INDEX_VALUE = 3;

        private Type1Type2Control mControl;
        private int mValue;

        public SoundSetRearVolumeControl() {
        }

        public SoundSetRearVolumeControl(byte[] CommanddataByte) {
            this.mControl = Type1Type2Control.fromByteCode(CommanddataByte[INDEX_CONTROL]);
            this.mValue = ByteDump.getInt(CommanddataByte[INDEX_VALUE]);
        }

        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.REAR_VOL_CONTROL.byteCode());
            SendCommand.write(mControl.byteCode());
            SendCommand.write(ByteDump.getByte(mValue));

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.REAR_VOL_CONTROL;
        }

        @Override
        public void setCategoryIDElementID(int categoryIDElementID) {

        }

        @Override
        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {

        }

        @Override
        public void addInfoDetail(SoundInfoDetail infoDetail) {

        }

        public Type1Type2Control getControl() {
            return mControl;
        }

        public void setControl(Type1Type2Control control) {
            this.mControl = control;
        }

        public int getValue() {
            return this.mValue;
        }

        public void setValue(int Value) {
            this.mValue = Value;
        }
    }

    /**
     * Layout: byte 0 command, byte 1 EQUALIZER code, bytes 2 and 3 the category/element id, byte 4
     * the SoundControlDataType code, byte 5 a single size byte, then the detail block. Sound mode
     * and sound field share this shape with a different byte 1.
     */
    public class SoundSetSoundEQ implements SoundSetTypeBase {
        private static final int INDEX_CATEGORYID_ELEMENT_ID = 2;
        private static final int INDEX_SOUND_CONTROL_DATA_TYPE = 4;
        private static final int INDEX_NUMBER_OF_DETAIL = 5;

        private CategoryIdElementId categoryIDElementID;
        private SoundControlDataType mSoundControlDataType;
        private List<SoundInfoDetail> mSoundInfoDetailList = new ArrayList<>();

        public SoundSetSoundEQ() {
        }

        /**
         * Parsing is index-driven: the id comes from bytes 2 and 3, the data type from byte 4, and
         * the data type's read decodes the details starting at byte 6 into mSoundInfoDetailList.
         */
        public SoundSetSoundEQ(byte[] CommanddataByte) {

            this.categoryIDElementID = new CategoryIdElementId(
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID],
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID + 1]);

            this.mSoundControlDataType = SoundControlDataType.fromByteCode(CommanddataByte[INDEX_SOUND_CONTROL_DATA_TYPE]);

            // Byte 5 is passed to read as the number of details to decode.
            final int numberOfDetail = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_DETAIL]);

            // The data type object decides how many bytes each detail takes; this holder does not
            // check the array length itself.
            this.mSoundControlDataType.read(CommanddataByte, INDEX_NUMBER_OF_DETAIL + 1, numberOfDetail, this.mSoundInfoDetailList);
        }


        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.EQUALIZER.byteCode());
            // The id writes its own bytes into the stream, ahead of the data type code.
            this.categoryIDElementID.write(SendCommand);
            SendCommand.write(this.mSoundControlDataType.byteCode());
            // Details are encoded into a separate buffer first so their total length is known
            // before the size byte is written; for example three details of two bytes each give a
            // size byte of 6 followed by those six bytes.
            ByteArrayOutputStream detail = new ByteArrayOutputStream();
            this.mSoundControlDataType.write(detail, this.mSoundInfoDetailList);
            // The length goes out as a single byte through ByteDump.getByte.
            SendCommand.write(ByteDump.getByte(detail.toByteArray().length));
            // ByteArrayOutputStream.write(byte[]) is inherited from OutputStream and declares
            // IOException, so the call needs a try even though the in-memory stream does not raise
            // it.
            try {
                SendCommand.write(detail.toByteArray());
            } catch (IOException e) {
            }

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.EQUALIZER;
        }

        /**
         * Appends to the list that getCommandStream encodes, so details are written in the order
         * they were added.
         */
        @Override
        public void addInfoDetail(SoundInfoDetail soundInfoDetail) {
            mSoundInfoDetailList.add(soundInfoDetail);
        }


        /**
         * Throws NullPointerException if neither the parsing constructor nor
         * setCategoryIDElementID has set the id.
         */
        public int getCategoryIDElementID() { return this.categoryIDElementID.getIntId(); }

        /**
         * Replaces the id with one built from a single int, which getCategoryIDElementID returns
         * again through getIntId.
         */
        public void setCategoryIDElementID(int categoryIDElementID) {
            this.categoryIDElementID = new CategoryIdElementId(categoryIDElementID);
        }

        public SoundControlDataType getSoundControlDataType() {
            return this.mSoundControlDataType;
        }

        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {
            this.mSoundControlDataType = soundControlDataType;
        }

        /**
         * Returns the live list, so changes made by the caller alter what is serialized.
         */
        public List<SoundInfoDetail> getDetailList() {
            return this.mSoundInfoDetailList;
        }

        /**
         * Replaces the list object itself; later addInfoDetail calls append to the list given
         * here.
         */
        public void setDetailList(List<SoundInfoDetail> detailList) {
            this.mSoundInfoDetailList = detailList;
        }

    }

    /**
     * Same layout, parsing and writing as the equalizer holder, with SOUND_MODE at byte 1.
     */
    private class SoundSetSoundMode implements SoundSetTypeBase {
        private static final int INDEX_CATEGORYID_ELEMENT_ID = 2;
        private static final int INDEX_SOUND_CONTROL_DATA_TYPE = 4;
        private static final int INDEX_NUMBER_OF_DETAIL = 5;

        private CategoryIdElementId categoryIDElementID;
        private SoundControlDataType mSoundControlDataType;
        private List<SoundInfoDetail> mSoundInfoDetailList = new ArrayList<>();

        public SoundSetSoundMode() {
        }

        public SoundSetSoundMode(byte[] CommanddataByte) {

            this.categoryIDElementID = new CategoryIdElementId(
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID],
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID + 1]);

            this.mSoundControlDataType = SoundControlDataType.fromByteCode(CommanddataByte[INDEX_SOUND_CONTROL_DATA_TYPE]);

            final int numberOfDetail = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_DETAIL]);

            this.mSoundControlDataType.read(CommanddataByte, INDEX_NUMBER_OF_DETAIL + 1, numberOfDetail, this.mSoundInfoDetailList);
        }


        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.SOUND_MODE.byteCode());
            this.categoryIDElementID.write(SendCommand);
            SendCommand.write(this.mSoundControlDataType.byteCode());

            ByteArrayOutputStream detail = new ByteArrayOutputStream();
            this.mSoundControlDataType.write(detail, this.mSoundInfoDetailList);

            SendCommand.write(ByteDump.getByte(detail.toByteArray().length));
            try {
                SendCommand.write(detail.toByteArray());
            } catch (IOException e) {
            }

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.SOUND_MODE;
        }

        @Override
        public void addInfoDetail(SoundInfoDetail soundInfoDetail) {
            mSoundInfoDetailList.add(soundInfoDetail);
        }


        public int getCategoryIDElementID() { return this.categoryIDElementID.getIntId(); }

        public void setCategoryIDElementID(int categoryIDElementID) {
            this.categoryIDElementID = new CategoryIdElementId(categoryIDElementID);
        }

        public SoundControlDataType getSoundControlDataType() {
            return this.mSoundControlDataType;
        }

        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {
            this.mSoundControlDataType = soundControlDataType;
        }

        public List<SoundInfoDetail> getDetailList() {
            return this.mSoundInfoDetailList;
        }

        public void setDetailList(List<SoundInfoDetail> detailList) {
            this.mSoundInfoDetailList = detailList;
        }
    }

    /**
     * Same layout, parsing and writing as the equalizer holder, with SOUND_FIELD at byte 1.
     */
    private class SoundSetSoundField implements SoundSetTypeBase {
        private static final int INDEX_CATEGORYID_ELEMENT_ID = 2;
        private static final int INDEX_SOUND_CONTROL_DATA_TYPE = 4;
        private static final int INDEX_NUMBER_OF_DETAIL = 5;

        private CategoryIdElementId categoryIDElementID;
        private SoundControlDataType mSoundControlDataType;
        private List<SoundInfoDetail> mSoundInfoDetailList = new ArrayList<>();

        public SoundSetSoundField() {
        }

        public SoundSetSoundField(byte[] CommanddataByte) {

            this.categoryIDElementID = new CategoryIdElementId(
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID],
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID + 1]);

            this.mSoundControlDataType = SoundControlDataType.fromByteCode(CommanddataByte[INDEX_SOUND_CONTROL_DATA_TYPE]);

            final int numberOfDetail = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_DETAIL]);

            this.mSoundControlDataType.read(CommanddataByte, INDEX_NUMBER_OF_DETAIL + 1, numberOfDetail, this.mSoundInfoDetailList);
        }


        @Override
        public ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.SOUND_FIELD.byteCode());
            this.categoryIDElementID.write(SendCommand);
            SendCommand.write(this.mSoundControlDataType.byteCode());

            ByteArrayOutputStream detail = new ByteArrayOutputStream();
            this.mSoundControlDataType.write(detail, this.mSoundInfoDetailList);

            SendCommand.write(ByteDump.getByte(detail.toByteArray().length));
            try {
                SendCommand.write(detail.toByteArray());
            } catch (IOException e) {
            }

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.SOUND_FIELD;
        }

        @Override
        public void addInfoDetail(SoundInfoDetail soundInfoDetail) {
            mSoundInfoDetailList.add(soundInfoDetail);
        }


        public int getCategoryIDElementID() { return this.categoryIDElementID.getIntId(); }

        public void setCategoryIDElementID(int categoryIDElementID) {
            this.categoryIDElementID = new CategoryIdElementId(categoryIDElementID);
        }

        public SoundControlDataType getSoundControlDataType() {
            return this.mSoundControlDataType;
        }

        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {
            this.mSoundControlDataType = soundControlDataType;
        }

        public List<SoundInfoDetail> getDetailList() {
            return this.mSoundInfoDetailList;
        }

        public void setDetailList(ArrayList<SoundInfoDetail> detailList) {
            this.mSoundInfoDetailList = detailList;
        }
    }


    /**
     * The layout shifts by one byte: byte 2 is the index of sound control, bytes 3 and 4 the
     * category/element id, byte 5 the data type, byte 6 the size byte, then details from byte 7.
     * The outer setIndexOfSoundControl is the only way to set the index on a built request.
     */
    public class SoundSetWholeSoundControl implements SoundSetTypeBase {
        private static final int INDEX_INDEX_OF_SOUND_CONTROL = 2;
        private static final int INDEX_CATEGORYID_ELEMENT_ID = 3;
        private static final int INDEX_SOUND_CONTROL_DATA_TYPE = 5;
        private static final int INDEX_NUMBER_OF_DETAIL = 6;
        /**
         * Byte value written in place of an index that fails the range check in getCommandStream.
         */
        private final byte INDEX_OF_SOUND_CONTROL_NOT_SUPPORT = 0x00;

        private int mIndexOfSoundControl;
        private CategoryIdElementId categoryIDElementID;
        private SoundControlDataType mSoundControlDataType;
        private List<SoundInfoDetail> mSoundInfoDetailList = new ArrayList<>();

        public SoundSetWholeSoundControl() {
        }

        public SoundSetWholeSoundControl(byte[] CommanddataByte) {

            // Parsing keeps the index byte as read; the range check is applied only when writing.
            this.mIndexOfSoundControl = ByteDump.getInt(CommanddataByte[INDEX_INDEX_OF_SOUND_CONTROL]);
            this.categoryIDElementID = new CategoryIdElementId(
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID],
                    CommanddataByte[INDEX_CATEGORYID_ELEMENT_ID + 1]);

            this.mSoundControlDataType = SoundControlDataType.fromByteCode(CommanddataByte[INDEX_SOUND_CONTROL_DATA_TYPE]);

            final int numberOfDetail = ByteDump.getInt(CommanddataByte[INDEX_NUMBER_OF_DETAIL]);

            this.mSoundControlDataType.read(CommanddataByte, INDEX_NUMBER_OF_DETAIL + 1, numberOfDetail, this.mSoundInfoDetailList);
        }

        @Override
        public ByteArrayOutputStream getCommandStream() {

            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
            SendCommand.write(mCommandType);
            SendCommand.write(SoundInfoDataType.WHOLE_SOUND_CONTROL.byteCode());
            // Indexes outside 1..32 are sent as "not supported"
            if ( INDEX_OF_SOUND_CONTROL_NOT_SUPPORT < ByteDump.getByte(this.mIndexOfSoundControl) &&
                    0x20 >= ByteDump.getByte(this.mIndexOfSoundControl)) {
                // An index inside the range, for example 5, is written unchanged.
                SendCommand.write(ByteDump.getByte(this.mIndexOfSoundControl));
            } else {
                // Any index whose byte is 0x00 or above 0x20 is replaced by this single 0x00 byte,
                // so the layout keeps its length.
                SendCommand.write(INDEX_OF_SOUND_CONTROL_NOT_SUPPORT);
            }
            this.categoryIDElementID.write(SendCommand);
            SendCommand.write(this.mSoundControlDataType.byteCode());

            // The detail block is buffered and length-prefixed exactly as in the equalizer holder.
            ByteArrayOutputStream detail = new ByteArrayOutputStream();
            this.mSoundControlDataType.write(detail, this.mSoundInfoDetailList);

            SendCommand.write(ByteDump.getByte(detail.toByteArray().length));
            try {
                SendCommand.write(detail.toByteArray());
            } catch (IOException e) {
            }

            return SendCommand;
        }

        @Override
        public SoundInfoDataType getType() {
            return SoundInfoDataType.WHOLE_SOUND_CONTROL;
        }

        @Override
        public void addInfoDetail(SoundInfoDetail soundInfoDetail) {
            mSoundInfoDetailList.add(soundInfoDetail);
        }

        public int getCategoryIDElementID() {
            return this.categoryIDElementID.getIntId();
        }

        public void setCategoryIDElementID(int categoryIDElementID) {
            this.categoryIDElementID = new CategoryIdElementId(categoryIDElementID);
        }

        public SoundControlDataType getSoundControlDataType() {
            return this.mSoundControlDataType;
        }

        public void setSoundControlDataType(SoundControlDataType soundControlDataType) {
            this.mSoundControlDataType = soundControlDataType;
        }

        public List<SoundInfoDetail> getDetailList() {
            return this.mSoundInfoDetailList;
        }

        public void setDetailList(ArrayList<SoundInfoDetail> detailList) {
            this.mSoundInfoDetailList = detailList;
        }


        public int getIndexOfSoundControl() {
            return this.mIndexOfSoundControl;
        }

        public void setIndexOfSoundControl(int numOfControl) {
            this.mIndexOfSoundControl = numOfControl;
        }
    }


    /**
     * Set to a holder by the constructor or by restoreFromPayload; it stays null when the type
     * matches no case.
     */
    private SoundSetTypeBase mCommandData;

    /**
     * Picks an empty holder for the type, whose fields stay unset until the outer setters fill
     * them. A type with no case leaves mCommandData null, and later setter calls then throw
     * NullPointerException.
     */
    public SoundInfoSetReq(SoundInfoDataType type) {
        super(Command.SOUND_INFO_SET_REQ.byteCode());

        switch (type) {
            case VOL_CONTROL:
                this.mCommandData = new SoundSetVolumeControl();
                break;
            case SW_VOL_CONTROL:
                this.mCommandData = new SoundSetSubwooferVolumeControl();
                break;
            case MUTING:
                this.mCommandData = new SoundSetMuting();
                break;
            case REAR_VOL_CONTROL:
                this.mCommandData = new SoundSetRearVolumeControl();
                break;
            case EQUALIZER:
                this.mCommandData = new SoundSetSoundEQ();
                break;
            case SOUND_MODE:
                this.mCommandData = new SoundSetSoundMode();
                break;
            case SOUND_FIELD:
                this.mCommandData = new SoundSetSoundField();
                break;

            case WHOLE_SOUND_CONTROL:
                this.mCommandData = new SoundSetWholeSoundControl();

            default:
                break;
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Returns null instead of a stream when mCommandData is null or a field the holder needs
        // for writing is null, since the NullPointerException is caught here.
        ByteArrayOutputStream ret = null;
        try {
            ret = mCommandData.getCommandStream();
        } catch (NullPointerException e) {
        }
        return ret;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        // Byte 1 selects the holder, and each holder constructor then reads its own fields at
        // fixed indexes of the same array; the payload must have at least two bytes.
        final SoundInfoDataType type = SoundInfoDataType.fromByteCode(payload[INDEX_TYPE]);
        switch (type) {
            case VOL_CONTROL:
                this.mCommandData = new SoundSetVolumeControl(payload);
                break;
            case SW_VOL_CONTROL:
                this.mCommandData = new SoundSetSubwooferVolumeControl(payload);
                break;
            case MUTING:
                this.mCommandData = new SoundSetMuting(payload);
                break;
            case REAR_VOL_CONTROL:
                this.mCommandData = new SoundSetRearVolumeControl(payload);
                break;
            case EQUALIZER:
                this.mCommandData = new SoundSetSoundEQ(payload);
                break;
            case SOUND_MODE:
                this.mCommandData = new SoundSetSoundMode(payload);
                break;
            case SOUND_FIELD:
                this.mCommandData = new SoundSetSoundField(payload);
                break;

            case WHOLE_SOUND_CONTROL:
                this.mCommandData = new SoundSetWholeSoundControl(payload);
                break;
            default:
                // An unknown type clears any earlier holder, so the request then serializes to
                // null.
                this.mCommandData = null;
                break;
        }
    }

    /**
     * Only the four detail-carrying holders store the detail; on a volume or muting request the
     * call does nothing.
     */
    public void addInfoDetail(SoundInfoDetail soundInfoDetail) {
        mCommandData.addInfoDetail(soundInfoDetail);
    }

    /**
     * Stored by the detail-carrying holders and ignored by the four-byte ones.
     */
    public void setCategoryIDElementID(int categoryIDElementID){
        mCommandData.setCategoryIDElementID(categoryIDElementID);
    }

    /**
     * Same split as above: only the detail-carrying holders keep the data type, and it decides how
     * their details are encoded.
     */
    public void setSoundControlDataType(SoundControlDataType soundControlDataType) {
        mCommandData.setSoundControlDataType(soundControlDataType);
    }

    /**
     * Accepted only on a VOL_CONTROL, SW_VOL_CONTROL or REAR_VOL_CONTROL request; any other type
     * throws IllegalArgumentException. When it does not throw it always returns true. The value
     * is written as a single byte through ByteDump.getByte.
     */
    public boolean setVolumeControl(Type1Type2Control control, int GetVal) {

        // The holder's fixed type decides which cast is made, and the checks below make each cast
        // match its holder class.
        final SoundInfoDataType type = mCommandData.getType();

        if (SoundInfoDataType.SW_VOL_CONTROL == type) {
            SoundSetSubwooferVolumeControl swRef = (SoundSetSubwooferVolumeControl) mCommandData;
            swRef.setControl(control);
            swRef.setValue(GetVal);
            return true;
        }

        if (SoundInfoDataType.REAR_VOL_CONTROL == type) {
            SoundSetRearVolumeControl rearRef = (SoundSetRearVolumeControl) mCommandData;
            rearRef.setControl(control);
            rearRef.setValue(GetVal);
            return true;
        }

        // Reached only when the type is neither SW_VOL_CONTROL nor REAR_VOL_CONTROL, so only
        // VOL_CONTROL gets past this check.
        if ( !(SoundInfoDataType.VOL_CONTROL == type) ) {
            throw new IllegalArgumentException("Illegal Control !!");
        }

        SoundSetVolumeControl dataRef = (SoundSetVolumeControl)mCommandData;
        dataRef.setControl(control);
        dataRef.setValue(GetVal);

        return true;
    }

    public void setMutingControl(MutingControl SetCtrl, MutingValue SetVal) {

        // The type guard keeps the cast below from raising a ClassCastException.
        final SoundInfoDataType type = mCommandData.getType();

        if (!(SoundInfoDataType.MUTING == type)) {
            throw new IllegalArgumentException("Illegal control !!");
        }

        SoundSetMuting dataRef = (SoundSetMuting) mCommandData;
        dataRef.setControl(SetCtrl);
        dataRef.setValue(SetVal);
    }

    /**
     * Unlike the volume and muting setters, a request of the wrong type is left unchanged rather
     * than rejected.
     */
    public void setIndexOfSoundControl(int SetVal) {

        if ( isInfoTypeWholeSoundControl() ) {
            SoundSetWholeSoundControl dataRef = (SoundSetWholeSoundControl)mCommandData;
            dataRef.setIndexOfSoundControl(SetVal);
        }
    }

    /**
     * Tests the holder's class rather than its type code, and gives false when mCommandData is
     * null, since instanceof is false for null.
     */
    public boolean isInfoTypeWholeSoundControl() {
        return (mCommandData instanceof SoundSetWholeSoundControl);
    }
}
