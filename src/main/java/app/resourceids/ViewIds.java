/*
 * Three fixed integer view identifiers kept as named constants.
 */
package app.resourceids;

public final class ViewIds {
    public static final int viewId1 = 2131361794;
    public static final int viewId2 = 2131361849;
    public static final int viewId3 = 2131361869;
}
