/*
 * Answers status questions from app state: lighting counts as connected when settings enable it,
 * and an id matches when it equals the session's level.
 */
package app.lighting2;

import app.state.SessionState;
import com.draratro.songpal.dj.MyApplication;

public class ConnectionChecker implements DeviceStatus {
    @Override
    public boolean isConnected() {
        boolean connected = ((MyApplication)MyApplication.getAppContext()).getSettings().isLightingEnabled();
        return connected;
    }

    @Override
    public boolean matchesDevice(int who) {
        boolean connected = (SessionState.getInstance().getLevel() == who);
        return connected;
    }
}
