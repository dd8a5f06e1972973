/*
 * Drives a WebView that shows an agreement page and keeps a progress bar, an error text and a next
 * button in step with how the page loads. setupWebView applies the settings and installs the inner
 * client. From then on, the client shows the progress bar when a page starts and hides it when the
 * page finishes. If no error was flagged, the finish also marks the controller loaded and enables
 * the button. A main-frame load error sets the shared error flag and swaps the page for a
 * formatted message. Links the user follows are handed to an external app instead of loading in
 * place.
 */
package app.eula2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.draratro.songpal.dj.R;

import util.Logger2;

public final class EulaWebController {
    private static final String TAG = EulaWebController.class.getSimpleName();
    /**
     * Set to true by the client's error callbacks. onPageFinished checks it so that a page that
     * failed to load does not enable the next button.
     */
    private boolean hasError;
    /**
     * Becomes true only through markLoaded and is never cleared by this class. isLoaded exposes
     * it.
     */
    private boolean loaded;
    private final Context context;
    private final WebView webView;
    private final Button nextButton;
    private final TextView errorView;
    private final ProgressBar progressBar;

    /**
     * All five arguments must be non-null, or the Intrinsics checks throw here. The views are only
     * stored; they react to page events only after setupWebView installs the client.
     */
    public EulaWebController(Context context, WebView webView, Button nextButton, TextView errorView, ProgressBar progressBar) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(nextButton, "nextButton");
        Intrinsics.checkNotNullParameter(errorView, "errorView");
        Intrinsics.checkNotNullParameter(progressBar, "progressBar");
        this.context = context;
        this.webView = webView;
        this.nextButton = nextButton;
        this.errorView = errorView;
        this.progressBar = progressBar;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Called from onPageFinished only when no error has been flagged. It enables moving on and
     * switches the page background to a colour from resources once content is in.
     */
    private final void markLoaded() {
        this.loaded = true;
        this.nextButton.setEnabled(true);
        this.webView.setBackgroundColor(this.context.getResources().getColor(R.color.v2_color_B2));
    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE. The error text replaces both the page and the progress
     * bar, and the next button is disabled so the user cannot move past a page that did not load.
     */
    private final void showError(String msg) {
        this.progressBar.setVisibility(8);
        this.webView.setVisibility(8);
        this.errorView.setText((CharSequence)msg);
        this.errorView.setVisibility(0);
        this.nextButton.setEnabled(false);
    }

    /**
     * Works on the WebView passed in. The client it installs always updates the views and flags
     * held by this controller, so call this before loading a URL or the first onPageStarted is
     * missed.
     */
    public final void setupWebView(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
        this.configureSettings(settings);
        this.hideScrollBar(webView);
        webView.setWebViewClient(new EulaWebController.EulaWebViewClient());
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void configureSettings(WebSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        // JavaScript and DOM storage are on so that script-driven pages render. Overview mode with
        // a wide viewport fits the page to the screen width. Pinch zoom is kept but the on-screen
        // zoom buttons are hidden.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(false);
        settings.setUseWideViewPort(true);
        // The user agent is only read for logging; it is not changed.
        String userAgentString = settings.getUserAgentString();
        Logger2.d(TAG, "useAgentString: " + userAgentString);
    }

    private final void hideScrollBar(WebView view) {
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY, so the scroll bars draw over the content inside the
        // padding instead of taking layout space.
        view.setScrollBarStyle(0);
    }

    /**
     * Uses an ACTION_VIEW intent so another app handles the URL. If no app can handle it, the
     * failure is only logged and the tap does nothing.
     */
    private final void openExternalUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.a(TAG, "No activity found for url: " + url);
        }
    }

    /**
     * These static accessors let the inner client reach the controller's private fields and
     * methods.
     */
    public static final Context getContext(EulaWebController controller) {
        return controller.context;
    }

    public static final ProgressBar getProgressBar(EulaWebController controller) {
        return controller.progressBar;
    }

    public static final String getTag() {
        return TAG;
    }

    public static final boolean hasErrorOf(EulaWebController controller) {
        return controller.hasError;
    }

    public static final void onPageLoaded(EulaWebController controller) {
        controller.markLoaded();
    }

    public static final void setHasError(EulaWebController controller, boolean hasError) {
        controller.hasError = hasError;
    }

