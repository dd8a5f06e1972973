/*
 * Draws a circular colour-picking pad with OpenGL ES and maps touches onto it. setSize fits a
 * square of side twice the outer radius into the pad area, centred in it, and scales both radii by
 * the shorter pad side over a base size. loadTexture then replaces the pad texture and builds a
 * colour palette bitmap sized to that square, so it relies on mImageRect having been laid out
 * first. judgePos takes each touch relative to the circle centre: a touch inside the outer radius
 * keeps its position and picks a colour through setPontColor, while one outside is moved to where
 * the line from the centre through it crosses the circle, with a transparent colour. draw renders
 * the flash, the pad texture and then the pointer at mTouchPoint.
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

public abstract class GLCustomColorOfOneBitColorPad extends GLLightingTouchPad {

    /**
     * Outer radius in pixels after scaling, the radius of the touchable circle; setSize overwrites
     * it from mLimitedOutRadiusOrg.
     */
    private float mLimitedOutRadius;
    /**
     * Inner radius in pixels after scaling; judgePos divides it into mGridStepMaxY steps.
     */
    private float mLimitedInRadius;
    /**
     * Unscaled radii from the dimension resources, kept so each setSize scales from the originals
     * and repeated calls do not compound.
     */
    private float mLimitedOutRadiusOrg;
    private float mLimitedInRadiusOrg;
    /**
     * Pad size the radius dimensions are meant for; the shorter real pad side divided by this
     * gives the scale rate.
     */
    private float mPadBaseSize;

    /**
     * Centre of mImageRect, the origin for all distance and crossing maths in drawPoint and
     * judgePos.
     */
    private float mCenterX;
    private float mCenterY;

    protected abstract int getPadResourceID();

    protected abstract int getPadFilterResourceID();

    public GLCustomColorOfOneBitColorPad(Resources res) {
        super(res);
        mPointerWidth = res.getDimensionPixelSize(R.dimen.lighting_pointer_width);
        mPointerHeight = res.getDimensionPixelSize(R.dimen.lighting_pointer_height);
        mLimitedInRadius = res.getDimensionPixelSize(R.dimen.lighting_circle_kirincustom_in_radius);
        mLimitedOutRadius = res.getDimensionPixelSize(R.dimen.lighting_circle_kirincustom_out_radius);
        mPadBaseSize = res.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
        // Copy the unscaled radii before any setSize call can replace the working values.
        mLimitedOutRadiusOrg = mLimitedOutRadius;
        mLimitedInRadiusOrg = mLimitedInRadius;
        mIsFlashAlways = true;
    }

    public void loadTexture(GL10 gl, Context context) {

        super.loadTexture(gl, context);

        Resources res = context.getResources();

        // Delete the previous pad texture before loading a new one, so reloading does not leave
        // the old GL texture name allocated.
        if (mPadTexture != null) {
            int[] textures = new int[]{
                    mPadTexture.getTextureId()
            };
            gl.glDeleteTextures(textures.length, textures, 0);
        }

        mPadTexture = DrawUtil.loadTexture2(gl, res, getPadResourceID());

        // The pointer starts at the top-left corner of the image square until the first touch
        // moves it.
        mTouchPoint.set(mImageRect.left, mImageRect.top);
        // Builds mColorPallet at the size of mImageRect, which setSize must have computed already.
        drawTouchArea(mImageRect, res);
        setDraw(true);
    }

    public void setSize(int width, int height, int orientation) {
        super.setSize(width, height, orientation);
        float mRate;
        // Scale by the shorter side so the circle fits; e.g. a 800x600 pad with base size 400
        // gives rate 600/400 = 1.5.
        if (getPadWidth() > getPadHeight()) {
            mRate = getPadHeight() / mPadBaseSize;
        } else {
            mRate = getPadWidth() / mPadBaseSize;
        }

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; an original
        // outer radius of 180 at rate 1.5 gives (int) 270.5 = 270.
        mLimitedOutRadius = (int) ((mLimitedOutRadiusOrg * mRate) + 0.5f);
        mLimitedInRadius = (int) ((mLimitedInRadiusOrg * mRate) + 0.5f);

        // Centres the 2R square in the pad; with pad height 600 and R 270 the top sits (600 - 540)
        // / 2 = 30 pixels below the pad top.
        int y = getPadY() + ((getPadHeight() - (int) (mLimitedOutRadius * 2f)) / 2);
        int x = getPadX() + ((getPadWidth() - (int) (mLimitedOutRadius * 2f)) / 2);

        mImageRect = new RectF(x, y, x + (mLimitedOutRadius * 2f), y + (mLimitedOutRadius * 2f));
        mCenterX = mImageRect.centerX();
        mCenterY = mImageRect.centerY();

        mPadVertices = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(
                mImageRect.left, mImageRect.top, mImageRect.width(), mImageRect.height()));
        // Resize also puts the pointer back at the square's top-left corner.
        mTouchPoint.set(mImageRect.left, mImageRect.top);
    }

    public void update() {
    }

    public void draw(GL10 gl) {
        if (isDraw()) {
            // Drawn in this order so the pad covers the flash and the pointer lies on top of the
            // pad.
            drawFlash(gl);
            DrawUtil.drawTexture(gl, mPadVertices, mPadTexture.getTextureId());
            drawPoint(gl);
        }
    }

    protected void drawPoint(GL10 gl) {

        float len = (float) Math.sqrt(Math.pow(mTouchPoint.x - mCenterX, 2) + Math.pow(mTouchPoint.y - mCenterY, 2));
        float allcolorLen = mLimitedInRadius;
        if (Math.abs(len) <= allcolorLen) {
        }

        if (mVisiblePointer) {
            gl.glPushMatrix();

            // Shifting by half the pointer size centres the pointer texture on the touch point;
            // push and pop keep the shift from reaching the colour circle drawn after it.
            gl.glTranslatef(-(mPointerWidth / 2f), -(mPointerHeight / 2f), 0f);
            DrawUtil.drawTexture(gl, mTouchPoint.x, mTouchPoint.y, mPointerWidth, mPointerHeight, mPointerTexture.getTextureId());
            gl.glPopMatrix();

            // GL takes colour parts as floats from 0 to 1, so each 0–255 channel is divided by
            // 255.
            float r = Color.red(mPointColor) / 255f;
            float g = Color.green(mPointColor) / 255f;
            float b = Color.blue(mPointColor) / 255f;
            float a = Color.alpha(mPointColor) / 255f;

            // draw color circle
            DrawUtil.drawCircle(gl, mTouchPoint.x, mTouchPoint.y, 50, mColorCircleDiameter, r, g, b, a);

            // Particles are drawn only while a finger is down; on release they are reset.
            if (mVisibleParticle) {
                if (mIsTouched) {
                    drawParticle(gl, mTouchPoint.x, mTouchPoint.y);
                } else {
                    resetParticle();
                }
            }
        }
    }

    protected boolean judgePos(MotionEvent event) {
        float cposX = event.getX();
        float cposY = event.getY();

        PointF PointPos = new PointF();
        PointPos.x = cposX;
        PointPos.y = cposY;
        //タッチされた座標とセンターとの距離を求める
        float len = (float) Math.sqrt(Math.pow(PointPos.x - mCenterX, 2) + Math.pow(PointPos.y - mCenterY, 2));

        //タッチ座標から、補正座標を設定
        //円周までの距離を求める
        double padRadius = mLimitedOutRadius;
        // Rings for the grid row are counted across the inner radius only, each stepY wide.
        double ajustlen = mLimitedInRadius;
        double ajustStart = 0;
        double stepY = ajustlen / mGridStepMaxY;

        //交点の補正後の座標
        double tCrossX = 0;
        double tCrossY = 0;

        double crossViewPosX = 0;
        double crossViewPosY = 0;

        //原点座標を計算
        //四隅のどこにタッチしても座標補正でX,Y両方が0でない限り、0点を通る
        double zeroOrgX = cposX - mCenterX;
        double zeroOrgY = cposY - mCenterY;

        //補正直線の傾きを算出し、表示上の補正座標を割り出していく
        if (zeroOrgX == 0) {
            //かわりに0点からの距離(絶対値）を代入
            tCrossX = 0;
            //X=0つまり、Y座標のみの場合
            if (zeroOrgY == 0) {
                tCrossY = 0;
            } else {
                if (zeroOrgY > 0) {
                    //y軸プラス
                    tCrossY = padRadius;
                } else if (zeroOrgY < 0) {
                    //y軸マイナス
                    tCrossY = -padRadius;
                }
            }
            crossViewPosX = mCenterX + tCrossX;
            crossViewPosY = mCenterY + tCrossY;
        } else {
            if (zeroOrgY == 0) {
                //X座標のみの場合

                if (zeroOrgX > 0) {
                    //x軸プラス
                    tCrossX = padRadius;
                    tCrossY = 0;
                } else {
                    //x軸マイナス
                    tCrossX = -padRadius;
                    tCrossY = 0;
                }
                crossViewPosX = mCenterX + tCrossX;
                crossViewPosY = mCenterY + tCrossY;
            } else {
                //X,Yそれぞれある場合

                //xとy共に0でない
                //まず角度を求める
                //ラジアン取得

                double deg = Math.toDegrees(Math.atan(zeroOrgY / zeroOrgX));
                double tA;
                // In every quadrant the branch picks the ratio whose size is at most 1 and solves
                // along x = tA·y or y = tA·x on the circle, e.g. offset (30, 40) with R 100 gives
                // 53.13°, tA 0.75, y = sqrt(10000 / 1.5625) = 80 and x = 60.
                if (zeroOrgX >= 0 && zeroOrgY >= 0) {
                    //第1象限の領域
                    if (deg <= 45) {
                        //Y=AXから x=A/Yのケース
                        tA = zeroOrgY / zeroOrgX;
                        //X=±Rルート1/A+1
                        tCrossX = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossY = tA * tCrossX;
                    } else {
                        tA = zeroOrgX / zeroOrgY;
                        //X=±Rルート1/A+1
                        tCrossY = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossX = tA * tCrossY;
                    }

                    // Magnitudes are taken and the quadrant's signs applied here, because tA and
                    // the roots above may carry the wrong sign.
                    crossViewPosX = mCenterX + Math.abs(tCrossX);
                    crossViewPosY = mCenterY + Math.abs(tCrossY);

                } else if (zeroOrgX < 0 && zeroOrgY >= 0) {
                    //第2象限の領域
                    if (deg + 180 <= 135) {
                        //Y=AXから x=A/Yのケース
                        tA = zeroOrgX / zeroOrgY;
                        //X=±Rルート1/A+1
                        tCrossY = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossX = tA * tCrossY;
                    } else {
                        tA = zeroOrgY / zeroOrgX;
                        //X=±Rルート1/A+1
                        tCrossX = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossY = tA * tCrossX;
                    }

                    crossViewPosX = mCenterX - Math.abs(tCrossX);
                    crossViewPosY = mCenterY + Math.abs(tCrossY);

                } else if (zeroOrgX < 0 && zeroOrgY < 0) {

                    //第3象限の領域
                    if (deg + 180 <= 225) {
                        //Y=AXから x=A/Yのケース
                        tA = zeroOrgY / zeroOrgX;
                        //X=±Rルート1/A+1
                        tCrossX = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossY = tA * tCrossX;
                    } else {
                        tA = zeroOrgX / zeroOrgY;
                        //X=±Rルート1/A+1
                        tCrossY = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossX = tA * tCrossY;
                    }
                    crossViewPosX = mCenterX - Math.abs(tCrossX);
                    crossViewPosY = mCenterY - Math.abs(tCrossY);

                } else if (zeroOrgX >= 0 && zeroOrgY < 0) {
                    //第4象限の領域なので、マイナスとする
                    if (deg + 360 <= 315) {
                        //Y=AXから x=A/Yのケース
                        tA = zeroOrgX / zeroOrgY;
                        //X=±Rルート1/A+1
                        tCrossY = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossX = tA * tCrossY;
                    } else {
                        tA = zeroOrgY / zeroOrgX;
                        //X=±Rルート1/A+1
                        tCrossX = Math.sqrt((Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1)));
                        tCrossY = tA * tCrossX;
                    }
                    crossViewPosX = mCenterX + Math.abs(tCrossX);
                    crossViewPosY = mCenterY - Math.abs(tCrossY);
                }
            }
        }

        // A touch exactly on the circle counts as inside and keeps its own position.
        if (padRadius >= len) {
            //内側の場合は、正規位置
            mTouchPoint.set(cposX, cposY);
            setPontColor(mTouchPoint);
        } else {
            //外側の場合は、タッチ座標を円周の補正位置に変換、ただし色のタッチエリアには存在しないため透明を設定
            mTouchPoint.set((float) crossViewPosX, (float) crossViewPosY);
            setTransparentPontColor();
        }

        //当たり判定リングを設定
        mGridIndex.set(mGridStepMaxX / 2, (int) ((Math.abs(len) - ajustStart) / stepY));
        mGridIndex.y = mGridStepMaxY / 2;
        return true;
    }

    protected void drawTouchArea(RectF ImageRect, Resources res) {
        BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
        bmfOptions.inPurgeable = true;
        // The filter drawable is the colour map that touch positions are read against; it is
        // decoded here and scaled below.
        mBitmap = BitmapFactory.decodeResource(res, getPadFilterResourceID(), bmfOptions);

        // Scaled to the exact size of the image square so bitmap pixels line up with view pixels;
        // false turns off filtering, so no blended colours appear between areas.
        mColorPallet = Bitmap.createScaledBitmap(mBitmap, (int) ImageRect.width(), (int) ImageRect.height(), false);
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when a new bitmap was made.
        if (mColorPallet != mBitmap) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    public void deleteTexture(GL10 gl) {
        // Turn drawing off first so draw skips the textures that are about to be deleted.
        setDraw(false);
        int[] textures = new int[]{
                mPadTexture.getTextureId(),
                mPointerTexture.getTextureId()
        };
        gl.glDeleteTextures(textures.length, textures, 0);

        mPadTexture = null;
        mPointerTexture = null;

        // The palette bitmap's pixel memory is released here, and the field is cleared so it is
        // not recycled twice.
        if (mColorPallet != null) {
            mColorPallet.recycle();
            mColorPallet = null;
        }
    }
}
