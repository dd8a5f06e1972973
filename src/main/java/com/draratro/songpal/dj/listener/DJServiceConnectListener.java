/*
 * Callback pair for a connection being made and being lost.
 */
package com.draratro.songpal.dj.listener;

public interface DJServiceConnectListener {

    void onConnect();

    void onDisconnect();
}
