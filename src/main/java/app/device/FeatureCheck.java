/*
 * Reports the feature as available when the helper finds a gyroscope for the stored context;
 * nothing is cached, so every call checks again.
 */
package app.device;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.SensorAvailability;

public final class FeatureCheck implements app.playback2.FeatureCheck {
    private final Context context;

    public FeatureCheck(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        this.context = appContext;
    }

    @Override
    public boolean isFeatureAvailable() {
        return SensorAvailability.hasGyroscope(this.context);
    }
}
