/*
 * Shows the rank-up bar: an area that swallows touches, plus a More button that opens the rank-up
 * dialog for the stored model and rank and then hides the bar, both through the host Activity's
 * ActivityInterface. newInstance stores the model name, color-variation flag, color and new rank
 * in the arguments. onCreate restores them, preferring saved state over the arguments, and
 * onSaveInstanceState writes them back under the same keys. The button reads the fields when it is
 * tapped, so they must have been restored in onCreate first.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

/**
 * Fragment representation of RankUp bar.
 */
public final class PartyPeopleRankingRankupFragment extends Fragment {

    /**
     * Key to save bundle of model name which triggers RankUp.
     * value must not be null and Empty.
     */
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";

    /*
     * Value: from PartyPeopleRank#byteCode() (byte)
     */
    private static final String KEY_NEW_RANK = "KEY_NEW_RANK";

    /**
     * Value: from {@link ModelColor#byteCode()}
     */
    private static final String KEY_MODEL_COLOR = "KEY_MODEL_COLOR";

    /**
     * Value: boolean flag for modelColor variation existence.
     */
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODEL_COLOR_VARIATION_EXISTENCE";

    private static final String TAG = PartyPeopleRankingRankupFragment.class.getSimpleName();

    /**
     * Create a new instance of this fragment.
     *
     * @param modelName                    Model name which triggers RankUp.
     * @param modelColorVariationExistence Flag for variation existence of model color.
     * @param modelColor                   Model color.
     * @return New instance of this fragment.
     */
    public static PartyPeopleRankingRankupFragment newInstance(
            @NonNull String modelName,
            boolean modelColorVariationExistence,
            @NonNull ModelColor modelColor,
            @NonNull PartyPeopleRank newRank) {
        // Rejects both null and "", since TextUtils.isEmpty treats them alike.
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, modelColorVariationExistence);
        args.putByte(KEY_MODEL_COLOR, modelColor.byteCode());
        // The rank is stored as its byte code and rebuilt with PartyPeopleRank.fromByteCode in
        // onCreate.
        args.putByte(KEY_NEW_RANK, newRank.byteCode());

        PartyPeopleRankingRankupFragment f = new PartyPeopleRankingRankupFragment();
        f.setArguments(args);
        return f;
    }

    private String mModelName;
    private boolean mModelColorVariationExistence;
    private ModelColor mModelColor;
    private PartyPeopleRank mNewRank;

    /**
     * Default Constructor.
     */
    public PartyPeopleRankingRankupFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // State saved by onSaveInstanceState takes priority over the arguments when the fragment
        // is recreated.
        if (saveInstanceState != null) {

            mModelName = saveInstanceState.getString(KEY_MODEL_NAME);
            mModelColorVariationExistence =
                    saveInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
            // A missing key reads as byte 0 before conversion, including KEY_NEW_RANK through
            // Bundle's default.
            mModelColor = ModelColor.fromByteCode(saveInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0));
            mNewRank = PartyPeopleRank.fromByteCode(saveInstanceState.getByte(KEY_NEW_RANK));
        } else {

            Bundle args = getArguments();

            // Without arguments, name and rank stay null, and the More button then returns early
            // through its own checks.
            if (args == null) {
                SpLog.d(TAG, "onCreate() : result of getArguments() is null !");
            } else {
                mModelName = args.getString(KEY_MODEL_NAME);
                mModelColorVariationExistence =
                        args.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
                mModelColor = ModelColor.fromByteCode(args.getByte(KEY_MODEL_COLOR, (byte) 0));
                mNewRank = PartyPeopleRank.fromByteCode(args.getByte(KEY_NEW_RANK));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.party_people_ranking_rankup, container, false);

        // The listener returns true for every event, so the bar consumes all touches and none fall
        // through to views behind it.
        View barArea = rootView.findViewById(R.id.ppr_rankup_bar_area);
        //noinspection AnonymousInnerClass
        barArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // don't penetrate
                return true;
            }
        });

        Button moreButton = (Button) rootView.findViewById(R.id.ppr_rankup_bar_more_button);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also requires the host to implement ActivityInterface, since both calls below go
                // through it.
                Activity act = getActivity();
                // do nothing if act is not attached
                if (act == null || !(act instanceof ActivityInterface)) {
                    return;
                }
                ActivityInterface p = (ActivityInterface) act;

                // Copies the fields into locals and stops if the rank is null or the name is null
                // or empty, as when onCreate found no arguments.
                PartyPeopleRank newRank = mNewRank;
                String modelName = mModelName;

                if (newRank == null || TextUtils.isEmpty(modelName)) {
                    return;
                }

                // The dialog is opened before the bar is hidden, and only the name and rank are
                // passed on, not the color data.
                p.showRankupDialog(modelName, newRank);

                p.hideRankupBar();
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same four keys that onCreate reads, with the enums reduced to their byte
        // codes.
        outState.putString(KEY_MODEL_NAME, mModelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, mModelColorVariationExistence);
        outState.putByte(KEY_MODEL_COLOR, mModelColor.byteCode());
        outState.putByte(KEY_NEW_RANK, mNewRank.byteCode());

        super.onSaveInstanceState(outState);
    }
}
