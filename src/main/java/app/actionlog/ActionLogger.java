/*
 * Contract for a per-event action logger, as returned by getOrCreateClient. It covers filters, the
 * enable and upload switches, attributes, event queueing, flush, stop and reset.
 */
package app.actionlog;

import app.actionlog.event.ActionLogEvent;
import actionlog.ActionLogFilter;

public interface ActionLogger {
    public void addFilter(ActionLogFilter<?> filter);

    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    public void setAttribute(String s, Boolean o);

    public <T extends ActionLogEvent<?>> T getLogger();

    public void reset();

    public void setUploadEnabled(boolean enabled);

    public <T extends ActionLogEvent<?>> void addEvent(T logEvent);

    public boolean isUploading();

    public void stop();

    public void flush();
}
