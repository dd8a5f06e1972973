/*
 * Single callback that receives the new volume as an int.
 */
package com.draratro.songpal.dj.listener;

public interface DJVolumeChangeListener {
	public void onChangeVolume(int volume);
}
