/*
 * Immutable RGB triple. The constructor does not check the 0 to 255 range, so callers must keep
 * every component within it.
 */
package app.protocol;

/**
 * A light colour of the party-light packets, each component 0 to 255.
 */
public final class EffectParams {

    /** No light: black. */
    public static final EffectParams NO_0 = new EffectParams(0, 0, 0);

    private final int red;
    private final int green;
    private final int blue;

    public EffectParams(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
