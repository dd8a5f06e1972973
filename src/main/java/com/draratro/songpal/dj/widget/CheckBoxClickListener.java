/*
 * Toggles the captured check box on each click, then calls a() on the preference's usage callback
 * if one is set, so the box is already flipped when the callback runs.
 */
package com.draratro.songpal.dj.widget;

import a.c.a.a_2;
import a.c.b.g;
import a.k;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final PpUsagePreferece preference;

    @Override
    public final void onClick(View it) {
        CheckBox box = this.checkBox;
        g.a(box, "it");
        // The clicked view argument is ignored; the stored box is toggled, since true ^ b is the
        // negation of b.
        box.setChecked(true ^ this.checkBox.isChecked());
        a_2 callback = this.preference.getUsageCallback();
        if (callback != null) {
            k result = (k) callback.a();
        }

    }

    CheckBoxClickListener(CheckBox checkBox, PpUsagePreferece preference) {
        this.checkBox = checkBox;
        this.preference = preference;
    }
}
