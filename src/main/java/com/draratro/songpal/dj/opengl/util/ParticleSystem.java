/*
 * Fixed pool of Particle objects: add revives the first inactive slot, update advances each active
 * particle, drawParticle packs the active ones into vertex, color and texture arrays and draws
 * them as additive textured quads, and reset deactivates them all. No particles are created after
 * construction, so capacity caps how many can be live.
 */
package com.draratro.songpal.dj.opengl.util;

import com.draratro.songpal.dj.opengl.base.Particle;

import app.gl.util.GlShapes;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem {

    private Particle[] particles;

    private int capacity;

    private float[] vertices;

    private float[] colors;

    private float[] coords;

    /**
     * Every slot is filled here with the same life span, so the other methods never meet a null
     * entry.
     */
    public ParticleSystem(int capacity, int lifeSpan) {
        this.capacity = capacity;
        particles = new Particle[capacity];

        for (int i = 0; i < capacity; i++) {
            particles[i] = new Particle();
            particles[i].setLifeSpan(lifeSpan);
        }
    }

    /**
     * Linear scan for the first inactive slot; when all slots are active the new particle is
     * dropped. Frame number restarts at 0, so its fade begins from transparent.
     */
    public void add(float x, float y, float size) {

        for (int i = 0; i < capacity; i++) {

            if (particles[i].isActive() == false) {
                particles[i].setActive(true);
                particles[i].setX(x);
                particles[i].setY(y);
                particles[i].setSize(size);
                particles[i].setMoveX(0);
                particles[i].setMoveY(0);
                particles[i].setFrameNumber(0);
                break;
            }
        }
    }

    /**
     * Same as the stationary add but keeps the given move amounts.
     */
    public void add(float x, float y, float size, float moveX, float moveY) {

        for (int i = 0; i < capacity; i++) {

            if (particles[i].isActive() == false) {
                particles[i].setActive(true);
                particles[i].setX(x);
                particles[i].setY(y);
                particles[i].setSize(size);
                particles[i].setMoveX(moveX);
                particles[i].setMoveY(moveY);
                particles[i].setFrameNumber(0);
                break;
            }
        }
    }

    public void update() {

        for (int i = 0; i < capacity; i++) {

            if (particles[i].isActive() == true) {
                particles[i].update();
            }
        }
    }

    /**
     * Arrays are reallocated on every call and sized for full capacity; active particles are
     * packed at the front and only particalCount × 6 vertices are drawn, so the unused tail is
     * ignored.
     */
    public void drawParticle(GL10 gl, int textureId) {

        vertices = new float[capacity * 12];
        colors = new float[capacity * 24];
        coords = new float[capacity * 24];

        int vCount = 0;
        int cCount = 0;
        int cooCount = 0;
        int particalCount = 0;
        for (int i = 0; i < capacity; i++) {

            if (particles[i].isActive() == true) {

                float x = particles[i].getX();
                float y = particles[i].getY();
                float size = particles[i].getSize();

                // Each quad spans x to x+size and y to y+size, split into two triangles of 6
                // vertices, 12 floats.
                float xLeft = x;
                float xRight = x + size;
                float yTop = y + size;
                float yBottom = y;

                vertices[vCount++] = xLeft;
                vertices[vCount++] = yTop;
                vertices[vCount++] = xRight;
                vertices[vCount++] = yTop;
                vertices[vCount++] = xLeft;
                vertices[vCount++] = yBottom;
                vertices[vCount++] = xRight;
                vertices[vCount++] = yTop;
                vertices[vCount++] = xLeft;
                vertices[vCount++] = yBottom;
                vertices[vCount++] = xRight;
                vertices[vCount++] = yBottom;

                // Alpha rises linearly to 1 at half life and falls back to 0: with life span 50,
                // frame 10 gives 0.4, frame 25 gives 1.0, frame 40 gives 0.4.
                float life_nomal = (float) particles[i].getFrameNumber()
                        / particles[i].getLifeSpan();

                float alpha;

                if (life_nomal <= 0.5f) {
                    alpha = life_nomal * 2;
                } else {
                    alpha = 1.0f - ((life_nomal - 0.5f) * 2);
                }

                // White with the computed alpha for all six vertices.
                for (int j = 0; j < 6; j++) {
                    colors[cCount++] = 1.0f;
                    colors[cCount++] = 1.0f;
                    colors[cCount++] = 1.0f;
                    colors[cCount++] = alpha;
                }

                // Texture coordinates mirror the vertex order, from (0,0) at the xLeft, yTop
                // corner to (1,1) at xRight, yBottom.
                coords[cooCount++] = 0f;
                coords[cooCount++] = 0f;
                coords[cooCount++] = 1f;
                coords[cooCount++] = 0f;

                coords[cooCount++] = 0f;
                coords[cooCount++] = 1f;
                coords[cooCount++] = 1f;
                coords[cooCount++] = 0f;

                coords[cooCount++] = 0f;
                coords[cooCount++] = 1f;
                coords[cooCount++] = 1f;
                coords[cooCount++] = 1f;

                particalCount++;
            }
        }

        FloatBuffer fvertices = GlShapes.toFloatBuffer(vertices);
        FloatBuffer fcolors = GlShapes.toFloatBuffer(colors);
        FloatBuffer fcoord = GlShapes.toFloatBuffer(coords);

        gl.glPushMatrix();
        gl.glEnable(GL10.GL_BLEND);
        // Additive blending, so overlapping particles brighten.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fvertices);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, fcolors);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fcoord);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, particalCount * 6);
        // Only texturing is switched off afterwards; blending and the vertex and color arrays stay
        // enabled.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glPopMatrix();
    }

    public void reset() {
        for (int i = 0; i < capacity; i++) {
            particles[i].setActive(false);
        }
    }
}
