/*
 * Attribute bundle with two string entries, rank and progress, each declared with the numbers 1
 * and 64 and set through chained setters.
 */
package params;

import app.attributes.AttributeBundle;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;
import app.attributes.AttributeSpec.StringField;

public class RankProgressOptions extends AttributeBundle {

    private static final Field[] FIELDS = {
            new StringField(RankProgressKey.rank,
                    false, null, 1, 64),
            new StringField(RankProgressKey.progress,
                    false, null, 1, 64)
    };

    public RankProgressOptions() {
        super(FIELDS);
    }

    public RankProgressOptions setRank(String rank) {
        // Uses put with the name string. Since getName returns name(), the key is "rank", which
        // matches the FIELDS entry.
        put(RankProgressKey.rank.getName(), rank);
        return this;
    }

    public RankProgressOptions setProgress(String progress) {
        put(RankProgressKey.progress.getName(), progress);
        return this;
    }

    private enum RankProgressKey implements Key {
        rank,
        progress;

        @Override
        public String getName() {
            return name();
        }
    }

}
