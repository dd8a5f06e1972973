/*
 * Declares an empty final class that holds no constants or members.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public final class ProviderConstants2 {
}
