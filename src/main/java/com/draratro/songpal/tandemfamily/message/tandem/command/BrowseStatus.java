/*
 * Encodes and decodes the browse status message: source, browsing status and current layer, plus a
 * source number byte from version 20480. As in BrowseCommand, restoreFromPayload infers the
 * version from the payload length and stores it on Payload. getCommandStream checks that version
 * to decide whether to append the source number. Unknown status codes decode as NON_BROWSE_MODE.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class BrowseStatus extends Payload {

    /**
     * Source number used when the payload lacks the extension byte.
     */
    private static final int BROWSE_STATUS_INVALID_SOURCE_NUMBER = 0;

    private static final int BROWSE_STATUS_SOURCE_TYPE_INDEX = 1;
    private static final int BROWSE_STATUS_STATUS_INDEX = 2;
    private static final int BROWSE_STATUS_CURRENT_LAYER_INDEX = 3;

    /**
     * Exactly five bytes (command, source, status, layer, source number) marks the extended
     * layout.
     */
    private static final int BROWSE_STATUS_EXTENTION_PAYLOAD_SIZE = 5;
    private static final int BROWSE_STATUS_SOURCE_NUMBER_INDEX = 4;

    /**
     * Layer reported, and sent by getCommandStream, until one is set or decoded.
     */
    public static final int STATUS_CURRENT_LAYER_UNKNOWN = 0x7F;

    private SourceId mSourceType = SourceId.NO_USE;
    private BrowsingStatus mStatus = BrowsingStatus.NON_BROWSE_MODE;
    private int mCurrentLayer = STATUS_CURRENT_LAYER_UNKNOWN;
    private int mSourceNum = BROWSE_STATUS_INVALID_SOURCE_NUMBER;

    public BrowseStatus() {
        super(Command.BROWSE_STATUS.byteCode());
    }

    public enum BrowsingStatus {
        NON_BROWSE_MODE((byte)0x00),
        TO_BE_PREPARED((byte)0x01),
        PREPARATION_COMP((byte)0x02);

        private final byte mByteCode;

        private BrowsingStatus(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        public static BrowsingStatus fromByteCode(byte byteCode) {
            BrowsingStatus retType = NON_BROWSE_MODE;
            for (BrowsingStatus type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }
    }

    public SourceId getSourceType() {
        return mSourceType;
    }

    public void setSourceType(SourceId mSourceType) {
        this.mSourceType = mSourceType;
    }

    public BrowsingStatus getStatus() {
        return mStatus;
    }

    public void setStatus(BrowsingStatus mStatus) {
        this.mStatus = mStatus;
    }

    public int getCurrentLayer() {
        return mCurrentLayer;
    }

    public void setCurrentLayer(int mCurrentLayer) {
        this.mCurrentLayer = mCurrentLayer;
    }

    public int getSourceNum() {
        return mSourceNum;
    }

    public void setSourceNum(int mSourceNum) {
        this.mSourceNum = mSourceNum;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream()  {
        final ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

        SendCommand.write(mCommandType);
        SendCommand.write(mSourceType.byteCode());
        SendCommand.write(mStatus.byteCode());
        // Only the low 8 bits of the layer are sent, so 0x7F fits but 300 would go out as 44.
        SendCommand.write(mCurrentLayer);

        // Depends on the version stored on Payload; a status decoded from a four-byte payload
        // holds 12288 and so re-encodes without the source number.
        if (super.getVersion() >= 20480) {
            byte bSourceNumber = (byte)(mSourceNum & 0x00FF);
            SendCommand.write(bSourceNumber);
        }

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {

        // Offsets 1 to 3 are read without a length check, so at least four bytes are required.
        mSourceType = SourceId.browseFromByteCode(payload[BROWSE_STATUS_SOURCE_TYPE_INDEX]);
        mStatus = BrowsingStatus.fromByteCode(payload[BROWSE_STATUS_STATUS_INDEX]);

        byte currentNum = (byte)payload[BROWSE_STATUS_CURRENT_LAYER_INDEX];
        mCurrentLayer = ByteDump.getInt(currentNum);

        // the extended payload carries the source number
        if (payload.length == BROWSE_STATUS_EXTENTION_PAYLOAD_SIZE) {
            // Recording the newer version makes a later getCommandStream write the source number
            // back.
            super.setVersion(20480);
            byte sourceNum = (byte)payload[BROWSE_STATUS_SOURCE_NUMBER_INDEX];
            mSourceNum = ByteDump.getInt(sourceNum);
        } else {
            // Any length other than five, longer ones included, selects version 12288 and source
            // number 0.
            super.setVersion(12288);
            mSourceNum = BROWSE_STATUS_INVALID_SOURCE_NUMBER;
        }

    }
 }
