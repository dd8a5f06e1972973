/*
 * Protocol action with id 14022 that records a selected id and its x and y position as three
 * string fields after eventId and protocol. Each field has a chained setter.
 */
package action;

import actionlog.ActionFields.Field;
import actionlog.ActionFields.FieldKey;
import actionlog.ActionFields.StringField;

public class SelectionPositionAction extends ProtocolAction<SelectionPositionAction> {

    /**
     * These are the same three keys as ItemPositionAction's selectedId, x and y, but without type
     * and name.
     */
    private static final Field[] FIELDS = new Field[]{
            new StringField(SelectionPositionKey.selectedId, false, null, 1, 64),
            new StringField(SelectionPositionKey.x, false, null, 1, 64),
            new StringField(SelectionPositionKey.y, false, null, 1, 64),
    };

    public SelectionPositionAction() {
        super(FIELDS);
    }

    private enum SelectionPositionKey implements FieldKey {
        selectedId,
        x,
        y;

        @Override
        public String getKey() {
            return name();
        }
    }

    @Override
    public int getActionId() {
        return 14022;
    }

    public SelectionPositionAction setSelectedId(final String selectedId) {
        putString(SelectionPositionKey.selectedId, selectedId);
        return this;
    }

    public SelectionPositionAction setX(final String x) {
        // Positions are passed as strings, so any number formatting happens in the caller.
        putString(SelectionPositionKey.x, x);
        return this;
    }

    public SelectionPositionAction setY(final String y) {
        putString(SelectionPositionKey.y, y);
        return this;
    }
}
