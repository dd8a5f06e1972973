/*
 * Sets the FENTEBEX setting status: the FeatureState given to the constructor is written after the
 * command code, and parse replaces it with the state decoded from byte 1.
 */
package app.command2;

import audioeffects.FeatureState;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class FenteBexSetSettingStatusCommand extends Payload {
	
	private FeatureState status;
	
	public FenteBexSetSettingStatusCommand(FeatureState status) {
		super(CommandType.FENTEBEX_SET_SETTING_STATUS.getCode());
		this.status = status;
	}
	
	@Override
	public ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		// A null status given to the constructor makes this line throw NullPointerException.
		stream.write(status.getValue());
		
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		status = FeatureState.fromValue(buf[1]);
	}
	
}
