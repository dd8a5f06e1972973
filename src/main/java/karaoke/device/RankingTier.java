/*
 * Maps a one-byte tier code to a ranking size.
 */
package karaoke.device;

public enum RankingTier {
    RANKING_10((byte) 0, 10),
    DO_NOT_CARE((byte) 0xFF, 0);

    private final byte code;
    private final int value;

    RankingTier(byte code, int value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Code 0 gives RANKING_10, whose value is 10. Any other code, including 0xFF (-1), gives
     * DO_NOT_CARE, whose value is 0.
     */
    public static RankingTier fromCode(byte code) {
        for (RankingTier rankingTier : RankingTier.values()) {
            if (code == rankingTier.code)
                return rankingTier;
        }
        return DO_NOT_CARE;
    }

    public int getValue() {
        return value;
    }

}
