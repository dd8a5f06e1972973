/*
 * Relative layout measured at exactly one third of the window content view's current measured
 * height, rounded to the nearest pixel; the width spec is untouched.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ContentViewOneThirdHeightRelativeLayout extends RelativeLayout {


	public ContentViewOneThirdHeightRelativeLayout(final Context context) {
		super(context);
	}

	public ContentViewOneThirdHeightRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentViewOneThirdHeightRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final View TargetView = getRootView().findViewById(android.R.id.content);
		int new_spech = heightMeasureSpec;
		// If the content view is not found, the incoming height spec is kept.
		if (TargetView != null) {
			final int tsize = TargetView.getMeasuredHeight();
			// Adding 0.5 before the int cast rounds: a content height of 1001 gives 333.67 + 0.5 =
			// 334.17, so 334 pixels, EXACTLY.
			new_spech = MeasureSpec.makeMeasureSpec((int) (tsize / 3.0f + 0.5f), MeasureSpec.EXACTLY);

		}
		super.onMeasure(widthMeasureSpec, new_spech);
	}
}