    public static final void showErrorMessage(EulaWebController controller, String message) {
        controller.showError(message);
    }

    public static final void openUrlFromWeb(EulaWebController controller, String url) {
        controller.openExternalUrl(url);
    }

    public static final EulaWebController.Companion Companion = new EulaWebController.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Installed by setupWebView. Each callback works on the outer controller's progress bar, error
     * flag and views.
     */
    private final class EulaWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            super.onPageFinished(view, url);
            Logger2.a(EulaWebController.getTag(), "WebView: onPageFinished()");
            // This runs after both successful and failed loads, so the progress bar is hidden in
            // either case. Only the loaded state depends on the error flag.
            EulaWebController.getProgressBar(EulaWebController.this).setVisibility(8);
            if (!EulaWebController.hasErrorOf(EulaWebController.this)) {
                EulaWebController.onPageLoaded(EulaWebController.this);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            Logger2.a(EulaWebController.getTag(), "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageStarted(view, url, bitmap);
            // 0 is View.VISIBLE. The URL-string overload of shouldOverrideUrlLoading reads this
            // visibility to tell a load in progress apart from a user tap.
            EulaWebController.getProgressBar(EulaWebController.this).setVisibility(0);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(description, "description");
            Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
            // This legacy overload does not check the frame. The message is the load-caution
            // string formatted by Context.getString, with the Common_PP string as its argument.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger2.a(EulaWebController.getTag(), "WebView: onReceivedError() errorCode=" + errorCode);
            // Setting the flag before showing the message stops the onPageFinished that follows
            // from enabling the next button.
            EulaWebController.setHasError(EulaWebController.this, true);
            Context ctx = EulaWebController.getContext(EulaWebController.this);
            int messageId = R.string.Msg_Caution_Load_EULAPP;
            Object[] args = new Object[]{EulaWebController.getContext(EulaWebController.this).getString(R.string.Common_PP)};
            String message = ctx.getString(messageId, args);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…ring(R.string.Common_PP))");
            EulaWebController.showErrorMessage(EulaWebController.this, message);
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(request, "request");
            Logger2.a(EulaWebController.getTag(), "WebView: shouldOverrideUrlLoading() request=" + request.getUrl());
            // Redirects keep loading inside the WebView, so a redirected first load still shows
            // here. Any other navigation, such as a tapped link, goes to an external app, and
            // returning true stops the WebView from loading it.
            if (request.isRedirect()) {
                return false;
            } else {
                EulaWebController controller = EulaWebController.this;
                String url = request.getUrl().toString();
                Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
                EulaWebController.openUrlFromWeb(controller, url);
                return true;
            }
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(request, "request");
            Intrinsics.checkNotNullParameter(error, "error");
            // The platform's WebViewClient forwards main-frame errors from this call to the legacy
            // overload above, so for those errors both handlers run and set the same flag and
            // message.
            super.onReceivedError(view, request, error);
            Logger2.a(EulaWebController.getTag(), "WebView: onReceivedError() error=" + error.getErrorCode());
            // Sub-resource failures, such as an image, are only logged and leave the page as it
            // is. Only a main-frame failure replaces the page with the message.
            if (!request.isForMainFrame()) {
                return;
            }
            EulaWebController.setHasError(EulaWebController.this, true);
            Context ctx = EulaWebController.getContext(EulaWebController.this);
            int messageId = R.string.Msg_Caution_Load_EULAPP;
            Object[] args = new Object[]{EulaWebController.getContext(EulaWebController.this).getString(R.string.Common_PP)};
            String message = ctx.getString(messageId, args);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…ring(R.string.Common_PP))");
            EulaWebController.showErrorMessage(EulaWebController.this, message);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            Logger2.a(EulaWebController.getTag(), "WebView: shouldOverrideUrlLoading() url=" + url);
            // On API 24 and later the request overload above is called instead of this one. Here,
            // while the progress bar is visible a load is under way, so the URL stays in the
            // WebView. Once the page has finished, a URL reaching this point is taken as a tap and
            // sent to an external app.
            if (EulaWebController.getProgressBar(EulaWebController.this).getVisibility() == 0) {
                return false;
            } else {
                EulaWebController.openUrlFromWeb(EulaWebController.this, url);
                return true;
            }
        }
    }
}
