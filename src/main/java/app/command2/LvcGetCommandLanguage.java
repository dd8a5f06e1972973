/*
 * Request to fetch the command language. It carries only the command code, and parse reads
 * nothing.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import protocol2.CommandType;
import protocol2.Payload;

public class LvcGetCommandLanguage extends Payload {

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        return res;
    }
    @Override
    public void parse(byte[] payload) {
    }

    /**
     * コンストラクタ
     */
    public LvcGetCommandLanguage() {
        super(CommandType.LVC_GET_COMMAND_LANGUAGE.getCode());
    }

}
