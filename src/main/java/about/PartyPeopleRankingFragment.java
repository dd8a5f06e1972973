/*
 * Shows the party-rank screen for one device: model image and name, the current rank, progress
 * toward the next rank, and a list of bonus functions whose buttons ask the playback session to
 * enable them. newInstance packs model name, colour-variation flag and colour code into arguments.
 * onCreate reads them back from saved state or arguments, checks the host activity and creates a
 * PartyPresenter. onCreateView builds every section from DeviceManager and SessionState, then
 * starts the presenter, whose Listener callbacks update the same views on the UI thread. The
 * firstLoad flag lets the rate, reset and bonus callbacks run during that first build.
 */
package about;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.command2.PartyRankDetail;
import app.command2.PartyRetBonusFunctionDetail;
import app.command2.PartyStatusChangeNotify;
import connection.ConfigProvider;
import app.device2.CysalioActionLogger;
import com.draratro.songpal.dj.modelimage.DeviceImageLoader;
import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import app.party2.PartyPresenter;
import app.party3.DeviceManager;
import app.cysalio.CysalioSession;
import app.sharing.PartyRankInfo;
import app.sharing.SnsPoster;
import app.state.SessionListener;
import app.state.SessionState;
import util.ExecutorProvider;
import util.Logger2;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * パーティー偉人ランキング画面.
 */
