/*
 * Bonus-infos action whose only addition is action id 14017.
 */
package action;

public class ExtraAction extends BonusInfosAction<ExtraAction> {
    /** {@inheritDoc} */
    @Override
    public int getActionId() { return 14017; }
}
