/*
 * Pulses a coloured overlay over a touch component of kind 2, with its alpha driven up and down by
 * a loop on a handler thread. FlashHandler advances phase by frameDelayMs on each tick and writes
 * alpha, which drawQuad reads when painting the overlay over the whole component. Subclasses must
 * set the colour, maxAlpha, halfPeriod and frameDelayMs, and create flashHandler, before the loop
 * is started. onRelease ends the loop's thread.
 */
package app.dj.pad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.gl.util.GlShapes;
import com.draratro.songpal.dj.opengl.util.ParticleSystem;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for sampler flash mode/pad
 *
 */
public abstract class SamplerFlashBase extends GlTouchComponent {

    public boolean loaded = true;

    protected float scaleX;
    protected float scaleY;
    protected float originX;
    protected float originY;
    protected float red;
    protected float green;
    protected float blue;
    protected float maxAlpha;
    protected int maxInterval;
    protected int phase;
    protected float alpha;
    protected int fps;
    protected int frameDelayMs;
    protected int halfPeriod;
    protected FlashHandler flashHandler;
    protected boolean pressed;
    public boolean touching;
    protected float scale;
    protected ParticleSystem mesh;
    protected boolean steady;

    public SamplerFlashBase() {
        this(50, 50);
    }

    public SamplerFlashBase(int particlesPerEmission, int maxDecay) {
        super(2);
        // This runs inside the constructor, so an override executes before the subclass's own
        // field initialisers.
        initMesh(particlesPerEmission, maxDecay);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRelease() {
        // Pending ticks are dropped first, then the looper quits, which ends the thread that runs
        // the flash loop so later messages are not delivered.
        flashHandler.removeCallbacksAndMessages(null);
        flashHandler.getLooper().quit();
        super.onRelease();
    }

    protected void initMesh(int particlesPerEmission, int maxDecay) {
        mesh = new ParticleSystem(particlesPerEmission, maxDecay);
    }

    protected void drawQuad(GL10 gl) {
        GlShapes.drawColoredRect(gl, 0, 0, getWidth(), getHeight(),
                red, green, blue, alpha);
    }

    protected void resetMesh() {
        mesh.reset();
    }

    protected class FlashHandler extends Handler {
        private boolean stopping;
        private boolean running;
        /**
         * This captures frameDelayMs when the handler is built, so the subclass must set
         * frameDelayMs before it creates the FlashHandler.
         */
        private int step = frameDelayMs;

        public FlashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    running = true;

                    // 알파값 조절
                    if (SamplerFlashBase.this.steady) {
                        SamplerFlashBase.this.alpha = SamplerFlashBase.this.maxAlpha;
                    } else {
                        // Alpha follows phase as a triangle wave: with halfPeriod 200 and maxAlpha
                        // 0.5, a phase of 100 gives an alpha of 0.25.
                        SamplerFlashBase.this.alpha = (phase / (float) SamplerFlashBase.this.halfPeriod)
                                * SamplerFlashBase.this.maxAlpha;
                    }

                    // The direction flips at each end: with frameDelayMs 20 and halfPeriod 200,
                    // phase runs 0, 20 … 200, then 180 … 0, giving one full cycle every 20 ticks.
                    if (phase >= halfPeriod) {
                        step = -frameDelayMs;
                    } else if (phase <= 0) {
                        step = frameDelayMs;
                    }

                    phase += step;

                    // once a stop was requested, end the loop when the phase falls back to 0
                    if (stopping && phase <= 0) {
                        // Clearing running lets the next touch restart the loop by sending a fresh
                        // message 1.
                        phase = 0;
                        stopping = false;
                        running = false;
                        alpha = 0;
                    } else {
                        sendEmptyMessageDelayed(1, frameDelayMs);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void requestStop() {
            stopping = true;
        }
    }
}
