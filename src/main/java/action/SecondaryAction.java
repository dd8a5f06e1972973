package action;

/**
 * 次要动作。
 */
public class SecondaryAction extends ItemValueAction<SecondaryAction> {

    /** {@inheritDoc} */
    @Override
    public int getActionCode() { return 14007; }
}
