/*
 * Ordered list of active karaoke type numbers. add appends without checking for duplicates, and
 * the getter exposes the live list, so a reset or refill changes what earlier callers see.
 */
package com.draratro.songpal.dj.model;

import java.util.ArrayList;
import java.util.List;

public final class KaraokeActiveTypeNumbers {
    private final List<Integer> mKaraokeActiveTypeNumbers = new ArrayList<>();

    public KaraokeActiveTypeNumbers() {
    }

    public void reset() {
        this.mKaraokeActiveTypeNumbers.clear();
    }

    public void add(int typeNumber) {
        this.mKaraokeActiveTypeNumbers.add(typeNumber);
    }

    public List<Integer> getActiveNumbers() {
        return mKaraokeActiveTypeNumbers;
    }
}
