/*
 * Publishes one DNS-SD service with the given name, type and port, and returns a Task whose cancel
 * unregisters it. The registration listener only logs success and failure and reports nothing to
 * the caller, so the task is returned even if registration fails later.
 */
package app.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.network.RequestFactory;
import app.network.Task;
import util.Logger2;

/**
 * Advertises the party host on the local network with DNS-SD (NsdManager); cancelling the
 * returned task withdraws it.
 */
public class NsdRegistrar implements RequestFactory {

    private static final String TAG = NsdRegistrar.class.getSimpleName();

    private final NsdManager nsdManager;

    public NsdRegistrar(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    @Override
    public Task createRequest(String name, String type, int port) {
        // With no NSD service nothing can be advertised, so callers get null instead of a task.
        if (nsdManager == null) {
            return null;
        }
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(name);
        serviceInfo.setServiceType(type);
        serviceInfo.setPort(port);
        final NsdManager.RegistrationListener listener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                Logger2.w(TAG, "registration failed : " + errorCode);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                Logger2.d(TAG, "registered : " + info.getServiceName());
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
            }
        };
        // Registration is asynchronous. The listener passed here is the handle that
        // unregisterService needs later.
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, listener);
        return () -> {
            try {
                nsdManager.unregisterService(listener);
            } catch (IllegalArgumentException e) {
                Logger2.w(TAG, "listener not registered : " + e.getMessage());
            }
        };
    }
}
