package app.function;

import app.core.ResultFunction;

/**
 * Represents a function that accepts two arguments and produces a result.
 *
 * @param <P1> First parameter type
 * @param <P2> Second parameter type
 * @param <R>  Result type.
 */
public interface BinaryFunction<P1, P2, R> extends ResultFunction<R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param p1 the first function argument
     * @param p2 the second function argument
     * @return the function result
     */
    R apply(P1 p1, P2 p2);
}
