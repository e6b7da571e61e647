// Stand-in for the Facebook SDK (com.facebook.AccessToken): the token the replacement server's Graph part
// gave at login, kept in the SDK's shared preferences as the real SDK keeps it.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccessToken {
	private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
	private static final String KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

	private final String token;
	private final String applicationId;
	private final String userId;
	private final Set<String> permissions;
	private final long expires;

	public AccessToken(String token, String applicationId, String userId, Collection<String> permissions, long expires) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
		this.permissions = new HashSet<>(permissions);
		this.expires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		Context context = FacebookSdk.getApplicationContext();
		// With no context set by sdkInitialize, this stub returns null, whereas the Facebook SDK
		// throws because it has not been initialized.
		if (context == null)
			return null;
		try {
			JSONObject o = new JSONObject(prefs(context).getString(KEY, null));
			Set<String> permissions = new HashSet<>();
			JSONArray array = o.getJSONArray("permissions");
			for (int i = 0; i < array.length(); i++)
				permissions.add(array.getString(i));
			return new AccessToken(o.getString("token"), o.optString("application_id", null), o.getString("user_id"),
					permissions, o.getLong("expires"));
		} catch (Exception e) {
			return null;
		}
	}

	/** null logs out */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		Context context = FacebookSdk.getApplicationContext();
		// With no context, this stub silently keeps nothing, whereas the Facebook SDK throws when
		// it has not been initialized.
		if (context == null)
			return;
		String saved = null;
		if (accessToken != null) {
			try {
				saved = new JSONObject().put("token", accessToken.token).put("application_id", accessToken.applicationId)
						.put("user_id", accessToken.userId).put("permissions", new JSONArray(accessToken.permissions))
						.put("expires", accessToken.expires).toString();
			} catch (Exception e) {
			}
		}
		prefs(context).edit().putString(KEY, saved).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expires;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationId() {
		return applicationId;
	}
}
