/*
 * Manages app action logging: Factory builds a fixed ActionLogConfig, initialize prepares the
 * shared ActionLogClient, and startTracking creates the ActionLogger once and adds a first event.
 * Country changes and advertising-ID updates are queued on a single-thread executor, so they run
 * one at a time, in the order submitted, off the calling thread. The tracker stays null until
 * startTracking runs, and every method that reads it skips its work while it is null. optIn,
 * optOut and their About-screen aliases only act on a logger that exists and is enabled.
 */
package app.device2;

import android.content.Context;

import app.actionlog.ActionLogClient;
import app.actionlog.ActionLogConfig;
import app.actionlog.ActionLogger;
import app.actionlog.event.ActionLogEvent;
import app.analytics.ScreenName;
import app.auth.ApiKeyAuth;
import app.helpers.LocaleUtils;
import com.draratro.songpal.dj.R;
import dataloader.DataLoaderLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import logging.Log2;
import logging.AppLogger;
import logging.registry.LogLevelRegistry;
import logging3.Logger3;
import org.apache.commons.lang3.ArrayUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TrackingManager {
    /**
     * Each create call returns a new manager with its own executor, so getInstance3 does not hand
     * back a shared instance.
     */
    public static final Factory Companion = new Factory(null);

    private static final String TAG = TrackingManager.class.getSimpleName();

    private final Context context;
    private final ExecutorService executor;
    private final ActionLogConfig config;
    private final ActionLogClient analytics;

    private ActionLogger tracker;

    private TrackingManager(final Context ctx, final ActionLogConfig config) {
        context = ctx;
        this.config = config;
        analytics = ActionLogClient.getInstance();
        // A single worker thread makes queued tasks run strictly in submission order. For example,
        // setCountry's ad-ID update always finishes before its country event is added.
        executor = Executors.newSingleThreadExecutor();
    }

    public TrackingManager(final Context ctx, final ActionLogConfig config, DefaultConstructorMarker $constructor_marker) {
        this(ctx, config);
    }

    public static final TrackingManager getInstance3(final Context ctx) {
        return Companion.create(ctx);
    }

    public final void initialize() {
        Logger3.debug(TAG, "initialize");

        analytics.init(context);
        analytics.setLogEnabled(true);
    }

    private void scheduleAdIdUpdate(String currentCountry) {
        executor.execute(() -> applyAdIdForCountry(TrackingManager.this, currentCountry));
    }

    public static final void setLogLevel(final LogLevel level) {
        Companion.applyLogLevel(level);
    }

    /**
     * If the country is in the al_not_need_adid_country resource list, the attribute is cleared
     * with (null, null). Otherwise the ID is looked up. If the lookup returns null, the attribute
     * is left unchanged. When limit-ad-tracking is on, getAdId gives null and isAdIdAllowed gives
     * false, so the result is setAttribute(null, false).
     */
    private static final void applyAdIdForCountry(TrackingManager this$0, String selectedCountry) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(selectedCountry, "$selectedCountry");

        // The country list comes from app resources, so each locale or build variant can supply
        // its own set.
        String[] notUseAdIDCountries = this$0.context.getResources().getStringArray(R.array.al_not_need_adid_country);
        Intrinsics.checkNotNullExpressionValue(notUseAdIDCountries, "context.resources.getStr\u2026al_not_need_adid_country)");

        boolean isCountryWithoutAdID = ArrayUtils.contains(notUseAdIDCountries, selectedCountry);
        if (isCountryWithoutAdID) {
            Logger3.debug(TAG, "No need google advertise ID [ " + selectedCountry + " ]");
            ActionLogger actionLogger = this$0.tracker;
            if (actionLogger != null) {
                actionLogger.setAttribute(null, null);
                return;
            }
            return;
        }
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adIdInfo = AdIdHelper.fetchAdId();
        if (adIdInfo != null) {
            Logger3.debug(TAG, "Apply advertising id to logger [ ID : " + adIdInfo.getId() + " ]");
            ActionLogger actionLogger2 = this$0.tracker;
            if (actionLogger2 != null) {
                actionLogger2.setAttribute(AdIdHelper.getAdId(adIdInfo), AdIdHelper.isAdIdAllowed(adIdInfo));
            }
        }
    }

    /**
     * Adds an event that carries only the country. Nothing is recorded if startTracking has not
     * yet created the tracker.
     */
    private static final void applyCountryToTracker(TrackingManager this$0, String selectedCountry) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(selectedCountry, "$selectedCountry");
        ActionLogger logger = this$0.tracker;
        if (logger != null) {
            ActionLogEvent event = new ActionLogEvent();
            event.setCountry(selectedCountry);
            logger.addEvent(event);
        }
    }

    public final String getSessionId() {
        return analytics.getCurrentSessionId();
    }

    /**
     * Queues the ad-ID update and then the country event on the same executor. The attribute is
     * therefore applied before the country event is added.
     */
    public final void setCountry(String selectedCountry) {
        Intrinsics.checkNotNullParameter(selectedCountry, "selectedCountry");
        scheduleAdIdUpdate(selectedCountry);

        executor.execute(() -> this.applyCountryToTracker(TrackingManager.this, selectedCountry));
    }

    /**
     * A null or disabled logger makes this a no-op. Only an enabled logger is reset.
     */
    public final void optIn() {
        Logger3.debug(TAG, "optIn");

        ActionLogger local = this.tracker;
        if (local == null || !local.isEnabled()) {
            return;
        }

        local.reset();
    }

    /**
     * Stops only an enabled logger. A logger that is disabled or not yet created is left alone.
     */
    public final void optOut() {
        Logger3.debug(TAG, "optOut");

        ActionLogger logger = this.tracker;
        if (logger == null || !logger.isEnabled()) {
            return;
        }

        logger.stop();
    }

    /** optOut under the name the About screen uses. */
    public final void suspendLogging() {
        optOut();
    }

    /** Enables the logger again after suspendLogging, then starts it afresh as optIn does. */
    public final void resumeLogging() {
        // setEnabled has to come first, because optIn returns early for a disabled logger and
        // would otherwise skip the reset.
        if (tracker != null) {
            tracker.setEnabled(true);
        }
        optIn();
    }

    public final ExecutorService getExecutor() {
        return executor;
    }

    public final ActionLogger getTracker() {
        return tracker;
    }

    /**
     * Only the first call creates and configures the logger and adds the opening event. Later
     * calls keep the existing logger and reassign it unchanged.
     */
    public final void startTracking() {
        Logger3.debug(TAG, "startTracking");

        ActionLogger actionLogger = this.tracker;
        if (actionLogger == null) {
            actionLogger = analytics.getOrCreateClient(config);
            actionLogger.setUploadEnabled(true);
            actionLogger.setEnabled(true);

            String selectedCountry = LocaleUtils.getSelectedIsoCountryCode(context);
            Intrinsics.checkNotNullExpressionValue(selectedCountry, "getSelectedIsoCountryCode(context)");
            // The ad-ID lookup runs on the executor and may finish after the opening event below
            // has been added on this thread.
            scheduleAdIdUpdate(selectedCountry);

            ActionLogEvent event = new ActionLogEvent();
            // The opening event uses the UNKNOWN screen key as both its screen name and screen
            // key, along with the selected country.
            ScreenName unknown = ScreenName.UNKNOWN;

            event.setScreenName(unknown.getKey());
            event.setScreenKey(unknown.getKey());
            event.setCountry(selectedCountry);

            actionLogger.addEvent(event);
        }
        tracker = actionLogger;
    }

    public static final class Factory {
        /**
         * Values are fixed literals or come from string resources. setEnabledOverride(false) is
         * part of every config this factory builds.
         */
        public final TrackingManager create(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ActionLogConfig conf = new ActionLogConfig();
            conf.setDestination(new ApiKeyAuth(context.getString(R.string.CSX_PARAM)));
            conf.setEventName("APP_ID_PLACEHOLDER");
            conf.setPlatform("Cysalio");
            conf.setUserId("CYSALIO");
            conf.setSessionId("1.2.0");
            conf.setVersionName(context.getString(R.string.QIV_CERTIFICATE_URL));
            conf.setLabel(context.getString(R.string.QIV_BASE_URL));
            conf.setTag("android01");
            conf.setEnabledOverride(false);

            return new TrackingManager(context, conf);
        }

        /**
         * Sets the same level on all four loggers. Log2 takes the level type from the logging2
         * package, and the other three take it from logging. The default branch changes nothing.
         */
        public final void applyLogLevel(final LogLevel level) {
            Intrinsics.checkNotNullParameter(level, "level");
            switch (level) {
                case VERBOSE:
                    Log2.getInstance().setLevel(logging2.LogLevel.VERBOSE);
                    LogLevelRegistry.getLogger().setLevel(logging.LogLevel.VERBOSE);
                    AppLogger.getInstance().setLevel(logging.LogLevel.VERBOSE);
                    DataLoaderLogger.getInstance().setLevel(logging.LogLevel.VERBOSE);
                    return;
                case SILENT:
                    Log2.getInstance().setLevel(logging2.LogLevel.SILENT);
                    LogLevelRegistry.getLogger().setLevel(logging.LogLevel.SILENT);
                    AppLogger.getInstance().setLevel(logging.LogLevel.SILENT);
                    DataLoaderLogger.getInstance().setLevel(logging.LogLevel.SILENT);
                    return;
                default:
                    return;
            }
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public enum LogLevel {
        VERBOSE,
        SILENT
    }

}
