/*
 * Reports whether the device currently has a connected network by asking the Android connectivity
 * service for its active network on each call.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidNetworkChecker implements NetworkChecker {

    private Context context;

    public AndroidNetworkChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        // The service is looked up again on every call, and a null service counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm == null){
            return false;
        }

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // No active network (null) and a network that is not yet connected both give false.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;
    }
}
