/*
 * Shows the current track in a compact player: artwork, a label line, a title and artist line, a
 * progress bar counted in seconds, and play/pause and next buttons, all driven by the playback
 * controller taken from the application object in the constructor. onViewCreated looks up the
 * views, creates the ticker, prepares the text switchers, registers both player listeners and then
 * syncs the UI; onDestroyView stops and releases the ticker and removes those listeners. Player
 * state and progress callbacks funnel into refreshMiniPlayer, updateProgressTimer and
 * updatePlayPauseButton. Ticker ticks only move the progress bar, while track text is updated
 * after the asynchronous artwork load returns.
 */
package about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.MiniPlayerImageSwitcher;
import com.draratro.songpal.dj.widget.MiniPlayerPlayPauseButton;
import com.draratro.songpal.dj.widget.TrackNameTextView;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.effect2.PeriodicTicker;
import thumbnail.ThumbnailLoader;
import app.player.MediaPlayer2;
import app.player.TrackInfo;
import app.player.TransitionSettings;
import app.util2.StringUtils;

public class BrareTixMiniPlayerFragment extends Fragment {

    /**
     * Created in onViewCreated by startProgressTimer, so it is null before the view exists and
     * updateProgressTimer does nothing until then.
     */
    private PeriodicTicker progressTimer;
    ProgressBar progressBar;
    MiniPlayerPlayPauseButton playPauseButton;
    Button nextButton;
    MiniPlayerImageSwitcher artworkSwitcher;
    TextSwitcher userNameSwitcher;
    TextSwitcher trackNameSwitcher;
    /**
     * Listeners are added to this controller in onViewCreated and removed in onDestroyView.
     */
    private final MediaPlayer2 playbackController;
    /**
     * Held in a field because each evaluation of a method reference can yield a new object, and
     * removeStateListener needs the same instance that was added.
     */
    private final MediaPlayer2.StateListener stateListener = BrareTixMiniPlayerFragment.this::onPlayerStateChanged;
    /**
     * Only onStateChanged and onProgress act; onStateChanged drives the ticker from the callback's
     * state but reads the button state back from the controller.
     */
    private final MediaPlayer2.PlaybackListener playbackListener = new MediaPlayer2.PlaybackListener() {
        @Override
        public void onTransition(TransitionSettings settings) {}

        @Override
        public void onStateChanged(MediaPlayer2.PlayState state) {
            BrareTixMiniPlayerFragment.this.updateProgressTimer(state);
            BrareTixMiniPlayerFragment.this.updatePlayPauseButton(playbackController.getPlayState());
        }

        @Override
        public void onError(MediaPlayer2.ErrorCode error) {}

        // Each progress callback, whatever its value, schedules a full refreshMiniPlayer rather
        // than only a progress-bar update.
        @Override
        public void onProgress(int i) {
            // the mini player views must be refreshed on the main thread
            (new Handler(Looper.getMainLooper())).post(this::refresh);
        }
            private void refresh() {
                BrareTixMiniPlayerFragment.this.refreshMiniPlayer();
            }

    };
    /**
     * Keyed by the track id as a Long, taken from TrackInfo in refreshMiniPlayer.
     */
    private final ThumbnailLoader<Long> artworkLoader = new ThumbnailLoader<>();

    /**
     * setFactory on a ViewSwitcher adds two child views at once, and a ViewSwitcher throws
     * IllegalStateException when a third child is added, so the factory is skipped when two
     * children already exist.
     */
    private void setupSwitcherFactories() {
        // a switcher already holding its two views has its factory set
        if ((this.trackNameSwitcher != null) && (this.trackNameSwitcher.getChildCount() != 2)) {
            this.trackNameSwitcher.setFactory(this::createTrackNameView);
        }
        if ((this.userNameSwitcher != null) && (this.userNameSwitcher.getChildCount() != 2)) {
            this.userNameSwitcher.setFactory(this::createUserNameView);
        }
    }

    /**
     * Called by the switcher once for each of its two children, so both get the same style and
     * start-aligned full-width layout.
     */
    private View createTrackNameView() {
        TextView textView = new TrackNameTextView(getContext());
        textView.setTextAppearance(getContext(), R.style.BrareTixMiniPlayerTrackNameStyle);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        textView.setLayoutParams(params);

        return textView;
    }

