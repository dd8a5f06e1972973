package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.feature.FeatureChecks;
import app.modes.SoundMode;

import com.draratro.songpal.dj.DeviceControlActivity;
import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.CheckedRelativeLayout;

import java.util.List;

import about.ActionCallback;

import connection.ConfigProvider;

import log.Logger;

/**
 * Base fragment for a paged coachmark. Subclasses supply the adapter and map a page index to a
 * ScreenName. There are at most three page indicators, page1 to page3.
 */
public abstract class CoachmarkBaseFragment extends Fragment implements ConfigProvider, ActionCallback {
    private static final String LOG_TAG = CoachmarkBaseFragment.class.getSimpleName();

    private LinearLayout pageArea;
    private CheckedRelativeLayout page1,page2,page3;
    private ViewPager viewPager;

    private MotionSensorCallbacks activity;

    private final CysalioActionLogger tracker = CysalioActionLogger.getInstance();

    /**
     * Called by getConfig with the pager's current item, so it must accept every index the adapter
     * can show.
     */
    abstract protected ScreenName createPage(int currentIndex);

    /**
     * Returning null leaves the pager empty and the indicators as inflated. Subclasses override
     * this to supply pages.
     */
    public CoachPagerAdapter createAdapter(Context context){
        return null;
    }
    @Override
    public void onDismissed() {
    }

