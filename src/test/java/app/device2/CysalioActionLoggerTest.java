/*
 * Checks that a UI event logged through CysalioActionLogger reaches a local AnalyticsServer only
 * once usage consent is confirmed and logging is resumed on the application's TrackingManager.
 * While consent is off and logging suspended, nothing arrives within the short wait.
 */
package app.device2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsServer;
import app.analytics.UiEvent;
import app.eula.EulaManager;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

@RunWith(RobolectricTestRunner.class)
public class CysalioActionLoggerTest {

    @Test
    public void uiEventsReachTheAnalyticsServerOnlyWithUsageConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built on the QIV_BASE_URL resource, which is where the logged actions are expected to
        // arrive.
        AnalyticsServer server = new AnalyticsServer(app.getString(R.string.QIV_BASE_URL));
        server.start();
        try {
            TrackingManager tracking = ((MyApplication) app).getLogManager();
            EulaManager.getPrivacyPolicyUsageState().setConfirmed(false);
            // Consent is cleared and logging suspended before the first event, so that event is
            // logged while both say no.
            tracking.suspendLogging();
            CysalioActionLogger.getInstance().onUpdate(UiEvent.ENJOY_MORE);
            // Waits up to 500 ms for one action, and an empty list is the expected result.
            assertEquals(0, server.awaitActions(1, 500).size());

            // The About screen's consent resumes logging.
            EulaManager.getPrivacyPolicyUsageState().setConfirmed(true);
            tracking.resumeLogging();
            CysalioActionLogger.getInstance().onUpdate(UiEvent.ENJOY_MORE);
            // Allows up to 5000 ms for the single action to be delivered once consent is given.
            List<JSONObject> actions = server.awaitActions(1, 5000);
            assertEquals(1, actions.size());
            assertEquals("selectedUi", actions.get(0).getString("eventId"));
            assertEquals("enjoyMore", actions.get(0).getString("targetId"));
        } finally {
            // Stopped in finally, so a failing assertion still shuts the server down.
            server.stop();
        }
    }
}
