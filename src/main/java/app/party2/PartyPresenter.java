/*
 * Observes a PartyStatusManager through a PartyModelObserver and turns its notifications into
 * Listener calls. Each status batch is split by entry type into rank, achievement-rate and
 * bonus-status values, and each value gets its own executor task. People lists are forwarded
 * unchanged. start creates the observer on demand and registers it, unregister detaches it, and
 * stop detaches and discards it.
 */
package app.party2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import java.util.List;
import java.util.Observer;

import util.MainExecutor;

import app.command2.PartyStatusChangeNotify;

import app.party3.AchievementRate;
import app.party3.DeviceList;
import app.party3.PartyStatusManager;
import app.party3.RankEntry;

/**
 * Connects PartyStatusManager updates to a Listener. Each value is posted through the executor, and
 * null values are skipped when the posted task runs.
 */
public class PartyPresenter {
    private final Listener listener;
    private final MainExecutor executor;
    private final PartyStatusManager observable;
    private Observer observer;

    public PartyPresenter(Listener listener, MainExecutor executor, PartyStatusManager observable) {
        this.listener = listener;
        this.executor = executor;
        this.observable = observable;
    }

    /**
     * Each non-null rank entry produces two calls with the same rank: onRankChanged first, then
     * onRankReset.
     */
    private void applyRank(RankEntry entry) {
        if (entry == null) {
            return;
        }
        listener.onRankChanged(entry.getRank());
        listener.onRankReset(entry.getRank());
    }

    public void stop() {
        unregister();
        observer = null;
    }

    /**
     * Posts one task per entry in list order and skips types not named in the switch. Each value
     * is read from its entry before posting, so the task uses what the entry returned at dispatch
     * time.
     */
    void dispatchUpdate(PartyStatusManager.StatusBatch batch) {
        for (PartyStatusManager.StatusEntry entry : batch.toList()) {
            switch (entry.getType()) {
                case PARTY_PEOPLE_RANK:
                    RankEntry rank = entry.getPartyRank();
                    executor.post(() -> applyRank(rank));
                    break;
                case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE:
                    AchievementRate achievement = entry.getAchievementRate();
                    executor.post(() -> applyAchievementRate(achievement));
                    break;
                case BONUS_FUNCTION_STATUS:
                    DeviceList device = entry.getBonusStatus();
                    executor.post(() -> applyBonusStatus(device));
                    break;
            }
        }
    }

    public void start() {
        if (observer == null) {
            observer = new PartyModelObserver(this);
        }
        register(observer);
    }

    public void unregister() {
        if (observer == null) {
            return;
        }
        observable.deleteObserver(observer);
    }

    private void register(Observer obs) {
        observable.addObserver(obs);
    }

    private void applyAchievementRate(AchievementRate rate) {
        if (rate == null) {
            return;
        }
        // Unlike the rank path, this produces a single listener call that carries both the rank
        // and the int rate.
        listener.onAchievementRate(rate.getRank(), rate.getRate());
    }

    private void applyBonusStatus(DeviceList device) {
        if (device == null) {
            return;
        }
        listener.onBonusStatus(device.getFunction(), device.getState());
    }

    /**
     * Forwards the list without a null check. PartyModelObserver only sends lists that are
     * non-empty and start with an Attribute.
     */
    private void applyPeopleList(List<PartyStatusChangeNotify.Attribute> data) {
        listener.onPeopleList(data);
    }

    /**
     * Package-private entry point for PartyModelObserver. It defers the listener call to the
     * executor.
     */
    void onPeopleChanged(List<PartyStatusChangeNotify.Attribute> data) {
        executor.post(() -> applyPeopleList(data));
    }

    public interface Listener {
        void onAchievementRate(PartyPeopleRank rank, int percent);

        void onBonusStatus(BonusFunctionIdentifier func, BonusFunctionStatus state);

        void onPeopleList(List<PartyStatusChangeNotify.Attribute> data);

        void onRankReset(PartyPeopleRank rank);

        void onRankChanged(PartyPeopleRank rank);
    }
}
