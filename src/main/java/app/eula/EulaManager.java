/*
 * Tracks three agreement documents: the EULA, the privacy policy and the privacy policy usage
 * terms. Each is an EulaState that pairs a required version read from an integer resource with an
 * accepted version loaded from MainPrefs when the state is built. A state is outdated whenever the
 * two versions differ, and getCurrentState returns the first outdated one in the fixed order EULA,
 * privacy policy, usage. Saving copies the required version into the accepted one and persists it
 * together with the confirm flag. resetState writes -1 to all three, in memory and in prefs. URLs
 * are filled into resource format strings using a language code that is held per state.
 */
package app.eula;

import app.helpers.ResourceUtils;
import app.prefs.MainPrefs;

import com.draratro.songpal.dj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EulaManager {
	/**
	 * All state is held in static fields, so INSTANCE carries none of its own.
	 */
	public static final EulaManager INSTANCE = new EulaManager();

	/**
	 * Created when the class is first loaded; the constructors read resources and MainPrefs at
	 * that moment, so both must be usable by then.
	 */
	private static final EulaState.EulaAgreement agreementState = new EulaState.EulaAgreement();
	private static final EulaState.PrivacyPolicyState privacyPolicyState = new EulaState.PrivacyPolicyState();
	private static final EulaState.PrivacyPolicyUsageState privacyPolicyUsageState = new EulaState.PrivacyPolicyUsageState();

	/**
	 * True when the stored usage flag is set and the usage state's accepted version equals its
	 * required version.
	 */
	public static final boolean needsUsageReconfirm() {
		return privacyPolicyUsageState.isUsageAccepted() && !privacyPolicyUsageState.isOutdated();
	}

	public abstract static class EulaState {
		private final int requiredVersion;
		/**
		 * Starts as the stored version; resetState sets it to -1.
		 */
		private int acceptedVersion;
		private int initialVersion;

		private EulaState(final int requiredVersion, int initialVersion) {
			super();
			this.requiredVersion = requiredVersion;
			this.initialVersion = initialVersion;
			this.acceptedVersion = initialVersion;
		}

		public abstract String getUrl();

		public void setAcceptedVersion(final int version) {
			this.acceptedVersion = version;
		}

		public int getAcceptedVersion() {
			return acceptedVersion;
		}

		/**
		 * Uses inequality rather than less-than, so an accepted version above the required one
		 * also counts as outdated, e.g. required 3 and accepted 4.
		 */
		public final boolean isOutdated() {
			return getRequiredVersion() != getAcceptedVersion();
		}

		public final int getRequiredVersion() {
			return requiredVersion;
		}

		public static final class EulaAgreement extends EulaState {
			private boolean agreed = false;
			/**
			 * Empty until setLocaleMap is called; ReconfirmEulaFragment treats an empty map as
			 * meaning the documents have not been loaded.
			 */
			private Map<String, ? extends List<String>> localeMap = new HashMap<>();
			/**
			 * Language code placed into the URL; this default is used until setLanguageCode
			 * replaces it.
			 */
			private String languageCode = "ww";

			/**
			 * The required version is recorded even when confirm is false, so saving a decline
			 * also stops isOutdated from returning true.
			 */
			public final void saveAgreement(final boolean confirm) {
				setAcceptedVersion(getRequiredVersion());
				MainPrefs.instance.setEulaAgreed(confirm, getAcceptedVersion());
				agreed = confirm;
			}

			public EulaAgreement() {
				super(ResourceUtils.getIntResource(R.integer.eula_version), MainPrefs.instance.getEulaAgreedVersion());
			}

			@Override
			public String getUrl() {
				return buildEulaUrl();
			}

			/**
			 * Fills the EULA format with the base URL, the language code twice, and the LANG_CODE
			 * resource.
			 */
			public String buildEulaUrl() {
				return ResourceUtils.getFormattedString(R.string.EULA_URL,
						ResourceUtils.getStringResource(R.string.EULA_PP_BASE_URL), languageCode, languageCode,
						ResourceUtils.getStringResource(R.string.LANG_CODE));
			}

			/**
			 * Reads the persisted flag rather than comparing in-memory versions.
			 */
			public final boolean isAgreementStored() {
				return MainPrefs.instance.isEulaAgreed();
			}

			public final void setLocaleMap(final Map<String, ? extends List<String>> localeMap) {
				this.localeMap = localeMap;
			}

			/**
			 * The double cast through a raw Map drops the wildcard; the caller receives this same
			 * map object.
			 */
			@SuppressWarnings("unchecked")
			public final Map<String, List<String>> getLocaleMap() {
				return (Map<String, List<String>>) (Map) this.localeMap;
			}

			public final void setLanguageCode(final String language) {
				this.languageCode = language;
			}

			// The names MyApplication, LocaleUtils and the about screen use: the region is the
			// language code of the pages, the region map is the locale map (empty until loaded).
			public final void setRegion(final String region) { setLanguageCode(region); }
			public final void setRegionMap(final Map<String, ? extends List<String>> map) { setLocaleMap(map); }
			public final Map<String, List<String>> getRegionMap() { return getLocaleMap(); }
			public final Map<String, List<String>> getEulaRegions() { return getLocaleMap(); }
			public final Map<String, List<String>> getFiles() { return getLocaleMap(); }
			/**
			 * Alias of saveAgreement, with the same persistence.
			 */
			public final void setConfirmed(final boolean confirm) { saveAgreement(confirm); }
		}

		public static final class PrivacyPolicyState extends EulaState {
			private boolean agreed = false;
			private Map<String, ? extends List<String>> localeMap = new HashMap<>();
			private String languageCode = "ww";

			public final void saveAgreement(final boolean confirm) {
				setAcceptedVersion(getRequiredVersion());
				MainPrefs.instance.setPrivacyPolicyAgreed(confirm, getAcceptedVersion());
				agreed = confirm;
			}

			public PrivacyPolicyState() {
				super(ResourceUtils.getIntResource(R.integer.pp_without_usage_version), MainPrefs.instance.getPrivacyPolicyAgreedVersion());
			}

			@Override
			public String getUrl() {
				// Below the threshold version resource, the full policy page is used; otherwise
				// the update summary page is used. Example: with a threshold of 2, accepted
				// version 1 gives the full page and accepted version 2 gives the summary.
				if (getAcceptedVersion() < ResourceUtils.getIntResource(R.integer.version_force_display_pp_full_content_on_reconfirm)) {
					return ResourceUtils.getFormattedString(R.string.PP_URL,
							ResourceUtils.getStringResource(R.string.EULA_PP_BASE_URL), languageCode,
							ResourceUtils.getStringResource(R.string.pp_folder_path), languageCode,
							ResourceUtils.getStringResource(R.string.LANG_CODE));
				}
				return ResourceUtils.getFormattedString(R.string.PP_UPDATE_SUMMARY_URL,
						ResourceUtils.getStringResource(R.string.EULA_PP_BASE_URL), languageCode,
						ResourceUtils.getStringResource(R.string.pp_folder_path), languageCode,
						ResourceUtils.getStringResource(R.string.LANG_CODE));
			}

			/**
			 * Always builds the full policy URL, whatever the accepted version; getPolicyUrl
			 * returns the same value.
			 */
			public String buildPrivacyPolicyUrl() {
				return ResourceUtils.getFormattedString(R.string.PP_URL,
						ResourceUtils.getStringResource(R.string.EULA_PP_BASE_URL), languageCode,
						ResourceUtils.getStringResource(R.string.pp_folder_path), languageCode,
						ResourceUtils.getStringResource(R.string.LANG_CODE));
			}

			public final void setLocaleMap(final Map<String, ? extends List<String>> localeMap) {
				this.localeMap = localeMap;
			}

			@SuppressWarnings("unchecked")
			public final Map<String, List<String>> getLocaleMap() {
				return (Map<String, List<String>>) (Map) this.localeMap;
			}

			/**
			 * Also read by PrivacyPolicyUsageState, which has no language code of its own.
			 */
			public final String getLanguageCode() {
				return languageCode;
			}

			public final void setLanguageCode(final String language) {
				this.languageCode = language;
			}

			public final void setRegion(final String region) { setLanguageCode(region); }
			public final void setRegionMap(final Map<String, ? extends List<String>> map) { setLocaleMap(map); }
			public final Map<String, List<String>> getPolicyRegionMap() { return getLocaleMap(); }
			public final Map<String, List<String>> getPpRegions() { return getLocaleMap(); }
			public final Map<String, List<String>> getContent() { return getLocaleMap(); }
			public final Map<String, List<String>> getFiles() { return getLocaleMap(); }
			public final String getPolicyUrl() { return buildPrivacyPolicyUrl(); }
			public final void setConfirmed(final boolean confirm) { saveAgreement(confirm); }
		}

		public static final class PrivacyPolicyUsageState extends EulaState {
			private boolean agreed = false;

			public final void saveUsageAgreement(final boolean confirm) {
				setAcceptedVersion(getRequiredVersion());
				MainPrefs.instance.setPrivacyPolicyUsageAgreed(confirm, getAcceptedVersion());
				agreed = confirm;
			}

			public PrivacyPolicyUsageState() {
				super(ResourceUtils.getIntResource(R.integer.pp_usage_version), MainPrefs.instance.getPrivacyPolicyUsageAgreedVersion());
			}

			@Override
			public String getUrl() {
				// Takes the language code from the privacy policy state, so setting the region
				// there also changes the usage URLs.
				return ResourceUtils.getFormattedString(R.string.PP_USAGE_UPDATE_SUMMARY_URL,
						ResourceUtils.getStringResource(R.string.EULA_PP_BASE_URL), EulaManager.getPrivacyPolicyState().getLanguageCode(),
						ResourceUtils.getStringResource(R.string.pp_folder_path), EulaManager.getPrivacyPolicyState().getLanguageCode(),
						ResourceUtils.getStringResource(R.string.LANG_CODE));
			}

			/**
			 * Full usage page, whereas getUrl returns the usage update summary.
			 */
			public String getUsageUrl() {
				return ResourceUtils.getFormattedString(R.string.PP_USAGE_URL,
						ResourceUtils.getStringResource(R.string.EULA_PP_BASE_URL), EulaManager.getPrivacyPolicyState().getLanguageCode(),
						ResourceUtils.getStringResource(R.string.pp_folder_path), EulaManager.getPrivacyPolicyState().getLanguageCode(),
						ResourceUtils.getStringResource(R.string.LANG_CODE));
			}

			/**
			 * Reads the persisted usage flag, not the in-memory version.
			 */
			public final boolean isUsageAccepted() {
				return MainPrefs.instance.isPrivacyPolicyUsageAgreed();
			}

			public final boolean isAgreed() { return isUsageAccepted(); }
			public final void setConfirmed(final boolean confirm) { saveUsageAgreement(confirm); }

		}

	}

	/**
	 * Private so that INSTANCE stays the only instance.
	 */
	private EulaManager() {
	}

	/**
	 * True if at least one of the three documents is outdated.
	 */
	public static final boolean hasPendingReconfirm() {
		return (agreementState.isOutdated() || privacyPolicyState.isOutdated() || privacyPolicyUsageState.isOutdated());
	}

	// First state whose accepted version differs from the required one, or null.
	public static final EulaState getCurrentState() {
		// This order sets the sequence in which ReconfirmEulaFragment asks the user to reconfirm
		// the documents.
		return agreementState.isOutdated() ? agreementState : (privacyPolicyState.isOutdated() ? privacyPolicyState : (privacyPolicyUsageState.isOutdated() ? privacyPolicyUsageState : null));
	}

	public static final EulaState.EulaAgreement getAgreementState() {
		return agreementState;
	}

	public static final EulaState.PrivacyPolicyState getPrivacyPolicyState() {
		return privacyPolicyState;
	}

	public static final EulaState.PrivacyPolicyUsageState getPrivacyPolicyUsageState() {
		return privacyPolicyUsageState;
	}

	/**
	 * Clears both the in-memory versions and the stored flags. Afterwards every state is outdated
	 * unless its required version is -1.
	 */
	public static final void resetState() {
		agreementState.setAcceptedVersion(-1);
		MainPrefs.instance.setEulaAgreed(false, -1);

		privacyPolicyState.setAcceptedVersion(-1);
		MainPrefs.instance.setPrivacyPolicyAgreed(false, -1);

		privacyPolicyUsageState.setAcceptedVersion(-1);
		MainPrefs.instance.setPrivacyPolicyUsageAgreed(false, -1);
	}
}
