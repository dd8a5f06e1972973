/*
 * Callback taking a session-start payload, its frame type and command code.
 */
package protocol2;

import app.command2.ConnectCmdSessionStart;
import app.frame.FrameType;

public interface CommandHandler {
    void onMessage(ConnectCmdSessionStart payload, FrameType type, byte commandCode);
}
