package app.input;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects rotational gestures (roll/yaw/pitch) using angular velocity inputs.
 */
public class RotationGestureDetector implements SensorEventListener {
    /** Listener notified when rotation changes. */
    private RotationListener listener;
    /** Timestamp of the last sample handled while waiting for an action. */
    private long windowStart;
    /** First and second peak values per axis. */
    private float[][] history;
    /** Active axis contributing to the current rotation window. */
    private int axis;
    /** Start-up time gate in nanoseconds. */
    private long holdUntil;
    /** Current phase of rotation state machine. */
    private int phase;
    /** Last sample read during the active window. */
    private float[] lastValues;

    /**
     * Creates the detector for gyroscope input.
     *
     * @param listener optional rotation callback
     * @param sensorManager sensor manager used to obtain the gyro stream
     */
    public RotationGestureDetector(final RotationListener listener, final SensorManager sensorManager) {
        this.listener = listener;

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }


    private final double NANOS_TO_SEC = 1e-9f; //[sec]

    /** Gyro axis indexes. */
    private final int PITCH_AXIS = 0;
    /**
     * Indexes into the event values; the thresholds below follow this order, so yaw needs only 6
     * rad/s.
     */
    private final int ROLL_AXIS = 1;
    private final int YAW_AXIS = 2;

    /**
     * Notifies the listener with the rotation corresponding to the provided axis.
     *
     * @param axis detected axis index
     */
    private void emitDirection(final int axis) {
        // Low bit 1 when the first peak is not positive; roll, pitch and yaw add one high bit
        // each. Yaw with a positive first peak gives 0b10000000, YAW_LEFT.
        int direction = (history[0][this.axis] > 0) ? 0 : 1;
        switch (axis) {
            case ROLL_AXIS:
                direction |= 0b100000;
                break;
            case PITCH_AXIS:
                direction |= 0b1000000;
                break;
            case YAW_AXIS:
                direction |= 0b10000000;
                break;
            default:
                return;
        }

        RotationDirection dir;
        if (listener != null) {
            switch (direction) {
                case 0b00100000:
                    dir = RotationDirection.ROLL_RIGHT;
                    break;
                case 0b100001:
                    dir = RotationDirection.ROLL_LEFT;
                    break;
                case 0b01000000:
                    dir = RotationDirection.PITCH_UP;
                    break;
                case 0b1000001:
                    dir = RotationDirection.PITH_DOWN;
                    break;
                case 0b10000000:
                    dir = RotationDirection.YAW_LEFT;
                    break;
                case 0b10000001:
                    dir = RotationDirection.YAW_RIGHT;
                    break;
                default:
                    return;
            }

            listener.onRotation(dir);
        }
    }

    /**
     * Unregisters the sensor listener and clears the external callback.
     *
     * @param sensorManager sensor manager that provided the gyro stream
     */
    public void stop(final SensorManager sensorManager) {
        sensorManager.unregisterListener(this);
        listener = null;
    }

