package com.draratro.songpal.localplayer.mediadb.provider;

/**
 * RuntimeExceptionを継承し、チェック例外にはならない
 */

public class MediaDbException extends RuntimeException {
}
