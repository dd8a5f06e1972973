/*
 * Carries one karaoke control operation: the ControlId, a TouchPadOperation mode and two values
 * kept within -100 to 100. Setters fill the fields for createStream, which writes them in order
 * after the command code, and parse reads them from the fixed slots 1 to 4, so both directions
 * share one layout.
 */
package app.command2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import java.io.ByteArrayOutputStream;
import karaoke.device.ControlId;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * 노래방 장치 별 상태 전달 커맨드
 */
public class KaraokeCmdOperationCommand extends Payload {

	/**
	 * Buffer positions read by parse; index 0 is the command code, and createStream writes the
	 * fields in this same order.
	 */
	private final int typeSlot = 1;
	private final int modeSlot = 2;

	private final int valueSlot = 3;

	private final int sliderSlot = 4;

	private ControlId karaokeType = ControlId.DO_NOT_CARE;
	private TouchPadOperation mode = TouchPadOperation.NO_USE;

	private int firstValue = 0;
	private int secondValue = 0;

	public KaraokeCmdOperationCommand() {
		super(CommandType.KARAOKE_CMD_OPERATION.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		stream.write(this.karaokeType.getCode());

		stream.write(this.mode.getValue());

		// A value outside -100 to 100 is sent as 0 rather than rejected; for example 150 goes out
		// as 0 while -40 is sent unchanged.
		if(this.firstValue >= -100 && this.firstValue <= 100) {
			stream.write(ByteUtil.toByte(this.getFirstValue()));
		} else {
			stream.write(ByteUtil.toByte(0));
		}

		if(this.secondValue >= -100 && this.secondValue <= 100) {
			stream.write(ByteUtil.toByte(this.getSecondValue()));
		} else {
			stream.write(ByteUtil.toByte(0));
		}

		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		this.karaokeType = karaoke.device.ControlId.fromCode(buf[typeSlot]);
		this.mode = TouchPadOperation.fromValue(buf[modeSlot]);

		// Both values are decoded with toSignedInt so negative settings can arrive, unlike the
		// unsigned reads used elsewhere; a decoded value outside -100 to 100 is stored as 0.
		int contact1 = ByteUtil.toSignedInt(buf[valueSlot]);
		if(contact1 >= -100 && contact1 <= 100) {
			this.firstValue = contact1;
		}else{
			this.firstValue = 0;
		}

		int contact2 = ByteUtil.toSignedInt(buf[sliderSlot]);
		if(contact2 >= -100 && contact2 <= 100) {
			this.secondValue = contact2;
		}else{
			this.secondValue = 0;
		}
	}

	public int getFirstValue() {
		return this.firstValue;
	}

	public int getSecondValue() {
		return this.secondValue;
	}

	public void setMode(TouchPadOperation mode) {
		this.mode = mode;
	}

	public void setKaraokeType(ControlId karaokeType) {
		this.karaokeType = karaokeType;
	}

	public void setFirstValue(int firstValue) {
		this.firstValue = firstValue;
	}

	public void setSecondValue(int secondValue) {
		this.secondValue = secondValue;
	}

}
