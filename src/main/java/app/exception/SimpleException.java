package app.exception;

/**
 * A generic exception to be thrown when there is no underlying exception (that may be wrapped).
 */
public class SimpleException extends AppException {
	public SimpleException(String message) {
		super(message);
	}

	/**
	 * Sub code 0 marks exceptions raised without an underlying cause.
	 */
	@Override
	protected int getSubCode() {
		return 0;
	}
}
