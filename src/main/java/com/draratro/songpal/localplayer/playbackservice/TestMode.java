package com.draratro.songpal.localplayer.playbackservice;

/**
 * test_mode属性.
 */
public enum TestMode {
    /** 0：通常動作. */
    NORMAL(0),
    /** 1：テストモード. */
    TEST(1)
    ;

    /**
     * The numeric code 0 or 1, as documented on each constant.
     */
    private final int value;

    /**
     * コンストラクタ.
     *
     * @param value 内部定数値
     */
    TestMode(int value) {
        this.value = value;
    }
}
