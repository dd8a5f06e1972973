/*
 * A settings row that pairs an on/off switch with a seek bar for picking a crossfade length of 1
 * to 12 seconds. The view references are captured in onBindViewHolder. Until the row is bound,
 * setSwitchChecked, setSeekProgress and setControlsEnabled do nothing. The checked state lives
 * only in the SwitchCompat. A user toggle is reported through CheckedChangeListener, and a
 * finished drag through SeekStopListener. Seek bar progress is kept one below the number of
 * seconds, both on the way in and on the way out.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.draratro.songpal.dj.R;

public class CrossfadeSettingPreference extends Preference {

    public CrossfadeSettingPreference(Context context) {
        this(context, null);
    }

    public CrossfadeSettingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossfadeSettingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CrossfadeSettingPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Called from the four-argument constructor that every shorter constructor chains to, so each
     * instance uses the crossfade layout.
     */
    private void initLayout() {
        setLayoutResource(R.layout.preference_item_crossfade_setting);
    }

    /**
     * Clicks land on the switch's container, so the switch is flipped here by hand and the
     * listener gets the new state.
     */
    private void onSwitchClick(View view) {
        if (switchView == null) {
            return;
        }
        switchView.setChecked(!switchView.isChecked());
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(switchView.isChecked());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // If the container is missing, nothing below runs, and any view fields from an earlier
        // bind are left as they were.
        ViewGroup switchContainer = holder.itemView.findViewById(R.id.crossfadeSwitch);
        if (switchContainer == null) {
            return;
        }

        switchView = switchContainer.findViewById(R.id.pref_switch);

        seekBar = holder.itemView.findViewById(R.id.crossfadeSeekbar);
        seekBarScale = holder.itemView.findViewById(R.id.crossfadeSeekbarScale);
        maxTimeText = holder.itemView.findViewById(R.id.crossfadeMaxTime);
        minTimeText = holder.itemView.findViewById(R.id.crossfadeMinTime);

        // seekBarScale is not part of this check. If any listed view is missing, the labels and
        // listeners are not set up.
        if (switchView == null || seekBar == null || maxTimeText == null || minTimeText == null) {
            return;
        }

        minTimeText.setText(getContext().getString(R.string.Playqueue_Second_Singular, 1));

        // Upper limit in seconds, shown with the plural string. The lower label is fixed at one
        // second.
        final int max = 12;
        maxTimeText.setText(getContext().getString(R.string.Playqueue_Second_Plural, max));

        switchContainer.setOnClickListener(view -> onSwitchClick(view));
        // progress 0 corresponds to 1 second
        seekBar.setMax(max - 1);
        // onProgressChanged and onStartTrackingTouch are empty, so only the position where a drag
        // ends is reported.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekStopListener != null) {
                    // Converts progress back to seconds. For example, progress 4 is reported as 5,
                    // and the max progress of 11 as 12.
                    seekStopListener.onProgressSelected(seekBar.getProgress() + 1);
                }
            }
        });
    }

    /**
     * Only updates the switch view. checkedListener is not called, since it fires only from
     * onSwitchClick.
     */
    public void setSwitchChecked(boolean checked) {
        if (switchView == null) {
            return;
        }
        if (switchView.isChecked() != checked) {
            switchView.setChecked(checked);
        }
    }

    public void setSeekProgress(int progress) {
        if (seekBar == null) {
            return;
        }
        // Takes seconds. For example, 5 sets progress 4. SeekBar clamps values outside 0 to 11, so
        // 0 or 13 seconds show as 1 or 12.
        seekBar.setProgress(progress - 1);
    }

    /**
     * Leaves the switch alone and greys out or restores only the seek bar, its scale and the two
     * labels. Does nothing if any of the four has not been found.
     */
    public void setControlsEnabled(boolean enabled) {
        if (seekBar == null || seekBarScale == null
                || maxTimeText == null || minTimeText == null) {
            return;
        }
        seekBar.setEnabled(enabled);
        seekBarScale.setEnabled(enabled);
        maxTimeText.setEnabled(enabled);
        minTimeText.setEnabled(enabled);
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        checkedListener = checkedChangeListener;
    }

    public void setSeekStopListener(SeekStopListener seekBarChangeListener) {
        seekStopListener = seekBarChangeListener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public interface SeekStopListener {
        void onProgressSelected(int progress);
    }

    /**
     * These view fields are null until onBindViewHolder finds them in the bound row.
     */
    private TextView maxTimeText;
    private TextView minTimeText;
    private SwitchCompat switchView;
    private SeekBar seekBar;
    private View seekBarScale;

    private CheckedChangeListener checkedListener;
    private SeekStopListener seekStopListener;
}
