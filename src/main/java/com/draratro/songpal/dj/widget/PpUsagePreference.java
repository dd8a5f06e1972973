/*
 * Preference row with a checkbox for privacy-policy usage consent and a summary holding a tappable
 * policy link. onBindViewHolder loads the stored agreement into the checkbox, wires toggles to the
 * callback, and builds the summary with a PolicyLinkSpan over the link phrase. A tap reaches
 * openPrivacyPolicy through the span when TalkBack is off, or through the summary listener when it
 * is on. When the policy content is loaded, the policy URL is opened with a VIEW intent. Otherwise
 * a caution message is shown, as a snackbar on the root view or as a toast.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.eula.EulaManager;

import kotlin.jvm.functions.Function0;

import app.helpers.AccessibilityUtils;
import app.helpers.LogUtils;
import app.helpers.ResourceUtils;
import app.helpers.SnackbarUtil;

import app.modes.ResourceIds;


import kotlin.Unit;

public final class PpUsagePreference extends Preference {
    public static final Companion Companion = new Companion();
    private static final String TAG = PpUsagePreference.class.getSimpleName();
    /**
     * Run after each manual toggle; null means nothing is notified.
     */
    private Function0<Unit> callback;

    public PpUsagePreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public PpUsagePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PpUsagePreference(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public PpUsagePreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        initLayout();
    }

    private final void initLayout() {
        setLayoutResource(R.layout.preference_item_ppusage);
    }

    private static final void toggleCheckBox(CheckBox checkBox, PpUsagePreference ppUsagePreference, View view) {
        // The checkbox flips before the callback runs, so the callback, which takes no arguments,
        // sees the new state. This method does not write the agreement anywhere itself.
        checkBox.setChecked(!checkBox.isChecked());
        Function0<Unit> resultSupplier = ppUsagePreference.callback;
        if (resultSupplier != null) {
            resultSupplier.invoke();
        }
    }

    private static final void onSummaryClick(PpUsagePreference ppUsagePreference, View view) {
        // With TalkBack on, the whole summary opens the policy instead of the link span
        if (AccessibilityUtils.INSTANCE.isTalkBackEnabled()) {
            ppUsagePreference.openPrivacyPolicy(view);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(ResourceIds.checkBox);
        if (checkBox != null) {
            // State is re-read from the stored agreement on every bind, so a toggle that was not
            // saved elsewhere is undone when the row rebinds, for instance after refresh().
            checkBox.setChecked(EulaManager.getPrivacyPolicyUsageState().isAgreed());
        }
        if (checkBox != null) {
            checkBox.setOnClickListener(view -> toggleCheckBox(checkBox, this, view));
        }
        TextView textView = (TextView) holder.itemView.findViewById(16908304);
        String stringResource = ResourceUtils.getStringResource(R.string.STRING_TEXT_PRIVACY_POLICY_HERE);
        // The link phrase is embedded in the formatted message. The span bounds come from its
        // first occurrence, so if the phrase starts at index 10 and is 4 characters long, the span
        // covers 10 to 14.
        String formattedString = ResourceUtils.getFormattedString(R.string.Msg_Description_CheckUncheck, stringResource);
        SpannableString spannableString = new SpannableString(formattedString);
        spannableString.setSpan(new PolicyLinkSpan(textView, this), formattedString.indexOf(stringResource), formattedString.indexOf(stringResource) + stringResource.length(), 18);
        if (textView != null) {
            textView.setText(spannableString);
        }
        if (textView != null) {
            // This listener acts only under TalkBack; otherwise the span handles the tap.
            textView.setOnClickListener(view -> onSummaryClick(this, view));
        }
        if (textView != null) {
            // Without LinkMovementMethod, the ClickableSpan would not receive touch clicks.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static final void onPolicyLinkClick(PpUsagePreference preference, View view) {
        preference.openPrivacyPolicy(view);
    }

    private final void openPrivacyPolicy(View view) {
        // Empty content means the policy has not been loaded yet, so the URL is not opened.
        if (EulaManager.getPrivacyPolicyState().getContent().isEmpty()) {
            ViewGroup viewGroup = null;
            if (view != null) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    // The container found in the root view anchors the snackbar; it stays null
                    // when the view is null or detached.
                    viewGroup = (ViewGroup) rootView.findViewById(16908290);
                }
            }
            if (viewGroup != null) {
                SnackbarUtil.showOnView(viewGroup, ResourceUtils.getFormattedString(R.string.Msg_Caution_Load_EULAPP, ResourceUtils.getStringResource(R.string.Common_PP)));
                return;
            }
            // A toast is the fallback when no anchor is found; if the application context is also
            // null, nothing is shown.
            Context appContext = MyApplication.getAppContext();
            if (appContext == null) {
                return;
            }
            Toast.makeText(appContext, ResourceUtils.getFormattedString(R.string.Msg_Caution_Load_EULAPP, ResourceUtils.getStringResource(R.string.Common_PP)), 1).show();
            return;
        }
        Context context = getContext();
        if (context != null) {
            Uri parse = Uri.parse(EulaManager.getPrivacyPolicyState().getUrl());
            // Logs the URL before launching the viewer.
            LogUtils.logMessage(MyApplication.getAppContext(), parse.toString());
            context.startActivity(new Intent("android.intent.action.VIEW", parse));
        }
    }

    public final void refresh() {
        // Triggers a rebind, which reloads the checkbox from the stored agreement.
        notifyChanged();
    }

    public final void setCallback(Function0<Unit> resultSupplier) {
        this.callback = resultSupplier;
    }

    /**
     * Empty holder with a private constructor; the static field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