    private View createUserNameView() {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.BrareTixMiniPlayerUserNameStyle);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        textView.setLayoutParams(params);
        // Label views are hidden from accessibility services; only the track-name line is exposed.
        textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        return textView;
    }

    /**
     * Only STARTED causes a resync; every other player state is ignored here.
     */
    private void onPlayerStateChanged(MediaPlayer2.PlayerState state) {

        if (state == MediaPlayer2.PlayerState.STARTED) {
            refreshMiniPlayer();
            updateProgressTimer(this.playbackController.getPlayState());
            updatePlayPauseButton(this.playbackController.getPlayState());
        }
    }

    /**
     * The tap is logged before the animation check, so taps ignored during a button animation are
     * still recorded.
     */
    private void onPlayPauseClicked(View view) {
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYPLAYLIST_HOST_MINIPLAYER_PLAYPAUSE);
        if ((this.playPauseButton != null) && (this.playPauseButton.isAnimating())) {
            return;
        }
        this.playbackController.togglePause();
    }

    /**
     * Not guarded here; refreshMiniPlayer disables the button while the queue is empty.
     */
    private void onNextClicked(View view) {
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYPLAYLIST_HOST_MINIPLAYER_NEXT);

        this.playbackController.next();
    }

    /**
     * Integer division turns milliseconds into whole seconds to match the max set in
     * refreshMiniPlayer, e.g. 83,500 ms gives 83.
     */
    private void updateProgress() {
        if (this.progressBar != null) {
            this.progressBar.setProgress(this.playbackController.getCurrentPosition() / 1000);
        }
    }

    /**
     * Ticker callback; the update is posted to the UI thread, and a tick is dropped when the
     * fragment has no activity.
     */
    private void postProgressUpdate() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::updateProgress);
        }
    }

    /**
     * Both branches set the image, a null bitmap clearing it; the text is updated only afterwards,
     * so image and text change together. The key is not used.
     */
    private void onArtworkLoaded(TrackInfo trackInfo, Long key, Bitmap bitmap) {
        if (bitmap != null) {
            this.artworkSwitcher.setImage(MiniPlayerImageSwitcher.Direction.DEFAULT, bitmap);
        } else {
            this.artworkSwitcher.setImage(MiniPlayerImageSwitcher.Direction.DEFAULT, null);
        }
        updateTrackText(trackInfo);
    }

    private void updateTrackText(TrackInfo trackInfo) {
        // Text updates are skipped entirely when getContext() returns null.
        if (getContext() == null) {
            return;
        }
        // The same two Animation objects are shared by both switchers.
        Animation nextAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mp_meta_next_in);
        Animation prevAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mp_meta_fade_out);

        if (this.userNameSwitcher != null) {
            this.userNameSwitcher.setInAnimation(nextAnim);
            this.userNameSwitcher.setOutAnimation(prevAnim);
            this.userNameSwitcher.setText(trackInfo.getLabel());
        }

        if (this.trackNameSwitcher != null) {
            this.trackNameSwitcher.setInAnimation(nextAnim);
            this.trackNameSwitcher.setOutAnimation(prevAnim);

            // Empty title or artist falls back to localized placeholders; albumName holds the
            // artist, and the two are joined by a string resource, giving title, separator,
            // artist. requireContext is reached only after the null check above.
            String trackName = (StringUtils.isEmpty(trackInfo.getTitle())) ? requireContext().getString(R.string.Unknown_TrackName) : trackInfo.getTitle();
            String albumName = (StringUtils.isEmpty(trackInfo.getArtist())) ? requireContext().getString( R.string.Unknown_Artist) : trackInfo.getArtist();
            String nameText = trackName + requireContext().getText(R.string.Playqueue_Setting_Crossfade_Description) + albumName;

            this.trackNameSwitcher.setText(nameText);
        }
    }

    /**
     * Only PLAYING starts ticking; any other play state stops it.
     */
    private void updateProgressTimer(MediaPlayer2.PlayState state) {
        if (this.progressTimer != null) {
            switch (state) {
                case PLAYING:
                    this.progressTimer.start();
                    break;
                default:
                    this.progressTimer.stop();
                    break;
            }
        }
    }

    /**
     * Only creates the ticker and wires ticks to postProgressUpdate; ticking begins when
     * updateProgressTimer sees PLAYING.
     */
    private void startProgressTimer() {
        this.progressTimer = new PeriodicTicker();
        this.progressTimer.setListener(this::postProgressUpdate);
    }

    /**
     * The button shows PAUSE while playing and PLAY in every other state.
     */
    private void updatePlayPauseButton(MediaPlayer2.PlayState state) {
        if (this.playPauseButton == null) {
            return;
        }

        switch (state) {
            case PLAYING:
                this.playPauseButton.setState(MiniPlayerPlayPauseButton.State.PAUSE, true);
                break;
            default:
                this.playPauseButton.setState(MiniPlayerPlayPauseButton.State.PLAY, true);
                break;
        }
    }

    /**
     * Returns early until all six views are bound, so calls before onViewCreated have no effect;
     * otherwise the bar is reset to 0 on every call.
     */
    private void refreshMiniPlayer() {
        if ((this.artworkSwitcher == null) || (this.userNameSwitcher == null) || (this.trackNameSwitcher == null) || (this.progressBar == null) || (this.playPauseButton == null) || (this.nextButton == null)) {
            return;
        }

        this.progressBar.setProgress(0);

        // An empty queue: metadata is cleared and all controls are
        // disabled.
        boolean hasTracks = this.playbackController.getTrackCount() != 0;
        if (!hasTracks) {
            this.artworkSwitcher.setImage(MiniPlayerImageSwitcher.Direction.DEFAULT, null);
            this.userNameSwitcher.setText("");
            this.trackNameSwitcher.setText("");

            this.playPauseButton.setStateEnabled(MiniPlayerPlayPauseButton.State.PLAY, false);
            this.playPauseButton.setStateEnabled(MiniPlayerPlayPauseButton.State.PAUSE, false);

            this.nextButton.setEnabled(false);
            return;
        }

        this.playPauseButton.setStateEnabled(MiniPlayerPlayPauseButton.State.PLAY, true);
        this.playPauseButton.setStateEnabled(MiniPlayerPlayPauseButton.State.PAUSE, true);

        this.nextButton.setEnabled(true);


        // Even with tracks queued the current track can be null; then the controls stay enabled
        // and the metadata is left as it was.
        TrackInfo trackToDisplay = this.playbackController.getCurrentTrack();

        if (trackToDisplay == null) {
            return;
        }

        // Duration in seconds to match updateProgress, e.g. 215,000 ms gives a max of 215.
        this.progressBar.setMax((int) (trackToDisplay.getDurationMs() / 1000L));

        // Artwork is requested by track id and source id at the list icon size; the lambda
        // captures trackToDisplay so its text is shown when loading completes.
        this.artworkLoader.load(getContext(), (trackToDisplay.getTrackId().toLong()), trackToDisplay.getSourceId().toLong(), getArtworkSize(), (key, bitmap) -> onArtworkLoaded(trackToDisplay, key, bitmap));
    }

    /**
     * The ticker is created before the listeners are registered, and the switcher factories are
     * set before refreshMiniPlayer so setText has child views to use; the last three calls sync
     * the UI with the controller's current state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.progressBar = view.findViewById(R.id.content_play_progress);
        startProgressTimer();

        this.playPauseButton = view.findViewById(R.id.miniplayer_btn_play_pause);
        this.playPauseButton.setOnClickListener(BrareTixMiniPlayerFragment.this::onPlayPauseClicked);

        this.nextButton = view.findViewById(R.id.miniplayer_btn_content_next);
        this.nextButton.setOnClickListener(BrareTixMiniPlayerFragment.this::onNextClicked);

        this.artworkSwitcher = view.findViewById(R.id.miniplayer_icon);
        this.userNameSwitcher = view.findViewById(R.id.miniplayer_user_name);
        this.trackNameSwitcher = view.findViewById(R.id.miniplayer_track_name);

        setupSwitcherFactories();

        this.playbackController.addPlaybackListener(this.playbackListener);
        this.playbackController.addStateListener(this.stateListener);

        refreshMiniPlayer();
        updateProgressTimer(this.playbackController.getPlayState());
        updatePlayPauseButton(this.playbackController.getPlayState());
    }

    @Override
    public void onDestroyView() {
        // stop the progress ticks and detach from the player
        if (this.progressTimer != null) {
            // The ticker is stopped before it is released. The listeners are removed before
            // super.onDestroyView() runs.
            this.progressTimer.stop();
            this.progressTimer.release();
        }
        // Removes the same listener instances registered in onViewCreated.
        this.playbackController.removePlaybackListener(this.playbackListener);
        this.playbackController.removeStateListener(this.stateListener);

        super.onDestroyView();
    }

    /**
     * Pixel size from a dimension resource, truncated to an integer.
     */
    private int getArtworkSize() {
        return getResources().getDimensionPixelOffset(R.dimen.list_2_line_i_item_icon_height);
    }

    public static BrareTixMiniPlayerFragment newInstance() {
        return new BrareTixMiniPlayerFragment();
    }

    /**
     * Requires the application context to be a MyApplication, since it is cast to reach the
     * playback manager.
     */
    public BrareTixMiniPlayerFragment() {
        this.playbackController = ((MyApplication) MyApplication.getAppContext()).getPlaybackManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.party_queue_miniplayer_layout, container, false);
    }
}
