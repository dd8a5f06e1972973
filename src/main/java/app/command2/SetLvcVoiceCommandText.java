/*
 * Carries one text as the command code followed by the string written through ByteUtil. parse
 * reads it back from offset 1, just past the code, and both directions pass the same 0xFF argument
 * to ByteUtil.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * A recognised voice command as text, length-prefixed.
 */
public class SetLvcVoiceCommandText extends Payload {
    /**
     * Starts non-null so that createStream has a string to hand to ByteUtil before setText is
     * called.
     */
    private String text = "";

    public SetLvcVoiceCommandText() {
        super(CommandType.LVC_SET_VOICE_COMMAND_TEXT.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        ByteUtil.writeString(stream, text, 0xFF);
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
        text = ByteUtil.readString(payload, 1, 0xFF);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
