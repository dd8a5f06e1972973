/*
 * Drives a round colour pad. setSize rescales the resource ring radii to the pad's shorter side
 * and centres a square image rect and quad. loadTexture loads the pad texture and builds
 * mColorPallet by scaling a filter bitmap to that rect, so setSize must run first. judgePos turns
 * a touch into mTouchPoint: it keeps points inside the outer radius, projects points outside it
 * onto the rim, and picks a normal or a transparent colour. draw paints the flash, then the pad,
 * then the pointer layer.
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

public class GLCustomColorOfFullColorPad extends GLLightingTouchPad {

    private float mCenterX;
    private float mCenterY;
    
    private float mAllInRadius;
    private float mAllOutRadius;

    private float mPadBaseSize;
    /**
     * Keeps the unscaled radii so that each setSize scales from the resource values instead of
     * compounding earlier scales.
     */
    private float mAllInRadiusOrg;
    private float mAllOutRadiusOrg;
    
    public GLCustomColorOfFullColorPad(Resources res) {
        super(res);

        mPointerWidth = res.getDimensionPixelSize(R.dimen.lighting_pointer_width);
        mPointerHeight = res.getDimensionPixelSize(R.dimen.lighting_pointer_height);
        
        mAllInRadius = res.getDimensionPixelSize(R.dimen.lighting_circle_jincustom_in_radius);
        mAllOutRadius = res.getDimensionPixelSize(R.dimen.lighting_circle_jincustom_out_radius);

        mPadBaseSize = res.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
        mAllInRadiusOrg = mAllInRadius;
        mAllOutRadiusOrg = mAllOutRadius;
        mIsFlashAlways = true;
    }

    @Override
    public void loadTexture(GL10 gl, Context context) {
        super.loadTexture(gl, context);
        Resources res = context.getResources();

        // Frees the pad texture from an earlier load before loading its replacement.
        if(mPadTexture != null){
            gl.glDeleteTextures(1, new int[]{mPadTexture.getTextureId()}, 0);
        }

        mPadTexture = DrawUtil.loadTexture2(gl, res, R.drawable.a_lighting_pad_jin_custom);

        drawTouchArea(mImageRect, res);
        setDraw(true);
    }

    @Override
    public void setSize(int pX, int pY, int pOrientation) {
        super.setSize(pX, pY, pOrientation);
        // The scale is the shorter pad side over the base size. With base 400 on an 800x600 pad,
        // the scale is 600/400 = 1.5, so an outer radius of 180 becomes (int)(270 + 0.5) = 270.
        float mRate = 1;
        if(getPadWidth() > getPadHeight()){
            mRate = getPadHeight() / mPadBaseSize;
        }else{
            mRate = getPadWidth() / mPadBaseSize;
        }

        mAllOutRadius = (int)(mAllOutRadiusOrg * mRate + 0.5f);
        mAllInRadius = (float) (mAllInRadiusOrg * mRate + 0.5f);
        
        // These offsets centre a square whose side is twice the outer radius inside the pad area.
        int y = getPadY() + (getPadHeight()-(int)(mAllOutRadius*2))/2;
        int x = getPadX() + (getPadWidth()-(int)(mAllOutRadius*2))/2;
        mImageRect = new RectF(x, y, x + mAllOutRadius * 2, y + mAllOutRadius * 2);

        mCenterX = mImageRect.centerX();
        mCenterY = mImageRect.centerY();
        
        mPadVertices = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(mImageRect.left, mImageRect.top, mImageRect.width(), mImageRect.height()));
        mTouchPoint.set(mImageRect.left, mImageRect.top);
    }

    @Override
    public void draw(GL10 gl) {
        if (isDraw()) {
        		// The call order sets the layering: flash at the bottom, pad above it, pointer and
        		// colour circle on top.
        		drawFlash(gl);
            DrawUtil.drawTexture(gl, mPadVertices, mPadTexture.getTextureId());
            drawPoint(gl);
        }
    }    
    
    @Override
    protected void drawPoint(GL10 gl) {
        float length1 = (float) Math.sqrt(Math.pow(mTouchPoint.x - mCenterX , 2) + Math.pow(mTouchPoint.y - mCenterY, 2));

        float allcolorLen = mAllInRadius;
        if(Math.abs(length1) <= allcolorLen){
            // 内側のカラーを取得する
            // 処理なし
        }else{
            // 外側のカラーを取得する
            // 処理なし
        }

        if (mVisiblePointer) {
            gl.glPushMatrix();
            // Shifts by half the pointer size so that the texture, drawn from its corner, is
            // centred on the touch point.
            gl.glTranslatef(-mPointerWidth / 2.0f, -mPointerHeight / 2.0f, 0);

            DrawUtil.drawTexture(gl, mTouchPoint.x, mTouchPoint.y, mPointerWidth, mPointerHeight, mPointerTexture.getTextureId());
            gl.glPopMatrix();

            // Color returns components as 0..255 ints, and dividing by 255 gives 0..1 floats.
            float red = Color.red(mPointColor) / 255f;
            float green = Color.green(mPointColor) / 255f;
            float blue = Color.blue(mPointColor) / 255f;
            float alpha = Color.alpha(mPointColor) / 255f;
            DrawUtil.drawCircle(gl, mTouchPoint.x, mTouchPoint.y, 50, mColorCircleDiameter, red, green, blue, alpha);

            if (mVisibleParticle) {
                // Particles follow the touch only while touched; otherwise they are reset.
                if (mIsTouched) {
                    drawParticle(gl, mTouchPoint.x, mTouchPoint.y);
                } else {
                    resetParticle();
                }
            }
        }        
    }    

    
    @Override
    protected boolean judgePos(MotionEvent pEvent) {
        float cposX = pEvent.getX();
        float cposY = pEvent.getY();

        PointF PointPos = new PointF(cposX, cposY);

        // The distance from the pad centre decides inside versus rim and feeds the grid index.
        float length1 = (float) Math.sqrt(Math.pow(PointPos.x - mCenterX , 2) + Math.pow(PointPos.y - mCenterY, 2));
        
        double padRadius = mAllOutRadius;
        double ajustlen = mAllOutRadius - mAllInRadius;
        double ajustStart = mAllInRadius;

        double stepY = ajustlen / (double)mGridStepMaxY;

        double tCrossX;
        double tCrossY = 0;
        double crossViewPosX = 0;
        double crossViewPosY = 0;

        double zeroOrgX = cposX - mCenterX;
        double zeroOrgY = cposY - mCenterY;

        // Touches on the vertical or horizontal line through the centre are handled directly,
        // which keeps the slope ratios below from dividing by zero.
        if(zeroOrgX==0){
            // X = 0の場合、Yが＋-（中心座標のXと現在の座標のXが同一）
            tCrossX = 0;
            if(zeroOrgY==0){
                tCrossY = 0;
            }else if(zeroOrgY>0){
                tCrossY = padRadius;
            }else if(zeroOrgY<0){
                tCrossY = -padRadius;
            }
            crossViewPosX = mCenterX + tCrossX;
            crossViewPosY = mCenterY + tCrossY;
        }else if(zeroOrgY==0){
            // Y = 0の場合、Xが＋-（中心座標のYと現在の座標のYが同一）
            if(zeroOrgX>0){
                tCrossX = padRadius;
                tCrossY = 0;
            }else{
                tCrossX = -padRadius;
                tCrossY = 0;
            }
            crossViewPosX = mCenterX + tCrossX;
            crossViewPosY = mCenterY + tCrossY;
        }else{
            // その他
            double tA; 
            // atan of y/x lies between -90 and 90 degrees. The quadrant branches add 180 or 360 to
            // it before comparing against the 45-degree diagonals.
            double deg = Math.toDegrees(Math.atan(zeroOrgY / zeroOrgX));

            // In every quadrant, tA is the smaller axis offset over the larger, so its size stays
            // at most 1. The rim point lies sqrt(r²/(tA²+1)) along the larger axis and tA times
            // that along the other. For example, offset (30,40) with radius 100 gives deg 53, so
            // tA = 0.75, y = 80 and x = 60.
            if((zeroOrgX >= 0) && (zeroOrgY >= 0)){
                // 第1象限
                if(deg <= 45){
                    tA = (zeroOrgY / zeroOrgX);
                    tCrossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossY = tA * tCrossX;
                } else {
                    tA = (zeroOrgX / zeroOrgY);
                    tCrossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossX = tA * tCrossY;
                }
                // abs plus the quadrant's signs put the rim point on the same side of the centre
                // as the touch.
                crossViewPosX = mCenterX + Math.abs(tCrossX);
                crossViewPosY = mCenterY + Math.abs(tCrossY);
            }else if((zeroOrgX < 0) && (zeroOrgY >= 0)){
                // 第2象限
                if((180 + deg) <= 135){
                    tA = (zeroOrgX / zeroOrgY);
                    tCrossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossX =  tA * tCrossY;
                } else {
                    tA = (zeroOrgY / zeroOrgX);
                    tCrossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossY = tA * tCrossX;
                }
                crossViewPosX = mCenterX - Math.abs(tCrossX);
                crossViewPosY = mCenterY + Math.abs(tCrossY);
            }else if((zeroOrgX < 0) && (zeroOrgY < 0)){
                // 第3象限
                if((180 + deg) <= 225){
                    tA = (zeroOrgY / zeroOrgX);
                    tCrossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossY = tA * tCrossX;
                }else{
                    tA = (zeroOrgX / zeroOrgY);
                    tCrossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossX = tA * tCrossY;
                }
                crossViewPosX = mCenterX - Math.abs(tCrossX);
                crossViewPosY = mCenterY - Math.abs(tCrossY);
            }else if((zeroOrgX >= 0) && (zeroOrgY < 0)){
                // 第4象限
                if((360 + deg) <= 315){
                    tA = (zeroOrgX / zeroOrgY);
                    tCrossY = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossX = tA * tCrossY;

                }else{
                    tA = (zeroOrgY / zeroOrgX);
                    tCrossX = Math.sqrt(Math.pow(padRadius, 2) / (Math.pow(tA, 2) + 1));
                    tCrossY = tA * tCrossX;
                }
                crossViewPosX = mCenterX + Math.abs(tCrossX);
                crossViewPosY = mCenterY - Math.abs(tCrossY);
            }
        }
        
        // Inside the outer circle, the touch itself is used. Beyond it, the pointer is clamped to
        // the rim and the transparent colour is set instead; the inner radius plays no part here.
        if(padRadius >= length1){
            mTouchPoint.set(cposX, cposY);
            setPontColor(mTouchPoint);
        }else{
            mTouchPoint.set((float)crossViewPosX, (float)crossViewPosY);
            setTransparentPontColor();
        }

        // The radial y index, computed from the distance past the inner radius, is replaced on the
        // next line, so both indices end at the grid midpoints.
        mGridIndex.set((mGridStepMaxX / 2), (int)((Math.abs(length1) - ajustStart) / stepY));
        
        mGridIndex.y = mGridStepMaxY / 2;
        return true;
    }

	@Override
	protected void drawTouchArea(RectF pImageRect, Resources pResources) {
        BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
        bmfOptions.inPurgeable = true; // バイトデータが必要なくなったときにクリアする

        mBitmap = BitmapFactory.decodeResource(pResources, R.drawable.a_lighting_pad_jin_custom_filter, bmfOptions);
        // The filter image is stretched to the rect's exact width and height; a rect of zero size
        // makes the scaling throw.
        mColorPallet = Bitmap.createScaledBitmap(mBitmap, (int)pImageRect.width(), (int)pImageRect.height(), false);
        // 不要になったのでメモリを解放しておく
        if (mColorPallet != mBitmap) {
            mBitmap.recycle();
        }
        mBitmap = null;
	}

    @Override
    public void update() {
    }

	@Override
	public void deleteTexture(GL10 gl) {
		setDraw(false);
		// Frees the pad and pointer textures and clears both fields, then recycles the palette.
		// Drawing is disabled first.
		int[] textures = new int[]{mPadTexture.getTextureId(), mPointerTexture.getTextureId()};
		gl.glDeleteTextures(textures.length, textures, 0);
        mPadTexture = null;
        mPointerTexture = null;
        if (mColorPallet != null) {
            mColorPallet.recycle();
            mColorPallet = null;
        }
	}
}
