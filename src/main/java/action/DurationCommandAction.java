/*
 * Score-rank-summary action reporting id 14025, adding no fields to ScoreRankSummaryAction.
 */
package action;

public class DurationCommandAction extends ScoreRankSummaryAction<DurationCommandAction> {

    @Override
    public int getActionId() {
        return 14025;
    }
}
