/*
 * Collects display and hardware properties of the device into one EqualizerPreset record for
 * logging. Each property is a lazy value that is computed on first use and then kept for the life
 * of the process. Later calls to buildDeviceConfiguration therefore reuse the same feature flags,
 * keyboard state and screen size. Boolean features are stored as 1 or 0 through booleanToInt.
 */
package app.device2

import action.EqualizerPreset
import app.analytics.ActionEvent
import app.analytics.DeviceConfigLabel
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.draratro.songpal.dj.MyApplication

object DeviceInfoProvider {

    private val nfcFeature by lazy {
        booleanToInt(hasFeature("android.hardware.nfc"))
    }

    /**
     * 1 when the configuration at first access reports any keyboard type other than
     * KEYBOARD_NOKEYS, else 0.
     */
    private val keyboardType by lazy {
        booleanToInt(MyApplication.getAppContext().resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS)
    }

    private val bluetoothLeFeature by lazy {
        booleanToInt(hasFeature("android.hardware.bluetooth_le"))
    }

    private val accelerometerFeature by lazy {
        booleanToInt(hasFeature("android.hardware.sensor.accelerometer"))
    }

    private val gyroscopeFeature by lazy {
        booleanToInt(hasFeature("android.hardware.sensor.gyroscope"))
    }

    private val displayMetrics by lazy {
        MyApplication.getAppContext().resources.displayMetrics
    }

    /**
     * Physical pixel size of the screen. On SDK 31 and above it is the bounds of the current
     * window metrics; below that it is the real size of the default display.
     */
    private val screenSize: Point by lazy {
        val windowManager = MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val realSize = Point()
        if (Build.VERSION.SDK_INT >= 31) {
            windowManager.currentWindowMetrics.bounds.apply {
                realSize.x = width()
                realSize.y = height()
            }
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                MyApplication.getAppContext().getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY).apply {
                    getRealSize(realSize)
                }
            } else {
                windowManager.defaultDisplay.apply {
                    getRealSize(realSize)
                }
            }
            windowManager.defaultDisplay.getRealSize(realSize)
        }
        realSize
    }

    /**
     * displayMetrics is the receiver, so densityDpi, xdpi and ydpi come from it. xdpi and ydpi are
     * passed as strings, while densityDpi, the 0/1 flags and the screen width and height are
     * passed as numbers.
     */
    fun buildDeviceConfiguration() = displayMetrics.run {
        EqualizerPreset().also {
            it.sLogType(DeviceConfigLabel.MOBILE_DEVICE_CONFIGURATION.key)
            it.sActionType(ActionEvent.MOBILE_DEVICE_PROPERTY.key)
            it.sLogSN(densityDpi)
            it.sUrl(xdpi.toString())
            it.sIPAddress(ydpi.toString())
            it.sUserID1(keyboardType)
            it.sUserID3(accelerometerFeature)
            it.sUserID4(bluetoothLeFeature)
            it.sUserID6(gyroscopeFeature)
            it.sUserID7(nfcFeature)
            it.sUserID5(screenSize.x)
            it.sUserID2(screenSize.y)
        }
    }

    private fun booleanToInt(boolean: Boolean) = if (boolean) 1 else 0

    private fun hasFeature(feature: String) =
            MyApplication.getAppContext().packageManager.hasSystemFeature(feature)
}
