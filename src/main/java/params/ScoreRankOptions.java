/*
 * Attribute bundle with two string entries, score and rank, both declared with 1 and 64; the
 * setters store them and return this.
 */
package params;

import app.attributes.AttributeBundle;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;
import app.attributes.AttributeSpec.StringField;

public class ScoreRankOptions extends AttributeBundle {

    private static final Field[] FIELDS = {
            new StringField(ScoreRankKey.score,
                    false, null, 1, 64),
            new StringField(ScoreRankKey.rank,
                    false, null, 1, 64)
    };

    public ScoreRankOptions() {
        super(FIELDS);
    }

    public ScoreRankOptions setScore(String score) {
        // The key is the name string "score", the same one the FIELDS entry declares through
        // ScoreRankKey.
        put(ScoreRankKey.score.getName(), score);
        return this;
    }

    public ScoreRankOptions setRank(String rank) {
        put(ScoreRankKey.rank.getName(), rank);
        return this;
    }

    private enum ScoreRankKey implements Key {
        score,
        rank;

        @Override
        public String getName() {
            return name();
        }
    }

}
