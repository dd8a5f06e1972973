/*
 * Runs the main activity under Robolectric against a StandInSpeaker that connects over the SPP
 * profile, and checks that each dashboard feature sends the expected messages to the speaker and
 * shows what the speaker reports. Most tests call connect(), which builds the activity and waits
 * for the dashboard's tiles, then open() to click a tile and wait for its screen, and finally read
 * the speaker's received messages, picked by their first byte. Pad screens draw through an
 * OpenGLView whose renderer no GL thread drives here, so surface() and touch() call it by hand
 * with a GL that does nothing. Each test gets a fresh speaker and controller, which tearDown
 * closes and destroys.
 */
package com.draratro.songpal.dj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityManager;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import about.DJTalkBackCoachMarkFragment;
import app.prefs.MainPrefs;
import app.modes.GuideMode;
import app.modes.SoundMode;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import about.PartyKingBonusDialog;
import about.PartyKingRankUpDialog;
import about.ProgressDialog;
import about.RankUpBarFragment;

import com.draratro.songpal.dj.fragment.DashboardFragment;
import com.draratro.songpal.dj.fragment.DjControlFragment;
import com.draratro.songpal.dj.fragment.KaraokeFragment;
import com.draratro.songpal.dj.fragment.LightingFragment;
import com.draratro.songpal.dj.fragment.MotionControlGyroFragment;
import com.draratro.songpal.dj.fragment.PartyInfoFragment;
import com.draratro.songpal.dj.fragment.RankingFragment;
import com.draratro.songpal.dj.fragment.VoicePlaybackFragment;
import com.draratro.songpal.dj.fragment.VolumeFragment;
import com.draratro.songpal.dj.lvc.LVCVoiceInputActivity;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.explugin.DJPluginActivityLog;
import com.draratro.songpal.dj.widget.DjCustomListSupportAccessibility;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import app.dj.pad.EqualizerPad;
import app.input.RotationGestureDetector;
import app.party.ui.ButtonListItem;
import app.party3.DeviceManager;
import app.party.ui.DashboardItem;
import karaoke.device.ControlId;

import app.bluetooth.BluetoothUuids;
import app.command2.SetCurrentVolume;
import app.command2.TaikoSetGameStatus;
import analytics.AnalyticsServer;
import app.eula.EulaManager;
import hostapp.StandInHostApp;
import org.json.JSONObject;
import speaker.SpeakerBluetoothAdapter;
import speaker.StandInSpeaker;
import voice.OperationType;

