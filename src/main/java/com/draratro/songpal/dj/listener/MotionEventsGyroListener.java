/*
 * Turns gyroscope readings into discrete wrist gestures. onSensorChanged runs a state machine that
 * waits, picks the dominant axis once its rotation rate passes a per-axis threshold, reports a
 * direction through the callback, and then follows the opposite swing back until it ends or a
 * second passes. The constructor registers the object with the SensorManager. unregisterListener
 * detaches it and drops the callback, so later events report nothing. All progress between events
 * lives in the instance fields: the state, timestamps, chosen axis and per-axis peaks.
 */
package com.draratro.songpal.dj.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MotionEventsGyroListener implements SensorEventListener  {

    // define
    public enum MOTION_TYPE {
        ROLL_LEFT,
        ROLL_RIGHT,
        YAW_LEFT,
        YAW_RIGHT,
        PITCH_UP,
        PITH_DOWN
    }
    /**
     * Nanoseconds-to-seconds factor for SensorEvent timestamps; the float division result is
     * widened to double.
     */
    private final double NS2S = 1.0f / 1000000000.0f;

    /**
     * Axis indices into event.values; motionSetAction maps index 0 to ACTION_TILT, 1 to
     * ACTION_ROLL and 2 to ACTION_SHAKE.
     */
    private final int IDX_PITCH = 0;
    private final int IDX_ROLL = 1;
    private final int IDX_YAW = 2;

    /**
     * Bit flags OR-ed together by motionSetAction: one direction bit plus one axis-kind bit, e.g.
     * ACTION_ROLL | ACTION_DIR_LEFT = 0x21.
     */
    public static final int ACTION_DIR_RIGHT = 0x00;
    public static final int ACTION_DIR_LEFT = 0x01;
    public static final int ACTION_ROLL = 0x20;
    public static final int ACTION_TILT = 0x40;
    public static final int ACTION_SHAKE = 0x80;

    /**
     * Timestamp in ns of the last event handled by the measure state; zero means the per-axis
     * arrays are not set up yet.
     */
    private long mTimeStamp;
    /**
     * Before setup, holds the deadline in ns recorded from the first event; it is reset to zero
     * afterwards.
     */
    private long mDelay;
    private float[] mGyroData;
    /**
     * Current step, 0 to 5, of the state machine in onSensorChanged.
     */
    private int mState;
    /**
     * Index of the dominant axis; a value equal to the axis count means no axis is chosen.
     */
    private int mMaxAxis;
    /**
     * Row 0 holds the signed vector at the first swing's peak, and row 1 holds it at the
     * swing-back peak.
     */
    private float[][] mPeak;

    // interface
    public interface OnMotionEventGyroDetectedListener {
        public void onMotionEventGyroDetected(MotionEventsGyroListener.MOTION_TYPE eventType);
    }

    /**
     * Init
     * @param listener
     * @param sensorManager
     */
    public MotionEventsGyroListener(OnMotionEventGyroDetectedListener listener, SensorManager sensorManager) {

        this.mListener = listener;
        Sensor gyroScope;
        gyroScope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        /*
        * Register listener
        */
        sensorManager.registerListener((SensorEventListener) this,
                gyroScope,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Unregister listener
     * @param sensorManager
     */
    public void unregisterListener(SensorManager sensorManager) {
        sensorManager.unregisterListener((SensorEventListener)this);
        // Clearing the callback makes motionSetAction skip notifications for any event still
        // delivered.
        mListener = null;
    }

    public void onSensorChanged(SensorEvent event){

        final float AXIS_CONFIRM[] = {8.0f, 8.0f, 6.0f};

        // The first event only records a deadline two seconds ahead. The next event arriving
        // before that deadline allocates the arrays, sized to event.values, and starts the machine
        // in state 0.
        if (mTimeStamp == 0) {
            if (mDelay > 0){
                if (mDelay > event.timestamp){
                    mTimeStamp = event.timestamp;
                    mMaxAxis = event.values.length;
                    mDelay = 0;
                    mGyroData = new float[mMaxAxis];
                    mPeak = new float[2][mMaxAxis];
                    mState = 0;
                } else {
                    // there is nothing to do
                    return;
                }
            } else {
                mDelay = event.timestamp + 2000000000L;
                return;
            }
        }

        final int axisNum = event.values.length;
        float[] absData = new float[axisNum];

        // Seconds since the last measured event. It is computed before case 2 updates mTimeStamp,
        // so cases 3 and 4 see the gap from the previous measured event.
        double dT = (event.timestamp - mTimeStamp) * NS2S;

        // Rates of magnitude 0.5 or less count as zero in both the signed and absolute arrays, so
        // noise is treated as neither motion nor a sign change.
        for (int i = 0; i < axisNum; i++){
            absData[i] = Math.abs(event.values[i]);
            if (absData[i] > 0.5f ){
                mGyroData[i] = event.values[i];
            } else {
                mGyroData[i] = 0.0f;
                absData[i] = 0.0f;
            }
        }
        // Cases fall through on purpose: a state that finishes on this event continues into the
        // next state without waiting for another sample.
        switch (mState) {
            // wait for start
            case 0:
                // After a gesture, the machine stays here while the last axis still reads 3 or
                // more and has not reversed against the swing-back peak; once that axis drops or
                // reverses, it re-arms. When mMaxAxis equals the axis count, nothing is checked
                // and control falls into case 1.
                if (mMaxAxis < axisNum ) {
                    if (!(absData[mMaxAxis] < 3.0f) &&
                            !((mPeak[1][mMaxAxis] < 0.0f) && (mGyroData[mMaxAxis] > 0.0f)) &&
                            !((mPeak[1][mMaxAxis] > 0.0f) && (mGyroData[mMaxAxis] < 0.0f))){
                        break;
                    }
                    mState++;
                }
            // initialize
            case 1:
                mState = 1;
                for (int i = 0; i < axisNum; i++) {
                    mPeak[0][i] = 0;
                    mPeak[1][i] = 0;
                    mDelay = 0;
                }
                mMaxAxis = axisNum;
                mState++;
            // measure
            case 2:
                mState = 2;
                float absPeak = 0;
                // The search starts with no axis chosen, so the first qualifying axis records its
                // current value into mPeak[0].
                mMaxAxis = axisNum;
                // Among the axes whose magnitude exceeds that index's AXIS_CONFIRM, keep the one
                // with the largest magnitude. Example: magnitudes {9, 2, 7} qualify axis 0 (over
                // 8) and axis 2 (over 6), and axis 0 wins with 9.
                for (int i = 0; i < axisNum; i++) {
                    if (absData[i] > AXIS_CONFIRM[i]) {
                        for (int j = 0; j < axisNum; j++) {
                            if (absData[i] >= absData[j]) {
                                if (absData[i] > absPeak) {
                                    absPeak = absData[i];
                                    if (i != mMaxAxis) {
                                        mMaxAxis = i;
                                        mPeak[0][i] = mGyroData[mMaxAxis];
                                    }
                                }
                            }
                        }
                    }
                }
                // mPeak[0] on the chosen axis was just set to the current value, so neither strict
                // comparison holds and the state advances to 3 on this same event. If no axis
                // qualified, mMaxAxis stays at the axis count and the state remains 2.
                if (mMaxAxis < axisNum) {
                    if (mPeak[0][mMaxAxis] > 0) {
                        if (mPeak[0][mMaxAxis] < mGyroData[mMaxAxis]) {
                            for (int i = 0; i < axisNum; i++) {
                                mPeak[0][i] = mGyroData[i];
                            }
                        } else {
                            mState++;
                        }
                    } else {
                        if (mPeak[0][mMaxAxis] > mGyroData[mMaxAxis]) {
                            for (int i = 0; i < axisNum; i++) {
                                mPeak[0][i] = mGyroData[i];
                            }
                        } else {
                            mState++;
                        }
                    }
                }

                // Only the measure state updates mTimeStamp, so dT in later states counts from the
                // last measured event.
                mTimeStamp = event.timestamp;

                if (mState < 3) {
                    break;
                }
            // notify the detected motion
            case 3:
                mState = 3;
                // A gap of over one second since the previous event abandons the gesture instead
                // of reporting it.
                if (dT > 1.0){
                    mState = 0;
                } else {
                    motionSetAction(mMaxAxis);
                    mState++;
                }
                // Zeroing dT keeps case 4 from timing out when it is entered by fall-through on
                // this same event.
                dT = 0;
                if (mState < 4){
                    break;
                }
            // follow the swing back on the detected axis
            case 4:
                mState = 4;
                // On later events dT is measured from the detection event, so the swing-back phase
                // ends after one second without a turn.
                if (dT > 1.0){
                    mState = 0;
                } else {
                    // For a positive first peak, follow negative readings and keep the most
                    // negative vector in mPeak[1]; once a reading no longer goes lower, move to
                    // state 5. A negative first peak is handled as the mirror case. Readings that
                    // are zero or share the first peak's sign are ignored.
                    if (mPeak[0][mMaxAxis] > 0) {
                        if (mGyroData[mMaxAxis] < 0) {
                            if ((mPeak[1][mMaxAxis] > mGyroData[mMaxAxis])) {
                                for (int i = 0; i < axisNum; i++) {
                                    mPeak[1][i] = mGyroData[i];
                                }
                            } else {
                                mState++;
                            }
                        }
                    } else {
                        if (mGyroData[mMaxAxis] > 0) {
                            if ((mPeak[1][mMaxAxis] < mGyroData[mMaxAxis])) {
                                for (int i = 0; i < axisNum; i++) {
                                    mPeak[1][i] = mGyroData[i];
                                }
                            } else {
                                mState++;
                            }
                        }
                    }
                }
                if (mState < 5) {
                    break;
                }
            case 5:
                // The gesture is finished; on later events, case 0 uses mPeak[1] and mMaxAxis to
                // wait for the motion to settle.
                mState = 0;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Builds the action flags from the chosen axis and the sign of its first peak, then maps them
     * to a MOTION_TYPE for the callback.
     */
    private void motionSetAction(int axis) {

        int action = 0;

        // A positive peak gives the right bit (0x00); a zero or negative peak gives the left bit.
        if (!(mPeak[0][mMaxAxis] > 0)) {
            action |= ACTION_DIR_LEFT;
        } else {
            action |= ACTION_DIR_RIGHT;
        }

        switch (axis) {
            case IDX_PITCH:
                action |= ACTION_TILT;
                break;
            case IDX_ROLL:
                action |= ACTION_ROLL;
                break;
            case IDX_YAW:
                action |= ACTION_SHAKE;
                break;
            // An axis index outside 0 to 2 reports nothing.
            default:
                return;
        }
        if (null != mListener) {
            switch (action) {
                case ACTION_ROLL | ACTION_DIR_RIGHT:
                    mListener.onMotionEventGyroDetected(MOTION_TYPE.ROLL_RIGHT);
                    break;
                case ACTION_ROLL | ACTION_DIR_LEFT:
                    mListener.onMotionEventGyroDetected(MOTION_TYPE.ROLL_LEFT);
                    break;
                case ACTION_TILT | ACTION_DIR_RIGHT:
                    mListener.onMotionEventGyroDetected(MOTION_TYPE.PITCH_UP);
                    break;
                case ACTION_TILT | ACTION_DIR_LEFT:
                    mListener.onMotionEventGyroDetected(MOTION_TYPE.PITH_DOWN);
                    break;
                // For the shake axis, the right flag reports YAW_LEFT and the left flag reports
                // YAW_RIGHT.
                case ACTION_SHAKE | ACTION_DIR_RIGHT:
                    mListener.onMotionEventGyroDetected(MOTION_TYPE.YAW_LEFT);
                    break;
                case ACTION_SHAKE | ACTION_DIR_LEFT:
                    mListener.onMotionEventGyroDetected(MOTION_TYPE.YAW_RIGHT);
                    break;
                default:
                    break;
            }
        }
    }

    /*
    * instance value
    */
    private OnMotionEventGyroDetectedListener mListener;
}
