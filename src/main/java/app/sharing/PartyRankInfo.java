/*
 * Maps each PartyPeopleRank level to fixed icon and label resources plus its neighbouring ranks,
 * with OUT_OF_RANGE marking both ends of the chain. fromLevel scans the constants in order and
 * returns null for a level that is not in the table, such as OUT_OF_RANGE itself.
 * PartyModelObserver relies on beginner being the only entry whose previous rank is OUT_OF_RANGE.
 */
package app.sharing;

import com.draratro.songpal.dj.R;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * Fixed table of icon, label and neighbouring ranks for each PartyPeopleRank. Beginner has 0 for icon
 * and label and no previous rank. King has no next rank.
 */
public enum PartyRankInfo {
	RANK_BEGINNER(PartyPeopleRank.PARTY_BEGINNER,
			0, 0,
			PartyPeopleRank.PARTY_LOVER,
			PartyPeopleRank.OUT_OF_RANGE),
	RANK_LOVER(PartyPeopleRank.PARTY_LOVER,
			R.drawable.a_partyking_ranking_icon_partylover, R.string.PartyKing_Rank_PartyLover,
			PartyPeopleRank.ULTIMATE_PARTY_LOVER,
			PartyPeopleRank.PARTY_BEGINNER),
	RANK_U_LOVER(PartyPeopleRank.ULTIMATE_PARTY_LOVER,
			R.drawable.a_partyking_ranking_icon_ultimatepartylover, R.string.PartyKing_Rank_UltimatePartyLover,
			PartyPeopleRank.PARTY_KING,
			PartyPeopleRank.PARTY_LOVER),
	RANK_KING(PartyPeopleRank.PARTY_KING,
			R.drawable.a_partyking_ranking_icon_partyking, R.string.PartyKing_Rank_PartyKing,
			PartyPeopleRank.OUT_OF_RANGE,
			PartyPeopleRank.ULTIMATE_PARTY_LOVER);

	private final PartyPeopleRank level;
	private final int labelRes;
	private final int iconRes;
	private final PartyPeopleRank nextRank;
	private final PartyPeopleRank previousRank;

	/**
	 * The two int arguments after level come as icon, then label, the order the constants list
	 * them in; swapping them would silently exchange the two resource ids, since both are plain
	 * ints.
	 */
	PartyRankInfo(PartyPeopleRank level,
			  int iconRes, int labelRes,
			  PartyPeopleRank nextRank, PartyPeopleRank previousRank) {
		this.level = level;
		this.iconRes = iconRes;
		this.labelRes = labelRes;
		this.nextRank = nextRank;
		this.previousRank = previousRank;
	}

	public static PartyRankInfo fromLevel(PartyPeopleRank level) {
		for (PartyRankInfo rank : PartyRankInfo.values()) {
			if (rank.level == level) {
				return rank;
			}
		}
		return null;
	}

	public int getLabelRes() {
		return labelRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public PartyPeopleRank getNextRank() {
		return nextRank;
	}

	public PartyPeopleRank getPreviousRank() {
		return previousRank;
	}
}
