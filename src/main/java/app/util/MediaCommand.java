package app.util;

/**
 * The main-thread executor (util.MainThreadExecutor) under the name the party presenters take it by.
 */
public interface MediaCommand extends util.MainExecutor {
}
