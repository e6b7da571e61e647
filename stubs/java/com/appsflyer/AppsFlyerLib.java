// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib, old all-static API): attribution has
// no other side here, so every call does nothing.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

public final class AppsFlyerLib {

	private AppsFlyerLib() {
	}

	public static void setCurrencyCode(String currencyCode) {
	}

	public static void setAppsFlyerKey(String key) {
	}

	public static void sendTracking(Context context) {
	}

	// No conversion data ever arrives, so the listener is never called.
	public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
	}

	public static void onActivityPause(Activity activity) {
	}

	public static void onActivityResume(Activity activity) {
	}
}
