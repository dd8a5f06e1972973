/*
 * Answers feature-support questions by checking whether the content list held by the
 * CapabilityDataStorage singleton contains a given Contents value.
 */
package com.draratro.songpal.dj.util;

import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import java.util.List;

/**
 * Capability情報確認用のユーティリティ
 */
public final class DeviceCapabilityUtil {

    private DeviceCapabilityUtil() {
    }

    public static boolean isSupportKaraoke() {
        List<Contents> contents = CapabilityDataStorage.getInstance().getSupportContent();
        return contents.contains(Contents.KARAOKE);
    }

    public static boolean isSupportMotionControl() {
        List<Contents> contents = CapabilityDataStorage.getInstance().getSupportContent();
        return contents.contains(Contents.MOTION_CONTROL);
    }

    public static boolean isSupportPartyPeopleRank() {
        List<Contents> contents = CapabilityDataStorage.getInstance().getSupportContent();
        // Party people rank needs both the PARTY content and a separate party-rank flag from the
        // same storage; either missing gives false.
        return contents.contains(Contents.PARTY) && CapabilityDataStorage.getInstance().isSupportPartyRank();
    }
}
