/*
 * An empty final class with no fields or methods.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public final class MediaDbPlaceholder {
}
