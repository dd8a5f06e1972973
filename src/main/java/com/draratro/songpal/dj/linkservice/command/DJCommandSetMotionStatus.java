/*
 * Carries a single motion status type: decoding reads it from the byte at offset 5, and encoding
 * writes it right after the command type byte. The type starts as MOTION_STATUS_TYPE_OFF, and
 * setType stores any int without checking it.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * DJApplicationとDJプラグインの通信時で使用するコマンドです<br>
 *  本コマンドはDJアプリ→DJプラグインに対して、モーションの開始情報を送信する場合に使用します
 */
public class DJCommandSetMotionStatus extends DJpluginCommandBase {
	public static final int MOTION_STATUS_TYPE_OFF = 0;
	
	private static final int TYPE_INDEX = 5;
	
	private int mType;
	
	public DJCommandSetMotionStatus() {
		mCommandType = 36;
		mType = MOTION_STATUS_TYPE_OFF;
	}
	
	/**
	 * タイプを設定します
	 */
	public void setType(int type) {
		mType = type;
	}
	
	/**
	 * タイプを取得します
	 */
	public int getType() {
		return mType;
	}
	
	/*---------- Override Function ----------*/
	@Override
	public void setCommandStream(byte[] CommanddataByte) {
		// Only offset 5 is read, so any later bytes in the array are ignored.
		mType = getInt(CommanddataByte[TYPE_INDEX]);
	}

	@Override
	public ByteArrayOutputStream getCommandStream() {
		ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
		sendCommand.write(getDJprotocolType(mCommandType));
		sendCommand.write(getByte(mType));
		
		return sendCommand;
	}

}
