/*
 * Abstract base for actions that report a setting's item, its value and its upper limit, all three
 * carried as strings in a static field table handed to the parent constructor. Each setter writes
 * one field and returns this cast to ACTION_CLASS. Subclasses that name themselves as the type
 * argument can therefore chain calls.
 */
package action;

import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.StringField;

/**
 * 设置项目的值动作。
 */
public abstract class SettingValueAction<ACTION_CLASS extends SettingValueAction> extends ProtocolAction<ACTION_CLASS> {

    private static final Field[] FIELDS = {
            // 0 设置项
            new StringField(
                    SettingField.settingItem,
                    false,
                    null,
                    1,
                    64),

            // 1 值
            new StringField(
                    SettingField.value,
                    false,
                    null,
                    1,
                    64),

            // 2 上限
            new StringField(
                    SettingField.maxValue,
                    false,
                    null,
                    1,
                    64),
    };

    private enum SettingField implements FieldKey {
        settingItem, value, maxValue;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    SettingValueAction() {
        super(FIELDS);
    }

    /**
     * maxValue is stored as a string, like value, and no numeric check between the two is made
     * here.
     */
    public ACTION_CLASS setMaxValue(String maxValue) {
        setString(SettingField.maxValue, maxValue);
        return (ACTION_CLASS) this;
    }

    public ACTION_CLASS setSettingItem(String settingItem) {
        setString(SettingField.settingItem, settingItem);
        return (ACTION_CLASS) this;
    }

    public ACTION_CLASS setValue(String value) {
        setString(SettingField.value, value);
        return (ACTION_CLASS) this;
    }
}
