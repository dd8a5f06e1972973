/*
 * Encodes and decodes a CD name message: a name type (track, album or artist), a status and a
 * name. getCommandStream writes the command, type and status bytes, then the name through
 * StringWriter with a limit of 128. restoreFromPayload expects a length byte at offset 3 followed
 * by the name bytes. Unknown type and status codes decode as TRACK and INDEFINITE.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;

import java.io.ByteArrayOutputStream;

public class CDName extends Payload {
    
    private static final int MAX_CD_NAME_LENGTH = 128;
    
    private CDNameType mType = CDNameType.TRACK;
    private CDNameStatus mStatus = CDNameStatus.INDEFINITE;
    private String mName = "";

    public CDName() {
        super(Command.CD_NAME.byteCode());
    }

    public enum CDNameType {
        TRACK((byte)0x00),
        ALBUM((byte)0x01),
        ARTIST((byte)0x02);
        
        private final byte mByteCode;
        
        private CDNameType(byte type) {
            this.mByteCode = type;
        }
        
        public byte byteCode() {
            return this.mByteCode;
        }
        
        public static CDNameType fromByteCode(byte byteCode) {
            CDNameType retType = TRACK;
            for (CDNameType type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }
    }
    
    public enum CDNameStatus {
        INDEFINITE((byte)0x00),
        NO((byte)0x01),
        EXIST((byte)0x02);
        
        private final byte mByteCode;
        
        private CDNameStatus(byte type) {
            this.mByteCode = type;
        }
        
        public byte byteCode() {
            return this.mByteCode;
        }
        
        public static CDNameStatus fromByteCode(byte byteCode) {
            CDNameStatus retType = INDEFINITE;
            for (CDNameStatus type : values()) {
                if (type.mByteCode == byteCode) {
                    retType = type;
                    break;
                }
            }
            return retType;
        }
    }

    public void setType(CDNameType Type) {
        mType = Type;
    }
    public CDNameType getType() {
        return mType;
    }

    public void setStatus(CDNameStatus Status) {
        mStatus = Status;
    }
    public CDNameStatus getStatus() {
        return mStatus;
    }

    public void setName(String Name) {
        mName = Name;
    }
    public String getName() {
        return mName;
    }
    
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        final ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        
        SendCommand.write(mCommandType);
        SendCommand.write(mType.byteCode());
        SendCommand.write(mStatus.byteCode());

        // The name output starts at offset 3, where restoreFromPayload reads the length byte.
        StringWriter.toByteArrayOutputStream(mName, SendCommand, MAX_CD_NAME_LENGTH );

        return SendCommand;
    }

    @Override
    public void restoreFromPayload(final byte[] payload) {
        // Fixed offsets with no length check: the payload must hold at least four bytes.
        mType = CDNameType.fromByteCode(payload[1]);
        mStatus = CDNameStatus.fromByteCode(payload[2]);
        final byte CdNamelen = payload[3];
        // Reads the length as unsigned and clamps it to the bytes present: a length byte of 0xC8
        // (200) with a 30-byte payload copies 26 bytes, so the copy never runs past the array.
        final int iCdNamelen = Math.min((int)(CdNamelen & 0x00FF), payload.length - 4);

        final ByteArrayOutputStream cdStrStream = new ByteArrayOutputStream();
        cdStrStream.write(payload, 4, iCdNamelen);
        // toString() is called without a charset, so the platform default decodes the name.
        mName = cdStrStream.toString();
    }
 }
