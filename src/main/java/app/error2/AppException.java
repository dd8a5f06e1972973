/*
 * Base for the app's error classes. It fixes the detail code at 0, and each subclass shown
 * supplies its own sub code.
 */
package app.error2;

public abstract class AppException extends ErrorCodeException {
  public AppException(String message) {
    super(message);
  }

  public AppException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getDetailCode() {
    return 0;
  }
}
