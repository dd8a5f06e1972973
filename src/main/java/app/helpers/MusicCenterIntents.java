package app.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

/**
 * Provides utilities for integrating with the Music Center application.
 * This class handles package detection, intent creation for launching/installing
 * the Music Center app, and Play Store navigation.
 */
public final class MusicCenterIntents {
    /**
     * Determines whether the provided package has a launcher activity installed.
     *
     * @param packageName package identifier to query
     * @return [true] when at least one launcher activity matches the package
     */
    private static boolean isAppInstalled(final String packageName) {
        final Context app = MyApplication.getAppContext();
        final Intent i = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName);
        // Only packages with a launcher activity count; a package installed without a launcher
        // entry reads as not installed.
        return !app.getPackageManager()
                .queryIntentActivities(i, 0)
                .isEmpty();
    }

    /**
     * Builds an intent that opens the Play Store listing for the given package.
     *
     * @param packageName package identifier to open in the market
     * @return intent pointing to the market detail page
     */
    private static Intent createMarketIntent(final String packageName) {
        // NEW_TASK allows starting from a non-activity context; the market: URI opens the store's
        // detail page for the package.
        return new Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("market://details?id=" + packageName));
    }

    /**
     * Builds a launcher intent for a specific activity within another package.
     *
     * @param packageName package identifier owning the activity
     * @param activityName fully qualified activity class name
     * @return intent configured to launch the target activity in a new task
     */
    private static Intent createLaunchIntent(final String packageName, final String activityName) {
        // makeMainActivity adds ACTION_MAIN and the launcher category to the explicit component,
        // matching a home-screen launch.
        return Intent.makeMainActivity(new ComponentName(packageName, activityName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Returns the Play Store intent used to install the Music Center app.
     *
     * @return intent pointing to the Music Center market page
     */
    public static Intent getMarketIntent() {
        // Package and activity names come from string resources, so all public methods here target
        // the same package.
        final String packageName = MyApplication.getAppContext().getString(R.string.MusicCenterPackageName);
        return createMarketIntent(packageName);
    }

    /**
     * Returns the launch intent used to open the Music Center activity.
     *
     * @return intent configured to start the Music Center main activity
     */
    public static Intent getLaunchIntent() {
        final Context app = MyApplication.getAppContext();
        final String packageName = app.getString(R.string.MusicCenterPackageName);
        final String activityName = app.getString(R.string.MusicCenterLauncherActivityName);
        // Built without checking installation; starting it when the package is absent throws
        // ActivityNotFoundException, so check isInstalled first.
        return createLaunchIntent(packageName, activityName);
    }

    /**
     * Indicates whether the Music Center package is already installed.
     *
     * @return [true] when a launchable Music Center activity is found
     */
    public static boolean isInstalled() {
        final String packageName = MyApplication.getAppContext().getString(R.string.MusicCenterPackageName);
        return isAppInstalled(packageName);
    }
}
