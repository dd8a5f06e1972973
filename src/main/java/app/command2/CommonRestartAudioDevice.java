/*
 * Builds a message made of the command code byte alone; parse does nothing because the message
 * carries no further fields to read.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public final class CommonRestartAudioDevice extends Payload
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
    
    public CommonRestartAudioDevice() {
        super(CommandType.COMMON_RESTART_AUDIO_DEVICE.getCode());
    }
}
