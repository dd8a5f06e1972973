/*
 * Receives broadcasts and logs each one. Only for the scan-all action does it call
 * JsKanaConverter.getInstance with the context, and it discards the result.
 */
package com.draratro.songpal.localplayer.mediadb.medialib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.draratro.songpal.localplayer.mediadb.provider.JsKanaConverter;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

@Keep
public class ScanRequestReceiver extends BroadcastReceiver {
    private static final String TAG = ScanRequestReceiver.class.getSimpleName();
    private static final String ACTION_SCAN_ALL = "com.draratro.songpal.localplayer.mediadb.SCAN_ALL";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppLog.log(TAG, "onReceive(" + intent.getAction() + ")");

        // Calling equals on the constant means a null action simply fails to match instead of
        // throwing.
        if (ACTION_SCAN_ALL.equals(intent.getAction())) {
            JsKanaConverter.getInstance(context);
        }
    }
}
