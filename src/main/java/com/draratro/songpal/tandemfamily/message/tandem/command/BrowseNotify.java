/*
 * Carries a browse event notification as a command byte, an event byte and a two-byte big-endian
 * detail. getCommandStream always writes all four bytes. restoreFromPayload keeps the detail only
 * for CHANGE_SINGLE_ITEM and resets it to 0 for every other event.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;

import java.io.ByteArrayOutputStream;

public class BrowseNotify extends Payload {

    private static final int BROWSE_NOTIFY_EVENT_INDEX = 1;
    private static final int BROWSE_NOTIFY_DETAIL_H_INDEX = 2;
    private static final int BROWSE_NOTIFY_DETAIL_L_INDEX = 3;

    public static final int NOTIFY_DETAIL_UNKNOWN = 0x0000;

    private BrowseEvent mEvent = BrowseEvent.NO_USE;
    private int mDetail = NOTIFY_DETAIL_UNKNOWN;

    public BrowseNotify() {
        super(Command.BROWSE_NOTIFY.byteCode());
    }

    public enum BrowseEvent {
        NO_USE((byte)0x00),
        CLOSE_BROWSE((byte)0x01),
        CHANGE_SINGLE_ITEM((byte)0x02),
        CHANGE_MULTIPLE_ITEMS((byte)0x03),

        ERROR_BROWSE_START((byte)0xF0),
        ERROR_LISTiNG_ITEMS((byte)0xF1),
        ERROR_LAYER_MOVING((byte)0xF2),
        ERROR_ITEM_SELECTION((byte)0xF3);

        private final byte mByteCode;

        private BrowseEvent(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Both NO_USE (0x00) and any unlisted code decode as CLOSE_BROWSE, so a notification
         * encoded with the default NO_USE event reads back as CLOSE_BROWSE.
         */
        public static BrowseEvent fromByteCode(byte byteCode) {
            BrowseEvent retType = CLOSE_BROWSE;
            if (byteCode != NO_USE.byteCode()) {
                for (BrowseEvent type : values()) {
                    if (type.mByteCode == byteCode) {
                        retType = type;
                        break;
                    }
                }
            } else {
                retType = CLOSE_BROWSE;
            }
            return retType;
        }
    }

    public BrowseEvent getEvent() {
        return mEvent;
    }

    public void setEvent(BrowseEvent mEvent) {
        this.mEvent = mEvent;
    }

    public int getDetail() {
        return mDetail;
    }

    public void setDetail(int mDetail) {
        this.mDetail = mDetail;
    }
    
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        final ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

        SendCommand.write(mCommandType);
        SendCommand.write(mEvent.byteCode());

        // Big-endian split of the low 16 bits: 0x01F4 writes 0x01 then 0xF4.
        SendCommand.write((mDetail & 0xFF00) >> 8);
        SendCommand.write((mDetail & 0x00FF));

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {
        mEvent = BrowseEvent.fromByteCode(payload[BROWSE_NOTIFY_EVENT_INDEX]);

        if (mEvent == BrowseEvent.CHANGE_SINGLE_ITEM) {
            // The masks strip sign extension: high 0x01 and low 0xF4 (-12 as a byte) give 0x01F4,
            // which is 500, and a high byte of 0xF0 gives 0xF000, not a negative number.
            int detail = (payload[BROWSE_NOTIFY_DETAIL_H_INDEX] << 8) & 0xFF00;
            byte Detail_L = payload[BROWSE_NOTIFY_DETAIL_L_INDEX];
            detail |= Detail_L & 0x00FF;
            mDetail = detail;
        } else {
            // Offsets 2 and 3 are read only for CHANGE_SINGLE_ITEM, so other events need just two
            // payload bytes.
            mDetail = NOTIFY_DETAIL_UNKNOWN;
        }
    }
 }
