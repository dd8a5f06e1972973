/*
 * Setting-value action reporting id 14009, adding no fields to SettingValueAction.
 */
package action;

public class ProtocolOptionAction extends SettingValueAction<ProtocolOptionAction> {

    @Override
    public int getActionId() {
        return 14009;
    }
}
