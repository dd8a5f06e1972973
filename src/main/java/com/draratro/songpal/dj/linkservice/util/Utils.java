/*
 * Narrows an int to a byte by keeping its low eight bits.
 */
package com.draratro.songpal.dj.linkservice.util;

public class Utils {

	private Utils() {
		// publicコンストラクタは不要
	}

	public static byte getByte(final int i) {
		return (byte) (i & 0xFF);
	}

}
