package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.NoConnectionActivity;
import com.draratro.songpal.dj.R;

import app.eula.EulaManager;
import app.eula.ReconfirmDialog;
import app.modes.ResourceIds;
import eulapp.EulaPpServer;

/** The About screen, opened from the top screen's menu once the EULA and privacy policy are agreed. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {
    private EulaPpServer server;
    private NoConnectionActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new EulaPpServer(RuntimeEnvironment.getApplication().getString(R.string.EULA_PP_BASE_URL), new File("stubs/eulapp/www"));
        server.start();
        EulaManager.getAgreementState().setConfirmed(true);
        EulaManager.getPrivacyPolicyState().setConfirmed(true);
        activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentManager fragments() {
        return activity.getSupportFragmentManager();
    }

    private void answer(int button) {
        DialogFragment dialog = (DialogFragment) fragments().findFragmentByTag(ReconfirmDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void theUsageToggleAsksAndStoresTheAnswerAndLoggingFollowsIt() {
        Fragment about = fragments().findFragmentById(R.id.contents);
        assertTrue(about instanceof AboutFragment);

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
}
