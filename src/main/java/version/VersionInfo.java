/*
 * Returns a fixed version string, the same on every call.
 */
package version;

public class VersionInfo {

    public static String getVersion() {
        return "5.1.1-sdp";
    }
}
