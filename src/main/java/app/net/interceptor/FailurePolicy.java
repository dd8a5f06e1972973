/*
 * Two choices for handling a failure: return cached data, or abort.
 */
package app.net.interceptor;

public enum FailurePolicy {
  RETURN_CACHE_ON_ERROR,

  ABORT_ON_ERROR
}
