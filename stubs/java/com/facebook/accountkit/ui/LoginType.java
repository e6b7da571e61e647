// Stand-in for Facebook Account Kit (com.facebook.accountkit.ui.LoginType): the app logs in by phone.
package com.facebook.accountkit.ui;

public enum LoginType {
	/**
	 * Only PHONE exists here; Account Kit also has EMAIL.
	 */
	PHONE
}
