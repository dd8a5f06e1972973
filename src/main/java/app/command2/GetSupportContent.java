/*
 * Builds the request for supported content, which holds only the command code; parse accepts a
 * buffer but reads none of it.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class GetSupportContent extends Payload {
	
	public GetSupportContent() {
		super(CommandType.CONNECT_GET_SUPPORT_CONTENT.getCode());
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
