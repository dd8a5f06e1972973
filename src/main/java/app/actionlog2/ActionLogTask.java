/*
 * Base for action loggers bound to one app id and an ActionLogClient. The constructor rejects an
 * empty id or a null client, and addFilter hands the filter to the subclass's execute with no
 * callback.
 */
package app.actionlog2;

import app.actionlog.ActionLogger;
import app.actionlog.model.ActionLogCallback;
import actionlog.ActionLogFilter;
import app.util2.Checks;

public abstract class ActionLogTask implements ActionLogger
{
    private final String appId;
    protected final ActionLogClient client;
    
    protected ActionLogTask(final String s, final ActionLogClient actionLogClient) {
        Checks.checkNotEmpty(s, "appId");
        Checks.checkNotNull(actionLogClient, "ActionLogClient");
        this.appId = s;
        this.client = actionLogClient;
    }
    
    @Override
    public void addFilter(final ActionLogFilter<?> actionLogFilter) {
        // Passes a null callback, so execute implementations must accept null.
        this.execute(actionLogFilter, null);
    }
    
    public String getAppId() {
        return this.appId;
    }
    
    protected abstract void execute(final ActionLogFilter<?> filter, final ActionLogCallback callback);
}
