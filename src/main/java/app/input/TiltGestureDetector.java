package app.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.draratro.songpal.dj.MyApplication;

import app.helpers.SensorAvailability;

/**
 * Detects tilt gestures along the discrete axes exposed by the sensor reading.
 */
public class TiltGestureDetector implements SensorEventListener {

    /**
     * Phases run in this order, several within one sample through fall-through; RESTART always
     * returns to WAIT_FOR_IDLE.
     */
    private enum TiltPhase {
        WAIT_FOR_IDLE, RESET, WAIT_FOR_ACTION, WAIT_FOR_RETURN, WAIT_FOR_2ND_PEAK, RESTART
    }

    /** Listener for dispatching tilt transitions. */
    private TiltListener listener;
    /** Timestamp of the last sample handled while waiting for an action. */
    private long windowStart;
    /** Processing phase within the state machine. */
    private TiltPhase phase = TiltPhase.WAIT_FOR_IDLE;
    /** First and second peak values per axis. */
    private float[][] history;
    /** Axis currently tracked; equals the value count when none is tracked. */
    private int axis;
    /** Last time a direction event was emitted. */
    private long lastFireTime;
    /** Bit mask of allowed axes. */
    private int axisMask;
    /** Start-up time gate in nanoseconds. */
    private long holdUntil;
    /** Latest sensor values that passed the axis mask and noise threshold. */
    private float[] lastValues;

