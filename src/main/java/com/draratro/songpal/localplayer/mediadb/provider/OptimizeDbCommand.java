/*
 * Runs the database optimization as a ScanCommand and clears the DbUpdatePrefs update-required
 * flag only if it succeeds. Any exception is logged and posted to MediaDbNotifier, leaving the
 * flag set so the update stays pending. The context reference is dropped after the call.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class OptimizeDbCommand extends ScanCommand<Void> {

    private final static String TAG = "OptimizeDbCommand";
    private Context context;

    OptimizeDbCommand(Context context) {
        super(5);
        this.context = context;
    }

    @Override
    public Void call() {
        try {
            MediaDbProviderUtil.optimizeDb(context.getApplicationContext());
            DbUpdatePrefs.setDbUpdateRequired(context, false);
        } catch (Exception e) {
            AppLog.error(TAG, "OptimizeDbCommand failed", e);
            MediaDbNotifier.getInstance().postError(e);
        }
        context = null;
        return null;
    }
}
