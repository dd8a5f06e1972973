/*
 * Three revocation-check modes: no check, soft failure, or hard failure.
 */
package app.net.interceptor;

public enum RevocationCheckMode {
  NO_CHECK,
  SOFT_FAIL,
  HARD_FAIL
}
