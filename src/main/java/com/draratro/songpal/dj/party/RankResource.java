/*
 * Maps each party people rank to its icon and display-name resource ids and to its neighbouring
 * ranks, forming the chain PARTY_BEGINNER, PARTY_LOVER, ULTIMATE_PARTY_LOVER, PARTY_KING.
 * OUT_OF_RANGE marks both ends of the chain: it is the previous rank of the beginner and the next
 * rank of the king. Callers look up an entry with fromPartyPeopleRank and read the ids or the
 * neighbours from it.
 */
package com.draratro.songpal.dj.party;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * ランク毎に異なるリソースをそれぞれ切替えることを容易にするヘルパ.
 * - ランク画像
 * - リソースID
 */
public enum RankResource {
    /**
     * The beginner entry uses 0 for both its image and display-name ids instead of a drawable and
     * string resource.
     */
    RANK_BEGINNER(PartyPeopleRank.PARTY_BEGINNER,
            0,
            0,
            PartyPeopleRank.PARTY_LOVER,
            PartyPeopleRank.OUT_OF_RANGE
    ),
    RANK_LOVER(PartyPeopleRank.PARTY_LOVER,
            R.drawable.a_partyking_ranking_icon_partylover,
            R.string.PartyKing_Rank_PartyLover,
            PartyPeopleRank.ULTIMATE_PARTY_LOVER,
            PartyPeopleRank.PARTY_BEGINNER
    ),
    RANK_U_LOVER(PartyPeopleRank.ULTIMATE_PARTY_LOVER,
            R.drawable.a_partyking_ranking_icon_ultimatepartylover,
            R.string.PartyKing_Rank_UltimatePartyLover,
            PartyPeopleRank.PARTY_KING,
            PartyPeopleRank.PARTY_LOVER
    ),
    RANK_KING(PartyPeopleRank.PARTY_KING,
            R.drawable.a_partyking_ranking_icon_partyking,
            R.string.PartyKing_Rank_PartyKing,
            PartyPeopleRank.OUT_OF_RANGE,
            PartyPeopleRank.ULTIMATE_PARTY_LOVER
    );

    private final PartyPeopleRank mRank;
    private final int mImageResId;
    private final int mDisplayNameResId;
    /**
     * Next and previous ranks are PartyPeopleRank values rather than RankResource entries, so they
     * can hold OUT_OF_RANGE at the ends of the chain.
     */
    private final PartyPeopleRank mNextRank;
    private final PartyPeopleRank mPrevRank;

    RankResource(PartyPeopleRank rank,
                 int imageResId,
                 int displayNameResId,
                 PartyPeopleRank nextRank,
                 PartyPeopleRank prevRank) {
        mRank = rank;
        mImageResId = imageResId;
        mDisplayNameResId = displayNameResId;
        mNextRank = nextRank;
        mPrevRank = prevRank;
    }

    public int imageResId() {
        return mImageResId;
    }

    public int displayNameResId() {
        return mDisplayNameResId;
    }

    @NonNull
    public PartyPeopleRank nextRank() {
        return mNextRank;
    }
    @NonNull
    public PartyPeopleRank prevRank() {
        return mPrevRank;
    }

    /**
     * Linear search over the four entries. It returns null for OUT_OF_RANGE, for null, and for any
     * rank not listed here.
     */
    @Nullable
    public static RankResource fromPartyPeopleRank(PartyPeopleRank rank) {
        for (RankResource resource : values()) {
            if (resource.mRank == rank) {
                return resource;
            }
        }
        return null;
    }

}
