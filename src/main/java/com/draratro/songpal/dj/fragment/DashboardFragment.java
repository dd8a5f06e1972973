/*
 * Builds the dashboard grid of content tiles. The content list is SessionState's pending items
 * passed through filterAvailable, and it is reloaded in onCreateView, in onConfirm, and in
 * onServiceConnectedAndResumed while the list is still empty. refreshTiles turns that list into
 * DashboardItems and hands them to the grid's TileAdapter. When the session is verified, it flags
 * with true each item whose content relates to one of the device's bonus functions. A tile click
 * is dispatched by content type to the host activity's ContentCallbacks.
 */
package com.draratro.songpal.dj.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import about.ActionCallback;

import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.feature.FeatureChecks;
import app.helpers.AnimatorUtils;
import app.helpers.LibraryState;
import app.helpers.LocaleUtils;
import app.party.ui.DashboardItem;
import app.party.ui.TileAdapter;
import app.party3.DeviceList;
import app.party3.DeviceManager;
import app.state.SessionState;

import connection.ConfigProvider;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import log.Logger;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

public final class DashboardFragment extends BaseFragment implements AdapterView.OnItemClickListener, ConfigProvider, ActionCallback {
    private static final String LOG_TAG = DashboardFragment.class.getSimpleName();

    public static final String TAG = DashboardFragment.class.getName();

    /**
     * The current content list, shared by the reload paths and refreshTiles; its order follows the
     * pending items.
     */
    private final List<Contents> items = new ArrayList<>();

    private GridView gridView;

    private final CysalioActionLogger tracker;

    public DashboardFragment() {
        tracker = CysalioActionLogger.getInstance();
    }

    /**
     * Keeps input order and duplicates. Six types always pass, MOTION_CONTROL needs library
     * content, VOICE_CONTROL needs the region check, and any other type is dropped.
     */
    private static List<Contents> filterAvailable(final List<Contents> input) {
        final List<Contents> available = new ArrayList<>();

        for (final Contents f : input) {
            switch (f) {
                case DJ_CONTROL:
                case LIGHTING:
                case MICROPHONE:
                case KARAOKE:
                case TAIKO:
                case PLAY_QUEUE:
                    available.add(f);
                    break;

                case MOTION_CONTROL:
                    if (LibraryState.hasLibraryContent()) {
                        available.add(f);
                    }
                    break;

                case PARTY_BEACON:
                    available.add(Contents.PARTY_BEACON);
                    break;

                case VOICE_CONTROL:
                    // Locale upper-cases the country, so a region of "jp" becomes "JP" before the
                    // availability check.
                    final String country = new Locale("", LocaleUtils.getCurrentRegion(MyApplication.getAppContext())).getCountry();
                    if (FeatureChecks.isVoiceControlAvailable(country)) {
                        available.add(f);
                    }
                    break;

                default:
                    break;
            }
        }

        return available;
    }

