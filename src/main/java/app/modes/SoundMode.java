/*
 * Enumerates four sound mode constants; only their names are defined here.
 */
package app.modes;

public enum SoundMode {
    DJC,
    LIGHT,
    VOICE_PB,
    KARAOKE
}
