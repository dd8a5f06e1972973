/*
 * Base fragment for a browse list fed by a cursor loader. onViewCreated finds the views, lets a
 * subclass add headers, installs the scroll listener and fast scroller, then setupAdapter creates
 * the adapter and starts the loader. onLoadFinished hides the progress bar and hands the cursor to
 * bindCursorData, which swaps it in, switches the empty views and restores a saved scroll
 * position. onPause writes the position into the arguments, so the next load can restore it, and
 * the entry animations are then skipped. Navigation is posted 150 ms later on a main-thread
 * handler and checked against detachment before it is committed.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.listview.CustomFastScrollerLayout;

import app.mediadb.query.BaseQuery;

/**
 * Base of the browse lists whose items are loaded through a cursor loader.
 */
public abstract class BaseBrowseListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Null until onViewCreated, so most methods check it before use.
     */
    protected ListView listView;
    private CustomFastScrollerLayout fastScroller;
    private View rootView;
    private View emptyView;
    private View bigHeaderEmptyView;
    private View albumLabelEmptyView;
    private View shadowView;
    private ProgressBar progressBar;
    // State
    /** true while a list position stored in the arguments is still to be restored */
    private boolean pendingRestore = false;
    /**
     * Set in onAttach and used in onViewCreated to get the layout inflater for the header views.
     */
    protected Activity activity;
    /** true while the slide-in animation of the empty view may still be performed */
    private boolean headerAnimationPending = true;
    /**
     * Read from the "KEY_IS_HOST" argument in onCreate; it picks the search screen mode and the
     * party-queue fragment opened from the menu.
     */
    protected boolean isHost = false;
    // Adapter of the list, created through createAdapter()
    protected CursorAdapter adapter;

    /**
     * Bound to the main looper, so the delayed progress task and delayed navigation both run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 500 ms after view creation and removed in onLoadFinished and onDestroyView, so it
     * fires only when no load finished within the delay.
     */
    private final Runnable showProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Stores the first visible position and the pixel top of the first child, which is negative
     * when that row is partly scrolled off; e.g. row 12 with 30 px hidden gives 12 and -30.
     */
    private void saveListPosition(@NonNull final Bundle args) {
        if (listView == null)
            return;

        args.putInt("listview_position", listView.getFirstVisiblePosition());
        // With no children yet, "listview_top" is not written and the restore in bindCursorData
        // reads the default 0.
        if (listView.getChildCount() > 0) {
            final int top = listView.getChildAt(0).getTop();
            args.putInt("listview_top", top);
        }
        args.putBoolean("is_information_stored", true);
    }

    /**
     * Installs the scroll listener that drives the fast scroller and the shadow view.
     */
    private void attachScrollListener() {
        if (listView == null) { return; }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events that arrive before the fragment is resumed are ignored.
                if (!isResumed()) { return; }
                if (shadowView == null || emptyView == null || fastScroller == null) {
                    return;
                }

                fastScroller.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // The shadow is hidden only while the first row is at the top and the list has
                // headers.
                if (firstVisibleItem > 0 || hasNoHeaderViews()) {
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.GONE);
                }

                // once list items or the empty view are visible, the slide-in animation is no longer needed
                if (headerAnimationPending) {
                    // Headers plus footers fewer than visible items means at least one data row is
                    // on screen; e.g. 2 headers, no footers and 5 visible items gives 2 < 5, so
                    // the flag is cleared.
                    if ((listView.getHeaderViewsCount() + listView.getFooterViewsCount()) < visibleItemCount || emptyView.getVisibility() == View.VISIBLE) {
                        headerAnimationPending = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isResumed()) { return; }
                if (fastScroller != null) {
                    fastScroller.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    /** Destroys the loader of this list. */
    protected void initLoader() {
        // Despite its name this destroys the loader; onDestroy calls it.
        LoaderManager.getInstance(this).destroyLoader(getLoaderId());
    }

    protected String getAlbumTotalText(@NonNull final Context context, final int count) {
        // Only a count of exactly 1 takes Album_Total_Number1; 0 and every other count take
        // Album_Total_Number2.
        return (count == 1) ? context.getString(R.string.Album_Total_Number1, count) : context.getString(R.string.Album_Total_Number2, count);
    }

    protected String getTrackTotalText(@NonNull final Context context, final int count) {
        // Unlike the album text, counts of 0 and 1 both take Track_Total_Number1.
        return (count <= 1) ? context.getString(R.string.Track_Total_Number1, count) : context.getString(R.string.Track_Total_Number2, count);
    }

    protected Drawable loadIconDrawable(final int resId) {
        // Returns null when detached or without an activity, so callers must accept a null
        // drawable.
        if (isDetached() || getActivity() == null) {
            return null;
        }
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    private void showKeywordSearch(boolean isHost) {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Keep only one keyword search screen on the back stack
        Fragment fragment = fm.findFragmentByTag(BrareTixKeywordSearchFragment.class.getName());
        if (fragment instanceof BrareTixKeywordSearchFragment) {
            ((BrareTixKeywordSearchFragment) fragment).clearListState();
            // There is one on the back stack, so pop everything on top of it.
            // Note: this is an asynchronous call!
            fm.popBackStack(BrareTixKeywordSearchFragment.class.getName(), 0);
        } else {
            // create fragment
            ft.replace(R.id.contents, BrareTixKeywordSearchFragment.newInstance(isHost), BrareTixKeywordSearchFragment.class.getName());
            // The back-stack entry is named with the class name, so the popBackStack above can
            // find it on a later call.
            ft.addToBackStack(BrareTixKeywordSearchFragment.class.getName());
            ft.commit();
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // The flag written by saveListPosition makes the next bindCursorData restore the
            // scroll position.
            pendingRestore = args.getBoolean("is_information_stored", false);
            isHost = args.getBoolean("KEY_IS_HOST", false);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor newCursor) {
        // The bar is hidden and the pending task removed before the detachment check, so the bar
        // cannot appear late even when the result is dropped.
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        handler.removeCallbacks(showProgressTask);

        if (isDetached() || getActivity() == null) {
            return;
        }
        bindCursorData(loader, newCursor);
    }

    protected void navigateTo(Fragment fragment, String tag) {
        navigateToDelayed(fragment, tag, false);
    }

    private void navigateToDelayed(Fragment fragment, String tag, boolean clearBackStack) {
        // The fragment may detach during the 150 ms delay, which is why commitFragment checks
        // again before committing.
        handler.postDelayed(() -> commitFragment(clearBackStack, fragment, tag), 150);
    }

    private void commitFragment(boolean clearBackStack, Fragment fragment, String tag) {
        if (isDetached() || getActivity() == null) { return; }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (clearBackStack) {
            // Pops every back-stack entry, so the new fragment is pushed onto an empty back stack.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.contents, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Source of the loader that supplies the list's cursor.
     */
    protected abstract BaseQuery createLoaderSource();

    protected void bindCursorData(final Loader<Cursor> loader, final Object data) {
        // Until all views and the adapter are bound, the cursor is not applied at all.
        if (listView == null || emptyView == null || bigHeaderEmptyView == null || albumLabelEmptyView == null || shadowView == null) { return; }
        if (adapter == null || fastScroller == null) { return; }
        adapter.swapCursor((Cursor)data);
        // Fast scrolling is enabled only above 7 rows: 8 enables it, 7 does not.
        fastScroller.setFastScrollEnabled(adapter.getCount() > 7);
        //show empty view if empty
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            animateIfPending(emptyView);
            // Three or more headers show both header empty views; one or two headers show only the
            // big-header one.
            if (listView.getHeaderViewsCount() > 2) {
                bigHeaderEmptyView.setVisibility(View.VISIBLE);
                albumLabelEmptyView.setVisibility(View.VISIBLE);
            } else if (listView.getHeaderViewsCount() > 0) {
                bigHeaderEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the empty view keeps its layout space.
            emptyView.setVisibility(View.INVISIBLE);
            bigHeaderEmptyView.setVisibility(View.GONE);
            albumLabelEmptyView.setVisibility(View.GONE);
        }

        if (pendingRestore && getArguments() != null) {
            // The adapter is set again before setSelectionFromTop, and the saved top offset
            // defaults to 0 when it was not stored.
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(getArguments().getInt("listview_position"), getArguments().getInt("listview_top"));
            pendingRestore = false;
            // The shadow follows the restored position: visible only when the first visible row is
            // past position 0.
            if(getArguments().getInt("listview_position") > 0) {
                shadowView.setVisibility(View.VISIBLE);
            }else{
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    protected abstract CursorAdapter createAdapter();

    protected abstract int getLoaderId();

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        clearCursorData(loader);
    }

    protected void clearCursorData(final Loader<Cursor> loader) {
        if (adapter == null) {
            return;
        }
        adapter.swapCursor(null);
    }

    protected void animateIfPending(View view) {
        // The animation runs only until onScroll has seen data rows or the visible empty view.
        if (headerAnimationPending) {
            slideInLeft(view);
        }
    }

    /** adds Header Views to the ListView */
    protected void addHeaderViews(LayoutInflater inflater, ListView listView) {
        // override in sub-class
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so the two inflated menus are the only items shown.
        menu.clear();
        inflater.inflate(R.menu.keyword_search_jump, menu);
        inflater.inflate(R.menu.party_queue_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.search_menu_search_jump_view:
                showKeywordSearch(isHost);
                return true;
            case R.id.action_jump_party_queue_list:
                // Host and guest open different fragments, both under BrareTixFragment.TAG and
                // with the back stack cleared.
                navigateToDelayed(isHost ? BrareTixFragment.newInstance()
                        : BrareTixTrackInfoListGuestFragment.newInstance(), BrareTixFragment.TAG, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** load views into the layout */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and the same view is returned on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }
        return rootView;
    }

    /**
     * Subclasses may override this to use another layout.
     */
    protected int getLayoutResId() {
        return R.layout.party_queue_browse_list_layout;
    }

    protected void setActionBarTitle(final String title) {
        if (getActivity() == null) {
            return;
        }
        // The cast requires the host activity to be an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        /* find the action bar */
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onPause() {
        // SaveListview position
        if (getArguments() == null) {
            // Without arguments a new bundle is created so the position can still be saved.
            final Bundle args = new Bundle();
            saveListPosition(args);
            setArguments(args);
        } else {
            saveListPosition(getArguments());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The loader is destroyed with the fragment.
        initLoader();
        super.onDestroy();
    }

    /** find views that have now been loaded into the layout - and adjust them as needed */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);

        // the progress bar is shown when loading takes longer than 500 ms
        progressBar = view.findViewById(R.id.pbLoad);
        shadowView = view.findViewById(R.id.browse_shadow);
        handler.postDelayed(showProgressTask, 500);
        // load view components
        emptyView = view.findViewById(R.id.browseemptyview);
        bigHeaderEmptyView = view.findViewById(R.id.browse_bigheader_emptyview);
        albumLabelEmptyView = view.findViewById(R.id.browse_album_label_emptyview);

        listView = view.findViewById(R.id.browselist);
        // Possibly add headers/footers to this list
        if (listView.getHeaderViewsCount() == 0) {
            // Because the root view is reused, the list may already have headers; the count check
            // keeps them and the scroll listener from being added twice, and both need the
            // activity set in onAttach.
            if (activity != null) {
                addHeaderViews((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), listView);
                /* install the scroll listener */
                attachScrollListener();
            }
        }

        fastScroller = view.findViewById(R.id.fastscroller);
        if (fastScroller != null && listView != null) {
            // Links the fast scroller to the list; bindCursorData later enables or disables it.
            fastScroller.attachListView(R.layout.item_fast_scroller, R.id.thumb_fast_scroller, listView);
        }
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter is created once; on later view creations the existing adapter is kept and
        // the loader is not started again.
        if (adapter == null) {
            adapter = createAdapter();

            // Attach the adapter to the list view
            if (listView != null) {
                listView.setAdapter(adapter);
            }
            // Start the loader
            startLoader();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The subclass query builds the loader, whatever the id or arguments.
        return createLoaderSource().createLoader(getContext());
    }

    /**
     * Returns false when the list is null, just as hasNoHeaderViews does, so the two are not
     * opposites.
     */
    protected boolean hasHeaderViews() {
        if (listView == null) {
            return false;
        } else {
            return listView.getHeaderViewsCount() != 0;
        }
    }

    /** icon height of a two-line list item */
    protected int getListItemIconHeight() {
        return getDimensionPixelOffset2(R.dimen.list_2_line_i_item_icon_height);
    }

    protected int getBigHeaderJacketHeight() {
        return getDimensionPixelOffset2(R.dimen.local_browser_big_header_jacket_height);
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    private int getDimensionPixelOffset2(int resId) {
        return getResources().getDimensionPixelOffset(resId);
    }

    /** Starts the loader of this list */
    protected void startLoader() {
        // initLoader reuses a loader already registered under the same id instead of creating
        // another.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    /** true if the list has no header views */
    protected boolean hasNoHeaderViews() {
        if (listView == null) {
            return false;
        } else {
            return listView.getHeaderViewsCount() == 0;
        }
    }

    /**
     * true if the list position has been stored in the arguments
     */
    private boolean wasStateRestored() {
        // saveListPosition sets this flag on every pause that has a list view, and nothing clears
        // it, so after the first pause the slide and fade animations are skipped.
        return getArguments() != null && getArguments().getBoolean("is_information_stored", false);
    }

    protected void slideInLeft(final View view) {
        if (wasStateRestored()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_40_with_fade_in);
        if (hasHeaderViews()) {
            // With headers the animation starts 100 ms later.
            animation.setStartOffset(100);
        }
        view.startAnimation(animation);
    }

    /**
     * Slides the view in from the top.
     */
    protected void slideInDown(View view) {
        if (wasStateRestored()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down_65));
    }

    /**
     * Fades the view in; a second fade starts 150 ms later.
     */
    protected void fadeIn(View view, boolean isSecondFade) {
        if (wasStateRestored()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        if (isSecondFade) {
            animation.setStartOffset(150);
        }
        view.startAnimation(animation);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending progress task from touching the view after it is destroyed.
        handler.removeCallbacks(showProgressTask);
        super.onDestroyView();
    }
}
