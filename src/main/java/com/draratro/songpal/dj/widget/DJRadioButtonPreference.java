/*
 * A check-box preference drawn as a radio button. Its checked state is read from and written to
 * the bound AppCompatRadioButton instead of the stored preference value.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.draratro.songpal.dj.R;

public class DJRadioButtonPreference extends CheckBoxPreference {

    public DJRadioButtonPreference(Context context) {
        this(context, null);
    }

    public DJRadioButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJRadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DJRadioButtonPreference(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.preference_item_radiobutton);
    }

    /**
     * Reports false until onBindViewHolder has found the button, whatever was set before.
     */
    @Override
    public boolean isChecked() {
        return radioButton == null ? false : radioButton.isChecked();
    }

    /**
     * Ignored before binding, so an earlier call is lost. super.setChecked is never called, so
     * nothing is saved and no change callback from the base class runs.
     */
    @Override
    public void setChecked(boolean checked) {
        if (radioButton == null) {
            return;
        }
        if (radioButton.isChecked() != checked) {
            radioButton.setChecked(checked);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Each bind replaces the reference, so later reads and writes follow the most recently
        // bound row view.
        radioButton = holder.itemView.findViewById(R.id.pref_radiobutton);
    }

    private AppCompatRadioButton radioButton;
}
