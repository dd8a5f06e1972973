/*
 * Attribute bundle describing a queue: three long entries (song count, total duration and current
 * index), each declared with 0 and Long.MAX_VALUE, plus a string trigger declared with 1 and 128.
 * Each setter stores one entry and returns this for chaining.
 */
package params;

import app.attributes.AttributeBundle;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;
import app.attributes.AttributeSpec.LongField;
import app.attributes.AttributeSpec.StringField;

public class QueueStatusOptions extends AttributeBundle {

    private static final Field[] FIELDS = {
            new LongField(QueueStatusKey.numSongs, false, 0, Long.MAX_VALUE),
            new LongField(QueueStatusKey.totalDuration, false, 0, Long.MAX_VALUE),
            new LongField(QueueStatusKey.currentSongIndex, false, 0, Long.MAX_VALUE),
            new StringField(QueueStatusKey.trigger, false, null, 1, 128)
    };

    public QueueStatusOptions() {
        super(FIELDS);
    }

    public QueueStatusOptions setNumSongs(long numSongs) {
        putLong(QueueStatusKey.numSongs, numSongs);
        return this;
    }

    public QueueStatusOptions setTotalDuration(long totalDuration) {
        putLong(QueueStatusKey.totalDuration, totalDuration);
        return this;
    }

    public QueueStatusOptions setCurrentSongIndex(long index) {
        putLong(QueueStatusKey.currentSongIndex, index);
        return this;
    }

    public QueueStatusOptions setTrigger(String trigger) {
        putString(QueueStatusKey.trigger, trigger);
        return this;
    }

    private enum QueueStatusKey implements Key {
        numSongs,
        totalDuration,
        currentSongIndex,
        trigger;

        @Override
        public String getName() {
            // Key strings equal the constant names, e.g. "currentSongIndex", so these exact names
            // are what gets stored.
            return name();
        }
    }

}
