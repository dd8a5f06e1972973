package app.helpers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.lvc.LVCWidgetProvider;

/**
 * Helper functions for home screen widget operations.
 * Manages widget state and triggers widget refresh when needed.
 */
public final class WidgetUtils {
    /**
     * Determines whether the LVC widget is installed on the home screen.
     *
     * @return true if the LVC widget is installed, false otherwise
     */
    public static boolean isWidgetInstalled() {
        final Context context = MyApplication.getAppContext();
        // Without an application context or a widget manager the widget counts as absent rather
        // than throwing.
        if (context == null) {
            return false;
        }
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return false;
        }
        ComponentName componentName = new ComponentName(context, LVCWidgetProvider.class);
        // One or more placed instances of LVCWidgetProvider count as installed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        final boolean result = appWidgetIds.length > 0;
        return result;
    }

    /**
     * Refreshes the LVC widget.
     * Only refreshes if the widget is currently installed.
     */
    public static void refreshWidget() {
        // No update is sent when no widget is placed; the context is checked again because it is
        // read again here.
        if (isWidgetInstalled()) {
            final Context context = MyApplication.getAppContext();
            if (context != null) {
                LVCWidgetProvider.updateWidgets(context);
            }
        }
    }
}
