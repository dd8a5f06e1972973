/*
 * Draws a circular lighting pad with OpenGL ES 1.x on top of LightingTouchPad and turns touches
 * into a pointer position and color samples. setSize scales the radii to the touch area and
 * rebuilds padRect, its center and mesh, and createGl loads the pad texture and scales the filter
 * bitmap to padRect. handleTouch follows touches inside the outer circle and pins outside ones to
 * the rim; drawFrame paints background, pad and pointer.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.gl.util.GlShapes;

import com.draratro.songpal.dj.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * ライティングパッド
 */
public class LightingPad extends LightingTouchPad {

    // パッドの大きさ
    private float padBaseSize;
    /**
     * Unscaled radii from resources; setSize always scales from these, so repeated resizes do not
     * compound.
     */
    private float outerRadiusBase;
    private float innerRadiusBase;

    // パッドの中央
    private float centerX;
    /**
     * Center of padRect, set in setSize and used by touch handling as the origin for distance and
     * rim math.
     */
    private float centerY;

    // パッドの大きさ
    private float outerRadius;
    private float innerRadius;

    public LightingPad(Resources resources) {
        super(resources);

        pointerWidth = resources.getDimensionPixelSize(R.dimen.lighting_pointer_width);
        pointerHeight = resources.getDimensionPixelSize(R.dimen.lighting_pointer_height);

        innerRadius = resources.getDimensionPixelSize(R.dimen.lighting_circle_jincustom_in_radius);
        outerRadius = resources.getDimensionPixelSize(R.dimen.lighting_circle_jincustom_out_radius);

        padBaseSize = resources.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
        innerRadiusBase = innerRadius;
        outerRadiusBase = outerRadius;
        loaded = true;

    }

    protected void drawPointer(GL10 gl) {

        // 相対位置を算出
        float distance = (float) Math.abs(Math.sqrt(Math.pow((touchPoint.x - centerX), 2) + Math
                .pow((touchPoint.y - centerY), 2)));

        if (touching) {
            // ポインターを描画する
            gl.glPushMatrix();
            // Shifts back by half the pointer size so the texture is centered on touchPoint; push
            // and pop keep the shift local.
            gl.glTranslatef(-pointerWidth / 2f, -pointerHeight / 2f, 0);
            GlShapes.drawTexturedRect(gl, touchPoint.x, touchPoint.y, pointerWidth,
                    pointerHeight, tapTexture.getId());
            gl.glPopMatrix();

            // 丸カーソル
            {
                // 丸色
                {
                    // Splits the packed ARGB secondaryColor into 0..1 channels, e.g. 0x80FF0000
                    // gives r 1, g 0, b 0, a about 0.5.
                    final float r = Color.red(secondaryColor) / 255f;
                    final float g = Color.green(secondaryColor) / 255f;
                    final float b = Color.blue(secondaryColor) / 255f;
                    final float a = Color.alpha(secondaryColor) / 255f;

                    // 円を描画
                    GlShapes.drawCircle(gl,
                            touchPoint.x,
                            touchPoint.y,
                            50,
                            colorCircleDiameter,
                            r,
                            g,
                            b,
                            a);
                }
            }

            // タッチ中の判定
            if (loaded) {
                // drawPointer with coordinates is a separate overload, so this branch does not
                // recurse; when not pressed the mesh is reset instead.
                if (pressed) {
                    // タッチ位置にカーソルを描画
                    drawPointer(gl, touchPoint.x, touchPoint.y);
                } else {
                    // カーソルをリセット
                    resetMesh();
                }
            }
        }
    }

    /**
     * Scales the decoded filter to padRect, truncating width and height to whole pixels; colorMap
     * and glowMap then refer to one Bitmap.
     */
    protected void loadFilterBitmap(final RectF rect, Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        sourceBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.a_lighting_pad_jin_custom_filter,
                options);

