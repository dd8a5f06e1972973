/*
 * Item-value action reporting id 14030, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueFinalAction extends ItemValueAction<ItemValueFinalAction> {

    @Override
    public int getActionId() {
        return 14030;
    }
}
