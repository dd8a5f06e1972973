/*
 * Builds a request for the active motion type made of just the command code; parse leaves the
 * received buffer unread, so the object keeps no state.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public final class CommonGetMotionActiveTypeCommand extends Payload {
	
	public CommonGetMotionActiveTypeCommand() {
		super(CommandType.COMMON_GET_MOTION_ACTIVE_TYPE.getCode());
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
