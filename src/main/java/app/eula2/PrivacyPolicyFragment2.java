/*
 * Shows a privacy-policy agreement screen. Its agree and cancel buttons stay disabled until the
 * policy-usage URL is found to be reachable. onCreateView builds a message with a tappable policy
 * link, an underlined detail link that opens a reconfirm dialog, and the two buttons, which report
 * the choice to the host activity when it implements AgreementListener. Each onResume runs the URL
 * check behind a full-screen progress dialog, unless the reconfirm dialog is present. The result
 * either enables the buttons or disables them and shows a snackbar. The button state survives
 * recreation through the saved bundle, and the progress dialog is dismissed on pause.
 */
package app.eula2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.eula.EulaManager;
import app.eula.ReconfirmDialog;
import app.helpers.AccessibilityUtils;
import app.helpers.LogUtils;
import app.helpers.SnackbarUtil;
import app.modes.ResourceIds;
import app.network.AndroidNetworkChecker;
import app.network.UrlChecker;
import app.prefs.MainPrefs;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.FullScreenProgressDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PrivacyPolicyFragment2 extends Fragment {
  public static final Companion Companion = new Companion(null);
  private static final String TAG = PrivacyPolicyFragment2.class.getSimpleName();
  /**
   * This is the fully qualified name returned by Companion.getTag; TAG holds only the simple name.
   */
  private static final String className = PrivacyPolicyFragment2.class.getName();
  /**
   * Created in onCreateView only when an activity is attached. showProgress and dismissProgress
   * throw if it was never created, so they rely on onCreateView having run with an activity first.
   */
  private FullScreenProgressDialog progressDialog;
  /**
   * Holds views found by findCachedView, keyed by resource id, and is cleared in onDestroyView.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  public PrivacyPolicyFragment2() {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity act = this.getActivity();
    androidx.appcompat.app.ActionBar actionBar = null;
    AppCompatActivity appCompatActivity;
    if (act instanceof AppCompatActivity) {
      appCompatActivity = (AppCompatActivity) act;
    } else {
      appCompatActivity = null;
    }
    // Nothing is set when the host is not an AppCompatActivity or has no support action bar;
    // otherwise the title is blanked.
    if (appCompatActivity != null) {
      actionBar = appCompatActivity.getSupportActionBar();
    }
    if (actionBar != null) {
      actionBar.setTitle(" ");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    final FragmentActivity act = this.getActivity();
    View view = inflater.inflate(R.layout.ppusage_fragment, container, false);
    if (act == null) {
      return this.getView();
    } else {
      // The dialog is bound to the activity captured here, which is the same activity the button
      // listeners below report to.
      this.progressDialog = new FullScreenProgressDialog(act);
      String linkTxt = this.getString(R.string.STRING_TEXT_PRIVACY_POLICY_HERE);
      Intrinsics.checkNotNullExpressionValue(linkTxt, "getString(R.string.STRIN…TEXT_PRIVACY_POLICY_HERE)");
      // linkTxt is the format argument, so the link text appears inside the message and indexOf
      // can locate it for the span.
      String text = this.getString(R.string.Msg_Description_AgreeDisagree_Proceed, new Object[]{linkTxt});
      Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.Msg_D…isagree_Proceed, linkTxt)");
      SpannableString strText = new SpannableString((CharSequence)text);
      // The span covers linkTxt inside text. It starts where linkTxt is found and ends
      // linkTxt.length() later: a start of 5 with a 4-char link spans 5..9. 18 is
      // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
      strText.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Intrinsics.checkNotNullParameter(widget, "widget");
          // The span acts only when TalkBack is off, and the view's own click listener acts only
          // when it is on, so one tap never opens the URL twice.
          if (!AccessibilityUtils.isTalkBackEnabled()) {
            PrivacyPolicyFragment2.this.openUrl(EulaManager.getPrivacyPolicyState().getPolicyUrl());
          }
        }
      }, text.indexOf(linkTxt), text.indexOf(linkTxt) + linkTxt.length(), 18);
      // LinkMovementMethod, set below, is what routes taps on this text to the ClickableSpan.
      int viewId = ResourceIds.tvLinkToEula;
      ((TextView)view.findViewById(viewId)).setText((CharSequence)strText);
      ((TextView)view.findViewById(viewId)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // With TalkBack the span cannot be tapped, so the whole text opens the link
          if (AccessibilityUtils.isTalkBackEnabled()) {
            PrivacyPolicyFragment2.this.openUrl(EulaManager.getPrivacyPolicyState().getPolicyUrl());
          }

        }
      });
      ((TextView)view.findViewById(viewId)).setMovementMethod(LinkMovementMethod.getInstance());
      viewId = ResourceIds.policy_detail;
      // 8 is Paint.UNDERLINE_TEXT_FLAG. It is OR-ed into the existing flags so the text is
      // underlined without losing its other paint settings.
      int flags = ((TextView)view.findViewById(viewId)).getPaintFlags();
      ((TextView)view.findViewById(viewId)).setPaintFlags(flags | 8);
      ((TextView)view.findViewById(viewId)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // The detail link opens the reconfirm dialog for the usage URL. This is the same URL
          // that checkAccessibility tests, not the policy URL behind the inline link.
          PrivacyPolicyFragment2.this.showPolicyDialog(EulaManager.getPrivacyPolicyUsageState().getUsageUrl());
        }
      });
      // On a fresh view both buttons start disabled. After recreation they take the agree-button
      // state that onSaveInstanceState stored under key_button_status, and the cancel button
      // follows the same value.
      boolean isEnabled = false;
      if (savedInstanceState != null) {
        isEnabled = savedInstanceState.getBoolean("key_button_status");
      }

      ((Button)view.findViewById(ResourceIds.btnAgree)).setEnabled(isEnabled);
      ((Button)view.findViewById(ResourceIds.btnAgree)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // The choice goes to the activity captured when the view was built. Nothing happens if
          // that activity does not implement AgreementListener.
          if (act instanceof PrivacyPolicyFragment2.AgreementListener) {
            ((PrivacyPolicyFragment2.AgreementListener)act).onAgreementSet(true);
          }

        }
      });
      ((Button)view.findViewById(ResourceIds.btnCancel)).setEnabled(isEnabled);
      ((Button)view.findViewById(ResourceIds.btnCancel)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          if (act instanceof PrivacyPolicyFragment2.AgreementListener) {
            ((PrivacyPolicyFragment2.AgreementListener)act).onAgreementSet(false);
          }

        }
      });
      return view;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    FragmentActivity act = this.getActivity();
    Fragment dialog;
    if (act != null) {
      FragmentManager manager = act.getSupportFragmentManager();
      if (manager != null) {
        // While the reconfirm dialog is attached under its tag, onResume returns without a new
        // check and the buttons keep their state. Any other resume re-checks the URL.
        dialog = manager.findFragmentByTag(ReconfirmDialog.TAG);
        if (dialog != null) {
          return;
        }
      }
    }

    this.checkAccessibility();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Intrinsics.checkNotNullParameter(outState, "outState");
    super.onSaveInstanceState(outState);
    // Only the agree button's state is saved; onCreateView restores both buttons from this one
    // value.
    outState.putBoolean("key_button_status", ((Button)this.findCachedView(ResourceIds.btnAgree)).isEnabled());
  }

  @Override
  public void onPause() {
    // A check result that arrives after this point is ignored because isResumed is false, so the
    // progress must be dismissed here.
    this.dismissProgress();
    super.onPause();
  }

  /**
   * Does nothing when the fragment is detached or the activity is finishing. Otherwise the URL is
   * logged through LogUtils and then handed to another app with an ACTION_VIEW intent.
   */
  private final void openUrl(String url) {
    Activity activity = this.getActivity();
    if (null != activity) {
      if (!activity.isFinishing()) {
        LogUtils.logMessage(MyApplication.getAppContext(), url);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(intent);
      }
    }
  }

  /**
   * The result is moved onto the UI thread and ignored unless isResumed() is true. Both error results
   * disable both buttons. Any other result only dismisses the progress.
   */
  private final void checkAccessibility() {
    this.showProgress();
    final FragmentActivity act = this.getActivity();
    if (act == null) {
      return;
    }

    String urlToCheck = EulaManager.getPrivacyPolicyUsageState().getUsageUrl();
    (new UrlChecker(new AndroidNetworkChecker(act))).checkUrl(urlToCheck, result -> {
      Intrinsics.checkNotNullParameter(result, "result");
      act.runOnUiThread(() -> {
        // When the fragment is no longer resumed, onPause has already dismissed the progress, and
        // the buttons are left untouched.
        if (this.isResumed()) {
          this.dismissProgress();
          switch (result) {
            case ACCESSIBLE:
              ((Button)this.findCachedView(ResourceIds.btnAgree)).setEnabled(true);
              ((Button)this.findCachedView(ResourceIds.btnCancel)).setEnabled(true);
              break;
            case ACCESS_ERROR:
              ((Button)this.findCachedView(ResourceIds.btnAgree)).setEnabled(false);
              ((Button)this.findCachedView(ResourceIds.btnCancel)).setEnabled(false);
              this.showLoadError();
              break;
            case NETWORK_ERROR:
              ((Button)this.findCachedView(ResourceIds.btnAgree)).setEnabled(false);
              ((Button)this.findCachedView(ResourceIds.btnCancel)).setEnabled(false);
              this.showConnectError();
              break;
            default:
              break;
          }

        }
      });
    });
  }

  /**
   * This is the tag onResume looks up to decide whether to skip the check.
   */
  private final void showPolicyDialog(String url) {
    FragmentActivity act = this.getActivity();
    if (act == null) {
      return;
    }

    String countryCode = MainPrefs.getCountryCode();
    // The dialog receives this fragment, the URL and the stored country code.
    ReconfirmDialog dialog = ReconfirmDialog.newInstance(this, url, ReconfirmDialog.Type.PP_USAGE_ON_WELCOME, countryCode);
    FragmentManager manager = act.getSupportFragmentManager();
    String dialogTag = ReconfirmDialog.TAG;
    dialog.show(manager, dialogTag);
  }

  private final void showLoadError() {
    SnackbarUtil.Companion snackbar = SnackbarUtil.Companion;
    String format = this.getString(R.string.Msg_Caution_Load_EULAPP);
    Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.Msg_Caution_Load_EULAPP)");
    Object[] args = new Object[]{this.getString(R.string.Common_PP)};
    // The load-caution format is filled with the Common_PP string. The result is the same text
    // that EulaWebController builds with Context.getString.
    String message = String.format(format, Arrays.copyOf(args, args.length));
    Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
    snackbar.showLongOnFragment(this, message);
  }

  private final void showConnectError() {
    // Shows the resource message as it stands; unlike showLoadError, it takes no format argument.
    SnackbarUtil.Companion.showLongOnFragmentRes(this, R.string.Msg_Connect_Error_EULAPP);
  }

  private final void showProgress() {
    Dialog progress = this.progressDialog;
    if (progress == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProgress");
    }

    // Made non-cancelable so a back press cannot dismiss the progress while the check runs.
    progress.setCancelable(false);
    progress = this.progressDialog;
    if (progress == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProgress");
    }

    progress.show();
  }

  private final void dismissProgress() {
    Dialog progress = this.progressDialog;
    if (progress == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProgress");
    }

    // Dismisses only while showing, so a second call, from a check result and then from onPause,
    // does nothing.
    if (progress.isShowing()) {
      progress = this.progressDialog;
      if (progress == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mProgress");
      }

      progress.dismiss();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  public void clearViewCache() {
    this.viewCache.clear();
  }

  /**
   * Only non-null lookups are cached, so a miss is retried on the next call. onDestroyView clears the cache
   * so views of an earlier root are not returned.
   */
  public View findCachedView(int resourceId) {
    Map<Integer, View> cache = this.viewCache;
    View view = cache.get(resourceId);
    if (view == null) {
      View root = this.getView();
      if (root != null) {
        view = root.findViewById(resourceId);
        if (view != null) {
          cache.put(resourceId, view);
          return view;
        }
      }

      view = null;
    }

    return view;
  }

  public static final class Companion {
    /**
     * Returns the fully qualified class name, not the simple name held in TAG.
     */
    public final String getTag() {
      return PrivacyPolicyFragment2.className;
    }

    public final PrivacyPolicyFragment2 newInstance() {
      // The fragment takes no arguments; its content comes from EulaManager and from saved
      // instance state.
      return new PrivacyPolicyFragment2();
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  public interface AgreementListener {
    /**
     * isAgreed is true from the agree button and false from the cancel button.
     */
    void onAgreementSet(boolean isAgreed);
  }
}
