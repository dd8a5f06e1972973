/*
 * Callback contract through which connection and party events reach a consumer. It covers link and
 * status changes, received rank entries and status attributes, session identifiers, timeouts,
 * control key events, send outcomes, retries and received records. Alongside these, it carries
 * tracking hooks that take the same analytics types used by several event callbacks:
 * DialogMessage, ScreenName, UiEvent and PartyPlaylistGuestEvent.
 */
package connection;

import karaoke.device.ControlId;

import app.player.MediaPlayer2;

import app.analytics.DialogMessage;
import app.analytics.PartyPlaylistGuestEvent;
import app.analytics.ScreenName;
import app.analytics.UiEvent;

import app.command2.PartyRankDetail;
import app.command2.PartyRetBonusFunctionDetail;
import app.command2.PartyStatusChangeNotify;

import app.dj.feature.PartyLevelType;
import app.dj.feature.PartyMemberEvent;
import app.dj.feature.PartyStateEvent;

import java.util.List;

public interface ConnectionListener {

    void onConnected();

    void onLinksUpdated(List<PartyRetBonusFunctionDetail.BonusFunctionDetail> bonusFunctionDetailList);

    void onStatusChanged(int status);

    void onItemsReceived(List<PartyRankDetail.PartyRankEntry> rankEntries);

    void onCommandsReceived(List<PartyStatusChangeNotify.Attribute> attributes);

    void onFailure(PartyPlaylistGuestEvent t);

    /**
     * Delivers a session's identifiers in one call: control and data link ids, a unique id, the
     * member event and a party token.
     */
    void onSessionInfo(long controlLinkId, long uniqueId, long dataLinkId, PartyMemberEvent partyMemberEvent, String partyToken);

    void onTimeout(long controlLinkId, String description);

    void onEvent(ControlId key, int value);

    void onDisconnected();

    /**
     * Reports a send outcome together with the notice flag, scored count, fade mode, state event
     * and raw payload string.
     */
    void onSent(boolean success, boolean showNotice, long numScored, MediaPlayer2.FadeMode fadeMode,
                PartyStateEvent partyStateEvent, String payload);

    void onRetry(int retry);

    void onRecordReceived(PartyLevelType partyLevelType);

    void onConfigReceived(DialogMessage message);

    void onStateChanged(ScreenName screenName);

    void onUpdate(UiEvent uiEvent);

    void trackDialog(DialogMessage message);

    void trackScreen(ScreenName screenName);

    void trackUiEvent(UiEvent uiEvent);

    void trackGuestEvent(PartyPlaylistGuestEvent event);

    void onNotify(ControlId key, int value);
}
