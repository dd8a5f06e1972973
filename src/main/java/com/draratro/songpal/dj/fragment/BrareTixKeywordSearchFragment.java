/*
 * Searches the media database for artists, albums and tracks matching up to five typed words, and
 * lists each result set as a group of an expandable list. A submitted query is stored in the
 * arguments and restarts loaders 30, 31 and 32. Each result cursor goes into its tab's
 * CursorAdapter, and once all three report, the progress bar, empty view and scroll position are
 * settled. Tapping an artist or album opens its detail fragment; tapping a track adds it to the
 * play queue. The arguments bundle also keeps the search word, list position and keyboard flags
 * across view recreation.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CursorAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draratro.songpal.dj.MyApplication;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import restriction.FileRestriction;
import app.helpers.SnackbarUtil;
import app.mediadb.query.AlbumQuery2;
import app.mediadb.query.ArtistQuery;
import app.mediadb.query.BaseQuery;
import app.mediadb.query.TitleQuery;
import app.party2.TrackAddPresenter;
import app.party2.TrackAddView;
import app.party2.TrackAlertOption;
import app.player.TrackId;
import androidx.loader.content.Loader;
import util.Logger2;
import app.util2.StringUtils;
import media.ArtworkLoader;
import media.MediaRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Search fragment
 */
