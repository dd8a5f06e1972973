/*
 * Lets the user pick one of two tempo modes from a radio group and shows a detail summary. A radio
 * selection is mapped from its preference key to TempoMode.MODE_A or MODE_B and passed to the
 * TempoModePresenter received through onValue, and setTempoMode maps a mode back to the matching
 * radio key. close() presses Back, which pops the back-stack entry that CrossfadeSettingsFragment
 * added when it opened this screen. onAttach first hands this view to a TempoDetectSettingsHost,
 * and the presenter is started in onActivityCreated if it has been delivered by then.
 */
package about;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.party2.TempoDetectView;
import app.party2.TempoMode;
import app.party2.TempoModePresenter;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJRadioButtonPreference;
import com.draratro.songpal.dj.widget.DJRadioGroupPreference;

/**
 * Tempo auto adjust fragment
 */
public class TempoDetectSettingsFragment extends PreferenceFragmentCompat implements TempoDetectView {
    private static final String TAG = TempoDetectSettingsFragment.class.getSimpleName();

    public static final String CLASS_NAME = TempoDetectSettingsFragment.class.getName();

    public interface TempoDetectSettingsHost {
        void attach(final TempoDetectView view);
    }

    /**
     * Null until onValue; selections made before then are not reported.
     */
    private TempoModePresenter listener;
    private DJRadioGroupPreference modeGroup;
    private Preference detailPreference;

    private void bindPreferences() {
        addPreferencesFromResource(R.xml.party_queue_tempo_detect_setting_preference);

        final PreferenceGroup screen = getPreferenceManager().getPreferenceScreen();
        if (screen == null) {
            return;
        }

        // Keys are resolved once here and captured by the listener lambda, so each selection is
        // compared against these same strings.
        final String radioGroupKey = getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_radio_group);
        final String radioAKey = getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_a);
        final String radioBKey = getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_b);
        modeGroup = screen.findPreference(radioGroupKey);
        modeGroup.setOnRadioSelectedListener((group, button) -> onModeSelected(radioAKey, radioBKey, group, button));

        detailPreference = screen.findPreference(getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_detail));
    }

    /**
     * Maps a button to a mode by its key; for example, a button whose key equals radioBKey yields
     * MODE_B. A button matching neither key returns without notifying the presenter.
     */
    private void onModeSelected(final String radioAKey, final String radioBKey, final DJRadioGroupPreference group, final DJRadioButtonPreference button) {
        final TempoMode tempo;

        final String key = button.getKey();
        if (radioAKey.equals(key)) {
            tempo = TempoMode.MODE_A;
        } else if (radioBKey.equals(key)) {
            tempo = TempoMode.MODE_B;
        } else {
            return;
        }

        if (listener != null) {
            listener.onTempoModeChanged(tempo);
        }
    }

    private void setActionBarTitle() {
        if (getActivity() == null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.Playqueue_Setting_Tempodetect);
        }
    }

    @Override
    public void close() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Uses the activity's Back handling to return to the previous back-stack entry; it does
        // nothing once the fragment is detached.
        activity.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume of this screen.
        CysalioActionLogger.getInstance2().onStateChanged(ScreenName.PARTYPLAYLIST_HOST_SETTINGS_TEMPO_DETECT);
    }

    @Override
    public void showTempoLabel(String label) {
        // Dropped when called before bindPreferences has found the preference.
        if (detailPreference != null) {
            detailPreference.setSummary(label);
        }
    }

    @Override
    public void setTempoMode(TempoMode mode) {
        // Ignored until bindPreferences has found the group.
        if (modeGroup == null) {
            return;
        }

        // Keys are re-read from resources and match the ones bindPreferences captured.
        final String radioAKey = getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_a);
        final String radioBKey = getString(R.string.party_queue_settings_pref_key_cross_fade_tempo_detect_b);

        switch (mode) {
            case MODE_A:
                modeGroup.setRadioChecked(radioAKey, true);
                break;
            case MODE_B:
                modeGroup.setRadioChecked(radioBKey, true);
                break;
            // Any other TempoMode value leaves the current selection unchanged.
            default:
                break;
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
        if (context instanceof TempoDetectSettingsHost) {
            ((TempoDetectSettingsHost) context).attach(this);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean isActive() {
        // True only while the activity exists, is not finishing and the fragment is added.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        bindPreferences();
    }

    @Override
    public void onValue(TempoModePresenter value) {
        listener = value;
    }
}
