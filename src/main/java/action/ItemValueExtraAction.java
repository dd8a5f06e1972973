/*
 * Item-value action reporting id 14024, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueExtraAction extends ItemValueAction<ItemValueExtraAction> {

    @Override
    public int getActionId() {
        return 14024;
    }
}
