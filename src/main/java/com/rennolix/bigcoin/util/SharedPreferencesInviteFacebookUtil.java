/*
 * Both methods reopen the same private file on every call. They keep no state of their own, so any
 * Context of the app will do.
 */
package com.rennolix.bigcoin.util;

import android.content.Context;

import com.rennolix.bigcoin.global.Constant;

/**
 * Reads and writes strings in the shared preferences file Constant.SHARED_PREFERENCES_INVITE_FACEBOOK.
 */
public class SharedPreferencesInviteFacebookUtil {

	/**
	 * Null when the key was never set or was set to null.
	 */
	public static String getValue(Context context, String key) {
		return context.getSharedPreferences(Constant.SHARED_PREFERENCES_INVITE_FACEBOOK, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setValue(Context context, String key, String value) {
		// apply returns before the disk write finishes, but the in-memory copy changes first. A
		// getValue just after it therefore returns the new value.
		context.getSharedPreferences(Constant.SHARED_PREFERENCES_INVITE_FACEBOOK, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