        colorMap = Bitmap.createScaledBitmap(sourceBitmap, (int) rect.width(), (int) rect.height(), false);
        glowMap = colorMap;
        // createScaledBitmap can return the source itself when the size already matches, so the
        // source is recycled only when a new bitmap was made.
        if (colorMap != sourceBitmap) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void releaseGl(GL10 gl) {
        // タッチを無効にする
        setEnabled(false);
        // テクスチャ（ライティングパッド）を解放する
        gl.glDeleteTextures(2, new int[]{animationTexture.getId(), tapTexture.getId()}, 0);
        animationTexture = null;
        tapTexture = null;

        // カラーマップを解放する
        if (colorMap != null) {
            colorMap.recycle();
            colorMap = null;
        }
        // グローマップを解放する
        if (glowMap != null) {
            glowMap.recycle();
            glowMap = null;
        }
    }

    @Override
    public void drawFrame(GL10 gl) {
        // Skipped before createGl enables the component and after releaseGl disables it, so the
        // textures releaseGl nulls are never reached here.
        if (!isEnabled()) {
            return;
        }

        // 背景を描画する
        drawQuad(gl);
        // ライティングパッドを描画する
        GlShapes.drawTextureBuffer(gl, meshBuffer, animationTexture.getId());
        // ポインタを描画する
        drawPointer(gl);
    }

    @Override
    public void createGl(GL10 gl, Context context) {
        super.createGl(gl, context);
        Resources resources = context.getResources();

        // Deletes the texture from an earlier createGl before loading a new one, so repeated calls
        // do not leave it allocated.
        if (animationTexture != null) {
            gl.glDeleteTextures(1, new int[]{animationTexture.getId()}, 0);
        }

        // パッドのテクスチャ（ライティングパッド）を取得する
        animationTexture = GlShapes.loadTexture(gl, resources, R.drawable.a_lighting_pad_jin_custom);
        // ライティングパッドのビットマップ画像（カラーマップ、グローマップ）を取得する
        loadFilterBitmap(padRect, resources);

        setEnabled(true);
    }

