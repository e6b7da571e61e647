// Stand-in for Google sign-in in Play services (com.google.android.gms.auth.GoogleAuthUtil): the OAuth token of a
// Google account on the phone is "ya29.stand-in." + the account name; the replacement server's YouTube part
// maps it back to that account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, Account account, String scope) throws IOException {
		// The scope and context are ignored, and no exception is ever thrown.
		return "ya29.stand-in." + account.name;
	}
}
