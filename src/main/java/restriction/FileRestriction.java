/*
 * Pure static checks that hold no state.
 */
package restriction;

/**
 * Which tracks the party queue refuses ("This file cannot be played"): high-resolution audio, as
 * the media database counts it (16 bits or more above 48000 Hz, or more than 16 bits at 44100 Hz
 * or above), and files too large to send, whose size does not fit an int.
 */
public final class FileRestriction {
    private FileRestriction() {
    }

    public static boolean isHighRateAudio(int bitsPerSample, int samplingRate) {
        // Worked cases: 16 bits at 44100 Hz gives false, 16 bits at 96000 Hz true, 24 bits at
        // 44100 Hz true, and 24 bits at 32000 Hz false.
        return (bitsPerSample >= 16 && samplingRate > 48000) || (bitsPerSample > 16 && samplingRate >= 44100);
    }

    public static boolean isLargeOrHighRate(long size, int bitsPerSample, int samplingRate) {
        // A size of 3000000000 exceeds Integer.MAX_VALUE and is refused whatever its format.
        return size > Integer.MAX_VALUE || isHighRateAudio(bitsPerSample, samplingRate);
    }
}
