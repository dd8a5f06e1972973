package com.draratro.songpal.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draratro.songpal.dj.fragment.StartFragment;

import app.modes.ResourceIds;
import app.prefs.MainPrefs;

/** The start screen, as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void theLauncherShowsTheTopScreensTiles() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(NoConnectionActivity.class.getName(), launcher.activityInfo.name);

        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tiles = activity.findViewById(ResourceIds.listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            shown.add(text(tiles.getAdapter().getView(i, null, tiles)));
        }
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList(app.getString(R.string.Top_PlayQueue), app.getString(R.string.Top_PartyLight)), shown.subList(0, 2));
        assertTrue(shown.get(2).startsWith(app.getString(R.string.Common_App_Start)));
    }
    @Test
    public void thePartyLightTileChecksBluetoothThenOpensThePartyLight() throws Exception {
        MainPrefs.setPartyLightIntroConfirmed(true);
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tiles = activity.findViewById(ResourceIds.listView);
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);

        // the check finds the scan permission and Bluetooth on, and answers OK
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BLESettingCheckActivity.class.getName(), check.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BLESettingCheckActivity checker = Robolectric.buildActivity(BLESettingCheckActivity.class, check).setup().get();
        assertTrue(checker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checker).getResultCode());

        shadowOf(activity).receiveResult(check, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof StartFragment);
    }
}
