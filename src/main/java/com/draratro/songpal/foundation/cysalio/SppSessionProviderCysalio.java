/*
 * Accepts Bluetooth SPP sockets through the SppSessionProvider base and wraps each one in a
 * started Cysalio stamped with the remote device's address and name. Every started Cysalio is kept
 * in a set, so the two clearing hooks can dispose either all of them or only those no longer
 * connected.
 */
package com.draratro.songpal.foundation.cysalio;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.support.annotation.NonNull;

import com.draratro.songpal.tandemfamily.Session;
import com.draratro.songpal.tandemfamily.SessionHandler;
import com.draratro.songpal.tandemfamily.SppSessionProvider;
import com.draratro.songpal.tandemfamily.cysalio.Cysalio;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public final class SppSessionProviderCysalio extends SppSessionProvider {
    private final Set<Cysalio> mActiveCysalio = new HashSet<>();

    public SppSessionProviderCysalio(@NonNull Context context,
                                       @NonNull SessionHandler handler,
                                       @NonNull UUID uuid,
                                       @NonNull String recodeName) {
        super(context, handler, uuid, recodeName);
    }

    @Override
    protected void start(BluetoothSocket socket, Session session, SessionHandler handler) {
        final Cysalio f = new Cysalio(session, handler);
        // Address and name are set before start(), so they are already in the capability when the
        // protocol begins.
        f.getCapability().bdAddress = socket.getRemoteDevice().getAddress();
        f.getCapability().btDeviceName = socket.getRemoteDevice().getName();
        f.start();
        // Every use of the set holds its monitor, so adds and clears from different threads do not
        // interleave.
        synchronized (mActiveCysalio) {
            mActiveCysalio.add(f);
        }
    }

    @Override
    protected void clearAllProtocolInstances() {
        synchronized (mActiveCysalio) {
            for (Cysalio f : mActiveCysalio) {
                f.dispose();
            }
            mActiveCysalio.clear();
        }
    }

    @Override
    protected void clearDeadProtocolInstances() {
        synchronized (mActiveCysalio) {
            Iterator<Cysalio> itr = mActiveCysalio.iterator();
            while (itr.hasNext()) {
                Cysalio f = itr.next();
                if (!f.isConnected()) {
                    f.dispose();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop is running.
                    itr.remove();
                }
            }
        }
    }
}
