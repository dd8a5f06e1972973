/*
 * Carries a mic level and a ButtonOperation mode: createStream writes the command code, the level
 * and the mode value, and parse reads the level from byte 1 and the mode from byte 2. Levels below
 * micSlot are handled as 0 in both directions.
 */
package app.command2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * 입력 장치 segment 별 설정 상태 전달 커맨드
 */
public class MicCmdOperationCommand extends Payload {

	/**
	 * micSlot is compared against the level as its lowest accepted value, not used as a buffer
	 * index.
	 */
	private final int micSlot = 1;
	private final int micCount = 2;

	private int micLevel = 0;
	private ButtonOperation micMode = ButtonOperation.NO_USE;

	public MicCmdOperationCommand() {
		super(CommandType.MIC_CMD_OPERATION.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		// For example a level of 0 or -5 is written as 0, and a level of 7 is written as 7.
		if(this.micLevel >= micSlot) {
			stream.write(ByteUtil.toByte(this.micLevel));
		} else {
			stream.write(ByteUtil.toByte(0));
		}

		stream.write(this.micMode.getValue());
		
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		int contact = ByteUtil.toUnsignedInt(buf[1]);
		if(contact >= micSlot) {
			this.micLevel = contact;
		}else{
			this.micLevel = 0;
		}
		this.micMode = ButtonOperation.fromValue(buf[2]);
	}

	public void setMicMode(ButtonOperation micMode) {
		this.micMode = micMode;
	}

	public void setMicLevel(int micLevel) {
		this.micLevel = micLevel;
	}
}
