/*
 * Reads and replaces an uncaught exception handler behind an interface.
 */
package app.actionlog2;

public interface UncaughtHandlerAccessor
{
    void setHandler(final Thread.UncaughtExceptionHandler handler);
    
    Thread.UncaughtExceptionHandler get();
}
