/*
 * Holds a CD player's playback status, folder number and track number, and converts them to and
 * from a byte payload. getCommandStream writes the command type, the status byte, then the folder
 * and track as two BCD bytes each. restoreFromPayload reads the same layout back, starting at
 * index 1 so that byte 0 is skipped.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class CDStatus extends Payload {

	// status
	private CDPlayingStatus mStatus = CDPlayingStatus.PLAYING;
	private int mFolder;
	private int mCurrentTrack;

	public enum CDPlayingStatus {
		PLAYING((byte) 0x00), AMS((byte) 0x01), CUE_REV((byte) 0x02), LEAD_IN(
				(byte) 0x03), LEAD_OUT((byte) 0x04), READ((byte) 0x05), PAUSE(
				(byte) 0x06), ZAPPIN_SEEK((byte) 0x07), LOAD((byte) 0x08), STOP(
				(byte) 0x09), GENERAL_ERROR((byte) 0xA0), NO_MEDIA((byte) 0xA1), NO_CONTENT(
				(byte) 0xA2);

		private final byte mByteCode;

		private CDPlayingStatus(byte b) {
			mByteCode = b;
		}

		public byte byteCode() {
			return mByteCode;
		}

		/**
		 * Any byte that matches no constant, such as 0x0A, falls back to PLAYING, so the parsed
		 * status cannot tell unknown codes from real playback.
		 */
		public static CDPlayingStatus fromByteCode(byte byteCode) {
			for (CDPlayingStatus p : CDPlayingStatus.values()) {
				if (p.mByteCode == byteCode) {
					return p;
				}
			}
			// unknown code, then return as PLAYING
			return PLAYING;
		}
	}

	public CDStatus() {
		super(Command.CD_STATUS.byteCode());
	}

	public void setStatus(CDPlayingStatus status) {
		mStatus = status;
	}

	public CDPlayingStatus getStatus() {
		return mStatus;
	}

	public void setFolder(int folder) {
		mFolder = folder;
	}

	public int getFolder() {
		return mFolder;
	}

	public void setCurrentTrack(int currentTrack) {
		mCurrentTrack = currentTrack;
	}

	public int getCurrentTrack() {
		return mCurrentTrack;
	}

	@Override
	protected ByteArrayOutputStream getCommandStream() {
		ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
		SendCommand.write(mCommandType);
		SendCommand.write(mStatus.byteCode());
		// Only values from 0 to 9999 encode as four decimal digits in two bytes.
		writeIntTo2Bytes(mFolder, SendCommand);
		writeIntTo2Bytes(mCurrentTrack, SendCommand);
		return SendCommand;
	}

	@Override
	public void restoreFromPayload(byte[] stream) {
		mStatus = CDPlayingStatus.fromByteCode(stream[1]);
		try {
			// Each pair is combined as high times 100 plus low, so bytes 0x01 and 0x23 give 123
			// and mirror writeIntTo2Bytes.
			mFolder = (ByteDump.BCDtoInt(stream[2]) * 100)
					+ ByteDump.BCDtoInt(stream[3]);
			mCurrentTrack = (ByteDump.BCDtoInt(stream[4]) * 100)
					+ ByteDump.BCDtoInt(stream[5]);
		}
		catch (IndexOutOfBoundsException e ) {
			// A payload shorter than six bytes resets both fields to 0, even when the folder bytes
			// were present and already parsed.
			mFolder = 0;
			mCurrentTrack = 0;
		}
	}

	/**
	 * For 123 this writes BCD bytes 0x01 and 0x23; each write keeps only the low eight bits.
	 */
	private void writeIntTo2Bytes(int i, ByteArrayOutputStream strm) {
		strm.write((((i / 100) / 10) << 4) | ((i / 100) % 10)); // hundreds first, then the remainder
		strm.write((((i % 100) / 10) << 4) | ((i % 100) % 10));
	}

}
