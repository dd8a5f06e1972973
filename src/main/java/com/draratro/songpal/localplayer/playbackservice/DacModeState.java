/*
 * Two-state DAC mode, OFF carrying 0 and ON 1.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum DacModeState {
	OFF(0),
	ON(1);

	private final int value;

	DacModeState(int value) {
		this.value = value;
	}
}
