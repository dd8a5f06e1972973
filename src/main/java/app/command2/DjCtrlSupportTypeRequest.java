package app.command2;

import java.io.ByteArrayOutputStream;
import model.Language;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Request of the command code followed by one language byte.
 */
public class DjCtrlSupportTypeRequest extends Payload {

    private final int typeIndex = 1;
    private Language language;

    public DjCtrlSupportTypeRequest() {
        super(CommandType.CONNECT_GET_DJCTRL_SUPPORT_TYPE.getCode());

        // Stays UNDEFINED_LANGUAGE unless setLanguage or parse replaces it.
        language = Language.UNDEFINED_LANGUAGE;
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(code);

        out.write(language.getCode());

        return out;
    }

    @Override
    public void parse(byte[] bytes) {
        // Byte 0 is the command code, so the language is at index 1.
        this.language = Language.fromCode(bytes[typeIndex]);
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
