/*
 * Rank-info-list action reporting id 14014, adding no fields to RankInfoListAction.
 */
package action;

public class CommandOptionAction extends RankInfoListAction<CommandOptionAction> {

    @Override
    public int getActionId() {
        return 14014;
    }
}