    /**
     * Needs gridView with a TileAdapter already set, so it is only valid once onCreateView has
     * run.
     */
    private void refreshTiles() {
        final List<DashboardItem> elements = new ArrayList<>();

        if (SessionState.getInstance().isVerified()) {
            // Reads the current device's bonus statuses, turns them into identifiers, then maps
            // each identifier to its related content through the session results.
            final List<BonusFunctionIdentifier> bonusFunctions =
                    DeviceList.toBonusFunctions(DeviceManager.getInstance().getDevice().getBonusStatuses());

            final List<Object> features = new ArrayList<>();
            for (final BonusFunctionIdentifier f : bonusFunctions) {
                features.add(SessionState.getInstance().getResult(f).getRelatedContent());
            }

            for (final Contents f : items) {
                // contains compares with equals. Example: items [DJ_CONTROL, LIGHTING] with
                // features [LIGHTING] give DJ_CONTROL false and LIGHTING true.
                if (features.contains(f)) {
                    elements.add(new DashboardItem(f, true));
                } else {
                    elements.add(new DashboardItem(f, false));
                }
            }

        } else {
            for (final Contents f : items) {
                elements.add(new DashboardItem(f, false));
            }
        }

        final TileAdapter adapter = (TileAdapter) gridView.getAdapter();
        adapter.setItems(elements);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Item id 100 is consumed with no action; anything else goes to the shared helper.
        if(item.getItemId() == 100) {
            return true;
        }

        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The ranking item exists only when party mode inflated it. It is enabled exactly when the
        // session holds at least one result key.
        final MenuItem item = menu.findItem(R.id.action_party_people_ranking);
        if (item == null) {
            return;
        }

        if (! SessionState.getInstance().getResultKeys().isEmpty()) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        Logger.debug(LOG_TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        tracker.onScreenChanged(this);
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onConfirm() {
        // onConfirm does a full reload: the list is cleared first so that refilling it cannot
        // duplicate entries.
        setDefaultTitle();
        tracker.onScreenChanged(this);

        final List<Contents> available =
                filterAvailable(SessionState.getInstance().getPendingItems());

        items.clear();
        items.addAll(available);
        refreshTiles();
    }

    @Override
    protected void onEnterAnimationStarted(int transit, boolean enter, int nextAnim) {
        Logger.debug(LOG_TAG, "onEnterTransitAnimation(transit = " + transit + ", enter = " + enter + ", nextAnim = " + nextAnim + " )");
        super.onEnterAnimationStarted(transit, enter, nextAnim);
    }

    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();
        // Loads only while resumed and only into an empty list, so a list already filled by
        // onCreateView or onConfirm is kept. That is also why addAll runs here without a clear.
        if (! isResumed()) {
            return;
        }

        if (! items.isEmpty()) {
            return;
        }

        final List<Contents> features =
                filterAvailable(SessionState.getInstance().getPendingItems());

        items.addAll(features);
        refreshTiles();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Clicks are ignored unless the host activity implements ContentCallbacks; a content type
        // with no case below does nothing.
        if (! (mainActivity instanceof MotionSensorCallbacks.ContentCallbacks)) {
            return;
        }
        final MotionSensorCallbacks.ContentCallbacks cb = (MotionSensorCallbacks.ContentCallbacks) mainActivity;
        final DashboardItem item = (DashboardItem) parent.getItemAtPosition(position);

        switch (item.getContentType()) {
            case DJ_CONTROL:
                cb.showDjControl();
                break;
            case LIGHTING:
                cb.showLighting();
                break;
            case MICROPHONE:
                cb.showMicrophone();
                break;
            case KARAOKE:
                cb.showKaraoke();
                break;
            case MOTION_CONTROL:
                cb.showMotionControl();
                break;
            case TAIKO:
                cb.showTaiko();
                break;
            case PLAY_QUEUE:
                cb.showPlayQueue();
                break;
            case PARTY_BEACON:
                cb.showPartyBeacon();
                break;
            case VOICE_CONTROL:
                cb.showVoiceControl();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public android.animation.Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Logger.debug(LOG_TAG, "onCreateAnimator(transit = " + transit + ", enter = " + enter + ", nexAnim = " + nextAnim + " )");
        // On enter the superclass animator is returned as it is, even when null. On exit a missing
        // animator is replaced by a fade-out.
        android.animation.Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
        if (enter) {
            onEnterAnimationStarted(transit, enter, nextAnim);
        } else {
            if (animator == null) {
                animator = AnimatorUtils.createFadeOutAnimator();
            }
            onExitAnimationStarted(transit, enter, nextAnim);
        }
        return animator;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.sns_post, menu);

        if (FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }

        inflater.inflate(R.menu.about, menu);

        try {
            PackageManager packageManager = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(LOG_TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreateView()");
        // Items are reloaded only when getActivity() is non-null. Otherwise the earlier list is kept and
        // the tiles are built from it.
        if (getActivity() != null) {
            final List<Contents> features =
                    filterAvailable(SessionState.getInstance().getPendingItems());

            items.clear();
            items.addAll(features);
        }

        View view = inflater.inflate(R.layout.dashboard, container, false);

        gridView = (GridView) view.findViewById(R.id.tile_table);
        // The adapter must be set before refreshTiles, which reads it back from the grid.
        gridView.setAdapter(new TileAdapter(MyApplication.getAppContext()));
        gridView.setOnItemClickListener(this);
        refreshTiles();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public ScreenName getConfig() {
        // Reports this screen as DASHBOARD to callers of ConfigProvider.
        return app.analytics.ScreenName.DASHBOARD;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
