/*
 * Static yes-or-no checks, each read from the session state or from a fixed rule.
 */
package app.feature;

import java.util.Arrays;
import java.util.Locale;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import app.state.SessionState;

/** Which of the app's features the connected speaker and the chosen region allow. */
public final class FeatureChecks {
    private FeatureChecks() {
    }

    /** The speaker lists the party feature and keeps a party people rank. */
    public static boolean isPartyModeEnabled() {
        SessionState state = SessionState.getInstance();
        // Both conditions must hold: PARTY is among the session's pending items, and the session
        // is locked.
        return state.getPendingItems().contains(Contents.PARTY) && state.isLocked();
    }

    /** The party king rank can be shown, e.g. on a shared image. */
    public static boolean shouldDisplayPartyKing() {
        return isPartyModeEnabled();
    }

    /** Voice control is offered in a region that is a known country. */
    public static boolean isVoiceControlAvailable(String country) {
        // Matches against the two-letter ISO country codes, which are upper case. So "jp" or null
        // gives false.
        return Arrays.asList(Locale.getISOCountries()).contains(country);
    }

    /** The party queue can ask the speaker for its automatic DJ. */
    public static boolean isFenteBexEnabled() {
        // Always true; no speaker or region state is consulted.
        return true;
    }
}
