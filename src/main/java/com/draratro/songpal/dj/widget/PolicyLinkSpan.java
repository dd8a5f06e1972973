/*
 * Makes the policy phrase in the usage summary clickable and routes taps to the owning preference.
 * It acts only while TalkBack is off; with TalkBack on, the summary's listener opens the policy,
 * so one tap never opens it twice.
 */
package com.draratro.songpal.dj.widget;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.helpers.AccessibilityUtils;

public final class PolicyLinkSpan extends ClickableSpan {
    final PpUsagePreference preference;
    final TextView view;

    @Override
    public void onClick(View view) {
        // With TalkBack on, the summary's own click listener handles this instead
        if (!AccessibilityUtils.INSTANCE.isTalkBackEnabled()) {
            // Uses the TextView captured at bind time when it exists, otherwise the view that
            // received the click.
            TextView textView = this.view;
            if (textView != null) {
                PpUsagePreference.onPolicyLinkClick(this.preference, textView);
            } else {
                PpUsagePreference.onPolicyLinkClick(this.preference, view);
            }
        }
    }

    PolicyLinkSpan(TextView textView, PpUsagePreference ppUsagePreference) {
        this.view = textView;
        this.preference = ppUsagePreference;
    }
}
