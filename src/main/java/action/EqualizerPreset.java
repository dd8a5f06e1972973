/*
 * Builds the device-configuration action log from a fixed table of twelve required fields handed
 * to ActionLogFilter. Each fluent setter stores one value under its DeviceKey and returns this, so
 * a caller can chain every setter before passing the object to the action logger. String values go
 * through putString. Integer values are widened to long through the private put helper. Because no
 * field is optional, isValid stays false until all twelve setters have run with values in range.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.LongField;
import actionlog.ActionFields.StringField;
import actionlog.ActionLogFilter;

/**
 * The phone's configuration (display density and size, keyboard and sensor features), logged once
 * at launch. The setter names are the ones DeviceInfoProvider calls; each notes the value it sets.
 */
public class EqualizerPreset extends ActionLogFilter<EqualizerPreset> {

    /**
     * The order here is the order isValid checks fields in. Flag fields accept only 0 or 1, and
     * size fields accept 0 up to Long.MAX_VALUE. A negative int passed to a setter therefore makes
     * the log invalid rather than failing at the call. Strings must be 1 to 64 characters long,
     * except the event id, which may be up to 128.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(DeviceKey.configuration, false, null, 1, 64),
            new StringField(DeviceKey.eventId, false, null, 1, 128),
            new LongField(DeviceKey.densityDpi, false, 0, Long.MAX_VALUE),
            new StringField(DeviceKey.xdpi, false, null, 1, 64),
            new StringField(DeviceKey.ydpi, false, null, 1, 64),
            new LongField(DeviceKey.keyboard, false, 0, 1),
            new LongField(DeviceKey.screenHeight, false, 0, Long.MAX_VALUE),
            new LongField(DeviceKey.accelerometer, false, 0, 1),
            new LongField(DeviceKey.bluetoothLe, false, 0, 1),
            new LongField(DeviceKey.screenWidth, false, 0, Long.MAX_VALUE),
            new LongField(DeviceKey.gyroscope, false, 0, 1),
            new LongField(DeviceKey.nfc, false, 0, 1)
    };

    /**
     * Each constant's name is its JSON key, since getKey returns name(), so renaming a constant
     * changes the uploaded key.
     */
    private enum DeviceKey implements FieldKey {
        configuration, eventId, densityDpi, xdpi, ydpi, keyboard, screenHeight, accelerometer, bluetoothLe,
        screenWidth, gyroscope, nfc;

        @Override
        public String getKey() {
            return name();
        }
    }

    public EqualizerPreset() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        // A fixed id, which the logger writes as actionTypeId next to the field values.
        return 14002;
    }

    /**
     * The int from each setter is widened to long and boxed to Long, the only type
     * LongField.accepts lets through.
     */
    private EqualizerPreset put(DeviceKey key, long value) {
        putLong(key.getKey(), value);
        return this;
    }

    /** The configuration label. */
    public EqualizerPreset sLogType(String label) {
        // Passing null removes a label set earlier, which makes the log invalid again because the
        // field is required.
        putString(DeviceKey.configuration, label);
        return this;
    }

    /** The event id. */
    public EqualizerPreset sActionType(String eventId) {
        putString(DeviceKey.eventId, eventId);
        return this;
    }

    /** The display density in dpi. */
    public EqualizerPreset sLogSN(int densityDpi) {
        return put(DeviceKey.densityDpi, densityDpi);
    }

    /** The horizontal pixels per inch. */
    public EqualizerPreset sUrl(String xdpi) {
        putString(DeviceKey.xdpi, xdpi);
        return this;
    }

    /** The vertical pixels per inch. */
    public EqualizerPreset sIPAddress(String ydpi) {
        putString(DeviceKey.ydpi, ydpi);
        return this;
    }

    /** 1 with a keyboard. */
    public EqualizerPreset sUserID1(int keyboard) {
        return put(DeviceKey.keyboard, keyboard);
    }

    /** The screen height in pixels. */
    public EqualizerPreset sUserID2(int height) {
        return put(DeviceKey.screenHeight, height);
    }

    /** 1 with an accelerometer. */
    public EqualizerPreset sUserID3(int accelerometer) {
        return put(DeviceKey.accelerometer, accelerometer);
    }

    /** 1 with Bluetooth LE. */
    public EqualizerPreset sUserID4(int bluetoothLe) {
        return put(DeviceKey.bluetoothLe, bluetoothLe);
    }

    /** The screen width in pixels. */
    public EqualizerPreset sUserID5(int width) {
        return put(DeviceKey.screenWidth, width);
    }

    /** 1 with a gyroscope. */
    public EqualizerPreset sUserID6(int gyroscope) {
        return put(DeviceKey.gyroscope, gyroscope);
    }

    /** 1 with NFC. */
    public EqualizerPreset sUserID7(int nfc) {
        return put(DeviceKey.nfc, nfc);
    }
}
