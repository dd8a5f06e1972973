/*
 * Queries party support for a given language: the outgoing message is the command code followed by
 * the LanguageType value, initially UNDEFINED_LANGUAGE and changeable through setLanguage, while
 * parse overwrites the same field from the byte after the code.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * 파티 장치 기준 지원타입 문의 커맨드
 */
public final class ConnectGetPartySupportTypeCommand extends Payload {

	private final int zeroValue = 1;

	private com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType language = com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType.UNDEFINED_LANGUAGE;

	public ConnectGetPartySupportTypeCommand() {
		super(CommandType.CONNECT_GET_PARTY_SUPPORT_TYPE.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		// Whatever setLanguage or the most recent parse stored is what goes out here; a null
		// language throws NullPointerException on this call.
		stream.write(this.language.getValue());

		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		this.language = com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType.fromValue(buf[1]);
	}

	public void setLanguage(com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType language) {
		this.language = language;
	}

}
