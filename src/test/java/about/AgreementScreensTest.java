package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.eulapp.pp.PpActivity;

import app.modes.ResourceIds;
import eulapp.EulaPpServer;

/** The welcome screen's agreement and the privacy-policy screens it opens, against the EULA/PP stand-in server. */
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

    @Test
    public void theCheckedAgreementOpensThePolicyWhichReportsTheAnswer() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WelcomeFragment.Companion.newInstance()).commitNow();
        CheckBox agreed = host.findViewById(ResourceIds.agreeCheckBox);
        await(agreed::isEnabled);

        // unchecked, the agree button opens nothing
        host.findViewById(ResourceIds.agreeButton).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        agreed.setChecked(true);
        host.findViewById(ResourceIds.agreeButton).performClick();
        ShadowActivity.IntentForResult policy = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PpActivity.class.getName(), policy.intent.getComponent().getClassName());
        assertEquals(1, policy.requestCode);

        // the policy page, once loaded, leads to the usage page, whose answer is the result
        PpActivity pp = Robolectric.buildActivity(PpActivity.class, policy.intent).setup().get();
        WebView page = pp.findViewById(R.id.webview);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/pp/"));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        pp.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button agree = pp.findViewById(ResourceIds.btnAgree);
        await(agree::isEnabled);
        agree.performClick();
        assertTrue(pp.isFinishing());
        assertEquals(2, shadowOf(pp).getResultCode());
    }
}
