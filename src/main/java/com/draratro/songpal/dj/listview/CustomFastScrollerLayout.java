/*
 * A fast-scroll track for a ListView or RecyclerView. attachListView inflates a layout that holds
 * a handle view, and the handle's Y is kept in proportion to the list's scroll offset. Dragging on
 * this layout moves the handle under the finger and jumps the list to the matching item. While
 * dragging, the handle is marked selected, which stops scroll callbacks from moving it. Scrolling
 * makes the track opaque, and a hide posted 2 s after scrolling stops fades it to alpha 0. All
 * positions depend on layoutHeight, which is set in onSizeChanged.
 */
package com.draratro.songpal.dj.listview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomFastScrollerLayout extends LinearLayout {
    private static final String TAG = CustomFastScrollerLayout.class.getSimpleName();
    private ListView listView = null;
    private RecyclerView recyclerView = null;
    private View handleView;

    /**
     * Guards init so that a second call does not reapply the setup.
     */
    private boolean initialized = false;
    private boolean fastScrollEnabled = true;
    /**
     * The AbsListView methods below use the same timing: a non-idle state shows the track and
     * cancels the pending hide, and idle schedules a hide after 2000 ms.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handler.postDelayed(hideRunnable, 2000);
            } else {
                show();
                handler.removeCallbacks(hideRunnable);
            }
        }

        // Each scroll tick restarts the 2000 ms countdown, so the track fades only after 2 s
        // without movement.
        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y) {
            updateHandlePosition();
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 2000);
        }
    };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this view, and hideRunnable runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Height of this layout in pixels, set in onSizeChanged. It is 0 until the first layout, and
     * until then the handle clamping and list fractions are computed against zero.
     */
    private int layoutHeight;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public CustomFastScrollerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Pins value into [min, max]: clamp(0, 9, 12) gives 9 and clamp(0, 9, -3) gives 0. When max <
     * min the result is max.
     */
    private int clamp(final int min, final int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Adds the inflated children to this layout and starts hidden. The touch and scroll methods
     * all dereference handleView, which is found here.
     */
    private void inflateLayout(final int layout, final int handleId) {
        LayoutInflater.from(getContext()).inflate(layout, this, true);

        handleView = findViewById(handleId);

        hide();
    }

    /**
     * The disabled check keeps the track transparent while fast scroll is off.
     */
    private void show() {
        if (!fastScrollEnabled) {
            return;
        }

        setAlpha(1);
        setVisibility(View.VISIBLE);
    }

    protected void init(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        setOrientation(LinearLayout.HORIZONTAL);
        setClipChildren(false);
    }

    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        updateHandlePosition();

        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }

    /**
     * A non-idle state shows the track and cancels any pending hide, so the track stays visible
     * through a fling. Idle fades it out after 2000 ms.
     */
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            show();
            handler.removeCallbacks(hideRunnable);
        } else {
            handler.postDelayed(hideRunnable, 2000);
        }
    }

    /**
     * Turns off the list's own vertical scrollbar so only this handle shows, then inflates the
     * handle layout.
     */
    public void attachListView(final int layout, final int handleId, final ListView listView) {
        this.listView = listView;
        listView.setVerticalScrollBarEnabled(false);

        inflateLayout(layout, handleId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        removeAllViews();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Positions are relative to this height, so the handle is placed again whenever the layout
        // is resized.
        layoutHeight = h;
        updateHandlePosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!fastScrollEnabled) {
            return false;
        }

        // ACTION_DOWN returns true so that MOVE and UP keep arriving for the drag. The selected
        // flag set here blocks updateHandlePosition until UP or CANCEL clears it.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                show();
                handleView.setSelected(true);
                moveHandleToTouch(e.getY());
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleView.setSelected(false);
                return true;

            case MotionEvent.ACTION_MOVE:
                moveHandleToTouch(e.getY());
                return true;
        }

        return super.onTouchEvent(e);
    }

    private void moveHandleToTouch(float y) {
        // Centers the handle on the finger. The handle moves first because setListPosition reads
        // the clamped handle Y: a touch above the top leaves Y at 0 and maps to the first item.
        setHandlePosition(y - handleView.getHeight() / 2);
        setListPosition(y - handleView.getHeight() / 2);
    }

    /**
     * Turns the handle position into a fraction of the list. The fraction is 0 at the top, 1 when
     * the handle's bottom is within 5 px of the layout bottom, and otherwise handlePos over the
     * travel range. Example: layoutHeight 1000, handle 100 and a touch at 500 give handlePos 450
     * and fraction 450/900 = 0.5, so 40 items scroll to index 20.
     */
    private void setListPosition(float handlePos) {
        float position;
        if (handleView.getY() == 0.0f) {
            position = 0.0f;
        } else {
            if ((handleView.getY() + (float)handleView.getHeight()) >= (float)(layoutHeight - 5)) {
                position = 1.0f;
            } else {
                position = handlePos / ((float)layoutHeight - (float)handleView.getHeight());
            }
        }

        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            // At fraction 1.0, position * itemCount equals itemCount, and the clamp brings it down
            // to the last index.
            int scrollToPosition = clamp(0, itemCount - 1, (int) (position * itemCount));
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollToPosition, 0);
        } else if (listView != null) {
            int itemCount = listView.getCount();
            int scrollToPosition = clamp(0, itemCount - 1, (int) (position * itemCount));
            listView.setSelection(scrollToPosition);
        }
    }

    /**
     * Keeps the handle inside the layout: Y is limited to 0..layoutHeight - handleHeight, for
     * example 0..900 for a 1000 px layout and a 100 px handle.
     */
    private void setHandlePosition(final double y) {
        float targetPos = clamp(0, layoutHeight - handleView.getHeight(), (int) y);
        handleView.setY(targetPos);
    }

    private void updateHandlePosition() {
        // Skipped while dragging, so the scrolls the drag itself causes do not pull the handle
        // away from the finger.
        if (handleView.isSelected() || !fastScrollEnabled) {
            return;
        }

        int handleHeight = handleView.getHeight();
        if (recyclerView != null) {
            int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
            int verticalScrollRange = recyclerView.computeVerticalScrollRange();;
            // Scroll offset over the range less both heights, scaled to the handle's travel.
            // setHandlePosition clamps any result past either end.
            float proportion = (float) verticalScrollOffset / ((float) verticalScrollRange - layoutHeight - handleHeight);
            setHandlePosition((layoutHeight - handleHeight) * proportion);
        } else if (listView != null && listView.getChildAt(0) != null) {
            // ListView gives no pixel offset, so one is estimated from the first visible child's
            // height taken as the height of every row. First position 10, row height 50 and child
            // Y -20 give 10*50 - (-20) = 520 px, and the total height is 50 times the item count.
            float position = listView.getFirstVisiblePosition() * listView.getChildAt(0).getHeight() - listView.getChildAt(0).getY();
            float listHeight = (float) listView.getChildAt(0).getHeight() * listView.getCount();
            float proportion = position / (listHeight - layoutHeight - handleHeight);
            setHandlePosition((layoutHeight - handleHeight) * proportion);
        }
    }

    /**
     * Only alpha is cleared and visibility is left as it is, so the transparent track still
     * receives touches.
     */
    private void hide() {
        setAlpha(0);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }
}
