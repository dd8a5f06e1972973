/*
 * Static OpenGL ES 1.x drawing routines built on client-side vertex arrays. Shapes become float
 * arrays, which toFloatBuffer wraps in direct native-order buffers; the private draw then draws
 * them after setting blending and colour. The textured variants first bind a texture and pair each
 * quad with the shared QUAD_TEXTURE coordinates. Every call needs the GL thread with a current
 * context, and a texture id must come from loadTexture before it is drawn.
 */
package app.gl.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GlTexture;

/**
 * Drawing helpers for the pads, on OpenGL ES 1.x in view pixels (GLRenderer sets a projection
 * with the origin at the top left). A quad is four x, y pairs in triangle-strip order.
 */
public final class GlShapes {
    /** Texture coordinates of a quad from quadVertices. */
    private static final FloatBuffer QUAD_TEXTURE = toFloatBuffer(new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f});

    private GlShapes() {
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // GL reads the floats straight from memory, so the buffer must be direct and in native
        // byte order, at four bytes per float.
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, and GL starts reading at the position, so it is
        // reset to 0.
        buffer.put(values).position(0);
        return buffer;
    }

    public static float[] quadVertices(float left, float top, float width, float height) {
        // The order top-left, bottom-left, top-right, bottom-right makes two triangles as a strip
        // and matches QUAD_TEXTURE corner by corner. For 10, 20, 30, 40 the vertices are (10,20),
        // (10,60), (40,20) and (40,60).
        return new float[]{left, top, left, top + height, left + width, top, left + width, top + height};
    }

    /** Loads a drawable at its pixel size, without density scaling. */
    public static GlTexture loadTexture(GL10 gl, Resources resources, int drawableId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, the decoder would scale the bitmap to the screen density and the texture
        // would not have the drawable's own pixel size.
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId, options);
        final int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        // Both filters are set because the default minifying filter expects mipmaps, which are
        // never built. Without a non-mipmap filter the texture would not be usable.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // A drawable that fails to decode still gets a generated id, only with no image uploaded.
        if (bitmap != null) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            // texImage2D copies the pixels into GL, so the bitmap can be freed at once.
            bitmap.recycle();
        }
        return new GlTexture(ids[0]);
    }

    public static void drawTextureBuffer(GL10 gl, FloatBuffer vertices, int textureId) {
        // White at full alpha leaves the texture's own colours unchanged.
        drawTextureBufferTinted(gl, vertices, textureId, 1f, 1f, 1f, 1f);
    }

    public static void drawTextureBufferTinted(GL10 gl, FloatBuffer vertices, int textureId, float red, float green, float blue, float alpha) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // The texture coordinates are fixed for four vertices, so vertices must be a quad from
        // quadVertices.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, QUAD_TEXTURE);
        draw(gl, vertices, GL10.GL_TRIANGLE_STRIP, 4, red, green, blue, alpha);
        // Texture state is switched off again so that a later drawColoredRect or drawCircle draws
        // plain colour.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public static void drawTexturedRect(GL10 gl, float left, float top, float width, float height, int textureId) {
        drawTextureBuffer(gl, toFloatBuffer(quadVertices(left, top, width, height)), textureId);
    }

    public static void drawTexturedRectTinted(GL10 gl, float left, float top, float width, float height, int textureId,
                                              float red, float green, float blue, float alpha) {
        drawTextureBufferTinted(gl, toFloatBuffer(quadVertices(left, top, width, height)), textureId, red, green, blue, alpha);
    }

    public static void drawColoredRect(GL10 gl, float left, float top, float width, float height,
                                       float red, float green, float blue, float alpha) {
        draw(gl, toFloatBuffer(quadVertices(left, top, width, height)), GL10.GL_TRIANGLE_STRIP, 4, red, green, blue, alpha);
    }

    /** A filled circle around (centerX, centerY), as a fan of the given number of segments. */
    public static void drawCircle(GL10 gl, float centerX, float centerY, int segments, float diameter,
                                  float red, float green, float blue, float alpha) {
        // One centre point plus segments + 1 rim points; the last rim point repeats the first to
        // close the fan. For 4 segments that is 6 points, with rim points at 0, 90, 180, 270 and
        // 360 degrees.
        final float[] points = new float[(segments + 2) * 2];
        points[0] = centerX;
        points[1] = centerY;
        for (int i = 0; i <= segments; i++) {
            // segments must be positive; at zero the angle is NaN.
            final double angle = 2 * Math.PI * i / segments;
            // diameter / 2 is the radius.
            points[2 + i * 2] = centerX + (float) Math.cos(angle) * diameter / 2;
            points[3 + i * 2] = centerY + (float) Math.sin(angle) * diameter / 2;
        }
        draw(gl, toFloatBuffer(points), GL10.GL_TRIANGLE_FAN, segments + 2, red, green, blue, alpha);
    }

    private static void draw(GL10 gl, FloatBuffer vertices, int mode, int count, float red, float green, float blue, float alpha) {
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, so the alpha argument makes the shape translucent.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(red, green, blue, alpha);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(mode, 0, count);
        // Colour goes back to opaque white so that the next draw is not tinted by this one.
        // Blending and the vertex array are left enabled.
        gl.glColor4f(1f, 1f, 1f, 1f);
    }
}
