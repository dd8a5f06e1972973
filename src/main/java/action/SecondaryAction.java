package action;

/**
 * 次要动作。
 */
public class SecondaryAction extends ItemValueAction<SecondaryAction> {

    /** {@inheritDoc} */
    @Override
    public int getActionId() { return 14007; }
}
