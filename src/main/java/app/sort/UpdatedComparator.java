/*
 * Sorts JSON objects by their integer "updated" field, largest first; a missing field reads as -1,
 * so it sorts after any zero or positive value.
 */
package app.sort;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class UpdatedComparator implements Comparator<JSONObject>, Serializable {

    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        int opt1 = o1.optInt("updated", -1);
        int opt2 = o2.optInt("updated", -1);

        // For example, updated 5 against 3 gives -1, placing the 5 first.
        if (opt1 > opt2) {
            return -1;
        } else if (opt1 < opt2) {
            return 1;
        } else {
            return 0;
        }
    }
}
