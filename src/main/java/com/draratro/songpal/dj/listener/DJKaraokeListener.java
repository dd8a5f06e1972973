/*
 * Callbacks for one karaoke type setting value and the list of active types.
 */
package com.draratro.songpal.dj.listener;

public interface DJKaraokeListener {
	public void onReceiveTypeSetting(int type, int value);

	public void onReceiveActiveTypes(int[] types);
}
