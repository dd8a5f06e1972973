/*
 * Fixed integer constants with sequential names, used by name elsewhere.
 */
package app.resourceids;

public final class DrawableIds {
    public static final int drawableId1 = 2130837536;
    public static final int drawableId2 = 2130837537;
    public static final int drawableId3 = 2130837538;
    public static final int drawableId4 = 2130837539;
}
