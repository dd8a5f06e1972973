package app.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import app.network.Endpoint;
import app.network.Task;
import app.network.TaskFactory;
import util.Logger2;

/**
 * Finds party hosts on the local network with DNS-SD (NsdManager) and resolves each one found to
 * its IPv4 address and port.
 */
public class NsdDiscoverer implements TaskFactory {

    private static final String TAG = NsdDiscoverer.class.getSimpleName();

    private final NsdManager nsdManager;

    public NsdDiscoverer(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    @Override
    public Task createTask(String serviceType, Task.Callback callback) {
        if (nsdManager == null) {
            return null;
        }
        // The platform takes a listener for one resolve at a time, so each service found gets its own.
        class Resolver implements NsdManager.ResolveListener {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger2.w(TAG, "resolve failed : " + serviceInfo.getServiceName() + ", " + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                InetAddress host = serviceInfo.getHost();
                // Guests reach the host by its IPv4 address; the path stays null for any other.
                String address = host instanceof Inet4Address ? host.getHostAddress() : null;
                String name = serviceInfo.getServiceName();
                callback.onResult(name, serviceInfo.getServiceType(), new Endpoint(name,
                        host == null ? null : host.getHostName(), address, name, serviceInfo.getPort()));
            }
        }
        final AtomicBoolean startFailed = new AtomicBoolean();
        final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                Logger2.w(TAG, "discovery failed : " + errorCode);
                // The platform drops a listener whose start failed, so cancel must not stop it.
                startFailed.set(true);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String type) {
            }

            @Override
            public void onDiscoveryStopped(String type) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                nsdManager.resolveService(serviceInfo, new Resolver());
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        return new Task() {
            private boolean cancelled;

            @Override
            public synchronized void cancel() {
                if (!cancelled && !startFailed.get()) {
                    cancelled = true;
                    nsdManager.stopServiceDiscovery(discoveryListener);
                }
            }
        };
    }
}
