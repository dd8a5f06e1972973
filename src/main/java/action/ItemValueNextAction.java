/*
 * Item-value action reporting id 14027, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueNextAction extends ItemValueAction<ItemValueNextAction> {

    @Override
    public int getActionId() {
        return 14027;
    }
}
