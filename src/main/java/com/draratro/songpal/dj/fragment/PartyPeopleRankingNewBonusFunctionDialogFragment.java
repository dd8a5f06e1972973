/*
 * Shows a non-cancelable alert announcing a new bonus function for a ranked-up model, with the
 * model's image and Share and Close buttons that report back to the host Activity. newInstance
 * packs the model name, color-variation flag, color and rank into the argument Bundle as a string,
 * a boolean and two byte codes. onCreate unpacks them, preferring the saved-state Bundle over the
 * arguments when the fragment is recreated, and onSaveInstanceState writes them back under the
 * same keys. onCreate also binds the host Activity as listener, so the fields and listener are set
 * before onCreateDialog builds the view from them.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.modelimage.DeviceImageLoader;
import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;

/**
 * Representation class of New Bonus Function Dialog.
 */
public final class PartyPeopleRankingNewBonusFunctionDialogFragment extends DialogFragment {

    /**
     * Interface to communicate with participant's Activity.
     */
    public interface NewBonusFunctionDialogListener {
        /**
         * Callback method to report to listener about tapping positive button.
         *
         * @param dialog Self.
         */
        void onNewBonusFunctionDialogPositiveClick(
                @NonNull DialogInterface dialog,
                String mModelName,
                PartyPeopleRank mRank);

        /**
         * Callback method to report to listener about tapping negative button.
         *
         * @param dialog Self.
         */
        void onNewBonusFunctionDialogNegativeClick(@NonNull DialogInterface dialog);
    }

    /**
     * Key to save bundle of model name which triggers RankUp.
     * value must not be null and Empty.
     */
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";
    /**
     * Key for the rank, stored as the byte from PartyPeopleRank byteCode and turned back into a
     * rank with fromByteCode.
     */
    private static final String KEY_RANK = "KEY_RANK";

    /**
     * Value: from {@link ModelColor#byteCode()}
     */
    private static final String KEY_MODEL_COLOR = "KEY_MODEL_COLOR";

    /**
     * Value: boolean flag for modelColor variation existence.
     */
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODEL_COLOR_VARIATION_EXISTENCE";

    private static final String TAG = PartyPeopleRankingNewBonusFunctionDialogFragment.class.getSimpleName();

    /**
     * Holds the host Activity weakly, so this fragment does not keep it reachable; if the Activity
     * is collected, get() returns null and button taps are dropped.
     */
    private WeakReference<NewBonusFunctionDialogListener> mListener;

    private String mModelName;
    private boolean mModelColorVariationExistence;
    private ModelColor mModelColor;
    private PartyPeopleRank mRank;

    /**
     * Create new instance of this object.
     *
     * @param modelName                    Model name which triggers RankUp.
     * @param modelColorVariationExistence Flag for variation existence of model color.
     * @param modelColor                   Model color.
     * @return New instance of this object.
     */
    @SuppressWarnings("ReuseOfLocalVariable")
    public static PartyPeopleRankingNewBonusFunctionDialogFragment newInstance(
            @NonNull String modelName,
            boolean modelColorVariationExistence,
            @NonNull ModelColor modelColor,
            @NonNull PartyPeopleRank rank) {
        // TextUtils.isEmpty is true for null as well as "", so both are rejected before the name
        // reaches the argument Bundle and, later, the image loader.
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, modelColorVariationExistence);
        // Enums travel as single bytes from byteCode, and onCreate rebuilds them with
        // fromByteCode.
        args.putByte(KEY_MODEL_COLOR, modelColor.byteCode());
        args.putByte(KEY_RANK, rank.byteCode());

        PartyPeopleRankingNewBonusFunctionDialogFragment f = new PartyPeopleRankingNewBonusFunctionDialogFragment();
        f.setArguments(args);
        // With cancelable off, the back key and taps outside do not close the dialog, so the user
        // closes it with Share or Close.
        f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity act = getActivity();

