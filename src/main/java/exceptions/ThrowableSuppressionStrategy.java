/*
 * Records one throwable as suppressed by another, calling Throwable.addSuppressed when the Android
 * SDK level is at least 19 or unknown, and falling back to the base strategy otherwise. The level
 * is read once, by reflection, when the nested holder is first used.
 */
package exceptions;

import java.lang.reflect.Field;
import runtime.Intrinsics;

public class ThrowableSuppressionStrategy extends platform.SuppressionStrategy {
    private final boolean isSdkAtLeast(int i) {
        Integer num = SdkInt.sdkInt;
        // A null level counts as new enough; level 16 checked against 19 gives false.
        return num == null || num.intValue() >= i;
    }

    @Override // platform.SuppressionStrategy
    public void suppress(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.suppress(cause, exception);
        }
    }

    private static final class SdkInt {
        public static final SdkInt INSTANCE = new SdkInt();
        public static final Integer sdkInt;

        static {
            Integer num = null;
            Integer sdkVersion;
            try {
                // Reflection avoids linking against android.os.Build; outside Android the lookup
                // throws and the level stays null.
                Field intField = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                Object obj = intField.get(null);
                if (obj instanceof Integer) {
                    sdkVersion = (Integer) obj;
                } else {
                    sdkVersion = null;
                }
            } catch (Throwable unused) {
                sdkVersion = null;
            }
            // Only a positive SDK level counts as known
            sdkInt = sdkVersion != null && sdkVersion.intValue() > 0 ? sdkVersion : num;
        }

        private SdkInt() {
        }
    }
}
