/*
 * Extends the horizontal list so that, when the orientation attribute selects vertical mode, items
 * scroll and lay out along the y axis; in any other mode each override calls the parent. The
 * parent's scroll state keeps its names but holds vertical pixels here: scrollOffset is the target
 * offset, scrollPosition is the offset last applied, and leftEdge is the top of the first child.
 * Gestures and scroll requests only change scrollOffset or start the scroller, then request
 * layout. updateLayout then clamps the offset, removes off-screen children, fills the gaps and
 * places the rest. Measuring helpers build adapter views one at a time and hand each back to
 * recycleBin, to work out the offsets that bring an item into view or center it.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.modes.StyleableAttrs;

public class HorizontalVerticalListView extends HorizontalListView {
private final int MODE_STANDARD = 0;
private final int MODE_VERTICAL = 1;
/**
 * Set only in initMetrics; only the value MODE_VERTICAL (1) switches the overrides to the y axis,
 * and any other value behaves like MODE_STANDARD.
 */
private int orientation;

public HorizontalVerticalListView(Context context, AttributeSet attrs) {
super(context, attrs);
}


/**
 * Builds the adapter view for index, reusing a recycled view when recycleBin has one, and forces
 * WRAP_CONTENT width and MATCH_PARENT height. It measures the view under the same limits the other
 * helpers use and returns it to recycleBin, so measuring creates no lasting children.
 */
private int measureChildWidth(int index) {
View view = getAdapter().getView(index, recycleBin.poll(), this);
ViewGroup.LayoutParams params = view.getLayoutParams();
if(params == null) {
params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
ViewGroup.LayoutParams.MATCH_PARENT);
} else {
params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
params.height = ViewGroup.LayoutParams.MATCH_PARENT;
}
view.setLayoutParams(params);

int childWidthSpec = getWidth();
int childWidthMode;
int childHeightSpec = getHeight();
int childHeightMode;
// A non-negative getChildMaxHeight() fixes the child height EXACTLY; a negative one lets it take
// at most this view's height. The width check below follows the same rule.
if(getChildMaxHeight() >= 0) {
childHeightSpec = getChildMaxHeight();
childHeightMode = MeasureSpec.EXACTLY;
} else {
childHeightMode = MeasureSpec.AT_MOST;
}
if(getChildMaxWidth() >= 0) {
childWidthSpec = getChildMaxWidth();
childWidthMode = MeasureSpec.EXACTLY;
} else {
childWidthMode = MeasureSpec.AT_MOST;
}

int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSpec, childWidthMode);
int heightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, childHeightMode);
view.measure(widthSpec, heightSpec);

// The measured height is returned because in vertical mode it is the item's extent along the
// scroll direction.
int width = view.getMeasuredHeight();
recycleBin.offer(view);
return width;
}

/**
 * Sums the extents of items 0 to index-1, which is the item's top within the whole list; index 0
 * gives 0. Every earlier item is built and measured, so the cost grows with index.
 */
private int measureWidthBefore(int index) {
int width = 0;
for(int i = 0; i < index; i++) {
View view = getAdapter().getView(i, recycleBin.poll(), this);
ViewGroup.LayoutParams params = view.getLayoutParams();
if(params == null) {
params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
ViewGroup.LayoutParams.MATCH_PARENT);
} else {
params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
params.height = ViewGroup.LayoutParams.MATCH_PARENT;
}
view.setLayoutParams(params);

int childWidthSpec = getWidth();
int childWidthMode;
int childHeightSpec = getHeight();
int childHeightMode;
if(getChildMaxHeight() >= 0) {
childHeightSpec = getChildMaxHeight();
childHeightMode = MeasureSpec.EXACTLY;
} else {
childHeightMode = MeasureSpec.AT_MOST;
}
if(getChildMaxWidth() >= 0) {
childWidthSpec = getChildMaxWidth();
childWidthMode = MeasureSpec.EXACTLY;
} else {
childWidthMode = MeasureSpec.AT_MOST;
}

int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSpec, childWidthMode);
int heightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, childHeightMode);
view.measure(widthSpec, heightSpec);

if(index == i)
width += 0;
else
width += view.getMeasuredHeight();
recycleBin.offer(view);
}
return width;
}

private int measureWidthAfter(int index) {
int totalHeight = getHeight();
int afterIndexHeight = 0;
int containPositionHeight = 0;
// The item at index sets containPositionHeight and later items add to afterIndexHeight. The loop
// ends once the following items fill half the space left beside the item. Example: height 600 and
// item 100 give a stop at 250 or more, or at the sum of all following items if the list ends
// first.
for(int i = index; i < getAdapter().getCount(); i++) {
View view = getAdapter().getView(i, recycleBin.poll(), this);
ViewGroup.LayoutParams params = view.getLayoutParams();
if(params == null) {
params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
ViewGroup.LayoutParams.MATCH_PARENT);
} else {
params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
params.height = ViewGroup.LayoutParams.MATCH_PARENT;
}
view.setLayoutParams(params);

int childWidthSpec = getWidth();
int childWidthMode;
int childHeightSpec = getHeight();
int childHeightMode;
if(getChildMaxHeight() >= 0) {
childHeightSpec = getChildMaxHeight();
childHeightMode = MeasureSpec.EXACTLY;
} else {
childHeightMode = MeasureSpec.AT_MOST;
}
if(getChildMaxWidth() >= 0) {
childWidthSpec = getChildMaxWidth();
childWidthMode = MeasureSpec.EXACTLY;
} else {
childWidthMode = MeasureSpec.AT_MOST;
}

int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSpec, childWidthMode);
int heightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, childHeightMode);
view.measure(widthSpec, heightSpec);

