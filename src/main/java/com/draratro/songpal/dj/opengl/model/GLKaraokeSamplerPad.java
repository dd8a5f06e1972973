/*
 * Extends the sampler pad with a two-digit karaoke score drawn over it. loadTexture loads ten
 * digit images and a base image before the parent's textures, and setSize lays out two digit
 * rectangles side by side. draw picks the value to show from the Scoring object passed to
 * setScoring: a random number that keeps changing while waiting without a score, the real score
 * once one exists, otherwise zero. setScoring must be called before drawing, since drawScore reads
 * it without a null check.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.karaoke.Scoring;
import com.draratro.songpal.dj.opengl.base.Texture;
import com.draratro.songpal.dj.opengl.util.DrawUtil;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLKaraokeSamplerPad extends GLSamplerPad {

    /**
     * One texture per decimal digit, indexed by digit value so score % 10 selects it.
     */
    private static final int DIGIT_TEXTURE_AMOUNT = 10;
    /**
     * Two slots: slot 0 shows the tens and slot 1 the units.
     */
    private static final int SCORE_DIGITS = 2;

    private Texture[] mScoreDigitTexture;
    private Texture mScoreEmptyDigitTexture;
    private FloatBuffer[] mScoreDigitVertices;
    private Scoring mScoring;
    private int randomScore;
    /**
     * Time in milliseconds of the last random pick, so randomizeScore changes the value at most
     * once per RANDOMIZE_INTERVAL.
     */
    private long lastRandomization = 0;
    private static final long RANDOMIZE_INTERVAL = 75;
    private Resources resources;

    public GLKaraokeSamplerPad(final Resources res) {
        super(res);
        resources = res;
        // Both sides use the same dimension, so the karaoke pad is square.
        mDjcontrolTouchPadWidth = res.getDimensionPixelSize(R.dimen.karaoke_control_area_size);
        mDjcontrolTouchPadHeight = res.getDimensionPixelSize(R.dimen.karaoke_control_area_size);
    }

    @Override
    public void loadTexture(final GL10 gl, final Context context) {

        final Resources res = context.getResources();

        // Frees the previous digit ids before reloading so GL texture names are not leaked; the
        // parent's textures load last.
        if (mScoreDigitTexture != null) {
            final int[] digitsDeleteTextures = new int[mScoreDigitTexture.length];
            for (int i = 0; i < digitsDeleteTextures.length; i++) {
                digitsDeleteTextures[i] = mScoreDigitTexture[i].getTextureId();
            }
            gl.glDeleteTextures(digitsDeleteTextures.length, digitsDeleteTextures, 0);
        }
        mScoreDigitTexture = new Texture[DIGIT_TEXTURE_AMOUNT];
        mScoreDigitTexture[0] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_0);
        mScoreDigitTexture[1] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_1);
        mScoreDigitTexture[2] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_2);
        mScoreDigitTexture[3] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_3);
        mScoreDigitTexture[4] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_4);
        mScoreDigitTexture[5] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_5);
        mScoreDigitTexture[6] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_6);
        mScoreDigitTexture[7] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_7);
        mScoreDigitTexture[8] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_8);
        mScoreDigitTexture[9] = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_9);
        if (mScoreEmptyDigitTexture != null) {
            final int[] emptyDigitDeleteTexture = new int[]{mScoreEmptyDigitTexture.getTextureId()};
            gl.glDeleteTextures(emptyDigitDeleteTexture.length, emptyDigitDeleteTexture, 0);
        }
        mScoreEmptyDigitTexture = DrawUtil.loadTexture2(gl, res, R.drawable.a_karaoke_score_base);

        super.loadTexture(gl, context);
    }

    @Override
    public void deleteTexture(final GL10 gl) {
        super.deleteTexture(gl);
        // The null checks let this run safely when no digit textures were ever loaded.
        if (mScoreDigitTexture != null) {
            final int[] deleteTexture = new int[mScoreDigitTexture.length];
            for (int i = 0; i < deleteTexture.length; i++) {
                deleteTexture[i] = mScoreDigitTexture[i].getTextureId();
            }
            gl.glDeleteTextures(deleteTexture.length, deleteTexture, 0);
        }
        mScoreDigitTexture = null;
        if (mScoreEmptyDigitTexture != null) {
            final int[] deleteTexture = new int[1];
            deleteTexture[0] = mScoreEmptyDigitTexture.getTextureId();
            gl.glDeleteTextures(deleteTexture.length, deleteTexture, 0);
        }
        mScoreEmptyDigitTexture = null;
    }

    @Override
    public void setSize(final int width, final int height, final int orientation) {
        super.setSize(width, height, orientation);

        // Example: a 400-pixel pad, divide factor 10 and multiply factor 0.5 give a 40-pixel
        // margin and 100x200 digits, with slot 0 at padX + 40, slot 1 at padX + 140, and both
        // centered vertically.
        int margin = getDjcontrolTouchPadWidth() / resources.getInteger(R.integer.score_margin_divide_factor);
        TypedValue scoreMultiplyValue  = new TypedValue();
        resources.getValue(R.integer.score_multiply_factor, scoreMultiplyValue, true);
        int digitWidth = (int)((getDjcontrolTouchPadWidth() * scoreMultiplyValue.getFloat()) / 2.0f);
        int digitHeight = digitWidth * 2;
        mScoreDigitVertices = new FloatBuffer[SCORE_DIGITS];
        for (int i = 0; i < mScoreDigitVertices.length; i++) {
            float left = getPadX() + (digitWidth * i) + margin;
            float top = getPadY() + (getDjcontrolTouchPadHeight() / 2) - (digitHeight / 2);
            mScoreDigitVertices[i] = DrawUtil.makeFloatBuffer(
                    DrawUtil.rectangle(left, top, digitWidth, digitHeight));
        }
    }

    @Override
    public void draw(final GL10 gl) {
        if (isDraw()) {
            // パッド(繰り返し描画)の書き込み
            drawPad(gl);

            drawScore(gl);

            // フリック描画
            if (mVisiblePointer) {
                drawPoint(gl);
            }
            // タッチエフェクトの描画
            drawFlash(gl);
        }
    }

    protected void drawScore(GL10 gl) {
        final int score;
        // Waiting with no score yet shows a random number that keeps changing for as long as the
        // wait lasts.
        if (mScoring.getCurrentState() == Scoring.SCORING_STATE.WAIT && !mScoring.hasScore()) {
            randomizeScore();
            score = randomScore;
        } else if (mScoring.hasScore()) {
            score = mScoring.getScore();
        } else {
            score = 0;
        }
        drawScore(gl, score);
    }

    protected void drawScore(GL10 gl, int score) {
        for (int i = 0; i < mScoreDigitVertices.length; i++) {
            Texture texture = getDigitTexture(score, i);
            // The base image is drawn first in each slot and the digit on top of it.
            DrawUtil.drawTexture(gl, mScoreDigitVertices[i], mScoreEmptyDigitTexture.getTextureId());
            DrawUtil.drawTexture(gl, mScoreDigitVertices[i],
                    texture.getTextureId());
        }
    }

    private void randomizeScore() {
        // With a 75 ms interval, a frame 80 ms after the last pick chooses a new value in 0..99,
        // while one 50 ms after keeps the old value.
        if (System.currentTimeMillis() - RANDOMIZE_INTERVAL > lastRandomization) {
            lastRandomization = System.currentTimeMillis();
            randomScore = new Random().nextInt(100);
        }
    }

    protected Texture getDigitTexture(int score, int digit) {
        final Texture texture;
        // Digits show only while waiting or once a score exists; otherwise both slots show the
        // base texture, drawn twice.
        if (mScoring != null
                && (mScoring.getCurrentState() == Scoring.SCORING_STATE.WAIT || mScoring.hasScore())) {
            // For score 47, slot 0 uses 47 / 10 = 4 and slot 1 uses 47 % 10 = 7; a score of 100 or
            // more shows only its last two digits.
            if (digit == 0) {
                score /= 10;
            }
            texture = mScoreDigitTexture[score % 10];
        } else {
            texture = mScoreEmptyDigitTexture;
        }
        return texture;
    }

    public void setScoring(final Scoring scoring) {
        mScoring = scoring;
    }
}
