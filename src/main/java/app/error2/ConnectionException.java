/*
 * App error with sub code 2; its only constructor requires a cause alongside the message.
 */
package app.error2;

public class ConnectionException extends AppException {
  public ConnectionException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  protected int getSubCode() {
    return 2;
  }
}
