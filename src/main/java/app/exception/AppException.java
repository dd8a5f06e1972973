/*
 * Abstract base for app exceptions; subclasses share detail code 1 and supply their own sub code.
 */
package app.exception;

import qvr.QvrCodedException;

/**
 * Base class for app internal exceptions.
 */
public abstract class AppException extends QvrCodedException {
	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	protected int getDetailCode() {
		return 1;
	}
}
