/*
 * Attribute bundle holding two string entries, bonusId and lockStatus, which the FIELDS table
 * describes to AttributeBundle and chained setters fill in.
 */
package params;

import app.attributes.AttributeBundle;
import app.attributes.AttributeSpec.Field;
import app.attributes.AttributeSpec.Key;
import app.attributes.AttributeSpec.StringField;

public class BonusLockOptions extends AttributeBundle {

    private static final Field[] FIELDS = {
            new StringField(BonusLockKey.bonusId,
                    false, null, 1, 64),
            new StringField(BonusLockKey.lockStatus,
                    false, null, 1, 64)
    };

    public BonusLockOptions() {
        super(FIELDS);
    }

    public BonusLockOptions setBonusId(String id) {
        // Stores the value under the enum name as a plain string. Because getName returns name(),
        // this is the same key the FIELDS entry uses.
        put(BonusLockKey.bonusId.getName(), id);
        return this;
    }

    public BonusLockOptions setLockStatus(String id) {
        put(BonusLockKey.lockStatus.getName(), id);
        return this;
    }

    private enum BonusLockKey implements Key {
        bonusId,
        lockStatus;

        @Override
        public String getName() {
            return name();
        }
    }

}
