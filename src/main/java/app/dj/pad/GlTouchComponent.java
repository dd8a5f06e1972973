/*
 * Abstract base for a touch-driven element drawn with OpenGL ES 1.x. It holds a kind code, a size
 * set through setSize and an enabled flag, and leaves GL setup, drawing, touch handling and
 * teardown to subclasses. Subclasses create GL resources in createGl, draw in drawFrame and free
 * them in releaseGl.
 */
package app.dj.pad;

import android.content.Context;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public abstract class GlTouchComponent {
    private boolean enabled;
    private int kind;
    private int width;
    private int height;
    private int depth;

    public GlTouchComponent(int kind) {
        this.kind = kind;
    }

    public void setSize(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public abstract void dispose();

    public abstract void releaseGl(GL10 gl);

    public abstract void drawFrame(GL10 gl);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void cancelTouch();

    public abstract void createGl(GL10 gl, Context context);

    /**
     * These lifecycle hooks do nothing by default; subclasses override onRelease and onPause to
     * stop their own background work.
     */
    public void onRelease() {
    }

    public void onPause() {

    }

    public int getHeight() {
        return height;
    }

    public int getKind() {
        return kind;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