    /**
     * Creates the detector and subscribes to the supplied sensor source.
     *
     * @param listener optional tilt listener
     * @param sensorManager platform sensor manager
     */
    public TiltGestureDetector(final TiltListener listener, final SensorManager sensorManager) {
        // Bit (i + 1) enables axis i, so 0b1010 enables X and Z and leaves Y at zero.
        axisMask = 0b1010;

        this.listener = listener;

        // The name aside, this returns a sensor type: linear acceleration when available, else the
        // raw accelerometer.
        Sensor sensor = sensorManager.getDefaultSensor(sensitivityFor(MyApplication.getAppContext()));
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private final double NANOS_TO_SEC = 1e-9f; //[sec]

    /** Tilt axis indexes. */
    private final int AXIS_X = 0;
    private final int AXIS_Y = 1;
    private final int AXIS_Z = 2;

    /** Filtered sensor values used for low-pass filtering. */
    private float filteredX = 0;
    private float filteredY = 0;
    private float filteredZ = 0;

    /**
     * Removes the low-pass filtered (gravity) component from the acceleration sample.
     *
     * @param sensorEvent sensor data supplied by the callback
     */
    private void applyLowPass(final SensorEvent sensorEvent) {
        // Exponential average keeping 90% of the previous estimate. A steady 9.8 reading gives an
        // estimate of 0.98 after one sample, so early samples keep most of gravity. The event
        // values are overwritten in place.
        final float c = 0.9F;

        filteredX = c * filteredX + (1 - c) * sensorEvent.values[AXIS_X];
        filteredY = c * filteredY + (1 - c) * sensorEvent.values[AXIS_Y];
        filteredZ = c * filteredZ + (1 - c) * sensorEvent.values[AXIS_Z];
        sensorEvent.values[AXIS_X] -= filteredX;
        sensorEvent.values[AXIS_Y] -= filteredY;
        sensorEvent.values[AXIS_Z] -= filteredZ;
    }

    /**
     * Dispatches a tilt notification for the provided axis.
     *
     * @param axis detected axis index
     */
    private void notifyDirection(final int axis) {
        // Low bit 1 when the first peak is not positive; the axis adds one high bit. X with a
        // negative first peak gives 0b100001, X_LEFT.
        int direction = (history[0][this.axis] > 0) ? 0 : 1;
        switch (axis) {
            case AXIS_X:
                direction |= 0b100000;
                break;
            case AXIS_Y:
                direction |= 0b1000000;
                break;
            case AXIS_Z:
                direction |= 0b10000000;
                break;
            default:
                return;
        }

        TiltDirection dir;
        if (listener != null) {
            switch (direction) {
                case 0b00100000:
                    dir = TiltDirection.X_RIGHT;
                    break;
                case 0b100001:
                    dir = TiltDirection.X_LEFT;
                    break;
                case 0b01000000:
                    dir = TiltDirection.Y_UP;
                    break;
                case 0b1000001:
                    dir = TiltDirection.Y_DOWN;
                    break;
                case 0b10000000:
                    dir = TiltDirection.Z_UP;
                    break;
                case 0b10000001:
                    dir = TiltDirection.Z_DOWN;
                    break;
                default:
                    return;
            }

            listener.onDirection(dir);
        }
    }

    /**
     * Unregisters the sensor listener and detaches the external callback.
     *
     * @param sensorManager sensor manager used to register this instance
     */
    public void stop(final SensorManager sensorManager) {
        sensorManager.unregisterListener(this);
        listener = null;
    }

    /** [m/sec/sec] */
    @Override
    public void onSensorChanged(final SensorEvent event) {
        switch(event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Raw acceleration still contains gravity.
                applyLowPass(event);
            // Accelerometer samples fall through here after gravity removal; other sensor types
            // are ignored.
            case Sensor.TYPE_LINEAR_ACCELERATION:
                break;
            default:
                return;
        }

        // An axis must exceed 5 m/s² in magnitude before it can start a gesture.
        final float[] threshold = {5f, 5f, 5f};

        if (windowStart == 0) {

            if (holdUntil > 0) {
                if (holdUntil > event.timestamp) {
                    windowStart = event.timestamp;
                    axis = event.values.length;
                    holdUntil = 0;

                    lastValues = new float[axis];
                    history = new float[2][axis];
                    phase = TiltPhase.WAIT_FOR_IDLE;
                }
            } else {
                // The first sample only arms a two-second gate in sensor nanoseconds; the window
                // opens on a later sample whose timestamp is still before it.
                holdUntil = event.timestamp + 2000000000L;
            }
        } else {
            int size = event.values.length;
            float[] clone = new float[size];
            // Seconds since the last sample handled in WAIT_FOR_ACTION; more than 1 second
            // abandons a gesture in the later phases.
            double diff = (event.timestamp - windowStart) * NANOS_TO_SEC; // [sec]

            // Keep only masked axes whose magnitude exceeds the noise level.
            for (int i = 0; i < size; i++) {
                clone[i] = Math.abs(event.values[i]);
                if ((i == AXIS_X && (axisMask & 0b10) == 0b10)
                        || (i == AXIS_Y && (axisMask & 0b100) == 0b100)
                        || (i == AXIS_Z && (axisMask & 0b1000) == 0b1000)) {
                    // Readings of 1 m/s² or less count as zero, which also counts as reaching zero
                    // in WAIT_FOR_RETURN.
                    if (clone[i] > 1) {
                        lastValues[i] = event.values[i];
                    } else {
                        lastValues[i] = 0f;
                        clone[i] = 0f;
                    }
                } else {
                    lastValues[i] = 0f;
                    clone[i] = 0f;
                }
            }

            long now = System.currentTimeMillis();
            switch (phase) {
                case WAIT_FOR_IDLE:
                    // After a gesture the fired axis stays selected; rearm only once it drops
                    // below 3 or changes sign against the second peak. With no axis tracked, go
                    // straight to RESET.
                    if (axis < size) {
                        if (!(clone[axis] < 3
                                || (history[1][axis] < 0 && lastValues[axis] > 0)
                                || (history[1][axis] > 0 && lastValues[axis] < 0))) {
                            break;
                        }
                        phase = TiltPhase.RESET;
                    }
                case RESET:
                    phase = TiltPhase.RESET;
                    for (int i = 0; i < size; i++) {
                        history[0][i] = 0f;
                        history[1][i] = 0f;
                        holdUntil = 0L;
                    }
                    axis = size;
                    phase = TiltPhase.WAIT_FOR_ACTION;
                case WAIT_FOR_ACTION:
                    phase = TiltPhase.WAIT_FOR_ACTION;
                    axis = size;
                    // Pick the axis with the largest value above its threshold.
                    float max = 0f;
                    // Picks the largest magnitude above its threshold and seeds its first peak
                    // with the signed current value.
                    for (int i = 0; i < size; i++) {
                        if (clone[i] > threshold[i]) {
                            for (int j = 0; j < size; j++) {
                                if (clone[i] >= clone[j] && clone[i] > max) {
                                    max = clone[i];
                                    if (i != axis) {
                                        axis = i;
                                        history[0][i] = lastValues[i];
                                    }
                                }
                            }
                        }
                    }

                    if (axis < size) {
                        if (history[0][axis] > 0) {
                            // Still rising: restart the first peak from the current values.
                            if (history[0][axis] < lastValues[axis]) {
                                for (int i = 0; i < size; i++) {
                                    history[0][i] = lastValues[i];
                                }
                            } else {
                                phase = TiltPhase.WAIT_FOR_RETURN;
                            }
                        } else {
                            // Still falling: restart the first peak from the current values.
                            if (history[0][axis] > lastValues[axis]) {
                                for (int i = 0; i < size; i++) {
                                    history[0][i] = lastValues[i];
                                }
                            } else {
                                phase = TiltPhase.WAIT_FOR_RETURN;
                            }
                        }
                    }
                    // Refreshed on every sample in this phase, so the 1-second limit runs from the
                    // last sample here.
                    windowStart = event.timestamp;
                    if (phase != TiltPhase.WAIT_FOR_RETURN) {
                        break;
                    }
                case WAIT_FOR_RETURN:
                    phase = TiltPhase.WAIT_FOR_RETURN;
                    if (diff > 1) {
                        phase = TiltPhase.WAIT_FOR_IDLE;
                    } else {
                        // A product of zero or below means the value has reached zero or the
                        // opposite sign of the first peak.
                        if (0 >= history[0][axis] * lastValues[axis]) {
                            phase = TiltPhase.WAIT_FOR_2ND_PEAK;
                        }
                    }
                    // Zeroed so the fall-through into WAIT_FOR_2ND_PEAK does not apply the timeout
                    // again.
                    diff = 0;
                    if (phase != TiltPhase.WAIT_FOR_2ND_PEAK) {
                        break;
                    }
                case WAIT_FOR_2ND_PEAK:
                    phase = TiltPhase.WAIT_FOR_2ND_PEAK;
                    if (diff > 1) {
                        phase = TiltPhase.WAIT_FOR_IDLE;
                    } else {
                        // Tracks the opposite-sign extreme in history[1]; once a sample stops
                        // extending it, the gesture completes. Example on X: first peak +7, then
                        // -2, -4, -3 stores -2, -4, and -3 fires X_RIGHT.
                        if (history[0][axis] > 0) {
                            if (lastValues[axis] < 0) {
                                if (history[1][axis] > lastValues[axis]) {
                                    for (int i = 0; i < size; i++) {
                                        history[1][i] = lastValues[i];
                                    }
                                } else {
                                    phase = TiltPhase.RESTART;
                                }
                            }
                        } else if (lastValues[axis] > 0) {
                            if (history[1][axis] < lastValues[axis]) {
                                for (int i = 0; i < size; i++) {
                                    history[1][i] = lastValues[i];
                                }
                            } else {
                                phase = TiltPhase.RESTART;
                            }

                        }
                    }
                    if (phase != TiltPhase.RESTART) {
                        break;
                    }
                    // Uses wall-clock milliseconds, unlike the sensor timestamps; a swing within
                    // 100 ms of the last event still resets but fires nothing.
                    if (now - lastFireTime > 100) { // at most one event per 100 ms
                        notifyDirection(axis);
                        lastFireTime = now;
                    }
                case RESTART:
                    phase = TiltPhase.WAIT_FOR_IDLE;
                    break;
                default:
                    break;
            }
        }
    }

    private int sensitivityFor(final Context mContext) {
        int result = 1;
        if (SensorAvailability.hasLinearAccelerometer(mContext)) {
            result = 10;
        }
        return result;
    }

    public void setAxisMask(final int axisMask) {
        this.axisMask = axisMask;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int i) {
        // Do nothing.
    }

    /**
     * Sink for tilt gesture events.
     */
    public interface TiltListener {
        /**
         * Called when a tilt gesture is recognized.
         *
         * @param direction relative movement direction
         */
        void onDirection(TiltDirection direction);
    }

    /**
     * Detected tilt directions.
     */
    public enum TiltDirection {
        /** Downward along Y. */
        Y_DOWN,
        /** Upward along Y. */
        Y_UP,
        /** Leftward along X. */
        X_LEFT,
        /** Rightward along X. */
        X_RIGHT,
        /** Upward along Z. */
        Z_UP,
        /** Downward along Z. */
        Z_DOWN
    }

}
