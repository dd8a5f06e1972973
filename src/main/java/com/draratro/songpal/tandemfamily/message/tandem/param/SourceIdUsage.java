/*
 * Message kinds in which a SourceId code may be used, built into EnumSets by the helpers below.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nonnull;

enum SourceIdUsage {
    CONNECT_REQ,
    CONNECT_TUNER,
    CONNECT_USB,
    CONNECT_CD,
    CONNECT_RENAME,
    TOP_ITEM_DATA,
    APP,
    BROWSE
    ;

    @Nonnull
    public static Set<SourceIdUsage> none() {
        return EnumSet.noneOf(SourceIdUsage.class);
    }

    @Nonnull
    public static Set<SourceIdUsage> of(@Nonnull SourceIdUsage start, @Nonnull SourceIdUsage... rest) {
        // EnumSet.of needs one fixed element; none() covers the empty set.
        return EnumSet.of(start, rest);
    }
}
