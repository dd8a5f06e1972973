/*
 * Builds a lighting configuration action from four string fields: selected id, color type,
 * lighting type and name. They are declared once in a static table passed to the parent
 * constructor. Each setter writes one field through setString, keyed by the matching enum
 * constant, and returns this so a caller can chain calls. The action is identified by the fixed id
 * 14020.
 */
package action;

import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.StringField;

/**
 * 灯光配置动作。
 */
public class LightingConfigAction extends ProtocolAction<LightingConfigAction> {

    /**
     * Each entry pairs a key with the same arguments, false, null, 1 and 64, so all four fields
     * share one definition shape.
     */
    private static final Field[] FIELDS = {
            // 0 选中ID
            new StringField(
                    LightingField.selectedId,
                    false,
                    null,
                    1,
                    64),

            // 1 颜色类型
            new StringField(
                    LightingField.colorType,
                    false,
                    null,
                    1,
                    64),

            // 2 灯光类型
            new StringField(
                    LightingField.lightingType,
                    false,
                    null,
                    1,
                    64),

            // 3 名称
            new StringField(
                    LightingField.name,
                    false,
                    null,
                    1,
                    64),
    };

    /**
     * Keys are the enum constant names, so renaming a constant changes the key string its value is
     * stored under.
     */
    private enum LightingField implements FieldKey {
        selectedId, colorType, lightingType, name;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    public LightingConfigAction() {
        super(FIELDS);
    }

    /** {@inheritDoc} */
    @Override
    public int getActionId() { return 14020; }

    public LightingConfigAction setColorType(String colorType) {
        setString(LightingField.colorType, colorType);
        return this;
    }

    public LightingConfigAction setLightingType(String lightingType) {
        setString(LightingField.lightingType, lightingType);
        return this;
    }

    public LightingConfigAction setName(String name) {
        setString(LightingField.name, name);
        return this;
    }

    public LightingConfigAction setSelectedId(String selectedId) {
        setString(LightingField.selectedId, selectedId);
        return this;
    }
}
