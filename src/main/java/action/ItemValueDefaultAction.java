/*
 * Item-value action reporting id 14006, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueDefaultAction extends ItemValueAction<ItemValueDefaultAction> {

    @Override
    public int getActionId() {
        return 14006;
    }
}
