/*
 * Implements UncaughtHandlerAccessor on the JVM-wide default uncaught exception handler, so
 * setting it affects every thread that has no handler of its own.
 */
package app.actionlog2;

public final class DefaultHandlerAccess implements UncaughtHandlerAccessor
{
    @Override
    public void setHandler(final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
    }
    
    @Override
    public Thread.UncaughtExceptionHandler get() {
        return Thread.getDefaultUncaughtExceptionHandler();
    }
}
