// Stand-in for Facebook Account Kit (com.facebook.accountkit.AccountKitError): the stand-in login
// never fails, so no error is ever made.
package com.facebook.accountkit;

public class AccountKitError {

	private final Type errorType;

	private AccountKitError(Type errorType) {
		this.errorType = errorType;
	}

	public Type getErrorType() {
		return errorType;
	}

	public enum Type {
		/**
		 * This stub defines no constants, whereas Account Kit's Type has error kinds such as
		 * NETWORK_CONNECTION_ERROR and SERVER_ERROR.
		 */
		;

		public String getMessage() {
			return name();
		}
	}
}
