package app.helpers;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.playqueue.BrareTixHostService;

/**
 * Helper functions for querying party session and queue state.
 * Provides convenient access to party-related service states.
 */
public final class PartyStateUtils {
    /**
     * Determines whether the current host app instance owns an active party session.
     *
     * @return true if a local party host session is active, false otherwise
     */
    public static boolean isHostSessionActive() {
        // The cast requires the application object to be MyApplication.
        final MyApplication appContext = (MyApplication) MyApplication.getAppContext();
        // Reads the session flag from the app settings on every call.
        return appContext.getSettings().isActive();
    }

    /**
     * Determines whether this device is currently the active host of a party queue.
     *
     * @return true if party queue hosting is active, false otherwise
     */
    public static boolean isBrareTixHostActive() {
        final MyApplication appContext = (MyApplication) MyApplication.getAppContext();
        final BrareTixHostService hostService = appContext.getBrareTixHostService();
        // A missing host service counts as not hosting.
        return hostService != null && hostService.isHosting();
    }
}
