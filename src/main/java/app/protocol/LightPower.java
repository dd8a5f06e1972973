/*
 * Two-state light flag; by declaration order OFF has ordinal 0 and ON has ordinal 1.
 */
package app.protocol;

/**
 * Whether the speaker's light is on, as its party-light packets tell.
 */
public enum LightPower {
    OFF,
    ON
}
