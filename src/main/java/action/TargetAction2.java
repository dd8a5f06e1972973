/*
 * Event action with action id 14003 carrying one target id string. Its table entry is the only one
 * in these actions built with true as its second argument.
 */
package action;

import protocol.Fields.Field;
import protocol.Fields.FieldKey;
import protocol.Fields.StringField;

/**
 * TARGET消息。
 */
public class TargetAction2 extends EventAction<TargetAction2> {

    /** 操作字段 */
    private enum TargetField implements FieldKey {
        // 0 目标id
        targetId;

        @Override
        public String getKey() { return this.name(); }
    }

    /** 协议字段 */
    private static final Field[] FIELDS = {
            // 0 目标id
            new StringField(
                    TargetField.targetId,
                    true,
                    null,
                    1,
                    64),
    };

    public TargetAction2() {
        super(FIELDS);
    }

    /** {@inheritDoc} */
    @Override
    public int getActionId() { return 14003; }

    public TargetAction2 setTargetId(String targetId) {
        // The id is written with putString under the key's name, rather than with setString and
        // the enum constant.
        putString(TargetField.targetId.getKey(), targetId);
        return this;
    }
}
