/*
 * Paints soft shadow bands on a Canvas. The shadow color is turned into three shades with alpha
 * 68, 20 and 0 out of 255. Arc shadows use a radial gradient whose band covers the outer size
 * pixels of the radius. Rect shadows use a vertical linear gradient. Both draw under a caller
 * matrix between save and restore. The static color and stop arrays are scratch space shared by
 * every instance and filled again on each call.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

/**
 * Field initializers run before the constructor body, so solidPaint already exists when the
 * constructor calls setShadowColor.
 */
public class ShadowDrawer
{
	private final Path path = new Path();
	private final Paint clearPaint;
	private final Paint radialPaint;
	private final Paint linearPaint;
	private final Paint solidPaint = new Paint();
	private int startAlpha;
	private int midAlpha;
	private int endAlpha;
	private static final int[] radialColors = new int[4];
	/**
	 * Slots 1 and 2 are overwritten on each arc draw. Slots 0 and 3 stay fixed at the center and
	 * at the edge.
	 */
	private static final float[] radialStops = new float[] { 0.0f, 0.0f, 0.5f, 1.0f };
	private static final int[] linearColors = new int[3];
	private static final float[] linearStops = new float[] { 0.0f, 0.5f, 1.0f };

	public ShadowDrawer()
	{
		this(Color.BLACK);
	}

	public ShadowDrawer(int shadowColor)
	{
		setShadowColor(shadowColor);

		clearPaint = new Paint();
		clearPaint.setColor(Color.TRANSPARENT);

		radialPaint = new Paint(Paint.DITHER_FLAG);
		radialPaint.setStyle(Paint.Style.FILL);

		linearPaint = new Paint(radialPaint);
	}

	/**
	 * sweep below zero draws a concave shadow: the rect keeps its size and the colors run inward,
	 * darkest at the edge. Otherwise a wedge path is built from the oval center along the arc, and
	 * the rect is grown by size on every side so the band lies outside the oval. The gradient stop
	 * 1 - size/radius marks where the band starts. For a width of 100 and a size of 10, the grown
	 * width is 120 and the radius is 60. The stops are then about 0.833 and 0.917.
	 */
	public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rect, int size, float startAngle, float sweep)
	{
		boolean concave = sweep < 0;
		Path path = this.path;
		int[] radialColors;
		if (concave)
		{
			radialColors = ShadowDrawer.radialColors;
			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = endAlpha;
			radialColors[2] = midAlpha;
			radialColors[3] = startAlpha;
		} else
		{
			path.rewind();
			path.moveTo(rect.centerX(), rect.centerY());
			path.arcTo(rect, startAngle, sweep);
			path.close();

			// grow the oval by the shadow size
			rect.inset(-size, -size);
			radialColors = ShadowDrawer.radialColors;
			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = startAlpha;
			radialColors[2] = midAlpha;
			radialColors[3] = endAlpha;
		}

		float radius = rect.width() / 2;
		// A zero or negative width returns before canvas.save, so the save and restore calls stay
		// balanced.
		if (radius <= 0F)
		{
			return;
		}
		float radicalRatio = 1 - (float) size / radius;
		float[] radialStops = ShadowDrawer.radialStops;
		radialStops[1] = radicalRatio;
		radialStops[2] = radicalRatio + ((1 - radicalRatio) / 2);

		RadialGradient gradient = new RadialGradient(rect.centerX(), rect.centerY(), radius, ShadowDrawer.radialColors, radialStops, Shader.TileMode.CLAMP);
		radialPaint.setShader(gradient);

		canvas.save();
		canvas.concat(matrix);
		// The radial gradient is a circle with a radius of half the width. Scaling y by
		// height/width gives it the proportions of the oval.
		canvas.scale(1, rect.height() / rect.width());
		if (!concave)
		{
			// DIFFERENCE clipping leaves the wedge area inside the original oval unpainted, so
			// only the outer band shows.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawPath(path, clearPaint);
		}
		canvas.drawArc(rect, startAngle, sweep, true, radialPaint);
		canvas.restore();
	}

	/**
	 * Changes the caller's rect: the bottom moves down by elevation, then the whole rect moves up
	 * by the same amount. With top 10, bottom 50 and elevation 5, the result is top 5, bottom 50,
	 * so the rect grows upward only. The gradient runs from fully transparent at the top to the
	 * strongest shade at the bottom.
	 */
	public void drawRectShadow(Canvas canvas, Matrix matrix, RectF directBounds, int elevation)
	{
		directBounds.bottom += elevation;
		directBounds.offset(0, -elevation);

		int[] linearColors = ShadowDrawer.linearColors;
		linearColors[0] = endAlpha;
		linearColors[1] = midAlpha;
		linearColors[2] = startAlpha;
		LinearGradient gradient = new LinearGradient(directBounds.left, directBounds.top, directBounds.left, directBounds.bottom, linearColors, linearStops, Shader.TileMode.CLAMP);
		linearPaint.setShader(gradient);

		canvas.save();
		canvas.concat(matrix);
		canvas.drawRect(directBounds, linearPaint);
		canvas.restore();
	}

	public Paint getSolidPaint()
	{
		return solidPaint;
	}

	/**
	 * The three shades keep the RGB of the given color and change only its alpha. The solid paint
	 * uses the strongest shade.
	 */
	public void setShadowColor(int shadowColor)
	{
		startAlpha = ColorUtils.setAlphaComponent(shadowColor, 68);
		midAlpha = ColorUtils.setAlphaComponent(shadowColor, 20);
		endAlpha = ColorUtils.setAlphaComponent(shadowColor, 0);
		solidPaint.setColor(startAlpha);
	}
}
