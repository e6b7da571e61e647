// Stand-in for Facebook Account Kit (com.facebook.accountkit.AccessToken): the token the app sends
// to its server ("accountkit-" + the phone number, made by ui.AccountKitActivity).
package com.facebook.accountkit;

public class AccessToken {

	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
