/*
 * Item-value action reporting id 14028, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueAltAction extends ItemValueAction<ItemValueAltAction> {

    @Override
    public int getActionId() {
        return 14028;
    }
}
