package com.draratro.songpal.localplayer.playbackservice;

/**
 * ログ出力用のクラス。何も出力しない。
 */
class Logger2 {
	/**
	 * Logger
	 * @param tag Unique Tags
	 * @param message String to be logged.
	 */
	static void log(String tag, String message) {}
}
