/*
 * An abstract circular touch pad drawn with OpenGL ES, whose subclasses supply the ids of one
 * animation image and two filter images. setSize scales the ring radii to the smaller side of the
 * touch area and builds a square pad rectangle centred in it, along with its centre point and quad
 * mesh. createGl then loads the animation texture and scales the filter bitmaps to that rectangle,
 * so setSize has to run before it. handleTouch keeps a touch inside the outer radius or pulls it
 * back onto the rim, and derives a grid row from the distance. drawFrame draws the quad, the
 * animation and then the pointer.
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

import com.draratro.songpal.dj.R;

import app.gl.util.GlShapes;
import app.gl.GlTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * AnimationPad
 */
public abstract class AbstractKirinPad
    extends LightingTouchPad {

    //--------------------------------------------------------------------------------------------//
    // Member variables
    //--------------------------------------------------------------------------------------------//
    /** PAD中心のｘ座標 */
    private float centerX;
    /** PAD中心のｙ座標 */
    private float centerY;

    /** 内側円の半径 */
    private float innerRadius;
    /** 外側円の半径 */
    private float outerRadius;

    /** 初期内側円の半径 */
    private float initialInnerRadius;
    /** 初期外側円の半径 */
    private float initialOuterRadius;

    /** ベースサイズ(Pixel) */
    private float baseSize;

    //--------------------------------------------------------------------------------------------//
    // Constructor
    //--------------------------------------------------------------------------------------------//
    public AbstractKirinPad( final Resources resources ) {
        // The parent constructor runs first; pointerWidth, pointerHeight and the other pad fields
        // used below belong to the superclass.
        super( resources );

        // 画像のサイズを設定する
        pointerWidth = resources.getDimensionPixelSize( R.dimen.lighting_pointer_width );
        pointerHeight = resources.getDimensionPixelSize( R.dimen.lighting_pointer_height );

        // 半径を設定する
        innerRadius = resources.getDimensionPixelSize( R.dimen.lighting_circle_kirinanimation_in_radius );
        outerRadius = resources.getDimensionPixelSize( R.dimen.lighting_circle_kirinanimation_out_radius );

        // ベースサイズを設定する
        baseSize = resources.getDimensionPixelSize( R.dimen.lighting_pade_base_size );

        // 初期半径を保存
        initialInnerRadius = innerRadius;
        // The unscaled design radii are kept so that each setSize call scales from them, rather
        // than scaling an already scaled value again.
        initialOuterRadius = outerRadius;
    }


    //--------------------------------------------------------------------------------------------//
    // Protected Methods
    //--------------------------------------------------------------------------------------------//

    protected abstract int getFilterDrawableId();

    /**
     * Drawable that loadBitmaps scales into glowMap.
     */
    protected abstract int getSecondaryFilterDrawableId();

    /**
     * Drawable that createGl uploads as the animation texture drawn over the pad quad.
     */
    protected abstract int getAnimationDrawableId();

    /**
     * Draws only while touching: the tap image and a circle in secondaryColor at touchPoint, then
     * the coordinate overload while pressed.
     */
    protected void drawPointer( final GL10 gl ) {

        // 中心からタッチ位置までの距離を求める（結果は使用しない）
        Math.abs(
            (float)Math.sqrt(
                Math.pow( (touchPoint.x - centerX), 2 ) +
                    Math.pow( (touchPoint.y - centerY), 2 ) ) );

        if( !touching ) {
            return;
        }

        // Half the pointer size; translating by minus these values puts touchPoint at the centre
        // of the tap image instead of at its corner.
        final float offsetX = pointerWidth / 2.0f;
        final float offsetY = pointerHeight / 2.0f;
        // The push and pop keep the translation local to the tap image, so the circle drawn
        // afterwards is centred on touchPoint itself.
        gl.glPushMatrix();
        gl.glTranslatef( -offsetX, -offsetY, 0.0f );

        GlShapes.drawTexturedRect(
            gl, touchPoint.x, touchPoint.y, pointerWidth, pointerHeight, tapTexture.getId() );

        gl.glPopMatrix();

        // 外側の円を描画する
        final float colorR = Color.red( secondaryColor ) / 255f;
        final float colorG = Color.green( secondaryColor ) / 255f;
        final float colorB = Color.blue( secondaryColor ) / 255f;
        final float colorA = Color.alpha( secondaryColor ) / 255f;

        GlShapes.drawCircle(
                gl,
            touchPoint.x,
            touchPoint.y,
            50,
            colorCircleDiameter,
            colorR,
            colorG,
            colorB,
            colorA );

        if( pressed ) {
            if( touching ) {
                // Overload inherited from the superclass that takes explicit coordinates.
                drawPointer( gl, touchPoint.x, touchPoint.y );
            } else {
                resetMesh();
            }
        }
    }

    /**
     * Decodes each filter drawable and scales it to the pad rectangle, with the int casts
     * truncating (for example 300.7 becomes 300); the filter goes into colorMap and the secondary
     * filter into glowMap.
     */
    protected void loadBitmaps( final RectF rect, final Resources resources ) {
        final BitmapFactory.Options op = new BitmapFactory.Options();
        sourceBitmap = BitmapFactory.decodeResource(
            resources, getFilterDrawableId(), op );
        colorMap = Bitmap.createScaledBitmap(
            sourceBitmap, (int)rect.width(), (int)rect.height(), false );

        sourceBitmap = BitmapFactory.decodeResource(
                resources, getSecondaryFilterDrawableId(), op );
        glowMap = Bitmap.createScaledBitmap(
                sourceBitmap, (int)rect.width(), (int)rect.height(), false );
        // createScaledBitmap can return its input unchanged when the size already matches, and
        // recycling it then would free glowMap itself.
        if( glowMap != sourceBitmap ) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
    }

    //--------------------------------------------------------------------------------------------//
    // Public Methods
    //--------------------------------------------------------------------------------------------//
    @Override
    public void releaseGl( final GL10 gl ) {
        // Disabling first makes drawFrame return early, so it does not reach the textures that are
        // set to null below.
        setEnabled( false );

        int[] handles = { animationTexture.getId(), tapTexture.getId() };
        gl.glDeleteTextures( 2, handles, 0 );
        animationTexture = null;
        tapTexture = null;

        // colorMap is null until loadBitmaps has run, and again after an earlier release.
        if( colorMap != null ) {
            colorMap.recycle();
            colorMap = null;
        }
    }

    /**
     * Nothing to free here; GL textures and the colour bitmap are released in releaseGl.
     */
    @Override
    public void dispose() {

    }

    @Override
    public void drawFrame( final GL10 gl ) {
        // False before createGl has finished and after releaseGl.
        if( !isEnabled() ) {
            return;
        }

        // The draw order sets the layering: the base quad, then the animation on the mesh, then
        // the pointer on top.
        drawQuad( gl );
        // アニメーション
        GlShapes.drawTextureBuffer( gl, meshBuffer, animationTexture.getId() );

        drawPointer( gl );


    }

    @Override
    public void createGl( final GL10 gl, final Context context ) {
        super.createGl( gl, context );

        final Resources resources = context.getResources();

        final GlTexture oldAnimationTexture = animationTexture;

        // createGl can run again when the GL context is recreated, so any previous animation
        // texture handle is deleted before a new one is loaded.
        if( oldAnimationTexture != null ) {
            gl.glDeleteTextures( 1, new int[] { oldAnimationTexture.getId() }, 0 );
        }

        // テクスチャを読込み
        animationTexture = GlShapes.loadTexture( gl, resources, getAnimationDrawableId() );

        // padRect comes from setSize, so that method must have run first.
        loadBitmaps( padRect, resources );

        // Enabled only after the texture and bitmaps exist, so drawFrame never draws half-loaded
        // state.
        setEnabled( true );
    }

    @Override
    public void setSize(
        final int width, final int height, final int densityDpi ) {

        // スーパークラスの同メソッドをコールする
        super.setSize( width, height, densityDpi );

        // The radii scale with the smaller side of the touch area, and adding 0.5 before the int
        // cast rounds to nearest. For example, an initial outer radius of 200, a baseSize of 400
        // and a 1080 by 800 area give 200 × 2 + 0.5, which becomes 400.
        if( getTouchWidth() > getTouchHeight() ) {
            outerRadius = (int)( initialOuterRadius * ( getTouchHeight() / baseSize ) + 0.5f );
            innerRadius = (int)( initialInnerRadius * ( getTouchHeight() / baseSize ) + 0.5f );
        } else {
            outerRadius = (int)( initialOuterRadius * ( getTouchWidth() / baseSize ) + 0.5f );
            innerRadius = (int)( initialInnerRadius * ( getTouchWidth() / baseSize ) + 0.5f );
        }

        final int top = getTouchTop();
        final int left = getTouchLeft();
        // This centres the square of side 2 × outerRadius using int division. With left 0, width
        // 1080 and radius 400, widthCenter is (1080 − 800) / 2 = 140.
        final int heightCenter
            = top + ( getTouchHeight() - (int)( outerRadius * 2.0f ) ) / 2;
        final int widthCenter
            = left + ( getTouchWidth() - (int)( outerRadius * 2.0f ) ) / 2;

        padRect = new RectF(
            widthCenter,
            heightCenter,
            widthCenter + outerRadius * 2.0f,
            heightCenter + outerRadius * 2.0f );

        // The cached centre is the origin for the distance and projection maths in handleTouch.
        centerX = padRect.centerX();
        centerY = padRect.centerY();

        meshBuffer = GlShapes.toFloatBuffer(
            GlShapes.quadVertices(
                padRect.left, padRect.top, padRect.width(), padRect.height() ) );

        // Starts the touch point at the pad's top-left corner until a real touch arrives.
        touchPoint.set( padRect.left, padRect.top );
    }

    /**
     * タッチ位置座標を取得する
     *
     * @param event タッチイベント
     */
    @Override
    protected boolean handleTouch( final MotionEvent event ) {

        // Computes the touch distance from the pad centre. It then works out where the ray from
        // the centre through the touch crosses the outer circle, which is used when the touch lies
        // outside it.
        float previousX = event.getX();
        float previousY = event.getY();
        final PointF touch = new PointF( previousX, previousY );

        // 中心座標からの距離を求める
        final float distance = (float)Math.sqrt(
            Math.pow( ( touch.x - centerX ), 2 ) +
                Math.pow( ( touch.y - centerY ), 2 ) );

        // 縦座標の交点を求める
        final double centerY = this.centerY - 0;
        final double centerX2 = this.centerX;

        final double outerRadius = this.outerRadius;
        final double innerRadius = this.innerRadius;

        // Height of one grid row in pixels: an inner radius of 100 with 10 rows gives 10.
        final double gridY = innerRadius / gridRows;

        final double diffX = previousX - this.centerX;
        final double diffY = previousY - this.centerY;

        double x;
        double y;

        // A touch straight above or below the centre is handled here, because the slope diffY /
        // diffX used below would divide by zero. Screen y grows downward, so a positive diffY
        // means below the centre.
        if( diffX == 0 ) {
            y = 0;
            if( diffY == 0 ) {
                // 中心にタッチした場合の処理
                y = 0;
            } else if( diffY > 0 ) {
                // Yの正方向にタッチした場合の処理
                y = outerRadius;
            } else if( diffY < 0 ) {
                // Yの負方向にタッチした場合の処理
                y = -outerRadius;
            }
            // そのままXの座標を設定
            x = 0;
            // 中心からのオフセット
            y = centerY + y;
            x = centerX2 + x;
        } else if( diffY == 0 ) {
            // Touch level with the centre: the rim point lies outerRadius to the left or right of
            // the centre.
            x = 0;
            if( diffX > 0 ) {
                // Y0を結んだ直線とy = y の交点を求める
                x = outerRadius;
            } else if( diffX < 0 ) {
                // Y0を結んだ直線とy = y の交点を求める
                x = -outerRadius;
            }
            y = 0;
            y = centerY + y;
            x = centerX2 + x;
        } else {
            // In each quadrant the rim point comes from x = r / √(m² + 1), using whichever ratio
            // dy/dx or dx/dy has magnitude at most 1. For example, a diff of (30, 40) with r = 100
            // gives 53.13°, which is over 45, so y = √(10000 / 1.5625) = 80 and x = 0.75 × 80 =
            // 60.
            final double degree = Math.toDegrees( Math.atan( diffY / diffX ) );

            if( diffX >= 0 && diffY >= 0 ) {
                if( degree <= 45 ) {
                    x =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffY / diffX, 2 ) + 1 ) );
                    y = ( diffY / diffX ) * x;
                } else {
                    y =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffX / diffY, 2 ) + 1 ) );
                    x = ( diffX / diffY ) * y;
                }
                y = centerY + Math.abs( y );
                x = centerX2 + Math.abs( x );
            } else if( diffX < 0 && diffY >= 0 ) {
                // atan gives −90° to 90°, so 180 + degree turns it into the true angle for this
                // quadrant; 135 is the diagonal that chooses the formula.
                if( 180 + degree <= 135 ) {
                    y =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffX / diffY, 2 ) + 1 ) );
                    x = ( diffX / diffY ) * y;
                } else {
                    x =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffY / diffX, 2 ) + 1 ) );
                    y = ( diffY / diffX ) * x;
                }
                y = centerY + Math.abs( y );
                x = centerX2 - Math.abs( x );
            } else if( diffX < 0 && diffY < 0 ) {
                if( 180 + degree <= 225 ) {
                    x =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffY / diffX, 2 ) + 1 ) );
                    y = ( diffY / diffX ) * x;
                } else {
                    y =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffX / diffY, 2 ) + 1 ) );
                    x = ( diffX / diffY ) * y;
                }
                // The signs are restored from the quadrant: both offsets are negative here.
                x = centerX2 - Math.abs( x );
                y = centerY - Math.abs( y );
            } else if( diffX >= 0 && diffY < 0 ) {
                // Adding 360 maps the negative atan angle into 270° to 360°, with 315 as the
                // diagonal.
                if( 360 + degree <= 315 ) {
                    y =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffX / diffY, 2 ) + 1 ) );
                    x = ( diffX / diffY ) * y;
                } else {
                    x =
                        Math.sqrt(
                            Math.pow( outerRadius, 2 ) /
                                ( Math.pow( diffY / diffX, 2 ) + 1 ) );
                    y = ( diffY / diffX ) * x;
                }
                x = centerX2 + Math.abs( x );
                y = centerY - Math.abs( y );
            } else {
                x = 0;
                y = 0;
            }
        }

        // A touch on or inside the outer circle is used as it is and its colours are sampled. A
        // touch outside is clamped onto the rim and the colours are reset.
        if( outerRadius >= distance ) {
            touchPoint.set( previousX, previousY );
            sampleColors( touchPoint );
        } else {
            touchPoint.set( (float)x, (float)y );
            resetColors();
        }

        // The column is fixed at the middle and the row is distance divided by row height,
        // truncated: a distance of 45 with gridY 10 gives row 4.
        gridPoint.set( gridColumns / 2, (int)( ( Math.abs( distance ) - 0 ) / gridY ) );

        // A distance at or beyond innerRadius gives a row of gridRows or more, and that falls back
        // to the middle row.
        if( gridPoint.y >= gridRows ) {
            gridPoint.y = gridRows / 2;
        } else if( gridPoint.y < 0 ) {
            gridPoint.y = gridRows / 2;
        }
        // Returning true marks every event passed here as handled.
        return true;
    }
}
