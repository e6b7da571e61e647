/*
 * Submits an account activation code on a background thread and reacts to the server's answer. One
 * constructor serves activities and also takes a phone token, and the other serves
 * ActiveAccountFragment, leaving phoneToken null and keeping the fragment. run() calls
 * sendActiveCode, and only a non-null result reaches showResponseMessage. On success the user is
 * reloaded through login, and the OK button either returns to the more screen or restarts from the
 * splash screen depending on the activity type. An AccountKit logout is attempted after each
 * response that reaches showResponseMessage.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Intent;

import com.facebook.accountkit.AccountKit;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.LoginPhoneActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.activity.VerifyNowActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.more.ActiveAccountFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.SendCodeModel;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Class thực hiện gửi mã active tài khoản
 * 
 */
public class ThreadSendActiveCode extends Thread {

	/**
	 * Stays null when the activity constructor is used; backToMoreFragment picks its route by
	 * whether it is set.
	 */
	ActiveAccountFragment fragment;
	BaseActivity activity;
	HDVNetwork network;
	InfoUser infoUser;
	String code;
	String phoneToken;
	int type_register;
	/**
	 * Starts null and stays null if sendActiveCode throws, which skips showResponseMessage.
	 */
	SendCodeModel sendCodeModel = null;

	public ThreadSendActiveCode(BaseActivity activity, String code,
			String phoneToken, int type_register) {
		this.activity = activity;
		this.code = code;
		this.phoneToken = phoneToken;
		this.type_register = type_register;
		this.network = activity.getNetwork();
		this.infoUser = activity.getInfoUser();
	}

	public ThreadSendActiveCode(ActiveAccountFragment fragment, String code,
			int type_register) {
		this.fragment = fragment;
		// The fragment must be attached, since its activity is cast and used immediately for the
		// network and user.
		this.activity = (BaseActivity) this.fragment.getActivity();
		this.code = code;
		this.type_register = type_register;
		this.network = activity.getNetwork();
		this.infoUser = activity.getInfoUser();
	}

	@Override
	public void run() {
		super.run();
		DialogLoading.showLoading(activity,
				activity.getString(R.string.loading));
		try {
			sendCodeModel = network.sendActiveCode(activity, infoUser, code,
					phoneToken, type_register);
		} catch (ConnectTimeoutException e) {
			// Each catch closes loading before its error message; the cancel after the if runs
			// again harmlessly.
			DialogLoading.cancel();
			DialogErrorNetwork.show(activity);
		} catch (UnknownHostException e) {
			DialogLoading.cancel();
			DialogErrorNetwork.show(activity);
		} catch (SocketException e) {
			DialogLoading.cancel();
			DialogErrorNetwork.show(activity);
		} catch (SocketTimeoutException e) {
			DialogLoading.cancel();
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			DialogLoading.cancel();
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}

		if (sendCodeModel != null) {
			showResponseMessage(sendCodeModel);
		}

		DialogLoading.cancel();

	}

	private void showResponseMessage(final SendCodeModel model) {
		String message = "";
		// On an error only the message is shown, with no OK callback and no user reload.
		if (model.getCodeError() != Constant.VALUE_SUCCESS) {
			message = model.getMessageError();
			DialogHDV.showNotify(activity, message, null,
					activity.getString(R.string.ok), null);
		} else {
			message = model.getMessage();
			DialogHDV.showNotify(activity, message, null,
					activity.getString(R.string.ok), new DialogHDVCallback() {
						@Override
						public void okDialog() {
							if (model.getCodeError() == Constant.VALUE_SUCCESS) {
								// MainActivity goes back to the more screen, VerifyNowActivity and
								// LoginPhoneActivity restart the app, and any other activity does
								// nothing on OK.
								if (activity instanceof MainActivity) {
									backToMoreFragment();
								} else if (activity instanceof VerifyNowActivity) {
									restartApp();
								} else if (activity instanceof LoginPhoneActivity){
									restartApp();
								}
							}
						}

						@Override
						public void cancelDialog() {
						}

					});
			// Runs on this thread right after the dialog is requested, without waiting for OK.
			activeInfoUserClient();
		}

		try {
			AccountKit.logOut();
		} catch (Exception e) {
		}
	}

	private void activeInfoUserClient() {
		try {
			// Logging in again fetches the updated user; if it fails, the old object is kept and
			// marked validated locally, and either way the result is stored on the activity.
			infoUser = network.login(activity, infoUser.getId_user());
		} catch (Exception e) {
			e.printStackTrace();
			if (infoUser != null) {
				infoUser.setValidated(1);
			}
		}
		activity.setInfoUser(infoUser);
	}
	
	private void restartApp(){
		try {
			InfoUser currentUser = activity.getInfoUser();
			// The current user is marked validated before the app restarts from SplashActivity and
			// the current activity is finished; a failure here still lets the restart go ahead.
			currentUser.setValidated(1);
			activity.setInfoUser(currentUser);
		} catch (Exception ignored) {
		}

		Intent intent = new Intent(activity, SplashActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	private void backToMoreFragment() {
		if (activity instanceof MainActivity) {
			// The fragment changes are posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// When started from ActiveAccountFragment it simply returns to the first
						// fragment; otherwise it acts only if the current fragment is
						// MoreFragment, marking the user validated and rebuilding that fragment's
						// list.
						if (fragment != null) {
							((MainActivity) activity).backFirstFragment();
						} else {
							BaseFragment currentFragment = ((MainActivity) activity)
									.getCurrentFragment();
							if (MoreFragment.class.isInstance(currentFragment)) {
								try {
									InfoUser currentUser = activity.getInfoUser();
									currentUser.setValidated(1);
									activity.setInfoUser(currentUser);
								} catch (Exception ignored) {
								}

								MoreFragment moreFragment = (MoreFragment) currentFragment;
								moreFragment.createListView();
							}
						}
					} catch (Exception ignored) {
					}
				}
			});
		}
	}
}
