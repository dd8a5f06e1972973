package app.device;

import android.content.Context;

import c8.g_2;

import app.helpers.SensorAvailability;

public final class FeatureCheck implements app.playback2.FeatureCheck {
    private final Context context;

    public FeatureCheck(Context appContext) {
        g_2.e(appContext, "appContext");
        this.context = appContext;
    }

    @Override
    public boolean isFeatureAvailable() {
        // Availability depends only on whether the device has a gyroscope.
        return SensorAvailability.hasGyroscope(this.context);
    }
}
