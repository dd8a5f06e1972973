/*
 * Shows a cancelable, title-less dialog with an OK button and a message chosen by the SoundMode
 * given to newInstance, and reports to the hosting MainActivity when the prompt for that mode is
 * confirmed or dismissed. The mode travels in the fragment arguments and is read back in
 * onCreateDialog. It is then kept in a field that both the OK handler and onDismiss pass to the
 * activity, so the fragment has to be created through newInstance.
 */
package about

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.modes.SoundMode
import com.draratro.songpal.dj.MainActivity
import com.draratro.songpal.dj.R

/**
 * A talkback coach-mark dialog that reports confirm and dismiss for its type to
 * MainActivity.
 */
class DJTalkBackCoachMarkFragment : DialogFragment() {

    /**
     * Assigned in onCreateDialog; the OK and dismiss callbacks force-unwrap it, so they depend on
     * onCreateDialog having run first.
     */
    private var coachMarkType: SoundMode? = null

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setCancelable(true)
        // The cast is to a non-null SoundMode, so arguments without this key make it throw;
        // newInstance always supplies the key.
        coachMarkType = arguments?.getSerializable(BUNDLE_KEY_MODE) as SoundMode
        val act = activity
        // AlertDialog.Builder needs the activity as its context, so a detached fragment falls back
        // to the base DialogFragment dialog.
        if (act != null) {
            val builder = AlertDialog.Builder(act)
            builder.setMessage(getDialogMessage())
                .setPositiveButton(R.string.Common_OK) { dialog, which -> onPositiveClicked() }
            val dialog = builder.create()
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            return dialog
        } else {
            return super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Casting to a nullable MainActivity skips the callback when detached, but any other host
        // activity type makes the cast throw.
        val deviceActivity = activity as MainActivity?
        deviceActivity?.onCoachMarkDismissed(coachMarkType!!)
    }

    private fun onPositiveClicked() {
        val deviceActivity = activity as MainActivity?
        deviceActivity?.onCoachMarkConfirmed(coachMarkType!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only LIGHT and DJC get a talkback string; null and KARAOKE return the empty initial value.
     */
    private fun getDialogMessage(): String {
        var result = ""
        when (coachMarkType) {
            null -> {
            }
            SoundMode.LIGHT -> result = getString(R.string.Tutorial_illumination_talkback)
            SoundMode.DJC -> result = getString(R.string.Tutorial_DJcontrol_talkback)
            SoundMode.KARAOKE -> {
            }
            SoundMode.VOICE_PB -> throw NotImplementedError()
        }// TODO: Need message
        return result
    }

    companion object {
        private val TAG = DJTalkBackCoachMarkFragment::class.java.simpleName
        private val BUNDLE_KEY_MODE = "bundle_key_type"

        @JvmStatic
        fun newInstance(type: SoundMode): DJTalkBackCoachMarkFragment {
            val fragment = DJTalkBackCoachMarkFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_MODE, type)
            fragment.arguments = bundle
            return fragment
        }

        val tag: String
            get() = TAG
    }
}
