/*
 * Exercises the About screen under Robolectric: setUp starts the EULA/PP server on the local www
 * directory, marks the EULA and privacy policy agreed but usage not agreed, passes the welcome,
 * launches the no-connection activity and opens About from its menu. Each test then clicks
 * preferences and drives the ReconfirmDialog through answer, idling the main looper after every
 * click so fragment transactions and dialogs settle before the next lookup. tearDown winds the
 * activity down before stopping the server.
 */
package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.NoConnectionActivity;
import com.draratro.songpal.dj.R;

import app.eula.CountrySelectionDialog;
import app.eula.EulaManager;
import app.eula.ReconfirmDialog;
import app.modes.ResourceIds;
import app.prefs.MainPrefs;
import eulapp.EulaPpServer;

/** The About screen, opened from the top screen's menu once the EULA and privacy policy are agreed. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {
    private EulaPpServer server;
    private ActivityController<NoConnectionActivity> controller;
    private NoConnectionActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new EulaPpServer(RuntimeEnvironment.getApplication().getString(R.string.EULA_PP_BASE_URL), new File("stubs/eulapp/www"));
        server.start();
        // These states and the passed-welcome flag are set before the activity is built so its
        // first screen sees them; usage starts not agreed, which the licence test's first toggle
        // then turns on.
        EulaManager.getAgreementState().setConfirmed(true);
        EulaManager.getPrivacyPolicyState().setConfirmed(true);
        EulaManager.getPrivacyPolicyUsageState().setConfirmed(false);
        MainPrefs.setPassedWelcome(true);
        controller = Robolectric.buildActivity(NoConnectionActivity.class).setup();
        activity = controller.get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentManager fragments() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Finds the open ReconfirmDialog by its tag, clicks the given button, such as
     * DialogInterface.BUTTON_POSITIVE, and idles so the answer's effects land before the caller
     * asserts; it assumes a dialog with that tag is showing.
     */
    private void answer(int button) {
        DialogFragment dialog = (DialogFragment) fragments().findFragmentByTag(ReconfirmDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void licencesShowAndTheUsageToggleAsksAndStoresTheAnswerAndLoggingFollowsIt() {
        Fragment about = fragments().findFragmentById(R.id.contents);
        assertTrue(about instanceof AboutFragment);
        ((AboutFragment) about).findPreference(activity.getString(R.string.about_pref_key_license_info)).performClick();
        idle();
        DialogFragment licences = (DialogFragment) fragments().findFragmentByTag(LicenseInfoDialogFragment.className);
        assertTrue(((TextView) licences.getDialog().findViewById(ResourceIds.licenseText)).getText().length() > 0);
        licences.dismiss();
        idle();

        // Each click on the usage checkbox raises a ReconfirmDialog; the asserts after each answer
        // show the usage agreement and the tracker's enabled flag following that answer, on after
        // the positive button and off after the negative one.
        CheckBox usage = activity.findViewById(ResourceIds.checkBox);
        usage.performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(EulaManager.getPrivacyPolicyUsageState().isAgreed());
        assertTrue(EulaManager.needsUsageReconfirm());
        assertTrue(((MyApplication) RuntimeEnvironment.getApplication()).getLogManager().getTracker().isEnabled());

        usage = activity.findViewById(ResourceIds.checkBox);
        usage.performClick();
        idle();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(EulaManager.getPrivacyPolicyUsageState().isAgreed());
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).getLogManager().getTracker().isEnabled());
    }

    @Test
    public void aNewCountryIsTakenOnlyOnceItsEulaAndPolicyAreAgreedAgain() {
        // Set as upper-case US, the stored code reads back as lower-case us in the asserts below.
        MainPrefs.setCountryCode("US");
        AboutFragment about = (AboutFragment) fragments().findFragmentById(R.id.contents);
        about.findPreference(activity.getString(R.string.about_pref_key_selection_country)).performClick();
        idle();
        CountrySelectionDialog countries = (CountrySelectionDialog) fragments().findFragmentByTag(CountrySelectionDialog.FRAGMENT_TAG);
        RadioGroup list = countries.getDialog().findViewById(R.id.selection_radio_group);
        // Picks DE by matching each radio button's label against Locale's display name for DE, the
        // same name the final summary check expects.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((RadioButton) list.getChildAt(i)).getText().equals(new Locale("", "DE").getDisplayCountry())) {
                list.getChildAt(i).performClick();
            }
        }
        ((AlertDialog) countries.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // declining the new region's EULA keeps the old country
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("us", MainPrefs.getCountryCode());

        // Calls the fragment's locale callback directly instead of going through the dialog again;
        // three confirmations follow, and the country changes only after the third, when the
        // privacy policy language also becomes eu.
        about.onLocaleSelected(new Locale("", "DE"));
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("us", MainPrefs.getCountryCode());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("de", MainPrefs.getCountryCode());
        assertEquals("eu", EulaManager.getPrivacyPolicyState().getLanguageCode());
        assertEquals(new Locale("", "DE").getDisplayCountry(),
                about.findPreference(activity.getString(R.string.about_pref_key_selection_country)).getSummary().toString());
    }
}
