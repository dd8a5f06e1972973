/*
 * Setting-value action reporting id 14010, adding no fields to SettingValueAction.
 */
package action;

public class ProtocolCommandAction extends SettingValueAction<ProtocolCommandAction> {

    @Override
    public int getActionId() {
        return 14010;
    }
}
