/*
 * Loads two native libraries with a debug log for each, then initializes and configures
 * LocalPlayerUtil. System.loadLibrary throws UnsatisfiedLinkError if a library is missing, and
 * that stops the rest of the sequence.
 */
package app.util;

import util.Logger2;
import com.draratro.songpal.localplayer.util.LocalPlayerUtil;

public class NativeLoader {
    private static void loadLibrary(String libName) {
        Logger2.debug("NativeUtil", "System.loadLibrary " + libName );
        System.loadLibrary(libName);
    }

    public static void loadNativeLibraries() {
        loadLibrary("wmmediaplayer_songpal");
        loadLibrary("spmedia");
        LocalPlayerUtil.initialize();
        LocalPlayerUtil.configure(false);
    }
}
