/*
 * Keeps components in a SparseArray keyed by kind. Ascending key order gives the drawing order,
 * and reversed it gives the touch order. Removed components wait in a separate list until the
 * renderer releases them. Every access holds the array's lock, because the UI thread edits the
 * components while the GL thread reads them through takeComponents. The renderer must be set
 * through this class's GLRenderer overload, so that it is attached before the surface starts.
 */
package com.draratro.songpal.dj.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.dj.pad.GlTouchComponent;

/**
 * The GL surface the pads draw on. A component is kept under its kind, which is its layer: the
 * background is kind 1 and the touch pad kind 2. Layers are drawn from the lowest up, and touches
 * go to the highest layer first. Components are added and removed on the UI thread; GLRenderer
 * creates and releases their GL state on its thread.
 */
public class OpenGLView extends GLSurfaceView {

    /** What the screen hears from the surface, on the GL thread. */
    public interface SurfaceCallback {
        /** The surface is new: components are added here, as GL state from before is gone. */
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        /** The surface has its size, in pixels; the components are sized here. */
        void onSurfaceSizeChanged(int width, int height);
    }

    /**
     * SparseArray keeps its keys sorted, so valueAt(0) is the lowest kind. With kinds 1 and 2, the
     * background comes before the pad.
     */
    private final SparseArray<GlTouchComponent> components = new SparseArray<>();
    /**
     * removeComponent fills this list, and only the renderer's takeComponents call with a non-null
     * list empties it.
     */
    private final List<GlTouchComponent> removed = new ArrayList<>();

    public OpenGLView(Context context) {
        super(context);
    }

    public OpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(GLRenderer renderer) {
        // The renderer is attached before super.setRenderer starts the GL thread, so the first
        // onDrawFrame already finds the view.
        renderer.attach(this);
        super.setRenderer(renderer);
    }

    /** Puts the component in its layer, in place of the one there. */
    public void addComponent(GlTouchComponent component) {
        synchronized (components) {
            // Adding the component already in its layer does nothing. Otherwise the old one goes
            // to the removed list first, so the renderer releases it; the lock is reentrant, so
            // removeComponent can take it again.
            if (components.get(component.getKind()) != component) {
                removeComponent(component.getKind());
                components.put(component.getKind(), component);
            }
        }
    }

    public void removeComponent(int kind) {
        synchronized (components) {
            final GlTouchComponent component = components.get(kind);
            if (component != null) {
                components.remove(kind);
                removed.add(component);
            }
        }
    }

    public GlTouchComponent getComponent(int kind) {
        synchronized (components) {
            return components.get(kind);
        }
    }

    /** The components in drawing order, and into removedOut, unless null, those removed since it was last given. */
    List<GlTouchComponent> takeComponents(List<GlTouchComponent> removedOut) {
        synchronized (components) {
            if (removedOut != null) {
                removedOut.addAll(removed);
                removed.clear();
            }
            final List<GlTouchComponent> list = new ArrayList<>();
            for (int i = 0; i < components.size(); i++) {
                list.add(components.valueAt(i));
            }
            return list;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passing null leaves the removed list untouched, so the renderer still receives every
        // removal.
        final List<GlTouchComponent> list = takeComponents(null);
        for (int i = list.size() - 1; i >= 0; i--) {
            // The highest kind is tried first, so a pad that consumes the event hides it from the
            // background below. Events no component consumes go to the GLSurfaceView default.
            if (list.get(i).onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        // super.onPause pauses the GL thread first; the components are then told on the caller's
        // thread.
        super.onPause();
        for (GlTouchComponent component : takeComponents(null)) {
            component.onPause();
        }
    }
}
