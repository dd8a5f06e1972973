/*
 * A single eagerly created instance, shared across the process.
 */
package sdk.core;

import android.content.Context;

/**
 * Holds the application context and the client name the analytics core was started with.
 */
public final class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    private Context context;
    private String cid;

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with the getters so values set on one thread are seen on others. Before init
     * both getters return null, and a second call replaces both values.
     */
    public synchronized void init(Context context, String cid) {
        this.context = context;
        this.cid = cid;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized String getCid() {
        return cid;
    }
}
