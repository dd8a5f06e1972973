/*
 * Holds a flat list of content types and converts it to and from a byte stream: a count byte at
 * offset 5 followed by one type byte per content. Content values and wire bytes are the same
 * numbers 0 to 5, and anything else becomes 0 in both directions. At most four contents are read
 * or written.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginContent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * DJApplicationとDJプラグインの通信時で使用するコマンドです<br>
 * 本コマンドはDJプラグイン→DJアプリに対して、コンテンツプレイヤーの対応情報を送信する場合に使用します
 */
public class DJCommandRetSupportContent extends DJpluginCommandBase {
	// GETからSETの構造　→　SET＋その数＋タイプ
	// 定義
	private final int INDEX_CONTENT_NUMBER = 5;
	/**
	 * Type bytes start right after the count byte, so content i is read from offset 6 + i.
	 */
	private final int INDEX_CONTENTS = 6;

	// <取りうるデータ群>
	private static final byte NO_USE = 0;
	public static final byte DJ_CONTROL = 1;
	public static final byte LIGHTING = 2;
	public static final byte MICROPHONE = 3;
	public static final byte KARAOKE = 4;
	public static final byte MOTION_CONTROL = 5;

	// 取りうるデータ群
	private ArrayList<DJpluginContent> contents;

	public DJCommandRetSupportContent() {
		mCommandType = 3;
		contents = new ArrayList<DJpluginContent>();
	}

	public ArrayList<DJpluginContent> getContents() {
		return this.contents;
	}

	/**
	 * 操作タイプを設定する
	 *
	 * @param content
	 *            保持したい操作タイプ
	 */
	public void setContents(final int content) {
		// Wraps the raw value as given; a value outside 0 to 5 is only turned into 0 when encoded.
		contents.add(new DJpluginContent(content));
	}

	/**
	 * 保持している操作タイプの数を取得する
	 *
	 * @return 合計数
	 */
	public int getNumberOfContents() {
		return contents.size();
	}

	/*---------- Override Function ----------*/
	@Override
	public void setCommandStream(final byte[] CommanddataByte) {
		int num = getInt(CommanddataByte[INDEX_CONTENT_NUMBER]);
		// A count outside 1 to 4 is treated as 1. Example: count byte 3 with bytes 6 to 8 = 2, 5,
		// 9 adds contents 2, 5 and 0.
		if (num < 1 || num > 4) {
			num = 1;
		}
		// Decoded contents are appended to the existing list rather than replacing it.
		for (int i = 0; i < num; i++) {
			int index = i + INDEX_CONTENTS;
			switch (CommanddataByte[index]) {
			// 有効な値は0から5まで、それ以外の値は存在しないものとする
			case NO_USE:
				contents.add(new DJpluginContent(0));
				break;
			case DJ_CONTROL:
				contents.add(new DJpluginContent(1));
				break;
			case LIGHTING:
				contents.add(new DJpluginContent(2));
				break;
			case MICROPHONE:
				contents.add(new DJpluginContent(3));
				break;
			case KARAOKE:
				contents.add(new DJpluginContent(4));
				break;
			case MOTION_CONTROL:
				contents.add(new DJpluginContent(5));
				break;
			default:
				contents.add(new DJpluginContent(0));
				break;
			}
		}
	}

	@Override
	public ByteArrayOutputStream getCommandStream() {
		ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
		sendCommand.write(getDJprotocolType(mCommandType));
		int num = getNumberOfContents();
		// With more than four contents only the first four are written.
		if (num < 1 || num > 4) {
			num = 1;
		}
		sendCommand.write(getByte(num));
		for (int i = 0; i < num; i++) {
			DJpluginContent content = getContents().get(i);
			switch (content.getContent()) {
			case 2:
				sendCommand.write(LIGHTING);
				break;
			case 3:
				sendCommand.write(MICROPHONE);
				break;
			case 1:
				sendCommand.write(DJ_CONTROL);
				break;
			case 4:
				sendCommand.write(KARAOKE);
				break;
			case 5:
				sendCommand.write(MOTION_CONTROL);
				break;
			case 0:
			default:
				sendCommand.write(NO_USE);
			}
		}
		return sendCommand;
	}

}
