/*
 * Builds a request for the active content that consists of the command code alone, and parse
 * ignores whatever is received, so no state is kept beyond the code.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public final class CommonGetActiveContentCommand extends Payload {
	
	public CommonGetActiveContentCommand() {
		super(CommandType.COMMON_GET_ACTIVE_CONTENT.getCode());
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
