/*
 * Pairs each constant with a FailurePolicy value and a fixed label string.
 */
package app.cache;

import app.net.interceptor.FailurePolicy;

public enum CacheErrorPolicy {
  /** 通信エラー時にキャッシュを利用する */
  RETURN_CACHE_ON_ERROR(FailurePolicy.RETURN_CACHE_ON_ERROR),
  /** 通信エラー時に処理を中断する */
  ABORT_ON_ERROR(FailurePolicy.ABORT_ON_ERROR);

  private final FailurePolicy policy;

  CacheErrorPolicy(FailurePolicy policy) {
    this.policy = policy;
  }

  public FailurePolicy getPolicy() {
    return policy;
  }

  public String getLabel() {
    // Any policy other than RETURN_CACHE_ON_ERROR falls through to "AbortOnError", so the two
    // constants get distinct labels.
    if (policy == FailurePolicy.RETURN_CACHE_ON_ERROR) {
      return "ReturnCacheOnError";
    }
    return "AbortOnError";
  }
}
