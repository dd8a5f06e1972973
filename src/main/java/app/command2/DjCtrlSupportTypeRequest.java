/*
 * Asks for the supported types by sending the command code followed by one language byte.
 * setLanguage chooses that byte before sending, and parse reads it back from index 1.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import protocol2.CommandType;
import protocol2.Payload;

public class DjCtrlSupportTypeRequest extends Payload {

    private final int typeIndex = 1;
    private LanguageType language;

    public DjCtrlSupportTypeRequest() {
        super(CommandType.CONNECT_GET_DJCTRL_SUPPORT_TYPE.getCode());

        // Until setLanguage runs, the request carries UNDEFINED_LANGUAGE.
        language = LanguageType.UNDEFINED_LANGUAGE;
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
        this.language = LanguageType.fromCode(bytes[typeIndex]);
    }

    public void setLanguage(LanguageType language) {
        this.language = language;
    }
}
