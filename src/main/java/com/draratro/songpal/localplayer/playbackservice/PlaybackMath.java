/*
 * Numeric helpers that treat CrossfadeState.NO_VALUE and zero divisors as missing and return fixed
 * fallbacks instead of dividing.
 */
package com.draratro.songpal.localplayer.playbackservice;

import app.mediadb.model.PartyItem;

class PlaybackMath {

    static int resolveValue(PartyItem item, int defaultValue) {
        Integer stored = item.getBpm();
        if (stored == null || stored == CrossfadeState.NO_VALUE) {
            return defaultValue;
        }
        return stored;
    }

    /**
     * Absolute change in percent; for example, 120 to 126 gives 5.0. Returns 1000 when either
     * value is missing or fromValue is 0.
     */
    static float percentChange(int fromValue, int toValue) {
        if (fromValue == CrossfadeState.NO_VALUE || toValue == CrossfadeState.NO_VALUE) {
            return 1000.0f;
        }
        if (fromValue == 0) {
            return 1000.0f;
        }
        return ((float) Math.abs(fromValue - toValue) / fromValue) * 100.0f;
    }

    static int unboxOrDefault(Integer boxed, int defaultValue) {
        return boxed != null ? boxed : defaultValue;
    }

    /**
     * For example, 126/120 gives 1.05; a missing value or a zero denominator gives 1.0.
     */
    static float ratio(int numerator, int denominator) {
        if (denominator == CrossfadeState.NO_VALUE || numerator == CrossfadeState.NO_VALUE) {
            return 1.0f;
        }
        if (denominator == 0) {
            return 1.0f;
        }
        return (float) numerator / denominator;
    }

}
