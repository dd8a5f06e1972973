/*
 * Sound modes with values 0 to 3; fromValue maps any unlisted value to NO_SOUND, so 7 and 0 both
 * give NO_SOUND.
 */
package app.protocol;

public enum SoundMode {
    NO_SOUND(0),
    SOUND_IN(1),
    BEAT_IN(2),
    FLYWHEEL(3);
    
    private final int value;

    SoundMode(int value) {
        this.value = value;
    }

    public static SoundMode fromValue(int value) {
        for (SoundMode type : values()) {
            if (value == type.value) {
                return type;
            }
        }
        return NO_SOUND;
    }
}
