package com.draratro.songpal.dj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

import com.draratro.songpal.dj.fragment.DashboardFragment;
import com.draratro.songpal.dj.fragment.DjControlFragment;
import com.draratro.songpal.dj.fragment.LightingFragment;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import app.party.ui.ButtonListItem;
import app.party.ui.DashboardItem;

import app.bluetooth.BluetoothUuids;
import speaker.SpeakerBluetoothAdapter;
import speaker.StandInSpeaker;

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
}
