/*
 * Builds the party-people ranking screen for the connected device: its image and name, the current
 * rank, the next rank with a 0–100 progress bar, and a list of bonus functions with enable
 * buttons. onCreate reads the model name and color from saved state or the arguments, and it
 * requires the host activity to implement both ActivityInterface and CommandSender. onCreateView
 * fills the views from the singleton party model and CapabilityDataStorage, then registers
 * PartyModelObserver. That observer turns party notifications into calls to the update methods,
 * which post their view changes to the main thread. Enable buttons carry their
 * BonusFunctionIdentifier as a tag, and a click sends an enabling request through the activity's
 * CommandSender.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.PartyBonusFunctionStatus;
import com.draratro.songpal.dj.model.PartyCurrentPartyRank;
import com.draratro.songpal.dj.model.PartyModel;
import com.draratro.songpal.dj.model.PartyPeopleRankAchievementRate;
import com.draratro.songpal.dj.modelimage.DeviceImageLoader;
import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.dj.party.RankResource;
import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Shows PARTY PEOPLE RANKING view.
 */
public final class PartyPeopleRankingFragment extends Fragment {

    /** Tag*/
    private static final String TAG = PartyPeopleRankingFragment.class.getSimpleName();

    /** Key of model name */
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";

    /** Key of model color variation existence */
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODEL_COLOR_VARIATION_EXISTENCE";

    /** Key of model color */
    private static final String KEY_MODEL_COLOR = "KEY_MODEL_COLOR";

    /** Model Name */
    private String mModelName = "";

    /** Model Color Variation existence */
    private boolean mModelColorVariationExistence;

    /** Model color */
    private ModelColor mModelColor;

    /** Observer for Party */
    private Observer mPlayerModelObserver;

    /** Current partyking ranking section */
    private View mCurrentPartykingRankingSection;

    /** Next partyking ranking section */
    private View mNextPartykingRankingSection;

    /** Reference to ActivityInterface */
    private ActivityInterface mActivityInterface;

    /** Listener for enable bonus function button */
    private EnableBonusFunctionButtonOnClickListener mEnableBonusFunctionButtonListener;

    /** Bonus functions (key : BonusFunctionIdentifier, value : list item view) */
    private final Map<BonusFunctionIdentifier, View> mBonusFunctions = new HashMap<>();

