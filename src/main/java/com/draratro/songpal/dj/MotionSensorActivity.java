/*
 * Hosts a motion-control screen that shows a gyroscope or acceleration control fragment and lays
 * party rank-up UI over it. Launch data (model name, colour, rank-up bar state) arrive as intent
 * extras written by createStartIntent and are read back in onCreate. Every rank-up change is
 * copied into resultIntent, so the caller receives the latest bar state when this activity closes.
 * Device callbacks update fields at once and post fragment or dialog work through runOnUiThread.
 * Between onResume and onPause a local broadcast receiver is registered that ends the screen with
 * result -2 when the device disconnects.
 */
package com.draratro.songpal.dj;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.DialogMessage;
import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.cysalio.CysalioSession;
import app.helpers.PartyStateUtils;
import app.helpers.SensorAvailability;
import app.input.ReadinessProbe;
import app.party3.DeviceManager;
import app.sharing.PartyModelObserver;
import app.sharing.SnsPoster;
import app.control.DeviceType;
import app.state.SessionListener;

import about.AboutFragment;
import about.PartyKingRankUpDialog;
import about.PartyPeopleRankingFragment;
import about.ProgressDialog;
import about.RankUpBarFragment;
import about.VolumeDialogFragment;

import com.draratro.songpal.dj.fragment.BaseFragment;
import com.draratro.songpal.dj.fragment.MotionControlAccelerationFragment;
import com.draratro.songpal.dj.fragment.MotionControlGyroFragment;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import util.Logger2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

