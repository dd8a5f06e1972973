/*
 * Opens and tracks one Bluetooth SPP session to a device. connect stores the callback and retries
 * BluetoothConnector.connect; startObserving runs a DeviceFinder that reports to the same
 * listener. When a session opens, the listener wraps it in a CysalioSession built from newly
 * created helpers. When a session closes, it clears the session if it belongs to the current
 * device, stops observing and sends a local disconnection broadcast. isConnected and the four flag
 * getters all reduce to whether a session is held and its device reports connected.
 */
package app.cysalio;

import android.content.Context;
import android.content.Intent;

import app.bluetooth.BluetoothSocketException;
import app.bluetooth.BluetoothUuids;
import app.bluetooth.RetryException;
import app.bluetooth.SessionHandler;
import app.capability.CapabilityManager;
import app.capability2.CapabilityStore;
import app.device.LanguageSource;
import app.device.SequenceEventSender;
import app.device2.TrackingProvider;
import app.playback2.FeatureCheck;
import app.playback2.MediaProvider;
import app.playback2.PlaybackListener;
import app.prefs.DatabaseFactory;
import app.prefs.ServiceFactory;

import bluetooth.connect.BluetoothConnector;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draratro.songpal.dj.MyApplication;

import connection.ConnectionFactory;

import discovery.ConnectionCallback;
import discovery.DeviceFinder;

import util.Logger2;
import app.util2.StringUtils;

import protocol.Session;
import protocol.SessionFactory;

public class CysalioConnectionManager {
    private static final String TAG = "a";

    /**
     * Set only by startObserving and cleared only by stopObserving; it blocks the creation of a
     * second DeviceFinder.
     */
    private boolean observing = false;
    private Context context;
    private CysalioSession session;
    /**
     * Set by connect and read by the listener and connectWithRetry. It can be null when only
     * observing, hence the null checks before each use.
     */
    private ConnectionCallback connectionListener;
    private DeviceFinder deviceFinder;

    /**
     * Shared by connect attempts and the DeviceFinder, so opens and closes from either path update
     * the same session field.
     */
    private final SessionHandler<Session> cysalioListener = new SessionHandler<Session>() {
        @Override
        public void onSessionOpened(final Session cysalio) {
            final String bdAddress = cysalio.getSessionInfo().userName;
            Logger2.debug(TAG, "onCreatedCysalio : bdAddress = " + bdAddress);

            // isDevA returns false when no finder is running, so a session opened through connect
            // alone counts as Dev-B and notifies the callback.
            if (isDevA(cysalio.getSessionInfo().userName)) {
                Logger2.info(TAG, "* created Cysalio is Dev-A");
            } else {
                Logger2.info(TAG, "* created Cysalio is Dev-B");
                if (connectionListener != null)
                    connectionListener.onCysalioCreated();
            }

            ConnectionFactory connectionFactory = new TrackingProvider();
            CapabilityManager db = DatabaseFactory.create(context);
            CapabilityStore cm = ServiceFactory.createService(context);
            PlaybackListener playbackEvents = new SequenceEventSender(context);
            MediaProvider mediaProvider = new LanguageSource(context);
            FeatureCheck feature = new app.device.FeatureCheck(context);
            // Assigned for both device kinds, replacing the current session reference.
            session = new CysalioSession(cysalio, connectionFactory, db, cm, playbackEvents
                    , mediaProvider, feature);
        }

        @Override
        public void onSessionClosed(final Session cysalio) {
            final String bdAddress = cysalio.getSessionInfo().userName;
            Logger2.debug(TAG, "onClosedCysalio : bdAddress = " + bdAddress);
            ((MyApplication) MyApplication.getAppContext()).disconnectBrareTixHost();

            // Only a close for the current session's address clears session and fires the
            // callback. Closes for other addresses still stop observing and send the broadcast.
            if (isCurrentDevice(bdAddress)) {
                if (isDevA(bdAddress)) {
                    Logger2.info(TAG, "* closed Cysalio is Dev-A");
                } else {
                    Logger2.info(TAG, "* closed Cysalio is Dev-B");
                    if (connectionListener != null)
                        connectionListener.onCysalioClosed();
                }
                session = null;
            }

            stopObserving();
            sendDisconnectedIntent();
        }
    };

