/*
 * Turns a JSON array of region objects into a map from region name to its country strings, and
 * finds a country's region by scanning that map. findRegion takes the map built by
 * parseRegionCountries, and a parse error is logged and leaves only the regions read before it.
 */
package app.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Logger2;

public class CountryRegionParser {

    private static final String TAG = "u";

    public static Map<String, List<String>> parseRegionCountries(String jsonstr) {
        Map<String, List<String>> regionCountries = new HashMap<>();

        try {
            JSONArray ja1 = new JSONArray(jsonstr);
            for (int i = 0; i < ja1.length(); i++) {
                JSONObject jo1 = (JSONObject) ja1.get(i);
                String region = (String) jo1.get("region");

                JSONArray countryArray = jo1.getJSONArray("countries");
                List<String> countryList = new ArrayList<>();
                for (int j = 0; j < countryArray.length(); j++) {
                    String ja2 = (String) countryArray.get(j);
                    countryList.add(ja2);
                }
                // A region name repeated in the input replaces the earlier entry's list.
                regionCountries.put(region, countryList);
            }
        } catch (JSONException e) {
            Logger2.warn(TAG, "* Parsing of JSON file failed.");
        }
        return regionCountries;
    }

    public static String findRegion(String country, Map<String, List<String>> regionCountries) {
        for (Map.Entry<String, List<String>> entry : regionCountries.entrySet()) {
            // The country is lowercased with English rules, so only lowercase entries match; if
            // several lists hold the country, HashMap iteration order picks the region.
            if (entry.getValue().contains(country.toLowerCase(Locale.ENGLISH))) {
                return entry.getKey();
            }
        }
        return "ww";
    }
}
