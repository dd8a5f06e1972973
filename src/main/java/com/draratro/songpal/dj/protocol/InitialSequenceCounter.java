/*
 * Keeps four independent remaining-item counts, one each for contents, DJ control, karaoke and
 * party. Each count is raised by its increment method and lowered by the matching decrement, and
 * reset zeroes all four.
 */
package com.draratro.songpal.dj.protocol;

public class InitialSequenceCounter {
    private int mRemainingContentsCount;
    private int mRemainingDjControlCommandCount;
    private int mRemainingKaraokeCommandCount;
    private int mRemainingPartyCommandCount;

    public InitialSequenceCounter() {
        reset();
    }

    public void reset() {
        mRemainingContentsCount = 0;
        mRemainingDjControlCommandCount = 0;
        mRemainingKaraokeCommandCount = 0;
        mRemainingPartyCommandCount = 0;
    }

    public void incrementContentsCount() {
        mRemainingContentsCount++;
    }

    public void decrementContentsCount() {
        mRemainingContentsCount--;
    }

    public void incrementDjControlCommandCount() {
        mRemainingDjControlCommandCount++;
    }

    public void decrementDjControlCommandCount() {
        mRemainingDjControlCommandCount--;
    }

    public void incrementKaraokeCommandCount() {
        mRemainingKaraokeCommandCount++;
    }

    public void decrementKaraokeCommandCount() {
        mRemainingKaraokeCommandCount--;
    }

    public void incrementPartyCount() {
        mRemainingPartyCommandCount++;
    }

    public void decrementPartyCount() {
        mRemainingPartyCommandCount--;
    }

    /**
     * A zero or negative count counts as done, so a new or reset counter is already finished and
     * extra decrements never block completion. For example, incrementing contents twice and
     * decrementing it once leaves 1, so this returns false until one more decrement.
     */
    public boolean isFinished() {
        return mRemainingContentsCount <= 0 && mRemainingDjControlCommandCount <= 0
                && mRemainingKaraokeCommandCount <= 0 && mRemainingPartyCommandCount <= 0;
    }
}
