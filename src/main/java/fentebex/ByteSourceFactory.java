/*
 * One method and no state, so an implementation can be given as a lambda.
 */
package fentebex;

/**
 * Makes a fresh Recording for each upload.
 */
public interface ByteSourceFactory {
    Recording create();
}
