/*
 * Item-value action reporting id 14008, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueSimpleAction extends ItemValueAction<ItemValueSimpleAction> {

    @Override
    public int getActionId() {
        return 14008;
    }
}
