/*
 * An event action with action id 14000 that passes null as its field table.
 */
package action;

/**
 * 基础动作。
 */
public class BaseAction extends EventAction<BaseAction> {

    public BaseAction() {
        super(null);
    }

    /** {@inheritDoc} */
    @Override
    public int getActionId() { return 14000; }
}