public class BrareTixKeywordSearchFragment extends Fragment implements
        MessageDialogFragment.MessageDialogListener,
        TrackAddView {

    /**
     * Tag for this fragment's log lines; it is the fully qualified class name.
     */
    public static final String TAG = BrareTixKeywordSearchFragment.class.getName();

    /**
     * Columns read for artist rows: the id becomes holder.id and the artwork key, and the name
     * fills the top line.
     */
    private static final String[] ARTIST_PROJECTION =
            {
                    "_id",
                    "artist"
            };

    /**
     * Columns read for album rows; album_item_type is consulted only when the artist name is
     * empty, to pick the fallback artist label.
     */
    private static final String[] ALBUM_PROJECTION =
            {
                    "_id",
                    "album",
                    "artist",
                    "artist_id",
                    "album_item_type"
            };

    /**
     * Columns read for track rows; media_id becomes the id passed to the playback manager, and
     * _size, bitspersample and samplingrate feed the FileRestriction checks that grey out a row
     * and block adding it.
     */
    private static final String[] TRACK_PROJECTION =
            {
                    "_id",
                    "media_id",
                    "title",
                    "artist",
                    "album",
                    "album_artist_id",
                    "album_artist_album_id",
                    "bitspersample",
                    "samplingrate",
                    "_size",
                    "full_path",
            };

    /**
     * One callbacks object per tab. Each pairs a projection with the tab's string resource id,
     * which keys the tab's cursor adapter, picks the query row limit and, through the holder type,
     * the click action.
     */
    private final SearchLoaderCallbacks artistLoaderCallbacks = new ArtistSearchLoaderCallbacks(this,
            ARTIST_PROJECTION, com.draratro.songpal.dj.R.string.View_Tab_Artist);
    private final SearchLoaderCallbacks albumLoaderCallbacks = new AlbumSearchLoaderCallbacks(this,
            ALBUM_PROJECTION, com.draratro.songpal.dj.R.string.View_Tab_Album);
    private final SearchLoaderCallbacks trackLoaderCallbacks = new TrackSearchLoaderCallbacks(this,
            TRACK_PROJECTION, com.draratro.songpal.dj.R.string.View_Tab_Track);

    @BindView(com.draratro.songpal.dj.R.id.browselistparent)
    View mLayout;

    /**
     * Shown only when a search takes longer than 500 ms; see onCreateLoader and
     * showProgressRunnable.
     */
    @BindView(com.draratro.songpal.dj.R.id.pbLoad)
    ProgressBar mPbLoad;

    /**
     * Shown instead of the list when all three tabs finished with no rows; hidden again for a
     * blank query.
     */
    @BindView(com.draratro.songpal.dj.R.id.browseemptyview_keyword)
    View mNoContentView;

    @BindView(com.draratro.songpal.dj.R.id.search_listview)
    public ExpandableListView mListView;

    /**
     * Main-thread handler for the delayed progress bar and the delayed fragment replacement.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Chosen once in onCreate from KEY_IS_HOST: addSongAsHost or addSongAsGuest.
     */
    private TrackClickListener trackClickListener;
    /**
     * Created on the first setupSearchView call and kept for the fragment's lifetime, even across
     * view recreation.
     */
    private SearchResultsAdapter resultsAdapter;
    private SearchView searchView;
    private Unbinder unbinder;
    /**
     * Last submitted query, used to ignore an identical resubmit; cleared in onDestroyView so the
     * same word can run again on a new view.
     */
    private String lastQuery;
    /**
     * Supplied through onValue and dropped in onDetach; guest adds and dialog buttons do nothing
     * while it is null.
     */
    private TrackAddPresenter playQueueController;
    /**
     * Number of onLoadFinished calls since the last onCreateLoader; restarting the three loaders
     * resets it to 0, and the list is settled once it reaches 3.
     */
    private int loadedLoaderCount;
    /**
     * Inflated once and reused by later onCreateView calls, so the list keeps its adapter when the
     * view is rebuilt.
     */
    private View rootView;

    // Shows the progress bar; posted with a delay while the loaders run
    private Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // mPbLoad is null after unbind() in onDestroyView, so a late run does nothing.
            if (mPbLoad != null) {
                mPbLoad.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Creates a new instance for a host or a guest.
     */
    public static BrareTixKeywordSearchFragment newInstance(boolean isHost) {
        // The host flag decides in onCreate whether tapped tracks go straight to the playback
        // manager or through the presenter, and it is passed on to the detail fragments.
        Bundle bundle = new Bundle();
        BrareTixKeywordSearchFragment newInstance = new BrareTixKeywordSearchFragment();
        bundle.putBoolean("KEY_IS_HOST", isHost);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    private void restoreListState() {
        // Scrolls to the position saved by saveListState, defaulting to the top, then resets the
        // stored values through clearListState.
        if (getArguments() != null) {
            scrollListTo(getArguments().getInt("KEY_LISTVIEW_POSITION", 0),
                    getArguments().getInt("KEY_LISTVIEW_TOP", 0));
            clearListState();
        }
    }

    /**
     * Shows nothing while getActivity() is null.
     */
    private void showToast(int id){
        if(getActivity() == null){
            return ;
        }
        SnackbarUtil.showShortOnFragment(BrareTixKeywordSearchFragment.this, this.getString(id));
    }

    private void destroyLoaders() {
        // Destroying a loader resets it, which lets onLoaderReset empty that tab and cancel the
        // pending progress bar; ids with no loader are skipped.
        if (LoaderManager.getInstance(this).getLoader(30) != null) {
            LoaderManager.getInstance(this).destroyLoader(30);
        }

        if (LoaderManager.getInstance(this).getLoader(31) != null) {
            LoaderManager.getInstance(this).destroyLoader(31);
        }

        if (LoaderManager.getInstance(this).getLoader(32) != null) {
            LoaderManager.getInstance(this).destroyLoader(32);
        }
    }

    private Dialog findDialog(String dialogName, FragmentManager fm) {
        // Returns null when no fragment has that tag, when it is not a DialogFragment, or when it
        // has no dialog.
        Dialog dialog = null;
        Fragment foundFragment = fm.findFragmentByTag(dialogName);
        if (foundFragment instanceof DialogFragment) {
            dialog = ((DialogFragment) foundFragment).getDialog();
        }
        return dialog;
    }

    private void hideKeyboard() {
        // Does nothing before onCreateOptionsMenu has set searchView, or without an activity.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
        if (searchView != null && getActivity() != null) {
            searchView.clearFocus();
            InputMethodManager mgr = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(searchView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setupListView() {
        // Removes the default expand/collapse arrow; groups are kept expanded by getGroupView and
        // onLoadFinished.
        mListView.setGroupIndicator(null);

        // Child taps go to handleChildClick, which reads the row's holder from its tag.
        mListView.setOnChildClickListener(
                (parent, childView, groupPosition, childPosition, id) -> handleChildClick(parent,
                        childView, groupPosition, childPosition, id));

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll start or stop moves focus from the search box to the list, so the box
                // loses focus while results are browsed.
                searchView.clearFocus();
                mListView.requestFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // no-op

            }
        });

    }

    private void setupSearchView() {

        // Keeps the query field expanded and without a submit button; a search starts from the
        // keyboard action through onQueryTextSubmit.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconified(false);

        if (getActivity() != null) {
            final Point size;
            // On API 30 and later the usable size is computed from WindowMetrics, less navigation
            // bar and cutout insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics currentWindowMetrics = getActivity().getWindowManager().getCurrentWindowMetrics();
                // Gets all excluding insets
                final WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
                Insets insets = windowInsets.getInsets(WindowInsets.Type.navigationBars()
                        | WindowInsets.Type.displayCutout());
                // Example: bounds 1080 × 2400 with a 126 px right inset and 0 left give size.x
                // 954; top and bottom insets shrink size.y in the same way.
                int insetsWidth = insets.right + insets.left;
                int insetsHeight = insets.top + insets.bottom;

                // Legacy size that Display#getSize reports
                size = new Point(currentWindowMetrics.getBounds().width() - insetsWidth,
                        currentWindowMetrics.getBounds().height() - insetsHeight);
            } else {
                Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
                final Point displayLocation = new Point();
                defaultDisplay.getSize(displayLocation);

                size = displayLocation;
            }
            // The field may grow to the usable width less the left margin; with size.x 1080 and a
            // 72 px margin it caps at 1008 px.
            searchView.setMaxWidth(
                    size.x - getResources().getDimensionPixelSize(com.draratro.songpal.dj.R.dimen.local_browser_search_left_margin));
            // No fullscreen editor, and the window is neither resized nor panned when the keyboard
            // opens.
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            searchView.setQueryHint(getString(com.draratro.songpal.dj.R.string.Playqueue_Player_Search));
        }

        // The magnifier inside the field gets no drawable and zero max width, so it takes no
        // space.
        ImageView icon = searchView.findViewById(com.draratro.songpal.dj.R.id.search_mag_icon);

        icon.setAdjustViewBounds(true);
        icon.setMaxWidth(0);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        icon.setImageDrawable(null);

        View plate = searchView.findViewById(com.draratro.songpal.dj.R.id.search_plate);
        // The background plate behind the query text is made transparent.
        plate.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        TextView searchText = ((TextView) searchView.findViewById(com.draratro.songpal.dj.R.id.search_src_text));
        // Queries are capped at 255 characters before any splitting.
        searchText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(255)});
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // ignore duplications
                if (lastQuery != null && lastQuery.equals(query)) {
                    // An identical resubmit only hides the keyboard, so the three loaders are not
                    // restarted.
                    hideKeyboard();
                    return false;
                }

                performSearch(query);

                // After a pause, saveListState set KEY_HIDE_KEYBOARD; the first new search hides
                // the keyboard and clears the flag.
                if (getArguments() != null && getArguments().getBoolean("KEY_HIDE_KEYBOARD", false)) {
                    hideKeyboard();
                    getArguments().putBoolean("KEY_HIDE_KEYBOARD", false);
                }
                // Recorded after performSearch, so an empty query is remembered too and a second
                // empty submit is ignored.
                lastQuery = query;
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // While the flag is still set, each edit hides the keyboard; the flag is not
                // cleared here.
                if (getArguments() != null && getArguments().getBoolean("KEY_HIDE_KEYBOARD", false)) {
                    hideKeyboard();
                }
                return false;
            }
        });

        // Refills the field with the last searched word without submitting it, so the query text
        // survives view recreation.
        if (getArguments() != null) {
            String keyWord = getArguments().getString("KEY_ORIGINAL_SEARCHWORD", null);
            searchView.setQuery(keyWord, false);
        }

        // Adapter and list listeners are installed once; later calls reuse them on the same reused
        // list view.
        if (resultsAdapter == null) {
            resultsAdapter = new SearchResultsAdapter(getContext());
            mListView.setAdapter(resultsAdapter);
            setupListView();
        }
    }

    /**
     * The holder comes from the tag set in newView. Without the bundle from getArguments() the click is not
     * handled and the keyboard stays.
     */
    private boolean handleChildClick(ExpandableListView parent, View childView, int groupPosition,
            int childPosition, long id) {
        // Tag set by SearchCursorAdapter.newView; type and id were filled by the latest bindView
        // of this row.
        SearchViewHolder holder = (SearchViewHolder) childView.getTag();

        Bundle bundle = getArguments();
        boolean isHost = false;
        if (bundle != null) {
            isHost = getArguments().getBoolean("KEY_IS_HOST");
        } else {
            return false;
        }
        hideKeyboard();

        // holder.type is the tab string resource id, so the tab picks the action: artist and album
        // open detail screens, tracks go to trackClickListener.
        switch (holder.type) {
            case com.draratro.songpal.dj.R.string.View_Tab_Artist: {
                // holder.id is the artist row's _id here, and the album row's _id in the next
                // case.
                ArtistDetailFragment detail = ArtistDetailFragment.newInstance(holder.id, isHost);
                openFragmentDelayed(detail, ArtistDetailFragment.class.getName());
                return true;
            }
            case com.draratro.songpal.dj.R.string.View_Tab_Album: {
                AlbumDetailFragment detail = AlbumDetailFragment.newInstance(holder.id, isHost, true);
                openFragmentDelayed(detail, AlbumDetailFragment.class.getName());
                return true;
            }
            case com.draratro.songpal.dj.R.string.View_Tab_Track: {
                // trackClickListener is set in onCreate; the click still counts as handled when it
                // is null.
                if (trackClickListener != null) {
                    trackClickListener.onItemClick(holder);
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private void performSearch(String query) {
        // Does nothing without an arguments bundle, since the bundle also serves as the loader
        // args.
        if (getArguments() != null) {
            // Saved even when blank, so setupSearchView can refill the field after view
            // recreation.
            getArguments().putString("KEY_ORIGINAL_SEARCHWORD", query);
            if (query != null && !StringUtils.isEmpty(query.trim())) {
                Bundle bundle = getArguments();
                // at most five keywords are used
                ArrayList<String> keywords = new ArrayList<>(Arrays.asList(query.trim().split("\\s+")));
                // Words are split on runs of whitespace and the list is cut from the end: "a b c d
                // e f g" gives seven words, the loop removes indices 6 and 5, leaving a to e.
                for (int i = keywords.size() - 1; i >= 5; i--) {
                    keywords.remove(i);
                }
                // The same bundle goes to all three loaders, which read KEY_KEYWORD in
                // onCreateLoader.
                bundle.putStringArrayList("KEY_KEYWORD", keywords);
                // restartLoader drops any running load for the id, so each new search replaces the
                // previous results.
                LoaderManager.getInstance(this).restartLoader(30, bundle, artistLoaderCallbacks);
                LoaderManager.getInstance(this).restartLoader(31, bundle, albumLoaderCallbacks);
                LoaderManager.getInstance(this).restartLoader(32, bundle, trackLoaderCallbacks);
            } else {
                // A blank query empties all three tabs and hides the empty view instead of showing
                // "no results".
                mNoContentView.setVisibility(View.GONE);
                destroyLoaders();
                if (resultsAdapter != null) {
                    resultsAdapter.swapCursor2(com.draratro.songpal.dj.R.string.View_Tab_Artist, null);
                    resultsAdapter.swapCursor2(com.draratro.songpal.dj.R.string.View_Tab_Album, null);
                    resultsAdapter.swapCursor2(com.draratro.songpal.dj.R.string.View_Tab_Track, null);
                }
            }
        }
    }

    private void addSongAsHost(SearchViewHolder holder) {
        // The UI event is logged before the restriction check, so refused attempts are logged too.
        CysalioActionLogger.getInstance().onUpdate(UiEvent.PARTYPLAYLIST_HOST_ADD_SONG);
        // Tracks failing isLargeOrHighRate are refused with a toast; bindView greys out the same
        // rows.
        if (FileRestriction.isLargeOrHighRate(holder.size, holder.bitsPerSample, holder.samplingRate)) {
            showMusicRestrictionToast();
            return;
        }
        // holder.id is the track's media_id; the boolean result picks the added or cannot-add
        // toast.
        if (((MyApplication) MyApplication.getAppContext()).getPlaybackManager()
                .addTrack(TrackId.fromLong(holder.id))) {
            showAddingTrack();
        }else{
            showToast(com.draratro.songpal.dj.R.string.Playqueue_toast_message_CannotAddtolist);
        }
    }

    private void addSongAsGuest(SearchViewHolder holder) {
        CysalioActionLogger.getInstance().onUpdate(UiEvent.PARTYPLAYLIST_GUEST_ADD_SONG);
        // Without a presenter nothing is added and no toast is shown.
        if (playQueueController != null) {
            // Rows missing any of these values are skipped silently.
            if (holder.title == null || holder.artist == null
                    || holder.album == null || holder.filePath == null) {
                return;
            }
            if (FileRestriction.isLargeOrHighRate(holder.size, holder.bitsPerSample, holder.samplingRate)) {
                showMusicRestrictionToast();
                return;
            }
            // The guest path sends title, artist, album and file path rather than the media id.
            playQueueController.addTrack(holder.title, holder.artist,
                    holder.album, holder.filePath);
        }
    }

    private void showMusicRestrictionToast() {
        showToast(com.draratro.songpal.dj.R.string.Playqueue_toast_message_musicfilerestriction);
    }

    private void openFragmentDelayed(final Fragment fragment, final String tag) {
        // The replacement runs 150 ms later on the main looper; by then the fragment may be gone,
        // which replaceFragment checks.
        handler.postDelayed(() -> replaceFragment(fragment, tag), 150);
    }

    private void replaceFragment(Fragment fragment, String tag) {
        if (!isDetached() && getActivity() != null) {
            // Uses the activity's fragment manager to swap the R.id.contents container; the back
            // stack entry lets Back return to this search.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(com.draratro.songpal.dj.R.id.contents, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * Shared loader logic for the three tabs; subclasses only build the query. It is an inner
     * class so it reaches the fragment's views, adapter, handler and counter.
     */
    abstract class SearchLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * projection holds the columns to select; tabLabelRes is the tab string resource id that
         * keys the adapter and picks the row limit.
         */
        final String[] projection;
        final int tabLabelRes;

        SearchLoaderCallbacks(String[] projection, int tabLabelRes) {
            super();
            this.projection = projection;
            this.tabLabelRes = tabLabelRes;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Runs when the loader is destroyed or restarted; that tab's adapter gets no cursor,
            // so the tab shows no rows.
            resultsAdapter.swapCursor2(tabLabelRes, null);
            handler.removeCallbacks(showProgressRunnable);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Each tab's cursor lands in its own CursorAdapter; swapCursor2 also calls
            // notifyDataSetChanged, which redraws the groups.
            resultsAdapter.swapCursor2(tabLabelRes, data);

            // count the finished loaders
            loadedLoaderCount++;

            // Settles the view once all three tabs have reported: calls 1 and 2 only fill the
            // adapter, and call 3 decides between list and empty view. A later report from one tab
            // (count 4 or more) redoes this without resetting the scroll.
            if (loadedLoaderCount >= resultsAdapter.tabs.length) {
                handler.removeCallbacks(showProgressRunnable);
                mPbLoad.setVisibility(View.GONE);
                if (resultsAdapter.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mNoContentView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mNoContentView.setVisibility(View.GONE);
                    for (int i = 0; i < resultsAdapter.tabs.length; i++) {
                        // Expands each group so its results show without tapping the header.
                        mListView.expandGroup(i);
                    }
                }
                // Only the third report scrolls the list to the top and, if a pause saved a
                // position, moves it back there.
                if (loadedLoaderCount == resultsAdapter.tabs.length) {
                    scrollListTo(0, 0);
                    if (getArguments() != null && getArguments().getBoolean("KEY_RESTORE_POSITION", false)) {
                        getArguments().putBoolean("KEY_RESTORE_POSITION", false);
                        restoreListState();
                    }

                }
            }

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            try {
                // Runs for each of the three restarts: hides the list and empty view and resets
                // the counter, so a new search starts from zero reports.
                mListView.setVisibility(View.GONE);
                mNoContentView.setVisibility(View.GONE);
                mListView.setSelection(0);
                loadedLoaderCount = 0;

                ArrayList<String> keywordList = args.getStringArrayList("KEY_KEYWORD");
                if (keywordList == null) {
                    return null;
                }
                // show progressbar with delay if loading takes too long
                handler.postDelayed(showProgressRunnable, 500);

                // Copying into a HashSet drops duplicate words and their order: "rock rock pop"
                // becomes {rock, pop}.
                BaseQuery query = createQuery(new HashSet<String>(keywordList), projection);

                // query limits
                switch (tabLabelRes) {
                    case com.draratro.songpal.dj.R.string.View_Tab_Track:
                        query.setLimit(100);
                        break;
                    case com.draratro.songpal.dj.R.string.View_Tab_Album:
                    case com.draratro.songpal.dj.R.string.View_Tab_Artist:
                        query.setLimit(24);
                        break;
                    default:
                        break;
                }
                return query.createLoader(getContext());

            } catch (Exception e) {
                // Any failure while building the query yields null instead of an exception.
                return null;
            }
        }

        /**
         * Builds the tab's query filtered on the keyword set; onCreateLoader then applies the row
         * limit.
         */
        abstract BaseQuery createQuery(Set<String> filter, String[] projection);
    }

    /**
     * A static nested subclass has no implicit outer instance, so the constructor passes the
     * fragment through a qualified super call, which the inner superclass requires.
     */
    static class ArtistSearchLoaderCallbacks extends
            BrareTixKeywordSearchFragment.SearchLoaderCallbacks {

        final BrareTixKeywordSearchFragment fragment;

        ArtistSearchLoaderCallbacks(BrareTixKeywordSearchFragment fragment, String[] projection,
                int labelRes) {
            fragment.super(projection, labelRes);
            this.fragment = fragment;
        }

        @Override
        BaseQuery createQuery(Set<String> filter, String[] projection) {
            // Matches the keywords against artists; uses the projection field, the same array
            // onCreateLoader passes.
            return new ArtistQuery()
                    .setArtistFilter(filter)
                    .setColumns(this.projection);
        }
    }

    static class AlbumSearchLoaderCallbacks extends
            BrareTixKeywordSearchFragment.SearchLoaderCallbacks {

        final BrareTixKeywordSearchFragment fragment;

        AlbumSearchLoaderCallbacks(BrareTixKeywordSearchFragment fragment, String[] projection,
                int labelRes) {
            fragment.super(projection, labelRes);
            this.fragment = fragment;
        }

        @Override
        BaseQuery createQuery(Set<String> filter, String[] projection) {
            // Matches the keywords against albums, using the projection field.
            return new AlbumQuery2()
                    .setAlbumFilter(filter)
                    .setColumns(this.projection);
        }

    }

    static class TrackSearchLoaderCallbacks extends
            BrareTixKeywordSearchFragment.SearchLoaderCallbacks {

        final BrareTixKeywordSearchFragment fragment;

        TrackSearchLoaderCallbacks(BrareTixKeywordSearchFragment fragment, String[] projection,
                int labelRes) {
            fragment.super(projection, labelRes);
            this.fragment = fragment;
        }

        @Override
        BaseQuery createQuery(Set<String> filter, String[] projection) {
            // Matches the keywords against track titles, using the projection field.
            return new TitleQuery()
                    .setTitleFilter(filter)
                    .setColumns(this.projection);
        }

    }

    /**
     * Per-row state stored as the view tag: the bound views plus the data a click needs, refreshed
     * on each bindView of a recycled row.
     */
    class SearchViewHolder {

        // Cached reference to avoid findViewById()

        @BindView(com.draratro.songpal.dj.R.id.text_layout)
        RelativeLayout textLayout;

        @BindView(com.draratro.songpal.dj.R.id.top_text)
        TextView topText;

        @BindView(com.draratro.songpal.dj.R.id.second_text)
        TextView secondText;

        @BindView(com.draratro.songpal.dj.R.id.image_parts)
        ImageView coverArt;

        @BindView(com.draratro.songpal.dj.R.id.hires_icon)
        ImageView hiresIcon;

        @BindView(com.draratro.songpal.dj.R.id.addtoplayqueue_icon)
        ImageView addToPlayQueueIcon;

        int type; // one of tab constants
        /**
         * Artwork key of the last bind; loadCover compares it with the new key to decide whether
         * to clear the old image.
         */
        MediaRef artworkKey;
        /**
         * -1 until bound; _id for artist and album rows, media_id for track rows.
         */
        long id = -1;

        /**
         * Pending artwork request; cancelled when the row is rebound to other artwork, cleared
         * when the result arrives.
         */
        ArtworkLoader.LoadHandle artworkRequest;

        /**
         * Track-only fields copied from the cursor for adding to the play queue; artist and album
         * binds leave them unchanged.
         */
        String title;
        String album;
        String artist;
        long size;
        int bitsPerSample;
        int samplingRate;
        String filePath;

        private SearchViewHolder(View view) {
            // Fills the six @BindView fields from the row view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Presents the three tab adapters as groups; only tabs with rows count as groups, so group
     * positions shift when a tab is empty.
     */
    private class SearchResultsAdapter extends BaseExpandableListAdapter {

        /**
         * Group order is artist, album, track. The array length, 3, is also how many loader
         * reports onLoadFinished waits for.
         */
        final int[] tabs = {
                com.draratro.songpal.dj.R.string.View_Tab_Artist, com.draratro.songpal.dj.R.string.View_Tab_Album, com.draratro.songpal.dj.R.string.View_Tab_Track
        };

        /**
         * Keyed by the tab resource id widened to long, matching getGroupId and swapCursor2's
         * argument.
         */
        final Map<Long, CursorAdapter> cursorAdapters = new HashMap<Long, CursorAdapter>();
        final Context context;

        SearchResultsAdapter(Context context) {
            this.context = context;
            createCursorAdapters(context);
        }

        void createCursorAdapters(Context context) {
            for (int tab : tabs) {
                // Every tab adapter starts with no cursor, so all groups are empty until a loader
                // finishes.
                SearchCursorAdapter adapter = new SearchCursorAdapter(
                        context,
                        null,
                        context.getResources()
                                .getDimensionPixelOffset(com.draratro.songpal.dj.R.dimen.list_2_line_i_item_icon_height), tab);
                cursorAdapters.put((long) tab, adapter);
            }
        }

        /**
         * Swaps the tab's cursor and redraws; returns the previous cursor, or null for an unknown
         * tab id.
         */
        Cursor swapCursor2(long tabLabelId, Cursor cursor) {
            if (cursorAdapters.containsKey(tabLabelId)) {
                CursorAdapter adapter = cursorAdapters.get(tabLabelId);
                Cursor old = adapter.swapCursor(cursor);
                notifyDataSetChanged();
                return old;
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Child calls map the group position to its tab id, then delegate to that tab's
            // CursorAdapter.
            long groupId = getGroupId(groupPosition);
            if (cursorAdapters.containsKey(groupId)) {
                return cursorAdapters.get(groupId).getItem(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            long groupId = getGroupId(groupPosition);
            if (cursorAdapters.containsKey(groupId)) {
                return cursorAdapters.get(groupId).getItemId(childPosition);
            }
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            long groupId = getGroupId(groupPosition);
            if (cursorAdapters.containsKey(groupId)) {
                return cursorAdapters.get(groupId).getView(childPosition, convertView, parent);
            }
            return null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            long groupId = getGroupId(groupPosition);
            if (cursorAdapters.containsKey(groupId)) {
                return cursorAdapters.get(groupId).getCount();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is the tab's title string, found by treating the group id as a
            // string resource id.
            return context.getResources().getString((int) getGroupId(groupPosition));
        }

        @Override
        public int getGroupCount() {
            // Counts the tabs with at least one row; with no artists but albums and tracks found
            // it returns 2.
            int count = 0;
            for (int i : tabs) {
                if (!isGroupEmpty(i)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Walks the tabs in order, counting down only on non-empty ones: with no artist rows,
            // position 0 gives the album tab and 1 the track tab. Out-of-range positions return 0.
            for (int i : tabs) {
                if (!isGroupEmpty(i)) {
                    if (groupPosition == 0) {
                        return i;
                    }
                    groupPosition--;
                }
            }
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // Headers reuse convertView and inflate the one-line item only when none is given;
            // each header draw also expands its group, so groups stay open.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(com.draratro.songpal.dj.R.layout.list_item_one_line,
                        parent, false);
            }

            // Maps the group id back to its title; an id matching no tab leaves the label empty.
            String tabLabel = getGroupId(groupPosition) == com.draratro.songpal.dj.R.string.View_Tab_Artist ?
                    getString(com.draratro.songpal.dj.R.string.View_Tab_Artist) : "";
            tabLabel = getGroupId(groupPosition) == com.draratro.songpal.dj.R.string.View_Tab_Album ?
                    getString(com.draratro.songpal.dj.R.string.View_Tab_Album) : tabLabel;
            tabLabel = getGroupId(groupPosition) == com.draratro.songpal.dj.R.string.View_Tab_Track ?
                    getString(com.draratro.songpal.dj.R.string.View_Tab_Track) : tabLabel;
            ((TextView) convertView.findViewById(com.draratro.songpal.dj.R.id.text1)).setText(tabLabel);

            ((ExpandableListView) parent).expandGroup(groupPosition);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Group ids are tab resource ids and child ids come from the cursor adapters.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        boolean isGroupEmpty(long tabLabelId) {
            // Unknown tabs, tabs without a cursor and tabs with zero rows all count as empty.
            return !cursorAdapters.containsKey(tabLabelId)
                    || cursorAdapters.get(tabLabelId).getCount() <= 0;
        }
    }

    /**
     * One per tab: inflates list_keyword_search rows and fills them according to tabType.
     */
    private class SearchCursorAdapter extends ResourceCursorAdapter {

        private final int thumbnailSize;
        private int tabType;

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The holder is created once per inflated view and reused whenever the view is
            // recycled.
            View view = super.newView(context, cursor, parent);
            view.setTag(new SearchViewHolder(view));
            return view;
        }

        private SearchCursorAdapter(Context context, Cursor cursor, int thumbnailSizeDp,
                int tabType) {
            // Flags 0: the adapter neither requeries nor observes the cursor, so new data arrives
            // only through swapCursor.
            super(context, com.draratro.songpal.dj.R.layout.list_keyword_search, cursor, 0);
            // The given value is multiplied by the display density and rounded; see dpToPx.
            this.thumbnailSize = dpToPx(thumbnailSizeDp, context);
            this.tabType = tabType;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // Colors and padding are reset first because track rows change them and a recycled
            // view may have shown another row.
            SearchViewHolder holder = (SearchViewHolder) view.getTag();
            holder.type = tabType;

            MediaRef prevKey = holder.artworkKey;

            Resources resources = BrareTixKeywordSearchFragment.this.getResources();
            holder.topText.setTextColor(resources.getColor(com.draratro.songpal.dj.R.color.v2_color_C1_normal));
            holder.secondText.setTextColor(resources.getColor(com.draratro.songpal.dj.R.color.v2_color_C2_normal));
            holder.topText.setPadding(0, 0, 0, 0);
            holder.secondText.setPadding(0, 0, 0, 0);

            switch (tabType) {
                case com.draratro.songpal.dj.R.string.View_Tab_Artist: {
                    // Artist rows take their id from _id, load artist artwork and show a single
                    // line.
                    holder.id = cursor
                            .getLong(cursor.getColumnIndex("_id"));
                    holder.artworkKey = MediaRef
                            .forArtist(holder.id);
                    String artistName = cursor.getString(cursor
                            .getColumnIndex("artist"));
                    if (StringUtils.isEmpty(artistName)) {
                        artistName = context
                                .getString(com.draratro.songpal.dj.R.string.Unknown_Artist);
                    }
                    holder.topText.setText(artistName);
                    holder.secondText.setVisibility(View.GONE);
                    // loadCover runs after artworkKey is updated and compares it with prevKey.
                    loadCover(holder, context, prevKey);
                    holder.coverArt.setVisibility(View.VISIBLE);
                    holder.hiresIcon.setVisibility(View.GONE);
                    holder.addToPlayQueueIcon.setVisibility(View.GONE);
                    break;
                }
                case com.draratro.songpal.dj.R.string.View_Tab_Album: {
                    holder.id = cursor
                            .getLong(cursor.getColumnIndex("_id"));
                    holder.artworkKey = MediaRef
                            .forAlbum(holder.id);
                    String albumName = cursor.getString(cursor
                            .getColumnIndex("album"));
                    if (StringUtils.isEmpty(albumName)) {
                        albumName = context
                                .getString(com.draratro.songpal.dj.R.string.Unknown_AlbumName);
                    }
                    holder.topText.setText(albumName);

                    String artistName = cursor.getString(cursor
                            .getColumnIndex("artist"));

                    // Only an empty artist name consults album_item_type to choose the fallback
                    // label.
                    if (StringUtils.isEmpty(artistName)) {
                        long albumItemType = cursor.getLong(cursor.getColumnIndex("album_item_type"));
                        if (1000L == albumItemType) {
                            artistName = context
                                    .getString(com.draratro.songpal.dj.R.string.Unknown_Various_Artist);
                        } else {
                            artistName = context
                                    .getString(com.draratro.songpal.dj.R.string.Unknown_Artist);
                        }
                    }
                    holder.secondText.setText(artistName);
                    holder.secondText.setVisibility(View.VISIBLE);

                    loadCover(holder, context, prevKey);
                    holder.coverArt.setVisibility(View.VISIBLE);
                    holder.hiresIcon.setVisibility(View.GONE);
                    holder.addToPlayQueueIcon.setVisibility(View.GONE);
                    break;
                }
                case com.draratro.songpal.dj.R.string.View_Tab_Track: {
                    // The add icon's content description formats Common_Menu with the track tab
                    // title.
                    holder.addToPlayQueueIcon.setContentDescription(String.format(getString(com.draratro.songpal.dj.R.string.Common_Menu),
                            getString(com.draratro.songpal.dj.R.string.View_Tab_Track)));
                    // Track ids come from media_id rather than _id; this is the id addSongAsHost
                    // passes to the playback manager.
                    holder.id = cursor
                            .getLong(cursor.getColumnIndex("media_id"));
                    holder.artworkKey = MediaRef
                            .forTrack(holder.id);
                    holder.size = cursor.getLong(cursor.getColumnIndex("_size"));
                    holder.filePath = cursor.getString(cursor.getColumnIndex("full_path"));
                    holder.hiresIcon.setImageDrawable(resources.getDrawable(com.draratro.songpal.dj.R.drawable.a_browse_icon_hires));
                    holder.addToPlayQueueIcon.setImageDrawable(resources.getDrawable(com.draratro.songpal.dj.R.drawable.a_addtoplayqueue_icon_normal));
                    holder.secondText.setVisibility(View.VISIBLE);
                    // Track rows hide the cover art and indent both text lines instead.
                    holder.coverArt.setVisibility(View.GONE);
                    holder.addToPlayQueueIcon.setVisibility(View.VISIBLE);

                    holder.topText.setPadding(resources.getDimensionPixelSize(com.draratro.songpal.dj.R.dimen.list_keyword_search_songs_text_padding_left), 0, 0, 0);
                    holder.secondText.setPadding(resources.getDimensionPixelSize(com.draratro.songpal.dj.R.dimen.list_keyword_search_songs_text_padding_left), 0, 0, 0);

                    holder.title = cursor.getString(cursor.getColumnIndex("title"));
                    if (StringUtils.isEmpty(holder.title)) {
                        holder.title = context
                                .getString(com.draratro.songpal.dj.R.string.Unknown_TrackName);
                    }
                    holder.topText.setText(holder.title);
                    holder.artist = cursor.getString(cursor.getColumnIndex("artist"));
                    if (StringUtils.isEmpty(holder.artist)) {
                        holder.artist = context
                                .getString(com.draratro.songpal.dj.R.string.Unknown_Artist);
                    }
                    holder.secondText.setText(holder.artist);
                    holder.album = cursor.getString(cursor.getColumnIndex("album"));
                    if (StringUtils.isEmpty(holder.album)) {
                        holder.album = getString(com.draratro.songpal.dj.R.string.Unknown_Album);
                    }
                    // bitspersample and samplingrate decide the hi-res badge here and, with _size,
                    // the greyed-out state.
                    holder.bitsPerSample = cursor.getInt(cursor.getColumnIndex("bitspersample"));
                    holder.samplingRate = cursor.getInt(cursor.getColumnIndex("samplingrate"));

                    Resources res = BrareTixKeywordSearchFragment.this.getResources();
                    // The hi-res badge shows for high-rate audio even on a disabled row, where it
                    // takes the disabled drawable.
                    if (FileRestriction.isHighRateAudio(holder.bitsPerSample, holder.samplingRate)) {
                        holder.hiresIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.hiresIcon.setVisibility(View.GONE);
                    }
                    // Rows failing isLargeOrHighRate get disabled colors and icons but stay
                    // clickable; the add methods repeat the check and show a toast.
                    if(FileRestriction.isLargeOrHighRate(holder.size, holder.bitsPerSample, holder.samplingRate)) {
                        holder.topText.setTextColor(res.getColor(com.draratro.songpal.dj.R.color.v2_color_C1_disabled));
                        holder.secondText.setTextColor(res.getColor(com.draratro.songpal.dj.R.color.v2_color_C2_disabled));
                        holder.hiresIcon.setImageDrawable(res.getDrawable(com.draratro.songpal.dj.R.drawable.a_browse_icon_hires_disable));
                        holder.addToPlayQueueIcon.setImageDrawable(res.getDrawable(com.draratro.songpal.dj.R.drawable.a_addtoplayqueue_icon_disable));
                    }else {
                        holder.topText.setTextColor(res.getColor(com.draratro.songpal.dj.R.color.v2_color_C1_normal));
                        holder.secondText.setTextColor(res.getColor(com.draratro.songpal.dj.R.color.v2_color_C2_normal));
                        holder.hiresIcon.setImageDrawable(res.getDrawable(com.draratro.songpal.dj.R.drawable.a_browse_icon_hires));
                        holder.addToPlayQueueIcon.setImageDrawable(res.getDrawable(com.draratro.songpal.dj.R.drawable.a_addtoplayqueue_icon_normal));
                    }

                    break;
                }
                default: {
                    // An unknown tab type only cancels any pending artwork.
                    if (holder.artworkRequest != null) {
                        ArtworkLoader.getInstance().cancel(holder.artworkRequest);
                    }
                }
            }

        }

        private int dpToPx(float dp, Context context) {
            // Rounds to the nearest integer: 40 × 1.5 = 60.0, plus 0.5 is 60.5, truncated to 60;
            // 41 × 1.5 = 61.5 becomes 62.
            return (int) (dp * context.getResources()
                    .getDisplayMetrics().density + 0.5f);
        }

        private void loadCover(final SearchViewHolder holder, final Context context,
                MediaRef prevKey) {
            // When the row now needs different artwork, or has no key, the old request is
            // cancelled and the image cleared so the recycled row does not keep the previous
            // cover; a new load starts either way.
            if (holder.artworkKey == null || !holder.artworkKey.equals(prevKey)) {
                if (holder.artworkRequest != null) {
                    ArtworkLoader.getInstance().cancel(holder.artworkRequest);
                }
                holder.coverArt.setImageBitmap(null);
            }

            // The result goes to applyCoverBitmap with this holder and context.
            holder.artworkRequest = ArtworkLoader.getInstance().loadAsync(context, holder.artworkKey,
                    thumbnailSize, thumbnailSize, (cookie, bm) -> applyCoverBitmap(holder, context, cookie, bm));
        }

        /**
         * The cookie is not used. Results that arrive once isDetached() holds or getActivity() is null are dropped.
         * A null bitmap shows the tab's default thumbnail.
         */
        private void applyCoverBitmap(SearchViewHolder holder,
                Context context,
                MediaRef cookie, Bitmap bm) {
            // Cleared first so a later loadCover does not cancel a request that has already
            // finished.
            holder.artworkRequest = null;

            if (isDetached() || getActivity() == null) {
                return;
            }

            if (bm != null) {
                holder.coverArt.setImageBitmap(bm);
            } else {
                // Artist rows fall back to the artist placeholder, album rows to the album
                // placeholder.
                if (tabType == com.draratro.songpal.dj.R.string.View_Tab_Artist) {
                    holder.coverArt.setImageDrawable(ResourcesCompat
                            .getDrawable(context.getResources(),
                                    com.draratro.songpal.dj.R.drawable.a_browse_thumbnail_default_artist,
                                    null));
                } else {
                    holder.coverArt.setImageDrawable(ResourcesCompat
                            .getDrawable(context.getResources(),
                                    com.draratro.songpal.dj.R.drawable.a_browse_thumbnail_default_album,
                                    null));
                }
            }
        }

    }

    @Override
    public void showStatus(String status) {
        // Shows nothing while getActivity() is null.
        if(getActivity() == null){
            return ;
        }
        SnackbarUtil.showShortOnFragment(BrareTixKeywordSearchFragment.this, status);
    }

    @Override
    public void onDetach() {
        // After detach, guest adds and dialog buttons do nothing until onValue supplies a
        // presenter again.
        playQueueController = null;
        super.onDetach();
    }

    @Override
    public void onNegativeButtonClicked(int code) {
        // The dialog's result code is turned back into a TrackAlertOption; nothing happens without
        // a presenter.
        if (playQueueController != null) {
            playQueueController.showAlert(TrackAlertOption.fromCode(code));
        }
    }

    @Override
    public void onPause() {
        Logger2.d(TAG, "onPause");
        hideKeyboard();
        // State goes into the arguments bundle, which outlives the view, so the next completed
        // load can restore the position.
        if (getArguments() != null) {
            saveListState(getArguments());
        }

        // The presenter is stopped on every pause and restarted with start3 on resume.
        if (playQueueController != null) {
            playQueueController.stop();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.d(TAG, "onResume");
        super.onResume();

        if (playQueueController != null) {
            playQueueController.start3();
        }

        Activity activity = getActivity();
        // Rebuilds the options menu, which runs onCreateOptionsMenu and sets up the SearchView
        // again.
        if (activity instanceof AppCompatActivity) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void showAddSuccess() {
        FragmentManager fm = getParentFragmentManager();
        if (fm == null) {
            return;
        }
        String dialogName = TrackOperationDialogFragment.TAG;
        // Shows the track-adding dialog under TrackOperationDialogFragment.TAG unless one with
        // that tag is already showing, so repeated successes do not stack dialogs.
        Dialog dialog = findDialog(dialogName, fm);
        if (dialog != null && dialog.isShowing()) {
            // No-op
        } else {
            TrackOperationDialogFragment alertDialog = TrackOperationDialogFragment.newInstance(TrackAlertOption.ALERT_DIALOG_TRACK_ADDING.getCode());
            alertDialog.setTargetFragment(this, 0);
            alertDialog.show(fm, dialogName);
        }
    }

    @Override
    public void onPositiveButtonClicked(int code) {
        // Positive dismisses the presenter's alert and negative shows one, both for the option
        // decoded from code.
        if (playQueueController != null) {
            playQueueController.dismissAlert(TrackAlertOption.fromCode(code));
        }
    }

    @Override
    public void close() {
        FragmentManager fm = getParentFragmentManager();
        if (fm == null) {
            return;
        }
        // Dismisses the track-operation dialog if it is showing; otherwise nothing happens.
        Dialog dialog = findDialog(TrackOperationDialogFragment.TAG, fm);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start the controller only when there is no saved state
        if (savedInstanceState == null) {
            // onResume also calls start3 afterwards, so on a fresh start both run.
            if (playQueueController != null) {
                playQueueController.start();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity implementing TrackListHost is told about this fragment.
        if (context instanceof TrackListFragment.TrackListHost) {
            ((TrackListFragment.TrackListHost) context).onHostAttached(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The host flag is read once here; a missing bundle or flag falls back to the guest path.
        if(getArguments() != null && getArguments().getBoolean("KEY_IS_HOST")) {
            trackClickListener = this::addSongAsHost;
        }else{
            trackClickListener = this::addSongAsGuest;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The SearchView lives in the options menu, so all search setup runs here rather than in
        // onCreateView.
        inflater.inflate(com.draratro.songpal.dj.R.menu.keyword_search, menu);
        searchView = (SearchView) menu
                .findItem(com.draratro.songpal.dj.R.id.search_menu_search_view)
                .getActionView();
        setupSearchView();
    }

    public void clearListState() {
        // Resets the saved position to the top, marks it for restoring and turns off keyboard
        // hiding.
        if (getArguments() != null) {
            getArguments().putInt("KEY_LISTVIEW_POSITION", 0);
            getArguments().putInt("KEY_LISTVIEW_TOP", 0);
            getArguments().putBoolean("KEY_RESTORE_POSITION", true);
            getArguments().putBoolean("KEY_HIDE_KEYBOARD", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The root view is inflated once and reused, so list contents and adapter survive view
        // recreation; the views are rebound each time.
        if (rootView == null) {
            rootView = inflater.inflate(com.draratro.songpal.dj.R.layout.keyword_search_layout, container, false);
        }

        // The Unbinder is released in onDestroyView, which nulls the bound fields.
        unbinder = ButterKnife.bind(this, rootView);


        return rootView;
    }

    private void saveListState(Bundle outState) {
        // Saves the first visible position and, when rows exist, the first row's pixel offset from
        // the top, then sets the flags that the next load and search read.
        outState.putInt("KEY_LISTVIEW_POSITION", mListView.getFirstVisiblePosition());
        if (mListView.getChildCount() > 0) {
            outState.putInt("KEY_LISTVIEW_TOP", mListView.getChildAt(0).getTop());
        }
        outState.putBoolean("KEY_RESTORE_POSITION", true);
        outState.putBoolean("KEY_HIDE_KEYBOARD", true);
    }

    private void scrollListTo(int position, int top) {
        if (mListView != null) {
            // Puts the item at position with its top edge top pixels below the list's top edge.
            mListView.setSelectionFromTop(position, top);
        }
    }

    @Override
    public void onDestroyView() {
        hideKeyboard();
        lastQuery = null;
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }

        // Loaders and the pending progress post are stopped before the views are unbound, so no
        // later callback reaches nulled views.
        destroyLoaders();
        handler.removeCallbacks(showProgressRunnable);

        // explicitly unbind cursor adapters from their cursors
        if (resultsAdapter != null) {
            resultsAdapter.swapCursor2(com.draratro.songpal.dj.R.string.View_Tab_Artist, null);
            resultsAdapter.swapCursor2(com.draratro.songpal.dj.R.string.View_Tab_Album, null);
            resultsAdapter.swapCursor2(com.draratro.songpal.dj.R.string.View_Tab_Track, null);
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        super.onDestroyView();
    }

    @Override
    public boolean isActive() {
        // Requires an activity that is not finishing, plus isResumed().
        return getActivity() != null && !getActivity().isFinishing() && isResumed();
    }

    @Override
    public void showAddingTrack() {
        showToast(com.draratro.songpal.dj.R.string.Playqueue_toast_message_Addedtolist);
    }

    /**
     * Receives the tapped track row; implemented by addSongAsHost or addSongAsGuest.
     */
    private interface TrackClickListener {

        void onItemClick(SearchViewHolder holder);
    }

    @Override
    public void onValue(TrackAddPresenter controller) {
        // The presenter set here is started in onActivityCreated and onResume and stopped in
        // onPause.
        this.playQueueController = controller;
    }
}
