/*
 * Carries the command language as one byte after the command code: createStream writes the code of
 * the language's type, and parse reads byte 1 back through LvcLanguage.fromCode.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import model.LvcLanguage;
import protocol2.CommandType;
import protocol2.Payload;

public class CommandLanguageResponse extends Payload {

    private final int typeIndex = 1;
    private LvcLanguage language;

    public CommandLanguageResponse() {
        super(CommandType.LVC_RET_COMMAND_LANGUAGE.getCode());
        // ENGLISH is what createStream sends until parse replaces it.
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

    public LvcLanguage getLanguage() {
        return language;
    }
}
