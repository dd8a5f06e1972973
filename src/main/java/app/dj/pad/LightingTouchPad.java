/*
 * Base for the lighting touch pads: it lays out a square touch area between side lists and
 * paddings, reports grid offsets and sampled colours to a TouchCallback, and drives a background
 * flash loop. onTouchEvent starts the flash on down or move and lets the subclass's handleTouch
 * set touchPoint, gridPoint and colours. It then passes the grid offsets and primaryColor to the
 * listener; on up it asks the flash to stop. cancelTouch blocks touches until resetTouch, which
 * also sets loaded so subclasses draw their pointer.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.draratro.songpal.dj.R;

import app.gl.GlTexture;
import app.gl.util.GlShapes;
import app.input.TouchCallback;

abstract public class LightingTouchPad extends SamplerFlashBase {

	/** Grid width */
	protected int gridColumns = 13;
	/** Grid height */
	protected int gridRows = 13;
	protected int selectedColumn = 0;
	protected int selectedRow = 0;
	protected FloatBuffer meshBuffer;
	protected GlTexture tapTexture;
	protected GlTexture animationTexture;
	protected Bitmap sourceBitmap;
	protected Bitmap colorMap;
	protected Bitmap glowMap;
	/**
	 * Modes 0, 1, 4 and 5 keep touching true after ACTION_UP; any other value, including the
	 * default 3, clears it.
	 */
	protected int touchMode = 3;
	protected TouchCallback touchListener;
	protected RectF padRect;
	protected float pointerWidth;
	protected float pointerHeight;
	private boolean touchEnabled = true;
	/**
	 * Copy of the latest event, replayed as ACTION_UP by cancelTouch.
	 */
	private MotionEvent lastEvent = null;
	
	private int viewWidth;
	private int viewHeight;
	private int leftPadding;
	private int rightPadding;
	private int topPadding;
	private int bottomPadding;

	/**
	 * Square touch region in view pixels, set by setSize; the getTouch methods round its edges.
	 */
	private RectF touchArea = new RectF();
	//パッドの最大サイズ
	private int fadeMaxSize;

	private float scale2;

	/** 座標 */
	protected PointF touchPoint;
	/**
	 * Cell in the gridColumns × gridRows grid; notifyTouchListener reports it relative to the
	 * centre cell.
	 */
	protected Point gridPoint;
	protected int primaryColor;
	protected int secondaryColor;
	
	private int leftWidth;
	private int rightWidth;
	private int topHeight;
	private int bottomHeight;
	
	protected float colorCircleDiameter;
	
	//パッドの最小サイズ
	
	private int fadeMinSize;

	public LightingTouchPad(Resources r) {
		this.leftPadding = r.getDimensionPixelSize(R.dimen.lighting_touchpad_Left_padding);
		this.rightPadding = r.getDimensionPixelSize(R.dimen.lighting_touchpad_Right_padding);
		this.topPadding = r.getDimensionPixelSize(R.dimen.lighting_touchpad_Top_padding);
		this.bottomPadding = r.getDimensionPixelSize(R.dimen.lighting_touchpad_Bottom_padding);
		this.topHeight = r.getDimensionPixelSize(R.dimen.lighting_listview_top_height);
		this.bottomHeight = r.getDimensionPixelSize(R.dimen.lighting_listview_bottom_height);
		this.colorCircleDiameter = r.getDimensionPixelSize(R.dimen.lighting_color_circle_diameter);
		
		//タッチパッドの最大サイズ
		this.fadeMinSize = r.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
		// Both fade sizes come from the same resource, so setSize's two scale branches divide by
		// the same value.
		this.fadeMaxSize = r.getDimensionPixelSize(R.dimen.lighting_pade_base_size);
		leftWidth = r.getDimensionPixelSize(R.dimen.lighting_listview_left_width);
		rightWidth = r.getDimensionPixelSize(R.dimen.lighting_listview_right_width);
		
		touchPoint = new PointF();
		gridPoint = new Point();
		primaryColor = Color.rgb(0xff, 0xff, 0xff);
		secondaryColor = Color.rgb(0xff, 0xff, 0xff);
		// The grid grows from 13×13 to 201×201 first (rescaling (0,0) leaves it at 0), then the
		// point is placed on the centre cell (100,100).
		resizeGrid(201, 201);
		setGridPoint(100, 100);
		maxInterval = r.getInteger(R.integer.lighting_flash_max_interval);
		halfPeriod = maxInterval / 2;
		fps = r.getInteger(R.integer.lighting_flash_fps);
		// An fps resource of 0 would throw ArithmeticException here.
		frameDelayMs = 1000 / fps;
		TypedValue tv = new TypedValue();
		r.getValue(R.dimen.lighting_max_alpha, tv, true);
		maxAlpha = tv.getFloat();
		// Start flash handler thread
		HandlerThread flashHandlerThread = new HandlerThread("LightingFlashThread");
		flashHandlerThread.start();
		flashHandler = new FlashHandler(flashHandlerThread.getLooper());
	}

	protected abstract boolean handleTouch(MotionEvent event);

	public void setGridPoint(int x, int y) {

		// Each axis is clamped into 0..size-1; a size of 0 gives -1, and the inner check raises it
		// to 0.
		if (x >= gridColumns) {
			gridPoint.x = gridColumns - 1;
			if (gridPoint.x < 0) {
				gridPoint.x = 0;
			}
		} else {
			if (x < 0) {
				gridPoint.x = 0;
			} else {
				gridPoint.x = x;
			}
		}

		if (y >= gridRows) {
			gridPoint.y = gridRows - 1;
			if (gridPoint.y < 0) {
				gridPoint.y = 0;
			}
		} else {
			if (y < 0) {
				gridPoint.y = 0;
			} else {
				gridPoint.y = y;
			}
		}
	}
	
	protected void sampleColors(PointF p) {
		// Colours default to white and change only when both maps exist and the pixel read
		// succeeds.
		primaryColor = Color.rgb(0xff, 0xff, 0xff);
		secondaryColor = Color.rgb(0xff, 0xff, 0xff);
		if (colorMap != null && glowMap != null) {
			try {
				// The pixel is the offset from padRect's top-left corner, clamped only at the high
				// end. A point left of or above padRect makes getPixel throw
				// IllegalArgumentException, which is swallowed and leaves the white defaults.
				int x = (int)p.x - (int)padRect.left;
				int y = (int)p.y - (int)padRect.top;
				if (x >= colorMap.getWidth()) {
					x = colorMap.getWidth() - 1;
				}
				if (y >= colorMap.getHeight()) {
					y = colorMap.getHeight() - 1;
				}
				primaryColor = colorMap.getPixel(x, y);
				secondaryColor = glowMap.getPixel(x, y);
			} catch (IllegalArgumentException e) {}
			// The primary colour's RGB feeds originX, originY and scale, and the secondary
			// colour's RGB feeds red, green and blue, each mapped to 0..1 (255 becomes 1.0).
			originX = Color.red(primaryColor) / 255f;
			originY = Color.green(primaryColor) / 255f;
			scale = Color.blue(primaryColor) / 255f;
			red = Color.red(secondaryColor) / 255f;
			green = Color.green(secondaryColor) / 255f;
			blue = Color.blue(secondaryColor) / 255f;
		}
	}
	
	public void resizeGrid(int width, int height) {
		// Example: going from 13 to 201 columns, a point at column 6 becomes 6 * 200/12 + 0.5,
		// which truncates to 100, so it stays on the centre cell.
		int prevwidth = gridColumns;
		// The point is scaled by (width - 1) over the previous last column index and rounded half up.
		// The negative check looks at the old size, not the new one.
		gridPoint.x = (int)((float)gridPoint.x * ((float)(width - 1) / (prevwidth - 1)) + 0.5f);
		if (prevwidth < 0) {
			gridColumns = 1;
		} else {
			gridColumns = width;
		}
		int prevheight = gridRows;
		gridPoint.y = (int)((float)gridPoint.y * ((float)(height - 1) / (prevheight - 1)) + 0.5f);
		if (prevheight < 0) {
			gridRows = 1;
		} else {
			gridRows = height;
		}
	}
	
	protected void resetColors() {
		// Zero makes every derived channel 0; LightingCirclePad uses this when a touch falls
		// outside its circle.
		primaryColor = 0;
		originX = Color.red(primaryColor) / 255f;
		originY = Color.green(primaryColor) / 255f;
		scale = Color.blue(primaryColor) / 255f;
		secondaryColor = 0;
		red = Color.red(secondaryColor) / 255f;
		green = Color.green(secondaryColor) / 255f;
		blue = Color.blue(secondaryColor) / 255f;
	}

	@Override
	public void createGl(GL10 gl, Context appContext) {
		// Clearing loaded keeps pointer trails off until resetTouch sets it again.
		touching = false;
		loaded = false;
		Resources r = appContext.getResources();
		if (this.tapTexture != null) {
			gl.glDeleteTextures(1, new int[] { this.tapTexture.getId() }, 0);
		}
		this.tapTexture = GlShapes.loadTexture(gl, r, R.drawable.a_tap_image_lighting);
	}

	@Override
	public void onPause() {
		// Nulling the recycled bitmaps makes sampleColors fall back to white until a subclass
		// reloads them.
		if (colorMap != null) {
			colorMap.recycle();
			colorMap = null;
		}
		if (glowMap != null) {
			glowMap.recycle();
			glowMap = null;
		}
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The copy is taken before the enabled check, so cancelTouch can replay the latest event
		// even while touches are blocked.
		lastEvent = MotionEvent.obtain(event);
		if (!touchEnabled) {
			return false;
		}
		// The raw getAction value is compared, so multi-touch pointer actions match none of these
		// cases and fall to default, which returns true without handling them.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			// Message 1 starts the flash loop only when FlashHandler says it is not running, so
			// repeated moves do not queue more starts.
			if (!flashHandler.isRunning()) {
				// start flashing
				flashHandler.sendEmptyMessage(1);
			}
			pressed = true;
			// A false return from handleTouch leaves touching unchanged and skips the listener.
			if (handleTouch(event)) {
				touching = true;
				notifyTouchListener(event);
				return true;
			}

			return false;
		case MotionEvent.ACTION_UP:
			flashHandler.requestStop();
			pressed = false;
			if (touchMode == 0 ||
				touchMode == 1 ||
				touchMode == 4 ||
				touchMode == 5) {
				touching = true;
			} else {
				touching = false;
			}
			// The up event still runs handleTouch, so the final position and colour reach
			// onUpWithColor.
			handleTouch(event);
			notifyTouchListener(event);

			return true;
		default:
			return true;
		}
	}

	@Override
	public void setSize(int width, int height, int padding) {
		super.setSize(width, height, padding);
		viewWidth = width;
		viewHeight = height;
		// The available area is the view minus paddings and list sizes; the square's side is the
		// smaller of the two results.
		float float_width = width - (leftPadding + rightPadding);
		float float_height = height - (topPadding + bottomPadding);
		float_width -= leftWidth + rightWidth;
		float_height -= topHeight + bottomHeight;

		if (float_width > float_height) {
			float_width = float_height;
			scale2 = float_height / (float) fadeMaxSize;
		} else {
			float_height = float_width;
			scale2 = float_width / (float) fadeMinSize;
		}
		// Centring uses only the list sizes, not the paddings. Example: a 1000×800 view with no
		// padding, 100-px lists left and right and 50-px lists top and bottom gives 800×700
		// available and side 700; x = (800 - 700)/2 + 100 = 150 and y = (700 - 700)/2 + 50 = 50.
		float float_y = ((float) (height - topHeight - bottomHeight) - float_height) / 2 + topHeight;
		float float_x = ((float) (width - leftWidth - rightWidth) - float_width) / 2 + leftWidth;
		touchArea.set(float_x, float_y, float_x + float_width, float_y + float_height);
	}
				

	@Override
	public void cancelTouch() {
		flashHandler.requestStop();
		pressed = false;
		// touchEnabled stays false until resetTouch, so onTouchEvent ignores input in the
		// meantime.
		touchEnabled = false;
		touching = false;
		if (lastEvent != null) {
			// The stored copy is changed to ACTION_UP and run through handleTouch and the
			// listener, so the receiver sees a release at the last position.
			lastEvent.setAction(MotionEvent.ACTION_UP);
			handleTouch(lastEvent);
			notifyTouchListener(lastEvent);
		}	
	}
	
	public void setListWidths(int left, int right) {
		this.leftWidth = left;
		this.rightWidth = right;
		// Lays out again using the size from the last setSize, passing padding 0 to the parent.
		setSize(viewWidth, viewHeight, 0);
	}

	protected void drawPointer(GL10 gl, float x, float y) {
		// The position comes from touchPoint. Each call adds a particle and updates the mesh, then
		// draws it shifted back half the pointer size so the image centres on the point.
		mesh.add(touchPoint.x, touchPoint.y, pointerWidth);
		mesh.update();
		gl.glPushMatrix();
		gl.glTranslatef(-pointerWidth / 2, -pointerHeight / 2, 0f);
		mesh.drawParticle(gl, tapTexture.getId());
		gl.glPopMatrix();
	}

	protected void notifyTouchListener(MotionEvent event) {
		try {
			int offsetY;
			// Offsets are measured from the centre cell and are positive on the low-index side:
			// with 201 rows, y 40 gives +60 and y 150 gives -50.
			if (gridPoint.y < (gridRows / 2)) {
				offsetY = Math.abs(gridPoint.y - (gridRows / 2));
			} else {
				offsetY = -Math.abs(gridPoint.y - (gridRows / 2));
			}
			int offsetX;
			if (gridPoint.x < (gridColumns / 2)) {
				offsetX = Math.abs(gridPoint.x - (gridColumns / 2));
			} else {
				offsetX = -Math.abs(gridPoint.x - (gridColumns / 2));
			}
			// Only down, move and up are forwarded; each carries primaryColor.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchListener.onDownWithColor(offsetX, offsetY, primaryColor);
				break;
			case MotionEvent.ACTION_MOVE:
				touchListener.onMoveWithColor(offsetX, offsetY, primaryColor);
				break;
			case MotionEvent.ACTION_UP:
				touchListener.onUpWithColor(offsetX, offsetY, primaryColor);
				break;
			}
		} catch (NullPointerException e) {}
	}
	
	public void resetTouch() {
		// Undoes cancelTouch and sets loaded, which LightingCirclePad needs before it draws the
		// particle pointer.
		pressed = false;
		touchEnabled = true;
		touching = false;
		loaded = true;
	}

	public void setTouchListener(TouchCallback touchListener) {
		this.touchListener = touchListener;
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}
	
	public int getTouchHeight() {
		// Rounds half up from the float touchArea; LightingCirclePad.setSize works from these
		// integer values.
		return (int)(touchArea.height() + 0.5f);
	}
	
	public int getTouchWidth() {
		return (int)(touchArea.width() + 0.5f);
	}
	
	public int getTouchLeft() {
		return (int)(touchArea.left + 0.5f);
	}
	
	public int getTouchTop() {
		return (int)(touchArea.top + 0.5f);
	}
	
	
}
