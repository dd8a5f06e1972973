/*
 * Maps each result of adding, re-adding or removing a party playlist guest to the camelCase key
 * that getKey returns.
 */
package app.analytics;

public enum PartyPlaylistGuestEvent {
  PARTYPLAYLIST_GUEST_ADDED_SUCCESS("partyplaylistGuestAddedSuccess"),
  /**
   * Add failures have keys for two named causes, host full and file restriction, plus a plain
   * PARTYPLAYLIST_GUEST_ADDED_FAIL key that names no cause.
   */
  PARTYPLAYLIST_GUEST_ADDED_FAIL_HOSTISFULL("partyplaylistGuestAddedFailHostisfull"),
  PARTYPLAYLIST_GUEST_ADDED_FAIL_FILERESTRICTION("partyplaylistGuestAddedFailFilerestriction"),
  PARTYPLAYLIST_GUEST_ADDED_FAIL("partyplaylistGuestAddedFail"),
  PARTYPLAYLIST_GUEST_READDED_SUCCESS("partyplaylistGuestReaddedSuccess"),
  PARTYPLAYLIST_GUEST_READDED_FAIL("partyplaylistGuestReaddedFail"),
  PARTYPLAYLIST_GUEST_REMOVE_SUCCESS("partyplaylistGuestRemoveSuccess"),
  PARTYPLAYLIST_GUEST_REMOVE_FAIL("partyplaylistGuestRemoveFail");




  private final String key;

  PartyPlaylistGuestEvent(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
