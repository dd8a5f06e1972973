/*
 * Immutable effect parameter with a name, a text, a level and a position; the name and text
 * strings are wrapped in EffectValue at construction.
 */
package karaoke.device;

import model.EffectValue;

public class ParameterEntry implements Cloneable {
    private final EffectValue name;
    private final EffectValue text;
    private final int position;
    private final int level;

    public ParameterEntry(String value, String text, int level, int position) {
        this.name = EffectValue.of(value);
        this.text = EffectValue.of(text);
        this.level = level;
        this.position = position;
    }

    public ParameterEntry(String value, String text, int level) {
        // Position defaults to 0.
        this(value, text, level, 0);
    }

    @Override
    public ParameterEntry clone() {
        // Builds a new entry from the string forms of name and text instead of calling
        // Object.clone.
        return new ParameterEntry(name.asString(), text.asString(), level, position);
    }

    public int getPosition() {
        return position;
    }

    public int getLevel() {
        return level;
    }

    public EffectValue getText() {
        return text;
    }

    public EffectValue getName() {
        return name;
    }
}
