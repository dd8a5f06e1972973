/*
 * App error with sub code 1, built from a message alone or with a cause as well.
 */
package app.error2;

public class WarningException extends AppException {
  public WarningException(String message) {
    super(message);
  }

  public WarningException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getSubCode() {
    return 1;
  }
}
