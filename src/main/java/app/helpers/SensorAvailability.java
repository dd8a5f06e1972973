/*
 * Reports whether the device has gyroscope, linear-acceleration or accelerometer hardware. Each
 * call asks SensorManager afresh for the sensors of each type, and a non-empty list counts as
 * present.
 */
package app.helpers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

public class SensorAvailability {

    public static boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        return (sensors.size() > 0);
    }

    public static boolean hasMotionSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> listGyro = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        List<Sensor> listLinearAcm = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
        List<Sensor> listAcm = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // True if any one of the three motion sensor types exists; for example, a device with only
        // an accelerometer passes here but fails hasGyroscope.
        return (listGyro.size() > 0 || listLinearAcm.size() > 0 || listAcm.size() > 0);
    }

    public static boolean hasLinearAccelerometer(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
        return (sensors.size() > 0);
    }
}
