/*
 * App error with sub code 4; its only constructor requires a cause.
 */
package app.error2;

public class RecoverableException extends AppException {
  public RecoverableException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getSubCode() {
    return 4;
  }
}
