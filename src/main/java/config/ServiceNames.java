/*
 * All three arrays are empty, so any code that loops over these targets sends nothing.
 */
package config;

/**
 * Other apps' receivers the playback service tells about playback, companion-device association
 * and USB devices; this app names none.
 */
public final class ServiceNames {
    public static final String[] playbackTargets = {};
    public static final String[] cdmTargets = {};
    public static final String[] usbTargets = {};

    private ServiceNames() {
    }
}
