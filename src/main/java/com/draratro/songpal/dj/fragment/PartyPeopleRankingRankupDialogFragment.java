/*
 * Shows a non-cancelable alert announcing that a model reached a new party rank, with the model's
 * image, a message naming the rank, and Share and Close buttons that report to the host Activity.
 * It shares its layout with the bonus dialog but sets its own title and message. newInstance
 * stores the model name, color-variation flag, color and new rank in the arguments. onCreate
 * restores them from saved state or from the arguments and binds the host Activity as listener
 * before onCreateDialog reads them, and onSaveInstanceState writes them back under the same keys.
 * The message text also depends on whether the current party model supports the bonus function.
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
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.PartyModel;
import com.draratro.songpal.dj.modelimage.DeviceImageLoader;
import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.dj.party.RankResource;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;

/**
 * Fragment representation of RankUp Dialog.
 */
public final class PartyPeopleRankingRankupDialogFragment extends DialogFragment {

    /**
     * The host Activity implements this interface, and onCreate finishes any host that does not.
     */
    public interface RankupDialogListener {

        /**
         * Callback method to report to listener about tapping positive button.
         *
         * @param dialog     Self.
         * @param modelName  ModelName which is RankUp sequenced.
         */
        void onDialogPositiveClick(
                @NonNull DialogFragment dialog,
                @NonNull String modelName,
                @NonNull PartyPeopleRank newRank);

        /**
         * Callback method to report to listener about tapping negative button.
         *
         * @param dialog Self.
         */
        void onDialogNegativeClick(@NonNull DialogFragment dialog);
    }

    /**
     * Key to save bundle of model name which triggers RankUp.
     * value must not be null and Empty.
     */
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";

    /**
     * Value: from {@link ModelColor#byteCode()}
     */
    private static final String KEY_MODEL_COLOR = "MODEL_COLOR";

    /**
     * Value: boolean flag for modelColor variation existence.
     */
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODE_COLOR_VARIATION_EXISTENCE";

    /**
     * Key for the new rank, stored as the byte from PartyPeopleRank byteCode.
     */
    private static final String KEY_RANK = "KEY_RANK";

    private static final String TAG = PartyPeopleRankingRankupDialogFragment.class.getSimpleName();

    /**
     * Create new instance of this object.
     *
     * @param modelName                    Model name which triggers RankUp.
     * @param modelColorVariationExistence Flag for variation existence of model color.
     * @param modelColor                   Model color.
     * @return New instance of this object.
     */
    public static PartyPeopleRankingRankupDialogFragment newInstance(
            @NonNull String modelName,
            boolean modelColorVariationExistence,
            @NonNull ModelColor modelColor,
            @NonNull PartyPeopleRank newRank) {
        // TextUtils.isEmpty is true for both null and "", so neither can reach the argument
        // Bundle.
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, modelColorVariationExistence);
        args.putByte(KEY_MODEL_COLOR, modelColor.byteCode());
        // Enums are stored as bytes here and rebuilt with fromByteCode in onCreate.
        args.putByte(KEY_RANK, newRank.byteCode());

