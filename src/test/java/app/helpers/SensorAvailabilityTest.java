/*
 * Checks SensorAvailability against sensors added to Robolectric's SensorManager shadow: an
 * accelerometer alone counts as a motion sensor but not as a gyroscope.
 */
package app.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorAvailabilityTest {

    @Test
    public void accelerometerAloneIsAMotionSensorButNoGyroscope() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow starts with no sensors, so no motion sensor is reported yet.
        assertFalse(SensorAvailability.hasMotionSensor(context));

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Adding the sensor to the shadow makes SensorManager list it for the code under test.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        assertTrue(SensorAvailability.hasMotionSensor(context));
        assertFalse(SensorAvailability.hasGyroscope(context));
    }
}