public class MotionSensorActivity extends AppCompatActivity implements PartyKingRankUpDialog.RankUpDialogListener,
        MotionSensorCallbacks.MenuCallbacks,
        MotionSensorCallbacks.ShareCallbacks,
        MotionSensorCallbacks.DeviceCallbacks {
    private static final String TAG = MotionSensorActivity.class.getSimpleName();

    /**
     * Replaced in onCreate by the "model_name" extra, which is null when the launch intent lacks
     * it.
     */
    private String modelName = "";
    private boolean hasColorVariation;
    private ModelColor modelColor;
    private boolean rankUpBarShown;
    /**
     * Mirrored into resultIntent by every rank-up callback; OUT_OF_RANGE marks "no rank shown".
     */
    private PartyPeopleRank rankedUpRank;
    /**
     * Starts as OUT_OF_RANGE, meaning no bonus; only showRankUpBarWithBonusFunction sets another
     * value.
     */
    private BonusFunctionIdentifier bonusFunction = BonusFunctionIdentifier.OUT_OF_RANGE;

    /**
     * Created in onCreate and handed to setResult; later callbacks write their extras into this
     * same object through putRankUpExtras.
     */
    private Intent resultIntent;
    /**
     * Lets the first onResume go ahead even while disconnected; saved and restored across
     * recreation under "is_first_resume".
     */
    private boolean isFirstResume = true;
    private ProgressDialog bonusObtainDialog;
    /**
     * Session taken from the application in onCreate; stays null when the application is
     * unavailable, which disables the volume action and the motion-status reset in onPause.
     */
    private SessionListener deviceController;
    /**
     * Created in onCreate, attached to the device in onResume and detached in onPause.
     */
    private PartyModelObserver deviceObserver;

    /**
     * Enum arguments are stored as their codes and decoded in onCreate with fromCode, so every
     * argument must be non-null and the keys must match the ones onCreate reads.
     */
    public static Intent createStartIntent(
            final String modelName,
            final boolean hasColorVariation,
            final ModelColor modelColor,
            final boolean rankUpBarShown,
            final PartyPeopleRank rankedUpRank,
            final BonusFunctionIdentifier bonusFunction) {

        final Intent ret = new Intent(MyApplication.getAppContext(), MotionSensorActivity.class);
        ret.putExtra("model_name", modelName);
        ret.putExtra("model_color_variation_existence", hasColorVariation);
        ret.putExtra("model_color", modelColor.getCode());
        ret.putExtra("shown_partyking_rank_up_bar", rankUpBarShown);
        ret.putExtra("ranked_up_partyking_rank", rankedUpRank.getCode());
        ret.putExtra("bonus_function_identifier_related_to_rank_up", bonusFunction.getCode());

        return ret;
    }

    /**
     * Writes the same three rank-up keys as putRankUpExtras, so the caller can read both kinds of
     * result the same way.
     */
    public static Intent createResultIntent(
            final boolean rankUpBarShown,
            final PartyPeopleRank rankedUpRank,
            final BonusFunctionIdentifier bonusFunction) {

        final Intent ret = new Intent();
        ret.putExtra("shown_partyking_rank_up_bar", rankUpBarShown);
        ret.putExtra("ranked_up_partyking_rank", rankedUpRank.getCode());
        ret.putExtra("bonus_function_identifier_related_to_rank_up", bonusFunction.getCode());

        return ret;
    }

    /**
     * Only a "Message" value of 1 ends the screen; a missing extra reads as 0 and is ignored, as
     * are other values.
     */
    private BroadcastReceiver disconnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger2.d(TAG, "mDeviceConnectionReceiver.onReceive");
            if (intent == null) return;

            final int message = intent.getIntExtra("Message", 0);
            switch (message) {
                case 1:
                    Logger2.d(TAG, "mDeviceConnectionReceiver disconnect");
                    finishOnDisconnect();
                    break;
            }
        }
    };

    /**
     * Result code -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0); setResult without data
     * also drops the rank-up extras from the result.
     */
    private void finishOnDisconnect() {
        setResult(-2);
        finish();
    }

    /**
     * No-op when no rank-up bar fragment is attached.
     */
    private void removeRankUpBarFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = fm.findFragmentByTag(RankUpBarFragment.NAME);
        if (fragment == null) {
            return;
        }
        final FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Runs on the UI thread, posted there by onBonusObtain.
     */
    private void showBonusObtainDialog() {
        bonusObtainDialog = new ProgressDialog();
        bonusObtainDialog.show(getSupportFragmentManager(), "partyking_bonus_obtain_dialog");
    }

    /**
     * Returns early when a bar with the same tag exists, so a bar restored in onCreate and a later
     * callback still leave only one bar.
     */
    private void addRankUpBarWithBonusFragment(
            final String modelName,
            final boolean hasColorVariation,
            final ModelColor modelColor,
            final PartyPeopleRank rank) {

        final FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(RankUpBarFragment.NAME) != null) {
            Logger2.d(TAG, "Rank up bar exists already.");
            return;
        }

        final RankUpBarFragment f = RankUpBarFragment.newInstance(modelName, hasColorVariation, modelColor, rank);
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.partyking_rankup_bar, f, RankUpBarFragment.NAME);
        ft.commit();
    }

    /**
     * Same steps as the with-bonus variant; the bonus identifier goes only to the result extras,
     * not to the fragment.
     */
    private void addRankUpBarWithoutBonusFragment(
            final String modelName,
            final boolean hasColorVariation,
            final ModelColor modelColor,
            final PartyPeopleRank rank) {

        final FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(RankUpBarFragment.NAME) != null) {
            Logger2.d(TAG, "Rank up bar exists already.");
            return;
        }

        final RankUpBarFragment f = RankUpBarFragment.newInstance(modelName, hasColorVariation, modelColor, rank);
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.partyking_rankup_bar, f, RankUpBarFragment.NAME);

        ft.commit();
    }

    /**
     * The dialog reports back to this activity as its RankUpDialogListener through onShare and
     * onRankUpDismissed.
     */
    private void displayRankUpDialog(
            final PartyPeopleRank newRank,
            final String modelName,
            final boolean hasColorVariation,
            final ModelColor modelColor) {

        Logger2.d(TAG, "showRankupDialog( newRank = " + newRank + ')');

        final PartyKingRankUpDialog dialog = PartyKingRankUpDialog.newInstance(modelName, hasColorVariation, modelColor, newRank);
        dialog.show( getSupportFragmentManager(), PartyKingRankUpDialog.NAME);

        CysalioActionLogger.getInstance2().onConfigReceived(DialogMessage.PARTYKING_RANK_UP_NOTIFY);
    }

    /**
     * Removing before adding keeps a single registration when onResume runs many times.
     */
    private void registerDeviceObserver() {
        DeviceManager manager = DeviceManager.getInstance();
        manager.getDevice().deleteObserver(deviceObserver);
        manager.getDevice().addObserver(deviceObserver);
    }

    /**
     * Asks the session for the current volume state so the dialog can show it; when there is no
     * session, only the dialog appears.
     */
    private void showVolumeDialog() {
        final VolumeDialogFragment dialog = new VolumeDialogFragment();
        dialog.show(getSupportFragmentManager(), VolumeDialogFragment.TAG);
        final CysalioSession session = ((MyApplication)getApplication()).getPlaybackSettings();
        if (session != null) {
            session.requestVolumeState();
        }

        CysalioActionLogger.getInstance2().onConfigReceived(DialogMessage.VOLUME);
    }

    /**
     * Overwrites the rank-up extras in the given intent using the same keys as createStartIntent,
     * so a returned result can be passed back in when launching again.
     */
    public static void putRankUpExtras(
            final Intent intent,
            final boolean rankUpBarShown,
            final PartyPeopleRank rankedUpRank,
            final BonusFunctionIdentifier bonusFunction) {

        intent.putExtra("shown_partyking_rank_up_bar", rankUpBarShown);
        intent.putExtra("ranked_up_partyking_rank", rankedUpRank.getCode());
        intent.putExtra("bonus_function_identifier_related_to_rank_up", bonusFunction.getCode());
    }

    @Override
    public void onActionBarShare() {
        SnsPoster.postNormal(this);
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.ACTION_BAR_SHARE);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the
     * activities above it, including this one.
     */
    @Override
    public void restartAudioDevice3() {
        Logger2.d(TAG, "restartAudioDevice()");
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("reconnection_context", AudioCommand.ofRestartAudio());
        startActivity(intent);
    }

    /**
     * Clearing first leaves only the volume menu, whatever was inflated before.
     */
    @Override
    public void inflateMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.volume, menu);
    }

    /**
     * Fields and result extras change on the calling thread; only the fragment transaction is
     * deferred to the UI thread. onCreate also calls this when the launch extras say a bar was
     * shown.
     */
    @Override
    public void showRankUpBarWithoutBonusFunction(final PartyPeopleRank newRank) {
        Logger2.d(TAG, "showRankupBarWithoutBonusFunction(newRank = " + newRank + " )");

        rankedUpRank = newRank;
        rankUpBarShown = true;
        bonusFunction = BonusFunctionIdentifier.OUT_OF_RANGE;
        putRankUpExtras(resultIntent, true, newRank, bonusFunction);

        // Locals hold the field values as they are now, so the deferred lambda uses them even if
        // the fields change before it runs.
        final String modelName = this.modelName;
        final boolean hasColorVariation = this.hasColorVariation;
        final ModelColor modelColor = this.modelColor;
        runOnUiThread(() -> MotionSensorActivity.this.addRankUpBarWithoutBonusFragment(modelName, hasColorVariation, modelColor, newRank));
    }

    @Override
    public void showRankUpBarWithBonusFunction(
            final PartyPeopleRank newRank,
            final BonusFunctionIdentifier bonusFunction) {

        Logger2.d(TAG, "showRankupBarWithBonusFunction(newRank = " + newRank + ')');

        rankedUpRank = newRank;
        rankUpBarShown = true;
        this.bonusFunction = bonusFunction;
        putRankUpExtras(resultIntent, true, newRank, bonusFunction);

        final String modelName = this.modelName;
        final boolean hasColorVariation = this.hasColorVariation;
        final ModelColor modelColor = this.modelColor;
        runOnUiThread(() -> MotionSensorActivity.this.addRankUpBarWithBonusFragment(modelName, hasColorVariation, modelColor, newRank));
    }

    /**
     * Adds to the back stack so Back returns to the motion-control fragment; skipped when the
     * ranking fragment is already attached.
     */
    @Override
    public void showContentFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final String tag = PartyPeopleRankingFragment.className;
        if (fm.findFragmentByTag(tag) == null) {
            final Fragment fragment = PartyPeopleRankingFragment.newInstance(modelName, hasColorVariation, modelColor);
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.contents, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * Hands the reconnection context to MainActivity with the same flags as
     * restartAudioDevice3.
     */
    @Override
    public void reExchangeCapabilities2(final AudioCommand command) {
        Logger2.d(TAG, "reExchangeCapabilities()");
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("reconnection_context", command);
        startActivity(intent);
    }

    /**
     * Same pattern as showContentFragment, with the about screen in the content area.
     */
    @Override
    public void showMainFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final String tag = AboutFragment.className;
        if (fm.findFragmentByTag(tag) == null) {
            final Fragment fragment = new AboutFragment();
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.contents, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * Writes OUT_OF_RANGE and false into the result before the fragment is removed on the UI
     * thread.
     */
    @Override
    public void hideRankUpBar() {
        Logger2.d(TAG, "hideRankupBar()");
        rankedUpRank = PartyPeopleRank.OUT_OF_RANGE;
        rankUpBarShown = false;
        bonusFunction = BonusFunctionIdentifier.OUT_OF_RANGE;
        putRankUpExtras(resultIntent, false, rankedUpRank, bonusFunction);
        runOnUiThread(() -> MotionSensorActivity.this.removeRankUpBarFragment());
    }

    /**
     * A visible about fragment that implements ReadinessProbe is told first; default Back handling
     * then always runs, popping the back stack or finishing.
     */
    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(AboutFragment.className);
        if (fragment instanceof ReadinessProbe) {
            final ReadinessProbe aboutFragment = (ReadinessProbe) fragment;
            if (fragment.isVisible()) {
                aboutFragment.onBackPressed();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        final Window window = this.getWindow();
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Masks out the size class from screenLayout; only XLARGE screens are forced to landscape.
        final int width = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (width == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // 画面サイズが XLARGE の場合はランドスケープで表示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Extras are read before the application check, so the fields are set even when the rest
        // of setup is skipped.
        final Intent intent = getIntent();
        modelName = intent.getStringExtra("model_name");
        hasColorVariation = intent.getBooleanExtra("model_color_variation_existence", false);
        modelColor = ModelColor.fromCode(intent.getByteExtra("model_color", (byte)0));
        rankUpBarShown = intent.getBooleanExtra("shown_partyking_rank_up_bar", false);
        rankedUpRank = PartyPeopleRank.fromCode(intent.getByteExtra("ranked_up_partyking_rank", (byte)0));

        // When the application is null, no layout, fragment, result or observer is set up.
        final MyApplication app = (MyApplication)MyApplication.getAppContext();

        if (app == null) {
            Logger2.d(TAG, "can't get MyApplication instance !");
        } else {
            deviceController = app.getPlaybackSettings();
            setContentView(R.layout.motion_control_activity);

            if (bundle != null) {
                isFirstResume = bundle.getBoolean("is_first_resume", true);
            }

            // Prefers the gyroscope fragment; the acceleration fragment is used only on devices
            // without a gyroscope.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            BaseFragment f;
            if (SensorAvailability.hasGyroscope(this)) {
                f = MotionControlGyroFragment.newInstance();
                transaction.replace(R.id.contents, f, MotionControlGyroFragment.CLASS_NAME);
            } else {
                f = MotionControlAccelerationFragment.newInstance();
                transaction.replace(R.id.contents, f, MotionControlAccelerationFragment.CLASS_NAME);
            }
            transaction.commit();

            // resultIntent is assigned inside the call, so the object set as the result is the one
            // that later callbacks change.
            setResult(Activity.RESULT_CANCELED,
                    resultIntent = createResultIntent(rankUpBarShown, rankedUpRank, bonusFunction));

            // bonusFunction is still OUT_OF_RANGE here, so a bar passed in at launch is always
            // restored through the without-bonus path.
            if (rankUpBarShown) {
                showRankUpBarWithoutBonusFunction(rankedUpRank);
            }

            // Created here and registered in onResume, which runs after onCreate.
            deviceObserver = new PartyModelObserver(this);

            ActionBar supportActionBar = this.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeAsUpIndicator(R.drawable.a_action_icon_arrow);
                supportActionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        inflateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * onPause has already detached the observer, so only the reference is dropped.
     */
    @Override
    protected void onDestroy() {
        deviceObserver = null;
        super.onDestroy();
    }

    /**
     * Home behaves like Back; the volume item is consumed even when there is no session, so it
     * never falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_volume:
                if (deviceController != null) {
                    showVolumeDialog();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        Logger2.d(TAG, "onPause()");

        // Sends the NO_USE motion status when the screen leaves the foreground; onResume does not
        // send a status.
        if (deviceController != null) deviceController.setMotionStatus(DeviceType.NO_USE.getCode());
        DeviceManager.getInstance().getDevice().deleteObserver(deviceObserver);

        // Pairs with the registration in onResume, so disconnect broadcasts are handled only while
        // this screen is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectionReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.d(TAG, " onResume");

        // The receiver is registered before the connection check, so a screen that finishes early
        // still has it registered until onPause.
        IntentFilter intentFilter = new IntentFilter("com.draratro.songpal.dj.action.DisconnectionEvent");
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectionReceiver, intentFilter);

        MyApplication app = (MyApplication)getApplication();
        // Example: after recreation with isFirstResume restored as false and no connection, the
        // screen finishes at once; on the very first resume it continues either way.
        if (!app.getSettings().isConnected() && !isFirstResume) {
            finish();
            return;
        }
        isFirstResume = false;

        registerDeviceObserver();

        // While a plugin is connected, this screen backs out immediately.
        if (app.isPluginConnected()) {
            onBackPressed();
        }

        // The rank-up bar container is hidden while a BrareTix host is active and shown otherwise.
        final View view = findViewById(R.id.partyking_rankup_bar);
        if (view != null) {
            view.setVisibility(PartyStateUtils.isBrareTixHostActive() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Logger2.d(TAG, " onSaveInstanceState");
        bundle.putBoolean("is_first_resume", isFirstResume);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Posts the rank-up share for the given model and rank.
     */
    public void sendRankUpRequest(final String modelName, final PartyPeopleRank newRank) {
        final Activity context = this;
        SnsPoster.postRankedUp(context, modelName, newRank);
    }

    /**
     * Uses the model name from the caller, not this.modelName, together with the stored colour
     * data.
     */
    @Override
    public void showRankUpDialog(final String modelName, final PartyPeopleRank newRank) {
        Logger2.d(TAG, "showRankupDialog( newRank = " + newRank  + ')');
        // get Member for Dialog
        final boolean hasColorVariation = this.hasColorVariation;
        final ModelColor modelColor = this.modelColor;
        runOnUiThread(() -> MotionSensorActivity.this.displayRankUpDialog(newRank, modelName, hasColorVariation, modelColor));
    }

    /**
     * Reached from the rank-up dialog's positive action; starts the share post.
     */
    @Override
    public void onShare(
            final androidx.fragment.app.DialogFragment dialog,
            final String modelName,
            final PartyPeopleRank newRank) {

        Logger2.d(TAG, "onDialogPositiveClick : ");
        sendRankUpRequest(modelName, newRank);
    }

    /**
     * Posts the progress dialog to the UI thread because the caller's thread is not known.
     */
    @Override
    public void onBonusObtain() {
        runOnUiThread(MotionSensorActivity.this::showBonusObtainDialog);
    }

    @Override
    public void onRankUpDismissed(final androidx.fragment.app.DialogFragment dialog) {
        Logger2.d(TAG, "onDialogNegativeClick");
        // do nothing.
    }
}