if(index == i)
containPositionHeight = view.getMeasuredHeight();
else
afterIndexHeight += view.getMeasuredHeight();
if((totalHeight - containPositionHeight) / 2 > afterIndexHeight)
recycleBin.offer(view);
else
break;
}
return afterIndexHeight;
}


@Override
protected boolean flingScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
// Flings on the y axis from scrollOffset, bounded by 0 and maxScrollX. The velocity is negated so
// that an upward swipe, which has a negative velocityY, increases the offset.
if(orientation == MODE_VERTICAL) {
synchronized (HorizontalVerticalListView.this) {
scroller.fling(0, scrollOffset, 0, (int) -velocityY, 0, 0, 0, this.maxScrollX);
}
} else {
super.flingScroll(e1, e2, velocityX, velocityY);
}
requestLayout();
return true;
}

@Override
protected void layoutChildren(int touch_x, int touch_y) {
if(orientation == MODE_VERTICAL) {
int childCount = getChildCount();
if(childCount > 0){
// touch_y is the shift since the last pass; it moves the stored top edge, and the children are
// then stacked downward, each bottom padding adding a gap.
int y = leftEdge + touch_y;
leftEdge = y;
for (int index = 0; index < getChildCount(); index++) {
View child = getChildAt(index);
int childHeight = child.getMeasuredHeight();
child.layout(0, y, child.getMeasuredWidth(), y+childHeight);
y += childHeight + child.getPaddingBottom();
}
}
} else {
super.layoutChildren(touch_x, touch_y);
}
}

@Override
protected void removeOffscreenViews(int touch_x, int touch_y){
View firstChild = getChildAt(0);
if(orientation == MODE_VERTICAL) {
// Drops leading children that end above the top after the shift. Example: a child at -120 with
// height 100 moves leftEdge to -20, the top of the next child, and leftIndex advances to match.
while (firstChild != null
&& (firstChild.getBottom() + touch_y) <= 0){
leftEdge += firstChild.getMeasuredHeight();
recycleBin.offer(firstChild);
removeViewInLayout(firstChild);
firstChild = getChildAt(0);
leftIndex++;
}

View lastChild = getChildAt(getChildCount() - 1);
// Drops trailing children that start below the bottom after the shift, moving rightIndex back for
// each one.
while (lastChild != null
&& (lastChild.getTop() + touch_y) >= getHeight()) {
recycleBin.offer(lastChild);
removeViewInLayout(lastChild);
lastChild = getChildAt(getChildCount() - 1);
rightIndex--;
}
} else {
super.removeOffscreenViews(touch_x, touch_y);
}
}

@Override
protected void initMetrics(Context context, AttributeSet attrs) {
TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.orientationAttrs);
// Reads the first entry of the styled attribute set; when it is absent the list stays in
// MODE_STANDARD.
orientation = array.getInt(0, MODE_STANDARD);
array.recycle();
}

@Override
protected void updateLayout(boolean changed, int l, int t, int r, int b) {
if(orientation == MODE_VERTICAL) {
// After a data change, initView resets the state, but the old applied position is kept as the
// target so the list comes back at the same pixel offset. Pending selections are replayed only
// after the rebuild, because they measure from the new adapter contents.
if (dataChanged) {
int oldCurrentX = this.scrollPosition;
initView();
removeAllViewsInLayout();
scrollOffset = oldCurrentX;
dataChanged = false;

if(pendingSelectionCenter != -1) {
postSelectionCenter(pendingSelectionCenter);
pendingSelectionCenter = -1;
}

if(pendingSelection != -1) {
postPendingSelection(pendingSelection);
pendingSelection = -1;
}
}

// While a fling or animated scroll runs, its current y becomes the target for this pass.
if (scroller.computeScrollOffset()) {
scrollOffset = scroller.getCurrY();
}

// Clamping to [0, maxScrollX] also stops the scroller, so a fling does not keep pushing past
// either end.
if (scrollOffset < 0) {
scrollOffset = 0;
scroller.forceFinished(true);
}

if (scrollOffset > maxScrollX) {
scrollOffset = maxScrollX;
scroller.forceFinished(true);
}

// Example: scrollPosition 100 and scrollOffset 130 give dx -30, so every child moves 30 pixels up.
// Removing first lets fillViews work from the edges of the children that remain, and the layout
// then applies the same shift.
int dx = scrollPosition - scrollOffset;
removeOffscreenViews(0, dx);
fillViews(0, dx);
layoutChildren(0, dx);
scrollPosition = scrollOffset;
setRight(r);
} else {
super.updateLayout(changed, l, t, r, b);
}
}

