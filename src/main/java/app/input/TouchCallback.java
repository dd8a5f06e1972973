package app.input;

/**
 * Touch callback interface.
 */
public interface TouchCallback {

    /**
     * Called when touch event is started.
     *
     * @param x x
     * @param y y
     * @param rgb rgb
     */
    void onDownWithColor(int x, int y, int rgb);

    /**
     * Called when touch event is changed.
     *
     * @param x x
     * @param y y
     * @param rgb rgb
     */
    void onMoveWithColor(int x, int y, int rgb);

    /**
     * Called when touch event is changed.
     *
     * @param x x
     * @param y y
     */
    void onMove(int x, int y);

    /**
     * Called when touch event is ended.
     *
     * @param x x
     * @param y y
     * @param rgb rgb
     */
    void onUpWithColor(int x, int y, int rgb);

    /**
     * Called when touch event is ended.
     *
     * @param x x
     * @param y y
     */
    void onUp(int x, int y);

    /**
     * Called when touch event is started.
     *
     * @param x x
     * @param y y
     */
    void onDown(int x, int y);
}
