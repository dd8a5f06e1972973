/*
 * Item-value action reporting id 14029, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueLastAction extends ItemValueAction<ItemValueLastAction> {

    @Override
    public int getActionId() {
        return 14029;
    }
}
