/*
 * Item-value action reporting id 14026, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueEndAction extends ItemValueAction<ItemValueEndAction> {

    @Override
    public int getActionId() {
        return 14026;
    }
}
