// Stand-in for Facebook Account Kit (com.facebook.accountkit.AccountKitLoginResult): what
// ui.AccountKitActivity hands back under RESULT_KEY: a token, or a cancelled login.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {

	public static final String RESULT_KEY = "account_kit_log_in_result";

	private final AccessToken accessToken;
	private final boolean cancelled;

	public AccountKitLoginResult(AccessToken accessToken, boolean cancelled) {
		this.accessToken = accessToken;
		this.cancelled = cancelled;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public AccountKitError getError() {
		// This stub always returns null, whereas Account Kit gives the error of a failed login
		// here.
		return null;
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accessToken == null ? null : accessToken.getToken());
		dest.writeInt(cancelled ? 1 : 0);
	}

	public static final Parcelable.Creator<AccountKitLoginResult> CREATOR = new Parcelable.Creator<AccountKitLoginResult>() {
		@Override
		public AccountKitLoginResult createFromParcel(Parcel source) {
			String token = source.readString();
			return new AccountKitLoginResult(token == null ? null : new AccessToken(token), source.readInt() == 1);
		}

		@Override
		public AccountKitLoginResult[] newArray(int size) {
			return new AccountKitLoginResult[size];
		}
	};
}