        // Without an attached Activity there is no builder context or inflater, so no dialog is
        // created.
        if (act == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        final View rootView = act.getLayoutInflater()
                .inflate(R.layout.party_people_ranking_rankup_bonus_dialog, null);

        ((TextView) rootView.findViewById(R.id.ppr_rankup_bonus_dialog_top_message))
                .setText(R.string.PartyKing_Post_Bonus_Title);

        ImageView modelImageView = (ImageView) rootView.findViewById(R.id.ppr_rankup_bonus_dialog_model_image);
        {
            // The drawable is chosen by the model name and by the color type mapped from the
            // stored ModelColor, both of which onCreate must have filled first.
            Drawable modelImage = DeviceImageLoader.loadFromResource(
                    MyApplication.getAppContext(),
                    mModelName,
                    ModelColorType.fromModelColor(mModelColor));
            if (modelImage != null) {
                modelImageView.setImageDrawable(modelImage);
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout, so the
                // messages below keep their positions when no image exists for the model.
                modelImageView.setVisibility(View.INVISIBLE);
            }
        }

        ((TextView) rootView.findViewById(R.id.ppr_rankup_bonus_dialog_main_message))
                .setText(R.string.PartyKing_Post_Bonus_Message);

        builder.setView(rootView)
                .setPositiveButton(R.string.Common_Share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reference stays null only when onCreate stopped at a host that does
                        // not implement the listener; in that case the tap is just logged.
                        if (mListener == null) {
                            SpLog.d(TAG, "mListener == null !!!");
                        } else {
                            NewBonusFunctionDialogListener listener = mListener.get();
                            if (listener != null) {
                                // Hands the host the model name and rank that onCreate restored,
                                // along with the dialog interface.
                                listener.onNewBonusFunctionDialogPositiveClick(dialog, mModelName, mRank);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.Common_Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) {
                            SpLog.d(TAG, "mListener == null !!!");
                        } else {
                            NewBonusFunctionDialogListener listener = mListener.get();
                            if (listener != null) {
                                listener.onNewBonusFunctionDialogNegativeClick(dialog);
                            }
                        }
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        Activity act = getActivity();

        // The host Activity must implement the listener; any other host is finished, and the
        // fields below are left unset.
        if (act instanceof NewBonusFunctionDialogListener) {
            mListener = new WeakReference<>((NewBonusFunctionDialogListener) act);
        } else {
            SpLog.e(TAG, "Attached unexpected Activity !");
            getActivity().finish();
            return;
        }

        // A non-null saved state comes from onSaveInstanceState after recreation and takes
        // priority over the original arguments; both use the same keys.
        if (saveInstanceState != null) {

            mModelName = saveInstanceState.getString(KEY_MODEL_NAME);
            mModelColorVariationExistence =
                    saveInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
            // A missing key reads as byte 0 before conversion, and KEY_RANK uses Bundle's own
            // default, which is also 0.
            mModelColor = ModelColor.fromByteCode(saveInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0));
            mRank = PartyPeopleRank.fromByteCode(saveInstanceState.getByte(KEY_RANK));
        } else {

            Bundle args = getArguments();

            // Without arguments, all four fields keep their defaults of null and false.
            if (args == null) {
                SpLog.d(TAG, "result of getArguments() is null !");
            } else {
                mModelName = args.getString(KEY_MODEL_NAME);
                mModelColorVariationExistence =
                        args.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
                mModelColor = ModelColor.fromByteCode(args.getByte(KEY_MODEL_COLOR, (byte) 0));
                mRank = PartyPeopleRank.fromByteCode(args.getByte(KEY_RANK));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same four keys that onCreate reads, with the enums reduced to their byte
        // codes.
        outState.putString(KEY_MODEL_NAME, mModelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, mModelColorVariationExistence);
        outState.putByte(KEY_MODEL_COLOR, mModelColor.byteCode());
        outState.putByte(KEY_RANK, mRank.byteCode());

        super.onSaveInstanceState(outState);
    }
}
