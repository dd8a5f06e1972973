/*
 * Checks the screen the launcher opens, run under Robolectric. The setup step stores accepted
 * agreements and a passed welcome before any activity is built. Each test then builds
 * NoConnectionActivity and drains the main looper so its tile list is filled, and reads or taps
 * the tiles. Taps are followed through the intents and dialogs Robolectric records, and the test
 * starts or answers each next step itself.
 */
package com.draratro.songpal.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draratro.songpal.dj.fragment.StartFragment;

import app.eula.EulaManager;
import app.modes.ResourceIds;
import app.prefs.MainPrefs;

/** The start screen, as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The Robolectric application for the current test; its package manager and string resources
     * back every lookup below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins the text of a view and all its descendants depth first, with no separator. A TextView
     * ends the walk on its branch, and any other leaf adds nothing. A row holding TextViews "Play"
     * and "Queue" gives "PlayQueue".
     */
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

    /** The state the agreement on the welcome screen stores; the launcher then opens the top screen. */
    @Before
    public void agreed() {
        // The agreement and the privacy policy are stored as accepted, while the usage consent is
        // stored as declined.
        EulaManager.getAgreementState().saveAgreement(true);
        EulaManager.getPrivacyPolicyState().saveAgreement(true);
        EulaManager.getPrivacyPolicyUsageState().saveUsageAgreement(false);
        MainPrefs.setPassedWelcome(true);
    }

    @Test
    public void theLauncherShowsTheTopScreensTiles() throws Exception {
        // Resolves the manifest's launcher entry for this package, so the test proves
        // NoConnectionActivity is the activity the launcher opens rather than assuming it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(NoConnectionActivity.class.getName(), launcher.activityInfo.name);

        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        // Runs the tasks queued on the main looper while the activity started, so anything posted
        // during setup has happened before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView tiles = activity.findViewById(ResourceIds.listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so every position is read
            // whether or not the ListView has laid it out.
            shown.add(text(tiles.getAdapter().getView(i, null, tiles)));
        }
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList(app.getString(R.string.Top_PlayQueue), app.getString(R.string.Top_PartyLight)), shown.subList(0, 2));
        // Only the prefix of the third tile's text is compared, so any further text in that tile
        // does not matter.
        assertTrue(shown.get(2).startsWith(app.getString(R.string.Common_App_Start)));
    }
    @Test
    public void thePartyLightTileChecksBluetoothThenOpensThePartyLight() throws Exception {
        // The intro is stored as confirmed before the activity is built.
        MainPrefs.setPartyLightIntroConfirmed(true);
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tiles = activity.findViewById(ResourceIds.listView);
        // Taps the second tile (position 1) through its laid-out child view, which exists because
        // setup has measured and laid out the list.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);

        // the check finds the scan permission and Bluetooth on, and answers OK
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records the start instead of running it, so the test takes the recorded
        // intent and builds the checker from it.
        assertEquals(BLESettingCheckActivity.class.getName(), check.getComponent().getClassName());
        // The permissions and the enabled adapter must be set before the checker is built, because
        // the asserts below show it decides and finishes during setup.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BLESettingCheckActivity checker = Robolectric.buildActivity(BLESettingCheckActivity.class, check).setup().get();
        assertTrue(checker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checker).getResultCode());

        // The checker's result is handed back to the top screen by hand, because the two
        // activities are not linked here. Idling the looper then lets the content switch to
        // StartFragment.
        shadowOf(activity).receiveResult(check, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof StartFragment);
    }
    /** Taps the "enjoy more" tile and OK on the dialog it shows; returns what that started. */
    private static Intent enjoyMoreOk(NoConnectionActivity activity) {
        ListView tiles = activity.findViewById(ResourceIds.listView);
        // Position 2 is the third tile. Its click shows an AlertDialog through the looper, so the
        // looper is idled before the latest dialog is fetched.
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action also runs through the looper. The next recorded intent is
        // the one it started, or null if it started none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void enjoyMoreOpensTheHostAppOrItsStorePageWhenItIsAbsent() throws Exception {
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The host app's package name comes from a string resource, so the expected store link
        // follows that resource.
        String host = app.getString(R.string.MusicCenterPackageName);

        // without the host app: the install prompt leads to its store page
        Intent store = enjoyMoreOk(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + host, store.getDataString());

        // with the host app installed: the dialog starts it
        ComponentName launcher = new ComponentName(host, app.getString(R.string.MusicCenterLauncherActivityName));
        // Both the activity and its MAIN/LAUNCHER filter are registered, so a query for the host's
        // launcher intent now resolves to this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The same activity is tapped again. Each call consumes one recorded intent, so this
        // returns only the second launch.
        Intent launch = enjoyMoreOk(activity);
        assertEquals(launcher, launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
