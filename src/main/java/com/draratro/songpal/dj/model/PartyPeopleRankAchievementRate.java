/*
 * Pairs a fixed party people rank with an achievement rate that can change. PartyModel keeps one
 * per rank and updates it in place.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * Party people rank with its achievement rate.
 */
public final class PartyPeopleRankAchievementRate {

    /**
     * reset restores the rate to this value instead of the one passed to the constructor.
     */
    private static final int DEFAULT_ACHIEVEMENT_RATE = 0;

    private final PartyPeopleRank mRank;

    /**
     * Not final, because status updates overwrite the rate in place.
     */
    private int mAchievementRate;

    public PartyPeopleRankAchievementRate(PartyPeopleRank rank, int initialAchievementRate) {
        mRank = rank;
        mAchievementRate = initialAchievementRate;
    }

    public void reset() {
        mAchievementRate = DEFAULT_ACHIEVEMENT_RATE;
    }

    public PartyPeopleRank getRank() {
        return mRank;
    }

    public void setAchievementRate(int achievementRate) {
        mAchievementRate = achievementRate;
    }

    /**
     * Get achievement rate.
     *
     * @return int
     */
    public int getAchievementRate() {
        return mAchievementRate;
    }
}
