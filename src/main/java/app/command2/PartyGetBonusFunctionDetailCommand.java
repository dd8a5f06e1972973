/*
 * Builds the request for bonus function details that consists of the command code only; parse
 * takes a buffer but reads nothing from it.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public final class PartyGetBonusFunctionDetailCommand extends Payload {
	
	public PartyGetBonusFunctionDetailCommand() {
		super(CommandType.PARTY_GET_BONUS_FUNCTION_DETAIL.getCode());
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
