/*
 * Setting-value action reporting id 14011, adding no fields to SettingValueAction.
 */
package action;

public class ProtocolSimpleAction extends SettingValueAction<ProtocolSimpleAction> {

    @Override
    public int getActionId() {
        return 14011;
    }
}
