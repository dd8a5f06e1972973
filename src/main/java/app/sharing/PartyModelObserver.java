/*
 * Turns party status batches from an Observable into calls on a weakly held device-callbacks view.
 * update() reads the batch as a list and picks one event by checking, in a fixed order, for a rank
 * with a ready bonus, then a rank alone, then a newly unlocked bonus, then a bonus waiting to
 * restart. Rank events take the highest-coded rank in the batch and check it against PartyRankInfo
 * before a rank-up bar is shown. Bonus events either rebuild an AudioCommand from SessionState or
 * ask the view to restart the audio device.
 */
package app.sharing;

import com.draratro.songpal.dj.AudioCommand;
import com.draratro.songpal.dj.MotionSensorCallbacks;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import util.Logger2;

import app.state.SessionState;

import app.party3.PartyStatusManager;
import app.party3.RankEntry;

public final class PartyModelObserver implements Observer {
	private final String tag = PartyModelObserver.class.getSimpleName();
	/**
	 * Held weakly so this observer does not keep the view alive; once the view is collected,
	 * update() drops every batch.
	 */
	private WeakReference<MotionSensorCallbacks.DeviceCallbacks> viewRef;

	public PartyModelObserver(MotionSensorCallbacks.DeviceCallbacks view) {
		super();
		viewRef = new WeakReference<>(view);
	}

	/**
	 * Returns the rank of the PARTY_PEOPLE_RANK entry with the highest rank code, or OUT_OF_RANGE
	 * when the batch holds no such entry.
	 */
	private static PartyPeopleRank topPartyRank(List<PartyStatusManager.StatusEntry> batch) {
		List<RankEntry> entries = new ArrayList<>();
		for (PartyStatusManager.StatusEntry entry : batch) {
			if (entry.getType() == PartyAttributeType.PARTY_PEOPLE_RANK) {
				entries.add(entry.getPartyRank());
			}
		}
		if (entries.isEmpty()) {
			return PartyPeopleRank.OUT_OF_RANGE;
		}

		// PartyRankComparator puts higher codes first, so with entries coded 2 and 3 in the batch,
		// the entry with code 3 ends up at index 0.
		Collections.sort(entries, new PartyRankComparator());
		return entries.get(0).getRank();
	}

	/**
	 * Collects, in batch order, the function of each bonus-status entry whose state is
	 * READY_TO_UNLOCK; returns an empty list if there is none.
	 */
	private static List<BonusFunctionIdentifier> readyBonusFunctions(List<PartyStatusManager.StatusEntry> batch) {
		List<BonusFunctionIdentifier> bonusFunctions= new ArrayList<>();
		for (PartyStatusManager.StatusEntry entry : batch) {
			if (entry.getType() == PartyAttributeType.BONUS_FUNCTION_STATUS) {
				if (entry.getBonusStatus().getState() == BonusFunctionStatus.READY_TO_UNLOCK) {
					bonusFunctions.add(entry.getBonusStatus().getFunction());
				}
			}
		}

		return bonusFunctions;
	}

