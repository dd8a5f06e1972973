/*
 * Two repeat scopes with codes 0 and 1; fromValue returns the matching constant and falls back to
 * SELECTED, so fromValue(2) yields SELECTED.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum RepeatScope {
    SELECTED(0),
    ALL(1),
    ;

    public static RepeatScope fromValue(int value) {
        for (RepeatScope scope : RepeatScope.values()) {
            if (scope.getValue() == value) {
                return scope;
            }
        }
        return SELECTED;
    }

    private final int value;
    private RepeatScope(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
