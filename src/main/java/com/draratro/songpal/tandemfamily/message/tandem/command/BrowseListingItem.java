/*
 * Encodes and decodes one entry of a browse listing: a 16-bit big-endian index, item type, item
 * number, name type, name status and a length-prefixed name. getCommandStream writes the fields in
 * payload order and hands the name to StringWriter with a limit of 128. restoreFromPayload reads
 * the fields back by fixed offsets and clamps the name to the bytes present. Unknown codes in the
 * three enums fall back to ITEM, OUT_OF_RANGE and NAME_NOT_DECIDE instead of failing.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class BrowseListingItem extends Payload {

    /**
     * Payload offsets; offset 0 is the command type, and the name bytes follow the length byte at
     * offset 7.
     */
    private static final int BROWSE_LISTING_ITEM_INDEX_H_INDEX = 1;
    private static final int BROWSE_LISTING_ITEM_INDEX_L_INDEX = 2;
    private static final int BROWSE_LISTING_ITEM_TYPE_INDEX = 3;
    private static final int BROWSE_LISTING_ITEM_NUMBER_INDEX = 4;
    private static final int BROWSE_LISTING_ITEM_NAME_TYPE_INDEX = 5;
    private static final int BROWSE_LISTING_ITEM_STATUS_INDEX = 6;
    private static final int BROWSE_LISTING_ITEM_NAME_LEN_INDEX = 7;
    private static final int BROWSE_LISTING_ITEM_NAME_INDEX = 8;

    /**
     * Index reported until one is set or decoded.
     */
    public static final int LISTING_ITEM_INDEX_UNKNOWN = 0x0000;

    /**
     * Limit passed to StringWriter when encoding; decoding is bounded only by the one-byte length
     * and the array size.
     */
    private static final int MAX_NAME_LENGTH = 128;

    private int mIndex = LISTING_ITEM_INDEX_UNKNOWN;
    private ListingItemType mItemType = ListingItemType.ITEM;
    /**
     * Sent as a single byte, so only its low 8 bits reach the wire.
     */
    private int mItemNumber;
    private ListingItemNameType mNameType = ListingItemNameType.OUT_OF_RANGE;
    private ListingItemNameStatus mStatus = ListingItemNameStatus.NAME_NOT_DECIDE;
    private String mName = "";

    public BrowseListingItem() {
        super(Command.BROWSE_LISTING_ITEM.byteCode());
    }

    public enum ListingItemType {
        ITEM((byte)0x00),
        CONTAINER((byte)0x01);

        private final byte mByteCode;

        private ListingItemType(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Unrecognised codes decode as ITEM.
         */
        public static ListingItemType fromByteCode(byte byteCode) {
            ListingItemType retType = ITEM;
            for (ListingItemType type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }
    }

    public enum ListingItemNameType {
        ITEM_NAME((byte)0x00),
        CONTAINER_NAME((byte)0x01),
        FREQUENCY((byte)0x10),
        PS_NAME((byte)0x11),
        SERVICE_LABEL((byte)0x20),
        COMPONENT_LABEL((byte)0x21),
        ENSEMBLE_LABEL((byte)0x22),
        FILE_NAME((byte)0x30),
        FOLDER_NAME((byte)0x31),
        TRACK_NAME((byte)0x40),
        ALBUM_NAME((byte)0x41),
        ARTIST_NAME((byte)0x42),
        PLAYLIST_NAME((byte)0x43),
        GENRE_NAME((byte)0x44),
        PODCAST_NAME((byte)0x45),
        CHANNEL_NAME((byte)0x50),
        OUT_OF_RANGE((byte)0x7F);

        private final byte mByteCode;

        private ListingItemNameType(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Codes absent from the table, for example 0x12, decode as OUT_OF_RANGE, the same constant
         * that marks an unset name type.
         */
        public static ListingItemNameType fromByteCode(byte byteCode) {
            ListingItemNameType retType = OUT_OF_RANGE;
            for (ListingItemNameType type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }
    }

    public enum ListingItemNameStatus {
        NAME_NOT_DECIDE((byte)0x00),
        NAME_NOTHING((byte)0x01),
        NAME_EXISTS((byte)0x02);

        private final byte mByteCode;

        private ListingItemNameStatus(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Unrecognised codes decode as NAME_NOT_DECIDE.
         */
        public static ListingItemNameStatus fromByteCode(byte byteCode) {
            ListingItemNameStatus retType = NAME_NOT_DECIDE;
            for (ListingItemNameStatus type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public ListingItemType getItemType() {
        return mItemType;
    }

    public void setItemType(ListingItemType mItemType) {
        this.mItemType = mItemType;
    }

    public int getItemNumber() {
        return mItemNumber;
    }

    public void setItemNumber(int mItemNumber) {
        this.mItemNumber = mItemNumber;
    }

    public ListingItemNameType getNameType() {
        return mNameType;
    }

    public void setNameType(ListingItemNameType mNameType) {
        this.mNameType = mNameType;
    }

    public ListingItemNameStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ListingItemNameStatus mStatus) {
        this.mStatus = mStatus;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream()  {
        final ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

        SendCommand.write(mCommandType);

        // Big-endian index: 300 (0x012C) writes 0x01 then 0x2C, and the masks drop bits above 16.
        SendCommand.write((mIndex & 0xFF00) >> 8);
        SendCommand.write((mIndex & 0x00FF));

        SendCommand.write(mItemType.byteCode());
        // write(int) keeps only the low 8 bits, so an item number of 260 is sent as 4.
        SendCommand.write(mItemNumber);
        SendCommand.write(mNameType.byteCode());
        SendCommand.write(mStatus.byteCode());

        // The name output begins at offset 7, where restoreFromPayload expects the name length
        // byte.
        StringWriter.toByteArrayOutputStream(mName, SendCommand, MAX_NAME_LENGTH );

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {

        // Offsets 1 to 7 are read without a check, so the payload must hold at least eight bytes
        // or an ArrayIndexOutOfBoundsException is thrown.
        byte Index_H = payload[BROWSE_LISTING_ITEM_INDEX_H_INDEX];
        byte Index_L = payload[BROWSE_LISTING_ITEM_INDEX_L_INDEX];
        int index = ByteDump.getCombineValue(Index_H, Index_L);
        mIndex = index;

        mItemType = ListingItemType.fromByteCode(payload[BROWSE_LISTING_ITEM_TYPE_INDEX]);

        byte itemNum = (byte)payload[BROWSE_LISTING_ITEM_NUMBER_INDEX];
        mItemNumber = ByteDump.getInt(itemNum);

        mNameType = ListingItemNameType.fromByteCode(payload[BROWSE_LISTING_ITEM_NAME_TYPE_INDEX]);
        mStatus = ListingItemNameStatus.fromByteCode(payload[BROWSE_LISTING_ITEM_STATUS_INDEX]);

        byte nameLen = (byte)payload[BROWSE_LISTING_ITEM_NAME_LEN_INDEX];

        final ByteArrayOutputStream nameStr = new ByteArrayOutputStream();
        // Clamps the declared length to the bytes actually present so the copy stays inside the
        // array; a length byte of 20 with a 15-byte payload copies 7 bytes.
        int nameLength = Math.min(ByteDump.getInt(nameLen), payload.length - BROWSE_LISTING_ITEM_NAME_INDEX);
        nameStr.write(payload, BROWSE_LISTING_ITEM_NAME_INDEX, nameLength);
        // ByteArrayOutputStream.toString() uses the platform default charset; a length of zero
        // gives an empty name.
        mName = nameStr.toString();
    }
 }