	/**
	 * Same scan as readyBonusFunctions, but it keeps the functions whose state is WAIT_TO_RESTART.
	 */
	private static List<BonusFunctionIdentifier> waitingBonusFunctions(List<PartyStatusManager.StatusEntry> batch) {
		List<BonusFunctionIdentifier> bonusFunctions = new ArrayList<>();
		for (PartyStatusManager.StatusEntry entry : batch) {
			if (entry.getType() == PartyAttributeType.BONUS_FUNCTION_STATUS) {
				if (entry.getBonusStatus().getState() == BonusFunctionStatus.WAIT_TO_RESTART) {
					bonusFunctions.add(entry.getBonusStatus().getFunction());
				}
			}
		}

		return bonusFunctions;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any other notification payload is ignored, so the cast further down always sees a
		// StatusBatch.
		if (!(data instanceof PartyStatusManager.StatusBatch)) {
			return;
		}

		Logger2.debug(tag, "PartyModelObserver : update : Object : " + data);

		MotionSensorCallbacks.DeviceCallbacks view = viewRef.get();
		if (view == null) {
			return;
		}

		List<PartyStatusManager.StatusEntry> batch = ((PartyStatusManager.StatusBatch) data).toList();

		// The branches are exclusive and tried in order, so a batch with both a rank and a ready
		// bonus gets only the combined bar, and the bonus-only checks run only when the batch has
		// no rank entry.
		if (PartyStatusManager.hasPartyPeopleRank(batch) && PartyStatusManager.hasReadyToUnlockBonus(batch)) {
			// 新しいランクが取得されたあと、新しいボーナス機能がアンロックされたイベント
			PartyPeopleRank partyRank = topPartyRank(batch);
			if (partyRank == PartyPeopleRank.OUT_OF_RANGE) {
				return;
			}
			PartyRankInfo rank = PartyRankInfo.fromLevel(partyRank);
			if (rank == null) {
				return;
			}
			// Only RANK_BEGINNER has OUT_OF_RANGE as its previous rank, so reaching beginner never
			// shows a rank-up bar; this return also keeps the later branches from running for the
			// batch.
			if (rank.getPreviousRank() == PartyPeopleRank.OUT_OF_RANGE) {
				return;
			}

			List<BonusFunctionIdentifier> bonusFunctions = readyBonusFunctions(batch);
			// Falls back to OUT_OF_RANGE if no entry is ready to unlock; otherwise only the first
			// ready function is passed on.
			BonusFunctionIdentifier bonusFunction =
					bonusFunctions.isEmpty() ? BonusFunctionIdentifier.OUT_OF_RANGE : bonusFunctions.get(0);
			view.showRankUpBarWithBonusFunction(partyRank, bonusFunction); // new party rank and first bonus
		} else if (PartyStatusManager.hasPartyPeopleRank(batch)) {
			// 新しいランクが取得されたイベント
			PartyPeopleRank partyRank = topPartyRank(batch);
			if (partyRank == PartyPeopleRank.OUT_OF_RANGE) {
				return;
			}
			PartyRankInfo rank = PartyRankInfo.fromLevel(partyRank);
			if (rank == null) {
				return;
			}
			if (rank.getPreviousRank() == PartyPeopleRank.OUT_OF_RANGE) {
				return;
			}

			view.showRankUpBarWithoutBonusFunction(partyRank);
		} else if (PartyStatusManager.hasNewlyUnlockedBonus(batch)) {
			// ボーナス機能がアンロックされたイベント
			SessionState sessionState = SessionState.getInstance();
			// Built from the current SessionState values at the moment the bonus event arrives,
			// not from anything in the batch.
			AudioCommand audioCommand = AudioCommand.create(sessionState.getSessionId(), sessionState.getName(),
					sessionState.getDescription(), sessionState.isActive(), sessionState.getCategory(),
					sessionState.getPosition());

			view.reExchangeCapabilities2(audioCommand);
		} else if (PartyStatusManager.hasWaitToRestartBonus(batch)) {
			List<BonusFunctionIdentifier> ids = waitingBonusFunctions(batch);
			// Every id is followed by a separator, so ids A and B log as "Ids for waiting to
			// restart : A, B, ".
			StringBuilder sb = new StringBuilder("Ids for waiting to restart : ");
			for (BonusFunctionIdentifier id : ids) {
				sb.append(id.toString());
				sb.append(", ");
			}
			Logger2.debug(tag, sb.toString());
			view.restartAudioDevice3();
		}
	}

	/**
	 * Orders rank entries by descending rank code, so the highest code sorts first.
	 */
	private static class PartyRankComparator implements Comparator<RankEntry> {
		@Override
		public int compare(RankEntry lhs, RankEntry rhs) {
			return (lhs.getRank().getCode() < rhs.getRank().getCode()) ? 1 : -1;
		}
	}
}
