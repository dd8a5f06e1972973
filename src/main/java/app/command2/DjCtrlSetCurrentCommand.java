/*
 * Sets the DJ controller's current type: createStream writes the command code followed by the
 * value given to setCurrentType, and parse reads that value back from byte 1 via
 * ByteUtil.toUnsignedInt.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * DJ Controller Current 타입 설정 커맨드
 */
public class DjCtrlSetCurrentCommand extends Payload {

	private final int zeroValue = 0;
	private final int oneValue = 1;

	private int currentType = zeroValue;
	
	public DjCtrlSetCurrentCommand() {
		super(CommandType.DJCTRL_SET_CURRENT_TYPE.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		// Because zeroValue is 0, both branches write the byte of currentType; the zero case only
		// names that value.
		if(currentType == 0) {
			stream.write(ByteUtil.toByte(zeroValue));
		} else {
			stream.write(ByteUtil.toByte(currentType));
		}
		
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		int currentContact_ = ByteUtil.toUnsignedInt(buf[1]);
		
		if(currentContact_ == zeroValue) {
			this.currentType = zeroValue;
		}else{
			this.currentType = currentContact_;
		}
	}
	
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}
	
}
