/*
 * Utility helpers that read screen size, show or hide the soft keyboard, build a persistent device
 * identifier, report OS and app version, list installed packages and copy text to the clipboard.
 * The device identifier is kept in SharedPreferencesDeviceUtil under the key "dv_app_bigcoin":
 * getDeviceId returns the stored value if there is one, and otherwise calls getDeviceIdOrigin,
 * which creates the value and stores it. getListPackageInstalledWithName can reuse a list from
 * getListPackageInstalled or build one itself. All methods are static and need a Context or
 * Activity from the caller.
 */
package com.rennolix.bigcoin.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {
	/**
	 * Both screen methods return pixel sizes of the activity's default display, so the activity
	 * must already have a window manager.
	 */
	public static int getHeightScreen(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		return display.getHeight();
	}
	
	public static int getWidthScreen(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		return display.getWidth();
	}

	/**
	 * The keyboard is hidden for the window that holds editText, so the view must be attached to a
	 * window for the token to be valid.
	 */
	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// shown hides it instead of showing it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Any exception from reading the stored identifier is swallowed, and the value then counts as
	 * missing.
	 */
	public static String getDeviceId(Context context) {
		String deviceID = "";
		try {
			deviceID = SharedPreferencesDeviceUtil.getValue(context, "dv_app_bigcoin");
		} catch (Exception e) {}
		
		// A null or empty stored value triggers generation, so the identifier is created lazily on
		// the first call and reused after that.
		if (deviceID == null || deviceID.length() == 0) {
			deviceID = getDeviceIdOrigin(context);
		}
		return deviceID;
	}
	
	/**
	 * Builds the identifier and writes it to preferences. A missing stored value is first replaced
	 * by the current time in milliseconds, then ANDROID_ID overrides it whenever the platform
	 * returns a non-empty one. On a device with an ANDROID_ID, the stored value therefore ends up
	 * as that ID.
	 */
	public static String getDeviceIdOrigin(Context context) {
		String idDevice = SharedPreferencesDeviceUtil.getValue(context, "dv_app_bigcoin");
		try {
			if (TextUtils.isEmpty(idDevice)) {
				idDevice = String.valueOf(System.currentTimeMillis());
				SharedPreferencesDeviceUtil.setValue(context, "dv_app_bigcoin", idDevice);
				if (TextUtils.isEmpty(idDevice)) {
					idDevice = String.valueOf(System.currentTimeMillis());
					SharedPreferencesDeviceUtil.setValue(context, "dv_app_bigcoin", idDevice);
				}
			}
			
			// This runs even when a stored value already exists, so a non-empty ANDROID_ID always
			// replaces and re-saves whatever was read above.
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId)) {
				idDevice = androidId;
				SharedPreferencesDeviceUtil.setValue(context, "dv_app_bigcoin", idDevice);
			}
		} catch (Exception e) {
			idDevice = String.valueOf(System.currentTimeMillis());
			SharedPreferencesDeviceUtil.setValue(context, "dv_app_bigcoin", idDevice);
			LogUtils.logBlue("XXX   getDeviceIdOrigin", idDevice + "   ERROR  " + e.toString());
			e.printStackTrace();
		}
		return idDevice; 
	}
	
	public static String getVersionOS() {
		// Yields a string such as "10 SDK: 29", with the release name followed by the API level.
		return Build.VERSION.RELEASE + " SDK: " + Build.VERSION.SDK_INT ;
	}

	public static String getVersionAppName(Context context) {
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// Returns "" when the package lookup throws.
			versionName = info.versionName;
		} catch (Exception e) {
		}

		return versionName;
	}
	
	/**
	 * Lists the package of every launcher activity, so an app with two launcher entries appears
	 * twice and apps without one are left out.
	 */
	public static ArrayList<String> getListAppInstalled(Context ctx) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> listApps = ctx.getPackageManager().queryIntentActivities(mainIntent, 0);
			for (int i = 0; i < listApps.size(); i++) {
				list.add(listApps.get(i).activityInfo.packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public static ArrayList<String> getListPackageInstalled(Context ctx, boolean isFull) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);			
			for (PackageInfo packageInfo : packages) {
				if (isFull) {
					list.add(packageInfo.packageName);
				} else {
					// With isFull false, a name is dropped if it merely starts with these
					// prefixes, so "com.android.chrome" is skipped while "org.example.app" is
					// kept.
					if (packageInfo.packageName.startsWith("com.android") || packageInfo.packageName.startsWith("com.google.android")) {
						continue; 
					} else {
						list.add(packageInfo.packageName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}	
	
	/**
	 * A null listPackage makes the method fetch the installed packages itself. Each output entry
	 * is "package - label", or "package - (unknown)" when the package can't be found.
	 */
	public static ArrayList<String> getListPackageInstalledWithName(Context ctx, boolean isFull, ArrayList<String> listPackage) {
		if (listPackage == null) {
			listPackage = getListPackageInstalled(ctx, isFull);
		}
		ArrayList<String> listPackageWithName = new ArrayList<String>();
		try {
			PackageManager pm = ctx.getPackageManager();
			for (String pkg : listPackage) {
				try {
					StringBuffer sb = new StringBuffer(pkg);
					ApplicationInfo ai = null;
					try {
						ai = pm.getApplicationInfo(pkg, 0);
					}
					catch (final PackageManager.NameNotFoundException e) {
						ai = null;
					}
					// getApplicationLabel returns a CharSequence; if the label isn't a String this
					// cast throws, and the inner catch then adds the bare package name.
					final String appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
					sb.append(" - " + appName);
					listPackageWithName.add(sb.toString());	
				} catch (Exception e) {
					listPackageWithName.add(pkg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listPackageWithName;
	}	
	
	/**
	 * Copies text to clipboard
	 */
	public static void copyTextToClipboard(Context ctx, String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
