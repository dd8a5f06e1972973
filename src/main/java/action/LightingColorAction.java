/*
 * Protocol action with id 14021 that records five string fields: selectedId, colorType,
 * lightingType, name and color. Each field has its own chained setter. The fields are registered
 * after eventId and protocol in FIELDS order, whatever order the setters are called in.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class LightingColorAction extends ProtocolAction<LightingColorAction> {

    /**
     * Every entry passes the same StringField arguments, and colors are held as text rather than
     * parsed into numbers.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(LightingColorKey.selectedId, false, null, 1, 64),
            new StringField(LightingColorKey.colorType, false, null, 1, 64),
            new StringField(LightingColorKey.lightingType, false, null, 1, 64),
            new StringField(LightingColorKey.name, false, null, 1, 64),
            new StringField(LightingColorKey.color, false, null, 1, 64),
    };

    public LightingColorAction() {
        super(FIELDS);
    }

    private enum LightingColorKey implements FieldKey {
        selectedId,
        colorType,
        lightingType,
        name,
        color;

        @Override
        public String getKey() {
            // name() is Enum's method; the constant named name does not shadow it, so the key for
            // that constant is the string "name".
            return name();
        }
    }

    @Override
    public int getActionId() {
        return 14021;
    }

    public LightingColorAction setColor(final String color) {
        putString(LightingColorKey.color, color);
        return this;
    }

    public LightingColorAction setColorType(final String colorType) {
        putString(LightingColorKey.colorType, colorType);
        return this;
    }

    public LightingColorAction setLightingType(final String lightingType) {
        putString(LightingColorKey.lightingType, lightingType);
        return this;
    }

    public LightingColorAction setName(final String name) {
        putString(LightingColorKey.name, name);
        return this;
    }

    public LightingColorAction setSelectedId(final String selectedId) {
        putString(LightingColorKey.selectedId, selectedId);
        return this;
    }
}
