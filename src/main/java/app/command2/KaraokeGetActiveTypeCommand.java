/*
 * Builds the request for active karaoke types that carries only the command code, and parse reads
 * nothing from the buffer it receives.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class KaraokeGetActiveTypeCommand extends Payload {

	public KaraokeGetActiveTypeCommand() {
		super(CommandType.KARAOKE_GET_ACTIVE_TYPE.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		return stream;
	}

	@Override
	public
	void parse(byte[] buf) {

	}
}
