/*
 * Single callback that receives the current lighting type as an int.
 */
package com.draratro.songpal.dj.listener;

public interface DJLightingListener {
	public void onReceiveCurrentType(int type);
}
