/*
 * Animates a background of rotating, pulsing sparkle sprites in OpenGL. The constructor reads the
 * ranges for ball count, spin period, alpha period and alpha percentage from resources.
 * loadTexture loads four sparkle textures, randomly builds one ball per index across parallel
 * arrays, and then enables drawing. On each frame, update steps every ball's angle and alpha, and
 * draw spins each sprite about its own centre at its current alpha. deleteTexture disables drawing
 * before it frees the textures.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.base.Texture;
import com.draratro.songpal.dj.opengl.util.DrawUtil;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLBackground extends GLTextureModel {
	
	/**
	 * Parallel per-ball arrays, all sized mMax in initLightBalls: quad vertices, top-left
	 * position, current angle, per-frame angle step, current alpha, per-frame alpha step, and an
	 * index into mTextureIds.
	 */
	private FloatBuffer[] mPolygonVerticesArray;
	private float[] mBallX;
	private float[] mBallY;
	private float[] mDefDegrees;
	private float[] mRotate;
	private float[] mDefAlpha;
	private float[] mAlphaMove;
	/**
	 * Ball count for the current layout; it stays 0 until initLightBalls runs, so update and draw
	 * do nothing before the first load.
	 */
	private int mMax;
	private int[] mBallImgPos;
	
	private static final int FPS_BY_SECOND = 60;
	private static final int THREE_HUNDRED_SIXTY_DEGREES = 360;
	private static final int DIVIDED_INTO_ONE_HUNDRED = 100;	

	private int[] mTextureIds;
	private Texture mSparkleOrange;
	private Texture mSparkleRed;
	private Texture mSparkleWhite;
	private Texture mSparkleYellow;
	
	private int mNumbersOfBallsTypes;
	private float mBallSize;
	/**
	 * The constructor overwrites this default from resources; the value bounds the starting alpha
	 * and sets the swing used for the alpha step.
	 */
	private int MAX_ALPHA_PERCENTAGE = 15;
	
	/* Background Variables */
	private int mMinBall;			// 最低の玉の数
	private int mMaxBall;			// 最高の玉の数
	private int mMinRotateSecond;	// 最低の回転スピード(　x秒で１周する)
	private int mMaxRotateSecond;	// 最高の回転スピード(　x秒で１周する)
	private int mMinAlphaSecond;	// 最低のアルファスピード(　x秒でアルファ値が移動する)
	private int mMaxAlphaSecond;	// 最高のアルファスピード(　x秒でアルファ値が移動する)
	private int mMinAlphaPercentage;// 最低のアルファ値の割合 (100を分割した値)
	
	public GLBackground(Resources res) {
		super(1);
		mMinBall 			= res.getInteger(R.integer.background_min_ball);
		mMaxBall 			= res.getInteger(R.integer.background_max_ball);
		mMinRotateSecond 	= res.getInteger(R.integer.background_min_rotate_second);
		mMaxRotateSecond 	= res.getInteger(R.integer.background_max_rotate_second);
		mMinAlphaSecond 	= res.getInteger(R.integer.background_min_alpha_second);
		mMaxAlphaSecond 	= res.getInteger(R.integer.background_max_alpha_second);
		MAX_ALPHA_PERCENTAGE= res.getInteger(R.integer.background_max_alpha_percentage);
		mMinAlphaPercentage = res.getInteger(R.integer.background_min_alpha_percentage);
		mBallSize = res.getDimensionPixelOffset(R.dimen.background_ball_size);
	}
	/** 配置ボール数指定 */
	private int setRandMaxBall(){
		Random ran = new Random();
		// The bound is max-min+1, so both ends are included: min 20 and max 30 give 20..30. A max
		// below min makes the bound non-positive, and nextInt throws.
		return mMinBall + ran.nextInt(mMaxBall - mMinBall + 1);
	}

	/** ランダムに配置座標を指定 X */
	private float setRandX(int width){
		Random ran = new Random();
		return ran.nextInt(width);
	}

	/** ランダムに配置座標を指定 Y */
	private float setRandY(int height){
		Random ran = new Random();
		return ran.nextInt(height);
	}

	/** ランダムにボール画像の種類を指定 */
	private int setRandImgPos(){
		Random ran = new Random();
		return ran.nextInt(mNumbersOfBallsTypes);
	}
	
	/** ランダムに回転する初期度数を指定 */
	private float setDefDegr(){
		return new Random().nextInt(THREE_HUNDRED_SIXTY_DEGREES);
	}
	
	/** ランダムに回転する度数を指定 */
	private float setRandRotDegr(){
		// Randomでbackground_min_rotate_secondからbackground_rotate_second秒で１周する
		Random ran = new Random();
		// Picks a whole-second period from the inclusive range and turns it into degrees per
		// second. A 10-second period gives 36, and 36/60 = 0.6 degrees per frame.
		int total = THREE_HUNDRED_SIXTY_DEGREES / (mMinRotateSecond + ran.nextInt( (mMaxRotateSecond - mMinRotateSecond) + 1));
		
		// FPS指定
		float degrresByfps = total / (float)FPS_BY_SECOND;
		return degrresByfps;
	}
	/** ランダムに透過の初期値を設定 */
	private float setRandDefAlpha(){
		Random ran = new Random();
		// Picks a percentage inclusively between the min and max resource values and scales it to
		// 0..1, so 5..15 yields 0.05..0.15.
		float alpha = /*min*/ (mMinAlphaPercentage + ran.nextInt( (/*max*/ MAX_ALPHA_PERCENTAGE - /*min*/mMinAlphaPercentage) + 1)) / (float)DIVIDED_INTO_ONE_HUNDRED;
		return alpha;
	}
	/** ランダムに透過の度数を指定 */
	private float setRandAlpha(){
		// Randomでbackground_min_alpha_secondからbackground_alpha_second秒で１周する
		Random ran = new Random();
		int timeSpent = mMinAlphaSecond + ran.nextInt( (mMaxAlphaSecond - mMinAlphaSecond) + 1);
		
		// Spreads the maximum alpha percentage over the chosen period at 60 frames per second: 15
		// over 5 seconds gives 15/5/60/100 = 0.0005 per frame.
		float alphaByfps = MAX_ALPHA_PERCENTAGE/(float)timeSpent / FPS_BY_SECOND/DIVIDED_INTO_ONE_HUNDRED;
		return alphaByfps;
	}
	
	/**
	 * アルファ値と傾き角度の更新
	 */
	@Override
	public void update() {
		for(int i = 0; i < mMax; i++){
			// The step's sign flips on any frame where alpha is at or below 0.1 or at or above 1,
			// and the flip happens before the step is added.
			if(mDefAlpha[i] <= 0.1f || mDefAlpha[i] >= 1){
				mAlphaMove[i] *= -1;
			}
			mDefAlpha[i] += mAlphaMove[i];
			// The angle decreases each frame and draw negates it, so the on-screen angle grows.
			// The reset at -360 keeps the value bounded.
			mDefDegrees[i] -= mRotate[i];
			if(mDefDegrees[i] <= -THREE_HUNDRED_SIXTY_DEGREES){
				mDefDegrees[i] = 0;
			}
		}
	}
	
	/**
	 * 初期設定（ボール数、座標、回転スピード、回転初期角度、透過、透過変化スピード、画像種類）
	 */
	private void initLightBalls(){
		
		// A fresh random layout is built on every call, so each loadTexture reshuffles the count,
		// positions, spins and alphas.
		mMax = setRandMaxBall();
		mBallX 			= new float[mMax];
		mBallY 			= new float[mMax];
		mPolygonVerticesArray = new FloatBuffer[mMax];
		mDefDegrees 	= new float[mMax];
		mRotate 		= new float[mMax];
		mBallImgPos 	= new int[mMax];
		mDefAlpha 		= new float[mMax];	/* DefAplha~1.0 */
		mAlphaMove 		= new float[mMax];	/* 透過の変化 */
		
		for(int i = 0; i < mMax; i++){
			// ボールの位置指定
			mBallX[i] = setRandX(getWidth());
			mBallY[i] = setRandY(getHeight());

			mPolygonVerticesArray[i] = DrawUtil.makeFloatBuffer(DrawUtil.rectangle(mBallX[i], mBallY[i], mBallSize, mBallSize));
			
			/* 画像取得 */
			mBallImgPos[i] = setRandImgPos();
			
			/* 度数の回転初期値を格納 */
			mDefDegrees[i] = setDefDegr();
			
			/* 回転度数のランダム */
			mRotate[i] = setRandRotDegr();
			
			/* 初期の透過度指定のランダム */
			mDefAlpha[i] = setRandDefAlpha();
			
			/* 透過変化度のランダム */
			mAlphaMove[i] = setRandAlpha();
		}
	}
	
	/**
	 * テスクチャ読み込み
	 */
	@Override
	public void loadTexture(GL10 gl, Context context) {
		Resources res = context.getResources();
		// Frees the textures from an earlier load before the ids are replaced.
		if (mTextureIds != null) {
			gl.glDeleteTextures(mTextureIds.length,  mTextureIds, 0);
		}		
		mSparkleOrange 	= DrawUtil.loadTexture2(gl, res, R.drawable.a_djcontrol_bg_sparkle_orange);
		mSparkleRed 	= DrawUtil.loadTexture2(gl, res, R.drawable.a_djcontrol_bg_sparkle_red);
		mSparkleWhite 	= DrawUtil.loadTexture2(gl, res, R.drawable.a_djcontrol_bg_sparkle_white);
		mSparkleYellow 	= DrawUtil.loadTexture2(gl, res, R.drawable.a_djcontrol_bg_sparkle_yellow);
		
		mTextureIds = new int[] {
				mSparkleOrange.getTextureId(),
				mSparkleRed.getTextureId(),
				mSparkleWhite.getTextureId(),
				mSparkleYellow.getTextureId()
		};
		// Must be set before initLightBalls, because setRandImgPos uses it as the nextInt bound.
		mNumbersOfBallsTypes = mTextureIds.length;				// ボールの種類の指定
		
		initLightBalls();
		// Drawing is enabled only after the per-ball arrays exist.
		setDraw(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void stopTouchEvent() {
		
	}
    
	@Override
	public void draw(GL10 gl) {
		if (isDraw()) {
			for(int i = 0; i < mMax; i++){
				gl.glPushMatrix();
				// Moves the pivot to the ball's centre, rotates about z, then moves back, so each
				// sprite spins in place. Push and pop keep the transform to one ball.
				gl.glTranslatef(
						mBallX[i] + (mBallSize/2),
						mBallY[i] + (mBallSize/2),
						0.0f);

				gl.glRotatef(-mDefDegrees[i],0.0f, 0.0f, 1.0f);
				gl.glTranslatef(
						-mBallX[i] - (mBallSize/2),
						-mBallY[i] - (mBallSize/2),
						0.0f);
				
				DrawUtil.drawTexture(gl, mPolygonVerticesArray[i], mTextureIds[mBallImgPos[i]], 1.0f, 1.0f, 1.0f, mDefAlpha[i]);
				gl.glPopMatrix();
			}
		}
	}
	
	@Override
	public void deleteTexture(GL10 gl) {
		// Drawing is turned off before the ids are freed. mTextureIds is then cleared so that the
		// next loadTexture skips its delete.
		setDraw(false);
		gl.glDeleteTextures(mTextureIds.length,  mTextureIds, 0);
		mTextureIds = null;
	}
}
