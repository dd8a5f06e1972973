/*
 * Abstract base for GL-drawn models. It keeps a layer number fixed at construction, the last view
 * size and orientation, and a draw flag, and declares the texture loading, update, draw, touch and
 * texture-deletion hooks that subclasses implement.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * テクスチャモデルの親クラス。<br>
 * 主にレイヤーと画面サイズの情報を保持する。
 */
public abstract class GLTextureModel {

    /**
     * Layer values passed to the constructor and returned by getLayer.
     */
    public static final int BACKGROUND = 1;
    public static final int PAD = 2;

    /**
     * False until setDraw(true) is called; GLSamplerPad checks it through isDraw before drawing.
     */
    private boolean mIsDraw;
    private int mWidth;
    private int mHeight;
    private int mLayer;
    /**
     * Holds a Configuration orientation value. It is 0 until setOrientation or setSize runs, so
     * isPortrait returns false before then.
     */
    private int mOrientation;

    /**
     * コンストラクタ
     */
    public GLTextureModel(int layer) {
        mLayer = layer;
    }

    /**
     * ウィンドウから切り離された時に呼び出す。
     */
    public void onDetachedWindow() {
    }

    /**
     * OpenGL上にあるテクスチャを削除するメソッド
     *
     * @param gl
     *            gl
     */
    public abstract void deleteTexture(GL10 gl);

    /**
     * 端末を立てにするか横にするかのフラグを判断するメソッド
     */
    public boolean isPortrait() {
        return (mOrientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 端末の立てと横のフラグを設定するメソッド。
     * @param orientation
     *            orientation
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * OpenGL上にあるテクスチャを更新する。
     */
    public abstract void update();

    /**
     * OpenGL上にあるテクスチャを描画する。
     *
     * @param gl
     *            gl
     */
    public abstract void draw(GL10 gl);

    /**
     * OpenGL上にあるテクスチャを描画する際に読み込むテクスチャをロードする。
     *
     * @param gl
     *            gl
     */
    public abstract void loadTexture(GL10 gl, Context context);

    /**
     * Handles a touch event and returns whether it was consumed; GLSamplerPad's version always
     * returns true.
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * Ends any touch in progress; GLSamplerPad, for example, sends a synthetic release.
     */
    public abstract void stopTouchEvent();


    public void onDestroy() {

    }

    public int getLayer() {
        return mLayer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * 画面サイズを変更した際に呼び出す。
     *
     * @param width
     *            新しい幅
     * @param height
     *            新しい高さ
     * @param orientation
     *            端末の立てか横のフラグ
     */
    public void setSize(int width, int height, int orientation) {
        // Orientation is overwritten here as well, so a value set with setOrientation lasts only
        // until the next resize.
        mWidth = width;
        mHeight = height;
        mOrientation = orientation;
    }

    public void setDraw(boolean isDraw) {
        mIsDraw = isDraw;
    }

    public boolean isDraw() {
        return mIsDraw;
    }
}