    public CysalioConnectionManager(final Context c) {
        context = c;
    }

    /**
     * Blocks the calling thread. With retry = 2 from connect(), there are at most two attempts
     * with a 2 s sleep after each RetryException; the third call, with 0, reports failure. A
     * BluetoothSocketException ends the attempts and reports failure; an interrupt ends them
     * without invoking the callback or broadcasting.
     */
    private void connectWithRetry(String bdAddress, int retry) {
        if (retry <= 0) {
            Logger2.warn(TAG, "Failed to connect Cysalio SPP");

            if (connectionListener != null)
                connectionListener.onCysalioClosed();

            sendDisconnectedIntent();

            return;
        }

        try {
            BluetoothConnector.connect(bdAddress, new SessionFactory(), cysalioListener, context);
        } catch (BluetoothSocketException e) {
            Logger2.warn(TAG, "Fail to create Bluetooth socket !");

            if (connectionListener != null)
                connectionListener.onCysalioClosed();

            sendDisconnectedIntent();
        } catch (RetryException e) {
            // retry here is the count for the attempt that just failed: 2 on the first failure, 1
            // on the second.
            Logger2.info(TAG, String.format("connectCysalioSpp : remaining retry count[%s]", retry));
            try {
                Thread.sleep(2000);
                connectWithRetry(bdAddress, retry - 1);
                Logger2.info(TAG, "connectCysalioSpp : Retry SPP connection");
            } catch (InterruptedException ie) {
                Logger2.error(TAG, ie);
            }
        }
    }

    /**
     * Does nothing when no finder exists. Otherwise it disposes the finder and clears both fields,
     * so startObserving can create a new one.
     */
    private void stopObserving() {
        if (deviceFinder == null)
            return;

        // Stop device finder
        deviceFinder.dispose();
        deviceFinder = null;

        observing = false;
    }

    private boolean isDevA(String bdAddress) {
        if (deviceFinder == null) {
            return false;
        } else {
            return deviceFinder.isDevA(bdAddress);
        }
    }

    /**
     * Compares the address with the held session's user name through StringUtils.equals; returns
     * false when no session is held.
     */
    private boolean isCurrentDevice(String bdAddress) {
        if (session == null) {
            return false;
        } else {
            return StringUtils.equals(bdAddress, session.getCysalioInfo().userName);
        }
    }

    /**
     * Sends the same local broadcast, with the extra Message set to 1, both on connect failure and
     * on session close.
     */
    private static void sendDisconnectedIntent() {
        Logger2.info(TAG, "sendDisconnectedIntent");
        Intent intent = new Intent("com.draratro.songpal.dj.action.DisconnectionEvent");
        intent.putExtra("Message", 1);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Replaces any earlier callback, then blocks the caller through up to two attempts and their
     * sleeps.
     */
    public void connect(String bdAddress, ConnectionCallback callback) {
        connectionListener = callback;
        connectWithRetry(bdAddress, 2);
    }

    /**
     * Leaves the session field unchanged; only onSessionClosed clears it.
     */
    public void disconnect() {
        if (session != null) {
            session.release();
        }
    }

    /**
     * A second call while observing only logs a warning. The finder reports to cysalioListener
     * using the SPP profile's UUID and name.
     */
    public void startObserving() {
        if (observing)
            Logger2.warn(TAG, "Already observing Cysalio");
        else {
            deviceFinder = new DeviceFinder(context, cysalioListener, BluetoothUuids.SPP_PROFILE.getUuid(),
                    BluetoothUuids.SPP_PROFILE.getName());
            deviceFinder.start();
            observing = true;
        }
    }

    public CysalioSession getSession() {
        return session;
    }

    /**
     * Needs both a held session and a connected device; the four getters below return this same
     * value.
     */
    public boolean isConnected() {
        return session != null && session.isReady();
    }

    public boolean isReady() {
        return isConnected();
    }

    public boolean isActive() {
        return isConnected();
    }

    public boolean isLightingEnabled() {
        return isConnected();
    }

    public boolean isSnsPostEnabled() {
        return isConnected();
    }


}
