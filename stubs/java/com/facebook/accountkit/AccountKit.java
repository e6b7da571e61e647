// Stand-in for Facebook Account Kit (com.facebook.accountkit.AccountKit): it keeps no session; the
// token goes back only in the login result of ui.AccountKitActivity.
package com.facebook.accountkit;

public final class AccountKit {

	private AccountKit() {
	}

	public static AccessToken getCurrentAccessToken() {
		return null;
	}

	public static void logOut() {
	}
}
