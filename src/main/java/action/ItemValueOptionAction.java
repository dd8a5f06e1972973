/*
 * Item-value action reporting id 14032, adding nothing to ItemValueAction's fields.
 */
package action;

public class ItemValueOptionAction extends ItemValueAction<ItemValueOptionAction> {

    @Override
    public int getActionId() {
        return 14032;
    }
}
