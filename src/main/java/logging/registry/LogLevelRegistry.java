/*
 * Holds one anonymous logging.Logger2 instance. getLogger and getInstance return the same object,
 * so a level set through either is seen by both.
 */
package logging.registry;

import logging.Logger2;

/**
 * Holds the log-upload SDK's logger, whose level the tracking code sets beside the others.
 */
public final class LogLevelRegistry {

    private static final Logger2 logger = new Logger2() {
    };

    private LogLevelRegistry() {
    }

    public static Logger2 getLogger() {
        return logger;
    }

    public static Logger2 getInstance() {
        return logger;
    }
}
