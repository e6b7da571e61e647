// Stand-in for Facebook Account Kit (com.facebook.accountkit.ui.AccountKitConfiguration): the
// stand-in AccountKitActivity always asks for a phone number and returns a token, so the settings
// are taken and not kept.
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {

	private AccountKitConfiguration() {
	}

	public static class AccountKitConfigurationBuilder {

		public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
		}

		public AccountKitConfigurationBuilder setSMSWhitelist(String[] smsWhitelist) {
			return this;
		}

		public AccountKitConfiguration build() {
			return new AccountKitConfiguration();
		}
	}
}
