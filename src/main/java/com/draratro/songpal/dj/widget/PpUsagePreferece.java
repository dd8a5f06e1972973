/*
 * A Preference whose bound view holds a check box. The box is initialised from EulaPpInfo's
 * isPpUsageAccepted() and wired to CheckBoxClickListener, which toggles it and calls the callback
 * set through setUsageCallback. The shorter constructors chain down to the four-argument one,
 * using null attributes and zero style values. refresh() calls notifyChanged() so the row is
 * rebound and the box is read again from EulaPpInfo.
 */
package com.draratro.songpal.dj.widget;

import a.c.a.a_2;
import a.c.b.e;
import a.c.b.g;
import a.k;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.eulapp.EulaPpInfo;

public final class PpUsagePreferece extends Preference {
    private static final String TAG = PpUsagePreferece.class.getSimpleName();
    private a_2<k> usageCallback;
    public static final PpUsagePreferece.Companion Companion = new PpUsagePreferece.Companion((e) null);

    public final a_2<k> getUsageCallback() {
        return this.usageCallback;
    }

    public final void setUsageCallback(a_2<k> param) {
        this.usageCallback = param;
    }

    public PpUsagePreferece(Context context) {
        this(context, (AttributeSet) null);
        g.b(context, "context");
    }

    public PpUsagePreferece(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        g.b(context, "context");
    }

    public PpUsagePreferece(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        g.b(context, "context");
    }

    public PpUsagePreferece(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        g.b(context, "context");
    }

    @Override
    protected void onBindView(View view) {
        g.b(view, "view");
        super.onBindView(view);
        // The bound layout must hold a CheckBox with id check_box, or the cast fails.
        CheckBox it = (CheckBox) view.findViewById(R.id.check_box);
        g.a(it, "it");
        // The checked state comes from EulaPpInfo on every bind, not from this preference's stored
        // value.
        it.setChecked(EulaPpInfo.Companion.getInstance().isPpUsageAccepted());
        // Each bind attaches a new listener that holds this box and this preference.
        it.setOnClickListener((android.view.View.OnClickListener) (new CheckBoxClickListener(it, this)));
    }

    public final void refresh() {
        this.notifyChanged();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(e constructorMarker) {
            this();
        }
    }
}
