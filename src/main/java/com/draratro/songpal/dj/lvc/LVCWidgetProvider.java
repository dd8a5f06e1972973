/*
 * Builds one RemoteViews whose button launches the voice-input activity and applies it to every
 * widget id given. updateWidgets reuses onUpdate for all placed widgets, so a system update and an
 * in-app refresh draw the same thing.
 */
package com.draratro.songpal.dj.lvc;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.draratro.songpal.dj.R;

/**
 * The voice-input home-screen widget: one button that opens the voice-input screen.
 */
public class LVCWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The activity is named by a class-name string. NEW_TASK is needed because a widget click
        // starts it from outside any activity task.
        Intent intent = new Intent().setClassName(context, "com.draratro.songpal.dj.lvc.LVCVoiceInputActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.lvc_widget);
        views.setOnClickPendingIntent(R.id.lvc_widget_button,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /** Redraws every placed widget. */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        new LVCWidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, LVCWidgetProvider.class)));
    }
}
