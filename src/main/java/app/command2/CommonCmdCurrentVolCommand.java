/*
 * Carries a single volume value: createStream writes the command code followed by currentVol
 * converted with ByteUtil.toByte, and parse stores the value from the received buffer, which
 * getCurrentVol then returns.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * 현재 볼륨 값 전달 커맨드
 */
public class CommonCmdCurrentVolCommand extends Payload {

	private final int commandValue = 1;
	private int currentVol = 0;

	public CommonCmdCurrentVolCommand() {
		super(CommandType.COMMON_CMD_CURRENT_VOL.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);

		stream.write(ByteUtil.toByte(this.currentVol));
		
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		// Index 0 holds the command code, so the volume sits at index 1; a buffer shorter than two
		// bytes makes this throw ArrayIndexOutOfBoundsException.
		this.currentVol = ByteUtil.toUnsignedInt(buf[1]);
	}

	public int getCurrentVol() {
		return this.currentVol;
	}

}
