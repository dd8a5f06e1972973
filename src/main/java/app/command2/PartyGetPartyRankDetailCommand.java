/*
 * Builds the request for party rank details made of just the command code; parse ignores the
 * received buffer, so no state is held.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public final class PartyGetPartyRankDetailCommand extends Payload {
	
	public PartyGetPartyRankDetailCommand() {
		super(CommandType.PARTY_GET_PARTY_RANK_DETAIL.getCode());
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