    /**
     * Only indexes 0 to 2 have an indicator. Any other index leaves the current checked state as
     * it is.
     */
    private void selectPage(int i){
        switch(i){
            case 0:
                page1.setChecked(true);
                page2.setChecked(false);
                page3.setChecked(false);
                break;
            case 1:
                page1.setChecked(false);
                page2.setChecked(true);
                page3.setChecked(false);
                break;
            case 2:
                page1.setChecked(false);
                page2.setChecked(false);
                page3.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void clearActionBarTitle() {
        if (i1() == null) { return; }
        androidx.appcompat.app.a_2 actionBar = ((androidx.appcompat.app.AppCompatActivity) i1()).A0();
        if (actionBar != null) {
            actionBar.y("");
        }
    }

    /**
     * One page or none hides the indicator row with INVISIBLE, which keeps its space. Counts above
     * three fall to default and change nothing. Every other case starts on the first indicator.
     */
    private void updateVisibility(int pageCount) {
        switch(pageCount) {
            case 0:
            case 1:
                pageArea.setVisibility(View.INVISIBLE);
                page1.setVisibility(View.GONE);
                page2.setVisibility(View.GONE);
                page3.setVisibility(View.GONE);
                selectPage(0);
                break;
            case 2:
                pageArea.setVisibility(View.VISIBLE);
                page1.setVisibility(View.VISIBLE);
                page2.setVisibility(View.VISIBLE);
                page3.setVisibility(View.GONE);
                selectPage(0);
                break;
            case 3:
                pageArea.setVisibility(View.VISIBLE);
                page1.setVisibility(View.VISIBLE);
                page2.setVisibility(View.VISIBLE);
                page3.setVisibility(View.VISIBLE);
                selectPage(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void N2() {
        super.N2();
        // Retries only if onCreateView got no adapter. A pager that already has pages keeps its
        // position and indicators.
        if(viewPager.getAdapter() == null){
            CoachPagerAdapter adapter = createAdapter(i1());
            if(adapter != null) {
                updateVisibility(adapter.d());
                viewPager.setAdapter(adapter);
            }
        }
        Activity supportActivity = i1();
        if (supportActivity instanceof androidx.appcompat.app.AppCompatActivity) {
            supportActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void P2() {
        super.P2();
        tracker.onScreenChanged(this);
    }

    @Override
    public void onRestored() {
        clearActionBarTitle();
        tracker.onScreenChanged(this);
    }

    public void onPageSelected(int position) {
        selectPage(position);
        tracker.onScreenChanged(this);
    }

    @Override
    public void m2(Bundle savedInstanceState) {
        super.m2(savedInstanceState);

        clearActionBarTitle();
    }

    @Override
    public void s2(Bundle savedInstanceState) {
        super.s2(savedInstanceState);
        E3(true);
        Activity activity1 = i1();
        // The host must implement MotionSensorCallbacks. Otherwise it is finished and
        // this.activity stays null, and G2 passes that null on to MenuItemHelper.
        if (activity1 instanceof MotionSensorCallbacks) {
            this.activity = (MotionSensorCallbacks)activity1;
        } else {
            Logger.error(LOG_TAG, "Attached unexpected Activity !");
            if(activity1 != null) {
                activity1.finish();
            }
            return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Volume items are added only when the host also implements MenuCallbacks. Party ranking
        // is added only when party mode is enabled.
        if(this.activity instanceof MotionSensorCallbacks.MenuCallbacks) {
            ((MotionSensorCallbacks.MenuCallbacks) this.activity).inflateVolumeMenu(menu);
        }
        inflater.inflate(R.menu.sns_post, menu);
        if(FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }
        inflater.inflate(R.menu.about, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coachmark_main_layout,container,false);
        pageArea = (LinearLayout)view.findViewById((R.id.pagearea));
        page1 = (CheckedRelativeLayout)pageArea.findViewById(R.id.page1);
        page2 = (CheckedRelativeLayout)pageArea.findViewById(R.id.page2);
        page3 = (CheckedRelativeLayout)pageArea.findViewById(R.id.page3);
        viewPager = ((ViewPager) view.findViewById(R.id.viewpager));
        viewPager.c(new ViewPager.j_2() {

            @Override
            public void a(int i, float v, int i2) {

                // Position 0 with offset 0 means the pager rests on the first page. The root
                // layout is refreshed 300 ms later, and only while the fragment still has a view.
                if (i == 0 && v == 0) {
                    final View lView = U1();
                    if (null == lView) {
                        return;
                    }
                    final View view = lView.getRootView();
                    if (null == view) {
                        return;
                    }

                    lView.postDelayed(this::refreshLayout, 300);
                }
            }

            @Override
            public void b(int i) {

            }

            @Override
            public void c(int i) {
                onPageSelected(i);
            }

            // Runs after the delay, when the fragment's view may be gone, so it checks again
            // before touching the root.
            private void refreshLayout() {
                viewPager.invalidate();

                final View lView = U1();
                if (null == lView) {
                    return;
                }
                final View view = lView.getRootView();
                if (null == view) {
                    return;
                }

                view.requestLayout();
                view.invalidate();
            }
        });
        // This is the first place the adapter is built. N2 tries again only if this returned null.
        CoachPagerAdapter adapter = createAdapter(i1());
        if(adapter != null) {
            updateVisibility(adapter.d());
            viewPager.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void x2() {
        // Cleared so the detached fragment no longer holds the host activity.
        activity = null;
        super.x2();
    }


    @Override
    public boolean G2(MenuItem item) {
        return MenuItemHelper.handleMenuItem(this, item, activity);
    }

    @Override
    public ScreenName getConfig() {
        return createPage(viewPager.getCurrentItem());
    }

    /**
     * Each page is inflated from the layout id at its position. The page count is the list size,
     * and 0 when the list is null, so no page is then requested.
     */
    class CoachPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        List<Integer> pageLayouts;
        private final SoundMode mode;

        CoachPagerAdapter(Context context, SoundMode mode, List<Integer> pageLayouts) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.pageLayouts = pageLayouts;
            this.mode = mode;
        }

        @Override
        public int d() {
            if (pageLayouts != null) {
                return pageLayouts.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(pageLayouts.get(position), container, false);

            initCloseButton(view);

            container.addView(view);

            return view;
        }

        /**
         * A page without coachclosebutton gets no close handling.
         */
        protected void initCloseButton(View view) {
            Button closeButton = view.<Button>findViewById(R.id.coachclosebutton);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> onCloseClicked(v));
            }
        }

        /**
         * If n0() reports more than one entry, the last BackStackEntry is popped only when its tag
         * is a coachmark tag. Otherwise nothing happens. With one entry or none, the host is told
         * that the coachmark for this mode closed.
         */
        private void onCloseClicked(View view) {
            if (i1() == null){
                return;
            }
            int childCount = i1().r0().n0();
            if (1 < childCount) {
                final FragmentManager.BackStackEntry entry = i1().r0().m0(childCount - 1);
                if (DeviceControlActivity.coachMarkTags.contains(entry.a())) {
                    i1().r0().X0();
                }
            } else {

                if(i1() instanceof MotionSensorCallbacks.DeviceStateCallbacks){
                    ((MotionSensorCallbacks.DeviceStateCallbacks)i1()).onCoachmarkClosed(mode);
                }
            }
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The page object is the inflated view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }
    }
}
