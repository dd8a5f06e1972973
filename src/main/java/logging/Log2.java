/*
 * Offers one shared instance whose setLevel and getLevel convert between logging2.LogLevel and the
 * inherited LogLevel by enum constant name.
 */
package logging;

/**
 * The app's logger (util.Logger2) under the name the player and the analytics code use; its
 * instance form sets and reads the same level.
 */
public final class Log2 extends util.Logger2 {

    private static final Log2 instance = new Log2();

    private Log2() {
    }

    public static Log2 getInstance() {
        return instance;
    }

    public void setLevel(logging2.LogLevel newLevel) {
        if (newLevel != null) {
            // A null level is ignored. valueOf throws IllegalArgumentException if a name has no
            // matching constant in the other enum.
            setLevel(LogLevel.valueOf(newLevel.name()));
        }
    }

    public logging2.LogLevel getLevel() {
        return logging2.LogLevel.valueOf(getLogLevel().name());
    }
}
