/*
 * Asks for motion support with a language selector: createStream writes the command code and then
 * the LanguageType value, which is UNDEFINED_LANGUAGE until setLanguage changes it, and parse
 * replaces the language with the one decoded from the byte after the code.
 */
package app.command2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;

public class ConnectGetMotionSupportType2Command extends Payload {
	
	private LanguageType language = LanguageType.UNDEFINED_LANGUAGE;
	
	public ConnectGetMotionSupportType2Command() {
		super(CommandType.CONNECT_GET_MOTION_SUPPORT_TYPE2.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		
		// A null passed to setLanguage makes this call throw NullPointerException.
		stream.write(this.language.getValue());
		
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
		
		this.language = LanguageType.fromValue(buf[1]);
	}
	
	public void setLanguage(LanguageType language) {
		this.language = language;
	}
	
}
