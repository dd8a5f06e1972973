package app.helpers;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.draratro.songpal.dj.MyApplication;

/**
 * Helper functions for accessibility support.
 * Provides utilities for detecting and querying accessibility service states.
 */
public final class AccessibilityUtils {

    /**
     * Queries the current state of accessibility features.
     */
    public static final class AccessibilityState {
        private AccessibilityState() {
            // private constructor
        }

        /**
         * Checks if touch exploration (TalkBack) is currently enabled.
         *
         * @return true if touch exploration is active, false otherwise
         */
        public boolean isTouchExplorationActive() {
            final Object service = MyApplication.getAppContext().getApplicationContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);

            // The instanceof test also covers a null service, giving false instead of a failed
            // cast.
            final AccessibilityManager manager = service instanceof AccessibilityManager
                    ? (AccessibilityManager) service
                    : null;

            // Both must hold: touch exploration counts only while the accessibility manager
            // reports itself enabled.
            return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
        }

        public boolean isTalkBackEnabled() {
            return isTouchExplorationActive();
        }
    }

    /**
     * Shared instance with no state; every query reads the system service anew.
     */
    public static final AccessibilityState INSTANCE = new AccessibilityState();

    /**
     * Determines whether the TalkBack (touch exploration) accessibility service is enabled.
     *
     * @return true if TalkBack is active, false otherwise
     */
    public static boolean isTalkBackEnabled() {
        return INSTANCE.isTouchExplorationActive();
    }
}
