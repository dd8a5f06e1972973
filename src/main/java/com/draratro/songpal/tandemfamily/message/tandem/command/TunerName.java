/*
 * Carries a name status and a name in a TUNER_NAME message, with no separate type byte. Sending
 * writes the command type, the status byte and the name through StringWriter with a 128 limit.
 * Receiving reads the status from index 1, a length byte from index 2 and the name bytes from
 * index 3. Both fields start at defaults, INDEFINITE and an empty string, so a new instance can be
 * encoded directly.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class TunerName extends Payload {

    /**
     * Applies only to encoding through StringWriter; decoding is bounded by the received length
     * byte and the payload size.
     */
    private static final int TUNER_NAME_LENGTH_MAX = 128;

    /** Name status */
    private TunerNameStatus mNameSts = TunerNameStatus.INDEFINITE; // default

    /** tuner Name */
    private String mName = "";

    public TunerName() {

        super(Command.TUNER_NAME.byteCode());
    }

    public void setNameSts(TunerNameStatus sts) {
        this.mNameSts = sts;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public TunerNameStatus getNameSts() {
        return this.mNameSts;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // Command ID
        sendCommand.write(mCommandType);

        // Name Status
        sendCommand.write(mNameSts.byteCode());

        // Name
        StringWriter.toByteArrayOutputStream(this.mName, sendCommand, TUNER_NAME_LENGTH_MAX);

        return sendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {

        // Precondition: the payload needs at least three bytes, because index 2 is read before any
        // length check.
        this.mNameSts = TunerNameStatus.fromByteCode(payload[1]);

        byte nameLength = payload[2];
        ByteArrayOutputStream strStream = new ByteArrayOutputStream();
        // The length from ByteDump.getInt is capped by the bytes after the three-byte header, so a
        // short payload yields a shorter name instead of a copy that runs past the array; the
        // bytes are decoded with the platform default charset.
        strStream.write(payload, 3, Math.min(ByteDump.getInt(nameLength), Math.max(0, payload.length - 3)));
        this.mName = strStream.toString();
    }

    public enum TunerNameStatus {
        INDEFINITE ((byte) 0x00), // 不定
        NO         ((byte) 0x01), // 名称なし
        EXIST      ((byte) 0x02); // 名称あり

        private final byte mByteCode;

        private TunerNameStatus(byte code) {
            this.mByteCode = code;
        }

        public byte byteCode() {
            return this.mByteCode;
        }

        public static TunerNameStatus fromByteCode(byte code) {

            for (TunerNameStatus nameSts : TunerNameStatus.values()) {

                if (nameSts.byteCode() == code) {

                    return nameSts;
                }
            }
            return INDEFINITE; // ※存在しないBYTEコードの場合はERRORにせずINDEFINITEにする。
        }

    }
}
