/*
 * Runs the game's ranking screen as a small state machine: the RankingState field decides which
 * overlay views, buttons and menu items are visible. Control comes from three sources: button
 * listeners that send start or stop commands through deviceService, presenter callbacks that
 * deliver game-status notifications (onInfo) and ranking lists (onStatus), and dialog button
 * callbacks keyed by request code. A normal round runs play, a countdown and PLAYING_GAME, then a
 * GAME_OVER notification picks the name-input or the rank-out screen. After a name is submitted,
 * the next ranking list shows the player's neighbourhood and the congratulations screen. Every
 * dialog shares the tag "TAIKO_DIALOG_TAG".
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import about.ActionCallback;
import about.ResourceDialogFragment;
import about.SavedState;
import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.command2.TaikoGameStatusNotify;
import app.command2.TaikoSetGameStatus;
import connection.ConfigProvider;
import app.party3.DeviceManager;
import app.feature.FeatureChecks;
import app.feature.TextValidator;
import app.input.ReadinessProbe;
import app.device2.CysalioActionLogger;
import app.party2.HostPresenter;
import app.prefs.MainPrefs;
import app.error.ErrorInfo;
import app.dj.feature.TaikoSettingWrapper;
import util.ExecutorProvider;
import util.LogUtil;

public class RankingFragment extends BaseFragment implements ReadinessProbe,
        ConfigProvider, ActionCallback, MessageDialogFragment.MessageDialogListener,
        HostPresenter.Listener {

    private static final String TAG = RankingFragment.class.getSimpleName();
    public static final String CLASS_NAME = RankingFragment.class.getName();
    /**
     * Filled from the saved bundle or the arguments in onCreate and written back in
     * onSaveInstanceState; the state field below is not passed to it here.
     */
    private final about.SavedState fragmentHelper = new about.SavedState();
    // Seconds counted down before the game starts ("3", "2", "1", then "Let's play")
    private static final int COUNTDOWN_SECONDS = 3;

    /**
     * Drives restoreState, onBackPressed and onPause, and filters which notifications onInfo and
     * onStatus act on; a freshly created fragment always starts at INITIAL_RANKING.
     */
    private RankingState state = RankingState.INITIAL_RANKING;
    private TextView countTimeTextView;
    private CountDownTimer countDownTimer = null;
    private TextView letsPlayTextView;
    private TextView rankinPointTextView;
    private TextView rankoutPointTextView;
    private LinearLayout titleArea;
    private ListView rankingsListView;
    private ListView rankinListView;
    private EditText nameEditText;
    private Button submitButton;
    private Button backtoButton;

    /**
     * Set from status.getScore() on GAME_OVER; the name-input and rank-out screens both display
     * this value as the points.
     */
    private int rankinPoint = 0;
    /**
     * Set from status.getStageCount() on GAME_OVER and treated as the player's place: 1 to 10
     * means ranked in, and updateRankingList(rankoutPoint) centres and highlights that place.
     */
    private int rankoutPoint = 0;
    /**
     * Set by submitName (either the typed text or the no-name string) and shown on the
     * congratulations screen.
     */
    private String playerName = "";
    private RelativeLayout gamePlayingView;
    private RelativeLayout rankinInputView;
    private RelativeLayout rankoutView;
    private RelativeLayout congratulationsView;
    private ImageView congratulationsImageView;
    private TextView congratulationsNameTextView;

    private Button cancelButton;
    private Button playButton;
    private ImageButton scoreClearButton;

    private Menu optionsMenu;
    /**
     * Hidden during a game and shown again afterwards by setMenuItemsVisible; ids absent from the
     * inflated menu, such as the party ranking item when party mode is off, are skipped.
     */
    private final int[] menuItemIds = {
            R.id.action_about,
            R.id.action_help,
            R.id.action_party_people_ranking,
            R.id.action_sns_post,
            R.id.action_volume};
    /**
     * Created in onCreate, started in onServiceConnectedAndResumed, unregistered in onPause, then
     * stopped and set to null in onDestroy, which is why each use checks for null.
     */
    private HostPresenter rankingPresenter;
    /**
     * The last ranking list accepted by onStatus; stays null until the first list arrives and is
     * not replaced while the state is GAME_STOPPED.
     */
    private ErrorInfo rankingData;

    /**
     * GAME_STOPPED is entered only through showGameOverDialog and is left when the dialog's
     * positive button or the back key returns to INITIAL_RANKING.
     */
    enum RankingState {
        INITIAL_RANKING,
        PLAYING_GAME,
        RANKED_IN,
        CONGRATULATIONS,
        RANKED_OUT,
        GAME_STOPPED
    }

    private final CysalioActionLogger eventLogger = CysalioActionLogger.getInstance2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        fragmentHelper.restoreState(savedInstanceState, getArguments());
        // This fragment is passed as the listener, so the presenter's results come back through
        // onInfo, onStatus and onClose.
        rankingPresenter = new HostPresenter
                (this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getErrorStatus());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.
                inflate(R.layout.taiko, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        FragmentActivity activity = getActivity();
        fragmentHelper.saveState(activity, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        eventLogger.onScreenChanged(this);
    }

    @Override
    public void onResume() {
        Activity activity = getActivity();
        // Rebuilding the options menu makes onCreateOptionsMenu run again and refreshes
        // optionsMenu before setMenuItemsVisible uses it.
        if (activity instanceof AppCompatActivity) {
            activity.invalidateOptionsMenu();
        }
        super.onResume();
    }


    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();

        // Lock the orientation to the current rotation on phones
        if (getResources().getBoolean(R.bool.isPhone) && getActivity() != null) {
            // Maps the current display rotation to the matching fixed orientation, so the screen
            // stays in the rotation it was entered in until onPause releases it; for example
            // ROTATION_90 becomes SCREEN_ORIENTATION_LANDSCAPE.
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_0) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (rotation == Surface.ROTATION_180) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (rotation == Surface.ROTATION_90) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (rotation == Surface.ROTATION_270) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        if (rankingPresenter != null) {
            rankingPresenter.start();
        }
        // The presenter is started even if the fragment is no longer attached, but no dialogs or
        // views are touched in that case.
        if (!isAdded()) return;

        /*
         * Show the help dialog once
         */
        if (!MainPrefs.isTaikoHelpShown()) {
            showHelpDialog();
            // The flag is written right after the dialog is shown, so the help appears
            // automatically only on the first visit and afterwards only from the help menu item.
            MainPrefs.setTaikoHelpShown(true);
        }

        // Runs after the presenter has started, so a score request made here for INITIAL_RANKING
        // has a listener ready for its result in onStatus.
        restoreState();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only an in-progress game is stopped; because state stays PLAYING_GAME, the next
        // restoreState shows the game-over dialog instead of resuming the round.
        if (state == RankingState.PLAYING_GAME) {
            sendGameCommand(TaikoSetGameStatus.GameStatus.GAME_STOP);
        }

        if (rankingPresenter != null) {
            rankingPresenter.unregister();
        }
        // Release the orientation lock
        if (getResources().getBoolean(R.bool.isPhone) && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    @Override
    public void onDestroy() {
        if (rankingPresenter != null) {
            rankingPresenter.stop();
            rankingPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.sns_post, menu);
        // The party ranking item exists only when this check passes, so its id may be missing from
        // optionsMenu later.
        if (FeatureChecks.isPartyModeEnabled()) {
            menuInflater.inflate(R.menu.party_people_ranking, menu);
        }
        menuInflater.inflate(R.menu.about, menu);
        menuInflater.inflate(R.menu.help, menu);
        // Kept for setMenuItemsVisible, which dereferences it without a null check and so relies
        // on this method having run first.
        optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            showHelpDialog();
            return true;
        }
        // Every item except help is handled by the shared helper, which receives the hosting
        // activity as well.
        return MenuItemHelper.handleMenuItem(this, item,mainActivity);
    }

    private void showInitialRanking() {
        // Passing 0 selects the full-list mode: rows 0 to 9 go into rankingsListView; nothing
        // changes if no ranking data has arrived yet.
        updateRankingList(0);

        state = RankingState.INITIAL_RANKING;  // 初期表示
        playButton.setVisibility(View.VISIBLE);
        // The back button is collapsed to zero height rather than made invisible; see
        // setButtonsBarVisible.
        setButtonsBarVisible(false);
        cancelButton.setVisibility(View.INVISIBLE);
        setMenuItemsVisible(true);

        // 各種画面項目
        setCongratulationsVisibility(View.INVISIBLE);
        setRankinInputVisibility(View.INVISIBLE);
        setRankoutVisibility(View.INVISIBLE);
        setGamePlayingVisibility(View.INVISIBLE);
        setRankingListVisibility(View.VISIBLE);


    }

    private void startGame() {

        setRankingListVisibility(View.INVISIBLE);
        setRankinInputVisibility(View.INVISIBLE);
        setRankoutVisibility(View.INVISIBLE);
        setCongratulationsVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        setButtonsBarVisible(false);
        setMenuItemsVisible(false);
        cancelButton.setVisibility(View.VISIBLE);

        // The countdown text is set before the playing view is shown, so the old count never
        // appears; state changes last, after every view is set.
        startCountdown(COUNTDOWN_SECONDS);
        setGamePlayingVisibility(View.VISIBLE);
        state = RankingState.PLAYING_GAME;
    }

    private void showRankedIn() {
        state = RankingState.RANKED_IN;
        cancelButton.setVisibility(View.INVISIBLE);
        // In the input screen the bottom button reads Cancel, though its listener is the same
        // BackClickListener that returns to the initial ranking.
        backtoButton.setText(R.string.Common_Cancel);
        setButtonsBarVisible(true);

        setGamePlayingVisibility(View.INVISIBLE);
        setRankinInputVisibility(View.VISIBLE);

        eventLogger.onStateChanged(ScreenName.TAIKO_INPUT_NAME);
    }

    private void showRankedOut() {
        state = RankingState.RANKED_OUT;
        cancelButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        // The point text uses rankinPoint, the score, even on the rank-out screen.
        backtoButton.setText(R.string.Taiko_Button_Backto);
        setButtonsBarVisible(true);

        rankoutPointTextView.setText(getResources().getString(R.string.Taiko_Ranking_Point
                , rankinPoint));

        setGamePlayingVisibility(View.INVISIBLE);
        setRankoutVisibility(View.VISIBLE);

        eventLogger.onStateChanged(ScreenName.TAIKO_RANK_OUT);
    }

    private void showCongratulations() {
        state = RankingState.CONGRATULATIONS;
        // The cancel button and the button bar keep what showRankedIn set, since this screen is
        // reached only after the input screen.
        backtoButton.setText(R.string.Taiko_Button_Backto);
        playButton.setVisibility(View.VISIBLE);
        congratulationsNameTextView.setText(getString(R.string.Taiko_Ranking_In_Username, playerName));

        setRankinInputVisibility(View.INVISIBLE);
        setCongratulationsVisibility(View.VISIBLE);
        eventLogger.onStateChanged(ScreenName.TAIKO_CONGRATULATIONS);
    }

    private void startCountdown(int count) {
        // Any earlier timer is cancelled so two countdowns never write to the same text view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Runs count seconds with 100 ms ticks; onTick shows the whole seconds left plus one, so
        // with 3 the display goes 3 (2950 ms left: 2+1), 2 (1950 ms), 1 (950 ms), then onFinish
        // replaces it with the lets-play text.
        countDownTimer = new CountDownTimer(count * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCountdown(String.valueOf(millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                hideCountdown();
            }
        };
        // The starting number is shown at once so the text view holds the count before the timer's
        // first tick.
        showCountdown(String.valueOf(count));
        countDownTimer.start();
    }

    private void showCountdown(String count) {
        letsPlayTextView.setVisibility(View.INVISIBLE);
        countTimeTextView.setVisibility(View.VISIBLE);
        countTimeTextView.setText(count);
    }


    private void hideCountdown() {
        countTimeTextView.setVisibility(View.INVISIBLE);
        letsPlayTextView.setVisibility(View.VISIBLE);
    }

    private void submitName(String name) {
        playerName = name;
        // The result is not handled here: the device's updated ranking arrives in onStatus, which
        // sees the input view still visible and moves on to the congratulations screen.
        deviceService.addTaikoScore(rankinPoint, name);
        // Hiding the submit button prevents a second submission for the same score until
        // setRankinInputVisibility shows it again.
        submitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a ranking ListView adapter from rankingData; inrank selects the mode, 0 for the full
     * list and 1 to 10 for a three-row window around that place.
     */
    private void updateRankingList(final int inrank) {
        if (getActivity() == null) return;
        // Reads rankingData, which only onStatus assigns. Until a ranking list has arrived, the
        // list view is left as it is.
        ErrorInfo datas = rankingData;
        if (datas == null) return;
        int size = datas.getEntries().size();
        final List<Map<String, String>> listData;
        listData = new ArrayList<Map<String, String>>();

        int start = 0;
        int end = 9;
        // Places outside 0 to 10 fall back to 0; for example 11 or -1 produce the full top-ten
        // list instead of a window.
        final int rank = inrank < 0 || 11 <= inrank ? 0 : inrank;
        // Window bounds are list indices: place 1 gives indices 0 to 2, place 10 gives 7 to 9, and
        // any other place r gives r-2 to r, so place 5 shows indices 3, 4 and 5.
        if (1 <= rank) {
            switch (rank) {
                case 1:
                    end = 2;
                    break;
                case 10:
                    start = 7;
                    break;
                default:
                    start = rank - 1 - 1;
                    end = rank - 1 + 1;
                    break;
            }
        }
        for (int i = start; i <= end; ++i) {
            // Rows past the end of the data are padded with "--" so the list always has
            // end-start+1 rows, ten in full mode and three in window mode.
            if (i >= size) {
                listData.add(new HashMap<String, String>() {{
                    put("KEY_RANK", "--");
                    put("KEY_CROWNIMG", "--");
                    put("KEY_NAME", "--");
                    put("KEY_SCORE", "--");
                }});
            } else {
                ErrorInfo.Entry entry = datas.getEntries().get(i);
                final String name = entry.getPlayer().getName();
                // A missing player name abandons the whole build before any adapter is set,
                // leaving the list view showing its previous contents.
                if (name == null)
                    return;
                int displayRank = entry.getRank();

                final int score = entry.getScore();

                // Matches on list position (index plus one), while the getView override below
                // matches on the rank text reported by the entry.
                boolean isHighlight = rank == i + 1;
                final String rankStr = String.valueOf(displayRank);
                int imgId = 0;
                // Only the first three indices get crown images; other rows keep 0, and the
                // focused variant is used when that row is the player's place.
                if (i == 0) {
                    imgId = isHighlight ? R.drawable.a_taiko_ranking_icon_1st_focused : R.drawable.a_taiko_ranking_icon_1st;
                } else if (i == 1) {
                    imgId = isHighlight ? R.drawable.a_taiko_ranking_icon_2nd_focused : R.drawable.a_taiko_ranking_icon_2nd;
                } else if (i == 2) {
                    imgId = isHighlight ? R.drawable.a_taiko_ranking_icon_3rd_focused : R.drawable.a_taiko_ranking_icon_3rd;
                }
                final int finalImgId = imgId;
                listData.add(new HashMap<String, String>() {{
                    put("KEY_RANK", rankStr);
                    // SimpleAdapter binds a string to an ImageView by parsing it as a resource id
                    // when it is numeric, so the drawable id is stored as its decimal text.
                    put("KEY_CROWNIMG", Integer.toString(finalImgId));
                    put("KEY_NAME", name);
                    put("KEY_SCORE", getResources().getString(R.string.Taiko_Ranking_Point, score));
                }});
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(
                getActivity().getApplicationContext(), // context
                listData, // data
                R.layout.taiko_ranking_item, // xml
                new String[]{"KEY_RANK", "KEY_CROWNIMG", "KEY_NAME", "KEY_SCORE"}, // KEY
                new int[]{R.id.taiko_ranking_item_rank_text, R.id.taiko_ranking_item_crown_image,
                        R.id.taiko_ranking_item_name_text, R.id.taiko_ranking_item_score_text}) {  // id
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                final TextView textViewRank = (TextView) v.findViewById(R.id.taiko_ranking_item_rank_text);
                // Highlights the row whose displayed rank text equals the clamped place, with a
                // highlight colour, a taller row, a focused circle and a different text colour.
                if (textViewRank.getText().equals(String.valueOf(rank))) {
                    RelativeLayout view = (RelativeLayout) v.findViewById(R.id.taiko_ranking_item_view);
                    view.setBackgroundColor(getResources().getColor(R.color.v2_color_A1_normal));
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.taiko_list_item_view_highlight_height));
                    view.setLayoutParams(params);

                    ImageView imageView = (ImageView) v.findViewById(R.id.taiko_ranking_item_rank_image);
                    imageView.setImageResource(R.drawable.a_taiko_ranking_circle_focused);

                    TextView textView = (TextView) v.findViewById(R.id.taiko_ranking_item_rank_text);
                    textView.setTextColor(getResources().getColor(R.color.v2_color_C1i_normal));
                }
                return v;
            }
        };
        // The full list goes to the main ranking view and the window goes to the view used on the
        // congratulations screen.
        if (rank == 0) {
            rankingsListView.setAdapter(adapter);
        } else {
            rankinListView.setAdapter(adapter);
        }



    }

    private void bindViews(View v) {
        titleArea = (LinearLayout) v.findViewById(R.id.titlearea);

        playButton = (Button) v.findViewById(R.id.playButton);
        // Each button gets its own inner listener class; see those classes at the end of the file
        // for what each click does.
        playButton.setOnClickListener(new StartGameClickListener());

        cancelButton = (Button) v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new StopGameClickListener());

        rankingsListView = (ListView) v.findViewById(R.id.rankingsListView);
        rankinListView = (ListView) v.findViewById(R.id.rankinListView);

        countTimeTextView = (TextView) v.findViewById(R.id.countTimeTextView);
        letsPlayTextView = (TextView) v.findViewById(R.id.letsPlayTextView);
        rankinPointTextView = (TextView) v.findViewById(R.id.rankinPointTextView);
        rankoutPointTextView = (TextView) v.findViewById(R.id.rankoutPointTextView);

        gamePlayingView = (RelativeLayout) v.findViewById(R.id.gamePlayingView);
        congratulationsView = (RelativeLayout) v.findViewById(R.id.congratulationsView);
        congratulationsImageView = (ImageView) v.findViewById(R.id.congratulationsImageView);
        congratulationsNameTextView = (TextView) v.findViewById(R.id.congratulationsNameTextView);
        rankoutView = (RelativeLayout) v.findViewById(R.id.rankoutView);
        rankinInputView = (RelativeLayout) v.findViewById(R.id.rankinInputView);

        nameEditText = (EditText) v.findViewById(R.id.nameEditText);

        submitButton = (Button) v.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitNameClickListener());

        backtoButton = (Button) v.findViewById(R.id.backtoButton);
        backtoButton.setOnClickListener(new BackClickListener());

        scoreClearButton = (ImageButton) v.findViewById(R.id.scoreClearButton);
        scoreClearButton.setOnClickListener(new ResetScoreClickListener());

    }

    /**
     * Re-shows the screen matching state after the service reconnects: the initial state requests
     * scores, whose result lands in onStatus; an interrupted game becomes a game-over dialog;
     * GAME_STOPPED does nothing.
     */
    private void restoreState() {
        switch (state) {
            case INITIAL_RANKING:
                deviceService.requestTaikoScore();
                break;
            case PLAYING_GAME:
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_GameOverError));
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_GAMEOVER_ERROR);
                break;
            case RANKED_IN:
                showRankedIn();
                break;
            case CONGRATULATIONS:
                showCongratulations();
                break;
            case RANKED_OUT:
                showRankedOut();
                break;
            default:
                break;
        }
    }

    private void setGamePlayingVisibility(int visible) {
        gamePlayingView.setVisibility(visible);
    }

    private void setCongratulationsVisibility(int visible) {
        // The image is toggled along with its container so both always share one visibility.
        congratulationsView.setVisibility(visible);
        congratulationsImageView.setVisibility(visible);
    }

    private void setRankoutVisibility(int visible) {
        rankoutView.setVisibility(visible);
    }

    private void setRankingListVisibility(int visible) {
        // The title area is tied to the full list, so both appear and disappear together.
        titleArea.setVisibility(visible);
        rankingsListView.setVisibility(visible);
    }

    private void setRankinInputVisibility(int visible) {
        // The point text is refreshed only when showing, from rankinPoint as set by the last
        // GAME_OVER.
        if (visible == View.VISIBLE) {
            rankinPointTextView.setText(getResources().getString(R.string.Taiko_Ranking_Point
                    , rankinPoint));
        }
        // The name field is cleared on every call, whether showing or hiding, so no earlier name
        // carries over to the next round.
        nameEditText.setText("");
        rankinInputView.setVisibility(visible);
        submitButton.setVisibility(visible);
    }

    private void setButtonsBarVisible(boolean visible) {
        // Hides the back button by giving it zero height and shows it at the dimension-defined
        // height, pinned to the bottom of the parent each time.
        int height = visible ? getResources().getDimensionPixelSize(R.dimen.taiko_buttons_height) : 0;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backtoButton.setLayoutParams(rlp);
    }


    private void showErrorDialog(String message) {
        if (getActivity() == null) return;
        // Created without a request id and without a target fragment, so its buttons lead to no
        // callback in this class.
        final DialogFragment dialog = MessageDialogFragment.newInstanceWithoutId("", message, 0);
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager(), "TAIKO_DIALOG_TAG");
    }

    private void showGameOverDialog(String error_message) {
        if (getActivity() == null) return;
        // Set before the dialog appears so onStatus stops replacing the ranking while the dialog
        // is up and onBackPressed returns to the initial ranking.
        state = RankingState.GAME_STOPPED;
        // すでに表示されているダイアログがあれば消す
        DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().
                findFragmentByTag("TAIKO_DIALOG_TAG");
        if (fragment != null) {
            fragment.dismiss();
        }

        // The last argument 0 is the request code that onPositiveButtonClicked maps to
        // showInitialRanking.
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId
                ("", error_message, 0, 0);
        dialog.setCancelable(false);
        // Targeting this fragment routes the dialog's button clicks back to
        // onPositiveButtonClicked and onNegativeButtonClicked.
        dialog.setTargetFragment(this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "TAIKO_DIALOG_TAG");
    }

    private void showHelpDialog() {
        if (getActivity() == null) return;
        CysalioActionLogger.getInstance2().sendDialogMessage(DialogMessage.TAIKO_GAME_FEATURE_INTRO);
        ResourceDialogFragment fragment =
                ResourceDialogFragment.newInstance(R.layout.taiko_help_dialog_layout);
        fragment.show(getActivity().getSupportFragmentManager(), "TAIKO_DIALOG_TAG");
    }

    private void showGameStopConfirm() {
        if (getActivity() == null) return;
        // Request code 2: a positive answer sends GAME_STOP and returns to the initial ranking, a
        // negative one only logs the cancel.
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId
                ("", getString(R.string.Taiko_Error_GameStopError),
                        1, 2);
        dialog.setTargetFragment(this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "TAIKO_DIALOG_TAG");
    }

    /**
     * Game-status notifications: GAME_STOPPED and GAME_OVER count only while PLAYING_GAME, while
     * each listed error shows the game-over dialog in any state with its own message and log
     * event.
     */
    @Override
    public void onInfo(TaikoGameStatusNotify status) {
        if (!isAdded()) return;
        LogUtil.log(TAG, "receiveNotifyGameStatus: " + status.getStatus());

        switch (status.getStatus()) {
            case GAME_STOPPED:
                if (state != RankingState.PLAYING_GAME) {
                    return;
                }
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_GameOverError));
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_GAMEOVER_ERROR);
                break;
            case GAME_OVER:
                if (state != RankingState.PLAYING_GAME) {
                    return;
                }
                setMenuItemsVisible(true);
                rankoutPoint = status.getStageCount();
                rankinPoint = status.getScore();

                eventLogger.receivedTaikoScoreStatus(rankinPoint);

                // A place of 1 to 10 goes to name input; 0 or 11 and above go to the rank-out
                // screen, for example a stage count of 11 shows rank-out with the score.
                if (0 < rankoutPoint && rankoutPoint <= 10) {
                    showRankedIn();
                } else {
                    showRankedOut();
                }
                break;
            case GENERAL_ERROR:
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_GENERAL_ERROR);
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_OperatingFailed));
                break;
            case ERROR_TAIKO_PLAYING:
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_TAIKO_PLAYING);
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_DuringGamePlay));
                break;
            case ERROR_CD_TRAY_OPEN:
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_CD_TRAY_OPEN);
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_CDTrayOpen));
                break;
            case ERROR_USB_RECORDING:
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_USB_RECORDING);
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_USBRecording));
                break;
            case ERROR_USB_DELETING:
                eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_USB_DELETING);
                showGameOverDialog(getResources().getString(R.string.Taiko_Error_USBErasing));
                break;
            default:
                // Do nothing
                break;
        }
    }

    @Override
    public void onClose() {
        if (!isAdded()) return;
        // Sends GAME_STOP straight to deviceService without checking state, then shows the same
        // dialog as a general error.
        deviceService.setTaikoGameStatus(TaikoSetGameStatus.GameStatus.GAME_STOP);
        eventLogger.sendDialogMessage(DialogMessage.TAIKO_ERROR_GENERAL_ERROR);
        showGameOverDialog(getResources().getString(R.string.Taiko_Error_OperatingFailed));
    }

    /**
     * Receives each ranking list, including those that follow a score clear, a name submission or
     * restoreState's score request.
     */
    @Override
    public void onStatus(ErrorInfo rankingResult) {
        if (!isAdded()) return;

        int size = rankingResult.getEntries().size();

        // The clear-score button depends only on whether at least one entry exists, and is updated
        // even when the rest is skipped below.
        scoreClearButton.setVisibility(
                size >= 1 ? View.VISIBLE : View.INVISIBLE);

        // While the game-over dialog is up the new list is not stored, so rankingData keeps the
        // previous list.
        if (state == RankingState.GAME_STOPPED) {
            return;
        }

        rankingData = rankingResult;
        TaikoSettingWrapper taikoSettingWrapper = new TaikoSettingWrapper(rankingResult);
        eventLogger.obtainedTaikoScoreRanksStatus(taikoSettingWrapper);

        // The input view is still visible only after a submission in the input screen, so this
        // list is the updated one containing the new entry, and rankoutPoint selects the window
        // around the player's place.
        if (rankinInputView.getVisibility() == View.VISIBLE) {
            // NOTE: rankingData should have been updated.
            updateRankingList(rankoutPoint);
            showCongratulations();
        } else  {
            showInitialRanking();
        }
    }

    @Override
    public void onConfirm() {
        setDefaultTitle();
    }

    @Override
    public void onDismissed() {
        // nop
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Request codes match the dialogs: 0 is game over, 1 is the score-reset confirmation and 2
        // is the game-stop confirmation.
        switch (requestCode) {
            case 0:
                showInitialRanking();
                break;
            case 1:
                eventLogger.sendUiEvent(UiEvent.TAIKO_RESET_SCORE_OK);
                // No view is changed here; the cleared list arrives later through onStatus, which
                // hides the clear button and redraws the initial ranking.
                deviceService.clearTaikoScore();
                break;
            case 2:
                eventLogger.sendUiEvent(UiEvent.TAIKO_GAME_STOP_OK);
                sendGameCommand(TaikoSetGameStatus.GameStatus.GAME_STOP);
                showInitialRanking();
                break;
            default:
                break;

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        switch (requestCode) {
            case 1:
                eventLogger.sendUiEvent(UiEvent.TAIKO_RESET_SCORE_CANCEL);
                break;
            case 2:
                eventLogger.sendUiEvent(UiEvent.TAIKO_GAME_STOP_CANCEL);
                break;
        }
    }

    private void sendGameCommand(TaikoSetGameStatus.GameStatus status) {
        deviceService.setTaikoGameStatus(status);
    }

    @Override
    public ScreenName getConfig() {
        return ScreenName.TAIKO;
    }

    /**
     * Sends GAME_START and switches to the playing screen at once, without waiting for a reply
     * from the device.
     */
    private class StartGameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            eventLogger.sendUiEvent(UiEvent.TAIKO_GAME_START);
            sendGameCommand(TaikoSetGameStatus.GameStatus.GAME_START);
            startGame();
        }
    }

    /**
     * Does not stop the game directly; the stop happens only if the confirmation dialog's positive
     * button is pressed.
     */
    private class StopGameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            eventLogger.sendUiEvent(UiEvent.TAIKO_GAME_STOP);
            showGameStopConfirm();
        }
    }

    private class ResetScoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            eventLogger.sendUiEvent(UiEvent.TAIKO_RESET_SCORE);
            if (getActivity() == null) return;
            MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId
                    ("", getString(R.string.Taiko_Error_Resetranking),
                            1, 1);
            // Request code 1 routes a positive answer to clearTaikoScore and a negative one to a
            // cancel log event.
            dialog.setTargetFragment(RankingFragment.this, 0);
            dialog.show(getActivity().getSupportFragmentManager(), "TAIKO_DIALOG_TAG");
        }
    }

    /**
     * Empty input submits the no-name string; otherwise any non-ASCII character or more than 16
     * characters shows an error dialog and keeps the input screen, so exactly 16 ASCII characters
     * is accepted.
     */
    private class SubmitNameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String name = nameEditText.getText().toString();
            if (name.length() > 0) {
                if (TextValidator.containsNonAscii(name)) {
                    showErrorDialog(getString(R.string.Taiko_Error_CharacterFailed));
                } else if (name.length() > 16) {
                    showErrorDialog(getString(R.string.Taiko_Error_MaxLengthError));
                } else {
                    submitName(name);
                }
            } else {
                submitName(getString(R.string.Taiko_Ranking_Noname));
            }
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // showInitialRanking also collapses the bar, so this first call only repeats that
            // step.
            setButtonsBarVisible(false);
            showInitialRanking();
        }
    }

    private void setMenuItemsVisible(boolean visible) {
        for (int id : menuItemIds) {
            // Items that were not inflated return null and are skipped; optionsMenu itself must
            // already be set.
            MenuItem item = optionsMenu.findItem(id);
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    /**
     * Returns true when the key press was handled here: during a game it asks for confirmation, on
     * any result or stopped screen it returns to the initial ranking, and on the initial ranking
     * it lets the default back handling run.
     */
    @Override
    public boolean onBackPressed() {
        switch (state) {
            case PLAYING_GAME:  // ゲーム中は止めるか確認
                showGameStopConfirm();
                return true;

            case RANKED_IN:
            case CONGRATULATIONS:
            case RANKED_OUT:
            case GAME_STOPPED:
                showInitialRanking();
                return true;

            case INITIAL_RANKING:
            default:
                return false;
        }
    }
}
