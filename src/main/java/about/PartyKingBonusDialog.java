/*
 * Non-cancelable dialog that announces a party bonus with a fixed title and message and the device
 * model's image. Its Share and Close buttons forward to the hosting activity. newInstance stores
 * the model name, color-variation flag, color and rank in the arguments. onCreate restores them,
 * from saved state if present and otherwise from the arguments, and keeps the activity as a weakly
 * held listener. onCreateDialog then uses the name and color for the image, and
 * onSaveInstanceState writes the same four values back so a recreated dialog sees them.
 */
package about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import java.lang.ref.WeakReference;

import com.draratro.songpal.dj.modelimage.DeviceImageLoader;
import com.draratro.songpal.dj.modelimage.ModelColorType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import util.Logger2;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

public final class PartyKingBonusDialog extends DialogFragment {
    private static final String TAG = PartyKingBonusDialog.class.getSimpleName();
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODEL_COLOR_VARIATION_EXISTENCE";
    private static final String KEY_MODEL_COLOR = "KEY_MODEL_COLOR";
    private static final String KEY_RANK = "KEY_RANK";

    private String modelName;
    private boolean colorVariationExists;
    private ModelColor modelColor;
    private PartyPeopleRank rank;
    /**
     * Held weakly so the dialog does not keep the activity alive; it stays null when onCreate
     * rejects the activity, and then both button handlers do nothing.
     */
    private WeakReference<BonusDialogListener> listener;



    public static final String NAME = PartyKingBonusDialog.class.getName();

    /**
     * Must be implemented by the hosting activity itself, since onCreate checks the activity and
     * not a parent fragment.
     */
    public interface BonusDialogListener {
        void onShare(DialogInterface dialog, String modelName, PartyPeopleRank rank);

        void onCancel(DialogInterface dialog);
    }

    public static PartyKingBonusDialog newInstance(String modelName, boolean colorVariationExists, ModelColor modelColor, PartyPeopleRank rank) {
        // Null and empty names are both rejected; modelColor and rank must be non-null too,
        // because their codes are read right below.
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, colorVariationExists);
        // Color and rank are kept as single bytes and turned back into objects by
        // ModelColor.fromValue and PartyPeopleRank.fromLevel.
        args.putByte(KEY_MODEL_COLOR, modelColor.getCode());
        args.putByte(KEY_RANK, rank.getCode());

        final PartyKingBonusDialog f = new PartyKingBonusDialog();
        f.setArguments(args);

        // Back presses and outside touches won't close it, so only a button or code removes it.
        f.setCancelable(false);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_MODEL_NAME, modelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, colorVariationExists);
        // Assumes onCreate has set modelColor and rank, since both are dereferenced here.
        outState.putByte(KEY_MODEL_COLOR, modelColor.getCode());
        outState.putByte(KEY_RANK, rank.getCode());
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies its own container through
        // setView.
        View v = inflater.inflate(R.layout.party_people_ranking_rankup_bonus_dialog, null);
        TextView topTextView = v.findViewById(R.id.ppr_rankup_bonus_dialog_top_message);
        topTextView.setText(R.string.PartyKing_Post_Bonus_Title);

        Context appContext = MyApplication.getAppContext();
        ImageView modelImageView = v.findViewById(R.id.ppr_rankup_bonus_dialog_model_image);
        // Uses the values restored in onCreate; a null drawable hides the image with INVISIBLE, so
        // its space in the layout is kept.
        Drawable modelDrawable = DeviceImageLoader.loadFromResource(appContext, modelName, ModelColorType.fromModelColor(modelColor));
        if (modelDrawable != null) {
            modelImageView.setImageDrawable(modelDrawable);
        } else {
            modelImageView.setVisibility(View.INVISIBLE);
        }

        TextView mainTextView = v.findViewById(R.id.ppr_rankup_bonus_dialog_main_message);
        mainTextView.setText(R.string.PartyKing_Post_Bonus_Message);

        final PartyKingBonusDialog self = this;
        builder.setView(v)
                .setPositiveButton(R.string.Common_Share, (dialog, which) -> {
                    self.onShareClicked(dialog, which);
                })
                .setNegativeButton(R.string.Common_Close, (dialog, which) -> {
                    self.onCancelClicked(dialog, which);
                });
        return builder.create();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        // instanceof is false for null as well, so a missing activity and a non-listener activity
        // both end here, and only the latter can be finished. Returning leaves the listener and
        // every data field unset.
        if (!(activity instanceof BonusDialogListener)) {
            Logger2.warn(TAG, "Attached unexpected Activity !");
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        listener = new WeakReference<>((BonusDialogListener) activity);


        // Saved state takes precedence, so values written by onSaveInstanceState win over the
        // original arguments after recreation.
        if (savedInstanceState != null) {
            modelName = savedInstanceState.getString(KEY_MODEL_NAME);
            colorVariationExists = savedInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
            // A missing color byte defaults to 0 explicitly; the rank read has no default given,
            // so Bundle.getByte also yields 0 for it.
            modelColor = ModelColor.fromValue(savedInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0));
            rank = PartyPeopleRank.fromCode(savedInstanceState.getByte(KEY_RANK));
            return;
        }


        Bundle args = getArguments();
        // With neither saved state nor arguments every field keeps its default, null or false.
        if (args == null) {
            Logger2.debug(TAG, "result of getArguments() is null !");
            return;
        }
        modelName = args.getString(KEY_MODEL_NAME);
        colorVariationExists = args.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
        modelColor = ModelColor.fromValue(args.getByte(KEY_MODEL_COLOR, (byte) 0));
        rank = PartyPeopleRank.fromCode(args.getByte(KEY_RANK));
    }

    private void onShareClicked(DialogInterface dialog, int which) {
        // Null when onCreate rejected the activity; a cleared weak reference below also ends the
        // click silently.
        if (listener == null) {
            Logger2.debug(TAG, "mListener == null !!!");
            return;
        }
        final BonusDialogListener pinned = listener.get();
        if (pinned == null) {
            return;
        }

        // Receives the click's DialogInterface with the restored name and rank; the share event is
        // logged only after the listener was reached.
        pinned.onShare(dialog, modelName, rank);

        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYKING_BONUS_NOTIFY_SHARE);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        if (listener == null) {
            Logger2.debug(TAG, "mListener == null !!!");
            return;
        }
        final BonusDialogListener pinned = listener.get();
        if (pinned == null) {
            return;
        }

        // Close reports through the listener's onCancel, passing only the DialogInterface; the
        // cancel event is logged afterwards, and only when a listener existed.
        pinned.onCancel(dialog);

        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYKING_BONUS_NOTIFY_CANCEL);
    }
}
