/*
 * Singleton that reference-counts a native pinyin engine. The first retain starts the engine, with
 * dictionary files when init is true or without them otherwise. A later request for dictionaries
 * restarts the engine with them. onStop drops a reference and shuts the engine down when the count
 * reaches zero. Handle forwards MountListener start and stop calls to the single instance, and a
 * small LRU cache is emptied whenever the engine starts fresh or stops.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.util.LruCache;

enum PinyinConverter implements MountListener {
    INSTANCE;

    private static final String TAG = PinyinConverter.class.getSimpleName();

    static class Handle implements MountListener {
        @Override
        public void onStart() {
            INSTANCE.onStart();
        }

        @Override
        public void onStop() {
            INSTANCE.onStop();
        }
    }

    /**
     * Prefixed directly to the file names, so it must end with a separator: "/data/dict/" gives
     * "/data/dict/cnchar_pinyin.dic".
     */
    private String dictDir;
    private String userDataDir;

    /**
     * Number of outstanding retains. onStop clamps it, so it never goes below zero.
     */
    private int refCount = 0;

    /**
     * True only while the running engine was started with its dictionaries.
     */
    private boolean initialized = false;

    /**
     * sizeOf counts each entry as 1, so the cache holds at most 24 entries.
     */
    LruCache<String, Character> cache = new LruCache<String, Character>(24) {
        @Override
        protected int sizeOf(String key, Character value) {
            return 1;
        }
    };


    private static final String[] DICT_FILES = {
            "cnchar_pinyin.dic", "cnword_pinyin.dic", "hmm_model.utf8", "jieba.dict.utf8", "user.dict.utf8"
    };


    private native boolean nativeInit(String userDataDir,
                                      String cncharDictPath,
                                      String cnwordDictPath);
    private native void nativeTerm();

    /**
     * Example: retain(false) on a fresh instance starts the engine without dictionaries and sets
     * refCount to 1. A later retain(true) sees initialized as false, terminates the engine,
     * restarts it with dictionaries and sets refCount to 2.
     */
    private synchronized void retain(boolean init) {
        if (refCount == 0) {
            cache.evictAll();
            initEngine(init);
        }
        else if (!initialized && init) {
            nativeTerm();
            initEngine(true);
        }
        ++refCount;
    }

    private void initEngine(boolean init) {
        initialized = init;
        if (init) {
            nativeInit(userDataDir, dictDir + "cnchar_pinyin.dic", dictDir + "cnword_pinyin.dic");
        }
        else {
            nativeInit(userDataDir, null, null);
        }
    }

    @Override
    public synchronized void onStart() {
        retain(true);
    }

    @Override
    public synchronized void onStop() {
        // Clamped so that an unmatched onStop cannot drive the count negative.
        refCount = Math.max(refCount - 1, 0);
        if (refCount == 0) {
            nativeTerm();
            cache.evictAll();
        }
    }

    static Handle getHandle(Context context, boolean init) {
        synchronized (PinyinConverter.class) {
        }
        return null;
    }
}
