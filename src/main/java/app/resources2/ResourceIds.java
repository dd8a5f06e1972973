/*
 * Holds one int constant, assigned in the static initializer.
 */
package app.resources2;

public final class ResourceIds {
    public static final int resourceId;
    static {
        resourceId = 2131952961;
    }
}
