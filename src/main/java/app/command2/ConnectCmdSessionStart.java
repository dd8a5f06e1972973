/*
 * Encodes and decodes the session-start command: the command code, a 16-bit flags word, a session
 * name and a session token that each carry a one-byte length prefix, and then optional trailing
 * bytes. createStream writes these from the object's fields, and parse reads them back into the
 * same fields. In parse, each offset is computed from the lengths read before it. The flags value
 * decides which trailing bytes exist. At 0x2020 or above, an enabled byte and a mode byte follow
 * the token, and parse reads a level byte only at 0x2030 or above.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import util.ByteUtil;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import protocol2.CommandType;
import protocol2.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.BooleanType;

/**
    コネクションコマンド
    セッションの開始
*/
public class ConnectCmdSessionStart extends Payload {
    private int flags = 0;
    private String sessionName      = "";
    private String sessionToken     = "";
    private BooleanType enabled           = BooleanType.NO;
    private ModelColor mode           = ModelColor.DEFAULT;
    private int level               = 0;

    /**
     * Copies data into res and truncates it to length bytes, where a length of 0 means no limit.
     * For example, a 200-byte name with length 128 writes only its first 128 bytes.
     */
    private void writeField(ByteArrayOutputStream res, byte[] data, int length) {
        var temp = new ByteArrayOutputStream();
        for (byte b : data) {
            temp.write(b);
        }
        if (temp.size() <= length || length == 0) {
            res.write(temp.toByteArray(), 0, temp.size());
        } else {
            res.write(temp.toByteArray(), 0, length);
        }
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        // Only the low 16 bits of flags are sent, high byte first, so 0x2020 goes out as 0x20 then
        // 0x20.
        res.write((byte) ((flags & 0xff00) >> 8));      // フラグ
        res.write((byte) (flags & 0xff));               // フラグ下位
        // Each string is preceded by a one-byte length taken from the number of bytes written.
        byte[] m = sessionName.getBytes();
        // The prefix is capped at 128, the same cap that writeField applies on the next line, so
        // the prefix always matches the bytes written. getBytes counts encoded bytes, not
        // characters.
        res.write(ByteUtil.toByte(Math.min(m.length, 128)));     // session_name_len
        writeField(res, m, 128);           // session_name

        m = sessionToken.getBytes();
        res.write(ByteUtil.toByte(m.length));    // session_token_len
        // A limit of 0 makes writeField write the whole token without a cap.
        writeField(res, m, 0);             // session_token
        // Older layouts below 0x2020 end after the token.
        if (flags >= 0x2020) {
            res.write(this.enabled.getValue());         // enabled
            res.write(this.mode.getCode());             // mode
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        // The masks undo sign extension of the two bytes. For example, bytes 0x20 and 0x30 give
        // flags 0x2030. Indexes 1 to 3 are read here and on the next line, so the payload must
        // hold at least four bytes.
        flags = ((payload[1] << 8) & 0xff00) | (payload[2] & 0xff);
        // The declared name length is clamped to the bytes left after the length byte at index 3,
        // so a short payload gives a shorter name instead of a read past the end.
        var nameLength = Math.min(ByteUtil.toInt(payload[3]), payload.length - (3 + 1));
        var temp = new ByteArrayOutputStream();
        temp.write(payload, 3 + 1, nameLength);
        setSessionName(temp.toString());
        var offsetSessionToken = 3 + 1 + nameLength;
        // If the payload ends right after the name, the token, enabled, mode and level keep their
        // previous values.
        if (offsetSessionToken >= payload.length) {
            return;
        }
        var tokenLength = Math.min(ByteUtil.toInt(payload[offsetSessionToken]),
                payload.length - (offsetSessionToken + 1));
        temp = new ByteArrayOutputStream();
        temp.write(payload, offsetSessionToken + 1, tokenLength);
        setSessionToken(temp.toString());
        if (flags < 0x2020) {
            return;
        }
        // Worked layout: with a 3-byte name and a 2-byte token, the name occupies 4 to 6, the
        // token length byte is at 7, the token occupies 8 to 9, enabled is at 10, mode at 11 and
        // level at 12.
        int offsetEnabled = offsetSessionToken + 1 + tokenLength;
        int offsetMode = offsetEnabled + 1;
        // Enabled and mode are set together or not at all, because the mode byte must also be
        // present.
        if (offsetMode >= payload.length) {
            return;
        }
        this.enabled = BooleanType.fromValue(payload[offsetEnabled]);
        this.mode = ModelColor.fromCode(payload[offsetMode]);
        // The level byte needs both flags of 0x2030 or more and one more byte after mode.
        if (flags < 0x2030 || offsetMode + 1 >= payload.length) {
            return;
        }
        this.level = ByteUtil.toInt(payload[offsetMode + 1]);
    }
    public ConnectCmdSessionStart() {
        super(CommandType.CONNECT_CMD_SESSION_START.getCode());
    }
    /**
     * Maps the boolean onto BooleanType YES or NO, and isEnabled maps it back.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) this.enabled = BooleanType.YES; else this.enabled = BooleanType.NO;
    }
    public int getLevel() { return this.level; }
    public ModelColor getMode() { return this.mode; }
    public boolean isEnabled() { return this.enabled == BooleanType.YES; }
    public String getSessionName() { return this.sessionName; }
    public String getSessionToken() { return this.sessionToken; }
    public int getFlags() { return this.flags; }
    public void setLevel(int level) { this.level = level; }
    public void setMode(ModelColor mode) { this.mode = mode; }
    public void setSessionName(String sessionName) { this.sessionName = sessionName; }
    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public void setFlags(int flags) { this.flags = flags; }
}
