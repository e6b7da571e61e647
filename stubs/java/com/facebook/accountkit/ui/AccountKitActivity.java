// Stand-in for Facebook Account Kit (com.facebook.accountkit.ui.AccountKitActivity): a plain screen
// with the phone number and OK; OK returns a token "accountkit-" + the number (the replacement
// server accepts that shape), back returns a cancelled login.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

	public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.AccountKitConfiguration";

	public enum ResponseType {
		TOKEN
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The configuration extra is never read here, whereas Account Kit's activity takes its
		// login type and settings from it.
		setResult(RESULT_CANCELED,
				new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(null, true)));

		final EditText editPhone = new EditText(this);
		editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		editPhone.setHint("Phone number");
		Button btnOk = new Button(this);
		btnOk.setText("OK");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No SMS code is sent or checked here, so any text, even an empty one, gives a
				// token.
				AccessToken token = new AccessToken("accountkit-" + editPhone.getText().toString().trim());
				setResult(RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY,
						new AccountKitLoginResult(token, false)));
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(editPhone);
		layout.addView(btnOk);
		setContentView(layout);
	}
}
