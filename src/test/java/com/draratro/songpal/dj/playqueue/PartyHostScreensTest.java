/*
 * Drives MainActivity's party-queue screens as the host: browsing, queuing, searching, removing,
 * settings and quitting, each checked against the real playback manager or service. startHosting
 * binds the playback, analyzer and host services through the shadow application, registers disk
 * space and media permissions, then goes through the intro dialog and name screen until the queue
 * screen shows and the service is hosting. The helpers keep the tests short. screen polls the
 * whole fragment tree for a resumed fragment of a type, tap clicks a list row, addTrack inserts
 * media rows and texts flattens a row's text. tearDown destroys the activity and host service and
 * resets the PartyHost singleton, so each test starts from a fresh party.
 */
package com.draratro.songpal.dj.playqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.draratro.songpal.dj.MainActivity;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.fragment.AlbumDetailFragment;
import com.draratro.songpal.dj.fragment.AlbumHeaderFragment;
import com.draratro.songpal.dj.fragment.ArtistDetailFragment;
import com.draratro.songpal.dj.fragment.ArtistListFragment;
import com.draratro.songpal.dj.fragment.AlbumListFragment;
import com.draratro.songpal.dj.fragment.BrareTixFragment;
import com.draratro.songpal.dj.fragment.BrareTixInputNameFragment;
import com.draratro.songpal.dj.fragment.BrareTixKeywordSearchFragment;
import com.draratro.songpal.dj.fragment.BrareTixWelcomeDialogFragment;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract;
import com.draratro.songpal.localplayer.mediadb.provider.ShadowSpMetaParser;
import com.draratro.songpal.localplayer.playbackservice.AnalyzerService;
import com.draratro.songpal.localplayer.playbackservice.DjEffectMode;
import com.draratro.songpal.localplayer.playbackservice.PlaybackService;
import com.draratro.songpal.localplayer.playbackservice.ShadowPhonePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import about.BrareTixHostSettingsFragment;
import about.BrareTixTabsFragment;
import about.CrossfadeSettingsFragment;
import about.TempoDetectSettingsFragment;
import app.player.MediaPlayer2;
import app.player.TrackId;
import app.prefs.BrareTixPrefs;
import app.prefs.MainPrefs;
import fentebex.PartyHost;
import util.WavFile;

