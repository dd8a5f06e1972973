/*
 * A mutable holder driven by its owner. The owner sets the position, size, per-frame motion, life
 * span and active flag. It calls update once per frame and reads isActive to learn whether the
 * particle has expired.
 */
package com.draratro.songpal.dj.opengl.base;

/**
 * One particle of a ParticleSystem: a square at (x, y) that moves by (moveX, moveY) each frame
 * and goes inactive when its frame count reaches its life span.
 */
public class Particle {
    private boolean active;
    private float x;
    private float y;
    private float size;
    private float moveX;
    private float moveY;
    private int frameNumber;
    private int lifeSpan;

    /**
     * The particle moves first and then counts the frame. With lifeSpan 3 and frameNumber 0, the
     * third update moves it a third time, leaves frameNumber at 3 and clears active.
     */
    public void update() {
        x += moveX;
        y += moveY;
        frameNumber++;
        // A lifeSpan of 0 or less ends the particle on its first update. update never sets active
        // back to true; only setActive does.
        if (frameNumber >= lifeSpan) {
            active = false;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setMoveX(float moveX) {
        this.moveX = moveX;
    }

    public void setMoveY(float moveY) {
        this.moveY = moveY;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public int getLifeSpan() {
        return lifeSpan;
    }

    public void setLifeSpan(int lifeSpan) {
        this.lifeSpan = lifeSpan;
    }
}
