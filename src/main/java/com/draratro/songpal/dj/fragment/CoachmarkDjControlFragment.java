/*
 * Two-page help screen for the DJ control mode, built on CoachmarkBaseFragment with a fixed list
 * of page layouts. Its adapter records orientation and screen size class when created. On
 * landscape screens that are not extra large, it sizes each page's dj_coach_top and
 * dj_coach_bottom views to a button width computed from the names of the current queue entries in
 * SessionState. Page indices map to DJ_EFFECT_HELP1 and DJ_EFFECT_HELP2 for screen tracking.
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
import android.view.WindowMetrics;
import android.widget.Button;

import com.draratro.songpal.dj.R;

import app.analytics.ScreenName;
import app.modes.SoundMode;
import app.state.SessionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import track.TrackItem;

public class CoachmarkDjControlFragment extends CoachmarkBaseFragment {

    public static final String CLASS_NAME = CoachmarkDjControlFragment.class.getName();
    /**
     * Index 0 and 1 give these two layouts in this order; createPage and the adapter both index
     * into this same list.
     */
    private static final List<Integer> coachmarkLayouts = Collections.unmodifiableList(new ArrayList<Integer>(){
        {
            add(R.layout.coachmark_djctrl_01);
            add(R.layout.coachmark_djctrl_02);
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Requests a layout pass after the base may have just set the adapter. getView() must be
        // non-null here.
        getView().requestLayout();
    }

    @Override
    protected ScreenName createPage(int currentIndex) {
        // An index outside 0 to 1 throws from get, and a layout id not listed below throws
        // IllegalArgumentException.
        switch (coachmarkLayouts.get(currentIndex)) {
            case R.layout.coachmark_djctrl_01:
                return ScreenName.DJ_EFFECT_HELP1;
            case R.layout.coachmark_djctrl_02:
                return ScreenName.DJ_EFFECT_HELP2;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public CoachPagerAdapter createAdapter(Context context) {
        // The context argument is ignored; the activity is used instead, and the pages are tied to
        // SoundMode.DJC.
        return new DjControlCoachPagerAdapter(getActivity(), SoundMode.DJC, coachmarkLayouts);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected class DjControlCoachPagerAdapter extends CoachPagerAdapter {

        /**
         * Captured once at construction, so a configuration change only takes effect with a new
         * adapter.
         */
        int orientation;
        int screenLayout;
        private int paddingLeft;
        private int paddingRight;
        private int maxWidth;

        public DjControlCoachPagerAdapter(Context context, SoundMode mode, List<Integer> pageLayouts) {
            super(context, mode, pageLayouts);

            paddingLeft = context.getResources()
                    .getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_left);
            paddingRight = context.getResources()
                    .getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_right);
            maxWidth = context.getResources()
                    .getDimensionPixelSize(R.dimen.djcontrol_listview_button_max_width);
            Configuration configuration = context.getResources().getConfiguration();
            orientation = configuration.orientation;
            // Keeps only the screen size class bits, dropping the other screenLayout flags.
            screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }

        @Override
        protected void initCloseButton(View view) {
            super.initCloseButton(view);

            // Only landscape on screens that are not extra large resizes the page views.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && screenLayout != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                List<TrackItem> effectorList = SessionState.getInstance().getQueueEntries();

                final TypedValue valueOut = new TypedValue();
                // The rate is stored as a float dimension resource; true resolves references to
                // reach the final value.
                getResources().getValue(R.dimen.djcontrol_listview_button_width_rate, valueOut, true);
                final float widthRate = valueOut.getFloat();

                int calculatedWidth = calculateButtonWidth(effectorList,
                        paddingLeft,
                        paddingRight,
                        maxWidth,
                        widthRate);

                View baseView = view.findViewById(R.id.dj_coach_top);
                if (baseView != null) {
                    ViewGroup.LayoutParams layoutParams = baseView.getLayoutParams();
                    if (layoutParams == null) {
                        // A view without layout params gets new ones of the computed width and
                        // full height; otherwise the existing params are changed in place and set
                        // again so the view lays out anew.
                        layoutParams = new ViewGroup.LayoutParams(calculatedWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        layoutParams.width = calculatedWidth;
                        layoutParams.height =ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    baseView.setLayoutParams(layoutParams);
                }

                baseView = view.findViewById(R.id.dj_coach_bottom);
                if (baseView != null) {
                    ViewGroup.LayoutParams layoutParams = baseView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(calculatedWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        layoutParams.width = calculatedWidth;
                        layoutParams.height =ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    baseView.setLayoutParams(layoutParams);
                }
            }
        }
        /**
         * Measures each entry name with the paint of a Button styled as EffectEqText_Style, scales
         * it by the rate and adds both paddings. It keeps the widest result and caps it at
         * maxWidth. Example: names measuring 100 and 140 px, rate 1.0 and padding 10 + 10 give 120
         * and 160, so the result is 160 when maxWidth is 200.
         */
        protected int calculateButtonWidth(List<TrackItem> list,
                                           int paddingLeft,
                                           int paddingRight,
                                           int maxWidth,
                                           float buttonWidthRate) {

            // An empty list leaves the button width at 0.
            final int size = list.size();

            // getActivity() must be non-null while pages are built.
            final Context context = getActivity().getApplicationContext();
            final Button button = new Button(context);
            button.setTextAppearance(context, R.style.EffectEqText_Style);
            final Paint paint = button.getPaint();

            float effectorWidth = 0;

            float buttonWidth = 0;
            for (int i = 0; i < size; i++) {
                effectorWidth = paint.measureText(list.get(i).getName().getText()) * buttonWidthRate +
                        paddingLeft + paddingRight;
                if(effectorWidth > buttonWidth) {
                    buttonWidth = effectorWidth;
                }
            }
            if(buttonWidth > maxWidth) {
                buttonWidth = maxWidth;
            }

            // set real button size

            // スマホの画面幅からボタンの幅を算出する
            float displayWidth = 0;
            // The total width if every entry got a button of that width; in portrait it decides
            // between splitting the screen and using the button width.
            float itemWidh = buttonWidth*size;
            Point size2 = new Point();
            // From API 30 the window bounds minus navigation bar and cutout insets are used; older
            // versions use the default display size.
            if (Build.VERSION.SDK_INT >= 30) {
                final WindowMetrics windowMetrics = getActivity().getWindowManager().getCurrentWindowMetrics();
                final WindowInsets windowInset = windowMetrics.getWindowInsets();
                Insets insets = windowInset.getInsets(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
                int insetsWidth = insets.right + insets.left;
                int insetsHeight = insets.top + insets.bottom;
                size2 = new Point(windowMetrics.getBounds().width() - insetsWidth, windowMetrics.getBounds().height() - insetsHeight);
            } else {
                final Display display = getActivity().getWindowManager().getDefaultDisplay();
                display.getSize(size2);
            } // スマホ横幅サイズを取得


            // Portrait example: two entries at 160 px need 320 px, which fits a 1080 px window, so
            // each gets 1080 / 2 = 540 px by integer division; with no entries the full width is
            // used. Landscape on extra-large screens uses maxWidth. The remaining case, the only
            // one initCloseButton calls this in, uses the button width.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayWidth = size2.x;
                if (itemWidh < displayWidth) {
                    if(0 == size){
                        displayWidth = size2.x;
                    } else {
                        displayWidth = size2.x / size;
                    }
                } else {
                    displayWidth = buttonWidth;
                }
            } else if(orientation == Configuration.ORIENTATION_LANDSCAPE
                    && screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                displayWidth = maxWidth;
            } else {
                displayWidth = buttonWidth;
            }


            // Rounds to the nearest pixel, so 160.4 gives 160 and 160.5 gives 161.
            return (int)(displayWidth + 0.5F);
        }
    }
}