        PartyPeopleRankingRankupDialogFragment f = new PartyPeopleRankingRankupDialogFragment();
        f.setArguments(args);
        // Back key and outside taps do not close the dialog, so the user closes it with Share or
        // Close.
        f.setCancelable(false);
        return f;
    }

    /**
     * Holds the host Activity weakly; once it is collected, get() returns null and button taps do
     * nothing.
     */
    private WeakReference<RankupDialogListener> mListener;

    private String mModelName;
    private boolean mModelColorVariationExistence;
    private ModelColor mModelColor;
    private PartyPeopleRank mNewRank;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity act = getActivity();

        // Builder and inflater both need the Activity, so a detached fragment yields no dialog.
        if (act == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        // Reuses the bonus dialog's layout, and the title and main message set below are what make
        // this the rank-up dialog.
        final View rootView = act.getLayoutInflater()
                .inflate(R.layout.party_people_ranking_rankup_bonus_dialog, null);

        ((TextView) rootView.findViewById(R.id.ppr_rankup_bonus_dialog_top_message))
                .setText(R.string.PartyKing_Post_RankUp_Title);

        ImageView modelImageView = (ImageView) rootView.findViewById(R.id.ppr_rankup_bonus_dialog_model_image);
        {
            // The image is chosen by the model name and by the color type mapped from the
            // ModelColor that onCreate restored.
            Drawable modelImage = DeviceImageLoader.loadFromResource(
                    MyApplication.getAppContext(),
                    mModelName,
                    ModelColorType.fromModelColor(mModelColor));
            if (modelImage != null) {
                modelImageView.setImageDrawable(modelImage);
            } else {
                // INVISIBLE keeps the image's space in the layout when no drawable exists for the
                // model.
                modelImageView.setVisibility(View.INVISIBLE);
            }
        }

        TextView mainMessageTextView = ((TextView) rootView.findViewById(R.id.ppr_rankup_bonus_dialog_main_message));

        String currentRank;
        // Maps the rank to its display resource; a rank without a RankResource gives an empty
        // name, so the message is still built with "" as its argument.
        RankResource rankRes = RankResource.fromPartyPeopleRank(mNewRank);
        if (null != rankRes) {
            currentRank = getString(rankRes.displayNameResId());
        } else {
            currentRank = "";
        }

        // The party model is read from DeviceModel each time the dialog is built, so the message
        // follows bonus support at that moment.
        PartyModel pm = DeviceModel.getInstance().getPartyModel();

        // Chooses between the two rank-up message strings by whether the party model supports the
        // bonus function, and formats either one with the rank name.
        mainMessageTextView.setText(
                getString(pm.isSupportBonusFunction()
                                ? R.string.PartyKing_Post_RankUp_Message
                                : R.string.PartyKing_Post_RankUp_Message_None_Bonus
                        , currentRank)
        );

        builder.setView(rootView)
                .setPositiveButton(R.string.Common_Share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) {
                            SpLog.d(TAG, "mListener == null !!!");
                        } else {
                            RankupDialogListener listener = mListener.get();
                            if (listener != null) {
                                // Unlike the bonus dialog, this listener receives the fragment
                                // itself rather than the DialogInterface, along with the model
                                // name and new rank.
                                listener.onDialogPositiveClick(
                                        PartyPeopleRankingRankupDialogFragment.this, mModelName, mNewRank);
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
                            RankupDialogListener listener = mListener.get();
                            if (listener != null) {
                                listener.onDialogNegativeClick(PartyPeopleRankingRankupDialogFragment.this);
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

        // A host that does not implement RankupDialogListener is finished, and the fields below
        // are left unset.
        if (act instanceof RankupDialogListener) {
            mListener = new WeakReference<>((RankupDialogListener) act);
        } else {
            SpLog.e(TAG, "Attached unexpected Activity !");
            getActivity().finish();
            return;
        }

        // Saved state written by onSaveInstanceState takes priority over the original arguments
        // when the fragment is recreated.
        if (saveInstanceState != null) {

            mModelName = saveInstanceState.getString(KEY_MODEL_NAME);
            mModelColorVariationExistence =
                    saveInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
            // A missing key reads as byte 0 before fromByteCode, and KEY_RANK falls back to
            // Bundle's default of 0 too.
            mModelColor = ModelColor.fromByteCode(saveInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0));
            mNewRank = PartyPeopleRank.fromByteCode(saveInstanceState.getByte(KEY_RANK));
        } else {

            Bundle args = getArguments();

            // Without arguments, the fields stay null and false.
            if (args == null) {
                SpLog.d(TAG, "result of getArguments() is null !");
            } else {
                mModelName = args.getString(KEY_MODEL_NAME);
                mModelColorVariationExistence =
                        args.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
                mModelColor = ModelColor.fromByteCode(args.getByte(KEY_MODEL_COLOR, (byte) 0));
                mNewRank = PartyPeopleRank.fromByteCode(args.getByte(KEY_RANK));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads, with the enums reduced to their byte codes.
        outState.putString(KEY_MODEL_NAME, mModelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, mModelColorVariationExistence);
        outState.putByte(KEY_MODEL_COLOR, mModelColor.byteCode());
        outState.putByte(KEY_RANK, mNewRank.byteCode());

        super.onSaveInstanceState(outState);
    }
}
