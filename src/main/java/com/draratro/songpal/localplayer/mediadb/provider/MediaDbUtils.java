/*
 * Final class with an empty body; it declares no fields or methods.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public final class MediaDbUtils {
}
