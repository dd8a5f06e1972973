/*
 * Circular lighting pad: a touch inside the circle samples a colour from a filter bitmap, and its
 * distance from the centre picks a row of the parent's grid. setSize scales the radii to the
 * square touch area and builds padRect, the square that holds the circle. createGl loads the
 * animation texture and a filter bitmap scaled to padRect, so setSize must run first. handleTouch,
 * called from the parent's onTouchEvent, keeps touches inside the circle where they are and pins
 * touches outside to the rim. drawFrame paints the animation and the touch indicator at
 * touchPoint.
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

import javax.microedition.khronos.opengles.GL10;

import com.draratro.songpal.dj.R;

import app.gl.util.GlShapes;

public class LightingCirclePad extends LightingTouchPad {


	//元画像の最大サイズ
	private float baseSize;

	//タッチパッド中心
	private float center_x = 0;
	private float center_y = 0;

	//最外位変形半径
	private float outerRadius = 0;
	/**
	 * The unscaled radii from resources; setSize always scales from these, so repeated calls do
	 * not compound.
	 */
	private float outerRadiusBase = 0;

	//最内位変形半径
	private float innerRadius = 0;
	private float innerRadiusBase = 0;

	public LightingCirclePad(Resources r) {
		super(r);
		this.pointerWidth = r.getDimensionPixelSize(R.dimen.lighting_pointer_width);
		this.pointerHeight = r.getDimensionPixelSize(R.dimen.lighting_pointer_height);
		this.innerRadius = r.getDimensionPixelSize(R.dimen.lighting_circle_jinanimation_in_radius);
		this.outerRadius = r.getDimensionPixelSize(R.dimen.lighting_circle_jinanimation_out_radius);
		this.innerRadiusBase = innerRadius;
		this.outerRadiusBase = outerRadius;
		this.baseSize = r.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
	}

	@Override
	public void drawFrame(GL10 gl) {
		if (!isEnabled()) {
			return;
		}
		drawQuad(gl);
		GlShapes.drawTextureBuffer(gl, meshBuffer, animationTexture.getId());
		drawTouchIndicator(gl);
	}

	protected void drawTouchIndicator(GL10 gl) {
		float centerX = center_x;
		float centerY = center_y;
		double touchCenterDistanse = Math.sqrt(Math.pow((double) (touchPoint.x - centerX), 2) + Math.pow((double) (touchPoint.y - centerY), 2));

		// Only while touching: the tap image is centred on touchPoint by shifting back half its
		// size, then a circle is tinted with secondaryColor, each ARGB channel mapped to 0..1 for
		// GL.
		if (touching == true) {
			gl.glPushMatrix();
			gl.glTranslatef(-pointerWidth / 2, -pointerHeight / 2, 0f);
			GlShapes.drawTexturedRect(gl, touchPoint.x, touchPoint.y, pointerWidth, pointerHeight, tapTexture.getId());
			gl.glPopMatrix();
			float red_val=Color.red(secondaryColor);
			float red_  = red_val / 255f;
			float green_val=Color.green(secondaryColor);
			float green_  = green_val / 255f;
			float blue_val=Color.blue(secondaryColor);
			float blue_  = blue_val / 255f;
			float alpha_val=Color.alpha(secondaryColor);
			float alpha_  = alpha_val / 255f;
			GlShapes.drawCircle(gl,touchPoint.x,touchPoint.y,50,colorCircleDiameter,red_,green_,blue_,alpha_);
			// The particle trail needs loaded, which only resetTouch sets. While pressed, the
			// trail grows at the touch point; after release, in touch modes that keep touching
			// true, the mesh is reset instead.
			if (loaded) {
				if (pressed) {
					drawPointer(gl, touchPoint.x, touchPoint.y);
				} else {
					resetMesh();
				}
			}
		}
	}
	
	protected void loadFilterBitmap(RectF padRect, Resources r) {
		BitmapFactory.Options optionsPng = new BitmapFactory.Options();
		sourceBitmap = BitmapFactory.decodeResource(r, R.drawable.a_lighting_pad_jin_animation_filter, optionsPng);
		// The bitmap is scaled to exactly padRect's size so sampleColors can index it by offset
		// from padRect's top-left corner.
		colorMap = Bitmap.createScaledBitmap(sourceBitmap,
				(int)padRect.width(),
				(int)padRect.height(),
				false);
		// Both maps share one bitmap, so primary and secondary colours come from the same pixel.
		glowMap = colorMap;
		// createScaledBitmap can return the source itself when the size already matches; recycling
		// it in that case would also recycle colorMap.
		if (colorMap != sourceBitmap) {
			sourceBitmap.recycle();
		}
		sourceBitmap = null;
	}

	@Override
	public void releaseGl(GL10 gl) {
		// Disabling first makes drawFrame return early, so it does not reach the textures deleted
		// and nulled below.
		setEnabled(false);
		gl.glDeleteTextures(2, new int[] { animationTexture.getId(), tapTexture.getId() }, 0);
		animationTexture = null;
		tapTexture = null;
		if (this.colorMap != null) {
			this.colorMap.recycle();
			this.colorMap = null;
		}
		if (this.glowMap != null) {
			this.glowMap.recycle();
			this.glowMap = null;
		}
	}

	@Override
	public void createGl(GL10 gl, Context appContext) {
		// super clears touching and loaded and loads the tap texture. padRect must already have
		// been set by setSize, because loadFilterBitmap sizes the bitmap from it.
		super.createGl(gl, appContext);
		Resources r = appContext.getResources();

		if (this.animationTexture != null) {
			gl.glDeleteTextures(1, new int[] { this.animationTexture.getId() }, 0);
		}
		this.animationTexture = GlShapes.loadTexture(gl, r, R.drawable.a_lighting_pad_jin_animation);
		loadFilterBitmap(padRect, r);
		setEnabled(true);
	}

	@Override
	public void setSize(int width, int height, int padding) {
		super.setSize(width, height, padding);
		float innerRadiusScale = 0;
		float outerRadiusScale = 0;

		// The parent makes the touch area square, but the shorter side is taken anyway; the scale
		// is that side divided by baseSize.
		if (getTouchWidth() > getTouchHeight()) {
			innerRadiusScale = getTouchHeight()/ baseSize;
			outerRadiusScale = getTouchHeight()/ baseSize;
		} else {
			innerRadiusScale = getTouchWidth() / baseSize;
			outerRadiusScale = getTouchWidth() / baseSize;
		}

		// Example: side 600, baseSize 300 and outerRadiusBase 100 give scale 2 and outerRadius
		// (int)(200 + 0.5) = 200.
		this.innerRadius = (int)(innerRadiusBase*innerRadiusScale+0.5f);
		this.outerRadius = (int)(outerRadiusBase*outerRadiusScale+0.5f);

		// padRect is a square of side 2 * outerRadius centred in the touch area: with side 600 and
		// outerRadius 200, top = touchTop + (600 - 400) / 2 = touchTop + 100.
		int top_ = getTouchTop() + (getTouchHeight()-(int)(outerRadius*2.0f))/2;
		int left_ = getTouchLeft() + (getTouchWidth()-(int)(outerRadius*2.0f))/2;
		padRect = new RectF(left_, top_, outerRadius * 2 + left_ , outerRadius * 2 + top_);
		float dx = padRect.centerX();
		float dy = padRect.centerY();

		this.center_x = dx; 
		this.center_y = dy; 
		float[] meshvertex = GlShapes.quadVertices(padRect.left, padRect.top, padRect.width(), padRect.height());
		meshBuffer = GlShapes.toFloatBuffer(meshvertex);
		// touchPoint starts at padRect's top-left corner until the first touch.
		touchPoint.set(padRect.left, padRect.top);
		setEnabled(true);
	}

	@Override
	protected boolean handleTouch(MotionEvent event) {

		float event_x = event.getX();
		float event_y = event.getY();
		PointF touchPoint_old = new PointF(event_x, event_y);
		float touchCenterDistanse_old = (float) Math.sqrt(
				Math.pow((double) (touchPoint_old.x - center_x), 2) + Math.pow((double) (touchPoint_old.y - center_y), 2));
		double r = (double) outerRadius;
		// stepsize splits the ring between innerRadius and outerRadius into gridRows bands.
		// gridRows is 201 after the base constructor, so inner 20 and outer 221 give 1.0 px per
		// row.
		double stepsize = ((double) (outerRadius - innerRadius)) / ((double) gridRows);
		double Out_x = 0;
		double Out_y = 0;
		// Out_x and Out_y are where the ray from the centre through the touch meets the circle of
		// radius outerRadius. Touches on the vertical or horizontal axis are handled first because
		// the slope or its inverse would divide by zero there; a touch exactly at the centre gives
		// the centre.
		if (event_x - center_x == 0) {
			Out_x = center_x;
			if (event_y - center_y != 0) {
				if (event_y - center_y > 0) {
					Out_y = ((double) event_y - (double) center_y)
							/ Math.abs(((double) event_y - (double) center_y)) * r + center_y;
				} else if (event_y - center_y < 0) {
					Out_y = ((double) event_y - (double) center_y)
							/ Math.abs(((double) event_y - (double) center_y)) * r + center_y;
				} else {
					Out_y = center_y;
				}
			} else {
				Out_y = center_y;
			}
		} else if (event_y - center_y == 0) {
			if (event_x - center_x > 0) {
				Out_x = ((double) event_x - (double) center_x)
						/ Math.abs(((double) event_x - (double) center_x)) * r + center_x;
			} else {
				Out_x = ((double) event_x - (double) center_x)
						/ Math.abs(((double) event_x - (double) center_x)) * r + center_x;

			}
			Out_y = center_y;

		} else {
			// theta is atan in degrees, so it lies in -90..90; radian1 is the slope dy/dx and
			// radian2 is its inverse. In each quadrant the branch uses whichever has magnitude at
			// most 1, solving x² + (m·x)² = r² as x = r/√(m²+1), or the same for y. Signs are then
			// fixed by quadrant with abs.
			double theta = Math.toDegrees(Math.atan((double) (event_y - center_y) / (event_x - center_x)));
			double radian1 = (double) (event_y - center_y) / (event_x - center_x);
			double radian2 = (double) (event_x - center_x) / (event_y - center_y);
			//座標が第１象限にあるとき
			if ((event_x - center_x) >= 0 && (event_y - center_y) >= 0) {
				if (theta <= 45) {
					Out_x = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian1, 2) + 1));
					Out_y = radian1 * Out_x;
				} else {
					Out_y = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian2, 2) + 1));
					Out_x = radian2 * Out_y;
				}
				Out_x = center_x + Math.abs(Out_x);
				Out_y = center_y + Math.abs(Out_y);
				//座標が第2象限にあるとき
			} else if ((event_x - center_x) < 0 && (event_y - center_y) >= 0) {
				if (theta + (double) 180 <= 135) {
					Out_y = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian2, 2) + 1));
					Out_x = radian2 * Out_y;
				} else {
					Out_x = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian1, 2) + 1));
					Out_y = radian1 * Out_x;
				}
				Out_x = center_x - Math.abs(Out_x);
				Out_y = center_y + Math.abs(Out_y);

				//座標が第3象限にあるとき
			} else if ((event_x - center_x) < 0 && (event_y - center_y) < 0) {
				if (theta + (double) 180 <= 225) {
					Out_x = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian1, 2) + 1));
					Out_y = radian1 * Out_x;
				} else {
					Out_y = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian2, 2) + 1));
					Out_x = radian2 * Out_y;
				}
				Out_x = center_x - Math.abs(Out_x);
				Out_y = center_y - Math.abs(Out_y);
				//座標が第4象限にあるとき
			} else if ((event_x - center_x) >= 0 && (event_y - center_y) < 0) {
				if (theta + (double) 360 <= 315) {
					Out_y = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian2, 2) + 1));
					Out_x = radian2 * Out_y;
				} else {
					Out_x = Math.sqrt(Math.pow(r, 2.0d) / (Math.pow(radian1, 2) + 1));
					Out_y = radian1 * Out_x;
				}
				Out_x = center_x + Math.abs(Out_x);
				Out_y = center_y - Math.abs(Out_y);
			}
		}

		// A touch on or inside the outer circle keeps its position and samples colours. Outside
		// it, the indicator is pinned to the rim point and all colours go to 0, so the listener
		// receives primaryColor 0.
		if (r >= touchCenterDistanse_old) {
			touchPoint.set(event_x, event_y);
			sampleColors(touchPoint);
		} else {
			touchPoint.set((float) Out_x, (float) Out_y);
			resetColors();
		}


		// The column is always the middle one, so the listener's x offset is 0. The row is the
		// band index (distance - innerRadius) / stepsize, truncated: with the numbers above,
		// distance 120.7 gives row 100.
		gridPoint.set(gridColumns/2, (int) ((Math.abs(touchCenterDistanse_old) - (double) innerRadius) / stepsize));
		// 範囲外の行は最終行または中央の行にする
		if (gridPoint.y >= gridRows) {
			gridPoint.y = gridRows - 1;
		} else if (gridPoint.y < 0) {
			gridPoint.y = gridRows/2;
		}
			// Always true, so onTouchEvent always sets touching and notifies the listener on down
			// and move.
			return true;
	}
	
	/**
	 * Nothing is freed here; GL textures and bitmaps are released in releaseGl and onPause.
	 */
	@Override
	public void dispose() {}
}
