/*
 * Carries the command language notification as one language byte after the command code. The
 * language is English until parse sets it from the payload.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import protocol2.CommandType;
import protocol2.Payload;
import model.LvcLanguage;

public class LvcNotifyCommandLanguage extends Payload {

    private final int version = 0x01;
    private LvcLanguage language = LvcLanguage.ENGLISH;

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        // Encoding goes through toCommandCode, and decoding reads the same index 1 back with
        // LvcLanguage.fromCode.
        res.write(language.toCommandCode().getCode());
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        this.language = LvcLanguage.fromCode(payload[1]);
    }

    /**
     * コンストラクタ
     */
    public LvcNotifyCommandLanguage() {
        super(CommandType.LVC_NOTIFY_COMMAND_LANGUAGE.getCode());
    }

    public LvcLanguage getLanguage() {
        return this.language;
    }
}
