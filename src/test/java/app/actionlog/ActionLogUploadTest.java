/*
 * Sends actions through the action log client to a local analytics server and checks what arrives:
 * setUp starts the server at the configured base URL, initialises the client singleton and obtains
 * a logger with an API key destination and with upload and logging turned on, all before the test
 * adds anything.
 */
package app.actionlog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import action.TapTargetAction;
import action.TargetAction;
import analytics.AnalyticsServer;
import app.auth.ApiKeyAuth;
import com.draratro.songpal.dj.R;

@RunWith(RobolectricTestRunner.class)
public class ActionLogUploadTest {

    private AnalyticsServer server;
    private ActionLogger logger;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new AnalyticsServer(app.getString(R.string.QIV_BASE_URL));
        server.start();
        ActionLogClient.getInstance().init(app);
        logger = ActionLogClient.getInstance().getOrCreateClient(new ActionLogConfig()
                .setDestination(new ApiKeyAuth("key"))
                .setEventName("APP_ID_PLACEHOLDER")
                .setLabel(app.getString(R.string.QIV_BASE_URL)));
        logger.setUploadEnabled(true);
        logger.setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void actionPassingItsFilterReachesTheServerWithTheContext() throws Exception {
        app.actionlog.event.ActionLogEvent<?> context = new app.actionlog.event.ActionLogEvent<>();
        context.setCountry("jp");
        // The event added first supplies context, so its country reaches the server inside the
        // action's JSON.
        logger.addEvent(context);
        // Fails its filter (no eventId): never sent.
        logger.addFilter(new TargetAction().setTargetId("enjoyMore"));
        logger.addFilter(new TapTargetAction().setEventId("selectedUi").setTargetId("enjoyMore"));

        // Waits until one action has arrived, with a limit of 5000; exactly one arriving shows the
        // TargetAction that failed its filter was dropped rather than sent.
        List<JSONObject> actions = server.awaitActions(1, 5000);
        assertEquals(1, actions.size());
        JSONObject action = actions.get(0);
        assertEquals(14034, action.getInt("actionTypeId"));
        assertEquals("enjoyMore", action.getString("targetId"));
        assertEquals("jp", action.getString("country"));
        // The key given to ApiKeyAuth is what the server recorded for the first request.
        assertEquals("key", server.getApiKeys().get(0));
    }
}
