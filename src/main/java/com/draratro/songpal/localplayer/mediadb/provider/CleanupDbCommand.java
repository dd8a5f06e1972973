/*
 * Runs the media database cleanup as a command and returns null. Any exception is logged as a
 * warning instead of being thrown, and the stored context is cleared afterwards.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

import logging.Log;

class CleanupDbCommand extends ScanCommand<Void> {
    private static final String logTag = "f";
    private Context context;

    CleanupDbCommand(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Void call() {
        try {
            MediaDbProviderUtil.cleanupDb(context.getApplicationContext());
        }
        catch (Exception e) {
            Log.warn(logTag, "CleanupDbCommand failed", e);
        }
        context = null;
        return null;
    }
}
