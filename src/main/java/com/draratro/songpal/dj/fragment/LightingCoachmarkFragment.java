/*
 * Coachmark screen for lighting mode with two help pages. In landscape on screens smaller than
 * xlarge, each page's top view is set to a width computed from the effect colour names in the
 * session state. That width comes from the widest name, measured with the light text style, scaled
 * by a resource rate, padded and capped, then adjusted for orientation and screen size. createPage
 * maps each page position to its analytics screen name.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.ScreenName;
import app.color.ColorDescriptor;
import app.modes.SoundMode;
import app.state.SessionState;
import com.draratro.songpal.dj.R;

public class LightingCoachmarkFragment extends CoachmarkBaseFragment {
	public final static String className = LightingCoachmarkFragment.class.getName();

	/**
	 * The page order here is the pager order; createPage looks positions up in this same list.
	 */
	final static private List<Integer> coachmarkLayouts = Collections
			.unmodifiableList(new ArrayList<Integer>() {{
				add(R.layout.coachmark_lighting_01);
				add(R.layout.coachmark_lighting_02);
			}});

	protected class LightingPagerAdapter extends CoachPagerAdapter {

		private Context context;
		private int paddingLeft;
		private int paddingRight;
		private int maxWidth;

		public LightingPagerAdapter(final Context context, SoundMode mode, List<Integer> layouts) {
			super(context, mode, layouts);
			this.context = context;
			paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_left);
			paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_right);
			maxWidth = context.getResources().getDimensionPixelSize(R.dimen.lighting_listview_button_max_width);
			final Configuration configuration = context.getResources().getConfiguration();
			// Orientation and screen size are captured once, at construction, and not updated
			// afterwards.
			orientation = configuration.orientation;
			screenLayout = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		}

		int orientation;
		int screenLayout;

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			View view = (View)super.instantiateItem(container, position);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE
					&& screenLayout != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				List<ColorDescriptor> buttons = SessionState.getInstance().getEffects();
				TypedValue outValue = new TypedValue();
				// The width rate is read as a float from a dimension resource, with references
				// resolved.
				LightingCoachmarkFragment.this.getResources().getValue(R.dimen.lighting_listview_button_width_rate, outValue, true);
				float rate = outValue.getFloat();
				int width = measureButtonWidth(buttons, paddingLeft, paddingRight, maxWidth, rate);
				View topView = view.findViewById(R.id.lighting_coach_top);
				if (topView != null) {
					ViewGroup.LayoutParams params = topView.getLayoutParams();
					// When the view has no layout params, new ones are created with the computed
					// width and full height.
					if (params == null) {
						params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
					} else {
						params.width = width;
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					}
					topView.setLayoutParams(params);
				}
			}
			return(view);
		}

		/**
		 * Measure the button with from the text length (pixels).
		 */
		protected int measureButtonWidth(final List<ColorDescriptor> buttons,
				final int paddingLeft, final int paddingRight,
				final int maxWidth, final float rate) {
			final int buttonCount = buttons.size();
			// Requires the fragment to be attached, since it uses the activity for the context and
			// the window size.
			final Context applicationContext = LightingCoachmarkFragment.this.getActivity().getApplicationContext();
			final Button sampleButton = new Button(applicationContext);
			// The sample button is styled like the real ones so its paint measures text at the
			// same size.
			sampleButton.setTextAppearance(applicationContext,R.style.LightText_Style);
			final Paint paint = sampleButton.getPaint();
			// button width is determined by the max size, because it will be the same size for all buttons.
			float buttonWidth = 0;
			for (int idx = 0; idx < buttonCount; ++idx) {
				// Calculate the text length (pixels) of the color name.
				final String colorName = buttons.get(idx).getPayload().getText();
				// E.g. a name 100 px wide, rate 1.2 and paddings 16 and 16 give 152 px; the widest
				// name sets the width for every button.
				float width = (float)(paint.measureText(colorName) * rate
						+ paddingLeft + paddingRight);
				if (width > buttonWidth) {
					buttonWidth = width;
				}
			}

			if (buttonWidth > maxWidth) {
				buttonWidth = maxWidth;
			}
			// Total width if every button takes the common width side by side.
			float elementWidth = buttonWidth * buttonCount;
			Point point;
			// From API 30 the window bounds minus navigation-bar and cutout insets are used; older
			// versions use the display size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				WindowMetrics windowMetrics = LightingCoachmarkFragment.this.getActivity().getWindowManager().getCurrentWindowMetrics();
				// size without the navigation bar and display cutout insets
				final Insets windowInsets = windowMetrics.getWindowInsets()
						.getInsets(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());

				int insetsWidth = windowInsets.right + windowInsets.left;
				int insetsHeight = windowInsets.top + windowInsets.bottom;
				point = new Point(windowMetrics.getBounds().width() - insetsWidth, windowMetrics.getBounds().height() - insetsHeight);
			} else {
				final WindowManager wm = LightingCoachmarkFragment.this.getActivity().getWindowManager();
				Display display = wm.getDefaultDisplay();
				point = new Point();
				display.getSize(point);
			}
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// E.g. 4 buttons of 150 px total 600 < 1080, so each becomes 1080 / 4 = 270 px by
				// integer division.
				if (elementWidth < point.x) { // elements fit to one line
					// Guards against division by zero when there are no effects.
					if (buttonCount != 0) {
						buttonWidth = point.x / buttonCount;
					} else {
						buttonWidth = point.x;
					}
				}
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					buttonWidth = maxWidth;
				}
			}
			// Adding 0.5 before the int cast rounds, e.g. 152.6 becomes 153.
			return (int)(buttonWidth + 0.5f); // round
		}
	}

	@Override
	public CoachPagerAdapter createAdapter(Context context) {
		// The adapter is built with the activity rather than the context passed in.
		return new LightingPagerAdapter(getActivity(), SoundMode.LIGHT, coachmarkLayouts);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	protected ScreenName createPage(int position) {
		// Position to layout to screen name; any other layout throws IllegalArgumentException.
		switch (coachmarkLayouts.get(position)) {
			case R.layout.coachmark_lighting_01:
				return ScreenName.ILLUMINATION_HELP1;
			case R.layout.coachmark_lighting_02:
				return ScreenName.ILLUMINATION_HELP2;
			default:
				throw new IllegalArgumentException();
		}
	}
}
