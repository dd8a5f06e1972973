/*
 * An empty final class that declares no constants or members.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public final class MediaProviderConstants {
}
