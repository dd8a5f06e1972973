/*
 * Sends a slider setting for one karaoke control: the command code, the ControlId code, then one
 * byte made from sliderValue. parse reads the control from byte 1 and the slider value from byte 2
 * through toUnsignedInt.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import karaoke.device.ControlId;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * 노래방 장치 별 Slider 설정 전달 커맨드
 */
public class KaraokeCmdOperationSliderCommand extends Payload {

	private ControlId karaokeType = ControlId.DO_NOT_CARE;
	private int sliderValue = 0;

	public KaraokeCmdOperationSliderCommand() {
		super(CommandType.KARAOKE_CMD_OPERATION_SLIDER.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		stream.write(this.karaokeType.getCode());
		
		// sliderValue is written with no range check, unlike the clamped values of
		// KaraokeCmdOperationCommand, so the caller decides what reaches ByteUtil.toByte.
		stream.write(ByteUtil.toByte(this.sliderValue));
	
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		this.karaokeType = karaoke.device.ControlId.fromCode(buf[1]);
		this.sliderValue = ByteUtil.toUnsignedInt(buf[2]);
	}

	public void setSliderValue(int sliderValue) {
		this.sliderValue = sliderValue;
	}

	public void setKaraokeType(ControlId karaokeType) {
		this.karaokeType = karaokeType;
	}

}
