/*
 * Declares a final class with no fields or methods of its own.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public final class ProviderConstants {

}
