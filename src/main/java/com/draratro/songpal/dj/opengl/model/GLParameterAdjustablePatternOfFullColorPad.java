/*
 * Ring-shaped full-color pad. A touch picks its color from a palette bitmap laid over the ring
 * image, and its grid row from how far the touch lies between the inner and outer radius, while
 * the column stays at the centre. setSize scales both radii to the pad and places mImageRect.
 * loadTexture then loads the textures and builds the palette at mImageRect's size, so setSize must
 * have run first. deleteTexture stops drawing and frees the textures and palette, so loadTexture
 * is needed again before drawing.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.util.DrawUtil;

import javax.microedition.khronos.opengles.GL10;

public class GLParameterAdjustablePatternOfFullColorPad extends GLLightingTouchPad {

    // 幅
    private float mAllInRadius;
    /**
     * Radii scaled to the current pad size; the Org copies keep the unscaled resource values used
     * by every rescale.
     */
    private float mAllOutRadius;
    // ノーマル
    private float mAllInRadiusOrg;
    private float mAllOutRadiusOrg;
    // 基準サイズ
    private float mPadBaseSize;
    // 位置計算
    private float mCenterX;
    private float mCenterY;

    public GLParameterAdjustablePatternOfFullColorPad(final Resources res) {
        super(res);
        mPointerWidth = res.getDimensionPixelSize(R.dimen.lighting_pointer_width);
        mPointerHeight = res.getDimensionPixelSize(R.dimen.lighting_pointer_height);
        mAllInRadius = res.getDimensionPixelSize(R.dimen.lighting_circle_jinanimation_in_radius);
        mAllOutRadius = res.getDimensionPixelSize(R.dimen.lighting_circle_jinanimation_out_radius);
        mAllInRadiusOrg = mAllInRadius;
        mAllOutRadiusOrg = mAllOutRadius;
        mPadBaseSize = res.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
    }

    @Override
    public void loadTexture(GL10 gl, Context context) {
        // The superclass reloads the pointer texture before the pad texture is replaced here.
        super.loadTexture(gl, context);
        Resources res = context.getResources();
        if (mPadTexture != null) {
            int[] textures = new int[]{mPadTexture.getTextureId()};
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        mPadTexture = DrawUtil.loadTexture2(gl, res, R.drawable.a_lighting_pad_jin_animation);

        // The palette is rebuilt at the current mImageRect size on every load.
        drawTouchArea(mImageRect, res);
        setDraw(true);
    }

    @Override
    public void setSize(final int width, final int height, final int orientation) {
        super.setSize(width, height, orientation);
        // 画面サイズからパッドのサイズを設定
        float mRate;
        // The pad is square, so both branches give the same ratio. For example, a 700 pad with a
        // 350 base gives 2, and an inner radius of 40 becomes 80.
        if (getPadWidth() > getPadHeight()) {
            mRate = (float) getPadHeight() / mPadBaseSize;
        } else {
            mRate = (float) getPadWidth() / mPadBaseSize;
        }
        mAllInRadius = (int) (mAllInRadiusOrg * mRate + 0.5f);
        mAllOutRadius = (int) (mAllOutRadiusOrg * mRate + 0.5f);

        // The image rect is a square one outer diameter wide, centred in the pad using integer
        // halves.
        int y = getPadY() + (getPadHeight() - (int) (mAllOutRadius * 2)) / 2;
        int x = getPadX() + (getPadWidth() - (int) (mAllOutRadius * 2)) / 2;
        mImageRect = new RectF(x, y, x + (mAllOutRadius * 2), y
                + (mAllOutRadius * 2));

        // 円の中心
        mCenterX = mImageRect.centerX();
        mCenterY = mImageRect.centerY();

        mPadVertices = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(mImageRect.left, mImageRect.top, mImageRect
                .width(), mImageRect.height()));

        // Before any touch, the pointer sits at the image rect's top-left corner.
        mTouchPoint.set(mImageRect.left, mImageRect.top);
        setDraw(true);
    }

    @Override
    public void draw(GL10 gl) {
        // The flash is drawn first, then the ring texture, and the pointer last so that it stays
        // on top.
        if (isDraw() == true) {
            // グラデーション
            drawFlash(gl);
            // カラーパッレット
            DrawUtil.drawTexture(gl, mPadVertices, mPadTexture.getTextureId());
            drawPoint(gl);
        }
    }

    @Override
    protected void drawPoint(GL10 gl) {
        // カーソルの設定
        float len = (float) Math.sqrt(Math.pow(mTouchPoint.x - mCenterX, 2) + Math.pow(mTouchPoint.y - mCenterY, 2));
        float allcolorLen = mAllInRadius;
        if (Math.abs(len) <= allcolorLen) {

        }
        // While visible, the pointer, a circle in the picked color, and particles are drawn.
        // Particles are reset once the touch ends.
        if (mVisiblePointer == true) {
            gl.glPushMatrix();
            gl.glTranslatef(-(mPointerWidth / 2), -(mPointerHeight / 2), 0f);
            DrawUtil.drawTexture(gl, mTouchPoint.x, mTouchPoint.y, mPointerWidth, mPointerHeight, mPointerTexture
                    .getTextureId());
            gl.glPopMatrix();

            float red = Color.red(mPointColor) / 255.0f;
            float green = Color.green(mPointColor) / 255.0f;
            float blue = Color.blue(mPointColor) / 255.0f;
            float alpha = Color.alpha(mPointColor) / 255.0f;
            DrawUtil.drawCircle(gl, mTouchPoint.x, mTouchPoint.y, 50,
                    mColorCircleDiameter, red, green, blue, alpha);
            if (mVisibleParticle) {
                if (mIsTouched) {
                    drawParticle(gl, mTouchPoint.x, mTouchPoint.y);
                } else {
                    resetParticle();
                }
            }
        }
    }

    @Override
    protected boolean judgePos(final MotionEvent event) {
        // Inside or on the outer circle, the touch is used as is and its color is sampled.
        // Outside, it is moved to where the line from the centre meets the outer circle, and the
        // color becomes transparent.
        float cposX = event.getX();
        float cposY = event.getY();
        PointF PointPos = new PointF(cposX, cposY);

        float len = (float) Math.sqrt(Math.pow(PointPos.x - mCenterX, 2) + Math.pow(PointPos.y - mCenterY, 2));

        double padRadius = mAllOutRadius;
        double ajustlen = mAllOutRadius - mAllInRadius;
        double ajustStart = mAllInRadius;

        // Width of one row: the ring width divided by the row count.
        double stepY = ajustlen / mGridStepMaxY;

        double crossX = 0;
        double crossY = 0;
        double crossViewPosX = 0;
        double crossViewPosY = 0;
        double zeroOrgX = cposX - mCenterX;
        double zeroOrgY = cposY - mCenterY;
        if (zeroOrgX == 0) {
            crossX = 0;
            if (zeroOrgY == 0) {
                crossY = 0;
            } else if (zeroOrgY > 0) {
                crossY = padRadius;
            } else if (zeroOrgY < 0) {
                crossY = -padRadius;
            }
            crossViewPosX = mCenterX + crossX;
            crossViewPosY = mCenterY + crossY;

        } else if (zeroOrgY == 0) {
            if (zeroOrgX > 0) {
                crossX = padRadius;
                crossY = 0;
            } else {
                crossX = -padRadius;
                crossY = 0;
            }
            crossViewPosX = mCenterX + crossX;
            crossViewPosY = mCenterY + crossY;
        } else {
            // For slope t, the crossing is r / √(t² + 1) on the axis where |t| ≤ 1, and the
            // quadrant signs are reapplied with abs. For example, with centre (100, 100), r = 50
            // and touch (180, 160), the offsets are 80 and 60, t = 0.75, crossX = 40 and crossY =
            // 30, giving (140, 130).
            double deg = Math.toDegrees(Math.atan(zeroOrgY / zeroOrgX));
            double tA = 0;
            if (zeroOrgX >= 0 && zeroOrgY >= 0) {
                if (deg <= 45) {
                    tA = zeroOrgY / zeroOrgX;
                    crossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossY = tA * crossX;
                } else {
                    tA = zeroOrgX / zeroOrgY;
                    crossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossX = tA * crossY;
                }
                crossViewPosX = mCenterX + Math.abs(crossX);
                crossViewPosY = mCenterY + Math.abs(crossY);

            } else if (zeroOrgX < 0 && zeroOrgY >= 0) {
                if (deg + 180 <= 135) {
                    tA = zeroOrgX / zeroOrgY;
                    crossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossX = tA * crossY;
                } else {
                    tA = zeroOrgY / zeroOrgX;
                    crossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossY = tA * crossX;
                }
                crossViewPosX = mCenterX - Math.abs(crossX);
                crossViewPosY = mCenterY + Math.abs(crossY);

            } else if (zeroOrgX < 0 && zeroOrgY < 0) {
                if (deg + 180 <= 225) {
                    tA = zeroOrgY / zeroOrgX;
                    crossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossY = tA * crossX;
                } else {
                    tA = zeroOrgX / zeroOrgY;
                    crossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossX = tA * crossY;
                }
                crossViewPosX = mCenterX - Math.abs(crossX);
                crossViewPosY = mCenterY - Math.abs(crossY);
            } else if (zeroOrgX >= 0 && zeroOrgY < 0) {
                if (deg + 360 <= 315) {
                    tA = zeroOrgX / zeroOrgY;
                    crossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossX = tA * crossY;
                } else {
                    tA = zeroOrgY / zeroOrgX;
                    crossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    crossY = tA * crossX;
                }
                crossViewPosX = mCenterX + Math.abs(crossX);
                crossViewPosY = mCenterY - Math.abs(crossY);
            }
        }

        if (padRadius >= len) {
            mTouchPoint.set(cposX, cposY);
            setPontColor(mTouchPoint);
        } else {
            mTouchPoint.set((float) crossViewPosX, (float) crossViewPosY);
            setTransparentPontColor();
        }
        // The column is fixed at the centre, so the reported x offset is 0. For example, with
        // inner 80, outer 180 and 201 rows, the step is about 0.4975, so distance 130 gives row
        // 100.
        mGridIndex.set(mGridStepMaxX / 2, (int) ((Math.abs(len) - ajustStart) / stepY));

        // Beyond the outer radius the row is clamped to the last one; inside the inner circle it
        // returns to the centre row.
        if (mGridIndex.y >= mGridStepMaxY) {// 範囲超える場合は端にの位置を設定する。
            mGridIndex.y = mGridStepMaxY - 1;
        } else if (mGridIndex.y < 0) {
            mGridIndex.y = mGridStepMaxY / 2;// 内側の円の中では中央の位置を設定する。
        }
        // Always true, so every down and move on this pad is reported.
        return true;
    }

    @Override
    protected void drawTouchArea(final RectF ImageRect, final Resources res) {
        BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
        bmfOptions.inPurgeable = true;
        mBitmap = BitmapFactory.decodeResource(res, R.drawable.a_lighting_pad_jin_animation_filter, bmfOptions);
        mColorPallet = Bitmap.createScaledBitmap(mBitmap, (int) ImageRect.width(), (int) ImageRect.height(), false);
        if (mColorPallet != mBitmap) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    @Override
    public void deleteTexture(GL10 gl) {
        setDraw(false);
        int[] textures = new int[]{mPadTexture.getTextureId(), mPointerTexture.getTextureId()};
        gl.glDeleteTextures(textures.length, textures, 0);
        mPadTexture = null;
        mPointerTexture = null;
        if (mColorPallet != null) {
            mColorPallet.recycle();
            mColorPallet = null;
        }
    }

    @Override
    public void update() {
    }
}
