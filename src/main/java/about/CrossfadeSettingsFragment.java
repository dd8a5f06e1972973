/*
 * Shows the cross-fade settings: a combined preference with a switch and a seek bar, and an entry
 * that leads to tempo detection. onAttach hands the fragment to a host implementing
 * CrossfadeSettingsHost, and the SettingsPresenter delivered through onValue is started in
 * onActivityCreated if it is already present. Switch changes go to setEnabled, the seek value goes
 * to onOptionSelected, and a tap on the tempo entry goes to onClose. In the other direction,
 * setChecked, setToggle, showOption, showText and setVisible update the preferences, and close()
 * opens TempoDetectSettingsFragment on the back stack.
 */
package about;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.party2.SettingsPresenter;
import app.party2.SettingsView;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.CrossfadeSettingPreference;

/**
 * Cross fade setting fragment
 */
public class CrossfadeSettingsFragment extends PreferenceFragmentCompat implements SettingsView {
    private static final String TAG = CrossfadeSettingsFragment.class.getSimpleName();

    public static final String CLASS_NAME = CrossfadeSettingsFragment.class.getName();

    public interface CrossfadeSettingsHost {
        /**
         * Called from onAttach, before any preference has been bound.
         */
        void attach(final SettingsView view);
    }

    /**
     * Null until onValue; every forwarding method checks it, so input made before then is dropped.
     */
    private SettingsPresenter listener;
    private CrossfadeSettingPreference crossfadePreference;
    private Preference tempoDetectPreference;

    private void bindPreferences() {
        // The two keys looked up below must exist in this XML, because the found preferences are
        // used without null checks.
        addPreferencesFromResource(R.xml.party_queue_crossfade_setting_preference);

        final PreferenceGroup screen = getPreferenceManager().getPreferenceScreen();
        if (screen == null) {
            return;
        }

        crossfadePreference = screen.findPreference(
                getString(R.string.party_queue_settings_pref_key_cross_fade_setting));
        crossfadePreference.setCheckedChangeListener(isChecked -> onCrossfadeEnabledChanged(isChecked));
        // The seek value is forwarded unchanged, and only through the seek-stop callback.
        crossfadePreference.setSeekStopListener(progress -> onCrossfadeValueChanged(progress));

        tempoDetectPreference = screen.findPreference(
                getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect));
        tempoDetectPreference.setOnPreferenceClickListener(preference -> onTempoDetectClicked(preference));
    }

    private void onCrossfadeEnabledChanged(final boolean isChecked) {
        if (listener != null) {
            listener.setEnabled(isChecked);
        }
    }

    private void onCrossfadeValueChanged(final int progress) {
        if (listener != null) {
            listener.onOptionSelected(progress);
        }
    }

    /**
     * Returns true to consume the click; the tap itself does not navigate, and the tempo screen
     * opens only when close() is invoked.
     */
    private boolean onTempoDetectClicked(final Preference preference) {
        if (listener != null) {
            listener.onClose();
        }
        return true;
    }

    private void setActionBarTitle() {
        if (getActivity() == null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.Playqueue_Setting_Crossfade);
        }
    }

    /**
     * Replaces R.id.contents and records a back-stack entry named by
     * TempoDetectSettingsFragment.CLASS_NAME, so that fragment's close() returns here through
     * Back; the fade animators serve both directions.
     */
    private void openTempoDetectSettings() {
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
        final TempoDetectSettingsFragment fragment = new TempoDetectSettingsFragment();
        transaction.replace(R.id.contents, fragment, TempoDetectSettingsFragment.CLASS_NAME);
        transaction.addToBackStack(TempoDetectSettingsFragment.CLASS_NAME);
        transaction.commit();
    }

    @Override
    public void close() {
        openTempoDetectSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on each resume, including the return from the tempo detection screen.
        CysalioActionLogger.getInstance2().onStateChanged(ScreenName.PARTYPLAYLIST_HOST_SETTINGS_CROSSFADE_PLAYBACK);
    }

    @Override
    public void setToggle(final boolean isChecked) {
        if (crossfadePreference != null) {
            // Sets the enabled state of the preference's controls; the switch's checked state is
            // set separately by setChecked.
            crossfadePreference.setControlsEnabled(isChecked);
        }
    }

    @Override
    public void showText(final String text) {
        if (tempoDetectPreference != null) {
            tempoDetectPreference.setSummary(text);
        }
    }

    @Override
    public void showOption(final int progress) {
        if (crossfadePreference != null) {
            // Dropped when called before bindPreferences has found the preference.
            crossfadePreference.setSeekProgress(progress);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A presenter delivered after this point is stored but not started here.
        if (listener != null) {
            listener.start();
        }

        setActionBarTitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CrossfadeSettingsHost) {
            ((CrossfadeSettingsHost) context).attach(this);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void setChecked(boolean isChecked) {
        if (crossfadePreference != null) {
            crossfadePreference.setSwitchChecked(isChecked);
        }
    }

    @Override
    public void setVisible(final boolean isVisible) {
        if (tempoDetectPreference != null) {
            // Changes the enabled state, not the visibility: false greys out the tempo entry but
            // keeps it listed.
            tempoDetectPreference.setEnabled(isVisible);
        }
    }

    @Override
    public boolean isActive() {
        // True only while the activity exists, is not finishing and the fragment is added.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    public boolean isEnabled() {
        // Reports the fragment's own visibility.
        return isVisible();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        bindPreferences();
    }

    @Override
    public void onValue(SettingsPresenter value) {
        listener = value;
    }
}
