package dataloader;

/**
 * Utility class for handling SDK version
 */
public class SdkVersion {

    /**
     * Get current SDK version
     *
     * @return sdk version
     */
    public static String getVersion() {
        // This is a fixed literal, so a release with a new version must edit it here.
        return "5.1.1-sdp";
    }
}
