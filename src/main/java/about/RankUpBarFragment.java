/*
 * Shows an in-layout rank-up bar for a model and rank; its More button asks the host activity to
 * open the rank-up dialog and hide the bar. The same four values travel through arguments and
 * saved state, with saved state taking precedence in onCreate. onMoreClicked reads only the name
 * and rank. The bar area swallows every touch so views beneath it don't react.
 */
package about;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.R;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import util.Logger2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

public final class RankUpBarFragment extends Fragment {

    private static final String TAG = RankUpBarFragment.class.getSimpleName();


    public static final String NAME = RankUpBarFragment.class.getName();
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";
    private static final String KEY_MODEL_COLOR_VARIATION_EXISTENCE = "KEY_MODEL_COLOR_VARIATION_EXISTENCE";
    private static final String KEY_MODEL_COLOR = "KEY_MODEL_COLOR";
    /**
     * The rank is stored under its own key here, distinct from the dialogs' KEY_RANK.
     */
    private static final String KEY_NEW_RANK = "KEY_NEW_RANK";

    private String modelName;
    private boolean colorVariationExists;
    private ModelColor modelColor;
    private PartyPeopleRank rank;


    @SuppressWarnings("WeakerAccess")
    public static RankUpBarFragment newInstance(String modelName, boolean colorVariationExists, ModelColor modelColor, PartyPeopleRank rank) {
        // Null and empty names throw; modelColor and rank must be non-null because their codes are
        // read immediately.
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }

        Bundle args = new Bundle();
        args.putString(KEY_MODEL_NAME, modelName);
        args.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, colorVariationExists);
        args.putByte(KEY_MODEL_COLOR, modelColor.getCode());
        args.putByte(KEY_NEW_RANK, rank.getCode());

        final RankUpBarFragment f = new RankUpBarFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_MODEL_NAME, modelName);
        outState.putBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, colorVariationExists);
        // Dereferences modelColor and rank, so it assumes onCreate filled them.
        outState.putByte(KEY_MODEL_COLOR, modelColor.getCode());
        outState.putByte(KEY_NEW_RANK, rank.getCode());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred so values written by onSaveInstanceState survive recreation
        // over the original arguments.
        if (savedInstanceState != null) {
            modelName = savedInstanceState.getString(KEY_MODEL_NAME);
            colorVariationExists = savedInstanceState.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
            // Missing bytes yield 0, explicitly for the color and through getByte's default for
            // the rank.
            modelColor = ModelColor.fromValue(savedInstanceState.getByte(KEY_MODEL_COLOR, (byte) 0));
            rank = PartyPeopleRank.fromCode(savedInstanceState.getByte(KEY_NEW_RANK));
            return;
        }

        Bundle args = getArguments();
        // With no arguments the fields stay null or false, and onMoreClicked's null and empty
        // checks then make the button do nothing.
        if (args == null) {
            Logger2.debug(TAG, "onCreate() : result of getArguments() is null !");
            return;
        }
        modelName = args.getString(KEY_MODEL_NAME);
        colorVariationExists = args.getBoolean(KEY_MODEL_COLOR_VARIATION_EXISTENCE, false);
        modelColor = ModelColor.fromValue(args.getByte(KEY_MODEL_COLOR, (byte) 0));
        rank = PartyPeopleRank.fromCode(args.getByte(KEY_NEW_RANK));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.party_people_ranking_rankup, container, false);

        v.findViewById(R.id.ppr_rankup_bar_area).setOnTouchListener((view, event) -> RankUpBarFragment.consumeTouch(view, event));

        final RankUpBarFragment f = this;
        Button rankUpMoreButton = v.findViewById(R.id.ppr_rankup_bar_more_button);
        rankUpMoreButton.setOnClickListener(view -> f.onMoreClicked(view));
        return v;
    }


    private void onMoreClicked(View v) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The click is ignored before the fragment is attached and when the host activity doesn't
        // implement DeviceCallbacks.
        if (!(activity instanceof MotionSensorCallbacks.DeviceCallbacks)) {
            return;
        }

        final MotionSensorCallbacks.DeviceCallbacks callbacks = (MotionSensorCallbacks.DeviceCallbacks) activity;
        final PartyPeopleRank rank = this.rank;
        final String name = this.modelName;

        // Covers fields left unset when onCreate had no arguments; the color is not needed here.
        if ((rank == null) || TextUtils.isEmpty(name)) {
            return;
        }

        // Dialog first, then hide the bar; the analytics event is logged only when both calls ran.
        callbacks.showRankUpDialog(name, rank);

        callbacks.hideRankUpBar();

        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYKING_RANK_UP_NOTIFY_MORE);
    }

    // Consumes touches on the bar area so they don't reach the views below it
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
