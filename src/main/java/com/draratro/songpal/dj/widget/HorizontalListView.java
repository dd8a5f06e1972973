/*
 * Horizontally scrolling adapter view that keeps only on-screen items as children, recycles views
 * that leave the screen through a queue, and asks the adapter for new views as gaps open. Touches
 * pass through a GestureDetector: drags add to scrollOffset, while flings and programmatic scrolls
 * drive a Scroller, and each change requests a layout. onLayout calls updateLayout, which clamps
 * scrollOffset to [0, maxScrollX], removes offscreen children, fills gaps, positions children and
 * then records the applied offset in scrollPosition. While the Scroller is still running, another
 * layout is posted. A single checked position is pushed onto the children on each layout, and
 * selection requests made while data is stale are held until the rebuild has run.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.draratro.songpal.dj.R;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {
    public boolean enabled = true;
    /**
     * Duration in milliseconds given to Scroller.startScroll for the animated scrolls started by
     * the two selection methods.
     */
    protected final int animationDuration = 400;
    /**
     * X coordinate of the first child's left edge. It shifts by each layout's offset and by the
     * widths of children added or removed on the left.
     */
    protected int leftEdge = 0;
    /**
     * Scroll offset that the current children are laid out for. updateLayout sets it to
     * scrollOffset only after the children have been moved.
     */
    protected int scrollPosition;
    /**
     * Requested scroll offset in pixels from the start of the content. Gestures, the scroller and
     * the selection methods write it, and updateLayout clamps it.
     */
    protected int scrollOffset;
    /**
     * -1 means nothing is pending. These are set when a selection is requested while dataChanged
     * is true, and updateLayout replays them after the rebuild.
     */
    protected int pendingSelectionCenter = -1;
    protected int pendingSelection = -1;

    protected ListAdapter adapter;

    /**
     * Views removed from the layout or borrowed for measuring. They are handed back to
     * adapter.getView as the convertView.
     */
    protected Queue<View> recycleBin = new LinkedList<>();
    /**
     * Set by the data observer or by changed bounds. The next updateLayout rebuilds all children
     * from scratch.
     */
    protected boolean dataChanged = false;
    /**
     * Adapter position just before the first child; rightIndex is the position just after the last
     * child. Child i therefore shows position leftIndex + 1 + i, and -1/0 means nothing is shown
     * yet.
     */
    protected int leftIndex = -1;
    protected int rightIndex = 0;
    /**
     * Largest allowed scrollOffset. It stays Integer.MAX_VALUE until fillRight has placed the last
     * adapter item.
     */
    protected int maxScrollX = Integer.MAX_VALUE;
    protected Scroller scroller;
    protected PointF touchDownPoint = null;
    /**
     * Given in dp here; initMetrics scales it to pixels.
     */
    protected int touchSlop = 30;
    private GestureDetector gestureDetector;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Colors for checked items, indexed by adapter position.
     */
    private int[] filterColors;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetrics(context, attrs);
        initView();
    }

    /**
     * Converts the slop from dp to pixels with rounding: 30 at density 2.0 gives 60.5, which
     * becomes 60; at density 1.5 it gives 45.5, which becomes 45.
     */
    protected void initMetrics(Context context, AttributeSet attrs) {
        // Set touch slop
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        touchSlop = (int) (touchSlop * metrics.density + 0.5);
    }

    /**
     * Zeroes the scroll state and creates a fresh Scroller, which drops any running animation. The
     * detector is built with long-press detection switched off.
     */
    protected synchronized void initView() {
        resetPositions();
        leftEdge = 0;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    protected void resetPositions() {
        leftIndex = -1;
        rightIndex = 0;
        scrollPosition = 0;
        scrollOffset = 0;
        maxScrollX = Integer.MAX_VALUE;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Moves the data observer from the old adapter to the new one. A null adapter is allowed, and
     * onLayout then returns before laying out anything.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        // Rebuilds from the first item. Any previous scroll position is dropped.
        resetList();
    }

    /**
     * Resets scrolling, drops all children without triggering an immediate layout, and then
     * requests one. The recycle bin is kept.
     */
    private synchronized void resetList() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    public void setFilterColors(int[] filterColor) {
        filterColors = filterColor;
    }

    /**
     * Adds the child at viewPos (0 for the front, -1 for the end) and measures it. By default the
     * width is at most the list's width and the height is unspecified. Subclasses can return a
     * value of zero or more from getChildMaxWidth or getChildMaxHeight to force an exact size.
     */
    private void addAndMeasureChild(final View child, int viewPos, int position) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int widthMode = MeasureSpec.AT_MOST;
        int heightMode = MeasureSpec.UNSPECIFIED;

        if (getChildMaxHeight() >= 0) {
            heightMode = MeasureSpec.EXACTLY;
            parentHeight = getChildMaxHeight();
        }

        if (getChildMaxWidth() >= 0) {
            widthMode = MeasureSpec.EXACTLY;
            parentWidth = getChildMaxWidth();
        }

        // For the last adapter position, a nonzero volumebar_height dimension replaces the height
        // size; the height mode is left unchanged.
        if (adapter.getCount() == position + 1) {
            final int lastHeight = (int) getResources().getDimensionPixelSize(R.dimen.volumebar_height);
            if (lastHeight != 0) { parentHeight = lastHeight; }
        }

        // Passing true prevents adding a view mid-layout from requesting yet another layout.
        addViewInLayout(child, viewPos, params, true);
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentWidth, widthMode),
                                          getPaddingLeft() + getPaddingRight(), params.width),
                      getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentHeight, heightMode),
                                          getPaddingTop() + getPaddingBottom(), params.height));
    }

    /**
     * Called once a touch has moved past the slop, so that an item does not stay highlighted while
     * the list is dragged.
     */
    private synchronized void clearChildPressedState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(false);
        }
    }

    /**
     * Gets the view for the position using a recycled view, forces WRAP_CONTENT width and
     * MATCH_PARENT height on it, measures it within the list's size, returns its width and puts
     * the view back into the bin.
     */
    private int measureChildWidth(int position) {
        View tmpchild = getAdapter().getView(position, recycleBin.poll(), HorizontalListView.this);
        LayoutParams params = tmpchild.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.MATCH_PARENT;
        }

        tmpchild.setLayoutParams(params);

        tmpchild.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                         MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int childwidth = tmpchild.getMeasuredWidth();
        recycleBin.offer(tmpchild);

        return childwidth;
    }

    /**
     * Sums the measured widths of positions 0 to position-1, which is the content x of the item's
     * left edge. For widths 100, 120 and 80 and position 2, the result is 220. Each call asks the
     * adapter for every earlier view.
     */
    private int measureWidthBefore(int position) {
        int paddingWidthBefore = 0;
        for (int i = 0; i < position; i++) {
            View tmpchild = getAdapter().getView(i, recycleBin.poll(), HorizontalListView.this);
            LayoutParams params = tmpchild.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            } else {
                params.width = LayoutParams.WRAP_CONTENT;
                params.height = LayoutParams.MATCH_PARENT;
            }

            tmpchild.setLayoutParams(params);

            tmpchild.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                             MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            if (position != i) { paddingWidthBefore += tmpchild.getMeasuredWidth(); }
            recycleBin.offer(tmpchild);
        }
        return paddingWidthBefore;
    }

    /**
     * Sums the widths of the items after position, and stops once the sum reaches half the free
     * space beside the item. For a list 1080 wide and an item 200 wide, the threshold is 440;
     * following widths 150, 150 and 150 stop the loop at 450. If the list ends first, the sum of
     * all following items is returned.
     */
    private int measureWidthAfter(int position) {
        int screenWidth = getWidth();
        int paddingWidthAfter = 0;
        int width = 0;
        for (int i = position; i < getAdapter().getCount(); i++) {
            View tmpchild = getAdapter().getView(i, recycleBin.poll(), HorizontalListView.this);
            LayoutParams params = tmpchild.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            } else {
                params.width = LayoutParams.WRAP_CONTENT;
                params.height = LayoutParams.MATCH_PARENT;
            }

            tmpchild.setLayoutParams(params);

            tmpchild.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                             MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            if (position == i) {
                width = tmpchild.getMeasuredWidth();
            } else {
                paddingWidthAfter += tmpchild.getMeasuredWidth();
            }
            // When the item itself is at least as wide as the list, this holds on the first pass
            // and the result is 0.
            if ((screenWidth - width) / 2 <= paddingWidthAfter) {
                break;
            }

            recycleBin.offer(tmpchild);
        }

        return paddingWidthAfter;
    }

    private boolean isItemEnabled(int position) {
        ListAdapter adapter = getAdapter();
        // With no adapter, every position counts as enabled.
        if (adapter == null) return true;
        return adapter.isEnabled(position);
    }

    /**
     * Runs on every down event, so a touch catches a running fling. Returning true lets
     * dispatchTouchEvent report the down as handled.
     */
    protected boolean stopFling(MotionEvent e) {
        scroller.forceFinished(true);
        return true;
    }

    protected boolean flingScroll(MotionEvent e1, MotionEvent e2, float velocityX,
                                  float velocityY) {
        synchronized (HorizontalListView.this) {
            // The velocity is negated because a leftward swipe reports a negative velocity but
            // must raise the offset. The fling is bounded to 0..maxScrollX, and updateLayout reads
            // the scroller's position on each pass.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }

        requestLayout();

        return true;
    }

    protected boolean scrollByDistance(MotionEvent e1, MotionEvent e2, float distanceX,
                                       float distanceY) {
        synchronized (HorizontalListView.this) {
            // onScroll reports the previous x minus the current x, so dragging left gives a
            // positive distance and a larger offset. The clamping happens later, in updateLayout.
            scrollOffset += (int) distanceX;
        }

        requestLayout();

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A subclass that returns a value of zero or more from getMaxWidth forces that exact
        // width. The default -1 passes the parent's specs through.
        if (getMaxWidth() >= 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMaxWidth(),
                            MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right,
                                         int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) { return; }
        // New bounds can change measured sizes, so the children are rebuilt, which recomputes the
        // end limit, and recycled views are dropped.
        if (changed) {
            dataChanged = true;
            recycleBin.clear();
        }

        updateLayout(changed, left, top, right, bottom);

        // While an animation runs, another layout is posted so that updateLayout reads the next
        // scroller position. The chain ends once the scroller finishes or is stopped at an edge.
        if (!scroller.isFinished()) {
            post(this :: requestLayoutDeferred);
        }

        int childcount = getChildCount();
        for (int i = 0; i < childcount; i++) {
            View child = getChildAt(i);

            // Child i shows position leftIndex + i + 1. filterColors needs an entry for every
            // visible checked position.
            if (child instanceof CheckedRelativeLayout) {
                final CheckedRelativeLayout itemLayout = (CheckedRelativeLayout) child;
                if (isItemChecked(leftIndex + i + 1)) {
                    itemLayout.setChecked(true);
                    if (filterColors != null) { itemLayout.setCheckedColor(filterColors[leftIndex + i + 1]); }
                } else {
                    itemLayout.setChecked(false);
                    if (filterColors != null) { itemLayout.clearCheckedColor(); }
                }
            }

            child.setEnabled(isItemEnabled(leftIndex + i + 1));
        }
    }

    /**
     * Moves leftEdge by the offset and places children side by side from it, with the top at the
     * list's top padding. Each child advances the next left by its width plus its own right
     * padding. For leftEdge 0, offset -30 and widths 100 and 120 with no padding, the children
     * land at -30..70 and 70..190.
     */
    protected void layoutChildren(int offsetX, int offsetY) {
        if (getChildCount() > 0) {
            int childleft = leftEdge + offsetX;
            leftEdge = childleft;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                int top = getPaddingTop();
                child.layout(childleft, top, childleft + width,
                             top + child.getMeasuredHeight());
                childleft += width + child.getPaddingRight();
            }
        }
    }

    /**
     * Tests the edges as they will be after the shift. A left child whose shifted right edge is at
     * or below 0 is removed, leftEdge grows by its width so the next child keeps its place, and
     * leftIndex advances. A right child whose shifted left edge is at or past the width is
     * removed, and rightIndex drops. Removed views go to the recycle bin.
     */
    protected void removeOffscreenViews(int offsetX, int offsetY) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + offsetX <= 0) {
            leftEdge += child.getMeasuredWidth();
            recycleBin.offer(child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + offsetX >= getWidth()) {
            recycleBin.offer(child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Fills the right side first, then the left. With no children the right edge starts at 0, and
     * the left fill then starts from whatever child the right fill added first.
     */
    protected void fillViews(int offsetX, int offsetY) {
        View child = getChildAt(getChildCount() - 1);
        int right = child != null ? child.getRight() : 0;
        fillRight(right, offsetX);

        child = getChildAt(0);
        int left = child != null ? child.getLeft() : 0;
        fillLeft(left, offsetX);
    }

    protected void fillLeft(int left, int offsetX) {
        // Prepends items while a gap remains left of the shifted first edge and earlier positions
        // exist. Each added width is subtracted from leftEdge, so layoutChildren starts the new
        // first child further left.
        while (left + offsetX > 0 && leftIndex >= 0) {
            View child = adapter.getView(leftIndex, recycleBin.poll(), HorizontalListView.this);
            if (child instanceof Checkable) {
                Checkable checkable = (Checkable) child;
                if (isItemChecked(leftIndex)) { checkable.setChecked(true); } else { checkable.setChecked(false); }
                child.setEnabled(isItemEnabled(leftIndex));
            }
            addAndMeasureChild(child, 0, leftIndex);
            left -= child.getMeasuredWidth();
            leftIndex--;
            leftEdge -= child.getMeasuredWidth();
        }
    }

    protected void fillRight(int right, int offsetX) {
        // Appends items while the shifted right edge is short of the list's width and positions
        // remain.
        while (right + offsetX < getWidth() && rightIndex < adapter.getCount()) {
            View child = adapter.getView(rightIndex, recycleBin.poll(),
                                         HorizontalListView.this);
            if (child instanceof Checkable) {
                Checkable checkable = (Checkable) child;
                if (isItemChecked(rightIndex)) { checkable.setChecked(true); } else { checkable.setChecked(false); }
                child.setEnabled(isItemEnabled(rightIndex));
            }
            addAndMeasureChild(child, -1, rightIndex);
            right += child.getMeasuredWidth();

            if (rightIndex == adapter.getCount() - 1) {
                // maxScrollX is the offset at which the last item's right edge meets the list's
                // right edge. For scrollPosition 0, right 1500 and width 1080, it is 420. Content
                // narrower than the list clamps it to 0 below.
                maxScrollX = scrollPosition + right - getWidth();
            }

            if (maxScrollX < 0) { maxScrollX = 0; }

            rightIndex++;
        }
    }

    // Vertical counterpart of fillLeft, stacking items by their height
    protected void fillUp(int top, int offsetY) {
        // Uses the same leftIndex, leftEdge and recycle bin as the horizontal fill, but subtracts
        // heights.
        while (top + offsetY > 0 && leftIndex >= 0) {
            View child = adapter.getView(leftIndex, recycleBin.poll(), HorizontalListView.this);
            if (child instanceof Checkable) {
                Checkable checkable = (Checkable) child;
                if (isItemChecked(leftIndex)) { checkable.setChecked(true); } else { checkable.setChecked(false); }
                child.setEnabled(isItemEnabled(leftIndex));
            }
            addAndMeasureChild(child, 0, leftIndex);
            top -= child.getMeasuredHeight();
            leftIndex--;
            leftEdge -= child.getMeasuredHeight();
        }
    }

    // Vertical counterpart of fillRight, stacking items by their height
    protected void fillDown(int bottom, int offsetY) {
        while (bottom + offsetY < getHeight() && rightIndex < adapter.getCount()) {
            View child = adapter.getView(rightIndex, recycleBin.poll(),
                                         HorizontalListView.this);
            if (child instanceof Checkable) {
                Checkable checkable = (Checkable) child;
                if (isItemChecked(rightIndex)) { checkable.setChecked(true); } else { checkable.setChecked(false); }
                child.setEnabled(isItemEnabled(rightIndex));
            }
            addAndMeasureChild(child, -1, rightIndex);
            bottom += child.getMeasuredHeight();

            if (rightIndex == adapter.getCount() - 1) {
                // Derived as in fillRight, from the bottom edge and the list's height.
                maxScrollX = scrollPosition + bottom - getHeight();
            }

            if (maxScrollX < 0) { maxScrollX = 0; }

            rightIndex++;
        }
    }

    @Override
    public synchronized void scrollTo(int x, int y) {
        scroller.startScroll(scrollOffset, 0, x - scrollOffset, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        result |= gestureDetector.onTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint = new PointF(ev.getX(), ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchDownPoint != null) {
                // Only horizontal movement counts, which matches the list's scroll direction.
                if (isTouchSlopExceeded(ev)) { clearChildPressedState(); }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchDownPoint = null;
        }

        return result;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Compares raw screen coordinates against the child's on-screen bounds, so the list's own
        // scroll offset and padding need no correction.
        private boolean isEventInView(final MotionEvent e, View child) {
            Rect mRect = new Rect();
            int[] childPosition = new int[2];
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();
            mRect.set(left, top, right, bottom);
            return mRect.contains((int) e.getRawX(), (int) e.getRawY());
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.stopFling(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.flingScroll(e1,
                    e2,
                    velocityX,
                    velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return HorizontalListView.this.scrollByDistance(e1,
                    e2,
                    distanceX,
                    distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only the first child whose bounds contain the press is reported, with its adapter
            // position and id.
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                if (isEventInView(e, child)) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
                    }
                    break;
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                // Each child is cast to ViewGroup, so an adapter that returns a plain View here
                // throws ClassCastException.
                ViewGroup child = (ViewGroup) getChildAt(i);

                if (isEventInView(e, child)) {
                    // A tap on a disabled item returns false and fires no listener.
                    if (!child.isEnabled()) { return false; }

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
                    }
                    // don't trigger selection when the last item is tapped
                    if (itemSelectedListener != null) {
                        // The position is the last one when adding one more reaches the count.
                        // Selection is skipped only when the volumebar_height dimension is
                        // nonzero, and false is then returned even though the click listener has
                        // already run.
                        if (adapter.getCount() == leftIndex + 1 + i + 1) {
                            final int lastHeight = (int) getResources().getDimensionPixelSize(R.dimen.volumebar_height);
                            if (lastHeight != 0) { return false; }
                        }
                        itemSelectedListener.onItemSelected(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Holds at most one entry, because setItemChecked clears the array before putting a new one.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray(0);

    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, this drops the scroll position and starts again from the first
            // item.
            resetList();

            invalidate();
            requestLayout();
        }

    };
    /**
     * Holds AbsListView choice-mode constants: SINGLE after an item is checked, NONE once nothing
     * is checked.
     */
    private int singleChoiceState = AbsListView.CHOICE_MODE_NONE;

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Runs on every layout with an adapter. It first handles a rebuild, then steps the scroller,
     * clamps the offset, and finally removes, fills and positions children by the difference
     * between the old and new offsets.
     */
    protected void updateLayout(boolean changed, int left, int top, int right, int bottom) {
        synchronized (HorizontalListView.this) {
            if (dataChanged) {
                // initView zeroes scrollPosition, so the old value is saved and restored as the
                // requested offset. With no children and dx = -oldOffset, fillRight adds items
                // from position 0 until their shifted edge reaches past the list's right side.
                int oldCurrentX = scrollPosition;
                initView();
                scroller.forceFinished(true);
                removeAllViewsInLayout();
                scrollOffset = oldCurrentX;
                dataChanged = false;
                if (pendingSelectionCenter != -1) {
                    // Posted rather than run directly, so the selection is applied after this
                    // layout completes, when dataChanged is already false and the new children can
                    // be measured.
                    postSelectionCenter(pendingSelectionCenter);
                    pendingSelectionCenter = -1;
                }
                if (pendingSelection != -1) {
                    postPendingSelection(pendingSelection);
                    pendingSelection = -1;
                }
            }
        }

        // Advances any running animation and takes its current x as the offset.
        if (scroller.computeScrollOffset()) { scrollOffset = scroller.getCurrX(); }

        if (scrollOffset < 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }

        // Until the last item has been placed, maxScrollX is Integer.MAX_VALUE, so this clamp has
        // no effect. Stopping the scroller at either edge ends the chain of posted layouts.
        if (scrollOffset > maxScrollX) {
            scrollOffset = maxScrollX;
            scroller.forceFinished(true);
        }

        // Moving forward makes dx negative. With scrollPosition 100 and scrollOffset 160, dx is
        // -60, and every child shifts 60 pixels left.
        int dx = scrollPosition - scrollOffset;

        // Remove non-visible children and create any new visible ones
        removeOffscreenViews(dx, 0);
        fillViews(dx, 0);

        layoutChildren(dx, 0);

        scrollPosition = scrollOffset;
    }

    /**
     * This and the two similar hooks return -1, which means no limit. Subclasses override them to
     * fix sizes.
     */
    protected int getChildMaxWidth() {
        return -1;
    }

    protected int getChildMaxHeight() {
        return -1;
    }

    /**
     * Returns -1 when nothing is checked.
     */
    public int getCheckedItemPosition() {
        if (checkedItems.size() == 1) {
            return checkedItems.keyAt(0);
        } else {
            return -1;
        }
    }

    public boolean isItemChecked(int position) {
        return checkedItems.get(position);
    }

    public void setItemChecked(int position, boolean value) {
        // Checking clears everything first, so only one position stays checked. Unchecking clears
        // everything only when that position was checked. For example, with 3 checked, unchecking
        // 5 leaves 3, but unchecking 3 leaves nothing checked.
        if (value || isItemChecked(position)) { checkedItems.clear(); }

        if (value) {
            checkedItems.put(position, value);
            singleChoiceState = AbsListView.CHOICE_MODE_SINGLE;
        } else if (checkedItems.size() == 0 || !checkedItems.valueAt(0)) { singleChoiceState = AbsListView.CHOICE_MODE_NONE; }
        // The new checked state reaches the children in the next onLayout.
        requestLayout();
    }

    public void clearChoices() {
        if (checkedItems != null) { checkedItems.clear(); }
        singleChoiceState = AbsListView.CHOICE_MODE_NONE;
        requestLayout();
    }

    private void applyPendingSelection(int position) {
        // This and the helpers below run through post, so the selection happens after the layout
        // that scheduled it.
        setSelectionInList(position);
    }

    private void requestLayoutDeferred() {
        requestLayout();
    }

    private void applyCenterSelection(int position) {
        setSelectionCenter(position);
    }

    protected void postSelectionCenter(int position) {
        post(() -> applyCenterSelection(position));
    }

    protected void postPendingSelection(int position) {
        post(() -> applyPendingSelection(position));
    }

    public void setSelectionCenter(int position) {
        synchronized (HorizontalListView.this) {
            // While a rebuild is pending, only the latest request is kept: it replaces any pending
            // plain selection, and updateLayout replays it.
            if (dataChanged) {
                pendingSelectionCenter = position;
                pendingSelection = -1;
                return;
            }
        }
        setContainPostion_center(position);
        requestLayout();
    }

    public void setSelectionInList(int position) {
        synchronized (HorizontalListView.this) {
            // Mirrors setSelectionCenter: it stores the position and cancels any pending center
            // request.
            if (dataChanged) {
                pendingSelectionCenter = -1;
                pendingSelection = position;
                return;
            }
        }
        setContainPostion(position);
        requestLayout();
    }

    /**
     * Scrolls just enough to keep the item inside the list with a margin of a third of its width,
     * and leaves the offset alone when the item already fits. For width 1000, child 150 (margin
     * 50), beforeWidth 900 and scrollPosition 0, the right gap is 1000 - 1050 = -50, so the offset
     * becomes 900 + 150 + 50 - 1000 = 100.
     */
    protected void setContainPostion(int position) {
        int containWidth = getWidth();
        int childWidth = measureChildWidth(position);
        int beforeWidth = measureWidthBefore(position);
        int afterWidth = measureWidthAfter(position);
        int lrPadding = childWidth / 3;

        synchronized (HorizontalListView.this) {
            int offsetX = -1;
            // The item's left edge is within the margin of the list's left side, so the offset
            // shows the margin before it, never going below 0.
            if (beforeWidth - scrollPosition < lrPadding) {
                offsetX = beforeWidth - lrPadding;
                if (offsetX < 0) { offsetX = 0; }
            } else if (containWidth - (beforeWidth - scrollPosition + childWidth) < lrPadding) {
                offsetX = beforeWidth + childWidth + lrPadding - containWidth;

                // When fewer pixels than the margin follow the item, the offset is chosen so the
                // following content ends at the right edge instead. With afterWidth 30 in the
                // example above, the offset is 900 - (1000 - 180) = 80.
                if (afterWidth < lrPadding) { offsetX = beforeWidth - (containWidth - (childWidth + afterWidth)); }
            }
            if (offsetX != -1) {
                scrollOffset = offsetX;
                scroller.forceFinished(true);
                // Restarts the animation from the current laid-out position toward the new offset
                // over animationDuration.
                scroller.startScroll(scrollPosition, 0, scrollOffset - scrollPosition, 0, animationDuration);
            }
        }
    }

    /**
     * Scrolls so the item is centered. For width 1080, child 200 and beforeWidth 1000, the offset
     * is 1000 - 440 = 560.
     */
    protected void setContainPostion_center(int position) {
        int containWidth = getWidth();
        int childWidth = measureChildWidth(position);
        int beforeWidth = measureWidthBefore(position);
        int afterWidth = measureWidthAfter(position);

        synchronized (HorizontalListView.this) {
            // When less content follows the item than half the free space, centering would scroll
            // past the end. The offset is then chosen so the last content meets the right edge:
            // with afterWidth 300, the offset is 1000 - (1080 - 500) = 420.
            if (afterWidth < (containWidth - childWidth) / 2) {
                int lastElemScrollLeft = (containWidth - (childWidth + afterWidth));
                scrollOffset = beforeWidth - lastElemScrollLeft;
            } else {
                scrollOffset = beforeWidth - ((containWidth - childWidth) / 2);
            }
            // Items near the start cannot be centered, so the offset stops at 0 instead.
            if (scrollOffset < 0) { scrollOffset = 0; }

            int dx = scrollOffset - scrollPosition;
            scroller.forceFinished(true);
            scroller.startScroll(scrollPosition, 0, dx, 0, animationDuration);
        }
    }

    protected int getMaxWidth() {
        return -1;
    }

    protected boolean isTouchSlopExceeded(MotionEvent event) {
        // Only horizontal distance counts. The caller must first check that touchDownPoint is not
        // null.
        return Math.abs(touchDownPoint.x - event.getX()) > touchSlop;
    }
}
