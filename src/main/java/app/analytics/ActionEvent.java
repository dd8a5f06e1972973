/*
 * Maps each action constant to a fixed camelCase string key that getKey returns. The constructor
 * stores that string in a final field, so each constant's key stays fixed while the program runs.
 * The key, not name() or toString(), is the string these constants expose, and its spelling and
 * case differ from the constant names.
 */
package app.analytics;

public enum ActionEvent {
  FOREGROUND("foreground"),
  BACKGROUND("background"),
  MOBILE_DEVICE_PROPERTY("mobileDeviceProperty"),
  /**
   * Some constants come in pairs, one with the AudioDevice suffix in its key and one without. For
   * example, DISPLAYED_SCREEN gives "displayedScreen" and DISPLAYED_SCREEN_AUDIO_DEVICE gives
   * "displayedScreenAudioDevice".
   */
  DISPLAYED_SCREEN("displayedScreen"),
  DISPLAYED_SCREEN_AUDIO_DEVICE("displayedScreenAudioDevice"),
  SELECTED_UI("selectedUi"),
  SELECTED_UI_AUDIO_DEVICE("selectedUiAudioDevice"),
  LAUNCH("launch"),
  TERMINATION("termination"),
  /**
   * A key need not follow its constant's name. BEGINNING_FEATURES_SETUP has no AUDIO_DEVICE in its
   * name, yet its key ends in "AudioDevice", so compare against the string from getKey rather than
   * building it from the name.
   */
  BEGINNING_FEATURES_SETUP("beginningFeaturesSetupAudioDevice"),
  FINISHED_FEATURES_SETUP("finishedFeatureSetupAudioDevice"),
  RECEIVED_AUDIO_VOLUME("receivedAudioVolumeAudioDevice"),
  OBTAINED_AUDIO_VOLUME("obtainedAudioVolumeAudioDevice"),
  CHANGING_AUDIO_VOLUME("changingAudioVolumeAudioDevice"),
  RECEIVED_KARAOKE_SETTING("receivedKaraokeSettingAudioDevice"),
  OBTAINED_KARAOKE_SETTING("obtainedKaraokeSettingAudioDevice"),
  CHANGING_KARAOKE_SETTING("changingKaraokeSettingAudioDevice"),
  RECEIVED_KARAOKE_SCORE_STATUS("receivedKaraokeScoreStatusAudioDevice"),
  OBTAINED_KARAOKE_SCORE_STATUS("obtainedKaraokeScoreStatusAudioDevice"),
  DETECTED_MOTION_CONTROL("detectedMotionControlAudioDevice"),
  DISPLAYED_DIALOG("displayedDialog"),
  DISPLAYED_DIALOG_AUDIO_DEVICE("displayedDialogAudioDevice"),
  RECEIVED_RANKING_STATUS("receivedRankingStatusAudioDevice"),
  OBTAINED_RANKING_STATUS("obtainedRankingStatusAudioDevice"),
  RECEIVED_NEXT_RANKING_STATUS("receivedNextRankingStatusAudioDevice"),
  OBTAINED_NEXT_RANKING_STATUS("obtainedNextRankingStatusAudioDevice"),
  RECEIVED_BONUS_GET_STATUS("receivedBonusGetStatusAudioDevice"),
  OBTAINED_BONUS_GET_STATUS("obtainedBonusGetStatusAudioDevice"),
  SELECTED_DJ_SETTING("selectedDJSettingAudioDevice"),
  DETECTED_DJ_TOUCH_PAD("detectedDJTouchPadAudioDevice"),
  SELECTED_ILLUMINATION_SETTING("selectedIlluminationSettingAudioDevice"),
  DETECTED_ILLUMINATION_TOUCH_PAD("detectedIlluminationTouchPadAudioDevice"),
  DETECTED_KARAOKE_TOUCH_PAD("detectedKaraokeTouchPadAudioDevice"),
  OBTAINED_KARAOKE_SCORERANKS_STATUS("obtainedKaraokeScoreRanksStatusAudioDevice"),
  SELECTED_MOTION_CONTROL_SETTING("selectedMotionControlSettingAudioDevice"),
  RECEIVED_PARTY_LIGHT_PACKET("receivedPartyLightPacket"),
  RECEIVED_PARTY_LIGHT_PACKET_AUDIO_DEVICE("receivedPartyLightPacketAudioDeice"),
  RECEIVED_TAIKO_SCORE_STATUS("receivedTaikoScoreStatusAudioDevice"),
  OBTAINED_TAIKO_SCORERANKS_STATUS("obtainedTaikoScoreRanksStatusAudioDevice"),
  RECOGNIZED_VOICE_CONTROL_TEXT("recognizedVoiceControlTextAudioDevice"),
  RECEIVED_VOICE_CONTROL_OPERATED_COMMAND_TEXT("receivedVoiceControlOperatedCommandTextAudioDevice"),
  RECEIVED_VOICE_CONTROL_MISMATCH_COMMAND_TEXT("receivedVoiceControlMismatchCommandTextAudioDevice"),
  OBTAINED_VOICE_INPUT_STATUS("obtainedVoiceInputStatusAudioDevice"),
  RECEIVED_VOICE_OPERATION_FAILED_STATUS("receivedVoiceOperationFailedStatusAudioDevice"),
  RECEIVED_VOICE_OPERATION_SUCCESS_STATUS("receivedVoiceOperationSuccessStatusAudioDevice"),
  DISPLAYED_TOAST_MESSAGE("displayedToastMessage"),
  DISPLAYED_TOAST_MESSAGE_AUDIO_DEVICE("displayedToastMessageAudioDevice"),
  CHANGED_PARTYPLAYLIST_GUESTS_INFO_AUDIO_DEVICE("changedPartyPlaylistGuestsInfoAudioDevice"),
  CHANGED_PARTYPLAYLIST_SETTINGS_AUDIO_DEVICE("changedPartyPlaylistSettingsAudioDevice"),
  CHANGED_PARTYPLAYLIST_PLAYLIST_INFO_AUDIO_DEVICE("changedPartyPlaylistPlaylistInfoAudioDevice");

  /**
   * Assigned once by the constructor and final, so a constant's key never changes after the enum
   * is loaded.
   */
  private final String key;

  /**
   * Stores the key given in each constant's declaration. Enum constructors are implicitly private,
   * so no keys exist beyond those listed above.
   */
  ActionEvent(String key) {
    this.key = key;
  }

  /**
   * Returns the stored string unchanged; for example, LAUNCH gives "launch".
   */
  public String getKey() {
    return key;
  }
}
