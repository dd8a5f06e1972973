/*
 * Rank-info-list action reporting id 14015, adding no fields to RankInfoListAction.
 */
package action;

public class ItemCommandAction extends RankInfoListAction<ItemCommandAction> {

    @Override
    public int getActionId() {
        return 14015;
    }
}