@Override
protected boolean scrollByDistance(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
if(orientation == MODE_VERTICAL) {
synchronized (HorizontalVerticalListView.this) {
// A positive distanceY (finger moving up) adds to the offset. This method handles both
// orientations itself and never calls the parent.
scrollOffset = scrollOffset + (int) distanceY;
}
} else {
synchronized (HorizontalVerticalListView.this) {
scrollOffset = scrollOffset + (int) distanceX;
}
}
requestLayout();
return true;
}


@Override
protected void fillViews(int x, int y) {
View lastChild = getChildAt(getChildCount() - 1);
if(orientation == MODE_VERTICAL) {
// Fills downward from the bottom of the last child, then upward from the top of the first; with no
// children both start at 0.
int bottomEdge = (lastChild != null) ? lastChild.getBottom() : 0;
fillDown(bottomEdge, y);
View firstChild = getChildAt(0);
int topEdge = (firstChild != null) ? firstChild.getTop() : 0;
fillUp(topEdge, y);
} else {
super.fillViews(x, y);
}
}

@Override
public synchronized void scrollTo(int x, int y) {
if(orientation == MODE_VERTICAL) {
// Animates from the current target to y; x is ignored in vertical mode.
scroller.startScroll(0, scrollOffset, 0, y - scrollOffset);
} else {
super.scrollTo(x, y);
}
requestLayout();
}

@Override
protected void setContainPostion(int index) {
// Scrolls only when the item at index is less than half visible at the top or at the bottom;
// otherwise offset stays -1 and nothing moves. The widths here are vertical extents.
if(orientation == MODE_VERTICAL) {
int totalWidth = getHeight();
int childWidth = measureChildWidth(index);
int beforeIndexWidth = measureWidthBefore(index);
int offset = -1;
int judgeWidth = childWidth / 2;
synchronized(this) {
// Top case, for example height 600, item 100 and 300 before it: at scrollPosition 280 only 20
// pixels lie above the item's top, which is under 50. The offset becomes 250, which leaves 50
// pixels above the item.
if((beforeIndexWidth - scrollPosition) < judgeWidth) {
offset = beforeIndexWidth - judgeWidth;
if(offset < 0)
offset = 0;
} else {
int afterIndexWidth = measureWidthAfter(index);
// Bottom case, for example scrollPosition 0, item 100 and 500 before it: 0 pixels remain below the
// item, which is under 50. The offset becomes 500+100+50-600 = 50.
if((totalWidth - (beforeIndexWidth - scrollPosition + childWidth)) < judgeWidth) {
offset = beforeIndexWidth + childWidth + judgeWidth - totalWidth;
// If fewer than 50 pixels of items follow, for example 20, the offset becomes 500-(600-120) = 20
// so that the list end meets the bottom edge.
if(afterIndexWidth < judgeWidth) {
offset = beforeIndexWidth - (totalWidth - (childWidth + afterIndexWidth));
}
}
}
if(offset != -1) {
scrollOffset = offset;
int scrollWidth = scrollOffset - scrollPosition;
// Any running scroll is stopped so the 400 ms animation starts from the applied position.
scroller.forceFinished(true);
scroller.startScroll(0, scrollPosition, 0, scrollWidth, 400);
}
}
} else {
super.setContainPostion(index);
}
}

@Override
protected void setContainPostion_center(int index) {
if(orientation == MODE_VERTICAL) {
// Example: height 600, item 100 and 1000 before it. If at least 250 pixels of items follow, the
// offset is 1000-250 = 750, which centers the item. If fewer follow, the list end is aligned to
// the bottom. Negative results clamp to 0.
int totalWidth = getHeight();
int childWidth = measureChildWidth(index);
int beforeIndexWidth = measureWidthBefore(index);
int afterIndexWidth = measureWidthAfter(index);
synchronized(this) {
if(afterIndexWidth < (totalWidth - childWidth) / 2) {
scrollOffset = beforeIndexWidth - (totalWidth - (childWidth + afterIndexWidth));
} else {
scrollOffset = beforeIndexWidth - (totalWidth - childWidth) / 2;
}
if(scrollOffset < 0)
scrollOffset = 0;

int scrollWidth = scrollOffset - scrollPosition;
scroller.forceFinished(true);
scroller.startScroll(0, scrollPosition, 0, scrollWidth, 400);
}
} else {
super.setContainPostion_center(index);
}
}

@Override
protected boolean isTouchSlopExceeded(MotionEvent event){
if(orientation == MODE_VERTICAL) {
// In vertical mode only the y movement since touch-down counts against touchSlop.
return Math.abs(touchDownPoint.y - event.getY()) > touchSlop;
} else {
return super.isTouchSlopExceeded(event);
}
}
}
