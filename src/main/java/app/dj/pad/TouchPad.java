/*
 * Works out a square pad area inside a view by subtracting fixed margins and side list sizes, plus
 * a scale factor relative to a reference pad size. setSize stores the view size and rebuilds the
 * bounds. The list-size setters rerun setSize with that stored size, so they need an earlier
 * setSize call. Getters round the bounds and the scaled touch-area size.
 */
package app.dj.pad;

import android.content.res.Resources;
import android.graphics.RectF;

import com.draratro.songpal.dj.R;

public abstract class TouchPad extends SamplerFlashBase {
    int viewHeight;
    int viewWidth;

    private RectF bounds = new RectF();

    // layouts
    private int marginLeft, marginRight, marginTop, marginBottom;
    private int listTopHeight, listBottomHeight;
    private int listLeftWidth, listRightWidth;

    private int touchAreaWidth, touchAreaHeight;
    private int touchPadWidth, touchPadHeight;
    private int scaledTouchAreaWidth, scaledTouchAreaHeight;

    /**
     * Starts at 1 so the scaled touch-area sizes equal the resource values before the first
     * setSize.
     */
    private float scale3 = 1f;

    public TouchPad(final Resources res) {
        marginLeft = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginLR);
        marginRight = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginLR);
        marginTop = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginTop);
        marginBottom = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_marginBottom);

        listTopHeight = res.getDimensionPixelSize(R.dimen.djcontrol_listview_top_height);
        listBottomHeight = res.getDimensionPixelSize(R.dimen.djcontrol_listview_bottom_height);
        listLeftWidth = res.getDimensionPixelSize(R.dimen.djcontrol_listview_left_width);
        listRightWidth = res.getDimensionPixelSize(R.dimen.djcontrol_listview_right_width);

        touchAreaWidth = res.getDimensionPixelSize(R.dimen.djcontrol_toucharea_width);
        touchAreaHeight = res.getDimensionPixelSize(R.dimen.djcontrol_toucharea_height);

        touchPadWidth = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_width);
        touchPadHeight = res.getDimensionPixelSize(R.dimen.djcontrol_touchpad_height);

        scaledTouchAreaWidth = touchAreaWidth;
        scaledTouchAreaHeight = touchAreaHeight;
    }

    @Override
    public void setSize(int w, int h, int top) {
        super.setSize(w, h, top);

        viewWidth = w;
        viewHeight = h;

        float dimension = w - (marginLeft + marginRight) - listLeftWidth - listRightWidth;
        float dimension2 = h - (marginTop + marginBottom) - listTopHeight - listBottomHeight;

        // The square's side is the smaller of the free width and free height, scaled against the
        // matching reference dimension; for example, free 600 by 400 with reference height 200
        // gives side 400 and scale 2.
        if (dimension > dimension2) {
            dimension = dimension2;
            scale3 = dimension2/ (float)touchPadHeight;
        } else {
            scale3 = dimension / (float)touchPadWidth;
        }

        // Centers the square between the lists; the margins shrink the side but are not part of
        // this offset.
        float top2 = listTopHeight + (h - listTopHeight - listBottomHeight - dimension)/2;
        float left = listLeftWidth + (w - listLeftWidth - listRightWidth - dimension)/2;

        bounds.set(left, top2, left + dimension, top2+ dimension);

        // Adding 0.5 before the int cast rounds non-negative sizes to the nearest pixel.
        scaledTouchAreaWidth = (int)(touchAreaWidth * scale3 + 0.5f);
        scaledTouchAreaHeight = (int)(touchAreaHeight * scale3 + 0.5f);
    }

    public void setVerticalListHeights(final int top, final int bottom) {
        listTopHeight = top;
        listBottomHeight = bottom;
        // Calls setSize with top 0 whatever value was passed before.
        setSize(viewWidth, viewHeight, 0);
    }

    public void setHorizontalListWidths(final int left, final int right) {
        listLeftWidth = left;
        listRightWidth = right;
        setSize(viewWidth, viewHeight, 0);
    }

    public int getPadHeight() {
        return (int)(bounds.height() + 0.5f);
    }

    public int getPadWidth() {
        return (int)(bounds.width() + 0.5f);
    }

    public int getPadLeft() {
        return (int)(bounds.left + 0.5f);
    }

    public int getPadTop() {
        return (int) (bounds.top + 0.5f);
    }

    public int getScaledTouchAreaHeight() {
        return scaledTouchAreaHeight;
    }

    public int getScaledTouchAreaWidth() {
        return scaledTouchAreaWidth;
    }


}
