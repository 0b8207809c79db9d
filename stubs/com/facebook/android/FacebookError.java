/*
 * Stand-in for the Facebook SDK's FacebookError: an error answer of the stand-in session.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private final String errorType;

	/**
	 * The SDK's error code isn't kept here.
	 */
	public FacebookError(String message, String errorType) {
		super(message);
		this.errorType = errorType;
	}

	public String getErrorType() {
		return errorType;
	}
}
