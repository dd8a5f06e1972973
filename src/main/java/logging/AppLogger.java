/*
 * Process-wide logger singleton that inherits Logger2's Logcat sink and its WARN default.
 */
package logging;

public class AppLogger extends Logger2 {

    private static final AppLogger instance = new AppLogger();

    private AppLogger() {
        super();
    }

    public static AppLogger getInstance() {
        return instance;
    }

}
