/*
 * Tests CountryRegionParser both on region maps fetched with HttpClient from a local EulaPpServer
 * and on hand-written JSON. parseRegionCountries turns a JSON array of region/countries entries
 * into a map from each region to its country list. findRegion looks a country up in such a map and
 * falls back to ww when no region lists it. HttpClient.get throws HttpException both for a 404 and
 * for a failed connection.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draratro.songpal.dj.R;
import eulapp.EulaPpServer;
import http.HttpClient;
import http.HttpException;

@RunWith(RobolectricTestRunner.class)
public class CountryRegionParserTest {

    @Test
    public void regionMapsFromTheServerFindEachCountrysRegion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = app.getString(R.string.EULA_PP_BASE_URL);
        EulaPpServer server = new EulaPpServer(base, new File("stubs/eulapp/www"));
        server.start();
        try {
            HttpClient client = new HttpClient();
            // The EULA and privacy-policy map URLs come from format resources filled in with the
            // base URL.
            Map<String, List<String>> eula = CountryRegionParser.parseRegionCountries(
                    client.get(app.getString(R.string.EULA_REGION_MAP_URL, base), 1000, 1000));
            Map<String, List<String>> pp = CountryRegionParser.parseRegionCountries(
                    client.get(app.getString(R.string.PP_REGION_MAP_URL, base), 1000, 1000));
            // Upper- and lower-case country codes both find their region here.
            assertEquals("eu", CountryRegionParser.findRegion("DE", eula));
            assertEquals("jp", CountryRegionParser.findRegion("jp", eula));
            // Japan has no privacy-policy region of its own, nor the US any region.
            assertEquals("ww", CountryRegionParser.findRegion("JP", pp));
            assertEquals("ww", CountryRegionParser.findRegion("us", eula));
            try {
                // This path has no file on the server, so the request must fail with an
                // HttpException.
                client.get(base + "/missing.json", 1000, 1000);
                fail("404 must throw");
            } catch (HttpException expected) {
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerThrowsAndBrokenJsonKeepsTheRegionsReadSoFar() {
        try {
            // Nothing listens on port 1 of the loopback address, so the connection fails and is
            // reported as HttpException.
            new HttpClient().get("http://127.0.0.1:1/eula_region_map.json", 1000, 1000);
            fail("no server must throw");
        } catch (HttpException expected) {
        }
        // The second entry has no countries array, so the map keeps only eu with its one country
        // instead of coming back empty.
        Map<String, List<String>> regions = CountryRegionParser.parseRegionCountries(
                "[{\"region\":\"eu\",\"countries\":[\"de\"]},{\"region\":\"jp\"}]");
        assertEquals(Collections.singletonMap("eu", Collections.singletonList("de")), regions);
        // Text that is not JSON gives an empty map, not an exception.
        assertTrue(CountryRegionParser.parseRegionCountries("not json").isEmpty());
    }
}
