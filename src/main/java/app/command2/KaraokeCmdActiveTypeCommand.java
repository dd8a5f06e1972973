/*
 * Reports which karaoke controls are active as a counted list: the command code, a count byte,
 * then one ControlId code per entry. parse reads the count at byte 1 and the codes after it into
 * activeTypes, the list that getActiveTypes returns directly to callers.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import karaoke.device.ControlId;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * 노래방 장치 active(UNIT)별 설정 상태 확인 커맨드
 */
public class KaraokeCmdActiveTypeCommand extends Payload {

	/**
	 * The list is final and exposed by reference, so callers share it with createStream, which
	 * writes its current contents and size.
	 */
	final private List<karaoke.device.ControlId> activeTypes = new ArrayList<karaoke.device.ControlId>();

	public KaraokeCmdActiveTypeCommand() {
		super(CommandType.KARAOKE_CMD_ACTIVE_TYPE.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);

		stream.write(ByteUtil.toByte(this.activeTypes.size()));
		for(karaoke.device.ControlId id : this.activeTypes){
			stream.write(id.getCode());
		}

		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		int validCount = ByteUtil.toUnsignedInt(buf[1]);

		for(int i = 0 ; i < validCount ; i++){
			// Entry i sits at index i + 2 because bytes 0 and 1 hold the command code and the
			// count; a count of 2 reads bytes 2 and 3.
			byte code = buf[ i + 2 ];
			karaoke.device.ControlId id = karaoke.device.ControlId.fromCode(code);
			this.activeTypes.add(id);
		}

	}

	public List<karaoke.device.ControlId> getActiveTypes() {
		return activeTypes;
	}

}
