/*
 * Debug helpers for the GL views: vertex array builders, textured and flat quad drawing, a single
 * TextView showing touch coordinates, and a frame-time logger. Each drawing method turns float
 * arrays into buffers through DrawUtil and issues one four-vertex triangle strip.
 */
package com.draratro.songpal.dj.opengl.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.songpal.util.SpLog;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Debug {

    private static final String TAG = Debug.class.getSimpleName();

    private Debug() {};

    /**
     * Unit square centred on (x, y), ordered bottom-left, bottom-right, top-left, top-right for a
     * triangle strip.
     */
    public static final float[] square(float x, float y) {
        return new float[] {
                -0.5f + x, -0.5f + y,
                +0.5f + x, -0.5f + y,
                -0.5f + x, +0.5f + y,
                +0.5f + x, +0.5f + y };
    }

    /**
     * Strip order starting at the top: for x 10, y 20, width 30, height 40 the vertices are 10,60
     * 40,60 10,20 40,20.
     */
    public static final float[] rectangleZERO(float x, float y, float widh, float height) {
        float[] vertices = new float[] { x, y + height, x + widh, y + height, x, y, x + widh, y };
        SpLog.d(TAG, "###### height = "  + height);
        SpLog.d(TAG, "###### widh + x = "  + (widh + x));
        SpLog.d(TAG, "###### x = "  + x);
        return vertices;
    }

    /**
     * Sixteen floats, read as one RGBA color for each of a quad's four vertices.
     */
    public static final float[] rainbow() {
        return new float[] { 1, 1, 0, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 0, 1, 1 };
    }

    public static final void drawTextureZero(GL10 gl, float x, float y,
            float width, float height, final int texture,
            float pr, float pg, float pb, float pa) {
        FloatBuffer polygonVertices = DrawUtil.makeFloatBuffer(rectangleZERO(x, y, width, height));
        FloatBuffer polygonColors = DrawUtil.makeFloatBuffer(DrawUtil.color(pr, pg, pb, pa));
        // Texture coordinates follow the rectangleZERO vertex order, so the vertex at (x,
        // y+height) gets (0,1) and the one at (x, y) gets (0,0).
        FloatBuffer texCoords = DrawUtil.makeFloatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, polygonVertices);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, polygonColors);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Texturing is turned off again, but the vertex and color arrays stay enabled for later
        // draws.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public static final void drawSquare(GL10 gl, float x, float y,
            float width, float height, float pr, float pg , float pb, float pa) {
        FloatBuffer polygonVertices = DrawUtil.makeFloatBuffer(square(x, y));
        FloatBuffer polygonColors = DrawUtil.makeFloatBuffer(DrawUtil.color(pr, pg, pb, pa));
        gl.glVertexPointer(2, GL10.GL_FLOAT , 0, polygonVertices);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, polygonColors);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static void drawTouch(int x, int y) {
    }

    public static class DrawSendTouchData {
        private TextView textView;
        private static DrawSendTouchData instance;

        /**
         * Lazily creates the single instance; after reset the next call builds a fresh one with no
         * TextView.
         */
        public static DrawSendTouchData getInstance() {
            if (instance == null) {
                instance = new DrawSendTouchData();
            }
            return instance;
        }

        private DrawSendTouchData() {}

        /**
         * The view must be a RelativeLayout, since it is cast to one to host the new TextView;
         * drawData needs this call first.
         */
        public void addView(View view) {
            textView = new TextView(view.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout)view).addView(textView);
        }

        public void drawData(int x, int y) {
            textView.setText(x + " , " + y);
        }

        /**
         * Only drops the static reference; the TextView stays in its layout.
         */
        public void reset() {
            instance = null;
        }
    }


    public static class LogFPS {
        private int GLframe = 0;
        private long GLtimenow = 0;
        private long GLtimebase = 0;

        /**
         * Call once per frame. When more than 1000 ms have passed since the base time it logs
         * elapsed ms divided by frames, the average frame time (1020 ms over 60 frames logs 17),
         * then restarts the count. The first call logs at once because the base time starts at 0.
         */
        public void bySecond() {
            GLframe++;
            GLtimenow = System.currentTimeMillis();
            if (GLtimenow - GLtimebase > 1000) {
                SpLog.d(TAG, "###### frame by second = " + (GLtimenow - GLtimebase) / GLframe);
                GLtimebase = GLtimenow;
                GLframe = 0;
            }
        }

    }
}
