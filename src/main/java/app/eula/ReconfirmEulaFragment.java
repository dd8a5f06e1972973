/*
 * Drives the reconfirmation of the EULA and privacy documents as a fragment without its own
 * layout. On creation it first asks for a country if none is stored, shows an error dialog if the
 * locale maps are still empty, and otherwise shows a ReconfirmDialog for the first outdated state
 * from EulaManager. After each dialog callback it saves the result and asks EulaManager again, so
 * the dialogs follow one another until nothing is outdated, and then the host activity's
 * ReconfirmCallback.proceed runs. Dialogs target this fragment, and tag lookups stop a second
 * dialog from being shown while one is still present. Cancelling a dialog, or pressing OK on the
 * error dialog, finishes the activity.
 */
package app.eula;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.helpers.LocaleUtils;
import app.helpers.SnackbarUtil;
import util.Logger2;
import app.prefs.MainPrefs;

import com.draratro.songpal.dj.fragment.MessageDialogFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class ReconfirmEulaFragment extends Fragment implements ReconfirmDialog.Listener, CountrySelectionDialog.CountrySelectionListener, MessageDialogFragment.MessageDialogListener {

	/**
	 * Entry point for getting the fragment tag and creating new instances.
	 */
	public static final Factory Companion = new Factory();
	private static final String TAG;
	private static final String CLASS_NAME;

	/**
	 * Tag of the error dialog; while a fragment with this tag exists, no reconfirm or country
	 * dialog is shown.
	 */
	private final String dialogTag;
	/**
	 * Nothing here assigns it, so it keeps the default 0; it is passed to the error dialog and
	 * checked in onPositiveButtonClicked.
	 */
	private int requestCode;

	public ReconfirmEulaFragment() {
		dialogTag = "TAG_RECONFIRM_REGION_ERROR_DIALOG";
	}

	@Override
	public void onDecline(final View view, final ReconfirmDialog.Type fromScreen) {
		Logger2.log(TAG, "onDecline " + fromScreen);
		if (fromScreen == ReconfirmDialog.Type.RECONFIRM_EULA) {
			showEulaCaution();
		} else {
			if(fromScreen == ReconfirmDialog.Type.RECONFIRM_PP_USAGE) {
				EulaManager.getPrivacyPolicyUsageState().saveUsageAgreement(false);
			}
			final EulaManager.EulaState currentState = EulaManager.getCurrentState();
			if (currentState != null) {
				showConfirmDialog(currentState);
			} else {
				ReconfirmCallback callback = null;
				final FragmentActivity activity = this.getActivity();
				if (activity instanceof ReconfirmCallback) {
					callback = (ReconfirmCallback) activity;
				}
				final ReconfirmCallback clbk = callback;
				if (clbk != null) {
					clbk.proceed();
				}
			}
		}
	}

	/**
	 * Fills the caution text's placeholder with the EULA label and shows it as a long snackbar on
	 * this fragment.
	 */
	private void showEulaCaution() {
		SnackbarUtil.Companion companion = SnackbarUtil.Companion;
		final String prompt = getString(com.draratro.songpal.dj.R.string.Msg_Caution_EULAPP);
		String prompt2 = String.format(prompt, Arrays.copyOf(
				new Object[]{getString(com.draratro.songpal.dj.R.string.Common_EULA)}, 1));
		companion.showLongOnFragment(this, prompt2);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Logger2.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// No stored country means the region has to be chosen before any document can be shown.
		if (MainPrefs.getCountryCode().length() == 0) {
			showReAgreeDialog();
		} else {
			final Map<String, List<String>> agreementLocales = EulaManager.getAgreementState().getLocaleMap();
			final Map<String, List<String>> ppLocales = EulaManager.getPrivacyPolicyState().getLocaleMap();
			// Either map being empty means the document lists have not been loaded, so an error is
			// shown instead.
			if (agreementLocales.isEmpty() || ppLocales.isEmpty()) {
				showErrorDialog();
			} else {
				final EulaManager.EulaState currentState = EulaManager.getCurrentState();
				if (currentState != null) {
					showConfirmDialog(currentState);
				} else {
					ReconfirmCallback callback = null;
					final FragmentActivity activity = this.getActivity();
					if (activity instanceof ReconfirmCallback) {
						callback = (ReconfirmCallback) activity;
					}
					final ReconfirmCallback clbk = callback;
					if (clbk != null) {
						clbk.proceed();
					}
				}
			}
		}
	}

	/**
	 * Does nothing when there is no fragment manager, or when a reconfirm or error dialog is
	 * already present. Each state subclass maps to its own dialog type.
	 */
	private void showConfirmDialog(final EulaManager.EulaState eulaState) {
		final FragmentManager manager = this.getFragmentManager();
		if (manager == null) {
			return;
		}
		if (manager.findFragmentByTag(ReconfirmDialog.TAG) != null) {
			return;
		}
		if (manager.findFragmentByTag(dialogTag) != null) {
			return;
		}
		final ReconfirmDialog.Type screenType;
		if (eulaState instanceof EulaManager.EulaState.EulaAgreement) {
			screenType = ReconfirmDialog.Type.RECONFIRM_EULA;
		} else if (eulaState instanceof EulaManager.EulaState.PrivacyPolicyState) {
			screenType = ReconfirmDialog.Type.RECONFIRM_PP;
		} else if (eulaState instanceof EulaManager.EulaState.PrivacyPolicyUsageState) {
			screenType = ReconfirmDialog.Type.RECONFIRM_PP_USAGE;
		} else {
			throw new NoWhenBranchMatchedException();
		}
		final String countryCode = MainPrefs.getCountryCode();
		// The URL comes from the state itself, so the privacy policy dialog may open either the
		// full page or the summary.
		ReconfirmDialog.newInstance(this, eulaState.getUrl(), screenType, countryCode).show(manager, ReconfirmDialog.TAG);
	}

	/**
	 * The message depends on the outdated state: with none, a connection error; for the EULA, a
	 * load caution naming the EULA; for either privacy state, a load caution naming the privacy
	 * policy.
	 */
	private void showErrorDialog() {
		final FragmentManager manager = this.getFragmentManager();
		if (manager == null) {
			return;
		}
		if (manager.findFragmentByTag(dialogTag) != null) {
			return;
		}
		final EulaManager.EulaState currentState = EulaManager.getCurrentState();
		final String message;
		if (currentState == null) {
			message = this.getString(com.draratro.songpal.dj.R.string.Msg_Connect_Error_EULAPP);
		} else if (Objects.equals(currentState, EulaManager.getAgreementState())) {
			message = this.getString(com.draratro.songpal.dj.R.string.Msg_Caution_Load_EULAPP, this.getString(com.draratro.songpal.dj.R.string.Common_EULA));
		} else if (!Objects.equals(currentState, EulaManager.getPrivacyPolicyState()) && !Objects.equals(currentState, EulaManager.getPrivacyPolicyUsageState())) {
			message = this.getString(com.draratro.songpal.dj.R.string.Msg_Connect_Error_EULAPP);
		} else {
			message = this.getString(com.draratro.songpal.dj.R.string.Msg_Caution_Load_EULAPP, this.getString(com.draratro.songpal.dj.R.string.Common_PP));
		}
		// Targeting this fragment with requestCode routes the OK press to onPositiveButtonClicked,
		// which finishes the activity.
		final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId("", message, 0, this.requestCode);
		dialog.setCancelable(false);
		dialog.setTargetFragment(this, this.requestCode);
		dialog.show(manager, dialogTag);
	}

	@Override
	public void onConfirm(final ReconfirmDialog.Type screenType) {
		Logger2.log(TAG, "onConfirm " + screenType);
		switch (screenType) {
			case RECONFIRM_EULA:
				EulaManager.getAgreementState().saveAgreement(true);
				break;
			case RECONFIRM_PP:
				EulaManager.getPrivacyPolicyState().saveAgreement(true);
				break;
			case RECONFIRM_PP_USAGE:
				EulaManager.getPrivacyPolicyUsageState().saveUsageAgreement(true);
				break;
		}
		final EulaManager.EulaState currentState = EulaManager.getCurrentState();
		if (currentState != null) {
			showConfirmDialog(currentState);
		} else {
			ReconfirmCallback callback = null;
			final FragmentActivity activity = this.getActivity();
			if (activity instanceof ReconfirmCallback) {
				callback = (ReconfirmCallback) activity;
			}
			final ReconfirmCallback clbk = callback;
			if (clbk != null) {
				clbk.proceed();
			}
		}
	}

	@Override
	public void onLocaleSelected(final Locale locale) {
		final Map<String, List<String>> agreementLocales = EulaManager.getAgreementState().getLocaleMap();
		final Map<String, List<String>> ppLocales = EulaManager.getPrivacyPolicyState().getLocaleMap();
		if (agreementLocales.isEmpty() || ppLocales.isEmpty()) {
			showErrorDialog();
			return;
		}
		final String currentCountry = MainPrefs.getCountryCode();
		final String newCountry = locale.getCountry();
		if (!StringsKt.equals(currentCountry, newCountry, true)) {
			EulaManager.resetState();
			LocaleUtils.applyRegion(newCountry);
		}
		final EulaManager.EulaState currentState = EulaManager.getCurrentState();
		if (currentState != null) {
			showConfirmDialog(currentState);
		} else {
			ReconfirmCallback callback = null;
			FragmentActivity activity = this.getActivity();
			if (activity instanceof ReconfirmCallback) {
				callback = (ReconfirmCallback) activity;
			}
			ReconfirmCallback clbk = callback;
			if (clbk != null) {
				clbk.proceed();
			}
		}
	}

	@Override
	public void onCancel(final ReconfirmDialog.Type screenType) {
		Logger2.log(TAG, "onCancel " + screenType);
		Activity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Returns early if a country dialog or error dialog is already present, or if there is no
	 * context.
	 */
	private void showReAgreeDialog() {
		FragmentManager manager = this.getFragmentManager();
		if (manager == null) {
			return;
		}
		if (manager.findFragmentByTag(CountrySelectionDialog.FRAGMENT_TAG) != null) {
			return;
		}
		if (manager.findFragmentByTag(dialogTag) != null) {
			return;
		}
		Context context = this.getContext();
		if (context == null) {
			return;
		}
		final ArrayList<Locale> sortedLocales = LocaleUtils.getSortedLocaleList(context);
		final String currentCountryCode = LocaleUtils.getSelectedIsoCountryCode(context);
		// Locale upper-cases the country, so "jp" becomes "JP" before it is matched in the dialog.
		final Locale localeForCountryCode = new Locale("", currentCountryCode);
		final CountrySelectionDialog dialog = CountrySelectionDialog.newInstance(sortedLocales, localeForCountryCode.getCountry(), CountrySelectionDialog.ScreenType.ReAgreeEulaPp);
		dialog.setCancelable(false);
		// Making this fragment the target lets CountrySelectionDialog.onAttach choose it as the
		// listener.
		dialog.setTargetFragment(this, 0);
		dialog.show(manager, CountrySelectionDialog.FRAGMENT_TAG);
	}

	public static final String getClassName() {
		return CLASS_NAME;
	}

	public static final class Factory {
		public final String getTag() {
			return ReconfirmEulaFragment.getClassName();
		}

		private Factory() {

		}

		public final ReconfirmEulaFragment newInstance3() {
			return new ReconfirmEulaFragment();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only the error dialog, which uses this request code, finishes the activity here.
		if (requestCode == this.requestCode) {
			Activity activity = this.getActivity();
			if (activity != null) {
				activity.finish();
			}
		}

	}

    /**
     * Implemented by the host activity and called once no document is outdated.
     */
    public interface ReconfirmCallback {
        public void proceed();
    }

	/**
	 * Cleared in onDestroyView so that cached views do not outlive the fragment's view.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
	public void clearViewCache() {
		viewCache.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	static {
		// CLASS_NAME is the full class name, which Factory.getTag returns.
		TAG = ReconfirmEulaFragment.class.getSimpleName();
		CLASS_NAME = ReconfirmEulaFragment.class.getName();
	}
}
