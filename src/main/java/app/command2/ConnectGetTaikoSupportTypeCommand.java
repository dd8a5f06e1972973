/*
 * Builds the taiko support query by writing the command code and then the value of taikoType, and
 * parse stores the decoded value back into that same field, so one instance both forms a request
 * and holds the value last parsed.
 */
package app.command2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * The type sent here is a LanguageType value, UNDEFINED_LANGUAGE by default; setTaikoType changes it.
 */
public final class ConnectGetTaikoSupportTypeCommand extends Payload {

    private final int oneValue = 1;

    private LanguageType taikoType = LanguageType.UNDEFINED_LANGUAGE;

    public ConnectGetTaikoSupportTypeCommand() {
        super(CommandType.CONNECT_GET_TAIKO_SUPPORT_TYPE.getCode());
    }

    @Override
    public
    ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(this.code);
        // A null passed to setTaikoType makes this call throw NullPointerException.
        stream.write(this.taikoType.getValue());
        return stream;
    }

    /**
     * Byte 1 is decoded with LanguageType.fromValue.
     */
    @Override
    public
    void parse(byte[] buf) {
        // Index 0 holds the command code; a buffer shorter than two bytes throws
        // ArrayIndexOutOfBoundsException.
        this.taikoType = LanguageType.fromValue(buf[1]);
    }

    public void setTaikoType(LanguageType taikoType) {
        this.taikoType = taikoType;
    }

}
