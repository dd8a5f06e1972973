/*
 * App error with sub code 3, built only with a message and a cause.
 */
package app.error2;

public class FatalException extends AppException {
  public FatalException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getSubCode() {
    return 3;
  }
}
