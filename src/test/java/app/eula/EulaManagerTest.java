/*
 * Exercises EulaManager's chain of three agreements: the EULA, the privacy policy and the usage
 * notice. getCurrentState points at the first unanswered state and becomes null once all are
 * answered, and each setConfirmed moves it on whether the answer is true or false. The tests also
 * check the page URLs each state serves. Both tests call resetState first because the states are
 * reached through static methods and carry over between tests.
 */
package app.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.MainPrefs;
import com.draratro.songpal.dj.R;
import eulapp.EulaPpServer;
import http.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class EulaManagerTest {

    @Test
    public void agreementsAreAskedInTurnAndEachAnswerRecordsItsVersion() {
        EulaManager.resetState();
        // Right after a reset, a reconfirmation is pending.
        assertTrue(EulaManager.hasPendingReconfirm());
        assertSame(EulaManager.getAgreementState(), EulaManager.getCurrentState());

        EulaManager.getAgreementState().setConfirmed(true);
        assertSame(EulaManager.getPrivacyPolicyState(), EulaManager.getCurrentState());
        // Declining the policy still records its version, so the usage notice comes next.
        EulaManager.getPrivacyPolicyState().setConfirmed(false);
        assertSame(EulaManager.getPrivacyPolicyUsageState(), EulaManager.getCurrentState());
        EulaManager.getPrivacyPolicyUsageState().setConfirmed(false);
        // All three are answered, so no state is left to ask.
        assertNull(EulaManager.getCurrentState());
        // needsUsageReconfirm follows the usage answer: it is false after declining and true after
        // the confirm below.
        assertFalse(EulaManager.needsUsageReconfirm());

        EulaManager.getPrivacyPolicyUsageState().setConfirmed(true);
        assertTrue(EulaManager.needsUsageReconfirm());
        // The agreed EULA version stored in MainPrefs equals the eula_version integer resource.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.eula_version),
                MainPrefs.instance.getEulaAgreedVersion());
        assertTrue(MainPrefs.instance.isEulaAgreed());
    }

    @Test
    public void policyPagesOfTheRegionAreServedFullBeforeAgreementAndAsSummaryAfter() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.EULA_PP_BASE_URL);
        // Serves the files under stubs/eulapp/www at the EULA_PP_BASE_URL resource, which is the
        // base every URL below is built on.
        EulaPpServer server = new EulaPpServer(base, new File("stubs/eulapp/www"));
        server.start();
        try {
            EulaManager.resetState();
            // The region picks both the folder and the file suffix in the URL; for example, eu
            // gives /pp/eu/pp_eu.html.
            EulaManager.getAgreementState().setRegion("eu");
            EulaManager.getPrivacyPolicyState().setRegion("eu");
            String policy = EulaManager.getPrivacyPolicyState().getUrl();
            // Before confirmation, the policy URL names the full policy page, with lang=en
            // appended.
            assertEquals(base + "/pp/eu/pp_eu.html?lang=en", policy);
            assertTrue(new HttpClient().get(policy, 1000, 1000).contains("(eu)"));
            assertTrue(new HttpClient().get(EulaManager.getAgreementState().getUrl(), 1000, 1000).contains("(eu)"));

            // Confirming switches getUrl to the update-summary page of the same region.
            EulaManager.getPrivacyPolicyState().setConfirmed(true);
            String summary = EulaManager.getPrivacyPolicyState().getUrl();
            assertEquals(base + "/pp/eu/pp_update_summary_eu.html?lang=en", summary);
            assertTrue(new HttpClient().get(summary, 1000, 1000).contains("update summary"));
            // The usage notice has its own page, returned by getUsageUrl from the same base.
            assertTrue(new HttpClient().get(EulaManager.getPrivacyPolicyUsageState().getUsageUrl(), 1000, 1000).contains("usage"));
        } finally {
            server.stop();
        }
    }
}
