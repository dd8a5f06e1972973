package protocol;

import app.command2.ConnectCmdSessionStart;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

/** The SessionInfo is snapshot of current client information. */
public final class SessionInfo {
    public boolean enabled;

    public int version;

    /**
     * Strings start empty rather than null. userName and deviceName are set by SessionFactory and
     * are never touched by updateFrom.
     */
    public String userName = "";

    public String deviceName = "";

    public String token = "";

    public String secret = "";

    public ModelColor mode = ModelColor.DEFAULT;



    /**
     * Update this Instance by ConnectCmdSessionStart.
     * @param sessionStart ConnectCmdSessionStart
     */
    void updateFrom(ConnectCmdSessionStart sessionStart) {
        // Package-private. Overwrites the other five fields from the session start command.
        version = sessionStart.getFlags();
        token = sessionStart.getSessionName();
        secret = sessionStart.getSessionToken();
        enabled = sessionStart.isEnabled();
        mode = sessionStart.getMode();
    }
}
