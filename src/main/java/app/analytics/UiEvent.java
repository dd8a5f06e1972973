/*
 * Lists the selectable UI elements of the karaoke, taiko, party playlist and party ranking
 * screens, each bound to the camelCase key that is logged. The key, not the constant name, is what
 * gets uploaded. A constant can therefore be renamed freely, while changing a key string changes
 * the logged data.
 */
package app.analytics;

/**
 * The UI elements whose selection is logged; the logged value is the key string from getKey.
 */
public enum UiEvent {
  /**
   * Each key is the constant name in lower camel case. Keeping that pattern for new entries keeps
   * logged values consistent.
   */
  ABOUT_ACCESSIBILITY("aboutAccessibility"),
  ACTION_BAR_SHARE("actionBarShare"),
  ENJOY_MORE("enjoyMore"),
  INSTALL_MUSIC_CENTER_CANCEL("installMusicCenterCancel"),
  INSTALL_MUSIC_CENTER_OK("installMusicCenterOk"),
  /**
   * The karaoke entries cover the ranking, score reset and score start and stop choices. Each _OK
   * and _CANCEL pair logs the two answers to one confirmation.
   */
  KARAOKE_CONGRATULATION_BACK_TO_MAIN("karaokeCongratulationBackToMain"),
  KARAOKE_RANKING("karaokeRanking"),
  KARAOKE_RANKING_NOTIFICATION("karaokeRankingNotification"),
  KARAOKE_RANKING_REGISTER("karaokeRankingRegister"),
  KARAOKE_RANKING_REGISTER_CANCEL("karaokeRankingRegisterCancel"),
  KARAOKE_RANK_OUT_BACK_TO_MAIN("karaokeRankOutBackToMain"),
  KARAOKE_RESET_SCORE("karaokeResetScore"),
  KARAOKE_RESET_SCORE_CANCEL("karaokeResetScoreCancel"),
  KARAOKE_RESET_SCORE_OK("karaokeResetScoreOk"),
  KARAOKE_SCORE_START("karaokeScoreStart"),
  KARAOKE_SCORE_STOP("karaokeScoreStop"),
  PARTYKING_BONUS_NOTIFY_CANCEL("partykingBonusNotifyCancel"),
  PARTYKING_BONUS_NOTIFY_SHARE("partykingBonusNotifyShare"),
  PARTYKING_RANK_UP_NOTIFY_CANCEL("partykingRankUpNotifyCancel"),
  PARTYKING_RANK_UP_NOTIFY_MORE("partykingRankUpNotifyMore"),
  PARTYKING_RANK_UP_NOTIFY_SHARE("partykingRankUpNotifyShare"),
  /**
   * Guest and host entries are kept apart, so the same playlist action taken by each role logs a
   * different key.
   */
  PARTYPLAYLIST_GUEST_ADD_SONG("partyplaylistGuestAddSong"),
  PARTYPLAYLIST_GUEST_INPUT_NAME_START("partyplaylistGuestInputNameStart"),
  PARTYPLAYLIST_GUEST_OPEN_MYLIBRARY("partyplaylistGuestOpenMylibrary"),
  PARTYPLAYLIST_GUEST_OPTION_READD("partyplaylistGuestOptionReadd"),
  PARTYPLAYLIST_GUEST_OPTION_REMOVE("partyplaylistGuestOptionRemove"),
  PARTYPLAYLIST_HOST_ADD_SONG("partyplaylistHostAddSong"),
  PARTYPLAYLIST_HOST_INPUT_NAME_START("partyplaylistHostInputNameStart"),
  PARTYPLAYLIST_HOST_MINIPLAYER_NEXT("partyplaylistHostMiniplayerNext"),
  PARTYPLAYLIST_HOST_MINIPLAYER_PLAYPAUSE("partyplaylistHostMiniplayerPlaypause"),
  PARTYPLAYLIST_HOST_OPEN_MYLIBRARY("partyplaylistHostOpenMylibrary"),
  PARTYPLAYLIST_HOST_OPTION_PLAY_NEXT("partyplaylistHostOptionPlayNext"),
  PARTYPLAYLIST_HOST_OPTION_READD("partyplaylistHostOptionReadd"),
  PARTYPLAYLIST_HOST_OPTION_REMOVE("partyplaylistHostOptionRemove"),
  PARTYPLAYLIST_HOST_OPTION_RESTART("partyplaylistHostOptionRestart"),
  PARTYPLAYLIST_HOST_QUIT_PARTY_FROM_UI("partyplaylistHostQuitPartyFromUi"),
  PARTY_LIGHT_SUPPORT_DEVICES_FROM_DIALOG("partyLightSupportDevicesFromDialog"),
  /**
   * The A to D bonus downloads are four separate keys rather than one key with a parameter.
   */
  PARTY_PEOPLE_RANKING_BONUS_A_DOWNLOAD("partyPeopleRankingBonusADownload"),
  PARTY_PEOPLE_RANKING_BONUS_B_DOWNLOAD("partyPeopleRankingBonusBDownload"),
  PARTY_PEOPLE_RANKING_BONUS_C_DOWNLOAD("partyPeopleRankingBonusCDownload"),
  PARTY_PEOPLE_RANKING_BONUS_D_DOWNLOAD("partyPeopleRankingBonusDDownload"),
  PARTY_PEOPLE_RANKING_SHARE("partyPeopleRankingShare"),
  /**
   * The taiko stop and reset choices follow the karaoke confirmation pattern: one key for the
   * prompt and one for each answer.
   */
  TAIKO_GAME_START("taikoGameStart"),
  TAIKO_GAME_STOP("taikoGameStop"),
  TAIKO_GAME_STOP_CANCEL("taikoGameStopCancel"),
  TAIKO_GAME_STOP_OK("taikoGameStopOk"),
  TAIKO_RESET_SCORE("taikoResetScore"),
  TAIKO_RESET_SCORE_CANCEL("taikoResetScoreCancel"),
  TAIKO_RESET_SCORE_OK("taikoResetScoreOk");

  /**
   * Fixed at construction; getKey returns it unchanged.
   */
  private final String key;

  UiEvent(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
