// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): keeps the application context and the app id
// the manifest gives as meta-data com.facebook.sdk.ApplicationId. Facebook itself is played by the
// replacement server's Graph part (see GraphRequest).
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FacebookSdk {
	private static Context applicationContext;
	private static String applicationId;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
		try {
			applicationId = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (Exception e) {
			applicationId = null;
		}
	}

	public static Context getApplicationContext() {
		// This stub returns null before sdkInitialize; the Facebook SDK throws there instead.
		return applicationContext;
	}

	public static String getApplicationId() {
		return applicationId;
	}
}
