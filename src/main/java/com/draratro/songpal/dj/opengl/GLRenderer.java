/*
 * Sets up a pixel-space orthographic projection on each size change. Each frame it clears to
 * opaque black, takes a snapshot of the view's components and removal list, and draws the
 * components in snapshot order. The created set records which components have GL state on the
 * current context, so createGl runs once per component per surface. attach, done by
 * OpenGLView.setRenderer, must come before the first frame, because onDrawFrame reads view
 * directly.
 */
package com.draratro.songpal.dj.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.dj.pad.GlTouchComponent;

/**
 * Draws an OpenGLView's components each frame in view pixels, with the origin at the top left. A
 * component gets its GL state (createGl) before its first frame on a surface, and gives it back
 * (releaseGl) on the frame after it was removed.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private OpenGLView view;
    private OpenGLView.SurfaceCallback surfaceCallback;
    /**
     * This set is touched only on the GL thread, so it needs no lock; only the view's lists cross
     * threads.
     */
    private final Set<GlTouchComponent> created = new HashSet<>();

    public GLRenderer(Context context) {
        this.context = context;
    }

    public void setSurfaceCallback(OpenGLView.SurfaceCallback callback) {
        surfaceCallback = callback;
    }

    void attach(OpenGLView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface has a new context: nothing created on the old one is valid.
        created.clear();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Top is 0 and bottom is height, which flips y so it grows downward like view coordinates.
        // On a 1080x1920 surface, (0,0) is the top left and (1080,1920) the bottom right.
        gl.glOrthof(0, width, height, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        final List<GlTouchComponent> removed = new ArrayList<>();
        // The snapshot is taken under one lock. Components added or removed on the UI thread while
        // this frame draws are handled on the next frame.
        final List<GlTouchComponent> components = view.takeComponents(removed);
        for (GlTouchComponent component : removed) {
            // releaseGl runs only for a component that has GL state on this surface and is not in
            // the current list. A component removed before the surface was recreated was already
            // cleared from created, so it gets no releaseGl.
            if (created.remove(component) && !components.contains(component)) {
                component.releaseGl(gl);
            }
        }
        for (GlTouchComponent component : components) {
            if (created.add(component)) {
                component.createGl(gl, context);
            }
            component.drawFrame(gl);
        }
    }
}
