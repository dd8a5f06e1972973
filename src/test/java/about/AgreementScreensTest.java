/*
 * Runs the first-start agreement flow end to end under Robolectric against a local EULA/PP server:
 * the welcome screen's checkbox gates the agree button, which starts PpActivity for a result; the
 * test builds that activity from the captured intent, walks its two pages and hands its result
 * back to the launcher. It then checks the stored agreements, that a later start lands on the top
 * screen, and that resetting the EULA state makes the next start reconfirm each document before
 * reaching the top screen.
 */
package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import com.draratro.songpal.dj.NoConnectionActivity;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.eulapp.pp.PpActivity;
import com.draratro.songpal.dj.fragment.TopFragment;

import app.eula.EulaManager;
import app.eula.ReconfirmDialog;
import app.eula.ReconfirmEulaFragment;
import app.modes.ResourceIds;
import app.prefs.MainPrefs;
import eulapp.EulaPpServer;

/** The launcher's welcome screen and reconfirm, and the privacy-policy screens, against the EULA/PP stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AgreementScreensTest {
    private EulaPpServer server;

    @Before
    public void setUp() throws Exception {
        server = new EulaPpServer(RuntimeEnvironment.getApplication().getString(R.string.EULA_PP_BASE_URL), new File("stubs/eulapp/www"));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper first so pending fragment transactions have run, then returns the
     * fragment shown in the contents container.
     */
    private static Fragment shown(NoConnectionActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contents);
    }

    @Test
    public void aFreshInstallAgreesOnTheWelcomeAndPolicyScreensThenStartsAtTheTop() throws Exception {
        // a fresh install: MainPrefs keeps the preferences of the first test's application; this test's are new
        ReflectionHelpers.setStaticField(MainPrefs.class, "prefs", null);
        NoConnectionActivity host = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        assertTrue(shown(host) instanceof WelcomeFragment);
        CheckBox agreed = host.findViewById(ResourceIds.agreeCheckBox);
        // The checkbox may start disabled, so the test waits for it to become enabled before
        // clicking anything.
        await(agreed::isEnabled);

        // unchecked, the agree button opens nothing
        host.findViewById(ResourceIds.agreeButton).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        agreed.setChecked(true);
        host.findViewById(ResourceIds.agreeButton).performClick();
        // Request code 1 identifies this launch; the same intent and the activity's result code
        // are fed back through receiveResult later.
        ShadowActivity.IntentForResult policy = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PpActivity.class.getName(), policy.intent.getComponent().getClassName());
        assertEquals(1, policy.requestCode);

        // the policy page, once loaded, leads to the usage page, whose answer is the result
        PpActivity pp = Robolectric.buildActivity(PpActivity.class, policy.intent).setup().get();
        WebView page = pp.findViewById(R.id.webview);
        // Robolectric's WebView records loads but renders nothing, so the test waits for a URL to
        // be loaded and then calls the client's onPageFinished itself so the screen acts as if the
        // page finished.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/pp/"));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The next button moves from the policy page to the usage page, whose agree button is
        // awaited because it becomes enabled only later.
        pp.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button agree = pp.findViewById(ResourceIds.btnAgree);
        await(agree::isEnabled);
        agree.performClick();
        assertTrue(pp.isFinishing());
        // Agreeing finishes the activity with result code 2, the value then handed to the
        // launcher.
        assertEquals(2, shadowOf(pp).getResultCode());

        // the launcher stores the agreements and goes on to the top screen, where the next start begins
        shadowOf(host).receiveResult(policy.intent, shadowOf(pp).getResultCode(), null);
        assertTrue(shown(host) instanceof TopFragment);
        // MainPrefs.instance holds the stored flags, and the agreed policy version must equal the
        // version EulaManager requires.
        assertTrue(MainPrefs.instance.isEulaAgreed() && MainPrefs.instance.isPrivacyPolicyUsageAgreed());
        assertEquals(EulaManager.getPrivacyPolicyState().getRequiredVersion(), MainPrefs.instance.getPrivacyPolicyAgreedVersion());
        // A second activity built from scratch shows the top screen, so the agreements hold across
        // starts.
        assertTrue(shown(Robolectric.buildActivity(NoConnectionActivity.class).setup().get()) instanceof TopFragment);

        // with every document to agree again, the next start asks for each, then goes on to the top screen
        EulaManager.resetState();
        NoConnectionActivity next = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        assertTrue(shown(next) instanceof ReconfirmEulaFragment);
        // Three ReconfirmDialogs appear one after another, each confirmed with the positive
        // button; idling before each lookup lets the next dialog be shown before it is fetched by
        // tag.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) next.getSupportFragmentManager().findFragmentByTag(ReconfirmDialog.TAG);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(shown(next) instanceof TopFragment);
    }
}
