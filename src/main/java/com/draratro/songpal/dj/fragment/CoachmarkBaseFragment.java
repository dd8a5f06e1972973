/*
 * Base for help screens shown as a swipeable ViewPager with an indicator row of up to three
 * checkable dots. Subclasses return a CoachPagerAdapter from createAdapter, which is tried in
 * onCreateView and again in onResume while the pager has no adapter. The page count decides which
 * dots are visible, and the selected page decides which dot is checked. Screen changes on start,
 * confirm and page selection go to CysalioActionLogger, and as a ConfigProvider the fragment maps
 * the pager's current page to a ScreenName through createPage. onCreate requires a host
 * implementing MotionSensorCallbacks, which then serves menu inflation and item handling.
 */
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

import com.draratro.songpal.dj.MainActivity;
import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.CheckedRelativeLayout;

import java.util.List;

import about.ActionCallback;

import connection.ConfigProvider;

import log.Logger;

public abstract class CoachmarkBaseFragment extends Fragment implements ConfigProvider, ActionCallback {
    private static final String LOG_TAG = CoachmarkBaseFragment.class.getSimpleName();

    private LinearLayout pageArea;
    private CheckedRelativeLayout page1,page2,page3;
    private ViewPager viewPager;

    private MotionSensorCallbacks activity;

    /**
     * Shared logger instance; it receives this fragment on each screen change.
     */
    private final CysalioActionLogger tracker = CysalioActionLogger.getInstance();

    /**
     * Maps a page index to the screen name reported for it; getConfig calls it with the pager's
     * current item.
     */
    abstract protected ScreenName createPage(int currentIndex);

    /**
     * The default builds no pages, so onCreateView and onResume leave the pager empty and the dots
     * untouched.
     */
    public CoachPagerAdapter createAdapter(Context context){
        return null;
    }
    @Override
    public void onDismissed() {
    }

    /**
     * Checks exactly one dot for indices 0 to 2; any other index leaves the dots as they are.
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
        if (getActivity() == null) { return; }
        // The host is cast to AppCompatActivity; without a support action bar the title is left
        // unchanged.
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    /**
     * Zero or one page makes the row invisible, so it keeps its space, and hides every dot. Two or
     * three pages show that many dots, and any other count changes nothing. Each handled case
     * checks the first dot, matching a newly set adapter, which starts on page 0.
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
    public void onResume() {
        super.onResume();
        // Retries adapter creation only while none is set, so a resume never replaces pages
        // already shown.
        if(viewPager.getAdapter() == null){
            CoachPagerAdapter adapter = createAdapter(getActivity());
            if(adapter != null) {
                updateVisibility(adapter.getCount());
                viewPager.setAdapter(adapter);
            }
        }
        Activity supportActivity = getActivity();
        // The options menu is invalidated only for AppCompatActivity hosts, so onCreateOptionsMenu
        // can run again.
        if (supportActivity instanceof androidx.appcompat.app.AppCompatActivity) {
            supportActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.onScreenChanged(this);
    }

    @Override
    public void onConfirm() {
        clearActionBarTitle();
        tracker.onScreenChanged(this);
    }

    /**
     * Keeps the dots and the logged screen in step with the pager; the page change listener calls
     * it.
     */
    public void onPageSelected(int position) {
        selectPage(position);
        tracker.onScreenChanged(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        clearActionBarTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        Activity activity1 = getActivity();
        // Any other host is finished and activity stays null, so onOptionsItemSelected would then
        // pass null to MenuItemHelper.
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
        // The host's own items are inflated first, then the sharing menu, then the party ranking
        // menu only when party mode is enabled, and last the about menu.
        if(this.activity instanceof MotionSensorCallbacks.MenuCallbacks) {
            ((MotionSensorCallbacks.MenuCallbacks) this.activity).inflateMenu(menu);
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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

                // Fires when the pager rests exactly on the first page; after 300 ms the whole
                // window is laid out and redrawn again. The root-view check here only avoids
                // posting when there is no view.
                if (i == 0 && v == 0) {
                    final View lView = getView();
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
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                CoachmarkBaseFragment.this.onPageSelected(i);
            }

            // Rechecks getView because the fragment's view may be gone by the time the delayed
            // call runs.
            private void refreshLayout() {
                viewPager.invalidate();

                final View lView = getView();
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
        // Pages are set up here when the subclass can already build them; otherwise onResume tries
        // again.
        CoachPagerAdapter adapter = createAdapter(getActivity());
        if(adapter != null) {
            updateVisibility(adapter.getCount());
            viewPager.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the host reference so the fragment holds none after destruction.
        activity = null;
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuItemHelper.handleMenuItem(this, item, activity);
    }

    @Override
    public ScreenName getConfig() {
        // Needs the view to exist, since viewPager is only set in onCreateView.
        return createPage(viewPager.getCurrentItem());
    }

    /**
     * Builds one page per layout resource id in pageLayouts; mode is handed to the host when a
     * close leaves no coach mark entry to pop.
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
        public int getCount() {
            // A null list gives zero pages.
            if (pageLayouts != null) {
                return pageLayouts.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with container for its layout params but attached explicitly. The view
            // itself is the page key that isViewFromObject compares and destroyItem removes.
            View view = inflater.inflate(pageLayouts.get(position), container, false);

            initCloseButton(view);

            container.addView(view);

            return view;
        }

        /**
         * Pages without a coachclosebutton get no close handler; subclasses override this to
         * adjust each page after the base setup.
         */
        protected void initCloseButton(View view) {
            Button closeButton = view.<Button>findViewById(R.id.coachclosebutton);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> onCloseClicked(v));
            }
        }

        /**
         * With more than one back stack entry, the top entry is popped only if its name is in
         * MainActivity.coachMarkTags; otherwise nothing happens. With one or no entries, a host
         * implementing DeviceStateCallbacks is told that the coach mark for mode closed.
         */
        private void onCloseClicked(View view) {
            if (getActivity() == null){
                return;
            }
            int childCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (1 < childCount) {
                final FragmentManager.BackStackEntry entry = getActivity().getSupportFragmentManager().getBackStackEntryAt(childCount - 1);
                if (MainActivity.coachMarkTags.contains(entry.getName())) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {

                if(getActivity() instanceof MotionSensorCallbacks.DeviceStateCallbacks){
                    ((MotionSensorCallbacks.DeviceStateCallbacks)getActivity()).onCoachmarkClosed(mode);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }
    }
}
