/*
 * Measures playback sessions on the elapsed-realtime clock and adds each session's milliseconds to
 * a stored total for its headset type. start records a start time only when none is running; stop
 * adds the elapsed time for type 0 or 1, then clears it. Every method synchronizes on the
 * instance.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.os.SystemClock;
import logging.Log2;

class HeadsetUsageTracker {
	private static final String TAG = "a";

	/**
	 * -1 means no session is running, so a second start keeps the first time and a stop without a
	 * start does nothing.
	 */
	private long startTime = -1;		// use this as a flag as well
	private int headsetType = -1;
	private ElapsedClock clock = new ElapsedClock();

	static class ElapsedClock {
		public long now() {
			return SystemClock.elapsedRealtime();
		}
	}

	synchronized void setHeadset(int headset) {
		Log2.d(TAG, "setCurrentHeadset " + headset);
		headsetType = headset;
	}

	synchronized void start() {
		if (startTime != -1) {
			return;
		}
		Log2.d(TAG, "start " + headsetType);
		startTime = clock.now();
	}

	synchronized void stop(Context context) {
		if (startTime == -1) {
			return;
		}
		long elapsed = clock.now() - startTime;

		Log2.d(TAG, "stop " + headsetType);
		// Sessions under one second, and headset types other than 0 and 1, add nothing but still
		// reset the start.
		if (elapsed >= 1000) {
			switch (headsetType) {
				case 0:
					PlaybackPreferences.setTotalPlaybackTimeSe(
							context, PlaybackPreferences.getTotalPlaybackTimeSe(context) + elapsed);
					break;
				case 1:
					PlaybackPreferences.setTotalPlaybackTimeBtl(
							context, PlaybackPreferences.getTotalPlaybackTimeBtl(context) + elapsed);
					break;
			}
		}
		startTime = -1;
	}

	synchronized int getHeadset() {
		return headsetType;
	}

}
