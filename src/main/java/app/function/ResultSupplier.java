package app.function;

import app.core.ResultFunction;

/**
 * A supplier that only allows you to return a result type.
 *
 * @param <R> Result type.
 */
public interface ResultSupplier<R> extends ResultFunction<R> {
    /**
     * Supply result.
     */
    R get();
}
