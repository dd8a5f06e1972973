/*
 * Severity order used by Logger2; later constants are more severe, and SILENT is the highest.
 */
package logging;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    SILENT
}
