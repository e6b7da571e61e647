/*
 * Runs the splash-screen start-up off the UI thread: it collects the installed packages, asks the
 * network layer for the country, then takes the user held by the activity. A user with a non-empty
 * id goes through login, which on success either loads control settings and opens the main screen
 * or opens the verify screen. Any other case prepares the device and registers with the Facebook
 * data held by the activity. Failed register and login calls show dialogs whose retry button
 * reruns that step on a new thread and whose cancel button finishes the activity. The infoUser
 * field is shared by every step and replaced by each register or login reply.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.activity.VerifyNowActivity;
import com.rennolix.bigcoin.global.AppPackageManager;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfigManager;
import com.rennolix.bigcoin.model.ControlBigCoin;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.EmulatorDetector;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.FileUtil;
import com.rennolix.bigcoin.util.SecurityUtil;
import com.rennolix.bigcoin.util.SharedPreferencesDeviceUtil;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadSplashSceen extends Thread {

	/**
	 * Lets a caller take over after a successful registration; when one is set, runRegister calls
	 * it instead of going straight on to login.
	 */
	public static interface CallbackRegister {
		public void registerDone();
	}

	private SplashActivity activity;
	private HDVNetwork network;

	private CallbackRegister callbackRegister;
	/**
	 * Current user, first taken from the activity in run and then replaced by register and login
	 * replies, so later steps read the newest server data.
	 */
	private InfoUser infoUser;
	private ArrayList<String> listPackage;

	public ThreadSplashSceen(SplashActivity activity) {
		this.activity = activity;
		this.network = activity.getNetwork();
	}

	public ThreadSplashSceen(SplashActivity activity, CallbackRegister callbackRegister) {
		this.activity = activity;
		this.callbackRegister = callbackRegister;
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {

		// Filled before checkRegister because the register branch hands this list to
		// AppPackageManager.
		listPackage = DeviceUtil.getListAppInstalled(activity);

		network.getCountry(activity);
		infoUser = activity.getInfoUser();

		checkRegister();
	}

	@SuppressWarnings("unused")
	private boolean isEmulator() {

		boolean isEmulator = true;

		try {

			String android_id = DeviceUtil.getDeviceIdOrigin(activity);

			if (!TextUtils.isEmpty(android_id) && !EmulatorDetector.isEmulator()
					&& !"google_sdk".equals(Build.PRODUCT)
					&& !"sdk".equals(Build.PRODUCT)
					&& activity.checkGooglePlayServiceAvailable()) {
				isEmulator = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return isEmulator;
		}

		// Returning here means the package scan below only runs for a device that already passed
		// the first checks.
		if (isEmulator) {
			return isEmulator;
		}

		try {

			ArrayList<String> listPackageFull = DeviceUtil.getListPackageInstalled(activity, true);
			// The asset is decoded with the app's key hash into a JSON array of strings; any
			// failure to read or parse it falls into the catch below, which reports an emulator.
			JSONArray jsonArray = new JSONArray(FileUtil.decodeRes(SecurityUtil.getKeyHash(activity), FileUtil.readAssetsTextFile(activity, "ic/ic_devemu.png")));
			ArrayList<String> listEmulator = new ArrayList<String>();

			for (int i = 0; i < jsonArray.length(); i++) {
				listEmulator.add(jsonArray.getString(i));
			}

			for (int i = 0; i < listEmulator.size(); i++) {
				for (int k = 0; k < listPackageFull.size(); k++) {
					// A substring match, not equality: an entry matches every installed package
					// whose name contains it anywhere.
					if (listPackageFull.get(k).contains(listEmulator.get(i))) {
						return true;
					}
				}
			}

			// The Play Store package alone is not enough; it must come with the Play services
			// package, and having neither also counts as an emulator.
			if (listPackageFull.contains("com.android.vending")) {
				if (!listPackageFull.contains("com.google.android.gms")) {
					return true;
				}
			} else {
				return true;
			}

		} catch (Exception e) {
			return true;
		}

		return false;
	}

	private void checkRegister() {

		// A non-empty user id means the account already exists on the server, so only login is
		// needed; otherwise device setup and the app blacklist run before registering.
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() != 0) {
			// Chua dang nhap nhung da dang ky
			runLogin();

		} else {
			// Dang nhap - dang ky
			FileUtil.runDeviceBigCoin(activity);
			AppPackageManager.setListAppBlackList(activity, listPackage);
			runRegister();
		}
	}

	/**
	 * Registers with the friend count, Facebook id, email and name held by the activity, using the
	 * Graph picture URL for that id as the avatar. A non-success code clears the Facebook cache,
	 * re-enables the Facebook button and shows the server message; success saves the id under
	 * fb_id and publishes the user to the activity. Network exceptions show the network dialog;
	 * any other exception, including a null reply, shows a register-failed dialog with retry and
	 * cancel.
	 */
	private void runRegister() {

		// Retry reruns the whole registration on a new thread, matching how this class keeps its
		// network calls on a background thread.
		final DialogHDVCallback dialogHDVCallback = new DialogHDVCallback() {

			@Override
			public void okDialog() {
				DialogLoading.showLoading(activity, activity.getString(R.string.loading));
				new Thread() {
					@Override
					public void run() {
						runRegister();
					}
				}.start();
			}

			@Override
			public void cancelDialog() {
				activity.finish();
			}
		};

		try {

			String avata = "https://graph.facebook.com/" + activity.getIdFacebook() + "/picture?type=large";

			infoUser = network.register(activity, activity.getNumberFriend(), activity.getIdFacebook(),
					activity.getEmailFacebook(), activity.getNameFacebook(), avata);

			if (infoUser.getCodeError() != Constant.VALUE_SUCCESS) {

				FacebookUtils facebookUtils = activity.getFacebookUtils();
				facebookUtils.deleteCacheFacebook(activity);

				// The button is a view, so re-enabling it is posted to the UI thread instead of
				// done on this thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.enableButtonFacebook();
					}
				});

				DialogLoading.cancel();
				DialogHDV.showNotify(activity, infoUser.getMessageError(), null, activity.getString(R.string.ok), null);

			} else {

				SharedPreferencesGlobalUtil.setValue(activity, "fb_id", activity.getIdFacebook());
				activity.setInfoUser(infoUser);

				// Without a callback, login runs at once with the user just returned by register.
				if (callbackRegister == null) {
					runLogin();
				} else {
					callbackRegister.registerDone();
				}
			}

		} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
			DialogLoading.cancel();
			DialogErrorNetwork.show(activity, dialogHDVCallback);

		} catch (Exception e) {
			e.printStackTrace();
			DialogLoading.cancel();
			DialogHDV.showNotify(activity, activity.getString(R.string.register_failed), activity.getString(R.string.cancel),
					activity.getString(R.string.retry), dialogHDVCallback);
		}
	}

	/**
	 * Login result 1 with verify_now 0 loads control and opens the main screen, and 1 with any
	 * other verify_now opens the verify screen. Result -1 means the server has no such user, so
	 * the activity's user is cleared and Facebook login starts again. Result 0 does nothing here,
	 * leaving any dialog shown by login to drive a retry or finish.
	 */
	private void runLogin() {
		activity.showLoading();

		int result = login();
		if (result == 1) {
			if (infoUser.getVerify_now() == 0) {
				loadControl();
				nextActivity();
			} else {
				verifyNow();
			}

		} else if (result == -1) {
			activity.setInfoUser(null);
			activity.clickLoginFacebook(null);
		}
	}

	// -1 dang ky lai
	// 0 fail
	// 1 thanh cong
	private int login() {

		// Also returns 0 when there is no user id, without any network call or dialog.
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {

			// Retry reruns runLogin, not just login, so a later success still goes on to the next
			// screen.
			final DialogHDVCallback dialogHDVCallback = new DialogHDVCallback() {

				@Override
				public void okDialog() {
					DialogLoading.showLoading(activity, activity.getString(R.string.loading));
					new Thread() {
						@Override
						public void run() {
							runLogin();
						}
					}.start();
				}

				@Override
				public void cancelDialog() {
					activity.finish();
				}
			};

			try {

				InfoUser tempInfoUser = network.login(activity, infoUser.getId_user());

				// Code 404 is tested before success; the reply still replaces infoUser so the
				// caller sees the server's answer.
				if (tempInfoUser.getCodeError() == 404) {
					// Khong ton tai user
					infoUser = tempInfoUser;
					return -1;

				} else if (tempInfoUser.getCodeError() == Constant.VALUE_SUCCESS) {
					infoUser = tempInfoUser;
					// The device id from the reply is kept in the device preferences under
					// dv_app_bigcoin.
					SharedPreferencesDeviceUtil.setValue(activity, "dv_app_bigcoin",
							infoUser.getDeviceID());
					activity.setInfoUser(infoUser);
					return 1;

				} else {
					DialogLoading.cancel();
					DialogHDV.showNotify(activity, tempInfoUser.getMessageError(), activity.getString(R.string.cancel),
							activity.getString(R.string.retry), dialogHDVCallback);
				}

			} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
				DialogLoading.cancel();
				DialogErrorNetwork.show(activity, dialogHDVCallback);

			} catch (Exception e) {
				e.printStackTrace();
				DialogLoading.cancel();
				DialogHDV.showNotify(activity, activity.getString(R.string.login_failed), activity.getString(R.string.cancel),
						activity.getString(R.string.retry), dialogHDVCallback);
			}
		}

		return 0;
	}

	/**
	 * Builds a map from the stored list_apps_same_bigcoin JSON array, whose objects carry a scheme
	 * and an appid, marking each appid "1" when its scheme is an installed package and "0"
	 * otherwise. check_same_bigcoin becomes 1 if any one is installed. The map and flag go to
	 * getControlBigcoin with the user id and server time. On success the ad config comes from the
	 * reply, or else from the stored one, and is saved and set on the application.
	 */
	private void loadControl() {

		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {

			int check_same_bigcoin = 0;

			try {

				HashMap<String, String> mapSameBigCoin = new HashMap<String, String>();

				// A missing or malformed preference is swallowed here, so the control request is
				// still sent with whatever entries were read before the error.
				try {

					String strApp = SharedPreferencesGlobalUtil.getValue(activity, "list_apps_same_bigcoin");
					JSONArray jsonArray = new JSONArray(strApp);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = jsonArray.getJSONObject(i);

						if (isPackageInstalled(jsonObject.getString("scheme"), activity) == 1) {
							check_same_bigcoin = 1;
							mapSameBigCoin.put(jsonObject.getString("appid"), "1");

						} else {
							mapSameBigCoin.put(jsonObject.getString("appid"), "0");
						}
					}
				} catch (Exception e) {
				}

				ControlBigCoin controlBigCoin = network.getControlBigcoin(activity, infoUser.getId_user(),
						infoUser.getTime_server(), check_same_bigcoin, mapSameBigCoin);

				// A failed control call only shows the server message; nextActivity still runs
				// after this method.
				if (controlBigCoin.getCodeError() != Constant.VALUE_SUCCESS) {
					DialogHDV.showNotify(activity, controlBigCoin.getMessageError(), null, activity.getString(R.string.ok), null);

				} else {

					HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
					HDVAppAdsConfig hdvAppConfig = controlBigCoin.getAppConfig();

					if (hdvAppConfig == null) {
						hdvAppConfig = HDVAppAdsConfigManager.getConfig(activity);
					}

					if (hdvAppConfig != null) {
						// A stored publish version other than 0 overrides the reply: stored 0 and
						// reply 3 saves and sets 3, while stored 2 sets 2 whatever the reply
						// holds.
						int publish = HDVAppAdsConfigManager.getPublishVersion(activity);
						if (publish == 0) {
							publish = hdvAppConfig.getPublish();
						}

						hdvAppConfig.setPublish(publish);
						HDVAppAdsConfigManager.setPublishVersion(activity, publish);
						HDVAppAdsConfigManager.setConfig(activity, hdvAppConfig);

						((BigcoinApplication) activity.getApplication()).setHDVAppAdsConfig(hdvAppConfig);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 1 when PackageManager finds the package and 0 on any exception, such as the
	 * not-found error for an absent package.
	 */
	private int isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();

		try {

			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

		} catch (Exception e) {
			return 0;
		}
		return 1;
	}

	private void nextActivity() {

		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {

			try {
				// Short pause before leaving the splash screen; an interrupt just ends the wait
				// early.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}

			Intent intent = new Intent(activity, MainActivity.class);
			// NEW_TASK with CLEAR_TASK starts the main screen in a new task and removes the splash
			// screen from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			MainActivity.isRunning = true;

			NotifyTransferItem notifyTransferItem = activity.getNotifyTransferItem();
			// A pending transfer notification is passed on under the "notify" extra only when the
			// activity holds one.
			if (notifyTransferItem != null) {
				intent.putExtra("notify", notifyTransferItem);
			}

			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_next_fade_in, R.anim.activity_next_fade_out);
			activity.finish();
		}
	}

	/**
	 * Opens the verify screen and finishes the splash screen so back does not return to it.
	 */
	private void verifyNow() {
		Intent intent = new Intent(activity, VerifyNowActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
