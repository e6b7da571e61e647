/*
 * Registers a Facebook-authenticated user with the app server on a worker thread and then logs in
 * with the user id that registration returns. If either call fails, it clears the cached Facebook
 * data, closes the loading dialog and passes the server's error message to the fragment on the UI
 * thread. On success it stores the Facebook id in shared preferences, gives the user object to the
 * activity and tells the fragment. If an exception is thrown, it is printed and shown as a toast,
 * and the fragment gets no callback.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

public class TheadLoginFBOnApp extends Thread {

	/**
	 * The constructor overwrites all four defaults, so these values are never seen on a
	 * constructed thread.
	 */
	private String emailFacebook = "unknown";
	private String idFacebook = "unknown";
	private String nameFacebook = "unknown";
	private int numberFriend = 0;

	private MainActivity activity;
	private MoreFragment fragment;

	public TheadLoginFBOnApp(MoreFragment fragment, String idFacebook, String emailFacebook, String nameFacebook, int numberFriend) {
		this.fragment = fragment;
		this.emailFacebook = emailFacebook;
		this.idFacebook = idFacebook;
		this.nameFacebook = nameFacebook;
		this.numberFriend = numberFriend;

		// The activity is read from the fragment when the thread is built, so the fragment must
		// already be attached to a MainActivity.
		activity = (MainActivity) fragment.getActivity();
	}

	@Override
	public void run() {
		try {
			HDVNetwork network = activity.getNetwork();

			// Avatar address on the public Graph API picture endpoint for this Facebook id, sent
			// to the server with the registration.
			String avata = "https://graph.facebook.com/" + idFacebook + "/picture?type=large";

			final InfoUser registered = network.register(activity, numberFriend, idFacebook, emailFacebook, nameFacebook, avata);
			// A registration that succeeded is followed by a login with the returned user id.
			final InfoUser infoUser = registered.getCodeError() == Constant.VALUE_SUCCESS
					? network.login(activity, registered.getId_user()) : registered;

			// Any code other than 200, from either call, is a failure; the cached Facebook data is
			// cleared before the fragment is told.
			if (infoUser.getCodeError() != Constant.VALUE_SUCCESS) {
				// Failed
				FacebookUtils facebookUtils = activity.getFacebookUtils();
				facebookUtils.deleteCacheFacebook(activity);

				// The loading dialog is closed before the fragment callback is posted, on the
				// failure path and on the success path.
				DialogLoading.cancel();

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						fragment.loginFacebookFailed(infoUser.getMessageError());
					}
				});
			} else {
				// Success
				// The Facebook id is saved only after registration and login returned 200.
				SharedPreferencesGlobalUtil.setValue(activity, "fb_id", idFacebook);

				activity.setInfoUser(infoUser);

				DialogLoading.cancel();

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						fragment.loginFacebookOk();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();

			// No fragment callback here, so the fragment is not told that the login ended.
			ToastHDV.show(activity, e.toString());

			DialogLoading.cancel();
		}
	}
}
