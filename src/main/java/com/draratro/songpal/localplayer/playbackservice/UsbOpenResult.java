package com.draratro.songpal.localplayer.playbackservice;

/**
 * USBデバイス接続登録要求の処理結果.
 */
class UsbOpenResult extends RequestResult2 {
}
