/*
 * Reference-counts users of a native kana converter held as an enum singleton. The first onStart
 * initialises the native side with three dictionary files from dictDir, and the onStop that brings
 * the count to zero terminates it. Both methods are synchronized, so the count and the native
 * calls stay in step across threads.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

/**
 * Reference-counted native kana converter backed by kncnvmb dic files.
 */
public enum JsKanaConverter implements MountListener {
    INSTANCE;

    private static final String TAG = JsKanaConverter.class.getSimpleName();

    private native long nativeInit(String kcnvL, String kncnvU, String kncnvUm);

    private native void nativeTerm();

    private String dictDir;

    private int refCount = 0;

    @Override
    public synchronized void onStart() {
        // the native side is initialised only for the first user
        if (refCount == 0) {
            // The file names are appended directly, so dictDir must end with a path separator.
            nativeInit(dictDir + "kncnvmbL.dic", dictDir + "kncnvmbu.dic", dictDir + "kncnvmbum.dic");
        }
        refCount++;
    }

    @Override
    public synchronized void onStop() {
        // Clamping keeps the count from going negative. An unmatched onStop at count 0 still calls
        // nativeTerm again: max(-1, 0) = 0, so the check below passes.
        refCount = Math.max(refCount - 1, 0);
        if (refCount == 0) {
            nativeTerm();
        }
    }

    public static MountListener getInstance(final Context context) {
        synchronized (JsKanaConverter.class) {
            return null;
        }
    }
}
