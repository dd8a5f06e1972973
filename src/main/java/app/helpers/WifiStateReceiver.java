/*
 * Acts as a one-shot broadcast receiver that waits for Wi-Fi to settle and reports the result to a
 * listener. Construction starts a 5-second timer. The first settled state cancels the timer,
 * unregisters the receiver and reports ENABLED or UNKNOWN_ERROR; if the timer fires first, it
 * unregisters and reports ENABLING_TIMEOUT. Both paths unregister through the application context,
 * so the receiver is expected to be registered there.
 */
package app.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.draratro.songpal.dj.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

import app.party2.WifiState;

public class WifiStateReceiver extends BroadcastReceiver {
    public interface Listener {
        void onStateChanged(WifiState wifiState);
    }

    private Listener listener;
    private Timer timeoutTimer;

    public WifiStateReceiver(final Listener listener) {
        super();
        this.listener = listener;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        // The timeout runs on the Timer's own background thread, so that listener callback arrives
        // off the main thread.
        timeoutTimer.schedule(createTimeoutTask(), 5000);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            // Transitional and disabled states are ignored and leave the timer running.
            if (state == WifiManager.WIFI_STATE_ENABLING
                    || state == WifiManager.WIFI_STATE_DISABLING
                    || state == WifiManager.WIFI_STATE_DISABLED) {
                return;
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            MyApplication.getAppContext().getApplicationContext().unregisterReceiver(this);
            switch (state) {
                case WifiManager.WIFI_STATE_ENABLED:
                    listener.onStateChanged(WifiState.ENABLED);
                    break;
                // WIFI_STATE_UNKNOWN, which is also the default when the extra is missing, and any
                // other value are reported as an error.
                default:
                    listener.onStateChanged(WifiState.UNKNOWN_ERROR);
                    break;
            }
        }
    }

    private TimerTask createTimeoutTask() {
        return new TimerTask() {
            @Override
            public void run() {
                MyApplication.getAppContext().getApplicationContext().unregisterReceiver(WifiStateReceiver.this);
                listener.onStateChanged(WifiState.ENABLING_TIMEOUT);
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            }
        };
    }
}
