/*
 * Single-entry attribute bundle that carries numGuests as a long, declared with 0 and
 * Long.MAX_VALUE.
 */
package params;

import app.attributes.AttributeBundle;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;
import app.attributes.AttributeSpec.LongField;

public class GuestCountRequest extends AttributeBundle {

    private static final Field[] FIELDS = {
            new LongField(GuestCountKey.numGuests, false, 0, Long.MAX_VALUE)
    };

    public GuestCountRequest() {
        super(FIELDS);
    }

    public GuestCountRequest setNumGuests(long numGuests) {
        // Returns this so the call can be chained straight after the constructor.
        putLong(GuestCountKey.numGuests, numGuests);
        return this;
    }

    private enum GuestCountKey implements Key {
        numGuests;

        @Override
        public String getName() {
            return name();
        }
    }

}
