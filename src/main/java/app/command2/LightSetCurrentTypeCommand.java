/*
 * Sets the light's current type: setCurrentType supplies the value that createStream writes after
 * the command code, and parse reads it back from byte 1 through toUnsignedInt.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * Light Current 타입 설정 커맨드
 */
public class LightSetCurrentTypeCommand extends Payload {

	private final int zeroValue = 0;
	private final int oneValue = 1;

	private int currentType = zeroValue;
	
	public LightSetCurrentTypeCommand() {
		super(CommandType.LIGHT_SET_CURRENT_TYPE.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		// A type below 1, say -1 passed to setCurrentType, is written as 0; any type of 1 or more
		// goes out unchanged.
		if(this.currentType >= oneValue) {
			stream.write(ByteUtil.toByte(currentType));
		} else {
			stream.write(ByteUtil.toByte(zeroValue));
		}
		
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		int currentContact_ = ByteUtil.toUnsignedInt(buf[1]);
		
		if(currentContact_ >= oneValue) {
			this.currentType = currentContact_;
		}else{
			this.currentType = zeroValue;
		}
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

}
