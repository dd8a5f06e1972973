/*
 * Feeds synthetic gyroscope events to RotationGestureDetector and records the RotationDirection
 * values it reports through its callback. Samples are 100 ms apart. Each test sends one sample,
 * jumps two seconds past a start-up gate and sends another before the real turn. The first test
 * also follows a detected gesture through ActionType, MotionActionType and a MotionControlSpec to
 * the image chosen for it.
 */
package app.input;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.control.ActionType;
import app.dj.mode.ModeInfo;
import app.motion.MotionAction;
import app.motion.MotionActionType;
import app.motion.MotionControlFactory;
import app.motion.MotionControlSpec;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;
import app.motion.MotionAxis;
import profile.ControlEntry;
import profile.ControlProfile;
import profile.ProfileVariant;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {

    /**
     * Every gesture the detector reports, in order; the tests compare this list with expected
     * lists.
     */
    private final List<RotationGestureDetector.RotationDirection> gestures = new ArrayList<>();
    private Sensor gyroscope;
    private RotationGestureDetector detector;
    /**
     * Sensor timestamp in nanoseconds, advanced by rotate and by the jumps in the tests.
     */
    private long time;

    @Before
    public void setUp() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Shadows.shadowOf(sensors).addSensor(gyroscope);
        // The detector reports to the gestures list's add method and reads from the SensorManager
        // holding the added gyroscope.
        detector = new RotationGestureDetector(gestures::add, sensors);
    }

    /** One gyroscope sample (pitch, roll, yaw in rad/s), 100 ms after the previous one. */
    private void rotate(float pitch, float roll, float yaw) {
        // 100_000_000 ns is 100 ms between samples.
        time += 100_000_000L;
        detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(time).setValues(new float[]{pitch, roll, yaw}).build());
    }

    @Test
    public void yawTurnIsTheThirdMotionActionOnTheYawAxis() {
        rotate(0, 0, 0);
        time += 2_000_000_000L; // past the start-up gate
        rotate(0, 0, 0);
        // 7 rad/s about yaw alone is reported as YAW_LEFT.
        rotate(0, 0, 7f);
        assertEquals(List.of(RotationGestureDetector.RotationDirection.YAW_LEFT), gestures);
        // The motion screens send the gesture as action ordinal + 1; the speaker's profile names
        // what that action does on its axis.
        MotionActionType action = MotionActionType.fromActionType(ActionType.fromCode((byte) (gestures.get(0).ordinal() + 1)));
        assertEquals(MotionActionType.ACTION3, action);
        // A PLAYBACK profile in VERTICAL orientation whose entries bind ACTION_TYPE_5 to
        // fast-forward and ACTION_TYPE_3 to volume up.
        ControlProfile playback = new ControlProfile(MotionControlContentsType2.PLAYBACK, ProfileVariant.VERTICAL);
        MotionControlSpec spec = MotionControlFactory.get(new ModeInfo(0, playback, List.of(
                new ControlEntry(ActionType.ACTION_TYPE_5, MotionAction.PLAYBACK_FF.getCode(), ""),
                new ControlEntry(ActionType.ACTION_TYPE_3, MotionAction.VOL_PLUS.getCode(), ""))));
        // The spec's axes come out as pitch then yaw, so image column 1 belongs to yaw.
        assertEquals(List.of(MotionAxis.PITCH, MotionAxis.YAW), List.of(spec.getAxes()));
        assertEquals(MotionAxis.YAW, action.getAxis(playback.getOrientation()));
        // The first image on the yaw axis is the volume-up one, the action bound to ACTION_TYPE_3.
        assertEquals(MotionAction.VOL_PLUS.getResId(), spec.getImageResIds()[1][0]);
    }

    @Test
    public void slowTurnsAreIgnoredAndTheStrongestAxisWins() {
        rotate(0, 0, 0);
        time += 2_000_000_000L; // past the start-up gate
        rotate(0, 0, 0);
        // Rates of 7 on pitch, 0.4 on roll and 5 on yaw give no gesture at all.
        rotate(7f, 0.4f, 5f);
        assertEquals(0, gestures.size());
        // Past its threshold, pitch down outweighs the yaw rate.
        rotate(-9f, 0, 6.5f);
        // The negative pitch rate gives the pitch-down direction, even though the yaw rate is also
        // high.
        assertEquals(List.of(RotationGestureDetector.RotationDirection.PITH_DOWN), gestures);
        // It stays one gesture until the turn settles below 3 rad/s.
        rotate(-9f, 0, 0);
        // Magnitudes 9 and then 4 never drop below 3, so this is still the same turn and no second
        // gesture is added.
        rotate(-4f, 0, 0);
        assertEquals(1, gestures.size());
    }
}
