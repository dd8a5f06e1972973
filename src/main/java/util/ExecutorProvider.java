package util;

/**
 * Hands the screens and presenters the one main-thread executor.
 */
public final class ExecutorProvider {

    /**
     * Created lazily on the first request; the synchronized getter makes sure all callers receive
     * the same instance.
     */
    private static MainThreadExecutor executor;

    private ExecutorProvider() {
    }

    public static synchronized MainThreadExecutor getExecutor() {
        if (executor == null) {
            executor = new MainThreadExecutor();
        }
        return executor;
    }
}
