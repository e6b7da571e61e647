// Stand-in for the GCM client helper library (com.google.android.gcm.GCMRegistrar): registration is
// made on the phone itself, with no push server behind it.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	// The phone's Play services count as part of the device: every device is supported.
	public static void checkDevice(Context context) {
	}

	// Nothing to check: register() only needs the service that handles REGISTRATION.
	public static void checkManifest(Context context) {
	}

	/**
	 * Makes a registration id, keeps it for getRegistrationId and hands it to the app's service
	 * that handles GCMBaseIntentService.ACTION_REGISTRATION.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = "reg-" + UUID.randomUUID();
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId)
				.commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			return;
		}
		// The id goes straight to the first matching service; with GCM it arrives later, from
		// Google's servers, through the app's broadcast receiver.
		intent.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	// The id register() kept, or "" before any registration.
	public static String getRegistrationId(Context context) {
		// The id stays across app updates; the GCM library returns "" once the app version has
		// changed.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}
}
