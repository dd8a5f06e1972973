/*
 * Result type adding only a package-private constructor to RequestResult2.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class ServiceResult extends RequestResult2 {
    ServiceResult() {}
}
