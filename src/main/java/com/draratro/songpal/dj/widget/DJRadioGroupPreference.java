/*
 * A preference category that builds a group of radio rows from styled arrays of keys, titles and
 * summaries, with a divider row between entries. The arrays are read once, in the constructor. The
 * rows are created in onAttachedToHierarchy. onPrepareAddPreference makes the group the click
 * listener of each radio child it accepts. A click first notifies RadioSelectedListener. Then,
 * when clearOthers is on (the default), the group unchecks every other radio and checks the
 * clicked one. Radio state is held by the children's bound views, so checking only takes effect
 * once they are bound.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

import com.draratro.songpal.dj.R;

import app.modes.StyleableAttrs;

import util.Logger2;
import app.util2.StringUtils;

public class DJRadioGroupPreference extends PreferenceCategory implements Preference.OnPreferenceClickListener {

    public DJRadioGroupPreference(Context context) {
        this(context, null);
    }

    public DJRadioGroupPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJRadioGroupPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DJRadioGroupPreference(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setLayoutResource(R.layout.preference_item_radiobutton_group);

        // Attribute indices used: 0 keys, 1 summaries, 2 titles, 3 the clear-others flag, which
        // defaults to true when absent. The TypedArray is recycled in finally even if a read
        // throws.
        TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableAttrs.DJRadioGroupPreference,
                0, 0);
        try {
            keys = a.getTextArray(0);
            titles = a.getTextArray(2);
            summaries = a.getTextArray(1);
            clearOthers = a.getBoolean(3, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * skipKey.equals is called on the argument, so skipKey must not be null. A radio with a null
     * key is still unchecked. Dividers and other non-radio children are skipped.
     */
    private void uncheckOthers(String skipKey) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference pref = getPreference(i);

            if (!(pref instanceof DJRadioButtonPreference)) {
                continue;
            }
            if (skipKey.equals(pref.getKey())) {
                continue;
            }

            ((DJRadioButtonPreference) pref).setChecked(false);
        }
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);

        // Without a keys attribute the group adds no children.
        if (keys == null) {
            return;
        }

        for (int i = 0; i < keys.length; ++i) {

            String key = keys[i] != null ? keys[i].toString() : null;
            // The loop stops at the first null or empty key, so later entries are dropped. For
            // example, keys {"a", "", "c"} create only the "a" row.
            if (StringUtils.isEmpty(key)) {
                break;
            }
            Preference radioPref = new DJRadioButtonPreference(getContext());
            radioPref.setKey(key);

            // Titles and summaries are optional per index. For example, with three keys but one
            // title, the second and third rows get no title.
            if (titles != null && i < titles.length && titles[i] != null) {
                String title = titles[i].toString();
                if (!StringUtils.isEmpty(title)) {
                    radioPref.setTitle(title);
                }
            }

            if (summaries != null && i < summaries.length) {
                String description = summaries[i] != null ? summaries[i].toString() : null;
                if (!StringUtils.isEmpty(description)) {
                    radioPref.setSummary(description);
                }
            }

            Logger2.log(TAG, "add RadioButtonPreference [ key : " + radioPref.getKey() + ", title : " + radioPref.getTitle() + ", summary : " + radioPref.getSummary() + " ]");
            addPreference(radioPref);

            // The check is against the last index of the keys array, not the number of rows
            // actually created.
            if (i != keys.length - 1) {
                Preference dividerPref = new Preference(getContext());
                dividerPref.setLayoutResource(R.layout.preference_divider_layout);
                addPreference(dividerPref);
            }
        }
    }

    /**
     * Radios get this group as their click listener only if the category accepts them. Any other
     * child, such as a divider, has its click listener cleared.
     */
    @Override
    protected boolean onPrepareAddPreference(Preference p) {
        boolean ret = true;
        if (p instanceof DJRadioButtonPreference) {
            ret = super.onPrepareAddPreference(p);
            if (ret == true) {
                ((DJRadioButtonPreference) p).setOnPreferenceClickListener(this);
            }
        } else {
            p.setOnPreferenceClickListener(null);
            ret = super.onPrepareAddPreference(p);
        }
        return ret;
    }

    public interface RadioSelectedListener {
        void onRadioSelected(DJRadioGroupPreference group, DJRadioButtonPreference radio);
    }

    private CharSequence[] keys;
    private CharSequence[] titles;
    private CharSequence[] summaries;
    /**
     * When false, clicks only notify radioSelectedListener, and the group changes no check state
     * itself.
     */
    private boolean clearOthers;
    private RadioSelectedListener radioSelectedListener;

    /**
     * A linear scan that returns the first radio child whose key equals key, or null. key must not
     * be null because equals is called on it.
     */
    public DJRadioButtonPreference findRadioButton(String key) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference pref = getPreference(i);

            if (!(pref instanceof DJRadioButtonPreference)) {
                continue;
            }
            if (!key.equals(pref.getKey())) {
                continue;
            }
            return (DJRadioButtonPreference) pref;
        }
        return null;
    }

    /**
     * Does nothing if no radio matches. It also has no effect before that radio is bound, because
     * its setChecked ignores calls until then.
     */
    public void setRadioChecked(String key, boolean check) {
        DJRadioButtonPreference radio = findRadioButton(key);
        if (radio != null) {
            radio.setChecked(check);
        }
    }

    /**
     * The listener runs before the other radios are unchecked. Returning true marks the click as
     * handled, and non-radio preferences return false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!(preference instanceof DJRadioButtonPreference)) {
            return false;
        }

        DJRadioButtonPreference pref = (DJRadioButtonPreference) preference;
        if (radioSelectedListener != null) {
            radioSelectedListener.onRadioSelected(this, pref);
        }
        if (clearOthers) {
            uncheckOthers(pref.getKey());
            pref.setChecked(true);
        }
        return true;
    }

    public void setOnRadioSelectedListener(RadioSelectedListener listener) {
        radioSelectedListener = listener;
    }

    private static final String TAG = DJRadioGroupPreference.class.getSimpleName();
}
