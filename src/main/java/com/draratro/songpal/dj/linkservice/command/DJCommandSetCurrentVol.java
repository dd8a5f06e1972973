/*
 * Carries a volume command as a control code and a value, decoded from offsets 5 and 6 and encoded
 * in that order after the command type byte. Control codes 0, 1 and 2 pass through unchanged. Any
 * other code, whether decoded or stored through setControl, is held or written as 127.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

public class DJCommandSetCurrentVol extends DJpluginCommandBase {
	public static final int VOLUME_CONTROL_VOLUME_DOWN = 0;
	public static final int VOLUME_CONTROL_VOLUME_UP = 1;
	public static final int VOLUME_CONTROL_VOLUME_CONTROL_DEPENDS_ON_VALUE = 2;
	private final int INDEX_CONTROL = 5;
	private final int INDEX_VALUE = 6;
	private final byte CONTROL_VOLUME_DOWN = 0;
	private final byte CONTROL_VOLUME_UP = 1;

	/**
	 * 127 is both the starting control value and the fallback for unrecognized control codes.
	 */
	private int control = 127;
	private int value;
	public DJCommandSetCurrentVol() {
		mCommandType = 34;
	}
	@Override
	public void setCommandStream(byte[] CommanddataByte) {
		switch(getInt(CommanddataByte[INDEX_CONTROL])){
		case CONTROL_VOLUME_DOWN:
			control = VOLUME_CONTROL_VOLUME_DOWN;
			break;
		case CONTROL_VOLUME_UP:
			control = VOLUME_CONTROL_VOLUME_UP;
			break;
		case VOLUME_CONTROL_VOLUME_CONTROL_DEPENDS_ON_VALUE:
			control = VOLUME_CONTROL_VOLUME_CONTROL_DEPENDS_ON_VALUE;
			break;
		default:
			control = 127;
			break;
		}
		// The value is read whatever the control code is, so it is kept even when control falls
		// back to 127.
		value = getInt(CommanddataByte[INDEX_VALUE]);
	}

	@Override
	public ByteArrayOutputStream getCommandStream() {
		ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
		sendCommand.write(getDJprotocolType(mCommandType));
		switch (control) {
		case VOLUME_CONTROL_VOLUME_DOWN:
			sendCommand.write(0);
			break;
		case VOLUME_CONTROL_VOLUME_UP:
			sendCommand.write(1);
			break;
		case VOLUME_CONTROL_VOLUME_CONTROL_DEPENDS_ON_VALUE:
			sendCommand.write(2);
			break;
			default:
				sendCommand.write(getByte(127));
		}
		sendCommand.write(getByte(value));

		return sendCommand;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
