/*
 * Maps the request kind byte to constants and back: 0x00 asks for categories and 0x01 for commands
 * with descriptions.
 */
package voice;

/** What a voice-control information request asks for. */
public enum CommandInformationType {
    CATEGORIES((byte) 0x00),
    COMMAND_AND_DESCRIPTION((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    CommandInformationType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static CommandInformationType fromCode(byte code) {
        // Linear search; 0xFF and every other unlisted code, such as 0x02, come back as
        // OUT_OF_RANGE.
        for (CommandInformationType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static CommandInformationType fromValue(byte code) {
        return fromCode(code);
    }
}
