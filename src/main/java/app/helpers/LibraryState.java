package app.helpers;

import com.draratro.songpal.dj.MyApplication;

import app.state.SessionState;

public final class LibraryState {
    /**
     * Determines whether the session state holds any chunks or markers.
     *
     * @return true if the sensor check passes and the session state holds chunks or markers, false otherwise
     */
    public static boolean hasLibraryContent() {
        // Without the motion sensor the result is false even when chunks or markers exist.
        if (!SensorAvailability.hasMotionSensor(MyApplication.getAppContext())) {
            return false;
        }

        final SessionState state = SessionState.getInstance();
        return state.getChunks().size() > 0 || state.getMarkers().size() > 0;
    }
}
