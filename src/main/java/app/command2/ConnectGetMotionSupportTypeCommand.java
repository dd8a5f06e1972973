/*
 * Builds a motion support query that holds no parameters: createStream emits the command code
 * alone and parse ignores the buffer it is given.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class ConnectGetMotionSupportTypeCommand extends Payload {
	
	public ConnectGetMotionSupportTypeCommand() {
		super(CommandType.CONNECT_GET_MOTION_SUPPORT_TYPE.getCode());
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
