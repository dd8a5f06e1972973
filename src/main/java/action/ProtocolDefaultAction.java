/*
 * Protocol action reporting id 14004, passing null instead of fields of its own.
 */
package action;

public class ProtocolDefaultAction extends ProtocolAction<ProtocolDefaultAction> {
    public ProtocolDefaultAction() {
        super(null);
    }

    @Override
    public int getActionId() {
        return 14004;
    }
}
