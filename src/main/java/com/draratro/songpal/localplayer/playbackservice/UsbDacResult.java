package com.draratro.songpal.localplayer.playbackservice;

/**
 * USBダックウェイト処理要求に対する実行結果を表します.
 */
class UsbDacResult extends RequestResult2 {
}
