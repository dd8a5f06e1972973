/*
 * Requests a command language change by sending the command code followed by one byte for the
 * language's type. setLanguage picks the language, and parse reads byte 1 back.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import model.LvcLanguage;
import protocol2.CommandType;
import protocol2.Payload;

public class CommandLanguageSetRequest extends Payload {

    private final int typeIndex = 1;
    private LvcLanguage language;

    public CommandLanguageSetRequest() {
        super(CommandType.LVC_SET_COMMAND_LANGUAGE.getCode());
        // Without a setLanguage call the request asks for ENGLISH.
        language = LvcLanguage.ENGLISH;
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        outputStream.write(language.getType().getCode());
        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        language = LvcLanguage.fromCode(args[typeIndex]);
    }

    /**
     * A null language makes createStream fail when it calls getType.
     */
    public void setLanguage(LvcLanguage language) {
        this.language = language;
    }
}
