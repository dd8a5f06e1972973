/*
 * Animates a field of randomly placed, rotating, fading star sprites as a GL background that takes
 * no touches. createGl loads four star textures, then initBalls draws a random star count from the
 * resource bounds and gives each star a random position, texture, angle, opacity and per-step
 * rates, kept in parallel arrays indexed by star. dispose advances every star one step, and
 * drawFrame draws each star rotated about its own center at its opacity.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import app.gl.GlTexture;
import app.gl.util.GlShapes;

import com.draratro.songpal.dj.R;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * 背景
 */
public class SparkleBackground extends GlTouchComponent {

    private int minBall;
    private int maxBall;
    private int minRotateSecond;
    private int maxRotateSecond;
    private int minAlphaSecond;
    private int maxAlphaSecond;
    private int minAlphaPercent;
    private int maxAlphaPercent = 15;
    private float ballSize;

    // 星のテクスチャの個数
    private int textureCount;
    // 星の個数
    private int ballCount;
    // 星のテクスチャ
    private GlTexture sparkleOrange;
    private GlTexture sparkleRed;
    private GlTexture sparkleWhite;
    private GlTexture sparkleYellow;
    // 星の頂点データ
    private FloatBuffer[] ballBuffers;
    // 星のテクスチャID
    private int[] textureIds;
    // 星のテクスチャインデックス
    private int[] textureIndexes;
    // テクスチャ描画位置
    private float[] xPositions;
    private float[] yPositions;
    // 星の角度
    private float[] rotations;
    // 星のアルファ値
    private float[] alphas;
    // 一回での角度変化
    private float[] rotationSpeeds;
    // 一回でのアルファ値変化
    private float[] alphaSpeeds;

    public SparkleBackground(Resources resources) {
        super(1);

        this.minBall = resources.getInteger(R.integer.background_min_ball);
        this.maxBall = resources.getInteger(R.integer.background_max_ball);
        this.minRotateSecond = resources.getInteger(R.integer.background_min_rotate_second);
        this.maxRotateSecond = resources.getInteger(R.integer.background_max_rotate_second);
        this.minAlphaSecond = resources.getInteger(R.integer.background_min_alpha_second);
        this.maxAlphaSecond = resources.getInteger(R.integer.background_max_alpha_second);
        // Replaces the field's initial 15 with the resource value.
        this.maxAlphaPercent = resources.getInteger(R.integer.background_max_alpha_percentage);
        this.minAlphaPercent = resources.getInteger(R.integer.background_min_alpha_percentage);

        // ボールのサイズ
        this.ballSize = resources.getDimensionPixelOffset(R.dimen.background_ball_size);
    }

    /**
     * Reallocates every per-star array at a new random count, so each call discards the previous
     * stars.
     */
    private void initBalls() {

        // ボールの個数を計算
        ballCount = randomBallCount();

        // 位置、サイズを計算
        xPositions = new float[ballCount];
        yPositions = new float[ballCount];
        ballBuffers = new FloatBuffer[ballCount];

        // 角度、アルファ値
        rotations = new float[ballCount];
        alphas = new float[ballCount];

        // テクスチャ
        textureIndexes = new int[ballCount];

        // 角度、アルファ値の更新値
        rotationSpeeds = new float[ballCount];
        alphaSpeeds = new float[ballCount];

        for (int i = 0; i < ballCount; i++) {
            // ランダムな位置を算出
            xPositions[i] = randomX(getWidth());
            yPositions[i] = randomY(getHeight());
            // Each quad is built once at the star's fixed position; later steps change only its
            // angle and opacity.
            ballBuffers[i] = GlShapes.toFloatBuffer(GlShapes.quadVertices(xPositions[i],
                    yPositions[i], ballSize, ballSize));
            // ランダムなテクスチャを設定
            textureIndexes[i] = randomTextureIndex();
            // ランダムな角度、ランダムなアルファ値を設定
            rotations[i] = randomAngle();
            alphas[i] = randomAlpha();
            // ランダムな角度、ランダムなアルファ値の更新値を設定
            rotationSpeeds[i] = randomRotationSpeed();
            alphaSpeeds[i] = randomAlphaSpeed();
        }

    }

    /**
     * 角度のランダムな値を返す
     */
    private float randomAngle() {

        // 角度のランダムな値を返す
        return new Random().nextInt(360);
    }

    /**
     * アルファ値の更新値のランダムな値を返す
     */
    private float randomAlphaSpeed() {

        // 1回当たりのアルファ値の更新値を算出する
        Random random = new Random();
        // Picks a fade period in whole seconds from the inclusive resource range.
        int second = minAlphaSecond + random.nextInt(maxAlphaSecond - minAlphaSecond + 1);
        // Spreads maxAlphaPercent over that period at 60 steps per second, e.g. 15% over 3 s gives
        // 15 / 3 / 60 / 100 ≈ 0.00083 per step.
        return maxAlphaPercent / (float) second / 60 / 100;
    }

