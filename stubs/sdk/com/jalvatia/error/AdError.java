/* Stand-in for the jalvatia ad SDK's AdError: the one error type its requests throw and report. */
package com.jalvatia.error;

/**
 * An ad request error: a code (e.g. -300 network, -500 empty answer) and a message.
 */
public class AdError extends Exception {
	private final String errorMessage;

	public AdError(int code, String message) {
		super("[" + code + "] " + message);
		this.errorMessage = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
