/*
 * Concrete app error with sub code 0, built with or without a cause.
 */
package app.error2;

public class BasicException extends AppException {
  public BasicException(String message) {
    super(message);
  }

  public BasicException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getSubCode() {
    return 0;
  }
}
