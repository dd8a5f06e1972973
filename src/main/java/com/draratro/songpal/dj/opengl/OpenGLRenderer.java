/*
 * Draws a layer-sorted list of texture models on a GLSurfaceView and runs a separate update loop
 * for them through a Handler. The GL callbacks draw and reload textures on the render thread.
 * Meanwhile run() reposts itself every 16 ms and calls update() on each model on the thread whose
 * Looper backs the Handler. The UI side adds, removes and looks up models and forwards touches to
 * them. Every pass over the list except onDetachedWindow holds mLock. setGLListener must be called
 * before the surface callbacks, because they dereference mGLListener.
 */
package com.draratro.songpal.dj.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.view.MotionEvent;

import com.draratro.songpal.dj.opengl.model.GLTextureModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer, Runnable {
    /**
     * The delay in milliseconds between update passes: 1000 / 16 gives about 62 updates per
     * second, close to the 60fps target.
     */
    private static final int LOOP_TIMER = 16;

    /**
     * Held weakly so the renderer does not keep the listener alive; each callback skips the
     * listener once the reference is cleared.
     */
    private WeakReference<OpenGLView.DJGLListener> mGLListener;   // GLメイン処理への参照
    private Context mContext;
    private ArrayList<GLTextureModel> mTextureModelList;
    /**
     * Stays null until the first onSurfaceChanged, and addModel checks it to decide whether a
     * texture can be loaded right away.
     */
    private GL10 mGL;
    private Handler mHandler;
    private Object mLock;
    private LayerComparator mCmparator;

    /**
     * コンストラクタ
     */
    public OpenGLRenderer(final Context context) {
        mTextureModelList = new ArrayList<>();
        mLock = new Object();
        mCmparator = new LayerComparator();
        mContext = context;
        // A Handler created without a Looper binds to the constructing thread's Looper, so the
        // renderer must be built on a thread that has one, and later updates run on that thread.
        mHandler = new Handler();
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        final OpenGLView.DJGLListener listener = mGLListener.get();
        if (listener != null) {
            listener.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        mGL = gl;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Sets a top-left origin with y growing downward and one unit per pixel; on a 1080x1920
        // surface, (0,0) is the top-left corner and (1080,1920) the bottom-right.
        GLU.gluOrtho2D(gl, 0, width, height, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        final OpenGLView.DJGLListener listener = mGLListener.get();
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
        // Reloads every model's texture against the current gl, which also covers models added
        // before the surface existed.
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                model.loadTexture(mGL, mContext);
            }
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        // Uses alpha blending so that higher layers, drawn later, show over lower ones through
        // their transparent pixels.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                model.draw(mGL);
            }
        }
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void run() {
        // Removing the pending callback before reposting keeps only one callback queued, even when
        // run() is started again while the loop is already active.
        mHandler.removeCallbacks(this);
        // The next pass is scheduled before this update runs, so the 16 ms period counts from the
        // start of the pass.
        mHandler.postDelayed(this, LOOP_TIMER);  // 60fps  
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                model.update();
            }
        }
    }

    /**
     * 親クラスのuiスレットと接続
     */
    public void setGLListener(final OpenGLView.DJGLListener listener) {
        mGLListener = new WeakReference<OpenGLView.DJGLListener>(listener);
    }

    public void startLogicLoop() {
        // Runs the first update at once on the caller's thread and schedules the following ones.
        run();
    }

    public void stopLogicLoop() {
        mHandler.removeCallbacks(this);
        mHandler.post(null);
    }

    /**
     * テクスチャの開放
     */
    public void deleteAllTextures() {
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                model.deleteTexture(mGL);
            }
        }
    }

    /**
     * 全テクスチャのロード
     */
    public void loadAllTextures() {
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                model.loadTexture(mGL, mContext);
            }
        }
    }

    /**
     * タッチ処理の引き渡し
     */
    public boolean onTouchEvent(final MotionEvent event) {
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                model.onTouchEvent(event);
            }
        }
        // Always reports the event as consumed, whether or not any model used it.
        return true;
    }

    /**
     * モデルの追加
     */
    public void addModel(final GLTextureModel model) {
        // Without a surface the texture is left for onSurfaceChanged to load; otherwise it is
        // loaded now with the stored gl, outside the lock.
        if (mGL == null) {
            synchronized (mLock) {
                stopLogicLoop();
                mTextureModelList.add(model);
                Collections.sort(mTextureModelList, mCmparator);
                // Restarting calls run() inside the lock; Java monitors are reentrant, so run's
                // synchronized block does not deadlock, and the new model gets its first update at
                // once.
                startLogicLoop();
            }
        } else {
            model.loadTexture(mGL, mContext);
            synchronized (mLock) {
                stopLogicLoop();
                mTextureModelList.add(model);
                Collections.sort(mTextureModelList, mCmparator);
                startLogicLoop();
            }
        }
    }

    public void removeModel(final int layer) {
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                if (model.getLayer() == layer) {
                    model.deleteTexture(mGL);
                    // Only the first model with this layer is removed, and the break is needed
                    // because max was cached before the list shrank.
                    mTextureModelList.remove(i);
                    break;
                }
            }
        }
    }

    public void stopModel(final int layer) {
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                if (model.getLayer() == layer) {
                    model.stopTouchEvent();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first model with the given layer, or null when none matches.
     */
    public GLTextureModel getcurrentModel(final int layer) {
        synchronized (mLock) {
            final int max = mTextureModelList.size();
            for (int i = 0; i < max; i++) {
                final GLTextureModel model = mTextureModelList.get(i);
                if (model.getLayer() == layer) {
                    return model;
                }
            }
        }
        return null;
    }

    public void onDetachedWindow() {
        final int max = mTextureModelList.size();
        for (int i = 0; i < max; i++) {
            final GLTextureModel model = mTextureModelList.get(i);
            model.onDetachedWindow();

        }
    }

    /**
     * レイヤーのソート
     */
    private static class LayerComparator implements Comparator<GLTextureModel> {
        @Override
        public int compare(final GLTextureModel lhs, final GLTextureModel rhs) {
            // Sorts in ascending layer order, so lower layers are drawn first and sit beneath;
            // Collections.sort is stable, so models with equal layers keep their insertion order.
            return lhs.getLayer() < rhs.getLayer() ? -1 : (lhs.getLayer() > rhs.getLayer() ? 1 : 0);
        }

    }
}
