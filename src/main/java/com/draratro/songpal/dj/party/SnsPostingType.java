/*
 * Kinds of social-media post, each carrying the token that the image name builders insert right
 * after the layer prefix.
 */
package com.draratro.songpal.dj.party;

import android.support.annotation.NonNull;

public enum SnsPostingType {
    NORMAL("share"),
    RANKED_UP("rankup"),
    GOT_BONUS_FUNCTION("bonus");

    @NonNull
    private final String mPartOfImageName;

    SnsPostingType(@NonNull String partOfImageName) {
        mPartOfImageName = partOfImageName;
    }

    public String partOfImageName() {
        return mPartOfImageName;
    }
}
