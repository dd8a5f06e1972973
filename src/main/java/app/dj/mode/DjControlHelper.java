/*
 * Classifies a DeviceType as a legacy DJ device or an XBH controller.
 */
package app.dj.mode;

import app.control.DeviceType;
import app.state.SessionState;

public class DjControlHelper {

    /**
     * 旧型番かどうか
     */
    public static boolean isLegacyDjDevice(DeviceType deviceType) {
        if(deviceType == DeviceType.DJ_CONTROL_FY17_PAS_ODM) {
            return true;
        }

        // The plain DJ type counts as legacy only when the name held by the SessionState singleton
        // matches one of three listed models; otherwise the method falls through to false.
        if(deviceType == DeviceType.DJ) {
            String name = SessionState.getInstance().getName();
            switch (name) {
                case "SRS-XB60":
                case "GTK-XB60":
                case "GTK-XB90":
                    return true;
            }
        }

        return false;
    }

    /**
     * XBHコントローラかどうか
     */
    public static boolean isXbhController(DeviceType device) {
        return (device == DeviceType.DJ_CONTROL_XBH);
    }
}
