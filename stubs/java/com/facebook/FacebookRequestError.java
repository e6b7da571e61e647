// Stand-in for the Facebook SDK (com.facebook.FacebookRequestError): a Graph reply {"error":{"message":...}}
// or a request that got no reply.
package com.facebook;

public final class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
