package hostapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host app, the other end of the {@code explugin} broadcasts, which is another program and is
 * not rebuilt. It answers the plug-in's connect request with success, reports the device connection to the
 * package that registers for it, brings up the plug-in's device screen as the host does for a connected
 * speaker, and keeps the function types of the plug-in's usage broadcasts.
 */
public class StandInHostApp extends BroadcastReceiver {
    private static final String CONNECT = "com.draratro.songpal.explugin.ExternalPluginConnect.";
    private static final String STATUS = "com.draratro.songpal.explugin.DeviceConnectionStatus.";
    private static final String USAGE = "com.draratro.songpal.explugin.activitylog.dj.";
    /** Device connection status: 1 connected, 2 disconnected. */
    public static final int CONNECTED = 1, DISCONNECTED = 2;

    public String registeredPackage;
    /** The function type of each usage broadcast received, in order. */
    public final List<Integer> functionsUsed = new ArrayList<>();

    /** Listens for the plug-in's requests on the given context. */
    public static StandInHostApp install(Context context) {
        StandInHostApp host = new StandInHostApp();
        IntentFilter filter = new IntentFilter(CONNECT + "ACTION_CONNECT_REQUEST");
        filter.addAction(STATUS + "ACTION_REGIST_DEVICE_CONNECTION_STATUS");
        filter.addAction(STATUS + "ACTION_UNREGIST_DEVICE_CONNECTION_STATUS");
        filter.addAction(USAGE + "function");
        context.registerReceiver(host, filter, Context.RECEIVER_EXPORTED);
        return host;
    }

    /** Opens the plug-in's device screen in a new task. */
    public void openDeviceScreen(Context context) {
        context.startActivity(new Intent().setClassName(context.getPackageName(), "com.draratro.songpal.dj.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Tells the registered plug-in that the speaker connection changed. */
    public void reportStatus(Context context, int status) {
        if (registeredPackage != null) {
            context.sendBroadcast(new Intent(STATUS + "ACTION_DEVICE_CONNECTION_STATUS_NOTIFY")
                    .setPackage(registeredPackage).putExtra(STATUS + "EXTRA_NAME_DEVICE_CONNECTION_STATUS", status));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((CONNECT + "ACTION_CONNECT_REQUEST").equals(action)) {
            context.sendBroadcast(new Intent(CONNECT + "ACTION_CONNECT_RESPONSE")
                    .putExtra(CONNECT + "EXTRA_NAME_CONNECT_PLUGIN_TYPE", intent.getIntExtra(CONNECT + "EXTRA_NAME_CONNECT_PLUGIN_TYPE", 0))
                    .putExtra(CONNECT + "EXTRA_NAME_CONNECT_PLUGIN_RESULT", 0));
        } else if ((STATUS + "ACTION_REGIST_DEVICE_CONNECTION_STATUS").equals(action)) {
            registeredPackage = intent.getStringExtra(STATUS + "EXTRA_NAME_DEVICE_CONNECTION_STATUS_PACKAGENAME");
            reportStatus(context, CONNECTED);
        } else if ((STATUS + "ACTION_UNREGIST_DEVICE_CONNECTION_STATUS").equals(action)) {
            registeredPackage = null;
        } else if ((USAGE + "function").equals(action)) {
            functionsUsed.add(intent.getIntExtra(USAGE + "extra.functiontype", -1));
        }
    }
}
