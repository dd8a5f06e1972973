package protocol;

import actionlog.ActionLogBase;

/**
 * An event log (no action id) under the name AppInstallEvent extends.
 */
public class BaseEvent extends ActionLogBase {
}
