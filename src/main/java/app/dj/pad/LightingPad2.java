/*
 * Draws and drives a circular lighting pad in OpenGL: a base texture on a square mesh that bounds
 * a circle centered in the touch area, plus a pointer image and colored circle at the touch point.
 * setSize scales the resource radii to the touch area and rebuilds the pad rectangle, center and
 * mesh. createGl then loads the base texture and scales the color and glow bitmaps to that
 * rectangle, so setSize must run first. handleTouch keeps the touch point inside the outer circle
 * or moves it to the rim, and drawFrame renders only while the pad is enabled.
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

public abstract class LightingPad2 extends LightingTouchPad {
    /**
     * Subclasses return resource IDs: the filter image becomes glowMap, the pressed image becomes
     * colorMap, and the base image is the texture drawn on the mesh.
     */
    protected abstract int getFilterDrawableId();
    protected abstract int getPressedDrawableId();
    protected abstract int getBaseDrawableId();

    /**
     * Pixel radii rescaled in setSize; the outer radius sets the pad square's half side and the
     * rim that outside touches move to, the inner radius sets the row step in handleTouch.
     */
    private float outerRadius;
    private float innerRadius;
    /**
     * Center of padRect, refreshed in setSize and used as the origin for all touch geometry.
     */
    private float centerX;
    private float centerY;

    /**
     * Unscaled resource radii, kept so each setSize scales from the original values instead of
     * compounding earlier ratios.
     */
    private float defaultInnerRadius;
    private float defaultOuterRadius;

    /**
     * Reference side length that the default radii belong to; setSize divides the touch area's
     * shorter side by it.
     */
    private float baseSize;

    public LightingPad2(final Resources resources) {
        super(resources);
        pointerWidth = resources.getDimensionPixelSize(R.dimen.lighting_pointer_width);
        pointerHeight = resources.getDimensionPixelSize(R.dimen.lighting_pointer_height);

        innerRadius = resources.getDimensionPixelSize(R.dimen.lighting_circle_kirincustom_in_radius);
        outerRadius = resources.getDimensionPixelSize(R.dimen.lighting_circle_kirincustom_out_radius);
        baseSize = resources.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
        defaultOuterRadius = outerRadius;
        defaultInnerRadius = innerRadius;
    }

    /**
     * Draws nothing unless a touch is active; the pointer image is shifted back by half its size
     * so it is centered on the touch point rather than hanging from it.
     */
    protected void drawPointer(GL10 gl) {
        final float dx = touchPoint.x - centerX;
        final float dy = touchPoint.y - centerY;
        final float distance = (float) Math.abs(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));
        if (touching) {
            gl.glPushMatrix();
            gl.glTranslatef(-(pointerWidth / 2f), -(pointerHeight / 2f), 0);
            GlShapes.drawTexturedRect(gl, touchPoint.x, touchPoint.y, pointerWidth, pointerHeight, tapTexture.getId());
            gl.glPopMatrix();

            // Color components go from the 0 to 255 range to the 0 to 1 range that the GL drawing
            // calls take.
            final float r = Color.red(secondaryColor) / 255f;
            final float g = Color.green(secondaryColor) / 255f;
            final float b = Color.blue(secondaryColor) / 255f;
            final float a = Color.alpha(secondaryColor) / 255f;
            GlShapes.drawCircle(gl, touchPoint.x, touchPoint.y, 50, colorCircleDiameter, r, g, b, a);

            // After loading, a pressed touch passes the point to the two-argument drawPointer; any
            // other state calls resetMesh instead.
            if (loaded) {
                if (pressed) {
                    drawPointer(gl, touchPoint.x, touchPoint.y);
                } else {
                    resetMesh();
                }
            }

        }
    }

    /**
     * Decodes the pressed and filter drawables and scales each to the rectangle's integer width
     * and height without filtering. The filter source is recycled only when scaling produced a
     * different object.
     */
    protected void loadBitmaps(RectF rect, final Resources r) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        sourceBitmap = BitmapFactory.decodeResource(r, getPressedDrawableId(), options);
        colorMap = Bitmap.createScaledBitmap(sourceBitmap, (int)rect.width(), (int) rect.height(), false);
        sourceBitmap = BitmapFactory.decodeResource(r, getFilterDrawableId(), options);
        glowMap = Bitmap.createScaledBitmap(sourceBitmap, (int)rect.width(), (int) rect.height(), false);

        if (glowMap != sourceBitmap) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
    }

    @Override
    public void releaseGl(GL10 gl) {
        setEnabled(false);
        gl.glDeleteTextures(2, new int[] {animationTexture.getId(), tapTexture.getId()}, 0);
        animationTexture = null;
        tapTexture = null;
        if (colorMap != null)  {
            colorMap.recycle();
            colorMap = null;
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void drawFrame(final GL10 gl) {
        // Nothing is drawn until createGl enables the pad, or after releaseGl disables it.
        if (!isEnabled()) {
            return;
        }

        // Order matters: later draws paint over earlier ones, so the pointer ends up above the pad
        // texture.
        drawQuad(gl);
        GlShapes.drawTextureBuffer(gl, meshBuffer, animationTexture.getId());
        drawPointer(gl);
    }

    @Override
    public void createGl(GL10 gl, final Context context) {
        // Any earlier base texture is deleted before a new one is loaded, so a repeated createGl
        // does not keep the old one. The touch point starts at padRect's top-left corner.
        super.createGl(gl, context);

        final Resources r = context.getResources();
        if (animationTexture != null){
            gl.glDeleteTextures(1, new int[]{animationTexture.getId()}, 0);
        }
        animationTexture = GlShapes.loadTexture(gl, r, getBaseDrawableId());
        touchPoint.set(padRect.left, padRect.top);
        loadBitmaps(padRect, r);
        setEnabled(true);
    }

    @Override
    public void setSize(final int w, final int h, final int top) {
        super.setSize(w, h, top);

        // The shorter side of the touch area sets the ratio; for example, a 600 by 400 area with
        // baseSize 200 gives ratio 2, turning a default outer radius of 100 into 200.
        float ratio = 1;
        if (getTouchWidth() > getTouchHeight()) {
            ratio = getTouchHeight() / baseSize;
        } else {
            ratio = getTouchWidth() / baseSize;
        }

        // Adding 0.5 before the int cast rounds the non-negative radii to whole pixels.
        outerRadius = (int)(defaultOuterRadius * ratio + 0.5f);
        innerRadius = (int)(defaultInnerRadius * ratio + 0.5f);

        {
            // Centers a square whose side is twice the outer radius inside the touch area; integer
            // division can leave it up to half a pixel off center.
            final int top1 = getTouchTop() + (getTouchHeight() - (int) (outerRadius * 2)) / 2;
            final int left = getTouchLeft() + (getTouchWidth() - (int) (outerRadius * 2)) / 2;

             padRect = new RectF(left, top1, left + (outerRadius * 2), top1 + (outerRadius * 2));

            centerX = padRect.centerX();
            centerY = padRect.centerY();

            // The mesh covers exactly padRect, so the base texture fills the circle's bounding
            // square. The touch point is also moved back to the top-left corner.
            meshBuffer = GlShapes.toFloatBuffer(GlShapes.quadVertices(padRect.left, padRect.top, padRect.width(), padRect.height()));
            touchPoint.set(padRect.left, padRect.top);
        }

    }

    /**
     * Measures the touch distance from the center and also finds where the ray from the center
     * through the touch meets the outer circle. Touches within the outer radius become the touch
     * point and sample colors. Touches outside move to that rim point and reset colors. The method
     * returns true for every event.
     */
    @Override
    protected boolean handleTouch(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final PointF p = new PointF(x, y);

        final float dx = p.x - centerX;
        final float dy = p.y - centerY;
        final float distance = (float) (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));

        final double r = outerRadius;
        final double distanceStepPerRow = innerRadius / (double) gridRows;

        double gridXCoordinate = 0;
        double gridYCoordainte = 0;

        // A touch on the vertical line through the center would divide by zero in the slope, so
        // the rim point is taken straight below or above at distance r. A touch exactly at the
        // center stays at the center.
        if (x - centerX == 0) {    // must be 0,y or 0,-y coordinates.
            gridXCoordinate = centerX + 0;
            if (y - centerY == 0) {
                gridYCoordainte = centerY + 0;
            } else if (y - centerY > 0) {
                gridYCoordainte = centerY + r;
            } else if (y - centerY < 0) {
                gridYCoordainte = centerY + -r;
            } else {
                gridYCoordainte = centerY + 0;
            }
        } else if (y - centerY == 0) {    // must be on the x axis so x or -x
            gridYCoordainte = centerY + 0;
            if (x - centerX > 0) {
                gridXCoordinate = centerX + r;
            } else {
                gridXCoordinate = centerX + -r;
            }
        } else {
            // The rim point satisfies y = slope times x with x squared plus y squared equal to r
            // squared, so the absolute x is r divided by the square root of slope squared plus 1.
            // Within 45 degrees of the vertical axis each quadrant solves with the inverse slope
            // x/y for y instead. The quadrant, not the solution, supplies the signs through the
            // abs calls.
            final double slope = (double) (y - centerY) / (x - centerX);

            // atan gives -90 to 90 degrees; each quadrant adds an offset so its range becomes
            // 0–90, 90–180, 180–270 or 270–360, and the split points 45, 135, 225 and 315 mark the
            // diagonals.
            double angle = Math.toDegrees(Math.atan(slope));


            // 0 - 90
            if (x - centerX >= 0 && y - centerY >= 0) {
                double x3 = 0;
                double y3 = 0;

                if (angle <= 45) {
                    x3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope, 2) + 1));
                    y3 = slope * x3;
                } else {
                    final double slope4 = (double) (x - centerX) / (y - centerY);
                    y3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope4, 2) + 1));
                    x3 = slope4 * y3;
                }
                gridXCoordinate = centerX + Math.abs(x3);
                gridYCoordainte = centerY + Math.abs(y3);

            } else if (x - centerX < 0 && y - centerY >= 0) {

                angle += 180;

                double x3 = 0;
                double y3 = 0;

                if (angle <= 135) {
                    final double slope2 = (double) (x - centerX) / (y - centerY);
                    x3 = slope2 * Math.sqrt(Math.pow(r, 2) / (Math.pow(slope2, 2) + 1));
                    y3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope2, 2) + 1));
                } else {
                    x3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope, 2) + 1));
                    y3 = slope * x3;
                }
                gridXCoordinate = centerX - Math.abs(x3);
                gridYCoordainte = centerY + Math.abs(y3);

            } else if (x - centerX >= 0 && y - centerY < 0) {
                angle += 360;

                double x3 = 0;
                double y3 = 0;

                if (angle <= 315) {
                    final double slope3 = (double) (x - centerX) / (y - centerY);
                    y3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope3, 2) + 1));
                    x3 = slope3 * y3;
                } else {
                    x3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope, 2) + 1));
                    y3 = slope * x3;
                }
                gridXCoordinate = centerX + Math.abs(x3);
                gridYCoordainte = centerY - Math.abs(y3);

            } else if (x - centerX < 0 && y - centerY < 0) {
                angle += 180;
                double x3 = 0;
                double y3 = 0;

                if (angle <= 225) {
                    x3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope, 2) + 1));
                    y3 = slope * x3;
                } else {
                    final double slope4 = (double) (x - centerX) / (y - centerY);
                    y3 = Math.sqrt(Math.pow(r, 2) / (Math.pow(slope4, 2) + 1));
                    x3 = slope4 * y3;
                }
                gridXCoordinate = centerX - Math.abs(x3);
                gridYCoordainte = centerY - Math.abs(y3);
            } else {
                gridXCoordinate = 0;
                gridYCoordainte = 0;
            }
        }

        // A touch exactly on the rim counts as inside.
        if (r >= distance) {    // touch inside the circle
            touchPoint.set(x, y);
            sampleColors(touchPoint);
        } else {
            touchPoint.set((float)gridXCoordinate, (float)gridYCoordainte);
            resetColors();
        }

        // Row index in steps of innerRadius over gridRows; for example, inner radius 100, 10 rows
        // and distance 35 give row 3.
        final int row = (int) ((Math.abs(distance) - 0) / distanceStepPerRow);
        gridPoint.set(gridColumns / 2, row);
        // gridPoint ends at the middle column and middle row.
        gridPoint.set(gridColumns / 2, gridRows / 2);
        return true;
    }

}
