/*
 * Displays the privacy policy in a web view, with a next button that opens PrivacyPolicyFragment2.
 * onCreateView inflates the layout and wraps the web view, next button, error text and progress
 * bar in an EulaWebController. On each resume where the controller does not report a loaded page,
 * onResume checks whether the policy URL is reachable. It then switches to the UI thread to either
 * load the page or show an access or network error. The show helpers set the views for each state,
 * and the two dividers follow the web view's state listener.
 */
package app.eula2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.eula.EulaManager
import app.helpers.LocaleUtils
import app.helpers.LogUtils
import app.network.AndroidNetworkChecker
import app.network.UrlChecker
import app.prefs.MainPrefs
import com.draratro.songpal.dj.MyApplication
import com.draratro.songpal.dj.R
import com.draratro.songpal.dj.widget.DividerWebView

class PrivacyPolicyFragment : Fragment() {

    /**
     * Assigned only in onCreateView and only when an activity is attached; onResume reads it
     * without a check.
     */
    private lateinit var mPpWebViewConfigurationAdapter: EulaWebController

    override fun onResume() {
        super.onResume()

        // Once the controller reports a loaded page, returning to this screen skips the
        // reachability check and the reload.
        if (mPpWebViewConfigurationAdapter.isLoaded) {
            return
        }

        val act = activity ?: return

        // The result callback switches to the UI thread before handling the result, because every
        // branch changes views.
        UrlChecker(AndroidNetworkChecker(act)).checkUrl(
            EulaManager.getPrivacyPolicyState().url
        ) { result ->
            act.runOnUiThread {
                // Any other status leaves the views as they are.
                when (result) {
                    UrlChecker.AccessStatus.ACCESSIBLE -> {
                        // The URL is read again from EulaManager instead of being captured before
                        // the check.
                        loadUrl(EulaManager.getPrivacyPolicyState().url)
                    }
                    UrlChecker.AccessStatus.ACCESS_ERROR -> {
                        showAccessError()
                    }
                    UrlChecker.AccessStatus.NETWORK_ERROR -> {
                        showNetworkError()
                    }
                    else -> {
                    }
                }
            }
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.Common_PP)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.pp_fragment, container, false)

        // Msg_Check_EULAPP is formatted with the Common_PP name as its argument.
        view.findViewById<TextView>(R.id.message_text).text = getString(R.string.Msg_Check_EULAPP, getString(R.string.Common_PP))

        // Set next button
        view.findViewById<Button>(R.id.next_button).setOnClickListener { onNextClicked(it) }

        // Without an activity, the view is returned without a controller, background or state
        // listener.
        val act = activity ?: return view
        mPpWebViewConfigurationAdapter = EulaWebController(act, view.findViewById<DividerWebView>(R.id.webview),
            view.findViewById<Button>(R.id.next_button),
            view.findViewById<TextView>(R.id.error_text),
            view.findViewById<ProgressBar>(R.id.progress))
        mPpWebViewConfigurationAdapter.setupWebView(view.findViewById(R.id.webview))
        view.findViewById<DividerWebView>(R.id.webview).setBackgroundColor(
            resources.getColor(
                android.R.color.transparent))

        // The web view reports two flags, which setViewsVisibility maps onto the top divider and
        // the button divider.
        view.findViewById<DividerWebView>(R.id.webview)
            .setStateChangeListener { wvVisible, BtnVisible ->
                setViewsVisibility(wvVisible, BtnVisible)
            }

        // When the country code stored in MainPrefs maps to the "cn" region, the next button shows
        // the agree-and-proceed label instead of the layout's text.
        if (LocaleUtils.getPpRegion(
                MainPrefs.getCountryCode()) == "cn") {
            view.findViewById<Button>(R.id.next_button).text =
                getString(R.string.EULAPP_STRING_TEXT_COMMON_AGREE_AND_PROCEED_CN)
        }

        return view
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onNextClicked(view: View) {
        openNextScreen()
    }

    /**
     * Shows the web view, clears and hides the error text, hides the progress bar and disables the
     * next button.
     */
    private fun showLoadingState() {
        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        view?.findViewById<DividerWebView>(R.id.webview)?.visibility = View.VISIBLE
        view?.findViewById<TextView?>(R.id.error_text)?.text = ""
        view?.findViewById<TextView>(R.id.error_text)?.visibility = View.GONE
        view?.findViewById<View>(R.id.next_button)?.isEnabled = false
    }

    /**
     * Hides the web view and progress bar, shows the load-caution message formatted with the
     * policy name, and disables the next button.
     */
    private fun showAccessError() {
        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        view?.findViewById<DividerWebView>(R.id.webview)?.visibility = View.GONE
        view?.findViewById<TextView?>(R.id.error_text)?.text = getString(R.string.Msg_Caution_Load_EULAPP, getString(R.string.Common_PP))
        view?.findViewById<TextView>(R.id.error_text)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.next_button)?.isEnabled = false
    }

    /**
     * Each flag maps true to VISIBLE and false to GONE. The top divider uses a non-null assertion,
     * so it requires the view to exist.
     */
    private fun setViewsVisibility(wvVisible: Boolean, BtnVisible: Boolean) {
        view!!.findViewById<View>(R.id.web_divider_top).visibility = if (wvVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view?.findViewById<View>(R.id.button_divider)?.visibility = if (BtnVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Same as showAccessError, except that it shows the fixed connection-error message.
     */
    private fun showNetworkError() {
        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        view?.findViewById<DividerWebView>(R.id.webview)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.error_text)?.setText(R.string.Msg_Connect_Error_EULAPP)
        view?.findViewById<TextView>(R.id.error_text)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.next_button)?.isEnabled = false
    }

    /**
     * Replaces the whole content area with PrivacyPolicyFragment2 and adds it to the back stack
     * under its class name, so Back returns to this screen.
     */
    private fun openNextScreen() {
        val act = activity ?: return
        val fragment = act.supportFragmentManager.beginTransaction()
        fragment.replace(android.R.id.content, PrivacyPolicyFragment2(),
            PrivacyPolicyFragment2::class.java.name).addToBackStack(
                PrivacyPolicyFragment2::class.java.name).commit()
    }


    private fun loadUrl(url: String) {
        // The view state is reset before the load starts, and the URL is logged through the
        // application context.
        showLoadingState()
        LogUtils.logMessage(MyApplication.getAppContext(), url)
        view?.findViewById<DividerWebView>(R.id.webview)?.loadUrl(url)
    }

    companion object {

        private val TAG = PrivacyPolicyFragment::class.java.simpleName
        private val CLASS_NAME = PrivacyPolicyFragment::class.java.name

        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }

        /**
         * Returns the fully qualified class name, not the simple name held in TAG.
         */
        val tag: String
            get() = CLASS_NAME
    }
}
