package app.exception;

/**
 * A generic exception for wrapping other exceptions to keep the structure of an {@link AppException}
 */
public class WrappedException extends AppException {
	public WrappedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Sub code 1 marks exceptions that carry an underlying cause.
	 */
	@Override
	protected int getSubCode() {
		return 1;
	}
}
