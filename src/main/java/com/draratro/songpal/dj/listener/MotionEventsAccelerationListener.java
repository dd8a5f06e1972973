/*
 * Detects a quick swing along one device axis from acceleration samples and reports its axis and
 * direction to a listener. Readings come from linear acceleration when available, otherwise from
 * the accelerometer with a low-pass gravity estimate subtracted. A state machine then waits for
 * one enabled axis to exceed 5, to fall back or reverse, and to pass an opposite-sign peak, each
 * within 1 s; notices are at least 100 ms apart.
 */
package com.draratro.songpal.dj.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.util.SensorUtil;

/**
 * DJの加速度センサー用リスナークラス.
 */

public class MotionEventsAccelerationListener implements SensorEventListener {

    /**
     * 加速度検知のリスナー.
     */
    public interface OnMotionEventAccelerationDetectedListener {
        void onMotionEventAccelerationDetected(MOTION_TYPE type);
    }

    private float mGravityX = 0.0F;
    private float mGravityY = 0.0F;
    private float mGravityZ = 0.0F;

    /**
     * Each accelerometer event keeps 90% of the old gravity estimate and adds 10% of the reading:
     * from 0, a reading of 9.8 gives 0.98.
     */
    private static final float FILTER_COEFFICIENT = 0.9F;  // 係数

    /**
     * Bit flags for setDetectionAxis, combined with OR; X is 2, Y is 4, Z is 8, so the default X|Z
     * is 10.
     */
    public static final int AXIS_X = (1 << 1);
    public static final int AXIS_Y = (1 << 2);
    public static final int AXIS_Z = (1 << 3);
    private static final int AXIS_CONFIRM_X = 5;
    private static final int AXIS_CONFIRM_Y = 5;
    private static final int AXIS_CONFIRM_Z = 5;

    private static final int ACTION_X = (1 << 5);
    private static final int ACTION_Y = (1 << 6);
    private static final int ACTION_Z = (1 << 7);
    private static final int ACTION_DIR_RIGHT = 0;
    private static final int ACTION_DIR_LEFT = 1;
    private static final int DETECT_DURATION = 100;
    private final double NS2S = 1.0f / 1000000000.0f;

    private OnMotionEventAccelerationDetectedListener mListener;

    private enum DETECT_STATE {
        WAIT_FOR_IDLE,
        RESET,
        WAIT_FOR_ACTION,
        WAIT_FOR_RETURN,
        WAIT_FOR_2ND_PEAK,
        RESTART
    }

    private DETECT_STATE mState = DETECT_STATE.WAIT_FOR_IDLE;
    /**
     * Zero until warm-up ends; afterwards the timestamp of the last event handled in
     * WAIT_FOR_ACTION, from which the 1 s limits are measured.
     */
    private long mTimeStamp;
    private long mDelay;
    /**
     * Row 0 holds all axes at the first peak, row 1 at the opposite-sign second peak.
     */
    private float[][] mPeak;
    private long mLastNoticeTime;
    /**
     * Index of the tracked axis; a value equal to the number of event values means none.
     */
    private int mMaxAxis;
    public enum MOTION_TYPE {
        Y_DOWN,
        Y_UP,
        X_LEFT,
        X_RIGHT,
        Z_UP,
        Z_DOWN
    }

    /**
     * コンストラクター.
     * @param listener Detected listener
     * @param sensorManager sensorManager
     */
    public MotionEventsAccelerationListener(final OnMotionEventAccelerationDetectedListener listener
    , final SensorManager sensorManager) {

        // Registration happens here, so events may arrive as soon as the constructor returns;
        // unregisterListener stops them.
        mListener = listener;
        Sensor accelerationSensor = sensorManager.getDefaultSensor(
                getSensorType(MyApplication.getAppContext()));
        sensorManager.registerListener(this, accelerationSensor, SensorManager.SENSOR_DELAY_UI);
    }
    /**
     * 検知リスナー登録解除.
     * @param sensorManager sensorManager
     */
    public void unregisterListener(final SensorManager sensorManager) {
        // Clearing the listener makes any later detection a no-op in motionSetAction.
        sensorManager.unregisterListener(this);
        mListener = null;
    }

