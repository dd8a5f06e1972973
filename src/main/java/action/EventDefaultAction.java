/*
 * Event action reporting id 14023, passing null instead of its own fields.
 */
package action;

public class EventDefaultAction extends EventAction<EventDefaultAction> {

    public EventDefaultAction() {
        super(null);
    }

    @Override
    public int getActionId() {
        return 14023;
    }
}
