/*
 * Builds the stream description once, in the constructor, as semicolon-separated key=value pairs.
 * encode only returns that string, and nothing changes it later.
 */
package audiotrack;

/**
 * Stand-in for the vendor audio service's description of the stream being played: format, bit
 * rate, sample rate and bits, and for MQA its decode state, sent as one parameter string.
 */
public class AudioTrackConfig {

    private final String value;

    public AudioTrackConfig(int format, int bitrateMode, int kbps, int samplesPerSec, int validBits) {
        value = "format=" + format + ";bitrate_mode=" + bitrateMode + ";bitrate=" + kbps
                + ";sampling_rate=" + samplesPerSec + ";bits=" + validBits;
    }

    /**
     * The MQA form writes the same five pairs and appends three more, with the booleans as true or
     * false. Format 1, mode 0, 320 kbps, 44100 Hz, 16 bits, decoded, authored and rate 96000 end
     * in ";bits=16;mqa_decoded=true;mqa_authored=true;mqa_max_rate=96000".
     */
    public AudioTrackConfig(int format, int bitrateMode, int kbps, int samplesPerSec, int validBits,
                            boolean mqaDecoded, boolean mqaAuthored, int mqaMaxOutputRate) {
        value = "format=" + format + ";bitrate_mode=" + bitrateMode + ";bitrate=" + kbps
                + ";sampling_rate=" + samplesPerSec + ";bits=" + validBits + ";mqa_decoded=" + mqaDecoded
                + ";mqa_authored=" + mqaAuthored + ";mqa_max_rate=" + mqaMaxOutputRate;
    }

    public String encode() {
        return value;
    }
}
