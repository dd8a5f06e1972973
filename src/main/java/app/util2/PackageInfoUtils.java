/*
 * Reads this app's own package metadata through the PackageManager, looking up the context's
 * package name. The text lookups fall back to "<unknown>" when the package can't be found or the
 * value is null or empty. The time lookups fall back to 0, so no method here returns null.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoUtils {

    public static String getAppName(Context context) {
        String label;

        try {
            String resolved = context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .loadLabel(context.getPackageManager()).toString();

            label = StringUtils.isNullOrEmpty(resolved) ? "<unknown>" : resolved;
        } catch (PackageManager.NameNotFoundException e) {
            label = "<unknown>";
        }

        return label;
    }

    /**
     * The value is in milliseconds since the epoch. It is boxed into a Long that is 0, not null,
     * when the lookup fails, so a failure looks like a time at the epoch.
     */
    public static Long getFirstInstallTime(Context context) {
        long installTime;

        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installTime = 0;
        }

        return installTime;
    }

    public static Long getLastUpdateTime(Context context) {
        long lastUpdateTime;

        try {
            lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            lastUpdateTime = 0;
        }

        return lastUpdateTime;
    }

    public static String getVersionName(Context context) {
        String versionName;

        try {
            String resolved = context
                .getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .versionName;

            versionName = StringUtils.isNullOrEmpty(resolved) ? "<unknown>" : resolved;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "<unknown>";
        }

        return versionName;
    }
}