    /**
     * ランダムなアルファ値を返す
     */
    private float randomAlpha() {

        // 最小値から最大値までのアルファ値（％）を返す
        Random random = new Random();
        // Inclusive range, e.g. bounds 5 and 15 give 5..15, returned as 0.05..0.15.
        int alpha = minAlphaPercent + random.nextInt(maxAlphaPercent - minAlphaPercent + 1);
        return alpha / 100f;
    }

    /***
     * ランダムなテクスチャ値を返す
     */
    private int randomTextureIndex() {

        // テクスチャ値はランダムな値を返す
        {
            // textureCount is set in createGl before initBalls calls this; nextInt throws if it is
            // zero.
            return new Random().nextInt(textureCount);
        }
    }

    /***
     * 星の個数を返す
     */
    private int randomBallCount() {

        // 最小値から最大値までのランダムな値を返す
        Random random = new Random();
        // Inclusive of both bounds; a max below the min makes nextInt throw.
        return minBall + random.nextInt(maxBall - minBall + 1);
    }

    /***
     * ランダムな回転値を返す
     */
    private float randomRotationSpeed() {

        // 1回当たりの角度変化量を算出する
        Random random = new Random();
        int second = minRotateSecond + random.nextInt(maxRotateSecond - minRotateSecond + 1);
        // 360 / second is integer division done before the float divide, e.g. 7 s gives 51 / 60 =
        // 0.85° per step.
        return 360 / second / 60f;
    }

    /**
     * ランダムなXの位置を返す
     */
    private float randomX(int maxRight) {
        // Whole pixels from 0 to the width minus one; nextInt throws unless the width is positive,
        // so the size must be set before createGl.
        return new Random().nextInt(maxRight);
    }

    /**
     * ランダムなYの位置を返す
     */
    private float randomY(int maxTop) {
        return new Random().nextInt(maxTop);
    }

    @Override
    public void releaseGl(GL10 gl) {
        // Disabling first stops drawFrame from indexing textureIds after it is nulled.
        setEnabled(false);
        gl.glDeleteTextures(textureIds.length, textureIds, 0);
        textureIds = null;
    }

    @Override
    public void dispose() {

        // 全球の角度、アルファ値を更新する
        for (int i = 0; i < ballCount; i++) {
            // アルファ値の更新
            // アルファ値が１以上か最低値以下の場合は、アルファ値の更新値の符号を反転する
            if (alphas[i] <= 0.1f || alphas[i] >= 1f) {
                // The bound check runs before the step, so the sign flips whenever opacity has
                // already reached 0.1 or below, or 1 or above.
                alphaSpeeds[i] *= -1;
            }
            // アルファ値を更新
            alphas[i] += alphaSpeeds[i];

            // 角度の更新
            // 角度を更新する
            rotations[i] -= rotationSpeeds[i];
            // もし角度が - 360度にまで回ったら、角度を0に戻す
            if (rotations[i] <= -360)
                rotations[i] = 0;
        }
    }

    @Override
    public void drawFrame(GL10 gl) {
        if (!isEnabled()) {
            return;
        }

        for (int i = 0; i < ballCount; i++) {
            // Translating to the star's center, rotating and translating back turns the sprite
            // about its center; push and pop keep each star's transform separate.
            gl.glPushMatrix();
            // 描画原点をボールの中央に移動する
            gl.glTranslatef(this.xPositions[i] + ballSize / 2, this.yPositions[i] + ballSize / 2, 0);
            // ダイレクションの逆方向に回転する
            gl.glRotatef(-this.rotations[i], 0, 0, 1);
            // 描画原点を元に戻す
            gl.glTranslatef(-this.xPositions[i] - ballSize / 2, -this.yPositions[i] - ballSize /
                    2, 0);
            // textureIndexes picks one of the four ids loaded in createGl.
            GlShapes.drawTextureBufferTinted(gl, this.ballBuffers[i], textureIds[this
                    .textureIndexes[i]], 1, 1, 1, alphas[i]);

            gl.glPopMatrix();
        }
    }

    @Override
    public void createGl(GL10 gl, Context context) {
        Resources resources = context.getResources();

        // Deletes the textures of an earlier createGl before loading new ones.
        if (textureIds != null) {
            gl.glDeleteTextures(textureIds.length, textureIds, 0);
        }
        // テクスチャーを取得する
        sparkleOrange = GlShapes.loadTexture(gl, resources, R.drawable.a_djcontrol_bg_sparkle_orange);
        sparkleRed = GlShapes.loadTexture(gl, resources, R.drawable.a_djcontrol_bg_sparkle_red);
        sparkleWhite = GlShapes.loadTexture(gl, resources, R.drawable.a_djcontrol_bg_sparkle_white);
        sparkleYellow = GlShapes.loadTexture(gl, resources, R.drawable.a_djcontrol_bg_sparkle_yellow);

        textureIds = new int[]{sparkleOrange.getId(),
                sparkleRed.getId(),
                sparkleWhite.getId(),
                sparkleYellow.getId()};
        textureCount = textureIds.length;

        // Runs after textureCount is known, since initBalls picks textures from it; each createGl
        // therefore re-randomizes every star.
        initBalls();
        setEnabled(true);
    }

    @Override
    public void cancelTouch() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed here.
        return false;
    }
}
