/*
 * Decides whether motion control can be offered, based on both the phone's sensors and the
 * connected device's stored capabilities, and classifies MotionControlContents values.
 */
package com.draratro.songpal.dj.util;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.MotionControlContents;

/**
 * モーションコントロールのユーティリティ
 */
public final class MotionControlUtil {

    private MotionControlUtil() {
    }

    public static boolean isSupportAnyMotion() {
        boolean result = false;
        // The phone check comes first: without a gyroscope, linear acceleration or accelerometer
        // sensor the result is false whatever the device reports.
        if (SensorUtil.deviceHasGyroscopeOrAcceleration(MyApplication.getAppContext())) {
            CapabilityDataStorage capa = CapabilityDataStorage.getInstance();
            // Either a non-empty support-type list or a non-empty contents entity list is enough.
            if (capa.getMotionControlSupportTypes().size() > 0
                    || capa.getMotionControlContentsEntitys().size() > 0) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isDJCtrlXbh(MotionControlContents contents) {
        return contents == MotionControlContents.DJ_CONTROL_XBH;
    }

    public static boolean isDJCtrlFY17PasOdm(MotionControlContents contents) {
        // True for the dedicated value, and for the generic DJ value only when the stored model
        // name is one of the three listed; any other value, or a null model name, gives false.
        if (contents == MotionControlContents.DJ_CONTROL_FY17_PAS_ODM) {
            return true;
        }
        if (contents != MotionControlContents.DJ) {
            return false;
        }
        String modelName = CapabilityDataStorage.getInstance().getModelName();
        return modelName != null
                && (modelName.equals("SRS-XB60")
                || modelName.equals("GTK-XB60")
                || modelName.equals("GTK-XB90"));
    }

}
