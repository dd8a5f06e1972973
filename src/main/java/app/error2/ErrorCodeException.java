/*
 * Sets domain code 12 for every exception beneath it and passes message and cause straight to
 * QvrException.
 */
package app.error2;

import qvr.QvrException;

public abstract class ErrorCodeException extends QvrException {
  public ErrorCodeException(String message) {
    super(message);
  }

  public ErrorCodeException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getDomainCode() {
    return 12;
  }
}