public final class PartyPeopleRankingFragment
        extends Fragment
        implements ConfigProvider,
                   PartyPresenter.Listener {

    /**
     * TAG.
     */
    private static final String logTag = PartyPeopleRankingFragment.class.getSimpleName();

    /**
     * クラス名.
     */
    public static final String className = PartyPeopleRankingFragment.class.getName();

    /**
     * パラメーターのキー(機種名).
     */
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";

    /**
     * パラメーターのキー(機種カラーのバリエーション有無).
     */
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODEL_COLOR_VARIATION_EXISTENCE";

    /**
     * パラメーターのキー(機種カラー).
     */
    private static final String KEY_MODEL_COLOR = "KEY_MODEL_COLOR";

    /**
     * 現在到達済みランクの領域.
     */
    private View currentRankSection;

    /**
     * 次ランク達成条件の領域.
     */
    private View nextRankSection;

    /**
     * 初回ロード判定フラグ.
     */
    private boolean firstLoad = true;

    /**
     * Party プレゼンター.
     */
    private PartyPresenter presenter;

    /**
     * 機種名.
     */
    private String modelName = "";

    /**
     * 機種カラーのバリエーション有無.
     */
    private boolean colorVariationExists;

    /**
     * 機種カラー.
     */
    private ModelColor modelColor;

    /**
     * MotionSensorCallbacks.
     */
    private MotionSensorCallbacks host;

    /**
     * ボーナス機能のクリックリスナー.
     */
    private BonusFunctionClickListener bonusClickListener;

    /**
     * ボーナス機能のクリックリスナー実装クラス.
     */
    private static class BonusFunctionClickListener
            implements View.OnClickListener {

        /**
         * Weak references do not stop the activity or the session from being collected; once
         * either is gone, clicks are ignored.
         */
        private final WeakReference<MotionSensorCallbacks.DeviceCallbacks> deviceCallbacksRef;
        private final WeakReference<SessionListener> sessionListenerRef;

        BonusFunctionClickListener(@NonNull final MotionSensorCallbacks.DeviceCallbacks deviceCallbacks,
                                   @NonNull final SessionListener sessionListener) {
            this.deviceCallbacksRef = new WeakReference<>(deviceCallbacks);
            this.sessionListenerRef = new WeakReference<>(sessionListener);
        }

        /**
         * Only bonus functions A to D have a download event; any other identifier sends nothing.
         */
        private void sendBonusDownloadEvent(@NonNull final BonusFunctionIdentifier bonusFunction) {
            final UiEvent event;
            switch (bonusFunction) {
                case BONUS_FUNCTION_A:
                    event = UiEvent.PARTY_PEOPLE_RANKING_BONUS_A_DOWNLOAD;
                    break;
                case BONUS_FUNCTION_B:
                    event = UiEvent.PARTY_PEOPLE_RANKING_BONUS_B_DOWNLOAD;
                    break;
                case BONUS_FUNCTION_C:
                    event = UiEvent.PARTY_PEOPLE_RANKING_BONUS_C_DOWNLOAD;
                    break;
                case BONUS_FUNCTION_D:
                    event = UiEvent.PARTY_PEOPLE_RANKING_BONUS_D_DOWNLOAD;
                    break;
                default:
                    event = null;
                    break;

            }
            if (event != null) {
                CysalioActionLogger.getInstance2().onUpdate(event);
            }
        }

        /**
         * Requests one bonus function, read from the button's tag. It stops early when a reference
         * is gone, the tag is OUT_OF_RANGE or the session has no name.
         */
        @Override
        public void onClick(@NonNull final View view) {

            final MotionSensorCallbacks.DeviceCallbacks deviceCallbacks = deviceCallbacksRef.get();
            final SessionListener sessionListener = sessionListenerRef.get();
            if (deviceCallbacks == null || sessionListener == null) {
                return;
            }

            // The tag is the BonusFunctionIdentifier set on the button while the list is built in w2.
            final BonusFunctionIdentifier bonusFunction = (BonusFunctionIdentifier) view.getTag();
            if (bonusFunction == BonusFunctionIdentifier.OUT_OF_RANGE) {
                Logger2.info(logTag, "EnableBonusFunctionButtonOnClickListener : onClick() : tagged id is OUT_OF_RANGE !");
                return;
            }
            // The session call takes a list, so the single clicked function is wrapped in one.
            final List<BonusFunctionIdentifier> nextBonusFunctions = new ArrayList<>();
            nextBonusFunctions.add(bonusFunction);
            // The name is checked after the list is built but before any side effect, so an empty
            // name leaves host, session and analytics untouched.
            if (TextUtils.isEmpty(SessionState.getInstance().getName())) {
                Logger2.info(logTag, "EnableBonusFunctionButtonOnClickListener : onClick() : modelName is empty.");
                return;
            }
            // Host notification, session request and analytics event happen in this order, and
            // only after every check has passed.
            deviceCallbacks.onBonusObtain();
            sessionListener.enableBonusFunctions(nextBonusFunctions);
            sendBonusDownloadEvent(bonusFunction);
        }
    }

    /**
     * すべてのボーナス機能の領域.
     */
    private final Map<BonusFunctionIdentifier, View> bonusViews = new HashMap<>();

    /**
     * 新しいインスタンスの作成.
     * @param modelName モデル名
     * @param colorVariationExists カラーのバリエーションが存在するかどうか
     * @return {@link PartyPeopleRankingFragment}
     */
    @NonNull
    public static PartyPeopleRankingFragment newInstance(@NonNull final String modelName,
                                                         final boolean colorVariationExists,
                                                         @Nullable final ModelColor modelColor) {
        // TextUtils.isEmpty is true for null as well as an empty string, so both throw before any
        // Bundle is built.
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        final Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, colorVariationExists);
        // A null colour is stored as ModelColor.DEFAULT's code, so the byte key is always present.
        // The colour travels as its byte code and is turned back with ModelColor.fromCode.
        if (modelColor != null) {
            args.putByte(KEY_MODEL_COLOR, modelColor.getCode());
        } else {
            args.putByte(KEY_MODEL_COLOR, ModelColor.DEFAULT.getCode());
        }

        final PartyPeopleRankingFragment aFragment = new PartyPeopleRankingFragment();
        aFragment.setArguments(args);

        return aFragment;
    }

    /**
     * ライフサイクルメソッド.
     * @param savedInstanceState 保存されている状態
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu, which hands the menu to the host.
        setHasOptionsMenu(true);

        // The presenter is built before the activity check, so it exists even when the activity is
        // rejected, and it is still stopped in onDestroy.
        presenter = new PartyPresenter(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getDevice());

        final Activity activity = getActivity();
        // The activity must implement both DeviceCallbacks and MenuCallbacks. Otherwise it is
        // finished and onCreate returns before host, the click listener or any model field is set,
        // leaving modelName empty.
        if (!(activity instanceof MotionSensorCallbacks.DeviceCallbacks)
                || !(activity instanceof MotionSensorCallbacks.MenuCallbacks)) {
            Logger2.warn(logTag, "Attached unexpected Activity !");
            if (activity != null) {
                // 不正なActivityを閉じる
                activity.finish();
            }
            return;
        }
        host = (MotionSensorCallbacks) activity;
        // The session comes from the application object, so this cast needs the app's Application
        // class to be MyApplication.
        final CysalioSession playbackSession = ((MyApplication) MyApplication.getAppContext()).getPlaybackSettings();
        // With no playback session, bonusClickListener stays null and every bonus button built
        // later gets a null click listener.
        if (playbackSession != null) {
            // 再生セッションを引数に追加
            bonusClickListener
                    = new BonusFunctionClickListener(
                    (MotionSensorCallbacks.DeviceCallbacks) host,
                    playbackSession);
        }
        // Saved state takes precedence over arguments, so a recreated fragment keeps the values it
        // wrote in onSaveInstanceState.
        if (savedInstanceState != null) {
            modelName = savedInstanceState.getString(KEY_MODEL_NAME);
            colorVariationExists = savedInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
            modelColor = ModelColor.fromCode(savedInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0));
            return;
        }

        final Bundle arguments = getArguments();
        // Without arguments the fields keep their initial values: an empty model name, no colour
        // variation and a null colour.
        if (arguments == null) {
            Logger2.info(logTag, "result of getArguments() is null !");
            return;
        }

        // Defaults mean a missing key yields an empty name, false, or whatever colour
        // ModelColor.fromCode returns for byte code 0.
        modelName = arguments.getString(KEY_MODEL_NAME, "");
        colorVariationExists = arguments.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
        modelColor = ModelColor.fromCode(arguments.getByte(KEY_MODEL_COLOR, (byte) 0));
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Writes the same three keys newInstance uses, so onCreate reads saved state and arguments
        // the same way. The colour goes back out as its byte code.
        outState.putString(KEY_MODEL_NAME, modelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, colorVariationExists);
        outState.putByte(KEY_MODEL_COLOR, modelColor.getCode());
        super.onSaveInstanceState(outState);
    }

    /**
     * ライフサイクルメソッド.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, so returning to this screen is logged again.
        CysalioActionLogger.getInstance2().onScreenChanged(this);
    }

    /**
     * ライフサイクルメソッド.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The activity is cast to AppCompatActivity to reach the support action bar; the title is
        // set only when that bar exists.
        final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(getString(R.string.AppSetting_PartyPeopleRanking));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        // host is null when onCreate rejected the activity or after onDestroy, and then only the
        // base menu handling runs.
        if (host instanceof MotionSensorCallbacks.MenuCallbacks) {
            ((MotionSensorCallbacks.MenuCallbacks) host).inflateMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.party_people_ranking, container, false);

        final ImageView modelImage = view.findViewById(R.id.ppr_model_image);
        final Drawable drawable
                = DeviceImageLoader.loadFromResource(MyApplication.getAppContext(), modelName, ModelColorType.fromModelColor(modelColor));
        // When there is no drawable for the name and colour type, the image is left INVISIBLE, so
        // it keeps its layout space instead of collapsing.
        if (drawable != null) {
            modelImage.setImageDrawable(drawable);
        } else {
            modelImage.setVisibility(View.INVISIBLE);
        }

        TextView modelNameView = view.findViewById(R.id.ppr_model_name);
        modelNameView.setText(modelName);

        final PartyPeopleRank currentRank = DeviceManager.getInstance().getDevice().getPartyRank();
        // The rank is read from the device twice; rankResource decides whether the rank sections
        // are built at all.
        final PartyRankInfo rankResource = PartyRankInfo.fromLevel(DeviceManager.getInstance().getDevice().getPartyRank());
        // With no PartyRankInfo for the current rank, the view is returned bare. Both rank sections
        // stay null, the bonus list is not built, the presenter is not started, and firstLoad
        // stays true.
        if (rankResource == null) {
            Logger2.info(logTag, "can't find appropriate PartyRankInfo.");
            return view;
        }

        // Assigned before updateCurrentRankInternal, which looks up the symbol and name views
        // inside this section.
        currentRankSection = view.findViewById(R.id.ppr_current_partyking_ranking_section);
        updateCurrentRankInternal(currentRank);
        ImageButton shareButton = currentRankSection.findViewById(R.id.ppr_partyking_share_button);
        shareButton.setOnClickListener(this::onShareClicked);

        nextRankSection = view.findViewById(R.id.ppr_next_partyking_ranking_section);

        final ProgressBar rateView =
                nextRankSection.findViewById(R.id.ppr_next_partyking_ranking_achievement_rate);
        // onCreateView runs on the UI thread, so runOnUiThread runs resetProgressMax at once,
        // before the rate is set below.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> resetProgressMax(rateView));
        }

        // Set achievement rate
        final PartyRankDetail.PartyRankEntry status = SessionState.getInstance().getStatus(rankResource.getNextRank());
        // Progress is the point value of the next rank's entry in SessionState, or 0 when that
        // entry is missing.
        int achievementRate = (status != null) ? status.getPoints() : 0;
        final PartyRankInfo currentRankResource = PartyRankInfo.fromLevel(currentRank);
        if (currentRankResource != null) {
            // This runs while firstLoad is still true, so the isResumed() check inside onAchievementRate
            // does not skip it.
            onAchievementRate(currentRankResource.getNextRank(), achievementRate);
        }

        // ボーナス機能の設定
        // この項目のみ動的に設定
        final View bonusFunctionSection
                = view.findViewById(R.id.ppr_bonus_function_section);
        // The bonus list is built only for a verified session; otherwise the whole section is
        // GONE.
        if (SessionState.getInstance().isVerified()) {
            bonusFunctionSection.setVisibility(View.VISIBLE);
            final Set<BonusFunctionIdentifier> pairs
                    = SessionState.getInstance().getResultKeys();
            final LinearLayout viewGroup
                    = bonusFunctionSection.findViewById(R.id.ppr_bonus_function_list2);

            // Cleared before the loop so that each identifier maps to a row of the view being
            // built now, not of an earlier view.
            this.bonusViews.clear();
            for (BonusFunctionIdentifier pair : pairs) {
                final PartyRetBonusFunctionDetail.BonusFunctionDetail newBonusFunction
                        = SessionState.getInstance().getResult(pair);
                // item を inflate
                final View contentView = createBonusItemView(inflater,
                        viewGroup, pair, newBonusFunction);
                // A row that failed to inflate is skipped and gets no map entry, so onBonusStatus
                // ignores its identifier.
                if (contentView == null) {
                    continue;
                }
                final ImageButton button
                        = contentView.findViewById(R.id.ppr_bonus_function_enable_button);
                // The identifier stored as the tag is what BonusFunctionClickListener.onClick
                // reads to know which function to request.
                button.setTag(pair);
                button.setOnClickListener(bonusClickListener);
                viewGroup.addView(contentView);
                // onBonusStatus finds the row to update through this map.
                this.bonusViews.put(pair, contentView);
            }
        } else {
            bonusFunctionSection.setVisibility(View.GONE);
        }

        // Started only after the sections and bonus rows exist, so arriving callbacks find their
        // views. presenter is null only after onDestroy.
        if (presenter != null) {
            presenter.start();
        }
        // From here on, presenter callbacks are dropped while isResumed() is false.
        firstLoad = false;
        return view;
    }

    /**
     * Builds one bonus row: tags it with the identifier, picks the rank icon, sets the display
     * name and queues the button state from the device's current bonus status. Ranks other than
     * the three listed keep the icon from the layout. Returns null only when inflation yields
     * null.
     */
    private static View createBonusItemView(
            @NonNull final LayoutInflater inflater,
            @NonNull final ViewGroup parent,
            @NonNull final BonusFunctionIdentifier id,
            @NonNull final PartyRetBonusFunctionDetail.BonusFunctionDetail newBonusFunction) {
        // item を inflate
        final View contentView
                = inflater.inflate(R.layout.party_people_ranking_bonus_function_item, parent, false);
        if (contentView == null) {
            Logger2.info(logTag, "Fail to inflate bonus function item.");
            return null;
        }

        contentView.setTag(id);

        final ImageView rankSymbol = contentView.findViewById(
                R.id.ppr_bonus_function_related_partyking_ranking_symbol);
        final PartyPeopleRank rank = newBonusFunction.getRank();
        switch (rank) {
            case PARTY_LOVER:
                rankSymbol.setImageResource(R.drawable.a_partyking_ranking_icon_partylover);
                break;
            case ULTIMATE_PARTY_LOVER:
                rankSymbol.setImageResource(R.drawable.a_partyking_ranking_icon_ultimatepartylover);
                break;
            case PARTY_KING:
                rankSymbol.setImageResource(R.drawable.a_partyking_ranking_icon_partyking);
                break;
            default:
                break;
        }

        // setup function name
        final TextView functionNameText = contentView.findViewById(
                R.id.ppr_bonus_function_display_name);
        // Only the first text of the detail is shown as the row's name.
        functionNameText.setText(newBonusFunction.getFirstText().getText());
        // The button state is posted to the main looper, so it is applied after this row has been
        // returned and added.
        setBonusButtonState(contentView, DeviceManager.getInstance().getDevice().getBonusStatus(id));

        return contentView;
    }

    /**
     * 現在のランクの領域を非表示にする.
     */
    private void hideCurrentRank() {
        this.currentRankSection.setVisibility(View.GONE);
    }

    /**
     * 現在のランクの領域の表示を更新する.
     */
    private void showCurrentRank(@NonNull final ImageView symbolView,
                                 @NonNull final PartyRankInfo rankResource,
                                 @NonNull final TextView nameTextView) {
        // Called through runOnUiThread from updateCurrentRankInternal; the icon and the label both
        // come from the same PartyRankInfo.
        this.currentRankSection.setVisibility(View.VISIBLE);
        symbolView.setImageResource(rankResource.getIconRes());
        nameTextView.setText(MyApplication.getAppContext().getString(rankResource.getLabelRes()));
    }

    /**
     * ランキング表示可能かどうかの判定.
     * @return 可能かどうか
     */
    private static boolean isRankingAvailable() {
        // OUT_OF_RANGE here means the device rank has no PartyRankInfo, so the ranking cannot be
        // shown.
        return (currentRankResource() != PartyPeopleRank.OUT_OF_RANGE);
    }

    /**
     * ビギナーでないかどうかの判定.
     * @return ビギナーでないかどうか
     */
    private static boolean isNotBeginnerRank() {
        // Reads the device's rank directly, not a rank passed by a caller, so
        // updateCurrentRankInternal hides or shows by the device rank even when it is given
        // another rank.
        return (DeviceManager.getInstance().getDevice().getPartyRank() != PartyPeopleRank.PARTY_BEGINNER);
    }

    /**
     * Returns the rank after the device's current one, or OUT_OF_RANGE when the current rank has
     * no PartyRankInfo.
     */
    private static PartyPeopleRank currentRankResource() {
        final PartyRankInfo currentResource = PartyRankInfo.fromLevel(DeviceManager.getInstance().getDevice().getPartyRank());

        // ランキング表示不可
        if (currentResource == null) {
            return PartyPeopleRank.OUT_OF_RANGE;
        }

        return currentResource.getNextRank();
    }

    /**
     * 次のランクの領域を非表示にする.
     */
    private void hideNextRank() {
        nextRankSection.setVisibility(View.GONE);
    }

    /**
     * 次のランクの達成条件を非表示にする.
     */
    private void hideNextRankCondition() {
        // Hides the whole next-rank section, exactly as hideNextRank does, not just the condition
        // text.
        nextRankSection.setVisibility(View.GONE);
    }

    /**
     * 最大値のリセット.
     */
    private static void resetProgressMax(@NonNull final ProgressBar rateView) {
        // With a maximum of 100 the achievement rate reads as a percentage: a rate of 40 fills 40
        // of 100 steps. ProgressBar clamps values above the maximum to 100.
        rateView.setMax(100);
    }

    /**
     * ライフサイクルメソッド.
     */
    @Override
    public void onDestroy() {

        // host is cleared so onCreateOptionsMenu stops calling it. The presenter is stopped and
        // dropped here, while onDestroyView only unregisters it, so a later onCreateView can start
        // it again.
        host = null;
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }

        super.onDestroy();
    }

    /**
     * ライフサイクルメソッド.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void onRankChanged(@NonNull final PartyPeopleRank rank) {
        //Fragment not displayed.
        if (!isResumed()) {
            // Unlike the other callbacks, this one has no firstLoad exception; the first build
            // calls updateCurrentRankInternal directly instead.
            return;
        }
        updateCurrentRankInternal(rank);
    }

    /**
     * Shows the symbol and name for the given rank, or hides the section when the device rank is
     * the beginner rank. A rank with no PartyRankInfo, or a missing activity, changes nothing. The
     * view lookups happen here, and only the view changes are posted to the UI thread.
     */
    private void updateCurrentRankInternal(@NonNull final PartyPeopleRank rank) {
        if (getActivity() == null) {
            return;
        }
        final PartyRankInfo rankResource = PartyRankInfo.fromLevel(rank);
        if (rankResource == null) {
            return;
        }

        if (isNotBeginnerRank()) {
            final ImageView currentRankSymbol
                    = this.currentRankSection.findViewById(R.id.ppr_current_partyking_ranking_symbol);
            final TextView currentRankName
                    = currentRankSection.findViewById(R.id.ppr_current_partyking_ranking_name);
            getActivity().runOnUiThread(() -> showCurrentRank(currentRankSymbol,
                    rankResource, currentRankName));
        } else {
            getActivity().runOnUiThread(this::hideCurrentRank);
        }
    }

    // get partyrank achievement rate
    @Override
    public void onAchievementRate(@NonNull final PartyPeopleRank nextRank, final int achievementRate) {

        //Fragment not displayed.
        if (!isResumed() && !firstLoad) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // An unknown next rank or an unavailable ranking hides the section. Otherwise onRankReset
        // is called with the rank before nextRank, which fills the next-rank name and condition,
        // and then the progress bar is updated.
        final PartyRankInfo nextRankResource = PartyRankInfo.fromLevel(nextRank);

        // 次のランクの更新
        if (nextRankResource == null || !isRankingAvailable()) {
            getActivity().runOnUiThread(this::hideNextRankCondition);
        } else {
            // Going back one rank lets onRankReset derive nextRank again through getNextRank and
            // reuse its text lookup.
            onRankReset(nextRankResource.getPreviousRank());
            // ランク達成状況
            final ProgressBar rateView =
                    nextRankSection.findViewById(R.id.ppr_next_partyking_ranking_achievement_rate);
            // Queued after onRankReset has queued its text update, so the texts change before the
            // progress.
            getActivity().runOnUiThread(() -> updateAchievementRate(rateView, achievementRate));
        }

    }

    private static void updateAchievementRate(@NonNull final ProgressBar rateView, final int achievementRate) {
        rateView.setProgress(achievementRate);
        Logger2.info(logTag, "achievementRate = " + achievementRate);
    }


    @Override
    public void onBonusStatus(@NonNull final BonusFunctionIdentifier bonusFunction,
                              @NonNull final BonusFunctionStatus bonusOpenInfo) {
        //Fragment not displayed.
        if (!isResumed() && !firstLoad) {
            return;
        }
        // Identifiers with no built row, for example when the session was not verified, are
        // ignored.
        final View bonusView = bonusViews.get(bonusFunction);
        if (bonusView == null) {
            return;
        }
        setBonusButtonState(bonusView, bonusOpenInfo);
    }

    private static void setBonusButtonState(@NonNull final View bonusView,
                                            @NonNull final BonusFunctionStatus bonusOpenInfo) {
        // A new main-looper Handler is made on each call, so the update is queued to the UI thread
        // whether or not the caller is already on it.
        Handler h = new Handler(Looper.getMainLooper());
        ImageButton enableButton
                = bonusView.findViewById(
                R.id.ppr_bonus_function_enable_button);
        h.post(() -> updateBonusButton(bonusOpenInfo, enableButton));
    }

    // リセット状況
    @Override
    public void onRankReset(@NonNull final PartyPeopleRank resetRankInfo) {
        //Fragment not displayed.
        if (!isResumed() && !firstLoad) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        final PartyRankInfo rankResource = PartyRankInfo.fromLevel(resetRankInfo);
        if (rankResource == null) {
            return;
        }

        // Availability is judged by the device's current rank, not by resetRankInfo, so an unknown
        // device rank hides the section whatever rank is passed.
        if (!isRankingAvailable()) {
            this.getActivity().runOnUiThread(this::hideNextRank);
        } else {
            final PartyPeopleRank nextRankInfo = rankResource.getNextRank();
            final PartyRankInfo nextRankResource = PartyRankInfo.fromLevel(nextRankInfo);
            // An unknown next rank returns without hiding anything, so the previous texts stay.
            if (nextRankResource == null) {
                Logger2.info(logTag, "can't get next rank.");
                return;
            }
            final TextView nextRankName
                    =  nextRankSection.findViewById(R.id.ppr_next_partyking_ranking_name);
            final String nextRankNameS = getString(nextRankResource.getLabelRes());
            final TextView nextRankCondition
                    = nextRankSection.findViewById(R.id.ppr_next_partyking_ranking_condition);
            String nextRankConditionS;
            final PartyRankDetail.PartyRankEntry status = SessionState.getInstance().getStatus(nextRankInfo);
            // When SessionState has an entry, its name text is the condition; without one, a
            // caution string is shown on a new line.
            if (status != null) {
                nextRankConditionS = status.getName().getText();
            } else {
                nextRankConditionS = "\n" + getString(R.string.PartyPeopleRanking_Caution_PowerPlug);
            }
            this.getActivity().runOnUiThread(
                    () -> setRankTexts(nextRankName, nextRankNameS,
                            nextRankCondition, nextRankConditionS));
        }
    }

    private static void setRankTexts(@NonNull final TextView nextRankName,
                                     @NonNull final String nextRankNameS,
                                     @NonNull final TextView nextRankCondition,
                                     @NonNull final String nextRankConditionS) {
        nextRankName.setText(nextRankNameS);
        nextRankCondition.setText(nextRankConditionS);
    }

    @Override
    public void onPeopleList(@NonNull final List<PartyStatusChangeNotify.Attribute> pairs) {
        // ここで行う処理はない
    }

    private static void updateBonusButton(
            @NonNull final BonusFunctionStatus bonusOpenInfo,
            @NonNull final ImageButton enableButton) {
        // LOCKED and WAIT_TO_RESTART hide the button. READY_TO_UNLOCK shows it enabled and
        // unselected so it can be clicked. NEWLY_UNLOCKED and UNLOCKED show it selected and
        // disabled, so the function cannot be requested again. Any other status leaves the button
        // as it was.
        switch (bonusOpenInfo) {
            case LOCKED:
                // ボタン消す
                enableButton.setVisibility(View.GONE);
                break;
            case READY_TO_UNLOCK:
                enableButton.setVisibility(View.VISIBLE);
                enableButton.setSelected(false);
                enableButton.setEnabled(true);
                break;
            case WAIT_TO_RESTART:
                enableButton.setVisibility(View.GONE);
                break;
            case NEWLY_UNLOCKED:
                enableButton.setVisibility(View.VISIBLE);
                enableButton.setSelected(true);
                enableButton.setEnabled(false);
                break;
            case UNLOCKED:
                enableButton.setVisibility(View.VISIBLE);
                enableButton.setSelected(true);
                enableButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void onShareClicked(@NonNull final View view) {
        // requireActivity throws IllegalStateException when the fragment is not attached. The
        // share post is made before the analytics event.
        SnsPoster.postNormal(requireActivity());
        CysalioActionLogger.getInstance2().onUpdate(
                UiEvent.PARTY_PEOPLE_RANKING_SHARE);
    }

    @Override
    public ScreenName getConfig() {
        // Identifies this screen to callers of ConfigProvider.
        return ScreenName.PARTY_PEOPLE_RANKING;
    }
}
