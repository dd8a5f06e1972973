package com.draratro.songpal.dj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import about.PartyKingRankUpDialog;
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
import com.draratro.songpal.explugin.DJPluginActivityLog;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import app.control.ActionType;
import app.dj.mode.ModeInfo;
import app.input.RotationGestureDetector;
import app.motion.MotionAction;
import app.party3.DeviceManager;
import app.party.ui.ButtonListItem;
import app.party.ui.DashboardItem;

import app.bluetooth.BluetoothUuids;
import app.command2.SetCurrentVolume;
import app.command2.TaikoSetGameStatus;
import profile.ControlEntry;
import profile.ControlProfile;
import profile.ProfileVariant;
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
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInSpeaker speaker = new StandInSpeaker();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        speaker.close();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    private Fragment dashboard() {
        return controller.get().getSupportFragmentManager().findFragmentByTag(DashboardFragment.TAG);
    }

    /** Opens the device screen and connects the speaker; returns the dashboard's tiles. */
    private GridView connect() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        speaker.connectToApp(BluetoothUuids.SPP_PROFILE.getName(), "00:11:22:33:44:55");
        await(() -> dashboard() != null && dashboard().getView() != null);
        return dashboard().getView().findViewById(R.id.tile_table);
    }

    /** Clicks the feature's tile and waits for its screen. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(GridView tiles, Contents feature, Class<T> screen) throws Exception {
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((DashboardItem) tiles.getAdapter().getItem(i)).getContentType() == feature) {
                tiles.performItemClick(null, i, i);
            }
        }
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** A finger's tap on the child of a list that reads gestures, at the child's place on the screen. */
    private static void tap(View list, View child) {
        int[] at = new int[2];
        child.getLocationOnScreen(at);
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + child.getWidth() / 2f, at[1] + child.getHeight() / 2f, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theDashboardShowsATilePerReportedFeature() throws Exception {
        speaker.contents = Arrays.asList(1, 2, 4, 7);
        GridView tiles = connect();
        List<Contents> shown = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            shown.add(((DashboardItem) tiles.getAdapter().getItem(i)).getContentType());
        }
        assertEquals(Arrays.asList(Contents.DJ_CONTROL, Contents.LIGHTING, Contents.KARAOKE, Contents.TAIKO), shown);
    }

    /** Taps the item of the screen's button list and returns the type its tag names. */
    private static int tapListItem(Fragment screen, int position) {
        ViewGroup list = screen.getView().findViewById(R.id.horizontal_list_top);
        tap(list, list.getChildAt(position));
        return (Integer) ((ButtonListItem) ((AdapterView<?>) list).getAdapter().getItem(position)).getTag();
    }

    @Test
    public void aRankUpOnTheSpeakerShowsTheRankUpBar() throws Exception {
        connect();
        speaker.pushPartyStatus(1, 40);
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.partyking_rankup_bar) instanceof RankUpBarFragment);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.partyking_rankup_bar).getVisibility());
    }

    @Test
    public void djControlSelectsTheEffectOnTheSpeaker() throws Exception {
        DjControlFragment screen = open(connect(), Contents.DJ_CONTROL, DjControlFragment.class);
        int effect = tapListItem(screen, 1);
        assertArrayEquals(new byte[] {0x32, (byte) effect}, speaker.await(0x32, 2000));
    }

    @Test
    public void lightingSelectsTheLightOnTheSpeaker() throws Exception {
        // the speaker has two lights: a button each beside the reset button
        LightingFragment screen = open(connect(), Contents.LIGHTING, LightingFragment.class);
        screen.getView().findViewById(R.id.lightingbutton3).performClick();
        assertArrayEquals(new byte[] {0x42, 2}, speaker.await(0x42, 2000));
    }
    @Test
    public void karaokeSendsTheSlidersStepToTheSpeaker() throws Exception {
        KaraokeFragment screen = open(connect(), Contents.KARAOKE, KaraokeFragment.class);
        SeekBar slider = find(screen.getView().findViewById(R.id.dj_slider), SeekBar.class);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 3, true);
        byte[] sent = speaker.await(0x68, 2000);
        assertEquals(3, sent[2]);
        assertEquals(Integer.valueOf(3), speaker.karaokeSettings.get((int) sent[1]));
    }

    @Test
    public void microphoneRecordingStartsOnTheSpeaker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoicePlaybackFragment screen = open(connect(), Contents.MICROPHONE, VoicePlaybackFragment.class);
        View rec = screen.getView().findViewById(R.id.rec);
        long now = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {0x53, 0, ButtonOperation.CONTROL_START.getCode()}, speaker.await(0x53, 2000));
    }

    @Test
    public void taikoStartsTheGameOnTheSpeaker() throws Exception {
        RankingFragment screen = open(connect(), Contents.TAIKO, RankingFragment.class);
        screen.getView().findViewById(R.id.playButton).performClick();
        assertArrayEquals(new byte[] {(byte) 0x80, TaikoSetGameStatus.GameStatus.GAME_START.getCode()}, speaker.await(0x80, 2000));
    }

    @Test
    public void voiceControlStartsVoiceInputOnTheSpeaker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PartyInfoFragment screen = open(connect(), Contents.VOICE_CONTROL, PartyInfoFragment.class);
        screen.getView().findViewById(R.id.voice_input_image).performClick();
        assertArrayEquals(new byte[] {(byte) 0x90, OperationType.START.getCode()}, speaker.await(0x90, 2000));
    }

    @Test
    public void theVoiceInputWidgetsScreenSetsTheLanguageAndStartsVoiceInput() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        connect();
        Robolectric.buildActivity(LVCVoiceInputActivity.class).setup();
        assertEquals(0x98, speaker.await(0x98, 2000)[0] & 0xFF);
        await(() -> !speaker.received(0x90).isEmpty());
        assertArrayEquals(new byte[] {(byte) 0x90, OperationType.START.getCode()}, speaker.received(0x90).get(0));
    }

    @Test
    public void theVolumeBarRaisesTheVolumeOnTheSpeaker() throws Exception {
        connect();
        Fragment bar = controller.get().getSupportFragmentManager().findFragmentByTag(VolumeFragment.TAG);
        TextView volume = bar.getView().findViewById(R.id.volume);
        await(() -> volume.getText().toString().equals("10"));
        bar.getView().findViewById(R.id.volume_up).performClick();
        // one step up from the speaker's 10
        assertArrayEquals(new byte[] {0x22, SetCurrentVolume.VolumeDirection.VOL_UP.getCode(), 11}, speaker.await(0x22, 2000));
    }

    @Test
    public void motionControlSendsTheGestureToTheSpeaker() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        connect();
        // the stand-in's motion profiles belong to no feature the speaker has; a sampler profile instead
        ControlProfile sampler = new ControlProfile(MotionControlContentsType2.SAMPLER, ProfileVariant.VERTICAL);
        DeviceManager.getInstance().getModeRepository().setModes(Arrays.asList(new ModeInfo(0, sampler, Arrays.asList(
                new ControlEntry(ActionType.ACTION_TYPE_3, MotionAction.SNARE.getCode(), ""),
                new ControlEntry(ActionType.ACTION_TYPE_4, MotionAction.DRUM.getCode(), "")))));
        controller.get().showMotionControl();
        Intent started = shadowOf(app).getNextStartedActivity();
        MotionSensorActivity motion = Robolectric.buildActivity(MotionSensorActivity.class, started).setup().get();
        await(() -> {
            Fragment screen = motion.getSupportFragmentManager().findFragmentById(R.id.contents);
            return screen instanceof MotionControlGyroFragment && screen.getView() != null;
        });
        // a yaw turn: the first sample arms the detector, the next opens its window
        long time = SystemClock.elapsedRealtimeNanos();
        for (float yaw : new float[] {0, 0, 7f}) {
            time += 100_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(gyroscope).setTimestamp(time).setValues(new float[] {0, 0, yaw}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RotationGestureDetector.RotationDirection.YAW_LEFT.ordinal() + 1, speaker.await(0x25, 2000)[1]);
    }

    // Sharing a rank image, the usage broadcast to the host app and usage analytics

    @Test
    public void theRankUpDialogsShareSendsTheRankImageToAChooser() throws Exception {
        // the FileProvider keeps the roots it read first, an earlier test's files folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        connect();
        speaker.pushPartyStatus(1, 40);
        await(() -> controller.get().findViewById(R.id.ppr_rankup_bar_more_button) != null);
        controller.get().findViewById(R.id.ppr_rankup_bar_more_button).performClick();
        await(() -> rankUpDialog() != null);
        ((AlertDialog) rankUpDialog().getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.draratro.songpal.dj.fileprovider/files/shared_images/CysalioPost.png", image.toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void openingAFeatureTellsTheHostAppWhichFunctionIsUsed() throws Exception {
        StandInHostApp host = StandInHostApp.install(app);
        GridView tiles = connect();
        open(tiles, Contents.LIGHTING, LightingFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DJPluginActivityLog.DJ_PLUGIN_FUNCTION_TYPE_LIGHTING), host.functionsUsed);
    }

    @Test
    public void theSpeakersSetupIsUploadedWithItsProtocolVersion() throws Exception {
        AnalyticsServer server = new AnalyticsServer(app.getString(R.string.QIV_BASE_URL));
        server.start();
        try {
            EulaManager.getPrivacyPolicyUsageState().setConfirmed(true);
            ((MyApplication) app).getLogManager().resumeLogging();
            connect();
            JSONObject setup = null;
            for (JSONObject action : server.awaitActions(3, 5000)) {
                if ("beginningFeaturesSetupAudioDevice".equals(action.optString("eventId"))) {
                    setup = action;
                }
            }
            assertEquals(String.valueOf(speaker.version), setup.getString("protocol"));
        } finally {
            server.stop();
        }
    }

    private PartyKingRankUpDialog rankUpDialog() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PartyKingRankUpDialog && ((PartyKingRankUpDialog) f).getDialog() != null) {
                return (PartyKingRankUpDialog) f;
            }
        }
        return null;
    }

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
}
