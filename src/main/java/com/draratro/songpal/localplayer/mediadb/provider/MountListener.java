/*
 * Package-private contract pairing a start hook with a stop hook.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

interface MountListener {
    void onStart();

    void onStop();
}
