/*
 * Pairs a party rank, fixed at construction, with a percentage that setRate can change in place.
 */
package app.party3;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/** How far, in percent, the party has come towards a rank. */
public class AchievementRate {
    private final PartyPeopleRank rank;
    /**
     * Not range-checked: any int, negative or above 100, is stored as given.
     */
    private int rate;

    public AchievementRate(PartyPeopleRank rank, int rate) {
        this.rank = rank;
        this.rate = rate;
    }

    public PartyPeopleRank getRank() {
        return rank;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
