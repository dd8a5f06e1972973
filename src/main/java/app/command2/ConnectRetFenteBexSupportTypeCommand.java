/*
 * Carries the FENTEBEX support report, laid out as a ProtocolVersion byte, a count and that many
 * EffectType codes. parse keeps a copy of the whole received buffer for toBytes, the FramePayload
 * view, and then decodes it through parseResponse. createStream rebuilds a message from the
 * decoded fields, and the number of effects kept is capped by the version's level.
 */
package app.command2;

import app.frame.FramePayload;
import audioeffects.EffectType;
import audioeffects.ProtocolVersion;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * FENTEBEX 지원 타입 전달 커맨드
 */
public class ConnectRetFenteBexSupportTypeCommand extends Payload implements FramePayload {
	
	private ProtocolVersion supportType = ProtocolVersion.NOT_SUPPORTED;
	private EffectType[] supportContents = new EffectType[0];
	
	private byte[] rawResponse = new byte[0];
	
	public ConnectRetFenteBexSupportTypeCommand() {
		super(CommandType.CONNECT_RET_FENTEBEX_SUPPORT_TYPE.getCode());
	}
	
	@Override
	public ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		stream.write(supportType.getValue());
		
		// The count written is the length of the decoded array, so after a parse it is the capped
		// count rather than the one received.
		stream.write(ByteUtil.toByte(supportContents.length));
		
		for(EffectType item : supportContents) {
			stream.write(item.getValue());
		}

		return stream;
	}

	@Override
	public
	void parse(byte[] buf) {
		// A copy is kept so toBytes returns the bytes as received even if the caller later changes
		// its array; before any parse it returns an empty array.
		rawResponse = Arrays.copyOf(buf, buf.length);
		
		this.parseResponse(buf);
		
	}
	
	public void parseResponse(byte[] buf){
		
		this.supportType = ProtocolVersion.fromValue(buf[1]);
		
		int supportContentsCount = ByteUtil.toUnsignedInt(buf[2]);
		// The count at byte 2 is capped by the version's level; for example a count of 5 with a
		// level of 3 keeps three effects read from bytes 3, 4 and 5, and later bytes are ignored.
		if(supportContentsCount > this.supportType.getLevel()) {
			supportContentsCount = this.supportType.getLevel();
		}
		
		supportContents = new EffectType[supportContentsCount];
		
		for(int idx = 0; idx < supportContentsCount; idx++) {
			supportContents[idx] = EffectType.fromValue(buf[idx + 3]);
		}
	}
	
	@Override
	public byte[] toBytes() {
		return this.rawResponse;
	}

	public EffectType [] getSupportContents() {
		return supportContents;
	}
	
}
