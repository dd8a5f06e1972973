/*
 * ActionLoggerImpl calls it once per log, after storing or refusing it.
 */
package app.actionlog.model;

/**
 * Told whether an action log was accepted by its fields.
 */
public interface ActionLogCallback {
    void onResult(boolean accepted);
}
