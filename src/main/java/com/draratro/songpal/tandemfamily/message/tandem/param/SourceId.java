/*
 * Maps each source to a one-byte wire code and to the set of message kinds (SourceIdUsage) in
 * which that code may appear, and converts in both directions for each kind. Each byteCodeFor
 * method emits the constant's own code only when its usage set holds the matching kind, and
 * otherwise emits a per-kind fallback code. Each FromByteCode decoder scans values() in
 * declaration order, considers only constants that carry its kind, and returns the first code
 * match or a per-kind fallback constant. NO_USE and SP_APP share code 0x00, so the usage filter
 * decides which of the two a 0x00 byte becomes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

import java.util.Collections;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * AVC : SourceID
 */
public enum SourceId {

    /**
     * NO_USE and SP_APP share 0x00 but have disjoint usage sets, so a filtered scan can match only
     * one of them. CONNECT and rename decoding yield NO_USE, while top-item and app decoding yield
     * SP_APP.
     */
    NO_USE(                        (byte) 0x00, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.BROWSE)),
    SP_APP(                        (byte) 0x00, SourceIdUsage.of(SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    TUNER(                         (byte) 0x01, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_TUNER, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    USB(                           (byte) 0x02, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_USB, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    SENS_ME(                       (byte) 0x03, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    CD(                            (byte) 0x04, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_CD, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    AUX(                           (byte) 0x05, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    OE(                            (byte) 0x06, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    DAB(                           (byte) 0x07, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_TUNER, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    SIRIUS_XM(                     (byte) 0x08, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_TUNER, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    HD_RADIO(                      (byte) 0x09, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_TUNER, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    BT_PHONE(                      (byte) 0x0a, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    BT_AUDIO(                      (byte) 0x0b, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    USB_VIDEO(                     (byte) 0x0c, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_USB, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    I_POD(                         (byte) 0x0d, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_USB, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    WALKMAN(                       (byte) 0x0e, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_USB, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    OFF(                           (byte) 0x0f, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    FM(                            (byte) 0x10, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    AM(                            (byte) 0x11, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    USB_DAC(                       (byte) 0x12, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    DISC(                          (byte) 0x13, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_CD, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP, SourceIdUsage.BROWSE)),
    GAME(                          (byte) 0x14, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    SAT_CATV(                      (byte) 0x15, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    VIDEO(                         (byte) 0x16, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    TV(                            (byte) 0x17, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    HDMI(                          (byte) 0x18, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    ANALOG(                        (byte) 0x19, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    COAXIAL(                       (byte) 0x1a, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    OPTICAL(                       (byte) 0x1b, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    AIR_PLAY(                      (byte) 0x1c, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    SOURCE(                        (byte) 0x1d, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    HOME_NETWORK(                  (byte) 0x1e, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    SPOTIFY(                       (byte) 0x1f, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    C4A(                           (byte) 0x20, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    MUSIC_SERVICE(                 (byte) 0x21, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    USB_A_INPUT(                   (byte) 0x22, SourceIdUsage.of(SourceIdUsage.CONNECT_REQ, SourceIdUsage.CONNECT_RENAME, SourceIdUsage.TOP_ITEM_DATA, SourceIdUsage.APP)),
    /**
     * These two codes appear only in CONNECT TUNER messages. byteCodeForConnectTuner maps FM
     * (0x10) and AM (0x11) to them, and connectTunerFromByteCode maps them back.
     */
    FM_CONNECT_TUNER_INFO(         (byte) 0x30, SourceIdUsage.of(SourceIdUsage.CONNECT_TUNER)),
    AM_CONNECT_TUNER_INFO(         (byte) 0x31, SourceIdUsage.of(SourceIdUsage.CONNECT_TUNER)),
    /**
     * The interrupt sources carry only APP. So byteCode() sends them as 0x00, and fromByteCode
     * never returns them.
     */
    TELEPHONE_INTERRUPT(           (byte) 0xa0, SourceIdUsage.of(SourceIdUsage.APP)),
    VOICE_RECOGNITION(             (byte) 0xa1, SourceIdUsage.of(SourceIdUsage.APP)),
    READING_OUT(                   (byte) 0xa2, SourceIdUsage.of(SourceIdUsage.APP)),
    TRAFFIC_ANNOUNCEMENT_INTERRUPT((byte) 0xa3, SourceIdUsage.of(SourceIdUsage.APP)),
    ALARM_INTERRUPT(               (byte) 0xa4, SourceIdUsage.of(SourceIdUsage.APP)),
    /**
     * SETTINGS is usable only in top-item messages, so every other encoder gives a fallback for
     * it. For example, byteCode() gives 0x00 and byteCodeForAppNotify() gives 0xff.
     */
    SETTINGS(                      (byte) 0xd0, SourceIdUsage.of(SourceIdUsage.TOP_ITEM_DATA)),
    /**
     * With an empty usage set, UNKNOWN_ID fails every canUseFor check. The decoders therefore
     * return it only as a fallback, never as a match from their scan.
     */
    UNKNOWN_ID(                    (byte) 0xff, SourceIdUsage.none());

    /**
     * This code is not unique, because NO_USE and SP_APP both use 0x00, so decoding picks a
     * constant by usage as well as by code.
     */
    private final byte mByteCode;
    @Nonnull
    private final Set<SourceIdUsage> mUsages;

    SourceId(byte byteCode, @Nonnull Set<SourceIdUsage> usages) {
        mByteCode = byteCode;
        // Wraps the per-constant EnumSet read-only; canUseFor is its only reader.
        mUsages = Collections.unmodifiableSet(usages);
    }

    /**
     * @return CONNECTコマンドの本文として用いるbyteコード。
     */
    public byte byteCode() {
        // Any constant without CONNECT_REQ encodes as NO_USE's 0x00. For example, SP_APP, SETTINGS
        // (0xd0) and ALARM_INTERRUPT (0xa4) all send 0x00.
        return canUseFor(SourceIdUsage.CONNECT_REQ) ? mByteCode : NO_USE.mByteCode;
    }

    /**
     * @return CONNECT TUNERのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForConnectTuner() {
        // FM and AM are tested by code before the usage check, because they lack CONNECT_TUNER and
        // use separate tuner codes: FM 0x10 becomes 0x30 and AM 0x11 becomes 0x31. TUNER, DAB,
        // SIRIUS_XM and HD_RADIO keep their own codes, while USB, for example, falls through to
        // 0xff.
        if (mByteCode == FM.mByteCode) {
            // FM
            return FM_CONNECT_TUNER_INFO.mByteCode;
        } else if (mByteCode == AM.mByteCode) {
            // AM
            return AM_CONNECT_TUNER_INFO.mByteCode;
        } else {
            // その他のソース
            return canUseFor(SourceIdUsage.CONNECT_TUNER) ? mByteCode : UNKNOWN_ID.mByteCode;
        }
    }

    /**
     * @return CONNECT USBのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForConnectUsb() {
        // Only USB, USB_VIDEO, I_POD and WALKMAN carry CONNECT_USB; every other constant yields
        // 0xff.
        return canUseFor(SourceIdUsage.CONNECT_USB) ? mByteCode : UNKNOWN_ID.mByteCode;
    }

    /**
     * @return CONNECT CDのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForConnectCd() {
        // Only CD and DISC carry CONNECT_CD; every other constant yields 0xff.
        return canUseFor(SourceIdUsage.CONNECT_CD) ? mByteCode : UNKNOWN_ID.mByteCode;
    }

    /**
     * @return CONNECT RENAMEのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForConnectRename() {
        // The fallback here is 0x00 rather than 0xff. For example, USB_VIDEO lacks CONNECT_RENAME
        // and is sent as 0x00.
        return canUseFor(SourceIdUsage.CONNECT_RENAME) ? mByteCode : NO_USE.mByteCode;
    }

    /**
     * @return TOP_ITEM_DATA_REQのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForTopItemData() {
        // The fallback is SP_APP's code, which is also 0x00. So NO_USE and TELEPHONE_INTERRUPT,
        // neither of which carries TOP_ITEM_DATA, both encode as 0x00 here.
        return canUseFor(SourceIdUsage.TOP_ITEM_DATA) ? mByteCode : SP_APP.mByteCode;
    }

    /**
     * @return APP_INFO_REQのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForAppInfo() {
        // App info falls back to 0x00, while the three APP encoders below fall back to 0xff, even
        // though all four test the same APP usage.
        return canUseFor(SourceIdUsage.APP) ? mByteCode : SP_APP.mByteCode;
    }

    /**
     * @return APP_NTFYのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForAppNotify() {
        return canUseFor(SourceIdUsage.APP) ? mByteCode : UNKNOWN_ID.mByteCode;
    }

    /**
     * @return APP_BOOK_REQのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForAppBookReq() {
        return canUseFor(SourceIdUsage.APP) ? mByteCode : UNKNOWN_ID.mByteCode;
    }

    /**
     * @return APP_RET_CURRENT_INFO_RESのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForAppRetCurrentInfo() {
        return canUseFor(SourceIdUsage.APP) ? mByteCode : UNKNOWN_ID.mByteCode;
    }

    /**
     * @return BROWSE_TERMINATE/BROWSE_ITEM_LOCATION_LISTのsourceIDとして用いるbyteコード。
     */
    public byte byteCodeForBrowse() {
        // Constants without BROWSE, such as AUX, encode as TUNER's 0x01, so on the wire they look
        // the same as TUNER.
        return canUseFor(SourceIdUsage.BROWSE) ? mByteCode : TUNER.mByteCode;
    }

    /////////////////////////////////////////////////////////////
    // デコード

    /**
     * @return byte値からのデコードで得られるsourceIDのenum
     */
    public static SourceId fromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            // This usage filter makes 0x00 decode to NO_USE rather than SP_APP. It also stops
            // APP-only codes such as 0xa0 from matching.
            if (sourceId.canUseFor(SourceIdUsage.CONNECT_REQ)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }

        // Any unmatched byte, for example 0xd0 or 0x30, decodes to NO_USE, the same result as
        // 0x00.
        return NO_USE;
    }

    /**
     * <p>AMとFMのsourceIDは以下のように変換される</p>
     * <table>
     *     <tr><td>AM:0x11 = AM Connect TUNER = 0x31</td></tr>
     *     <tr><td>FM:0x10 = FM Connect TUNER = 0x30</td></tr>
     * </table>
     * @return byte値からのデコードで得られるsourceIDのenum
     */
    public static SourceId connectTunerFromByteCode(byte byteCode) {
        // This is the inverse of byteCodeForConnectTuner: 0x30 and 0x31 map back to FM and AM, so
        // FM round-trips through 0x30.
        if (byteCode == FM_CONNECT_TUNER_INFO.mByteCode) {
            // FM
            return FM;
        } else if (byteCode == AM_CONNECT_TUNER_INFO.mByteCode) {
            // AM
            return AM;
        } else {
            // その他のソース
            for (SourceId sourceId : values()) {
                // Only TUNER, DAB, SIRIUS_XM, HD_RADIO and the two tuner-info constants qualify
                // here. The tuner-info codes are caught above first, so this scan never returns
                // those two constants.
                if (sourceId.canUseFor(SourceIdUsage.CONNECT_TUNER)) {
                    if (sourceId.mByteCode == byteCode) {
                        return sourceId;
                    }
                }
            }
            // For example, 0x02 (USB) has no CONNECT_TUNER match and decodes to UNKNOWN_ID.
            return UNKNOWN_ID;
        }
    }

    /**
     * @return CONNECT USBのsourceIDのbyteコードからデコードしたenum
     */
    public static SourceId connectUsbFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            if (sourceId.canUseFor(SourceIdUsage.CONNECT_USB)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // Any byte outside the four CONNECT_USB codes, including 0x04 for CD, yields UNKNOWN_ID.
        return UNKNOWN_ID;
    }

    /**
     * @return CONNECT CDのsourceIDのbyteコードからデコードしたenum
     */
    public static SourceId connectCdFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            if (sourceId.canUseFor(SourceIdUsage.CONNECT_CD)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // Any byte other than 0x04 or 0x13 yields UNKNOWN_ID.
        return UNKNOWN_ID;
    }

    /**
     * @return CONNECT RENAMEのsourceIDのbyteコードからデコードしたenum
     */
    public static SourceId connectRenameFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            if (sourceId.canUseFor(SourceIdUsage.CONNECT_RENAME)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // Unmatched bytes such as 0x0c decode to NO_USE, because USB_VIDEO lacks CONNECT_RENAME.
        return NO_USE;
    }

    /**
     * @return TOP_ITEM_DATA_RET/NTFのsourceIdのbyteコードからデコードしたenum
     */
    public static SourceId topItemDataSourceIdFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            // Here 0x00 matches SP_APP, since NO_USE lacks TOP_ITEM_DATA. 0xd0 matches SETTINGS,
            // which no other decoder accepts.
            if (sourceId.canUseFor(SourceIdUsage.TOP_ITEM_DATA)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // Unmatched bytes also fall back to SP_APP, so they decode the same as 0x00.
        return SP_APP;
    }

    /**
     * @return APP_INFO_RET/NTFのsourceIdのbyteコードからデコードしたenum
     */
    public static SourceId appInfoFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            // Among the APP constants are SP_APP and the 0xa0 to 0xa4 interrupt sources, so 0xa1
            // yields VOICE_RECOGNITION and 0x00 yields SP_APP.
            if (sourceId.canUseFor(SourceIdUsage.APP)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // Unlike the APP decoders below, an unmatched byte here yields SP_APP, not UNKNOWN_ID.
        return SP_APP;
    }

    /**
     * @return APP_NTFのsourceIdのbyteコードからデコードしたenum
     */
    public static SourceId appNotifyFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            if (sourceId.canUseFor(SourceIdUsage.APP)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // The scan matches appInfoFromByteCode's, but an unmatched byte such as 0xd0 yields
        // UNKNOWN_ID instead.
        return UNKNOWN_ID;
    }

    /**
     * @return APP_BOOK_REQのsourceIdのbyteコードからデコードしたenum
     */
    public static SourceId appBookReqFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            if (sourceId.canUseFor(SourceIdUsage.APP)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // This has the same scan and fallback as appNotifyFromByteCode.
        return UNKNOWN_ID;
    }

    /**
     * @return APP_RET_CURRENT_INFO_RESのsourceIdのbyteコードからデコードしたenum
     */
    public static SourceId appRetCurrentInfoFromByteCode(byte byteCode) {
        for (SourceId sourceId : values()) {
            if (sourceId.canUseFor(SourceIdUsage.APP)) {
                if (sourceId.mByteCode == byteCode) {
                    return sourceId;
                }
            }
        }
        // This has the same scan and fallback as appNotifyFromByteCode.
        return UNKNOWN_ID;
    }

    /**
     * @return BROWSE_TERMINATE/BROWSE_ITEM_LOCATION_LISTのsourceIdのbyteコードからデコードしたenum
     */
    public static SourceId browseFromByteCode(byte byteCode) {
        // NO_USE carries BROWSE and has code 0x00, so without this early return a 0x00 byte would
        // decode to NO_USE rather than TUNER.
        if (byteCode == NO_USE.mByteCode) {
            return TUNER;
        } else {
            for (SourceId sourceId : values()) {
                if (sourceId.canUseFor(SourceIdUsage.BROWSE)) {
                    if (sourceId.mByteCode == byteCode) {
                        return sourceId;
                    }
                }
            }
            // Unmatched bytes, for example 0x05 for AUX, also decode to TUNER.
            return TUNER;
        }
    }

    /////////////////////////////////////////////////////////////
    //private

    private boolean canUseFor(@Nonnull SourceIdUsage usage) {
        // This is an EnumSet membership test, and it is false for every usage on UNKNOWN_ID.
        return mUsages.contains(usage);
    }
}
