/*
 * Stores the karaoke state and notifies observers from every setter with a small object whose type
 * tells what changed, so one observer can dispatch on that type. The getters return the stored
 * state. reset clears it without notifying anyone.
 */
package app.party3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feature.LeakSafeObservable;
import karaoke.device.ControlId;
import karaoke.device.EffectList;
import karaoke.device.RankingMessage;
import karaoke.device.ResultCode;

/**
 * The karaoke state: the controls in use, each control's setting, the last score message and the
 * ranking board. Observers receive a PlaylistUpdate, a ControlState, a StateUpdate, an EffectList
 * or a RankingMessage.
 */
public class PlaylistObservable extends LeakSafeObservable {
    /**
     * Kept in the order given and replaced as a whole by each setActiveControls call.
     */
    private final List<ControlId> activeControls = new ArrayList<>();
    private final Map<ControlId, ControlValue> controls = new HashMap<>();
    /**
     * DO_NOT_CARE marks that no control is selected. reset returns to it.
     */
    private ControlId selectedControl = ControlId.DO_NOT_CARE;
    private RankingMessage rankingMessage;
    private ResultCode resultCode;

    public void setActiveControls(List<ControlId> list) {
        activeControls.clear();
        activeControls.addAll(list);
        setChanged();
        // Observers get a copy, so a later setActiveControls that clears the list does not alter
        // an update already delivered.
        notifyObservers(new PlaylistUpdate(new ArrayList<>(activeControls)));
    }

    public void setControl(ControlId control, int value) {
        // Replaces any earlier value for the same control. getControl returns null for a control
        // that was never set, or after reset.
        controls.put(control, new ControlValue(value));
        setChanged();
        notifyObservers(new ControlState(control, value));
    }

    public ControlValue getControl(ControlId control) {
        return controls.get(control);
    }

    /**
     * A score the speaker reports, then its ranking command; the RANKING setting (the board's size)
     * stays as the speaker last reported it.
     */
    public void setRankingMessage(RankingMessage message, int value) {
        rankingMessage = message;
        setChanged();
        notifyObservers(message);
        // setChanged is needed again because the first notify cleared the flag; without it the
        // ControlState would never reach observers.
        setChanged();
        notifyObservers(new ControlState(ControlId.RANKING, value));
    }

    public RankingMessage getRankingMessage() {
        return rankingMessage;
    }

    /** The ranking board, with the result of the last registration when the speaker tells it. */
    public void setRanking(EffectList ranking, ResultCode result) {
        // A null result keeps the previous code, so getResultCode still reports the last
        // registration. The board is broadcast in every case.
        if (result != null) {
            resultCode = result;
        }
        setChanged();
        notifyObservers(ranking);
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setSelectedControl(ControlId control) {
        selectedControl = control;
        setChanged();
        // Sent wrapped in a StateUpdate rather than as a bare ControlId, so observers can tell a
        // selection from other notifications.
        notifyObservers(new StateUpdate(control));
    }

    public ControlId getSelectedControl() {
        return selectedControl;
    }

    public void reset() {
        activeControls.clear();
        controls.clear();
        selectedControl = ControlId.DO_NOT_CARE;
        // Back to null, so getRankingMessage and getResultCode return null until they are set
        // again.
        rankingMessage = null;
        resultCode = null;
    }
}
