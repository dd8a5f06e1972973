/*
 * Protocol action with id 14005 that adds one feature string field after the inherited eventId and
 * protocol fields, set through a chained setter.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class FeatureAction extends ProtocolAction<FeatureAction> {

    private static final Field[] FIELDS = new Field[]{
            new StringField(FeatureKey.feature, false, null, 1, 32)
    };

    public FeatureAction() {
        super(FIELDS);
    }

    @Override
    public int getActionId() {
        return 14005;
    }

    private enum FeatureKey implements FieldKey {
        feature;

        @Override
        public String getKey() {
            return name();
        }
    }

    public FeatureAction setFeature(final String feature) {
        // Passes the enum key directly, unlike setProtocol and setEventId, which pass its name
        // string.
        putString(FeatureKey.feature, feature);
        return this;
    }
}
