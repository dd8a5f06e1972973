/*
 * Adds nothing to Logger2, and the private constructor prevents instances.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

/**
 * The app's logger (util.Logger2) under the name the media database classes call it by.
 */
public final class AppLog extends util.Logger2 {

    private AppLog() {
    }
}
