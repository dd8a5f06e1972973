/*
 * A single-byte request holding only the command code. parse deliberately reads nothing, and
 * createStream can be called at once after construction with no setters involved.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * Asks for the karaoke sliders' ranges, sent as the command code only.
 */
public class GetKaraokeSliderDetail extends Payload {

    public GetKaraokeSliderDetail() {
        super(CommandType.CONNECT_GET_KARAOKE_SLIDER_DETAIL.getCode());
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(code);
        return stream;
    }

    @Override
    public void parse(byte[] payload) {
    }
}