    private int mUseAxis = AXIS_X | AXIS_Z;
    public void setDetectionAxis(final int axis) {
        mUseAxis = axis;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        int nSensorType = event.sensor.getType();
        switch (nSensorType) {

            case Sensor.TYPE_ACCELEROMETER:
                exceptGravityAcceleration(event);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                break;
            default:
                return;
        }

        float AXIS_CONFIRM []= {AXIS_CONFIRM_X, AXIS_CONFIRM_Y, AXIS_CONFIRM_Z};

        // Warm-up: the first event sets a deadline 2 s ahead; a later event before that deadline
        // sizes the arrays and makes mMaxAxis equal the axis count, so the next event starts from
        // RESET.
        if (mTimeStamp == 0) {
            if (mDelay > 0) {
                if (mDelay > event.timestamp) {
                    mTimeStamp = event.timestamp;
                    mMaxAxis = event.values.length;
                    mDelay = 0;
                    mAccelerationData = new float[mMaxAxis];
                    mPeak = new float[2][mMaxAxis];
                    mState = DETECT_STATE.WAIT_FOR_IDLE;
                }
            } else {
                mDelay = event.timestamp + 2000000000;
            }
            return;
        }

        long duration;
        double Hzrate;

        int idx = event.values.length;
        float testdata[] = new float[idx];

        // Seconds since mTimeStamp: 1,500,000,000 ns gives 1.5, past the 1 s limit used below.
        duration = event.timestamp - mTimeStamp;
        Hzrate = duration * NS2S;

        // Zeroes both the signed and absolute value of an axis that is disabled or at most 1.0 in
        // magnitude; with the default mask a Y reading of 8 becomes 0.
        for (int i = 0; i < idx; i++) {

            testdata[i] = Math.abs(event.values[i]);
            boolean Use0 = (i == 0 && (mUseAxis & AXIS_X) == AXIS_X);
            boolean Use1 = (i == 1 && (mUseAxis & AXIS_Y) == AXIS_Y);
            boolean Use2 = (i == 2 && (mUseAxis & AXIS_Z) == AXIS_Z);
            boolean USE = (Use0 || Use1 || Use2);

            if (USE && testdata[i] > 1.0f) {
                mAccelerationData[i] = event.values[i];
            } else {
                mAccelerationData[i] = 0;
                testdata[i] = 0;
            }

        }


        long now = System.currentTimeMillis();

        // Cases without break fall through, so one event can run RESET, WAIT_FOR_ACTION,
        // WAIT_FOR_RETURN and WAIT_FOR_2ND_PEAK in turn.
        switch (mState) {
            case WAIT_FOR_IDLE:
                // With an axis tracked from the last gesture, stay idle while its magnitude is 3
                // or more and its sign does not oppose the second peak: with a second peak of -6,
                // -4 waits, while -2 or +4 resets.
                if (mMaxAxis < idx) {

                    if (testdata[mMaxAxis] < 3) {
                        mState = DETECT_STATE.RESET;
                    } else if (mPeak[1][mMaxAxis] < 0 && mAccelerationData[mMaxAxis] > 0) {
                        mState = DETECT_STATE.RESET;
                    } else if (mPeak[1][mMaxAxis] > 0 && mAccelerationData[mMaxAxis] < 0) {
                        mState = DETECT_STATE.RESET;
                    } else {
                        return;
                    }

                }

            case RESET:
                mState = DETECT_STATE.RESET;
                for (int i = 0; i < idx; ++i) {
                    mPeak[0][i] = 0;
                    mPeak[1][i] = 0;
                    mDelay = 0;
                }
                mMaxAxis = idx;
                mState = DETECT_STATE.WAIT_FOR_ACTION;

            // Picks the axis with the largest magnitude above 5, lowest index on ties; with |X| 7
            // and |Z| 6, X is chosen and its first peak set to the current reading.
            case WAIT_FOR_ACTION: {
                mState = DETECT_STATE.WAIT_FOR_ACTION;
                float max = 0;
                mMaxAxis = idx;

                for (int i = 0; i < idx; ++i) {
                    if (testdata[i] > AXIS_CONFIRM[i]) {
                        for (int j = 0; j < idx; ++j) {
                            if (testdata[i] >= testdata[j] && testdata[i] > max) {
                                max = testdata[i];
                                if (i != mMaxAxis) {
                                    mMaxAxis = i;
                                    mPeak[0][i] = mAccelerationData[mMaxAxis];
                                    }
                                }
                            }
                        }
                    }

                    // Since the chosen axis's first peak equals the current reading, neither
                    // update branch fires on this event and the state moves to WAIT_FOR_RETURN.
                    if (mMaxAxis < idx) {
                        if (mPeak[0][mMaxAxis] > 0) {
                            if (mPeak[0][mMaxAxis] < mAccelerationData[mMaxAxis]) {
                                for (int i = 0; i < idx; ++i) {
                                    mPeak[0][i] = mAccelerationData[i];
                                }
                            } else {
                                mState = DETECT_STATE.WAIT_FOR_RETURN;
                            }
                        } else {
                            if (mPeak[0][mMaxAxis] > mAccelerationData[mMaxAxis]) {
                                for (int i = 0; i < idx; ++i) {
                                    mPeak[0][i] = mAccelerationData[i];
                                }
                            } else {
                                mState = DETECT_STATE.WAIT_FOR_RETURN;
                            }
                        }
                    }
                    // mTimeStamp moves only here, so the 1 s limits below count from the last
                    // event seen while waiting for an action.
                    mTimeStamp = event.timestamp;
                    if (mState != DETECT_STATE.WAIT_FOR_RETURN) {
                        return;
                    }
            }


            // A product of 0 or less means the tracked axis dropped to zero or reversed: peak 7
            // with reading -2 gives -14 and moves on; entered from WAIT_FOR_ACTION the product is
            // a square, so it waits.
            case WAIT_FOR_RETURN:
                mState = DETECT_STATE.WAIT_FOR_RETURN;
                if (Hzrate > 1.0f) {
                    mState = DETECT_STATE.WAIT_FOR_IDLE;
                } else {
                    if (0 >= mPeak[0][mMaxAxis] * mAccelerationData[mMaxAxis]) {
                        mState = DETECT_STATE.WAIT_FOR_2ND_PEAK;
                    }
                }
                // Cleared so that falling into WAIT_FOR_2ND_PEAK skips a second timeout check on
                // this event.
                Hzrate = 0;
                if (mState != DETECT_STATE.WAIT_FOR_2ND_PEAK) {
                    return;
                }
            case WAIT_FOR_2ND_PEAK:
                mState = DETECT_STATE.WAIT_FOR_2ND_PEAK;
                if (Hzrate > 1.0f) {
                    mState = DETECT_STATE.WAIT_FOR_IDLE;
                } else if (mPeak[0][mMaxAxis] > 0) {
                    if (mAccelerationData[mMaxAxis] < 0) {
                        if (mPeak[1][mMaxAxis] > mAccelerationData[mMaxAxis]) {
                            for (int i = 0; i < idx; ++i) {
                                mPeak[1][i] = mAccelerationData[i];
                            }
                        } else {
                            mState = DETECT_STATE.RESTART;
                        }
                    }
                } else {
                    if (mAccelerationData[mMaxAxis] > 0) {
                        if (mPeak[1][mMaxAxis] < mAccelerationData[mMaxAxis]) {
                            for (int i = 0; i < idx; ++i) {
                                mPeak[1][i] = mAccelerationData[i];
                            }
                        } else {
                            mState = DETECT_STATE.RESTART;
                        }
                    }
                }
                if (mState != DETECT_STATE.RESTART) {
                    return;
                }
                // Wall-clock milliseconds; a detection within 100 ms of the last notice is
                // dropped, though the state still returns to idle.
                if (now - mLastNoticeTime > DETECT_DURATION) {
                    motionSetAction(mMaxAxis);
                    mLastNoticeTime = now;
                }
                break;
            case RESTART:
                break;
        }
        // mMaxAxis and mPeak[1] are kept so the idle check can wait for the motion to settle.
        mState = DETECT_STATE.WAIT_FOR_IDLE;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    /**
     * A positive first peak keeps direction 0 and maps to X_RIGHT, Y_UP or Z_UP; otherwise
     * direction 1 maps to X_LEFT, Y_DOWN or Z_DOWN; axes outside 0 to 2 report nothing.
     */
    private void motionSetAction(final int axis) {
        int action = 0;

        if (!(mPeak[0][mMaxAxis] > 0)) {
            action |= ACTION_DIR_LEFT;
        }

        switch (axis) {
            case 0:
                action |= ACTION_X;
                break;
            case 1:
                action |= ACTION_Y;
                break;
            case 2:
                action |= ACTION_Z;
                break;
            default:
                return;
        }
        if (mListener != null) {

            switch (action) {

                case ACTION_X | ACTION_DIR_LEFT:
                    mListener.onMotionEventAccelerationDetected(MOTION_TYPE.X_LEFT);
                    break;
                case ACTION_X | ACTION_DIR_RIGHT:
                    mListener.onMotionEventAccelerationDetected(MOTION_TYPE.X_RIGHT);
                    break;
                case ACTION_Y | ACTION_DIR_LEFT:
                    mListener.onMotionEventAccelerationDetected(MOTION_TYPE.Y_DOWN);
                    break;
                case ACTION_Y | ACTION_DIR_RIGHT:
                    mListener.onMotionEventAccelerationDetected(MOTION_TYPE.Y_UP);
                    break;
                case ACTION_Z | ACTION_DIR_LEFT:
                    mListener.onMotionEventAccelerationDetected(MOTION_TYPE.Z_DOWN);
                    break;
                case ACTION_Z | ACTION_DIR_RIGHT:
                    mListener.onMotionEventAccelerationDetected(MOTION_TYPE.Z_UP);
                    break;

                default:
                    break;
            }
        }
    }

    private int getSensorType(Context context) {
        if (SensorUtil.deviceHasLinearAcceleration(context)) {
            return Sensor.TYPE_LINEAR_ACCELERATION;
        } else {
            return Sensor.TYPE_ACCELEROMETER;
        }
    }

    private float[] mAccelerationData;

    private void exceptGravityAcceleration(final SensorEvent event) {
        mGravityX = FILTER_COEFFICIENT * mGravityX + (1f - FILTER_COEFFICIENT) * event.values[0];
        mGravityY = FILTER_COEFFICIENT * mGravityY + (1f - FILTER_COEFFICIENT) * event.values[1];
        mGravityZ = FILTER_COEFFICIENT * mGravityZ + (1f - FILTER_COEFFICIENT) * event.values[2];

        // Writes back into event.values, so onSensorChanged reads gravity-removed values
        // afterwards.
        event.values[0] -= mGravityX;
        event.values[1] -= mGravityY;
        event.values[2] -= mGravityZ;
    }
}
