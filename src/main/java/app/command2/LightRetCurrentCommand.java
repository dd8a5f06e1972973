/*
 * Reports the light's current type as one value after the command code: parse reads byte 1 through
 * toUnsignedInt into currentType, getCurrentType exposes it, and createStream writes the same
 * field back.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * Light Current 타입 확인 커맨드
 */
public class LightRetCurrentCommand extends Payload {

	private final int zeroValue = 0;
	private final int oneValue = 1;

	private int currentType = zeroValue;
	
	public LightRetCurrentCommand() {
		super(CommandType.LIGHT_RET_CURRENT_TYPE.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		// Values below 1, such as -3, are written as 0, while 1 and above go out unchanged.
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
	
	public int getCurrentType() {
		return currentType;
	}

}
