/*
 * Callbacks for receiving EQ settings and the current DJ control type.
 */
package com.draratro.songpal.dj.listener;

public interface DJDJControlListener {
    public void onReceiveEqSettings();

	public void onReceiveCurrentType(int type);
}
