/*
 * Sends the command code followed by the code of the language given to the constructor; parse
 * reads that language back from byte 1.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import protocol2.CommandType;
import protocol2.Payload;

public class FenteBexSupportRequest extends Payload {

    private LanguageType language;

    public FenteBexSupportRequest(LanguageType language) {
        super(CommandType.CONNECT_GET_FENTEBEX_SUPPORT_TYPE.getCode());
        // There is no default here, so a null language makes createStream throw when it calls
        // getCode.
        this.language = language;
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);
        outputStream.write(language.getCode());

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        language = LanguageType.fromCode(args[1]);
    }

}
