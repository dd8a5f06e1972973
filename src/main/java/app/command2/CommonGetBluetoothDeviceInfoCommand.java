/*
 * Asks for one item of Bluetooth device information: the message is the command code followed by
 * the IdentifierType value, which is the device address unless setInfoType picks another, and
 * parse restores that type from the byte after the code.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import settings.IdentifierType;

public final class CommonGetBluetoothDeviceInfoCommand extends Payload {
	
	private IdentifierType infoType = IdentifierType.BLUETOOTH_DEVICE_ADDRESS;
	
	public CommonGetBluetoothDeviceInfoCommand() {
		super(CommandType.COMMON_GET_BLUETOOTH_DEVICE_INFO.getCode());
	}
	
	@Override
	protected
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);
		stream.write(this.infoType.getValue()); 
		
		return stream;
	}
	
	@Override
	public
	void parse(byte[] buf) {
		// Index 0 is the command code, so the type is decoded from index 1 through
		// IdentifierType.fromValue.
		this.infoType = IdentifierType.fromValue(buf[1]);
	}

	public void setInfoType(IdentifierType infoType) {
		this.infoType = infoType;
	}
	
}
