/*
 * Builds a request holding only its command code byte; parse ignores the payload, as the request
 * has no fields beyond that code.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public final class KaraokeGetRankingInformation extends Payload
{
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        return buffer;
    }
    
    @Override
    public void parse(final byte[] payload) {
    }
    
    public KaraokeGetRankingInformation() {
        super(CommandType.KARAOKE_GET_RANKING_INFORMATION.getCode());
    }
}
