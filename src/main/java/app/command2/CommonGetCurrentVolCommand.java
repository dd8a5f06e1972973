/*
 * Builds a request for the current volume that carries only the command code, and parse discards
 * the received buffer without storing anything.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class CommonGetCurrentVolCommand extends Payload {

	public CommonGetCurrentVolCommand() {
		super(CommandType.COMMON_GET_CURRENT_VOL.getCode());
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
