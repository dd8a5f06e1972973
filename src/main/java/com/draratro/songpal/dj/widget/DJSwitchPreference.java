/*
 * A click anywhere on the bound row goes to onSwitchClick. That method flips checkedState, mirrors
 * it into the SwitchCompat and passes the new value to CheckedChangeListener. onBindViewHolder
 * copies checkedState into each newly bound switch, so the state carries over when a row is
 * rebound.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.draratro.songpal.dj.R;

/**
 * Switch row whose checked state is kept in memory and shown by the bound SwitchCompat, not in the stored value.
 * Before binding, isChecked is false and setChecked is ignored.
 */
public class DJSwitchPreference extends TwoStatePreference {

    public DJSwitchPreference(Context context) {
        this(context, null);
    }

    public DJSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DJSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.preference_item_switch);
    }

    @Override
    public boolean isChecked() {
        // checkedState may already be set from an earlier bind, but it reads as false whenever no
        // switch is bound.
        return switchView == null ? false : checkedState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Before the first bind the value is not recorded at all.
        if (switchView == null) {
            return;
        }
        // A programmatic change does not call checkedListener. Only onSwitchClick does.
        checkedState = checked;
        if (switchView.isChecked() != checked) {
            switchView.setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedListener = listener;
    }

    private void onSwitchClick(View view) {
        if (switchView == null) {
            return;
        }
        // The stored flag is flipped, not the switch's own state, and the switch is then made to
        // match it.
        checkedState = !checkedState;
        switchView.setChecked(checkedState);
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(switchView.isChecked());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The layout must contain pref_switch, because setChecked is called on the result without
        // a null check.
        switchView = holder.itemView.findViewById(R.id.pref_switch);
        switchView.setChecked(checkedState);

        holder.itemView.setOnClickListener(view -> onSwitchClick(view));
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private SwitchCompat switchView;
    private CheckedChangeListener checkedListener;
    /**
     * Starts false and lasts for the life of this object, across rebinds.
     */
    private boolean checkedState;
}
