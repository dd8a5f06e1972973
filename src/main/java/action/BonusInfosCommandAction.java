/*
 * Bonus-infos action reporting id 14016, adding no fields to BonusInfosAction.
 */
package action;

public class BonusInfosCommandAction extends BonusInfosAction<BonusInfosCommandAction> {

    @Override
    public int getActionId() {
        return 14016;
    }
}
