/*
 * Checks that creating an activity starts loading the EULA and privacy-policy region maps for the
 * stored country code. With no server, the maps stay empty and start-up carries on. Once the
 * server answers, a second create fills the maps and picks the region for the country.
 */
package app.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.MainPrefs;
import com.draratro.songpal.dj.R;
import eulapp.EulaPpServer;

@RunWith(RobolectricTestRunner.class)
public class RegionMapLoadTest {

    @Test
    public void appStartsWithoutTheServerAndLoadsTheCountrysRegionsOnceItAnswers() throws Exception {
        // Starts from empty maps, so any entry found later must have come from the server.
        EulaManager.getAgreementState().setRegionMap(new HashMap<>());
        EulaManager.getPrivacyPolicyState().setRegionMap(new HashMap<>());
        // The country code DE is what later leads to the region eu.
        MainPrefs.setCountryCode("DE");

        // No server: the start goes on with empty maps.
        Robolectric.buildActivity(Activity.class).create().destroy();
        assertTrue(EulaManager.getAgreementState().getRegionMap().isEmpty());

        EulaPpServer server = new EulaPpServer(RuntimeEnvironment.getApplication().getString(R.string.EULA_PP_BASE_URL),
                new File("stubs/eulapp/www"));
        server.start();
        try {
            // The assertions below run only after stop, so the maps must already be loaded by the
            // time this create and the server's lifetime end.
            Robolectric.buildActivity(Activity.class).create().destroy();
        } finally {
            server.stop();
        }
        assertTrue(EulaManager.getAgreementState().getRegionMap().containsKey("jp"));
        // getLanguageCode yields the region chosen for DE.
        assertEquals("eu", EulaManager.getPrivacyPolicyState().getLanguageCode());
        assertTrue(EulaManager.getAgreementState().getUrl().contains("/eula/eu/"));
    }
}
