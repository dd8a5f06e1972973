/*
 * An empty array whose length is zero, so a loop over it does nothing.
 */
package receiver;

/**
 * Receivers of this app that are told, by explicit intent, when a media scan has finished; none
 * listens for it.
 */
public final class ScanReceivers {
    public static final String[] receiverClassNames = {};

    private ScanReceivers() {
    }
}
