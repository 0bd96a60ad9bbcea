package com.elvalia;

/**
 * Raised when the server no longer accepts the session. It is checked and is not an IOException, so
 * callers catch it after their IOException branch.
 */
public class TokenExpiredException extends Exception {

	private static final long serialVersionUID = 1L;

	public TokenExpiredException() {
		super();
	}

	public TokenExpiredException(String message) {
		super(message);
	}
}
