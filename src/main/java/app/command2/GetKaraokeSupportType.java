/*
 * Builds a two-byte request: the command code followed by the language's code. parse restores the
 * language from the byte after the code through LanguageType.fromCode, so the stream and the
 * parsed field stay symmetric.
 */
package app.command2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the karaoke controls: the code and the phone's language, in which the speaker names its types.
 */
public class GetKaraokeSupportType extends Payload {
    /**
     * Starts as UNDEFINED_LANGUAGE so that createStream has a code to write when setLanguage was
     * never called.
     */
    private LanguageType language = LanguageType.UNDEFINED_LANGUAGE;

    public GetKaraokeSupportType() {
        super(CommandType.CONNECT_GET_KARAOKE_SUPPORT_TYPE.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        stream.write(language.getCode());
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        // Byte 0 holds the code and is skipped unchecked. A one-byte payload throws
        // ArrayIndexOutOfBoundsException.
        language = LanguageType.fromCode(payload[1]);
    }

    public void setLanguage(LanguageType language) {
        this.language = language;
    }

    public LanguageType getLanguage() {
        return language;
    }
}
