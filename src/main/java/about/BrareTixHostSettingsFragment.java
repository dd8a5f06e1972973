/*
 * Shows the party-queue host settings: a cross-fade entry and a category holding a switch that
 * appears only when FeatureChecks.isFenteBexEnabled() passes. onAttach hands the fragment to a
 * host activity implementing HostSettingsHost. onCreate builds and starts a ListModelBinder over
 * the device feature model, and onCreatePreferences binds the preferences. onActivityCreated
 * starts the ConnectionView delivered through onValue, if one has arrived. A cross-fade click
 * clears the ConnectionView's error and the switch drives its setBusy, while setPlaying,
 * showTimeText, onItemsChanged and resetView update the preferences or open
 * CrossfadeSettingsFragment.
 */
package about;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.feature.FeatureChecks;
import app.party2.ConnectionView;
import app.party2.ListModelBinder;
import app.party2.PlayerView;
import app.party3.DeviceManager;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJSwitchPreference;

import java.util.List;

import util.ExecutorProvider;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

/**
 * Party Queue host settings
 */
public class BrareTixHostSettingsFragment extends PreferenceFragmentCompat implements PlayerView, ListModelBinder.Listener {

    private static final String TAG = BrareTixHostSettingsFragment.class.getSimpleName();
    public static final String CLASS_NAME = BrareTixHostSettingsFragment.class.getName();

    /**
     * Implemented by a host activity that receives this view when attached.
     */
    public interface HostSettingsHost {
        /**
         * Called from onAttach, so the host receives this view before onCreate runs and before any
         * preference field is set; the view methods guard against those still-null fields.
         */
        void attach(PlayerView view);
    }

    /**
     * Created and started in onCreate, then unregistered, stopped and cleared in onDestroy; a
     * later onCreate builds a fresh one.
     */
    private ListModelBinder presenter;
    /**
     * Set only through onValue and null until then, so every use checks it and user actions taken
     * earlier are dropped.
     */
    private ConnectionView listener;
    private Preference crossFadePreference;
    private DJSwitchPreference fenteBexSwitch;

    private void bindPreferences() {
        // The keys looked up below must exist in this XML, because the results of findPreference
        // are used without null checks.
        addPreferencesFromResource(R.xml.party_queue_settings_top_preference);

        final PreferenceGroup screen = getPreferenceManager().getPreferenceScreen();
        if (screen == null) {
            return;
        }

        crossFadePreference = screen.findPreference(
                getString(R.string.party_queue_settings_pref_key_cross_fade));
        crossFadePreference.setOnPreferenceClickListener(preference -> onCrossFadeClick(preference));

        // Runs once on inflation; onItemsChanged reruns it so the category tracks the device's
        // feature list.
        updateFenteBexPreference();
    }

    /**
     * Returning true marks the click as consumed; its only effect is clearing the listener's error
     * state, and the screen change happens through resetView.
     */
    private boolean onCrossFadeClick(final Preference preference) {
        if (listener != null) {
            listener.clearError();
        }
        return true;
    }

    /**
     * Forwards the switch's new checked state; it is ignored while no ConnectionView has been
     * delivered.
     */
    private void onFenteBexToggled(final boolean isChecked) {
        if (listener != null) {
            listener.setBusy(isChecked);
        }
    }

