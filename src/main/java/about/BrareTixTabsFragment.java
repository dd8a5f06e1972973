/*
 * Hosts a library browser made of a ViewPager with four child fragments (artists, albums, tracks
 * through MyLibraryFragment, and folders) and a scrollable TabLayout. onCreate schedules a local
 * media scan and reads the host flag that newInstance stored in the arguments. onCreateView
 * inflates the layout and finds the pager and tabs, and onViewCreated then builds the adapter with
 * that flag, so setup always sees both. The selected tab index is written to BrareTixPrefs on each
 * page change and restored during setup. onResume logs a host or guest screen, and the options
 * menu is rebuilt from two menu resources.
 */
package about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.prefs.BrareTixPrefs;

import com.google.android.material.tabs.TabLayout;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.fragment.AlbumListFragment;
import com.draratro.songpal.dj.fragment.ArtistListFragment;
import com.draratro.songpal.dj.fragment.FolderBrowseFragment;

import java.util.ArrayList;
import java.util.List;

import util.Logger2;

import com.draratro.songpal.localplayer.mediadb.provider.MediaScannerJobService;

public class BrareTixTabsFragment extends Fragment {

    private static final String TAG = BrareTixTabsFragment.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Stays false, the guest case, when the fragment is created without arguments.
     */
    private boolean isHost = false;
    private final CysalioActionLogger tracker = CysalioActionLogger.getInstance2();

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_IS_HOST = "KEY_IS_HOST";

    /**
     * Passing the flag through the arguments Bundle lets it survive the fragment's re-creation by
     * the system.
     */
    public static BrareTixTabsFragment newInstance(boolean isHost) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_HOST, isHost);

        final BrareTixTabsFragment fragment = new BrareTixTabsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setActionBarTitle() {
        if (getActivity() == null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.Playqueue_Title_mylibrary));
        }
    }

    /**
     * Builds all four page fragments once, at construction, and hands back the same instances from
     * getItem; page order fixes both the titles and the indices stored in BrareTixPrefs.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        private TabPagerAdapter(final FragmentManager fm, boolean isHost) {
            // Under this behavior only the current page reaches RESUMED, and the other pages stop
            // at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            fragments = new ArrayList<>();
            fragments.add(ArtistListFragment.newInstance(isHost));
            fragments.add(AlbumListFragment.newInstance(isHost));
            fragments.add(MyLibraryFragment.newInstance(isHost));
            fragments.add(FolderBrowseFragment.newInstance(isHost));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {

            // Index 2 shows the Track label for MyLibraryFragment, and any index outside 0–3 gives
            // an empty title; for example, position 1 yields the Album string, upper-cased on
            // return.
            String title = position == 0 ? BrareTixTabsFragment.this.getString(R.string.View_Tab_Artist) :
                    position == 1 ? BrareTixTabsFragment.this.getString(R.string.View_Tab_Album) :
                            position == 2 ? BrareTixTabsFragment.this.getString(R.string.View_Tab_Track) :
                                    position == 3 ? BrareTixTabsFragment.this.getString(R.string.View_Tab_Folder) : "";
            // toUpperCase() without arguments uses the default locale.
            return title.toUpperCase();
        }
    }

    private void setupTabs() {
        // Returns early if onCreateView did not find both views.
        if (viewPager == null || tabLayout == null) {
            return;
        }

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        final TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), isHost);

        // A limit of count − 1 (3 for four pages) keeps every page's view alive, so switching tabs
        // does not rebuild the lists.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                BrareTixPrefs.setLastSelectedTab(position);
            }
        });
        // Must follow setAdapter, because ViewPager ignores setCurrentItem without an adapter; a
        // stored index past the last page is clamped, for example 6 becomes 3.
        viewPager.setCurrentItem(BrareTixPrefs.getLastSelectedTab());

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Creates one tab per adapter page from getPageTitle, so it must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Both jump actions return false, leaving them unhandled here so another handler can act
        // on them; other ids fall through to the default handling.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_jump_party_queue_list: {
                return false;
            }

            case R.id.search_menu_search_jump_view: {
                return false;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHost was read in onCreate, so the logged screen matches the creation argument.
        if (isHost) {
            tracker.onStateChanged(ScreenName.PARTYPLAYLIST_HOST_MYLIBRARY);
        } else {
            tracker.onStateChanged(ScreenName.PARTYPLAYLIST_GUEST_MYLIBRARY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Registers the scan job on every creation, including re-creation, and skips it when no
        // context is available.
        Logger2.debug(TAG, "Start local contents scan");
        final Context context = getContext();
        if (context != null) {
            MediaScannerJobService.registerScanAllJob(context, false, false);
        }

        final Bundle args = getArguments();
        if (args != null) {
            isHost = args.getBoolean(KEY_IS_HOST, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items placed by other menu owners; then the search-jump and
        // party-queue menus are inflated in that order.
        menu.clear();
        menuInflater.inflate(R.menu.keyword_search_jump, menu);
        menuInflater.inflate(R.menu.party_queue_list, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.party_queue_tab_layout, container, false);
        viewPager = view.findViewById(R.id.party_queue_tab_viewpager);
        tabLayout = view.findViewById(R.id.party_queue_tabs);
        // The title is set each time the view is created, including when returning from the back
        // stack.
        setActionBarTitle();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            // Removes the pager's child views before the base class tears down the fragment view.
            viewPager.removeAllViews();
        }
        super.onDestroyView();
    }
}
