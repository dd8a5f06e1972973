package app.exception;

import app.error.CodedException;

/**
 * Base class for app internal exceptions.
 */
public abstract class AppException extends CodedException {
	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Every app exception reports detail code 1; subclasses differ by sub code.
	 */
	@Override
	protected int getDetailCode() {
		return 1;
	}
}
