/*
 * A plain preference that differs from its base class only in its row layout. The layout is set in
 * the four-argument constructor, which every shorter constructor chains to.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.draratro.songpal.dj.R;

public class DJPreference extends Preference {

    public DJPreference(Context context) {
        this(context, null);
    }

    public DJPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DJPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.preference_item);
    }
}