    /**
     * Sets the category's visibility from the feature check and, when shown, its enabled state
     * from the device feature list; each run sets both afresh, so repeated calls are expected.
     */
    private void updateFenteBexPreference() {
        final PreferenceGroup screen = getPreferenceManager().getPreferenceScreen();
        if (screen == null) {
            return;
        }

        final boolean fenteBexEnabled = FeatureChecks.isFenteBexEnabled();
        PreferenceCategory fenteBexCategory = screen.findPreference(
                getString(R.string.party_queue_settings_pref_category_key_auto_dj));
        if (fenteBexEnabled) {
            fenteBexCategory.setVisible(true);

            fenteBexSwitch = screen.findPreference(
                    getString(R.string.party_queue_settings_pref_key_auto_dj_switch));
            // fenteBexSwitch is assigned only when the feature check passes, so setPlaying does
            // nothing while Auto DJ is off.
            fenteBexSwitch.setOnCheckedChangeListener(isChecked -> onFenteBexToggled(isChecked));

            // Disables only when the feature list has arrived and lacks Contents.AUTO_DJ. For
            // example, a list not yet received leaves it enabled, a received list containing
            // AUTO_DJ leaves it enabled, and a received list without it disables it.
            if (DeviceManager.getInstance().getFeatureModel().isFeatureListReceived() &&
                    !DeviceManager.getInstance().getFeatureModel().getFeatures().contains(Contents.AUTO_DJ)) {
                fenteBexCategory.setEnabled(false);
            } else {
                fenteBexCategory.setEnabled(true);
            }
        } else {
            // When hidden, the enabled state and the switch listener set by an earlier run are
            // left as they were.
            fenteBexCategory.setVisible(false);
        }
    }

    private void setActionBarTitle() {
        if (getActivity() == null) {
            return;
        }

        // The cast requires an AppCompatActivity host; any other activity type throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.Playqueue_Setting_Item);
        }
    }

    /**
     * Replaces whatever fills R.id.contents with a new CrossfadeSettingsFragment and records a
     * back-stack entry named by its CLASS_NAME, so Back returns to this screen. The four animators
     * are enter, exit, pop-enter and pop-exit, so forward and back navigation use the same fade
     * pair.
     */
    private void openCrossfadeSettings() {
        if (getActivity() == null) {
            return;
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(
                R.animator.fragment_fade_enter_with_delay,
                R.animator.fragment_fade_exit,
                R.animator.fragment_fade_enter_with_delay,
                R.animator.fragment_fade_exit);
        final CrossfadeSettingsFragment fragment = new CrossfadeSettingsFragment();
        transaction.replace(R.id.contents, fragment, CrossfadeSettingsFragment.CLASS_NAME);
        transaction.addToBackStack(CrossfadeSettingsFragment.CLASS_NAME);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the cross-fade screen logs this screen again.
        CysalioActionLogger.getInstance2().onStateChanged(ScreenName.PARTYPLAYLIST_HOST_SETTINGS);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        if (fenteBexSwitch != null) {
            fenteBexSwitch.setChecked(isPlaying);
        }
    }

    @Override
    public void showTimeText(final String text) {
        // Dropped when called before bindPreferences has found the preference.
        if (crossFadePreference != null) {
            crossFadePreference.setSummary(text);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts only a listener that onValue has already delivered; one delivered later is stored
        // but not started here.
        if (listener != null) {
            listener.start();
        }

        setActionBarTitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostSettingsHost) {
            ((HostSettingsHost) context).attach(this);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The fragment itself is passed as the view, and the binder is given the shared executor
        // from ExecutorProvider.
        presenter = new ListModelBinder(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getFeatureModel());
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, then stops, then drops the reference; the null check makes a repeated call
        // do nothing.
        if (presenter != null) {
            presenter.unregister();
            presenter.stop();
            presenter = null;
        }
    }

    @Override
    public boolean isAttached() {
        // True only while the activity exists, is not finishing and the fragment is added; while
        // the activity is finishing this is false even if the fragment is still added.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    public boolean isPlaying() {
        // Reports the fragment's current visibility.
        return isVisible();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        bindPreferences();
    }

    @Override
    public void onItemsChanged(List<Contents> items) {
        // The list contents are not used; only the feature state is re-read.
        updateFenteBexPreference();
    }

    @Override
    public void resetView() {
        // Navigates forward to the cross-fade screen.
        openCrossfadeSettings();
    }

    @Override
    public void onValue(ConnectionView value) {
        listener = value;
    }
}
