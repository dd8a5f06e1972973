/*
 * Checks through SensorManager whether the phone has motion sensors, asking for the list of
 * sensors of each type and treating a non-empty list as present. The three methods differ only in
 * which types they count.
 */
package com.draratro.songpal.dj.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

/**
 * 端末のセンサーチェック用のユーティリティ.
 */
public class SensorUtil {

    /**
     * ジャイロセンサーを持っているかチェックします.
     * @param context Context.
     * @return ジャイロセンサー有 true,
     * ジャイロセンサー無 false.
     */
    public static boolean deviceHasGyroscope(Context context) {
        final SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // getSensorList returns every sensor of the type, so a size above zero means at least one
        // gyroscope exists.
        final List<Sensor> gyroList = sm.getSensorList(Sensor.TYPE_GYROSCOPE);

        if (gyroList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加速度センサーを持っているかチェックします.
     * @param context Context.
     * @return 加速度センサー有 true,
     * 加速度センサー無 false.
     */
    public static boolean deviceHasLinearAcceleration(Context context) {
        final SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // Linear acceleration is a separate sensor type from the raw accelerometer, so a phone
        // with only an accelerometer returns false here.
        final List<Sensor> linearAccelerationList = sm.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);

        if (linearAccelerationList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ジャイロセンサーもしくは加速度センサーもしくは加速度を持っているかチェックします.
     * @param context Context.
     * @return ジャイロセンサーもしくは加速度センサー有 true,
     * ジャイロセンサーもしくは加速度センサー無 false.
     */
    public static boolean deviceHasGyroscopeOrAcceleration(Context context) {
        final SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        // Unlike the two single checks, this also counts TYPE_ACCELEROMETER, so an
        // accelerometer-only phone returns true here but false from deviceHasLinearAcceleration.
        final List<Sensor> gyro = sm.getSensorList(Sensor.TYPE_GYROSCOPE);
        final List<Sensor> linear = sm.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
        final List<Sensor> accelerometer = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);

        if (gyro.size() > 0 || linear.size() > 0 || accelerometer.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
