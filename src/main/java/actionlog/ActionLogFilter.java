/*
 * Adds an action id to ActionLogBase. Subclasses pass their field table to the constructor and
 * return a fixed id, which the logger writes alongside the field values.
 */
package actionlog;

import actionlog.ActionFields.Field;

/**
 * An action log with its action id: the unit the app's action logger takes, checks against its
 * fields and uploads.
 */
public abstract class ActionLogFilter<ACTION_CLASS extends ActionLogFilter> extends ActionLogBase {

    protected ActionLogFilter(final Field[] fields) {
        addFields(fields);
    }

    public abstract int getActionId();
}
