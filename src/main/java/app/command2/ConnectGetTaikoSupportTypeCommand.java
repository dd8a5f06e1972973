package app.command2;

import control.Language;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * The type sent here is a Language value, UNDEFINED_LANGUAGE by default; setTaikoType changes it.
 */
public final class ConnectGetTaikoSupportTypeCommand extends Payload {

    private final int oneValue = 1;

    private Language taikoType = Language.UNDEFINED_LANGUAGE;

    public ConnectGetTaikoSupportTypeCommand() {
        super(CommandType.CONNECT_GET_TAIKO_SUPPORT_TYPE.getCode());
    }

    /**
     * Two bytes: the command code, then the type value.
     */
    @Override
    public
    ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(this.code);
        stream.write(this.taikoType.getValue());
        return stream;
    }

    /**
     * Byte 1 is decoded with Language.fromValue.
     */
    @Override
    public
    void parse(byte[] buf) {
        this.taikoType = Language.fromValue(buf[1]);
    }

    public void setTaikoType(Language taikoType) {
        this.taikoType = taikoType;
    }

}
