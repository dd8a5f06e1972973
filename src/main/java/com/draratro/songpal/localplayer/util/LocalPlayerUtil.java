/*
 * Only static JNI declarations. The native library must already be loaded when either method is
 * called, or Java throws UnsatisfiedLinkError.
 */
package com.draratro.songpal.localplayer.util;

/**
 * Entry points of the local player's native libraries, called once after they are loaded.
 */
public final class LocalPlayerUtil {

    private LocalPlayerUtil() {
    }

    public static native void initialize();

    public static native void configure(boolean debug);
}
