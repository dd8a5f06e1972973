/*
 * Reads and changes the device's network state through system services obtained from the
 * application context. enableWifi turns the Wi-Fi radio on directly on older Android versions and
 * opens the system Wi-Fi panel from API 29. isNetworkConnected reports whether any active network
 * is connected, and isWifiEnabled reports only whether the radio is on.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.draratro.songpal.dj.MyApplication;

import util.Logger2;

/**
 * Wi-Fi 環境状態取得ユーティリティクラス.
 */
public final class WifiNetworkUtil {
    private static final String TAG = "q";

    /**
     * Wi-Fi の有効化.
     *
     * @param context コンテキスト.
     */
    public static void enableWifi(@NonNull final Activity context) {

        WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return;
        }
        // Nothing happens when Wi-Fi is already on or turning on, so repeated calls do not reopen
        // the panel.
        if (!wifiManager.isWifiEnabled() && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                wifiManager.setWifiEnabled(true);
            } else {
                // From API 29 apps cannot switch Wi-Fi on themselves, so the user is shown the
                // settings panel; request code 0 identifies the result in the activity.
                context.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 0);
            }
        }
    }

    /**
     * ネットワークに接続されているかどうか.
     *
     * @return ネットワーク接続されていれば true そうでなければ false.
     */
    public static boolean isNetworkConnected() {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            Logger2.debug(TAG, "getAppContext is null. Can't get systemService");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // The active network can be mobile data as well as Wi-Fi; null means no network.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // 接続済みか否かをチェック
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Wi-Fi が有効かどうか.
     *
     * @return Wi-Fi が有効ならtrue.
     */
    public static boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        // Reports whether the radio is switched on, not whether an access point is joined.
        return wifiManager.isWifiEnabled();
    }
}
