/*
 * Forwards party analytics events to a ConnectionListener, tagging each with the party id, and
 * tracks distinct member addresses.
 */
package fentebex;

import androidx.annotation.NonNull;
import app.dj.feature.PartyMemberEvent;
import app.dj.feature.PartyStateEvent;
import app.player.MediaPlayer2;
import connection.ConnectionListener;
import java.util.HashSet;
import java.util.Set;

public class PartyStats{

    private final ConnectionListener analytics;

    private final String partyId;
    private final Set<String> uniqueMembers = new HashSet<>();

    public PartyStats(ConnectionListener analytics, String partyId) {
        this.analytics = analytics;
        this.partyId = partyId;
    }

    /**
     * Reports the member count only when the address is new: adding "a", then "b", then "a" again
     * reports 1, then 2, then nothing.
     */
    public void addMember(String guestRemoteAddress) {
        final int beforeSize = uniqueMembers.size();
        uniqueMembers.add(guestRemoteAddress);
        final int afterSize = uniqueMembers.size();
        if (beforeSize == afterSize) {
            return;
        }

        // パーティーに参加しているメンバー数が変更
        analytics.onTimeout(afterSize, partyId);
    }

    public void logPlaybackEvent(long songSeconds, long remainingNumberOfSongs, long elapsedSeconds, @NonNull PartyMemberEvent event) {
        analytics.onSessionInfo(songSeconds, remainingNumberOfSongs, elapsedSeconds, event, partyId);
    }

    /**
     * Converts the time from milliseconds to whole seconds by integer division, so 4000 and 4500
     * both send 4.
     */
    void logStateChange(boolean isPartyMode, boolean isTempoOn, long partyPlayerTime, MediaPlayer2.FadeMode tempoMode, PartyStateEvent event) {
        analytics.onSent(isPartyMode, isTempoOn, partyPlayerTime / 1000, tempoMode, event, partyId);
    }
}