/** The party queue host's screens, from the device screen's play-queue tile. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.draratro.songpal.localplayer", "app.util"},
        shadows = {ShadowPhonePlayer.class, ShadowSpMetaParser.class})
public class PartyHostScreensTest {

    // The Robolectric application, used for binding, permissions, strings and the media provider.
    private final Application app = RuntimeEnvironment.getApplication();
    private BrareTixHostService host;
    // Kept so tests can read crossfade settings from the very service instance that the bind
    // delivers.
    private PlaybackService playback;
    private ActivityController<MainActivity> controller;

    // Makes any bindService for an intent naming this service class receive the given binder, so
    // the app's connections reach instances built here.
    private void bind(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Class<T> type) throws Exception {
        Fragment[] found = new Fragment[1];
        // Rebuilt on each poll: it starts with the top-level fragments and grows as child managers
        // are appended.
        List<Fragment> all = new ArrayList<>();
        await(() -> {
            all.clear();
            all.addAll(controller.get().getSupportFragmentManager().getFragments());
            // An index loop and not for-each, because the list grows while it is walked. An
            // iterator would throw ConcurrentModificationException, while indexing also visits the
            // appended children breadth-first.
            for (int i = 0; i < all.size(); i++) {
                Fragment f = all.get(i);
                all.addAll(f.getChildFragmentManager().getFragments());
                // Requiring isResumed skips fragments that are added but not yet shown, and ones
                // left on the back stack. If several match, the last one walked wins.
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private static void tap(ListView list, int position) {
        // Builds a fresh row view from the adapter as the click target; performItemClick calls the
        // list's listener with the position and the adapter's id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    // These rows have no file written for them; tests that use this helper only list and queue
    // them.
    private void addTrack(String title, String album) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", "Singer");
        values.put("album", album);
        values.put("_data", "/music/" + title + ".wav");
        values.put("_size", 16044);
        values.put("duration", 1000);
        app.getContentResolver().insert(MediaContract.MediaFileUris.getMediaUri(false), values);
    }

    /** The host reads the party queue's intro, names the party and starts it; the host's play queue shows. */
    @Before
    public void startHosting() throws Exception {
        // MainPrefs and BrareTixPrefs keep the preferences of the first test's application; this test's are new
        ReflectionHelpers.setStaticField(MainPrefs.class, "prefs", null);
        // Both cached preference holders are reset so that this test's application supplies new
        // preferences.
        ReflectionHelpers.setStaticField(BrareTixPrefs.class, "prefs", null);
        playback = Robolectric.buildService(PlaybackService.class).create().get();
        bind(PlaybackService.class, playback.onBind(new Intent()));
        bind(AnalyzerService.class, Robolectric.buildService(AnalyzerService.class).create().get().onBind(new Intent()));
        host = Robolectric.buildService(BrareTixHostService.class).create().get();
        // The host service is bound with hostname "Party", and startHosting types the same name on
        // the name screen.
        bind(BrareTixHostService.class, host.onBind(new Intent().putExtra("hostname", "Party")));
        // Registers free space on the data partition before hosting starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 400_000, 200_000, 200_000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Not hosting yet, so the tile opens the name screen, which carries the host title checked
        // next.
        controller.get().showPlayQueue();
        BrareTixInputNameFragment input = screen(BrareTixInputNameFragment.class);
        assertEquals(app.getString(R.string.Playqueue_Input_User_Name_Host),
                ((TextView) input.getView().findViewById(R.id.input_name_screen_title)).getText().toString());
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The intro dialog is added asynchronously, so the test waits for its fragment before
        // reading the message.
        await(() -> fragments.findFragmentByTag(BrareTixWelcomeDialogFragment.TAG_CLASS_NAME) != null);
        Dialog intro = ((DialogFragment) fragments.findFragmentByTag(BrareTixWelcomeDialogFragment.TAG_CLASS_NAME)).getDialog();
        assertEquals(app.getString(R.string.Playqueue_Feature_Message_Host),
                ((TextView) intro.findViewById(R.id.welcome_screen_message)).getText().toString());
        ((AlertDialog) intro).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) input.getView().findViewById(R.id.input_name_edit_text)).setText("Party");
        // Starting the party swaps to BrareTixFragment; hosting is asserted once that screen has
        // resumed.
        input.getView().findViewById(R.id.start_party_button).performClick();
        screen(BrareTixFragment.class);
        assertTrue(host.isHosting());
    }

    @After
    public void tearDown() {
        // Destroys the activity before the service it binds, then resets the singleton shared with
        // other tests.
        controller.pause().stop().destroy();
        host.onDestroy();
        PartyHost.getInstance().reset();
    }

    @Test
    public void theHostBrowsesTheLibrarysAlbumsAndQueuesATrack() throws Exception {
        addTrack("One", "Record");
        addTrack("Two", "Record");
        // The three rows give two albums (Record with two tracks, Single with one) and one artist.
        addTrack("Other", "Single");

        screen(BrareTixFragment.class).getView().findViewById(R.id.content_browse_button).performClick();
        screen(BrareTixTabsFragment.class);
        ((TabLayout) controller.get().findViewById(R.id.party_queue_tabs)).getTabAt(1).select();
        ListView albums = screen(AlbumListFragment.class).getView().findViewById(R.id.browselist);
        // Two rows, one per album; the count arrives asynchronously, hence the wait.
        await(() -> albums.getAdapter().getCount() == 2);
        // The list takes its screen under the tabs; the empty frame in its layout takes no room.
        assertTrue(albums.getHeight() > ((View) albums.getParent()).getHeight() * 3 / 4);
        // Record is expected at position 0, with its artist as the second line.
        View record = albums.getAdapter().getView(0, null, albums);
        assertEquals("Record", ((TextView) record.findViewById(R.id.top_text)).getText().toString());
        assertEquals("Singer", ((TextView) record.findViewById(R.id.second_text)).getText().toString());

        tap(albums, 0);
        ListView tracks = screen(AlbumDetailFragment.class).getView().findViewById(R.id.browselist);
        // Record has two tracks but its list shows three rows, and the assertion at 564 shows that
        // position 2 is "Two".
        await(() -> tracks.getAdapter().getCount() == 3);
        tap(tracks, 2);

        MediaPlayer2 player = ((MyApplication) app).getPlaybackManager();
        // Checked without waiting, so the tap is expected to queue the track before returning.
        assertEquals(1, player.getTrackCount());
        assertEquals("Two", player.getTrack(0).getTitle());

        // Back on the play queue, the track is listed.
        controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_jump_party_queue_list));
        View queueScreen = screen(BrareTixFragment.class).getView();
        RecyclerView queue = queueScreen.findViewById(R.id.list);
        await(() -> queue.getAdapter().getItemCount() == 1);
        // The list runs from under the bar to the screen's foot, the browse button over it.
        assertEquals(queueScreen.getHeight(), queue.getHeight());
        // A holder is created and bound by hand, so the row's text can be read whether or not the
        // list has laid it out.
        RecyclerView.ViewHolder row = queue.getAdapter().createViewHolder(queue, queue.getAdapter().getItemViewType(0));
        queue.getAdapter().bindViewHolder(row, 0);
        // texts ends each TextView's text with "|", so contains finds "Two - Singer" wherever it
        // sits in the row.
        assertTrue(texts(row.itemView).contains("Two - Singer"));
    }

    @Test
    public void theHostRemovesAnUpcomingTrackFromThePlayQueue() throws Exception {
        MediaPlayer2 player = ((MyApplication) app).getPlaybackManager();
        for (String title : new String[] {"One", "Two"}) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            // These files are real WAVs of WavFile.RATE * 30 zero-valued samples, because this
            // test plays them, unlike the rows from addTrack.
            values.put("_data", WavFile.write(new File(app.getCacheDir(), title + ".wav"), new short[WavFile.RATE * 30]).getPath());
            values.put("duration", 30000);
            Uri media = app.getContentResolver().insert(MediaContract.MediaFileUris.getMediaUri(false), values);
            // Queues by the id parsed from the inserted row's URI; addTrack returning false fails
            // here.
            assertTrue(player.addTrack(TrackId.fromLong(ContentUris.parseId(media))));
        }
        player.playTrack(player.getTrack(0).getTrackId());
        // "One" must be playing first, so row 1 is the upcoming track whose menu is tested.
        await(() -> player.getPlayState() == MediaPlayer2.PlayState.PLAYING);

        // The upcoming track's menu, from its row's menu icon: play next, remove.
        RecyclerView queue = screen(BrareTixFragment.class).getView().findViewById(R.id.list);
        // The holder exists only once row 1 is laid out, so its menu icon is reachable only after
        // this wait.
        await(() -> queue.findViewHolderForAdapterPosition(1) != null);
        queue.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_icon).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the row menu is the remove option, checked by its text before it is clicked.
        assertEquals(app.getString(R.string.Playqueue_Option_Menu_Remove), menu.getListView().getAdapter().getItem(1).toString());
        menu.getListView().performItemClick(null, 1, 1);
        // Only "One" is left, the playing track, so the removal took the upcoming "Two".
        assertEquals(1, player.getTrackCount());
        assertEquals("One", player.getTrack(0).getTitle());
    }

    private static String texts(View view) {
        // TextView is checked first, so subclasses such as buttons count as text and are not
        // descended into.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition makes any other non-group view contribute an
        // empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theHostFindsATrackByKeywordAndQueuesIt() throws Exception {
        addTrack("One", "Record");
        addTrack("Other", "Single");
        screen(BrareTixFragment.class).getView().findViewById(R.id.content_browse_button).performClick();
        screen(BrareTixTabsFragment.class);
        controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.search_menu_search_jump_view));
        BrareTixKeywordSearchFragment search = screen(BrareTixKeywordSearchFragment.class);
        // Rebuilding the options menu and idling runs the search screen's menu setup, so the
        // search view exists before its query is set.
        controller.get().invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        ((SearchView) shadowOf(controller.get()).getOptionsMenu().findItem(R.id.search_menu_search_view).getActionView())
                .setQuery("on", true);
        ExpandableListView results = search.getView().findViewById(R.id.search_listview);
        // Only the track titled "One" matches: one group (tracks) with one row. The list opens its
        // groups once all three searches (tracks, artists, albums) have finished.
        await(() -> results.getExpandableListAdapter().getGroupCount() == 1 && results.isGroupExpanded(0));
        assertEquals(1, results.getExpandableListAdapter().getChildrenCount(0));
        View row = results.getExpandableListAdapter().getChildView(0, 0, true, null, results);
        // The click needs the flat list position; packing group 0, child 0 and converting it gives
        // the row's place in the expanded list.
        results.performItemClick(row, results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // The chosen result is queued at position 0 of the playback manager.
        assertEquals("One", ((MyApplication) app).getPlaybackManager().getTrack(0).getTitle());
    }

    @Test
    public void theCrossfadeAndTempoSettingsReachThePlayer() throws Exception {
        screen(BrareTixFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_show_party_queue_settings));
        PreferenceFragmentCompat settings = screen(BrareTixHostSettingsFragment.class);
        settings.findPreference(app.getString(R.string.party_queue_settings_pref_key_cross_fade)).performClick();
        screen(CrossfadeSettingsFragment.class);
        SeekBar seekBar = controller.get().findViewById(R.id.crossfadeSeekbar);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly and
        // stores the value.
        seekBar.setProgress(7);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The assertion ties progress 7 to a crossfade time of 8000 on the playback service.
        assertEquals(8000, playback.getCrossfadeTime());
        // The screen keeps progress 7 after storing it, so the slider is not reset.
        await(() -> seekBar.getProgress() == 7);

        // Crossfade on: the player mixes on the stored tempo mode (A); tempo detection switches it to B.
        controller.get().findViewById(R.id.crossfadeSwitch).performClick();
        // Turning the switch on sets ON_TEMPO_A first, before any tempo mode is picked.
        await(() -> playback.getCrossfadeMode() == DjEffectMode.ON_TEMPO_A);
        PreferenceFragmentCompat crossfade = screen(CrossfadeSettingsFragment.class);
        // The tempo detect preference is enabled only after the switch change, so the click waits
        // for it.
        await(() -> crossfade.findPreference(app.getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect)).isEnabled());
        crossfade.findPreference(app.getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect)).performClick();
        PreferenceFragmentCompat tempo = screen(TempoDetectSettingsFragment.class);
        int b = ((PreferenceGroupAdapter) tempo.getListView().getAdapter())
                .getPreferenceAdapterPosition(app.getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_b));
        // findViewHolderForAdapterPosition needs the row laid out; the tempo list must already
        // have bound option B.
        View radioB = tempo.getListView().findViewHolderForAdapterPosition(b).itemView;
        radioB.performClick();
        assertTrue(((RadioButton) radioB.findViewById(R.id.pref_radiobutton)).isChecked());
        await(() -> playback.getCrossfadeMode() == DjEffectMode.ON_TEMPO_B);

        // Crossfade off: the player plays the tracks one after another.
        controller.get().onBackPressed();
        screen(CrossfadeSettingsFragment.class);
        controller.get().findViewById(R.id.crossfadeSwitch).performClick();
        // Switching crossfade off sets OFF_MIX on the service.
        await(() -> playback.getCrossfadeMode() == DjEffectMode.OFF_MIX);
    }

    @Test
    public void whileHostingTheTileOpensThePlayQueueAndQuittingEndsTheParty() throws Exception {
        controller.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        // While hosting, the tile opens the queue screen directly instead of the name screen.
        controller.get().showPlayQueue();
        BrareTixFragment queue = screen(BrareTixFragment.class);
        // The host's queue shows its browse button and none of the guest's connection states.
        assertTrue(queue.getView().findViewById(R.id.content_browse_button).isShown());
        for (int guestOnly : new int[] {R.id.connecting_view, R.id.connecting_progress, R.id.connect_failed_message}) {
            assertFalse(queue.getView().findViewById(guestOnly).isShown());
        }
        // Position 0 is the confirming answer to quitting, which ends hosting.
        queue.onPositiveButtonClicked(0);
        // After quitting, the application holds no host service, so the next tile press starts
        // over at the name screen.
        assertEquals(null, ((MyApplication) app).getBrareTixHostService());
        controller.get().showPlayQueue();
        screen(BrareTixInputNameFragment.class);
    }

    @Test
    public void anArtistsAlbumListsItsTracks() throws Exception {
        addTrack("One", "Record");
        addTrack("Two", "Record");
        addTrack("Other", "Single");

        screen(BrareTixFragment.class).getView().findViewById(R.id.content_browse_button).performClick();
        // Browse opens on the artists tab here, with no tab selected first.
        ListView artists = screen(ArtistListFragment.class).getView().findViewById(R.id.browselist);
        await(() -> artists.getAdapter().getCount() == 1);
        tap(artists, 0);
        ListView albums = screen(ArtistDetailFragment.class).getView().findViewById(R.id.browselist);
        // The artist list puts header rows above its two albums, so counts and taps are offset by
        // getHeaderViewsCount.
        await(() -> albums.getAdapter().getCount() == albums.getHeaderViewsCount() + 2);
        // The first album after the headers opens the album header screen, whose rows turn out to
        // be Record's.
        tap(albums, albums.getHeaderViewsCount());
        // Record's two tracks under the album's header
        ListView tracks = screen(AlbumHeaderFragment.class).getView().findViewById(R.id.browselist);
        await(() -> tracks.getAdapter().getCount() == 3);
        // Row 2 shows "Two", then "Singer", each ending with the "|" that texts adds.
        assertEquals("Two|Singer|", texts(tracks.getAdapter().getView(2, null, tracks)));
    }
}
