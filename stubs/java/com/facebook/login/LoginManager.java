// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): logging in asks the replacement server's
// Graph part for the token of the account it holds (GET <base>/graph/oauth/access_token), makes it the current
// token and hands it to the registered callback on the main thread. The permissions are those the server
// gives, whatever was asked.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {
	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	/** The last registered callback gets the next login's result. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The callbackManager is ignored: the SDK delivers the result through it from
		// onActivityResult, while here logIn calls the callback directly.
		this.callback = callback;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		// The behavior is dropped and has no effect, unlike the SDK, which uses it for the next
		// login.
		return this;
	}

	/**
	 * No login screen opens and the activity is never used.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn();
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn();
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private void logIn() {
		final FacebookCallback<LoginResult> callback = this.callback;
		new Thread() {
			@Override
			public void run() {
				final GraphResponse response = new GraphRequest(null, "oauth/access_token", null, HttpMethod.GET, null).executeAndWait();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						AccessToken accessToken;
						try {
							JSONObject o = response.getJSONObject();
							List<String> permissions = new ArrayList<>();
							JSONArray array = o.getJSONArray("permissions");
							for (int i = 0; i < array.length(); i++)
								permissions.add(array.getString(i));
							accessToken = new AccessToken(o.getString("access_token"), FacebookSdk.getApplicationId(),
									o.getString("user_id"), permissions, System.currentTimeMillis() + o.getLong("expires_in") * 1000);
						} catch (Exception e) {
							if (callback != null)
								callback.onError(new FacebookException(response.getError() != null ? response.getError().getErrorMessage() : String.valueOf(e)));
							return;
						}
						AccessToken.setCurrentAccessToken(accessToken);
						if (callback != null)
							callback.onSuccess(new LoginResult(accessToken));
					}
				});
			}
		}.start();
	}
}
