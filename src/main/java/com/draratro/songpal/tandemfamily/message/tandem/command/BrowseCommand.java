/*
 * Builds and parses the browse request message: a command byte, a source byte, a request-type
 * byte, a two-byte detail and, from version 20480, a one-byte source number. Each BrowseReqType
 * constant owns how its detail is packed and unpacked, so getCommandStream and restoreFromPayload
 * hand those two bytes to the request type. restoreFromPayload infers the version from the payload
 * length and stores it on Payload. That stored version later decides whether getCommandStream
 * appends the source number. Unknown request and entrance codes fall back to the first constant of
 * their enum instead of failing.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class BrowseCommand extends Payload {

    /**
     * Source number kept when a payload has no extension byte, and the value before any setter or
     * restore runs.
     */
    private static final int BROWSE_COMMAND_NON_SOURCE_NUMBER = 0;

    /**
     * Byte offsets into a received payload; offset 0 holds the command type, which
     * restoreFromPayload does not read.
     */
    private static final int BROWSE_COMMAND_SOURCE_TYPE_INDEX = 1;
    private static final int BROWSE_COMMAND_REQUEST_TYPE_INDEX = 2;
    private static final int BROWSE_COMMAND_DETAIL_H_INDEX = 3;

    private static final int BROWSE_COMMAND_DETAIL_L_INDEX = 4;

    /**
     * Only a payload of exactly this length counts as extended: command, source, request, detail
     * high, detail low, then the source number at offset 5.
     */
    private static final int BROWSE_COMMAND_EXTENTION_PAYLOAD_SIZE = 6;
    private static final int BROWSE_COMMAND_SOURCE_NUMBER_INDEX = 5;

    private static final byte DETAIL_UNKNOWN = 0;

    private SourceId mSourceType = SourceId.NO_USE;

    private BrowseReqType mRequestType = BrowseReqType.EXIT_BROWSE_MODE;
    private int mDetail = DETAIL_UNKNOWN;
    private int mSourceNum = BROWSE_COMMAND_NON_SOURCE_NUMBER; // only sent from protocol version 20480 on

    public BrowseCommand() {
        super(Command.BROWSE_COMMAND.byteCode());
    }

    /**
     * Request kinds with their wire codes; each constant decides how the detail maps to the two
     * detail bytes and back, so a new constant must implement both abstract methods.
     */
    public enum BrowseReqType {
        EXIT_BROWSE_MODE((byte)0x00) {
            @Override
            void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output) {
                output.write(0x00);
                output.write(0x00);
            }

            @Override
            int loadDetailAsInt(byte detailHByte, byte detailLByte) {
                return DETAIL_UNKNOWN;
            }
        },
        ENTER_BROWSE_MODE((byte)0x01) {
            @Override
            void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output) {
                output.write(0x00);
                // The high detail byte is always zero and the low byte is an entrance code picked
                // from the low 8 bits of the detail; e.g. 257 keeps 0x01 and writes
                // ENTERING_TO_ROOT_LAYER, while 5 matches nothing and writes 0x00.
                output.write(BrowseEntrance.fromInt(intDetailValue).byteCode());
            }

            @Override
            int loadDetailAsInt(byte detailHByte, byte detailLByte) {
                // The entrance is not read back, so a decoded ENTER_BROWSE_MODE reports a detail
                // of 0.
                return DETAIL_UNKNOWN;
            }
        },

        GO_TO_NEXT_LAYER((byte)0x02) {
            @Override
            void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output) {
                // Big-endian split of the low 16 bits: a detail of 0x1234 writes 0x12 then 0x34,
                // and bits above 16 are dropped.
                output.write((byte)((intDetailValue & 0xFF00) >> 8));
                output.write((byte)(intDetailValue & 0x00FF));
            }

            @Override
            int loadDetailAsInt(byte detailHByte, byte detailLByte) {
                // Only GO_TO_NEXT_LAYER, PLAY_ITEM and MEMORIZE_ITEM hand both bytes to
                // ByteDump.getCombineValue; the other request types decode their detail as 0.
                return ByteDump.getCombineValue(detailHByte, detailLByte);
            }
        },
        BACK_PREVIOUS_LAYER((byte)0x03) {
            @Override
            void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output) {
                output.write(0x00);
                output.write(0x00);
            }

            @Override
            int loadDetailAsInt(byte detailHByte, byte detailLByte) {
                return DETAIL_UNKNOWN;
            }
        },
        PLAY_ITEM((byte)0x10) {
            @Override
            void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output) {
                output.write((byte)((intDetailValue & 0xFF00) >> 8));
                output.write((byte)(intDetailValue & 0x00FF));
            }

            @Override
            int loadDetailAsInt(byte detailHByte, byte detailLByte) {
                return ByteDump.getCombineValue(detailHByte, detailLByte);
            }
        },
        MEMORIZE_ITEM((byte)0x11) {
            @Override
            void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output) {
                output.write((byte)((intDetailValue & 0xFF00) >> 8));
                output.write((byte)(intDetailValue & 0x00FF));
            }

            @Override
            int loadDetailAsInt(byte detailHByte, byte detailLByte) {
                return ByteDump.getCombineValue(detailHByte, detailLByte);
            }
        };

        private final byte mByteCode;

        private BrowseReqType(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        /**
         * Linear search over the constants; an unrecognised code yields EXIT_BROWSE_MODE rather
         * than null.
         */
        public static BrowseReqType fromByteCode(byte byteCode) {
            BrowseReqType retType = EXIT_BROWSE_MODE;
            for (BrowseReqType type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }

        abstract void writeIntToBytes(int intDetailValue,ByteArrayOutputStream output);

        abstract int loadDetailAsInt(byte detailHByte, byte detailLByte);
    }

    public enum BrowseEntrance {
        ENTERING_LAYER_DEPENDS_ON_ACC((byte)0x00),
        ENTERING_TO_ROOT_LAYER((byte)0x01);

        private final byte mByteCode;

        private BrowseEntrance(byte byteCode) {
            this.mByteCode = byteCode;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        public int intCode() {
            int intCode = mByteCode & 0x00FF;
            return intCode;
        }

        public static BrowseEntrance fromByteCode(byte byteCode) {
            BrowseEntrance retType = ENTERING_LAYER_DEPENDS_ON_ACC;
            for (BrowseEntrance type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }

        /**
         * Keeps only the low 8 bits before matching, so 0x101 maps like 0x01, and unmatched values
         * give ENTERING_LAYER_DEPENDS_ON_ACC.
         */
        public static BrowseEntrance fromInt(int intCode) {
            byte byteCode = (byte)(intCode & 0x00FF);
            return fromByteCode(byteCode);
        }
    }

    public SourceId getSourceType() {
        return mSourceType;
    }

    public void setSourceType(SourceId mSourceType) {
        this.mSourceType = mSourceType;
    }

    public BrowseReqType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(BrowseReqType mRequestType) {
        this.mRequestType = mRequestType;
    }

    public int getDetail() {
        return mDetail;
    }

    public void setDetail(int mDetail) {
        this.mDetail = mDetail;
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

        // This write order fixes the layout that restoreFromPayload reads back by offset.
        SendCommand.write(mCommandType);
        SendCommand.write(mSourceType.byteCode());
        SendCommand.write(mRequestType.byteCode());
        mRequestType.writeIntToBytes(mDetail, SendCommand);

        // Whether this byte is written depends on the version held by Payload, which
        // restoreFromPayload sets; only the low 8 bits are sent, so 258 goes out as 0x02.
        if (super.getVersion() >= 20480) {
            byte bSourceNum = (byte)(mSourceNum & 0x00FF);
            SendCommand.write(bSourceNum);
        }

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {

        // Precondition: at least five bytes, since offsets 1 to 4 are read without a length check
        // and a shorter array throws ArrayIndexOutOfBoundsException.
        mSourceType = SourceId.browseFromByteCode(payload[BROWSE_COMMAND_SOURCE_TYPE_INDEX]);
        mRequestType = BrowseReqType.fromByteCode(payload[BROWSE_COMMAND_REQUEST_TYPE_INDEX]);
        mDetail = mRequestType.loadDetailAsInt(payload[BROWSE_COMMAND_DETAIL_H_INDEX], payload[BROWSE_COMMAND_DETAIL_L_INDEX]);

        // the extended payload carries the source number
        if (payload.length == BROWSE_COMMAND_EXTENTION_PAYLOAD_SIZE) {
            // Storing the newer version means re-encoding a decoded six-byte payload writes the
            // source number back.
            super.setVersion(20480);
            byte bSourceNum = (byte)payload[BROWSE_COMMAND_SOURCE_NUMBER_INDEX];
            mSourceNum = ByteDump.getInt(bSourceNum);
        } else {
            // Every other length, longer ones included, falls back to version 12288 and source
            // number 0.
            super.setVersion(12288);
            mSourceNum = BROWSE_COMMAND_NON_SOURCE_NUMBER;
        }
    }

 }