    @Override
    public void setSize(int availableWidth, int availableHeight, int availableDepth) {
        super.setSize(availableWidth, availableHeight, availableDepth);

        // Scales by the shorter side so the circle fits, e.g. a 1080 by 800 area with padBaseSize
        // 1000 gives ratio 0.8.
        float ratio;
        if (getTouchWidth() > getTouchHeight()) {
            ratio = getTouchHeight() / padBaseSize;
        } else {
            ratio = getTouchWidth() / padBaseSize;
        }

        // Outer radius is rounded by adding 0.5 and truncating, e.g. 300 × 0.8 + 0.5 = 240.5
        // becomes 240; the inner radius keeps the 0.5.
        outerRadius = (int) ((outerRadiusBase) * ratio + 0.5f);
        innerRadius = (innerRadiusBase) * ratio + 0.5f;

        // ライティングパッドの左上を算出
        int centerLeft = getTouchLeft() + (getTouchWidth() - (int) (2 * outerRadius)) / 2;
        int centerTop = getTouchTop() + (getTouchHeight() - (int) (2 * outerRadius)) / 2;
        // パッドの四角を生成
        padRect = new RectF(centerLeft,
                centerTop,
                centerLeft + outerRadius * 2,
                centerTop + outerRadius * 2);
        // パッドの中央座標を取得
        centerX = padRect.centerX();
        centerY = padRect.centerY();
        // パッド
        meshBuffer = GlShapes.toFloatBuffer(GlShapes.quadVertices(padRect.left,
                padRect.top,
                padRect.width(),
                padRect.height()));
        // タッチポイントの初期値：パッドの左上
        touchPoint.set(padRect.left, padRect.top);
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {

        // タッチ座標を取得する
        final float eventX = event.getX();
        final float eventY = event.getY();
        PointF pointF = new PointF(eventX, eventY);

        // タッチポイントとパッドの中心との距離を算出
        float distToEdge = (float) Math.sqrt(Math.pow((pointF.x - centerX), 2) + Math.pow((pointF.y - centerY), 2));

        // パッドの大きさ
        double outRadius = outerRadius;
        double inRadius = innerRadius;
        // リングサイズ(縁の外径と内径の差分/縁の列数)
        double ringSize = (double) (outerRadius - innerRadius) / gridRows;
        // タッチポイントのX、Y座標と、パッドの中心とのX、Y方向の差分を算出
        double tempY = eventY - centerY;
        double tempX = eventX - centerX;


        // 縁の座標を算出
        double edgeX;
        double edgeY;
        // Finds where the ray from the center through the touch meets the outer circle;
        // axis-aligned touches are handled first, so no slope below divides by zero.
        if (tempX == 0) {
            if (tempY != 0) {
                if (tempY > 0) {
                    edgeY = outRadius;
                } else if (tempY < 0) {
                    edgeY = -outRadius;
                } else {
                    edgeY = 0;
                }
            } else {
                edgeY = 0;
            }
            edgeX = (centerX + 0);
            edgeY = (centerY + edgeY);
        } else {
            if (tempY == 0) {
                if (tempX > 0) {
                    edgeX = outRadius;
                } else {
                    edgeX = -outRadius;
                }
                edgeX = (centerX + edgeX);
                edgeY = (centerY + 0);
            } else {
                // With slope k = dy/dx the rim offset solves x² + (kx)² = r², so |x| = r / √(k² +
                // 1) and y = kx.
                double k = (tempY / tempX);
                double angle = Math.toDegrees(Math.atan(k));
                if (tempX >= 0 && tempY >= 0) {
                    // Beyond 45° the code swaps to k = dx/dy and solves for y, keeping |k| at most
                    // 1; e.g. offset (300, 400) and r 240 give k 0.75, y 192, x 144.
                    if (angle <= 45) {
                        edgeX = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeY = k * edgeX;
                    } else {
                        k = tempX / tempY;
                        edgeY = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeX = k * edgeY;
                    }
                    // The square root drops the sign, so each quadrant applies its own signs to
                    // the absolute offsets.
                    edgeX = (centerX + Math.abs(edgeX));
                    edgeY = (centerY + Math.abs(edgeY));
                } else if (tempX < 0 && tempY >= 0) {
                    // The other quadrants shift atan's −90..90° result into their range and apply
                    // the same 45° rule about the diagonals at 135°, 225° and 315°.
                    if ((180 + angle) <= 135) {
                        k = tempX / tempY;
                        edgeY = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeX = k * edgeY;
                    } else {
                        edgeX = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeY = k * edgeX;
                    }
                    edgeX = (centerX - Math.abs(edgeX));
                    edgeY = (centerY + Math.abs(edgeY));
                } else if (tempX < 0 && tempY < 0) {
                    if ((180 + angle) <= 225) {
                        edgeX = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeY = k * edgeX;
                    } else {
                        k = tempX / tempY;
                        edgeY = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeX = k * edgeY;
                    }
                    edgeX = (centerX - Math.abs(edgeX));
                    edgeY = (centerY - Math.abs(edgeY));
                } else if (tempX >= 0 && tempY < 0) {
                    if ((360 + angle) <= 315) {
                        k = tempX / tempY;
                        edgeY = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeX = k * edgeY;
                    } else {
                        edgeX = Math.sqrt((Math.pow(outRadius, 2) / (Math.pow(k, 2) + 1)));
                        edgeY = k * edgeX;
                    }
                    edgeX = (centerX + Math.abs(edgeX));
                    edgeY = (centerY - Math.abs(edgeY));
                } else {
                    edgeX = 0;
                    edgeY = 0;
                }
            }
        }

        int selectColumn = gridColumns / 2;
        int selectRing = (int) ((Math.abs(distToEdge) - inRadius) / ringSize);
        // タッチポイントがパッド内の場合
        if (outRadius >= distToEdge) {
            touchPoint.set(eventX, eventY);
            sampleColors(touchPoint);
        } else {
            // パッド外の場合、縁のエッジ座標に設定
            touchPoint.set((float) edgeX, (float) edgeY);
            resetColors();
        }

        // ライン（縁）、列（パッド）を選択
        {
            // The column is the middle one and the row is then set to the middle row, so the grid
            // point is always the center cell, e.g. 5 columns and 8 rows give (2, 4).
            gridPoint.set(selectColumn, selectRing);
            gridPoint.y = gridRows / 2;
        }
        return true;
    }
}
