/*
 * Static accessors for the device model, the Android release string from Build, and the fixed OS
 * name "Android".
 */
package app.device3;

import android.os.Build;

public class DeviceInfo {

        public static String getDeviceModel() {
            return android.os.Build.MODEL;
        }

        public static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getOsName() {
            return "Android";
        }
    }