    /** [rad/sec]*/
    @Override
    public void onSensorChanged(final SensorEvent event) {
        // Per-axis magnitudes in rad/s an axis must exceed to start a gesture, in index order
        // pitch, roll, yaw.
        final float[] threshold = {8f, 8f, 6f};

        if (windowStart == 0) {

            if (holdUntil > 0) {
                if (event.timestamp >= holdUntil) {
                    windowStart = event.timestamp;
                    axis = event.values.length;
                    holdUntil = 0;

                    lastValues = new float[axis];
                    history = new float[2][axis];
                    phase = 0;
                }
            } else {
                // The first sample only arms a two-second gate in sensor nanoseconds; the window
                // opens on a later sample whose timestamp has reached it.
                holdUntil = event.timestamp + 2000000000L;
            }
        } else {
            int size = event.values.length;
            float[] clone = new float[size];
            double diff = (event.timestamp - windowStart) * NANOS_TO_SEC; // [sec]

            // Drop values below the noise level.
            for (int i = 0; i < size; i++) {
                clone[i] = Math.abs(event.values[i]);
                // Rates of 0.5 rad/s or less count as zero.
                if (clone[i] > 0.5f) {
                    lastValues[i] = event.values[i];
                } else {
                    lastValues[i] = 0;
                    clone[i] = 0;
                }
            }

            // Phases: 0 waits for idle, 1 resets, 2 waits for a peak, 3 emits, 4 tracks the
            // opposite peak, 5 returns to 0. Missing breaks let one sample pass through several
            // phases.
            switch (phase) {
                case 0:
                    // After a gesture the last axis stays selected; rearm only once it drops below
                    // 3 or changes sign against the second peak. With no axis tracked, go straight
                    // to reset.
                    if (axis < size) {
                        if (!(clone[axis] < 3
                                || (history[1][axis] < 0 && lastValues[axis] > 0)
                                || (history[1][axis] > 0 && lastValues[axis] < 0))) {
                            break;
                        }
                        phase++;
                    }
                case 1:
                    phase = 1;
                    for (int i = 0; i < size; i++) {
                        history[0][i] = 0;
                        history[1][i] = 0;
                        holdUntil = 0L;
                    }
                    axis = size;
                    phase++;
                case 2:
                    phase = 2;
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
                                phase++;
                            }
                        } else {
                            // Still falling: restart the first peak from the current values.
                            if (history[0][axis] > lastValues[axis]) {
                                for (int i = 0; i < size; i++) {
                                    history[0][i] = lastValues[i];
                                }
                            } else {
                                phase++;
                            }
                        }
                    }
                    // Refreshed on every sample in phase 2, so the 1-second limit in later phases
                    // runs from the last sample here.
                    windowStart = event.timestamp;
                    if (phase < 3) {
                        break;
                    }
                case 3:
                    phase = 3;
                    // The direction is emitted as soon as the first peak passes, with no wait for
                    // a return through zero and no rate limit.
                    if (diff > 1) {
                        phase = 0;
                    } else {
                        emitDirection(axis);
                        phase++;
                    }
                    // Zeroed so the fall-through into phase 4 does not apply the timeout again.
                    diff = 0;
                    if (phase < 4) {
                        break;
                    }
                case 4:
                    phase = 4;
                    if (diff > 1) {
                        phase = 0;
                    } else {
                        // Follows the opposite-sign extreme in history[1]; once a sample stops
                        // extending it, go to 5 and back to 0 on the same sample. Same-sign
                        // samples leave the phase unchanged.
                        if (history[0][axis] > 0) {
                            if (lastValues[axis] < 0) {
                                if (history[1][axis] > lastValues[axis]) {
                                    for (int i = 0; i < size; i++) {
                                        history[1][i] = lastValues[i];
                                    }
                                } else {
                                    phase++;
                                }
                            }
                        } else if (lastValues[axis] > 0) {
                            if (history[1][axis] < lastValues[axis]) {
                                for (int i = 0; i < size; i++) {
                                    history[1][i] = lastValues[i];
                                }
                            } else {
                                phase++;
                            }

                        }
                    }
                    if (phase < 5) {
                        break;
                    }
                case 5:
                    phase = 0;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int i) {
        /**Do nothing. */
    }

    /**
     * Notification hook for completed rotational gestures.
     */
    public interface RotationListener {
        /**
         * Called when a new rotation direction should be processed.
         *
         * @param direction decoded gesture
         */
        void onRotation(RotationDirection direction);
    }

    /**
     * Possible rotational gestures.
     */
    public enum RotationDirection {
        /** Roll left. */
        ROLL_LEFT,
        /** Roll right. */
        ROLL_RIGHT,
        /** Yaw left. */
        YAW_LEFT,
        /** Yaw right. */
        YAW_RIGHT,
        /** Pitch up. */
        PITCH_UP,
        /** Pitch down. */
        PITH_DOWN
    }

}
