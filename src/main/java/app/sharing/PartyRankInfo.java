package app.sharing;

import com.draratro.songpal.dj.R;

import g7.PartyRank;

/**
 * Fixed table of icon, label and neighbouring ranks for each PartyRank. Beginner has 0 for icon
 * and label and no previous rank. King has no next rank.
 */
public enum PartyRankInfo {
	RANK_BEGINNER(PartyRank.PARTY_BEGINNER,
			0, 0,
			PartyRank.PARTY_LOVER,
			PartyRank.OUT_OF_RANGE),
	RANK_LOVER(PartyRank.PARTY_LOVER,
			R.drawable.a_partyking_ranking_icon_partylover, R.string.PartyKing_Rank_PartyLover,
			PartyRank.ULTIMATE_PARTY_LOVER,
			PartyRank.PARTY_BEGINNER),
	RANK_U_LOVER(PartyRank.ULTIMATE_PARTY_LOVER,
			R.drawable.a_partyking_ranking_icon_ultimatepartylover, R.string.PartyKing_Rank_UltimatePartyLover,
			PartyRank.PARTY_KING,
			PartyRank.PARTY_LOVER),
	RANK_KING(PartyRank.PARTY_KING,
			R.drawable.a_partyking_ranking_icon_partyking, R.string.PartyKing_Rank_PartyKing,
			PartyRank.OUT_OF_RANGE,
			PartyRank.ULTIMATE_PARTY_LOVER);

	private final PartyRank level;
	private final int labelRes;
	private final int iconRes;
	private final PartyRank nextRank;
	private final PartyRank previousRank;

	/**
	 * Arguments are icon then label, the reverse of the field declaration order.
	 */
	PartyRankInfo(PartyRank level,
			  int iconRes, int labelRes,
			  PartyRank nextRank, PartyRank previousRank) {
		this.level = level;
		this.iconRes = iconRes;
		this.labelRes = labelRes;
		this.nextRank = nextRank;
		this.previousRank = previousRank;
	}

	/**
	 * Linear lookup that returns null for any level without an entry, such as OUT_OF_RANGE.
	 */
	public static PartyRankInfo fromLevel(PartyRank level) {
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

	public PartyRank getNextRank() {
		return nextRank;
	}

	public PartyRank getPreviousRank() {
		return previousRank;
	}
}
