/*
 * Score-rank-list action reporting id 14033, adding no fields to ScoreRankListAction.
 */
package action;

public class EventCommandAction extends ScoreRankListAction<EventCommandAction> {

    @Override
    public int getActionId() {
        return 14033;
    }
}