/** The device screen against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerBluetoothAdapter.class)
public class DeviceScreenTest {
    /**
     * The Robolectric application for the running test, used for permissions, services, strings
     * and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test has its own speaker; tests set its fields
     * before connecting so they are in place when the app queries the speaker.
     */
    private final StandInSpeaker speaker = new StandInSpeaker();
    /**
     * Stays null until a test builds the main activity, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Granted before any activity is built, so the activity finds both Bluetooth permissions
        // already held when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // MainPrefs keeps the preferences of the first test's application; this test's are new
        ReflectionHelpers.setStaticField(MainPrefs.class, "prefs", null);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails before building the activity, so the speaker is always
        // closed.
        speaker.close();
        if (controller != null) {
            // Walks the activity back through pause, stop and destroy in lifecycle order, so its
            // fragments go through their normal teardown.
            controller.pause().stop().destroy();
        }
    }

    private Fragment dashboard() {
        // Returns null until the dashboard fragment is added, and connect's wait depends on that.
        return controller.get().getSupportFragmentManager().findFragmentByTag(DashboardFragment.TAG);
    }

    /** Opens the device screen and connects the speaker; returns the dashboard's tiles. */
    private GridView connect() throws Exception {
        // setup() takes the activity through create, start and resume; the speaker connects only
        // after that, so the app is already listening.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        speaker.connectToApp(BluetoothUuids.SPP_PROFILE.getName(), "00:11:22:33:44:55");
        // Both checks are needed, because the fragment can be found by its tag before its view is
        // inflated, and the caller reads that view.
        await(() -> dashboard() != null && dashboard().getView() != null);
        return dashboard().getView().findViewById(R.id.tile_table);
    }

    private static void clickTile(GridView tiles, Contents feature) {
        // Checks every adapter position and clicks each one whose content type matches, passing no
        // view and the position as the id; if no tile matches, nothing is clicked.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((DashboardItem) tiles.getAdapter().getItem(i)).getContentType() == feature) {
                tiles.performItemClick(null, i, i);
            }
        }
    }

    /** Clicks the feature's tile and waits for its screen. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(GridView tiles, Contents feature, Class<T> screen) throws Exception {
        clickTile(tiles, feature);
        // A one-element array, so the lambda can store the match while the local it captures stays
        // effectively final.
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                // A screen counts only once its view exists, so callers can look up its children
                // straight away; if several instances match, the last one in the manager's list
                // wins.
                if (screen.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        // The cast holds, because only instances of screen are stored in found.
        return (T) found[0];
    }

    /** A finger's tap on the child of a list that reads gestures, at the child's place on the screen. */
    private static void tap(View list, View child) {
        // Centre of the child in screen coordinates, offset below by the list's own screen origin,
        // because the list reads events relative to itself.
        int[] at = new int[2];
        child.getLocationOnScreen(at);
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        // DOWN and UP share one timestamp, so the list's gesture handling sees a tap rather than a
        // long press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // For example, a child at screen (300, 120) that is 100 by 40 gives (350, 140); with
            // the list at (200, 100) the offset event lands at (150, 40) in the list.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + child.getWidth() / 2f, at[1] + child.getHeight() / 2f, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
        // Moves the main looper's clock forward a second, so any delayed work the list posted
        // after the gesture runs before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theDashboardShowsATilePerReportedFeature() throws Exception {
        // The speaker reports feature ids 1, 2, 4 and 7, and the dashboard must list one tile for
        // each, in the order asserted below.
        speaker.contents = Arrays.asList(1, 2, 4, 7);
        GridView tiles = connect();
        List<Contents> shown = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            shown.add(((DashboardItem) tiles.getAdapter().getItem(i)).getContentType());
        }
        assertEquals(Arrays.asList(Contents.DJ_CONTROL, Contents.LIGHTING, Contents.KARAOKE, Contents.TAIKO), shown);
    }

    @Test
    public void aSpeakerOfAnUnsupportedProtocolVersionShowsTheVersionError() throws Exception {
        // Set before connecting, so the version the speaker reports in its handshake is this one.
        speaker.version = 0x3100;
        // Connects by hand rather than through connect(), because connect would wait for a
        // dashboard that this case never adds.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        speaker.connectToApp(BluetoothUuids.SPP_PROFILE.getName(), "00:11:22:33:44:55");
        // Waits for the fragment tagged "dialog"; its title argument must be the information
        // string, and no dashboard may have been added.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(app.getString(R.string.Common_Information), controller.get().getSupportFragmentManager()
                .findFragmentByTag("dialog").getArguments().getCharSequence("title"));
        assertNull(dashboard());
    }

    /** Taps the item of the screen's button list and returns the type its tag names. */
    private static int tapListItem(Fragment screen, int position) {
        // The top button list is used both as a ViewGroup for its children and as an AdapterView
        // for its items.
        ViewGroup list = screen.getView().findViewById(R.id.horizontal_list_top);
        // Taps the child through touch events, so selection goes through the list's gesture
        // handling and not straight through performItemClick.
        tap(list, list.getChildAt(position));
        // The item's tag is an Integer; the blank child at the list's end carries -1, as
        // theDjListsBlankEndDoesNothing and theLightingListsBlankEndKeepsTheLight assert.
        return (Integer) ((ButtonListItem) ((AdapterView<?>) list).getAdapter().getItem(position)).getTag();
    }

    @Test
    public void aRankUpOnTheSpeakerShowsTheRankUpBar() throws Exception {
        connect();
        // Pushes a party status from the speaker after the dashboard is up, which the app must
        // answer by filling the rank-up bar container.
        speaker.pushPartyStatus(1, 40);
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.partyking_rankup_bar) instanceof RankUpBarFragment);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.partyking_rankup_bar).getVisibility());
    }

    @Test
    public void enablingAReadyBonusShowsTheBonusDialogOnceTheSpeakerUnlocksIt() throws Exception {
        // Bonus 0's status is set before connecting, so the speaker reports it whenever the app
        // asks.
        speaker.bonusStatus.put(0, 0x01);
        connect();
        // The party ranking screen is reached through the activity's options menu, not through a
        // dashboard tile.
        shadowOf(controller.get()).clickMenuItem(R.id.action_party_people_ranking);
        await(() -> controller.get().findViewById(R.id.ppr_bonus_function_enable_button) != null);
        controller.get().findViewById(R.id.ppr_bonus_function_enable_button).performClick();
        await(() -> controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PartyKingBonusDialog));
        // No ProgressDialog may remain once the bonus dialog shows, so the wait for the speaker's
        // unlock has ended.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialog));
    }

    @Test
    public void djControlSelectsTheEffectOnTheSpeaker() throws Exception {
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        // Selects the second effect; its tag must reach the speaker as the second byte of message
        // 0x32, narrowed to a byte.
        int effect = tapListItem(screen, 1);
        assertArrayEquals(new byte[] {0x32, (byte) effect}, speaker.await(0x32, 2000));
    }

    @Test
    public void lightingSelectsTheLightOnTheSpeaker() throws Exception {
        // the speaker has two lights: a button each beside the reset button
        LightingFragment screen = open(connect(), Contents.LIGHTING, LightingFragment.class);
        // The third lighting button has to send light 2 in message 0x42.
        screen.getView().findViewById(R.id.lightingbutton3).performClick();
        assertArrayEquals(new byte[] {0x42, 2}, speaker.await(0x42, 2000));
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void karaokeSendsTheSlidersStepToTheSpeaker() throws Exception {
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        // The slider widget wraps its SeekBar, so find searches the widget's view tree for it.
        SeekBar slider = find(screen.getView().findViewById(R.id.dj_slider), SeekBar.class);
        // Calls the listener directly with fromUser true, the way a drag by the user reports it,
        // at step 3.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 3, true);
        byte[] sent = speaker.await(0x68, 2000);
        // Byte 2 carries the step and byte 1 names the setting, and the speaker must have stored 3
        // under that setting.
        assertEquals(3, sent[2]);
        assertEquals(Integer.valueOf(3), speaker.karaokeSettings.get((int) sent[1]));
        // the slider buttons show their names whole: Vocal on one line
        TextView vocal = ((ViewGroup) screen.getView().findViewById(R.id.SliderSelectlArea)).getChildAt(1).findViewById(R.id.karaoke_listview_button);
        assertEquals(1, vocal.getLineCount());
    }

    @Test
    public void microphoneRecordingStartsOnTheSpeaker() throws Exception {
        // Recording needs the audio permission and mounted external storage, so both are set
        // before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoicePlaybackFragment screen = open(connect(), Contents.MICROPHONE, VoicePlaybackFragment.class);
        View rec = screen.getView().findViewById(R.id.rec);
        long now = SystemClock.uptimeMillis();
        // Only a press is sent, at (1, 1) inside the button: recording has to start on the press
        // itself, not on release.
        rec.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the work the press posted to the main thread before the test waits for message
        // 0x53.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {0x53, 0, ButtonOperation.CONTROL_START.getCode()}, speaker.await(0x53, 2000));
    }

    @Test
    public void taikoStartsTheGameOnTheSpeaker() throws Exception {
        RankingFragment screen = open(connect(), Contents.TAIKO, RankingFragment.class);
        // the speaker's board opens the screen, not the congratulations of a rank-in
        await(() -> ((ListView) screen.getView().findViewById(R.id.rankingsListView)).getAdapter() != null);
        assertEquals(View.INVISIBLE, screen.getView().findViewById(R.id.congratulationsView).getVisibility());
        screen.getView().findViewById(R.id.playButton).performClick();
        // Game id 0x80 and the other ids above 0x7F need a byte cast, because Java bytes are
        // signed.
        assertArrayEquals(new byte[] {(byte) 0x80, TaikoSetGameStatus.GameStatus.GAME_START.getCode()}, speaker.await(0x80, 2000));
    }

    @Test
    public void voiceControlStartsVoiceInputOnTheSpeaker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PartyInfoFragment screen = open(connect(), Contents.VOICE_CONTROL, PartyInfoFragment.class);
        // the speaker's categories are tabs with their names whole
        ViewGroup tabs = screen.getView().findViewById(R.id.horizontal_list_top);
        // Waits until the speaker's three categories have become tabs.
        await(() -> tabs.getChildCount() == 3);
        // Gives the tab buttons time to get their text and layout before the tab name is read.
        settle();
        assertEquals("Volume", ((TextView) tabs.getChildAt(1).findViewById(R.id.listview_button)).getText().toString());
        // The voice input image starts voice input; the speaker must receive message 0x90 with the
        // START code.
        screen.getView().findViewById(R.id.voice_input_image).performClick();
        assertArrayEquals(new byte[] {(byte) 0x90, OperationType.START.getCode()}, speaker.await(0x90, 2000));
    }

    @Test
    public void theVoiceInputWidgetsScreenSetsTheLanguageAndStartsVoiceInput() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Connects through the main activity first, so the separate voice input activity finds a
        // speaker connected.
        connect();
        Robolectric.buildActivity(LVCVoiceInputActivity.class).setup();
        // Masked with 0xFF, because 0x98 is negative as a signed byte and would not equal the int
        // 0x98 otherwise.
        assertEquals(0x98, speaker.await(0x98, 2000)[0] & 0xFF);
        // The START message comes after message 0x98, so the test waits for it to be recorded and
        // then checks the first one.
        await(() -> !speaker.received(0x90).isEmpty());
        assertArrayEquals(new byte[] {(byte) 0x90, OperationType.START.getCode()}, speaker.received(0x90).get(0));
    }

    @Test
    public void theVolumeBarRaisesTheVolumeOnTheSpeaker() throws Exception {
        connect();
        // The volume bar is its own fragment, found by its tag beside the dashboard.
        Fragment bar = controller.get().getSupportFragmentManager().findFragmentByTag(VolumeFragment.TAG);
        TextView volume = bar.getView().findViewById(R.id.volume);
        // Waits for the speaker's reported volume, 10, to show before pressing up, so the expected
        // step starts from a known value.
        await(() -> volume.getText().toString().equals("10"));
        bar.getView().findViewById(R.id.volume_up).performClick();
        // one step up from the speaker's 10
        assertArrayEquals(new byte[] {0x22, SetCurrentVolume.VolumeDirection.VOL_UP.getCode(), 11}, speaker.await(0x22, 2000));
        // The bar has to show the new level once the speaker takes it.
        await(() -> volume.getText().toString().equals("11"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void motionControlSendsTheGestureToTheSpeaker() throws Exception {
        // A gyroscope is added to the sensor manager before the tile is clicked, so the motion
        // screen finds one when it registers its listener.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        clickTile(connect(), Contents.MOTION_CONTROL);
        // Motion control runs in its own activity; the intent the tile started is built here under
        // Robolectric, which starts nothing by itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        MotionSensorActivity motion = Robolectric.buildActivity(MotionSensorActivity.class, started).setup().get();
        await(() -> {
            Fragment screen = motion.getSupportFragmentManager().findFragmentById(R.id.contents);
            return screen instanceof MotionControlGyroFragment && screen.getView() != null;
        });
        // a yaw turn: the first sample arms the detector, the next, two seconds on, opens its window
        long time = SystemClock.elapsedRealtimeNanos();
        // Yaw is the third value; the two zero samples each add 2 seconds and the turn of 7 adds
        // 0.1 seconds, so samples land at start+2s, start+4s and start+4.1s.
        for (float yaw : new float[] {0, 0, 7f}) {
            time += yaw == 0 ? 2_000_000_000L : 100_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(gyroscope).setTimestamp(time).setValues(new float[] {0, 0, yaw}).build());
        }
        // Runs the work the sensor callbacks posted to the main thread before the messages are
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        // in the speaker's first motion mode, its DJ profile
        assertArrayEquals(new byte[] {0x24, MotionControlContentsType2.DJ.getCode()}, speaker.await(0x24, 2000));
        // Byte 1 of message 0x25 is the YAW_LEFT direction's ordinal plus one.
        assertEquals(RotationGestureDetector.RotationDirection.YAW_LEFT.ordinal() + 1, speaker.await(0x25, 2000)[1]);
        // the mode buttons show their names whole: Lighting on one line
        TextView lighting = ((ViewGroup) motion.findViewById(R.id.horizontal_list_top)).getChildAt(1).findViewById(R.id.listview_button);
        assertEquals(1, lighting.getLineCount());
    }

    // DJ control, lighting and karaoke pads, through the GL view's renderer and touches

    /** A GL that draws nothing, for the GL view's renderer. */
    private static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    private static GLSurfaceView.Renderer renderer(OpenGLView gl) {
        // The renderer is kept in the view's private mRenderer field, read by reflection so the
        // test can call it directly.
        return ReflectionHelpers.getField(gl, "mRenderer");
    }

    /** Gives the speaker's answers to the screen's queries time to arrive. */
    private static void settle() throws InterruptedException {
        // A fixed wait rather than a condition, for cases where there is no single message to wait
        // for, followed by running whatever the replies posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the GL view's surface up at the size the layout gives the view, as its GL thread would, once the screen has its answers. */
    private static OpenGLView surface(Fragment screen) throws InterruptedException {
        settle();
        OpenGLView gl = screen.getView().findViewById(R.id.openglview);
        // Calls the renderer in the order a GL thread would, surface first and then its size,
        // taken from the view's laid-out width and height; the EGL config is null.
        renderer(gl).onSurfaceCreated(NO_GL, null);
        renderer(gl).onSurfaceChanged(NO_GL, gl.getWidth(), gl.getHeight());
        return gl;
    }

    /** A frame of the GL thread, then a finger on the GL view at the point given as fractions of the view. */
    private static void touch(OpenGLView gl, float x, float y, int... actions) {
        // Runs pending main-thread work first, such as a pad switch from a list tap, so the frame
        // below draws the current pad.
        shadowOf(Looper.getMainLooper()).idle();
        // A frame is drawn before the touch, so the pad has been set up at the surface's size when
        // the finger lands.
        renderer(gl).onDrawFrame(NO_GL);
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            // Fractions become pixels: 0.5 on a 1080-pixel-wide view puts the finger at 540; all
            // the given actions share one timestamp and one point.
            gl.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * gl.getWidth(), y * gl.getHeight(), 0));
        }
        // Runs what the touch posted, such as sends to the speaker, before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the speaker has received this message. */
    private void awaitSent(byte... message) throws Exception {
        // Chooses received messages by the unsigned first byte, then requires one equal to the
        // whole message, so other messages with the same id do not count.
        await(() -> speaker.received(message[0] & 0xFF).stream().anyMatch(m -> Arrays.equals(m, message)));
    }

    @Test
    public void djControlsEffectAndSamplerPadsSendTheTouchToTheSpeaker() throws Exception {
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        OpenGLView gl = surface(screen);
        // the pad takes most of the screen's height, beside the lists
        assertTrue(gl.getHeight() > controller.get().getWindow().getDecorView().getHeight() / 2);
        // Selects the first effect before the pad is touched, so the touch message names that
        // effect.
        int effect = tapListItem(screen, 0);
        touch(gl, 0.5f, 0.5f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // A touch at the pad's middle must send message 0x33 with the effect, the DOWN code and
        // two zero bytes.
        awaitSent((byte) 0x33, (byte) effect, TouchPadOperation.DOWN.getCode(), (byte) 0, (byte) 0);
        AdapterView<?> samplers = screen.getView().findViewById(R.id.horizontal_list_bottom);
        // Selecting a sampler from the bottom list makes the same pad send under the sampler's tag
        // instead.
        tap(samplers, samplers.getChildAt(0));
        touch(gl, 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        int sampler = (Integer) ((ButtonListItem) samplers.getAdapter().getItem(0)).getTag();
        awaitSent((byte) 0x33, (byte) sampler, TouchPadOperation.DOWN.getCode(), (byte) 0, (byte) 0);
    }

    @Test
    public void djControlsEqualizerReadsTheBandsAndSetsOne() throws Exception {
        // A mutable list, because the speaker writes the band the app sets back into it; three
        // bands at steps 4, 5 and 6.
        speaker.eqSteps = new ArrayList<>(Arrays.asList(4, 5, 6));
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        OpenGLView gl = surface(screen);
        // The second list item switches the pad to the equalizer, which queries the speaker with
        // message 0x34.
        tapListItem(screen, 1);
        awaitSent((byte) 0x34);
        // Gives the speaker's band answer time to reach the pad before it is touched.
        settle();
        // the middle band pulled to its top step: 12 of the speaker's 13
        touch(gl, 0.5f, 0f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // Message 0x36 carries 3 followed by all three bands, with only the middle one changed: 4,
        // 12, 6.
        awaitSent((byte) 0x36, (byte) 3, (byte) 4, (byte) 12, (byte) 6);
        // The speaker's own bands must now match what was sent.
        assertEquals(Arrays.asList(4, 12, 6), speaker.eqSteps);
    }

    @Test
    public void djControlOpensThePadOfTheSpeakersCurrentType() throws Exception {
        // the equalizer is the speaker's third type
        speaker.djType = 3;
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        // Waits for the DJ screen's query, so the speaker's type is known before the surface comes
        // up.
        awaitSent((byte) 0x34);
        OpenGLView gl = surface(screen);
        // Component 2 of the GL view must be the equalizer pad.
        assertTrue(gl.getComponent(2) instanceof EqualizerPad);
    }

    @Test
    public void lightingsTouchPadSendsItsColourToTheSpeaker() throws Exception {
        LightingFragment screen = open(connect(), Contents.LIGHTING, LightingFragment.class);
        OpenGLView gl = surface(screen);
        // Light 2 is selected before the touch, so the colour message names it.
        screen.getView().findViewById(R.id.lightingbutton3).performClick();
        touch(gl, 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        // the colour under the finger is the pad's colour map at its middle
        Bitmap colours = BitmapFactory.decodeResource(app.getResources(), R.drawable.a_lighting_pad_jin_custom_filter);
        int colour = colours.getPixel(colours.getWidth() / 2, colours.getHeight() / 2);
        // Each colour part is cast to a byte, which wraps values above 127 (200 becomes -56), so
        // it compares equal to a part sent as a byte.
        awaitSent((byte) 0x43, (byte) 2, TouchPadOperation.DOWN.getCode(), (byte) 0, (byte) 0,
                (byte) Color.red(colour), (byte) Color.green(colour), (byte) Color.blue(colour));
    }

    @Test
    public void karaokesPadSendsTheTouchToTheSpeaker() throws Exception {
        // Control 1 is marked active on the speaker before connecting, so the karaoke screen shows
        // the pad.
        speaker.karaokeActive.add(1);
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        touch(surface(screen), 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        byte[] sent = speaker.await(0x67, 2000);
        // Only the first four bytes are compared: id, control, DOWN and 0; the rest of the message
        // is not checked.
        assertArrayEquals(new byte[] {0x67, ControlId.MULTI_PURPOSE_CONTROL_PAD.getCode(), TouchPadOperation.DOWN.getCode(), 0},
                Arrays.copyOf(sent, 4));
    }

    @Test
    public void karaokesScoreButtonStartsScoringAndNotifies() throws Exception {
        // Control 7 is marked active before connecting, and the screen must then query the speaker
        // about score control with message 0x63.
        speaker.karaokeActive.add(7);
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        awaitSent((byte) 0x63, ControlId.SCORE_CONTROL.getCode());
        settle();
        screen.getView().findViewById(R.id.scoreControlButton).performClick();
        // The score press must send message 0x65 for score control with value 1, and post a
        // notification whose title is the scoring string.
        assertArrayEquals(new byte[] {0x65, ControlId.SCORE_CONTROL.getCode(), 1}, speaker.await(0x65, 2000));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.Karaoke_Notification_Scoring),
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void karaokesRankingButtonShowsTheSpeakersBoard() throws Exception {
        // Rows hold score, name and song, in the order the board must list them.
        speaker.karaokeRanking.add(new Object[] {95, "Ann", "Song one"});
        speaker.karaokeRanking.add(new Object[] {80, "Bob", "Song two"});
        speaker.karaokeActive.add(9);
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        // the board's size is the ranking's setting
        awaitSent((byte) 0x63, ControlId.RANKING.getCode());
        settle();
        screen.getView().findViewById(R.id.rankingButton).performClick();
        ListView board = screen.getView().findViewById(R.id.rankingsListView);
        await(() -> board.getAdapter() != null && !board.getAdapter().isEmpty());
        // Board rows are maps keyed by KEY_USER_NAME, in the speaker's order.
        assertEquals("Ann", ((Map<?, ?>) board.getAdapter().getItem(0)).get("KEY_USER_NAME"));
        assertEquals("Bob", ((Map<?, ?>) board.getAdapter().getItem(1)).get("KEY_USER_NAME"));
    }

    @Test
    public void aKaraokeScoreRegisteredUnderTheDefaultNameShowsOnTheBoardWithItsRankIn() throws Exception {
        speaker.karaokeRanking.add(new Object[] {95, "Ann", "Song one"});
        // Both score control and ranking are marked active, so the score button and the rank-in
        // flow are both on offer.
        speaker.karaokeActive.addAll(Arrays.asList(7, 9));
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        awaitSent((byte) 0x63, ControlId.RANKING.getCode());
        settle();
        // a song sung and scored: the speaker's 80 ranks in second
        screen.getView().findViewById(R.id.scoreControlButton).performClick();
        screen.getView().findViewById(R.id.scoreControlButton).performClick();
        await(() -> screen.getView().findViewById(R.id.rankinInputView).isShown());
        // Submits without typing, so the default name from Karaoke_Ranking_UserName is the one
        // registered.
        screen.getView().findViewById(R.id.submitButton).performClick();
        ListView board = screen.getView().findViewById(R.id.rankinListView);
        await(() -> board.getAdapter() != null && !board.getAdapter().isEmpty());
        String name = app.getString(R.string.Karaoke_Ranking_UserName);
        // The new score sits second on the speaker's ranking, under the default name, and the
        // rank-in board's second row shows the same name.
        assertEquals(name, speaker.karaokeRanking.get(1)[1]);
        assertEquals(name, ((Map<?, ?>) board.getAdapter().getItem(1)).get("KEY_USER_NAME"));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.congratulationsView).getVisibility());
        // its Back button stays clear of the volume bar at the foot of the screen
        View back = screen.getView().findViewById(R.id.cancelButton);
        int[] backAt = new int[2], barAt = new int[2];
        back.getLocationOnScreen(backAt);
        controller.get().findViewById(R.id.volumelayer).getLocationOnScreen(barAt);
        // Compares screen positions: the Back button's bottom edge must be at or above the volume
        // bar's top edge.
        assertTrue(backAt[1] + back.getHeight() <= barAt[1]);
    }

    @Test
    public void aPadSwappedOutUnderAFingerGivesBackItsGlState() throws Exception {
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        OpenGLView gl = surface(screen);
        // The effect pad is selected and touched, so it is in use when the equalizer replaces it.
        tapListItem(screen, 0);
        touch(gl, 0.5f, 0.5f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // the equalizer takes the effect pad's place, and a touch comes before the next frame
        tapListItem(screen, 1);
        long now = SystemClock.uptimeMillis();
        // This touch reaches the GL view before any frame is drawn with the new pad.
        gl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        List<String> calls = new ArrayList<>();
        // A second proxy records each GL method called during the next frame, then returns null
        // like NO_GL.
        renderer(gl).onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        // A glDeleteTextures call during that frame shows the swapped-out pad gave back its
        // textures.
        assertTrue(calls.contains("glDeleteTextures"));
    }

    // Coach marks, help and the TalkBack guide

    private Fragment coachMark() {
        // Null whenever the DJ coach mark is not shown, which the waits and the closed checks rely
        // on.
        return controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.COACHMARKS_FRAGMENT_TAG_DJC);
    }

    @Test
    public void theFirstVisitsCoachMarkClosesForGoodAndHelpShowsItAgain() throws Exception {
        open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        await(() -> coachMark() != null && coachMark().getView() != null);
        // Close lives inside the coach mark's ViewPager, so the pager is found first and Close is
        // looked up within it.
        find(coachMark().getView(), ViewPager.class).findViewById(R.id.coachclosebutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(coachMark());
        // Closing the first coach mark marks the DJ guide as seen in MainPrefs.
        assertTrue(MainPrefs.isCoachShown(SoundMode.DJC));

        // once seen, the screen's menu offers help, which shows the coach mark above the screen until closed
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.action_help));
        await(() -> coachMark() != null && coachMark().getView() != null);
        // The help coach mark goes onto the back stack, so closing it must take exactly one entry
        // off.
        int entries = controller.get().getSupportFragmentManager().getBackStackEntryCount();
        find(coachMark().getView(), ViewPager.class).findViewById(R.id.coachclosebutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(coachMark());
        assertEquals(entries - 1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    private static int dot(View coach, int page) {
        // A dot's colour is the default colour of the GradientDrawable its background currently
        // shows, which changes with the dot's state.
        return ((GradientDrawable) coach.findViewById(page).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheCoachMarksFirstPageShowsItsGuideAndCloseAndTheDotsFollowThePage() throws Exception {
        open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        await(() -> coachMark() != null && coachMark().getView() != null);
        // Runs pending layout, so the guide and Close have their sizes before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View coach = coachMark().getView();
        ViewPager pager = find(coach, ViewPager.class);
        // the guide columns take the list buttons' width and the page's height, and leave Close its room
        TextView guide = pager.findViewById(R.id.dj_coach_top);
        View close = ((View) guide.getParent()).findViewById(R.id.coachclosebutton);
        assertTrue(guide.getText().length() > 0 && guide.getWidth() > 0);
        assertTrue(close.isShown() && close.getHeight() > 0);

        // The first dot's colour counts as the on colour, which must differ from the second dot's
        // until the pager moves to page index 1, after which the second dot takes it.
        int on = dot(coach, R.id.page1);
        assertNotEquals(on, dot(coach, R.id.page2));
        pager.setCurrentItem(1, false);
        assertEquals(on, dot(coach, R.id.page2));
    }

    @Test
    public void withTalkBackTheGuideIsReadFromADialogAndItsOkCountsAsSeen() throws Exception {
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Enabling accessibility together with touch exploration is how the test puts the app into
        // its TalkBack paths.
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        connect();
        // as the lighting screen's first visit asks for it
        controller.get().showGuide(SoundMode.LIGHT, GuideMode.TUTORIAL);
        DialogFragment[] guide = new DialogFragment[1];
        // The assignment inside the lambda keeps the dialog found by tag for the checks that
        // follow.
        await(() -> (guide[0] = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(DJTalkBackCoachMarkFragment.Companion.getTag())) != null);
        // Under TalkBack the visual lighting coach mark must not be shown alongside the dialog.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.COACHMARKS_FRAGMENT_TAG_LIGHT));
        ((AlertDialog) guide[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK counts as having seen the lighting guide.
        assertTrue(MainPrefs.isCoachShown(SoundMode.LIGHT));
    }

    // Sharing a rank image, the usage broadcast to the host app and usage analytics

    @Test
    public void theRankUpDialogsShareSendsTheRankImageToAChooser() throws Exception {
        // the FileProvider keeps the roots it read first, an earlier test's files folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Connects and pushes a rank up, after which the rank-up bar's more button opens the
        // dialog.
        connect();
        speaker.pushPartyStatus(1, 40);
        await(() -> controller.get().findViewById(R.id.ppr_rankup_bar_more_button) != null);
        controller.get().findViewById(R.id.ppr_rankup_bar_more_button).performClick();
        await(() -> rankUpDialog() != null);
        // the dialog names the speaker's new rank
        assertTrue(((TextView) rankUpDialog().getDialog().findViewById(R.id.ppr_rankup_bonus_dialog_main_message)).getText().toString()
                .contains(app.getString(R.string.PartyKing_Rank_PartyLover)));
        ((AlertDialog) rankUpDialog().getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] chooser = new Intent[1];
        // Share starts a chooser; the loop waits until the started activity has been recorded.
        await(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's FileProvider under its shared_images folder, and
        // the send intent must grant read access to it.
        assertEquals("content://com.draratro.songpal.dj.fileprovider/files/shared_images/CysalioPost.png", image.toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void openingAFeatureTellsTheHostAppWhichFunctionIsUsed() throws Exception {
        // The host app is installed before connecting, so it records function reports from the
        // first screen onward.
        StandInHostApp host = StandInHostApp.install(app);
        GridView tiles = connect();
        open(tiles, Contents.LIGHTING, LightingFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening lighting must report exactly one function, lighting.
        assertEquals(Arrays.asList(DJPluginActivityLog.DJ_PLUGIN_FUNCTION_TYPE_LIGHTING), host.functionsUsed);
    }

    @Test
    public void theSpeakersSetupIsUploadedWithItsProtocolVersion() throws Exception {
        // A local analytics server at the URL from QIV_BASE_URL, stopped in the finally block even
        // when an assertion fails.
        AnalyticsServer server = new AnalyticsServer(app.getString(R.string.QIV_BASE_URL));
        server.start();
        try {
            // Consent is marked confirmed and logging resumed before connecting, so the
            // connection's setup event is among the logged actions.
            EulaManager.getPrivacyPolicyUsageState().setConfirmed(true);
            ((MyApplication) app).getLogManager().resumeLogging();
            connect();
            JSONObject setup = null;
            // Looks through the actions the server received; the last one with the setup event id
            // is kept.
            for (JSONObject action : server.awaitActions(3, 5000)) {
                if ("beginningFeaturesSetupAudioDevice".equals(action.optString("eventId"))) {
                    setup = action;
                }
            }
            // The protocol field is the speaker's version written in decimal.
            assertEquals(String.valueOf(speaker.version), setup.getString("protocol"));
        } finally {
            server.stop();
        }
    }

    private PartyKingRankUpDialog rankUpDialog() {
        // Returns the first rank-up dialog whose dialog window exists, or null, so callers can
        // wait on it.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PartyKingRankUpDialog && ((PartyKingRankUpDialog) f).getDialog() != null) {
                return (PartyKingRankUpDialog) f;
            }
        }
        return null;
    }

    @Test
    public void inLandscapeTheDjListsTakeTheirWidthAndStillReachTheSpeaker() throws Exception {
        // Adds landscape to the current qualifiers before the activity is built, so the DJ lists
        // lay out for landscape.
        RuntimeEnvironment.setQualifiers("+land");
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        int effect = tapListItem(screen, 0);
        assertArrayEquals(new byte[] {0x32, (byte) effect}, speaker.await(0x32, 2000));
    }

    /**
     * Depth-first search that checks a view before its children, returning the first match in
     * child order or null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // TalkBack screens

    /** Taps the row of a screen's accessible list and returns the tag of its item. */
    private static int tapAccessibleItem(Fragment screen, int position) {
        // Under TalkBack the top list is the accessible list type, which is read through its own
        // adapter.
        DjCustomListSupportAccessibility list = screen.getView().findViewById(R.id.horizontal_list_top);
        tap(list, list.getChildAt(position));
        return (Integer) ((ButtonListItem) list.getAdapter().getItem(position)).getTag();
    }

    /** Goes back to the dashboard and returns its tiles. */
    private GridView backToTiles() throws Exception {
        // Goes back through the activity's back dispatcher, as the system Back button does.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        // Waits for the dashboard's view again, since the earlier view may be gone after the
        // feature screen was shown.
        await(() -> dashboard() != null && dashboard().getView() != null);
        return dashboard().getView().findViewById(R.id.tile_table);
    }

    @Test
    public void withTalkBackTheDjLightingAndVoiceScreensReachTheSpeaker() throws Exception {
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        DjControlFragment dj = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        int effect = tapAccessibleItem(dj, 1);
        assertArrayEquals(new byte[] {0x32, (byte) effect}, speaker.await(0x32, 2000));
        // two lights: with TalkBack they are rows of the list, not the fixed buttons
        LightingFragment lighting = open(backToTiles(), Contents.LIGHTING, LightingFragment.class);
        // The third row is light 2, so its tag is 2 and message 0x42 carries 2.
        assertEquals(2, tapAccessibleItem(lighting, 2));
        assertArrayEquals(new byte[] {0x42, 2}, speaker.await(0x42, 2000));
        // the voice screen's category tabs as an accessible list
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PartyInfoFragment voice = open(backToTiles(), Contents.VOICE_CONTROL, PartyInfoFragment.class);
        voice.getView().findViewById(R.id.voice_input_image).performClick();
        assertArrayEquals(new byte[] {(byte) 0x90, OperationType.START.getCode()}, speaker.await(0x90, 2000));
    }

    @Test
    public void aCancelledLongPressOnTheVolumeBarStopsRaisingTheVolume() throws Exception {
        connect();
        View bar = controller.get().getSupportFragmentManager().findFragmentByTag(VolumeFragment.TAG).getView();
        TextView volume = bar.findViewById(R.id.volume);
        await(() -> volume.getText().toString().equals("10"));
        View up = bar.findViewById(R.id.volume_up);
        // A long press on volume up starts raising the volume.
        up.performLongClick();
        // a parent takes the gesture over: the press is cancelled, not lifted
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // A second passes on the main looper, long enough for repeated raises to be sent if the
        // cancel had not stopped them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bar.findViewById(R.id.volume_down).performClick();
        // one step up and back down again
        await(() -> speaker.received(0x22).size() > 1);
        // The second 0x22 message must be down to 10, so only a single raise to 11 came before it.
        assertArrayEquals(new byte[] {0x22, SetCurrentVolume.VolumeDirection.VOL_DOWN.getCode(), 10}, speaker.received(0x22).get(1));
    }

    @Test
    public void theDjListsBlankEndDoesNothing() throws Exception {
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        ViewGroup list = screen.getView().findViewById(R.id.horizontal_list_top);
        // The list's last child is its blank end: its tag is -1, and the effect tap after it must
        // still send message 0x32.
        assertEquals(-1, tapListItem(screen, list.getChildCount() - 1));
        int effect = tapListItem(screen, 0);
        assertArrayEquals(new byte[] {0x32, (byte) effect}, speaker.await(0x32, 2000));
    }

    @Test
    public void theLightingListsBlankEndKeepsTheLight() throws Exception {
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        LightingFragment lighting = open(connect(), Contents.LIGHTING, LightingFragment.class);
        assertEquals(2, tapAccessibleItem(lighting, 2));
        // The blank row after the two lights returns -1, and the lighting mode kept by
        // DeviceManager stays 2.
        assertEquals(-1, tapAccessibleItem(lighting, 3));
        assertEquals(2, DeviceManager.getInstance().getLightingState().getMode());
    }

    @Test
    public void aHeldKaraokePadResendsItsTouchEvery200Ms() throws Exception {
        speaker.karaokeActive.add(1);
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        // The pad is pressed and never released, so it keeps resending while held.
        touch(surface(screen), 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        // 1000 ms of main-looper time at one resend every 200 ms gives five MOVE messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Lets the last resends reach the speaker before they are counted.
        settle();
        assertEquals(5, speaker.received(0x67).stream().filter(m -> m[2] == TouchPadOperation.MOVE.getCode()).count());
    }

    @Test
    public void karaokesSliderButtonStopsAtTheFirstStep() throws Exception {
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        View slider = screen.getView().findViewById(R.id.dj_slider);
        // The slider starts at step 0, so pressing its left button has to send step 0 again rather
        // than going lower.
        find(slider, SeekBar.class).setProgress(0);
        slider.findViewById(R.id.left_button).performClick();
        assertEquals(0, speaker.await(0x68, 2000)[2]);
    }
}
