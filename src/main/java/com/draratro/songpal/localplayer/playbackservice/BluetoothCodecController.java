/*
 * Reads and changes the Bluetooth A2DP codec of the connected device and reports route changes.
 * The constructor posts MediaRouter setup to the main looper, and init must then request the A2DP
 * profile proxy, which profileListener stores before calling onConnected. Codec status and config
 * are reached by reflection on that proxy, for the connected device whose name matches the
 * selected route. setLdacPreferred builds a CodecConfig, applies it and polls getCodec2 until the
 * codec follows. release closes the proxy and posts router callback removal.
 */
package com.draratro.songpal.localplayer.playbackservice;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.companion.AssociationInfo;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class BluetoothCodecController {

    private static final String TAG = "BluetoothControl";

    /**
     * onConnected fires when the A2DP proxy arrives, onRouteChanged when the selected route name
     * changes, and onConfigChanged when setCodecConfig finds a companion-device association is
     * still needed.
     */
    interface CodecCallback {
        void onConnected();

        void onRouteChanged();

        void onConfigChanged();
    }

    private Context appContext;
    private MediaRouter mediaRouter;
    /**
     * Name of the selected route; used both to detect route changes and to pick the active device
     * by name.
     */
    private String routeName;
    /**
     * A2DP proxy; null until onServiceConnected and again after an A2DP disconnect or release.
     * Every reflective call checks it first.
     */
    private BluetoothA2dp a2dp;
    /**
     * Codec type chosen by updateSelectableCodec and passed first to the CodecConfig built when
     * LDAC is switched on.
     */
    private int codecRank = 4;
    private CodecCallback callback;

    /**
     * Main-looper handler, so MediaRouter setup and callback removal run on the main thread in the
     * order they were posted.
     */
    final private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BluetoothProfile.ServiceListener profileListener =
        new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                logging.Log2.debug(TAG, "onServiceConnected " + profile + " " + proxy);
                a2dp = (BluetoothA2dp) proxy;

                if (callback != null) {
                    callback.onConnected();
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                logging.Log2.debug(TAG, "onServiceDisconnected " + profile);
                // Only an A2DP disconnect clears the proxy; other profiles are ignored.
                switch (profile) {
                    case BluetoothProfile.A2DP:
                        a2dp = null;
                        break;
                    default:
                        break;
                }
            }
        };

    /**
     * The result rests solely on ShuffleFlag.isActive(); getCodec2, isLdacActive and
     * setLdacPreferred all return early when it is false.
     */
    static boolean isBluetoothSupported() {
        if (ShuffleFlag.isActive()) {
            return true;
        }
        return false;
    }

    private void initMediaRouter(Context appContext) {
        logging.Log2.debug(TAG, "initMediaRouter");

        // Setup is posted, not run inline, so mediaRouter is set only after the main looper runs
        // it; the removal posted by releaseMediaRouter on the same handler runs after it.
        mainHandler.post(() -> setupMediaRouter(appContext));
    }

    private void setupMediaRouter(Context appContext) {
        mediaRouter = MediaRouter.getInstance(appContext);
        routeName = mediaRouter.getSelectedRoute().getName();
        // Only routes with the live-audio control category reach routeCallback.
        MediaRouteSelector selector =
            new MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.LIVE_AUDIO")
                .build();
        mediaRouter.addCallback(selector, routeCallback);
    }

    private final MediaRouter.Callback routeCallback =
        new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                handleRouteChange(route);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int index) {
                handleRouteChange(route);
            }
        };

    private void handleRouteChange(MediaRouter.RouteInfo route) {

        // A route whose name equals the stored one is dropped, so unselecting the current route
        // reports nothing and only a differently named selection calls onRouteChanged.
        if (TextUtils.equals(routeName, route.getName())) {
            return;
        }

        logging.Log2.debug(TAG, "handleRouteChange " + route.getName());

        routeName = route.getName();

        if (callback != null) {
            callback.onRouteChanged();
        }
    }

    private void removeCallback() {
        mediaRouter.removeCallback(routeCallback);
    }

    private void releaseMediaRouter() {
        logging.Log2.debug(TAG, "releaseMediaRouter");

        mainHandler.post(() -> removeCallback());
    }

    /**
     * On Android 13 and later the capabilities value is cast straight to a List; earlier it is
     * treated as an array and copied element by element with java.lang.reflect.Array.
     */
    private static List<Object> toList(Object current) {
        List<Object> list;
        if (isTiramisuOrLater()) {
            list = (List<Object>) current;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(current); i++) {
                list.add(Array.get(current, i));
            }
        }
        return list;
    }

    /**
     * Applies a codec preference to the active device. A null config, missing proxy, missing
     * device or null built object returns without change, and reflection failures are only logged.
     */
    private void setCodecConfig(CodecConfig codecConfig) {
        if (codecConfig == null) {
            return;
        }

        if (a2dp == null) {
            logging.Log2.warn(TAG, "setCodecConfigCompat: mA2dp == null");
            return;
        }

        // When an association is required, nothing is applied; the callback is told instead.
        if (isRequiredCdmAssociation()) {
            callback.onConfigChanged();
            return;
        }

        try {
            Object btCodecConfig;
            Class<?> btCodecConfigClass = Class.forName("android.bluetooth.BluetoothCodecConfig");
            // The CodecConfig helper builds the platform object by a different method from Android
            // 13 on.
            if (isTiramisuOrLater()) {
                btCodecConfig = codecConfig.createCodecConfigBuilder();
            } else {
                btCodecConfig = codecConfig.createCodecConfig();
            }
            if (btCodecConfig == null) {
                return;
            }

            Class<?> btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
            // Looked up on the proxy's runtime class with the exact (BluetoothDevice,
            // BluetoothCodecConfig) signature; a mismatch ends in NoSuchMethodException.
            Method setCodecConfigPreferenceMethod =
                a2dp.getClass().getMethod(
                    "setCodecConfigPreference",
                    new Class[] {
                        btDeviceClass,
                        btCodecConfigClass,
                    }
                );
            Object btDevice = getActiveDevice();
            if (btDevice == null) {
                return;
            }

            setCodecConfigPreferenceMethod.invoke(a2dp, btDevice, btCodecConfig);
        } catch (ClassNotFoundException e) {
            logging.Log2.error(TAG, "setCodecConfigCompat: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            logging.Log2.error(TAG, "setCodecConfigCompat: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            logging.Log2.error(TAG, "setCodecConfigCompat: IllegalAccessException");
        } catch (InvocationTargetException e) {
            logging.Log2.error(TAG, "setCodecConfigCompat: InvocationTargetException");
        }
    }

    @SuppressLint("MissingPermission")
    private Object getActiveDevice() {
        BluetoothDevice activeDevice = null;

        if (a2dp == null) {
            logging.Log2.warn(TAG, "getActiveDeviceCompat: mA2dp == null");
            return activeDevice;
        }

        if (!hasBluetoothPermission()) {
            return null;
        }

        List<BluetoothDevice> connectedDevices = a2dp.getConnectedDevices();
        for (BluetoothDevice connectedDevice : connectedDevices) {
            if (TextUtils.equals(
                    stripLePrefix(connectedDevice.getName()), stripLePrefix(routeName))) {
                activeDevice = connectedDevice;
                break;
            }
        }

        return activeDevice;
    }

    /**
     * Removes one leading LE_ or LE- so that LE_Headset and LE-Headset both compare equal to
     * Headset; only one prefix is removed and null stays null.
     */
    private static String stripLePrefix(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("LE_")) {
            return name.substring("LE_".length());
        }
        if (name.startsWith("LE-")) {
            return name.substring("LE-".length());
        }
        return name;
    }

    /**
     * Fetches the codec status for the active device, calls its getCodecConfig reflectively and
     * wraps the result; null when any step yields nothing or fails.
     */
    private CodecConfig getCodecConfig() {
        if (a2dp == null) {
            logging.Log2.warn(TAG, "getCodecConfigCompat: mA2dp == null");
            return null;
        }

        try {
            Object btCodecStatus = getCodecStatus();
            if (btCodecStatus == null) {
                return null;
            }

            Class<?> btCodecStatusClass = btCodecStatus.getClass();
            Method btCodecConfigMethod =
                btCodecStatusClass.getMethod("getCodecConfig");
            Object btCodecConfig = btCodecConfigMethod.invoke(btCodecStatus);
            if (btCodecConfig == null) {
                return null;
            }

            return new CodecConfig(btCodecConfig);
        } catch (NoSuchMethodException e) {
            logging.Log2.error(TAG, "getCodecConfigCompat: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            logging.Log2.error(TAG, "getCodecConfigCompat: IllegalAccessException");
        } catch (InvocationTargetException e) {
            logging.Log2.error(TAG, "getCodecConfigCompat: InvocationTargetException");
        }

        return null;
    }

    /**
     * Calls the proxy's getCodecStatus(BluetoothDevice) reflectively for the route-matched device;
     * null on a missing proxy or device or any reflection failure.
     */
    private Object getCodecStatus() {
        if (a2dp == null) {
            logging.Log2.warn(TAG, "getCodecStatusCompat: mA2dp == null");
            return null;
        }

        try {
            Class<?> btDeviceClass =
                Class.forName("android.bluetooth.BluetoothDevice");
            Method getCodecStatusMethod =
                a2dp.getClass().getMethod("getCodecStatus", btDeviceClass);
            Object btDevice = getActiveDevice();
            if (btDevice == null) {
                return null;
            }

            Object btCodecStatus = getCodecStatusMethod.invoke(a2dp, btDevice);

            return btCodecStatus;
        } catch (NoSuchMethodException e) {
            logging.Log2.error(TAG, "getCodecStatusCompat: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            logging.Log2.error(TAG, "getCodecStatusCompat: IllegalAccessException");
        } catch (InvocationTargetException e) {
            logging.Log2.error(TAG, "getCodecStatusCompat: InvocationTargetException");
        } catch (ClassNotFoundException e) {
            logging.Log2.error(TAG, "getCodecStatusCompat: ClassNotFoundException");
        }

        return null;
    }

    /**
     * From Android 12 the adapter comes from the BluetoothManager system service, earlier from the
     * default adapter; either may be null on hardware without Bluetooth.
     */
    private static BluetoothAdapter getAdapter2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }

        return BluetoothAdapter.getDefaultAdapter();
    }

    boolean isA2dpConnected2() {
        // Uses getDevice, which takes the first connected device rather than the route-matched
        // one, so this is true whenever any A2DP device is connected and permission allows.
        return getDevice() != null;
    }

    @SuppressLint("MissingPermission")
    private BluetoothDevice getDevice() {
        if (a2dp == null) {
            logging.Log2.warn(TAG, "getDevice: mA2dp == null");
            return null;
        }

        if (!hasBluetoothPermission()) {
            return null;
        }

        BluetoothDevice bluetoothDevice = null;

        List<BluetoothDevice> bluetoothDeviceList = a2dp.getConnectedDevices();
        if (bluetoothDeviceList.size() == 0){
            return null;
        } else {
            bluetoothDevice = bluetoothDeviceList.get(0);
        }
        return bluetoothDevice;
    }

    private static boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Sets codecRank from the active device's selectable capabilities. It starts at 1000000, which
     * getCodec2 maps to UNKNOWN, and stays there if any lookup fails. Otherwise the entry with the
     * highest priority above 0 wins, the first on ties; with preferHighQuality any type 4 entry
     * wins at once. Entries (type 0, priority 1), (type 1, priority 3), (type 4, priority 2) give
     * 4 with preferHighQuality and 1 without.
     */
    private void updateSelectableCodec(boolean preferHighQuality) {
        codecRank = 1000000;

        if (a2dp == null) {
            return;
        }

        try {
            Object btCodecStatus = getCodecStatus();
            if (btCodecStatus == null) {
                return;
            }

            Method getCodecsSelectableCapabilitiesMethod =
                btCodecStatus.getClass().getMethod("getCodecsSelectableCapabilities");
            Object btCodecsSelectableCapabilities =
                getCodecsSelectableCapabilitiesMethod.invoke(btCodecStatus);
            if (btCodecsSelectableCapabilities == null) {
                return;
            }

            List<Object> selectableCapabilities = toList(btCodecsSelectableCapabilities);
            if (selectableCapabilities == null) {
                return;
            }

            int maxCodecPriority = 0;
            for (Object btCodecConfig : selectableCapabilities) {
                if (btCodecConfig == null) {
                    continue;
                }
                CodecConfig codecConfig = new CodecConfig(btCodecConfig);
                if (preferHighQuality && 4 == codecConfig.getCodecType()) {
                    codecRank = codecConfig.getCodecType();
                    break;
                }
                if (maxCodecPriority < codecConfig.getCodecPriority()) {
                    maxCodecPriority = codecConfig.getCodecPriority();
                    codecRank = codecConfig.getCodecType();
                }
            }
        } catch (NoSuchMethodException e) {
            logging.Log2.error(TAG, "getSelectableCapabilities: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            logging.Log2.error(TAG, "getSelectableCapabilities: IllegalAccessException");
        } catch (InvocationTargetException e) {
            logging.Log2.error(TAG, "getSelectableCapabilities: InvocationTargetException");
        }
    }

    /**
     * Only above Android 13: true when the active device has a non-empty address that matches none
     * of this app's companion associations, compared case-insensitively.
     */
    private boolean isRequiredCdmAssociation() {
        logging.Log2.debug(TAG, "isRequiredCdmAssociation");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        String currentMac = getDeviceAddress();
        if (TextUtils.isEmpty(currentMac)) {
            return false;
        }
        logging.Log2.debug(TAG, "current BD Address=" + currentMac);
        CompanionDeviceManager deviceManager = (CompanionDeviceManager) appContext.getSystemService(Context.COMPANION_DEVICE_SERVICE);
        for (AssociationInfo associationInfo : deviceManager.getMyAssociations()) {
            logging.Log2.debug(TAG, "associated BD Address=" + associationInfo.getDeviceMacAddress().toString());
            if (currentMac.equalsIgnoreCase(associationInfo.getDeviceMacAddress().toString())) {
                logging.Log2.debug(TAG, "already associated");
                return false;
            }
        }
        return true;
    }

    /**
     * Below Android 12 no runtime check is made; from Android 12 BLUETOOTH_CONNECT must be
     * granted.
     */
    private boolean hasBluetoothPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S  ||
            ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.BLUETOOTH_CONNECT) == PERMISSION_GRANTED;
    }

    static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getAdapter2(context);
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    /**
     * Keeps the application context rather than the caller's and starts router setup; init must
     * still be called before any codec call can find the proxy.
     */
    BluetoothCodecController(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        initMediaRouter(appContext);
    }

    /**
     * The callback is cleared first so later listener events are not delivered; then the proxy is
     * closed, the context dropped and router removal posted.
     */
    void release() {

        logging.Log2.debug(TAG, "release");
        callback = null;

        logging.Log2.debug(TAG, "closeProfileProxy");
        BluetoothAdapter adapter = getAdapter2(appContext);
        if (adapter != null) {
            adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
            a2dp = null;
        }

        appContext = null;

        releaseMediaRouter();
    }

    /**
     * The proxy arrives asynchronously through profileListener; without an adapter it stays null.
     */
    void init(CodecCallback callback) {
        logging.Log2.debug(TAG, "init");
        this.callback = callback;
        BluetoothAdapter adapter = getAdapter2(appContext);
        if (adapter != null) {
            adapter.getProfileProxy(
                appContext, profileListener, BluetoothProfile.A2DP);
        }
    }

    boolean isLdacActive() {
        logging.Log2.debug(TAG, "getCodec " + getCodec2());
        return isBluetoothSupported()
            && isA2dpConnected2()
            && getCodec2() == AudioCodec.LDAC;
    }

    /**
     * For ON, updateSelectableCodec runs first so codecRank reflects the device's current
     * capabilities. States other than ON and OFF build no config, so only the wait runs.
     */
    void setLdacPreferred(SwitchState state, PlaybackQuality quality) {

        if (!isBluetoothSupported()) {
            return;
        }

        logging.Log2.debug(TAG, "setLdacPreferred " + state);
        CodecConfig codecConfig = null;
        switch (state) {
            case ON: {
                updateSelectableCodec(true);
                codecConfig =
                        new CodecConfig(
                                codecRank,
                                1000000,
                                0,
                                4,
                                2,
                                quality.getCode(),
                                0L, 0L, 0L);
                break;
            }
            case OFF: {
                codecConfig =
                        new CodecConfig(
                                0,
                                1000000,
                                0,
                                0,
                                0,
                                0L,
                                0L, 0L, 0L);
                break;
            }
            default: {
                break;
            }
        }
        setCodecConfig(codecConfig);

        // Wait until the active codec reflects the requested state
        for (int i = 0; i < 10; i++) {
            // Each pass re-reads the codec by reflection; UNKNOWN, which includes no connected
            // device, ends the wait at once.
            AudioCodec codec = getCodec2();
            logging.Log2.debug(TAG, "setLdacPreferred: getCodec()==" + codec);
            if (codec == AudioCodec.UNKNOWN) {
                break;
            }

            // XOR: ON is done when the codec is LDAC, OFF when it is anything else. OFF with LDAC
            // still active gives true ^ true = false, so it sleeps and polls again.
            boolean done = (state == SwitchState.OFF ^ codec == AudioCodec.LDAC);
            if (done) {
                break;
            }

            // At most ten sleeps of 100 ms; an interruption is only logged and polling goes on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                logging.Log2.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Empty string when no route-matched device exists; isRequiredCdmAssociation treats empty as
     * no device.
     */
    String getDeviceAddress() {

        BluetoothDevice activeDevice = (BluetoothDevice) getActiveDevice();
        if (activeDevice == null) {
            return "";
        }

        return activeDevice.getAddress();
    }

    /**
     * Type 0 is SBC unless its sample rate is 0, then 1 AAC, 2 APTX, 3 APTX_HD, 4 LDAC; 1000000,
     * any other type, no connection or no config all give UNKNOWN.
     */
    AudioCodec getCodec2() {
        if (!isBluetoothSupported()) {
            return AudioCodec.UNKNOWN;
        }

        AudioCodec audioCodec = AudioCodec.UNKNOWN;

        if (!isA2dpConnected2()) {
            logging.Log2.debug(TAG, "getCodec: !isA2dpConnected()");
            return audioCodec;
        }

        CodecConfig codecConfig = getCodecConfig();
        if (codecConfig == null) {
            return audioCodec;
        }

        switch (codecConfig.getCodecType()) {
            case 0: {
                if (codecConfig.getSampleRate() == 0) {
                    audioCodec = AudioCodec.UNKNOWN;
                    break;
                }
                audioCodec = AudioCodec.SBC;
                break;
            }
            case 1: {
                audioCodec = AudioCodec.AAC;
                break;
            }
            case 2: {
                audioCodec = AudioCodec.APTX;
                break;
            }
            case 3: {
                audioCodec = AudioCodec.APTX_HD;
                break;
            }
            case 4: {
                audioCodec = AudioCodec.LDAC;
                break;
            }
            case 1000000: {
                audioCodec = AudioCodec.UNKNOWN;
                break;
            }
            default: {
                break;
            }
        }

        return audioCodec;
    }
}
