/*
 * Draws an OpenGL circular touch pad whose pointer is kept inside a disk, and turns each touch
 * into a grid position. setSize scales the resource radii to the pad, centers a square image rect
 * on it and builds its vertices. loadTexture then loads the subclass pad texture and scales the
 * subclass filter image into a color palette of that rect's size. judgePos keeps touches that fall
 * inside the outer radius, moves the rest onto it, and sets the point color and a grid row from
 * the distance to the center. draw renders flash, pad and pointer while drawing is enabled, and
 * deleteTexture turns drawing off before freeing the textures and the palette.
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

abstract public class GLParameterAdjustablePatternOfOneBitColorPad extends GLLightingTouchPad {
    /**
     * タッチ円の大外半径
     **/
    private float mLimitedOutRadius;
    /**
     * Unscaled outer radius; setSize scales from this copy so that repeated resizes don't
     * compound.
     */
    private float mLimitedOutRadiusOrg;
    /**
     * タッチ円のアジャスト領域の半径
     **/
    private float mLimitedInRadius;
    private float mLimitedInRadiusOrg;

    /**
     * Pad size at which the resource radii apply; the scale is the pad's shorter side divided by
     * this value.
     */
    private float mPadBaseSize = 0;

    /**
     * Center of mImageRect as set by setSize, and the origin for the distance checks in drawPoint
     * and judgePos.
     */
    private float mCenterX = 0;
    private float mCenterY = 0;

    public GLParameterAdjustablePatternOfOneBitColorPad(Resources res) {
        super(res);
        mPointerWidth = res.getDimensionPixelSize(R.dimen.lighting_pointer_width);
        mPointerHeight = res.getDimensionPixelSize(R.dimen.lighting_pointer_height);
        mLimitedInRadius = res
                .getDimensionPixelSize(R.dimen.lighting_circle_kirinanimation_in_radius);
        mLimitedOutRadius = res
                .getDimensionPixelSize(R.dimen.lighting_circle_kirinanimation_out_radius);
        mPadBaseSize = res.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
        mLimitedInRadiusOrg = mLimitedInRadius;
        mLimitedOutRadiusOrg = mLimitedOutRadius;
    }

    public void loadTexture(GL10 gl, Context context) {
        super.loadTexture(gl, context);
        Resources res = context.getResources();
        // Free any earlier pad texture so that a repeated call doesn't leave the old GL texture
        // allocated.
        if (mPadTexture != null) {
            int[] textures = {
                mPadTexture.getTextureId()
            };
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        mPadTexture = DrawUtil.loadTexture2(gl, res, getPadResourceID());
        // The palette takes mImageRect's size, so setSize should already have run for the current
        // pad size.
        drawTouchArea(mImageRect, res);
        setDraw(true);
    }

    @Override
    public void setSize(int width, int height, int orientation) {
        super.setSize(width, height, orientation);
        float mRate;
        // The shorter side sets the scale so the circle fits; base 300 and a 600x450 pad give rate
        // 1.5, so an outer radius of 100 becomes 150.
        if (getPadWidth() > getPadHeight()) {
            mRate = getPadHeight() / mPadBaseSize;
        } else {
            mRate = getPadWidth() / mPadBaseSize;
        }
        mLimitedOutRadius = (int) (mLimitedOutRadiusOrg * mRate + 0.5f);
        mLimitedInRadius = (int) (mLimitedInRadiusOrg * mRate + 0.5f);
        // Centers the 2r square in the pad: x 0, width 600 and r 150 give x = (600 - 300) / 2 =
        // 150.
        int y = getPadY() + (getPadHeight() - (int) (mLimitedOutRadius * 2)) / 2;
        int x = getPadX() + (getPadWidth() - (int) (mLimitedOutRadius * 2)) / 2;

        mImageRect = new RectF(x, y, x + mLimitedOutRadius * 2, y + mLimitedOutRadius * 2);
        mCenterX = mImageRect.centerX();
        mCenterY = mImageRect.centerY();

        mPadVertices = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(mImageRect.left,
                mImageRect.top, mImageRect.width(), mImageRect.height()));
        mTouchPoint.set(mImageRect.left, mImageRect.top);
    }

    @Override
    public void draw(GL10 gl) {
        // Nothing is drawn while drawing is off, as it is during deleteTexture.
        if (isDraw()) {
            drawFlash(gl);
            DrawUtil.drawTexture(gl, mPadVertices, mPadTexture.getTextureId());
            drawPoint(gl);
        }
    }

    protected void drawPoint(GL10 gl) {
        float length = (float) Math.sqrt(Math.pow(mTouchPoint.x - mCenterX, 2)
                + Math.pow(mTouchPoint.y - mCenterY, 2));
        float allcolorLen = mLimitedInRadius;

        if (Math.abs(length) <= allcolorLen) {
        }
        if (mVisiblePointer) {
            // The push/pop pair keeps the half-size shift local, which centers the pointer on the
            // touch point without moving the circle drawn next.
            gl.glPushMatrix();
            gl.glTranslatef(-(mPointerWidth / 2.0f), -(mPointerHeight / 2.0f), 0.0f);
            DrawUtil.drawTexture(gl, mTouchPoint.x, mTouchPoint.y, mPointerWidth, mPointerHeight,
                    mPointerTexture.getTextureId());
            gl.glPopMatrix();

            // ARGB channels in the range 0–255 become floats in the range 0–1; for example, 128
            // gives about 0.50.
            float red = (float) Color.red(mPointColor) / 255.0f;
            float green = (float) Color.green(mPointColor) / 255.0f;
            float blue = (float) Color.blue(mPointColor) / 255.0f;
            float alpha = (float) Color.alpha(mPointColor) / 255.0f;
            DrawUtil.drawCircle(gl, mTouchPoint.x, mTouchPoint.y, 50, mColorCircleDiameter, red,
                    green, blue, alpha);

            if (mVisibleParticle) {
                if (mIsTouched) {
                    drawParticle(gl, mTouchPoint.x, mTouchPoint.y);
                } else {
                    resetParticle();
                }
            }
        }
    }

    /**
     * 円の外側へのタッチは、中心との線分上で大外円の円周に寄せる
     **/
    protected boolean judgePos(MotionEvent event) {
        float cposX = event.getX();
        float cposY = event.getY();
        PointF pointPos = new PointF(cposX, cposY);
        float length = (float) Math.sqrt(Math.pow(pointPos.x - mCenterX, 2)
                + Math.pow(pointPos.y - mCenterY, 2));
        double dr = mLimitedOutRadius;
        double ajustLen = mLimitedInRadius;
        double ajustStart = 0.0;
        // Each grid row spans inRadius / mGridStepMaxY pixels; inRadius 100 and 10 rows give 10 px
        // per row.
        double dstepY = ajustLen / mGridStepMaxY;
        double dtemp = 0.0f;
        double dvX = 0.0f;
        double dvY = 0.0f;
        double dmX = 0.0f;
        double dmY = 0.0f;
        double tempX = cposX - mCenterX;
        double tempY = cposY - mCenterY;

        // Offsets along an axis are handled separately because the slope below would divide by
        // zero; a touch at the exact center clamps to the center.
        if (tempX == 0) {
            if (tempY == 0) {
                dvY = 0;
            } else if (tempY > 0) {
                dvY = dr;
            } else if (tempY < 0) {
                dvY = -dr;
            }
            dvX = 0;
            dmX = mCenterX + dvX;
            dmY = mCenterY + dvY;
        } else if (tempY == 0) {
            dvY = 0;
            if (tempX > 0) {
                dvX = dr;
            } else {
                dvX = -dr;
            }
            dmX = mCenterX + dvX;
            dmY = mCenterY + dvY;
        } else {
            // Angle in degrees with y pointing down; each quadrant shifts it into 0–360 and picks
            // the ratio whose magnitude is at most 1.
            dtemp = tempY / tempX;
            dtemp = Math.toDegrees(Math.atan(dtemp));

            double daa = 0;
            if ((tempX >= 0) && (tempY >= 0)) {
                if (dtemp <= 45) {
                    daa = tempY / tempX;
                    // dvX = sqrt(r²/(a²+1)) and dvY = a·dvX give a point on the radius-r circle; r
                    // 100 and offset (400, 300) give a = 0.75, dvX = 80 and dvY = 60.
                    dvX = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvY = daa * dvX;
                } else {
                    daa = tempX / tempY;
                    dvY = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvX = daa * dvY;
                }
                dmX = mCenterX + Math.abs(dvX);
                dmY = mCenterY + Math.abs(dvY);
            } else if ((tempX < 0) && (tempY >= 0)) {
                dtemp = 180 + dtemp;
                if (dtemp <= 135) {
                    daa = tempX / tempY;
                    dvY = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvX = daa * dvY;
                } else {
                    daa = tempY / tempX;
                    dvX = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvY = daa * dvX;
                }
                // abs with explicit signs sets the direction, since the negative ratio here can
                // make dvX or dvY negative.
                dmX = mCenterX - Math.abs(dvX);
                dmY = mCenterY + Math.abs(dvY);
            } else if ((tempX < 0) && (tempY < 0)) {
                dtemp = 180 + dtemp;
                if (dtemp <= 225.0) {
                    daa = tempY / tempX;
                    dvX = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvY = daa * dvX;
                } else {
                    daa = tempX / tempY;
                    dvY = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvX = daa * dvY;
                }
                dmX = mCenterX - Math.abs(dvX);
                dmY = mCenterY - Math.abs(dvY);
            } else if ((tempX >= 0) && (tempY < 0)) {
                dtemp = 360 + dtemp;
                if (dtemp <= 315) {
                    daa = tempX / tempY;
                    dvY = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvX = daa * dvY;
                } else {
                    daa = tempY / tempX;
                    dvX = Math.sqrt(Math.pow(dr, 2) / (Math.pow(daa, 2) + 1));
                    dvY = daa * dvX;
                }
                dmX = mCenterX + Math.abs(dvX);
                dmY = mCenterY - Math.abs(dvY);
            }
        }

        // Inside the outer circle the touch stays where it is and takes its color; outside it, the
        // touch moves onto the circle and its color turns transparent.
        if (dr >= length) {
            mTouchPoint.set(cposX, cposY);
            setPontColor(mTouchPoint);
        } else {
            mTouchPoint.set((float) dmX, (float) dmY);
            setTransparentPontColor();
        }

        // The column is fixed at the middle; the row is the distance divided by the row step, so
        // distance 35 with 10 px rows gives row 3.
        mGridIndex.set(mGridStepMaxX / 2, (int) ((Math.abs(length) - ajustStart) / dstepY));

        // Out-of-range rows fall back to the middle row: distance 120 with 10 rows of 10 px gives
        // 12, which is reset to 5.
        if (mGridIndex.y >= mGridStepMaxY) {
            mGridIndex.y = mGridStepMaxY / 2;
        } else if (mGridIndex.y < 0) {
            mGridIndex.y = mGridStepMaxY / 2;
        }
        return true;
    }

    abstract protected int getPadResourceID();

    abstract protected int getPadFilterResourceID();

    /**
     * Builds mColorPallet from the subclass filter image, scaled without filtering to the exact
     * size of the image rect.
     */
    protected void drawTouchArea(RectF ImageRect, Resources res) {
        BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
        // メモリ不足時にピクセルデータを破棄できるようにする
        bmfOptions.inPurgeable = true;
        mBitmap = BitmapFactory.decodeResource(res, getPadFilterResourceID(), bmfOptions);
        mColorPallet = Bitmap.createScaledBitmap(mBitmap, (int) ImageRect.width(),
                (int) ImageRect.height(), false);
        // createScaledBitmap may return its source when the sizes match, so the original is
        // recycled only when a separate copy was made.
        if (mColorPallet != mBitmap) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    public void deleteTexture(GL10 gl) {
        // Drawing is turned off first so that draw skips frames while the textures are freed; both
        // textures must be loaded at this point.
        setDraw(false);
        int[] textures = {
                mPadTexture.getTextureId(), mPointerTexture.getTextureId()
        };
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
    };
}