    /**
     * Create new instance of PartyPeopleRankingFragment.
     * @param modelName (Must NOT be empty or null.)
     * @return Fragment
     */
    public static PartyPeopleRankingFragment newInstance(@NonNull String modelName,
                                                         boolean modelColorVariationExistence,
                                                         @Nullable ModelColor modelColor) {
        // TextUtils.isEmpty is true for both null and "", so either one fails here, before any
        // Bundle is built.
        if (TextUtils.isEmpty(modelName)) { // Check validity of argument
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, modelColorVariationExistence);

        // A null color is stored as ModelColor.DEFAULT's byte code, so the arguments always hold a
        // color byte.
        if (modelColor != null) {
            args.putByte(KEY_MODEL_COLOR, modelColor.byteCode());
        }
        else{
            args.putByte(KEY_MODEL_COLOR, ModelColor.DEFAULT.byteCode());
        }

        // Values go through arguments rather than constructor fields, so the framework can
        // recreate the fragment with the same values.
        PartyPeopleRankingFragment f = new PartyPeopleRankingFragment();
        f.setArguments(args);
        return f;
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Optionsmenu
        setHasOptionsMenu(true);
        // The observer is created once per fragment instance. onCreateView registers it,
        // onDestroyView unregisters it, and a recreated view hierarchy registers the same instance
        // again.
        mPlayerModelObserver = new PartyModelObserver(this);

        mActivityInterface = null;
        Activity act = getActivity();
        // If the activity does not implement ActivityInterface, it is finished and
        // mActivityInterface and the listener stay null.
        if ((act instanceof ActivityInterface) == false) { // Check attached activity
            SpLog.e(TAG, "Attached unexpected Activity !");
            getActivity().finish(); // Finish unexpected activity
        }
        else {
            mActivityInterface = (ActivityInterface) act;

            // The same activity is cast to CommandSender, so it must implement both interfaces;
            // otherwise the cast throws ClassCastException.
            mEnableBonusFunctionButtonListener =
                    new EnableBonusFunctionButtonOnClickListener(mActivityInterface, (CommandSender) act);

            // Saved state wins over the arguments. onSaveInstanceState writes the same three keys,
            // so a recreated fragment keeps the values it last had.
            if (savedInstanceState != null) { // Recreation

                mModelName = savedInstanceState.getString(KEY_MODEL_NAME);
                mModelColorVariationExistence = savedInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
                // If the key is absent, getByte returns the supplied fallback byte and that value
                // is passed to fromByteCode.
                mModelColor = ModelColor.fromByteCode(savedInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0x00));
            }
            else { // Create first time
                Bundle args = getArguments();
                // With no arguments the fields keep their initial values: mModelName is "", the
                // flag is false and mModelColor stays null.
                if (args == null) { // No args
                    SpLog.d(TAG, "result of getArguments() is null !");
                }
                else { // Get modelName from args
                    mModelName = args.getString(KEY_MODEL_NAME, "");
                    mModelColorVariationExistence = args.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
                    mModelColor = ModelColor.fromByteCode(args.getByte(KEY_MODEL_COLOR, (byte) 0x00));
                }
            }
        }
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.party_people_ranking, container, false);

        // Set Device image
        final ImageView modelImageView = (ImageView) rootView.findViewById(R.id.ppr_model_image);
        // The image is picked by model name and color type. A null result makes the view INVISIBLE
        // rather than GONE, so it still takes up its layout space.
        Drawable modelImage = DeviceImageLoader.loadFromResource(MyApplication.getAppContext(), mModelName, ModelColorType.fromModelColor(mModelColor));
        if (modelImage != null) { // Show image
            modelImageView.setImageDrawable(modelImage);
        }
        else { // Make image view invisible
            modelImageView.setVisibility(View.INVISIBLE);
        }

        // Set Device name
        final TextView modelNameView = (TextView) rootView.findViewById(R.id.ppr_model_name);
        modelNameView.setText(mModelName);

        // Current resource
        // Initial view
        // [Update current partyking ranking]
        final RankResource rankResource =
                RankResource.fromPartyPeopleRank(DeviceModel.getInstance().getPartyModel().getCurrentPartyPeopleRank());

        // If the current rank has no RankResource, none of the sections below are set up. The two
        // section fields stay null, no bonus items are created and the observer is never
        // registered.
        if (rankResource == null) {
            SpLog.d(TAG, "can't find appropriate RankResource.");
        }
        else {
            mCurrentPartykingRankingSection =
                    rootView.findViewById(R.id.ppr_current_partyking_ranking_section);

            // mCurrentPartykingRankingSection must be assigned first, because
            // updateCurrentRankingSection looks up its children.
            updateCurrentRankingSection(rankResource);

            // Set share button listener
            final ImageButton partykingShareButton =
                    (ImageButton) mCurrentPartykingRankingSection.findViewById(R.id.ppr_partyking_share_button);
            partykingShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the share button asks the host activity to show its SNS post menu.
                    mActivityInterface.postSnsNormal(); // Show sns post menu
                }
            });

            // Next resource
            // Initial view
            // [Update next partyking ranking]
            mNextPartykingRankingSection =
                    rootView.findViewById(R.id.ppr_next_partyking_ranking_section);

            final ProgressBar progressBarForNextRank =
                    (ProgressBar) mNextPartykingRankingSection.findViewById(R.id.ppr_next_partyking_ranking_achievement_rate);

            // rankResource is non-null in this branch. The maximum of 100 makes the achievement
            // rate act as a percentage.
            if (rankResource != null) {
                // Set maximum value of the ProgressBar (0 to 100)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarForNextRank.setMax(100);
                    }
                });
            }

            // The rate stays 0 when CapabilityDataStorage has no detail for the next rank. For
            // example, a stored rate of 40 leaves the bar at 40 of 100.
            int achievementRate = 0;

            if (CapabilityDataStorage.getInstance().getPartyPeopleRankDetail(rankResource.nextRank()) != null){
                achievementRate = CapabilityDataStorage.getInstance().getPartyPeopleRankDetail(rankResource.nextRank()).getAchievementRate();
            }

            // The next section's visibility, name, condition and progress are all decided inside
            // this call.
            updateNextRankingResourceAndProgress(rankResource, achievementRate);

            View bonusFunctionSection = rootView.findViewById(R.id.ppr_bonus_function_section);

            // Show "BONUS FUNCTION" section if supported.
            if (CapabilityDataStorage.getInstance().isSupportBonusFunction()) {
                // Only identifiers that CapabilityDataStorage reports as supported get a list item
                // below.
                bonusFunctionSection.setVisibility(View.VISIBLE);

                Set<BonusFunctionIdentifier> identifiers = CapabilityDataStorage.getInstance().getSupportBonusFunctionIdentifiers();
                LinearLayout bonusFunctionList =
                        (LinearLayout) bonusFunctionSection.findViewById(R.id.ppr_bonus_function_list2);

                // Initial view
                // Create list item view for each function
                mBonusFunctions.clear();
                // The map is cleared before this loop so that a recreated view does not keep item
                // views from a previous hierarchy.
                for (BonusFunctionIdentifier id : identifiers) {
                    PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo info =
                            CapabilityDataStorage.getInstance().getBonusFunctionDetail(id);

                    // The item is inflated unattached, so it appears only after the addView call
                    // below. A null item is skipped and left out of mBonusFunctions.
                    View biv =
                            createBonusFunctionItem(inflater, bonusFunctionList, id, info);

                    if (biv != null) {
                        ImageButton enableButton =
                                (ImageButton) biv.findViewById(R.id.ppr_bonus_function_enable_button);

                        // Set tag to identify target bonus function
                        enableButton.setTag(id);

                        // Set listener
                        enableButton.setOnClickListener(mEnableBonusFunctionButtonListener);

                        bonusFunctionList.addView(biv);
                        // The map lets observer notifications find the item view for an
                        // identifier. A duplicate identifier would replace the earlier entry.
                        mBonusFunctions.put(id, biv); // Store item view for id.
                    }
                }
            }
            else {
                // GONE removes the whole bonus section from the layout when bonus functions are
                // not supported.
                bonusFunctionSection.setVisibility(View.GONE);
            }

            // Set data renew listener
            DeviceModel.getInstance().getPartyModel().addObserver(mPlayerModelObserver);
        }

        return rootView;
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // The observer is removed here so that notifications stop reaching views of a destroyed
        // hierarchy. The observer object itself lives until onDestroy.
        super.onDestroyView();

        // Remove data renew listener
        DeviceModel.getInstance().getPartyModel().deleteObserver(mPlayerModelObserver);
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Both fields are cleared so the fragment no longer refers to the activity or the observer
        // after it is destroyed.
        mActivityInterface = null;
        mPlayerModelObserver = null;
        super.onDestroy();
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the same keys that onCreate reads back when savedInstanceState is non-null.
        outState.putString(KEY_MODEL_NAME, mModelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, mModelColorVariationExistence);
        outState.putByte(KEY_MODEL_COLOR, mModelColor.byteCode());
        super.onSaveInstanceState(outState);
    }

    /*
     * (non Javadoc)
     *
     * @see
     * android.app.Fragment#onCreateOptionsMenu(android.view.Menu,
     * android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Set Common Optionsmenu
        if (mActivityInterface != null) {
            // The common menu is added only when onCreate found an ActivityInterface.
            mActivityInterface.setBaseOptionsMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Update current ranking section.
     * @param currentRankResource
     */
    private void updateCurrentRankingSection(@NonNull final RankResource currentRankResource) {
        // Update current partyking ranking if current rank is not PARTY_BEGINNER
        if (isNeedToShowCurrentRank()) {
            final ImageView rankingIcon =
                    (ImageView) mCurrentPartykingRankingSection.findViewById(R.id.ppr_current_partyking_ranking_symbol);

            final TextView rankingName =
                    (TextView) mCurrentPartykingRankingSection.findViewById(R.id.ppr_current_partyking_ranking_name);

            // The views are looked up on the calling thread, and their changes run through
            // runOnUiThread. From the main thread that runs at once, and from another thread it is
            // queued.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set view visibility
                    mCurrentPartykingRankingSection.setVisibility(View.VISIBLE);

                    // Update ranking icon
                    rankingIcon.setImageResource(currentRankResource.imageResId());

                    // Update ranking name
                    rankingName.setText(MyApplication.getAppContext().getString(currentRankResource.displayNameResId()));
                }
            });
        } else {
            // Set view visibility
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurrentPartykingRankingSection.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Refreshes the next rank's name and condition and then the progress bar, or hides the next
     * section when the model's current rank has no next rank. The rate is expected to lie in the
     * bar's 0–100 range.
     */
    private void updateNextRankingResourceAndProgress(@NonNull final RankResource currentRankResource, final int currentRate){
        if (isNeedToShowNextRank()) {
            // This call repeats the next-rank check and fills in the name and condition texts
            // before the bar is updated.
            updateNextRankingResource(currentRankResource);

            final ProgressBar progressBarForNextRank =
                    (ProgressBar) mNextPartykingRankingSection.findViewById(R.id.ppr_next_partyking_ranking_achievement_rate);

            // Update ranking progress
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setProgress runs on the main thread, and the value is written to the debug
                    // log.
                    progressBarForNextRank.setProgress(currentRate);
                    SpLog.d(TAG, "achievementRate = " + currentRate);
                }
            });

        }
        else { // Set view visibility
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNextPartykingRankingSection.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Update next ranking section.
     * @param currentRankResource
     */
    private void updateNextRankingResource(@NonNull final RankResource currentRankResource) {
        // Update next partyking ranking if there is a next rank

        if (!isNeedToShowNextRank()){// Set view visibility
            // The decision uses the model's live current rank, not the resource passed in.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNextPartykingRankingSection.setVisibility(View.GONE);
                }
            });
        }else{
            // The next rank comes from the passed resource. For a rate notification, that is the
            // rank the rate refers to.
            PartyPeopleRank nextRank = currentRankResource.nextRank();
            RankResource nextRankResource = RankResource.fromPartyPeopleRank(nextRank);

            // If the next rank has no RankResource, the texts keep whatever they showed before.
            if (nextRankResource == null) {
                SpLog.d(TAG, "can't get next rank.");
            }
            else {
                final TextView nextPartykingRankingName =
                        (TextView) mNextPartykingRankingSection.findViewById(R.id.ppr_next_partyking_ranking_name);

                final String partyKingRankingName = getString(nextRankResource.displayNameResId());

                final TextView nextPartykingRankingCondition =
                        (TextView) mNextPartykingRankingSection.findViewById(R.id.ppr_next_partyking_ranking_condition);

                PartyRetPartyRankDetail.RankRelatedInfo nextRankRelatedInfo =
                        CapabilityDataStorage.getInstance().getPartyPeopleRankDetail(nextRank);
                // The condition text is the description enum's name followed by the power-plug
                // caution string. If there is no stored detail, only the caution text is shown.
                final String partyKingRankingCondition =
                        (nextRankRelatedInfo == null ? "" : nextRankRelatedInfo.getDescription().name())
                                + getString(R.string.PartyPeopleRanking_Caution_PowerPlug);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextPartykingRankingName.setText(partyKingRankingName);
                        nextPartykingRankingCondition.setText(partyKingRankingCondition);
                    }
                });
            }
        }
    }

    /**
     * Update bonus function section.
     * @param id
     * @param status
     */
    private void updateBonusFunctionSection(BonusFunctionIdentifier id, BonusFunctionStatus status) {
        // Items exist only for the supported identifiers created in onCreateView, so any other
        // identifier is logged and ignored.
        View itemRoot = mBonusFunctions.get(id);
        if (itemRoot == null) {
            SpLog.d(TAG, "no bonus function item for id : " + id);
            return;
        }
        updateBonusFunctionItem(itemRoot, status);
    }

    private static boolean isNeedToShowCurrentRank(){
        // Reads the party model's current rank on every call, so the result follows rank changes.
        return DeviceModel.getInstance().getPartyModel().getCurrentPartyPeopleRank() != PartyPeopleRank.PARTY_BEGINNER;
    }

    private static boolean isNeedToShowNextRank() {
        // Only OUT_OF_RANGE counts as having no next rank.
        PartyPeopleRank next = nextPartyPeopleRank();
        return (next != PartyPeopleRank.OUT_OF_RANGE);
    }

    private static PartyPeopleRank nextPartyPeopleRank(){
        PartyPeopleRank currentRank = DeviceModel.getInstance().getPartyModel().getCurrentPartyPeopleRank();
        RankResource currentRankResource = RankResource.fromPartyPeopleRank(currentRank);

        // A current rank with no RankResource maps to OUT_OF_RANGE, which hides the next-rank
        // section.
        return currentRankResource == null ? PartyPeopleRank.OUT_OF_RANGE : currentRankResource.nextRank();
    }

    private static View createBonusFunctionItem(LayoutInflater inflater, ViewGroup parent,
                                         BonusFunctionIdentifier id, PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo info) {

        // The item is inflated unattached, and the caller adds it to the list.
        View itemRoot = inflater.inflate(R.layout.party_people_ranking_bonus_function_item, parent, false);
        if (itemRoot == null) {
            SpLog.d(TAG, "Fail to inflate bonus function item.");
            itemRoot = null;
        }
        else {
            // Set tag to identify the item.
            itemRoot.setTag(id);

            // Set related rank.
            ImageView relatedRankSymbol = (ImageView) itemRoot.findViewById(R.id.ppr_bonus_function_related_partyking_ranking_symbol);

            // Related ranks other than these three leave the symbol as the layout sets it.
            switch (info.getRelatedRank()) {
                case PARTY_LOVER:
                    relatedRankSymbol.setImageResource(R.drawable.a_partyking_ranking_icon_partylover);
                    break;
                case ULTIMATE_PARTY_LOVER:
                    relatedRankSymbol.setImageResource(R.drawable.a_partyking_ranking_icon_ultimatepartylover);
                    break;
                case PARTY_KING:
                    relatedRankSymbol.setImageResource(R.drawable.a_partyking_ranking_icon_partyking);
                    break;
                default:
                    break;
            }

            TextView displayName = (TextView) itemRoot.findViewById(R.id.ppr_bonus_function_display_name);
            // The display name enum constant's name() is shown as the label text.
            displayName.setText(info.getDisplayName().name());

            // Update view
            BonusFunctionStatus status =
                    DeviceModel.getInstance().getPartyModel().getBonusFunctionStatusForIdentifier(id);
            updateBonusFunctionItem(itemRoot, status);
        }

        return itemRoot;
    }

    private static void updateBonusFunctionItem(View itemRoot, final BonusFunctionStatus status) {
        // A Handler on the main looper lets callers on any thread use this method. The post is
        // deferred even when the caller is already on the main thread.
        Handler mHandler = new Handler(Looper.getMainLooper());

        final ImageButton button = (ImageButton) itemRoot.findViewById(R.id.ppr_bonus_function_enable_button);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // LOCKED and WAIT_TO_RESTART hide the button. READY_TO_UNLOCK shows it enabled and
                // unselected. NEWLY_UNLOCKED and UNLOCKED show it selected and disabled. Any other
                // status leaves the button as it was.
                switch (status) {
                    case LOCKED:
                        button.setVisibility(View.GONE);
                        break;
                    case READY_TO_UNLOCK:
                        button.setVisibility(View.VISIBLE);
                        button.setSelected(false);
                        button.setEnabled(true);
                        break;
                    case WAIT_TO_RESTART:
                        button.setVisibility(View.GONE);
                        break;
                    case NEWLY_UNLOCKED:
                        button.setVisibility(View.VISIBLE);
                        button.setSelected(true);
                        button.setEnabled(false);
                        break;
                    case UNLOCKED:
                        button.setVisibility(View.VISIBLE);
                        button.setSelected(true);
                        button.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Observer for renewal notification of party data.<br>
     */
    private class PartyModelObserver implements Observer {

        // Weak reference to PartyPeopleRankingFragment
        private WeakReference<PartyPeopleRankingFragment> mRefFragment;

        /**
         * Constructor
         *
         * @param fragment1
         */
        PartyModelObserver(@NonNull PartyPeopleRankingFragment fragment1) {
            // The fragment is held through a WeakReference, and update returns early once that
            // reference has been cleared.
            mRefFragment = new WeakReference<PartyPeopleRankingFragment>(fragment1);
        }

        /*
         * (non Javadoc)
         *
         * @see
         * java.util.Observer#update(java.util.Observable, java.lang.Object)
         */
        @Override
        public void update(Observable o, Object arg) {
            // A null argument is ignored. Any non-null argument is cast to
            // PartyModel.PartyNotifications, and that cast throws for any other type.
            if (arg != null) {

                SpLog.d(TAG, "PartyModelObserver : update :  Object : " + arg);

                PartyPeopleRankingFragment f = mRefFragment.get();
                if (f == null) {
                    return;
                }

                PartyModel.PartyNotifications notifications = (PartyModel.PartyNotifications) arg;
                List<PartyModel.PartyNotification> statusChanges = notifications.getNotifications();

                // Notifications are handled in list order. A return in any case stops the whole
                // loop, so the notifications after an unmapped rank are not processed.
                for (PartyModel.PartyNotification statusChange : statusChanges) {
                    RankResource newCurrentRankResource;
                    RankResource currentRankResource;
                    switch (statusChange.getNotificationType()) {
                        case PARTY_PEOPLE_RANK:
                            PartyCurrentPartyRank newCurrentRank = statusChange.getRankedUpPartyPeopleRank();
                            // On a rank-up, the current section and the next rank's name and
                            // condition are refreshed. The progress bar is left unchanged here.
                            newCurrentRankResource = RankResource.fromPartyPeopleRank(newCurrentRank.getRank());
                            if (newCurrentRankResource == null) {
                                return;
                            }else{
                                f.updateCurrentRankingSection(newCurrentRankResource);
                                f.updateNextRankingResource(newCurrentRankResource);
                            }
                            break;
                        case PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE:
                            PartyPeopleRankAchievementRate newRate = statusChange.getUpdatedAchievementRate();
                            RankResource updatedAchievementRateRankResource = RankResource.fromPartyPeopleRank(newRate.getRank());
                            if (updatedAchievementRateRankResource == null){
                                return;
                            }else{
                                // The rate notification names the rank being worked toward, so
                                // prevRank gives the current rank. For example, a rate of 60
                                // toward rank R updates the next name to R and sets the bar to 60.
                                currentRankResource = RankResource.fromPartyPeopleRank(updatedAchievementRateRankResource.prevRank());
                                if (currentRankResource == null){
                                    return;
                                }else{
                                    f.updateNextRankingResourceAndProgress(currentRankResource, newRate.getAchievementRate());
                                }
                            }
                            break;
                        case BONUS_FUNCTION_STATUS:
                            PartyBonusFunctionStatus updateBonusFunctionStatus =
                                    statusChange.getUpdatedBonusFunctionStatus();
                            // The status is applied only if an item view exists for the
                            // identifier.
                            f.updateBonusFunctionSection(updateBonusFunctionStatus.getIdentifier(),
                                    updateBonusFunctionStatus.getBonusFunctionStatus());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Listener for enable button click in order to enable bonus function.
     */
    private static class EnableBonusFunctionButtonOnClickListener implements View.OnClickListener {

        /**
         * Both references are weak, so the listener on the buttons does not keep the activity
         * reachable. onClick does nothing once either reference has been cleared.
         */
        private final WeakReference<ActivityInterface> activityInterface;

        private final WeakReference<CommandSender> commandSender;

        /**
         * Constructor.
         * @param cs Reference to CommandSender. The interface of sending command.
         */
        EnableBonusFunctionButtonOnClickListener(@NonNull ActivityInterface ai, @NonNull CommandSender cs) {
            activityInterface = new WeakReference<ActivityInterface>(ai);
            commandSender = new WeakReference<CommandSender>(cs);
        }

        /**
         * Called by click event.
         * Shows the bonus function obtain dialog and requests enabling the tagged bonus function.
         */
        @Override
        public void onClick(View v) {
            ActivityInterface ai = activityInterface.get();
            CommandSender cs = commandSender.get();
            if (ai == null || cs == null) {
                return;
            }

            // Get id from tag
            BonusFunctionIdentifier id = (BonusFunctionIdentifier) v.getTag();
            // A tag of OUT_OF_RANGE sends no request.
            if (id == BonusFunctionIdentifier.OUT_OF_RANGE) {
                SpLog.d(TAG, "EnableBonusFunctionButtonOnClickListener : onClick() : tagged id is OUT_OF_RANGE !");
                return;
            }

            // Each click requests exactly one identifier, the one tagged on the clicked button.
            List<BonusFunctionIdentifier> requestIds = new ArrayList<BonusFunctionIdentifier>();
            requestIds.add(id);

            // Nothing is sent while CapabilityDataStorage has no model name.
            String modelName = CapabilityDataStorage.getInstance().getModelName();
            if (TextUtils.isEmpty(modelName)) {
                SpLog.d(TAG, "EnableBonusFunctionButtonOnClickListener : onClick() : modelName is empty.");
                return;
            }

            // The obtain dialog is shown before the enabling request is sent.
            ai.showBonusFunctionObtainDialog();
            cs.sendPartyReqEnablingBonusFunction(requestIds);
        }

    }
}
