/*
 * Attribute bundle of playback settings with four string entries and one long entry,
 * crossfadeDuration, all declared in FIELDS. The setters return this so calls can be chained, e.g.
 * new FenteBexSettings().setCrossfadeEnabled(x).setCrossfadeDuration(5).
 */
package params;

import app.attributes.AttributeBundle;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;
import app.attributes.AttributeSpec.LongField;
import app.attributes.AttributeSpec.StringField;

public class FenteBexSettings extends AttributeBundle {

    /**
     * The table is static and handed to every instance through the constructor, so all bundles are
     * built from the same field array.
     */
    private static final Field[] FIELDS = {
            new StringField(FenteBexKey.fenteBexEnabled,
                    false, null, 1, 64),
            new StringField(FenteBexKey.crossfadeEnabled,
                    false, null, 1, 64),
            new LongField(FenteBexKey.crossfadeDuration,
                    false, 1, 12),
            new StringField(FenteBexKey.playbackMode,
                    false, null, 1, 64),
            new StringField(FenteBexKey.trigger,
                    false, null, 1, 64)
    };

    public FenteBexSettings() {
        super(FIELDS);
    }

    public FenteBexSettings setFenteBexEnabled(String enabled) {
        putString(FenteBexKey.fenteBexEnabled, enabled);
        return this;
    }

    public FenteBexSettings setCrossfadeEnabled(String enabled) {
        putString(FenteBexKey.crossfadeEnabled, enabled);
        return this;
    }

    public FenteBexSettings setPlaybackMode(String playbackMode) {
        putString(FenteBexKey.playbackMode, playbackMode);
        return this;
    }

    public FenteBexSettings setCrossfadeDuration(long duration) {
        putLong(FenteBexKey.crossfadeDuration, duration);
        return this;
    }

    public FenteBexSettings setTrigger(String trigger) {
        putString(FenteBexKey.trigger, trigger);
        return this;
    }

    private enum FenteBexKey implements Key {
        fenteBexEnabled,
        crossfadeEnabled,
        crossfadeDuration,
        playbackMode,
        trigger;

        @Override
        public String getName() {
            // The stored key is the constant's exact name, so renaming a constant changes the key
            // that is written.
            return name();
        }
    }

}
