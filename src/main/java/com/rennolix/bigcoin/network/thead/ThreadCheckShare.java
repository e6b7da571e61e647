/*
 * Asks the server whether the current user may share on Facebook and, when asked to, opens the
 * share dialog with the link the server returns. run() sends the user to checkShareFacebook while
 * a loading dialog shows, then branches on the reply. When the reply is refused or missing, the
 * optional share button is enabled again. When sharing goes ahead, the Facebook callbacks enable
 * the button, and only a successful share starts ThreadUpdateCoinShare to credit coins.
 */
package com.rennolix.bigcoin.network.thead;

import android.widget.ImageView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CheckShareUser;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadCheckShare extends Thread {
	BaseActivity activity;
	InfoUser infoUser;
	HDVNetwork network;
	CheckShareUser checkShareUser = null;
	/**
	 * True only after the server returns VALUE_SUCCESS.
	 */
	boolean canShare = false;
	/**
	 * When true, a successful check opens the share dialog at once and a refused one shows the
	 * server's message; when false the check is silent.
	 */
	boolean shareAfterCheck;
	/**
	 * Null when built through the two-argument constructor; enableShare checks for that.
	 */
	private ImageView btShare;

	public ThreadCheckShare(BaseActivity activity, ImageView image,
			boolean shareAfterCheck) {
		this.activity = activity;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		this.shareAfterCheck = shareAfterCheck;
		this.btShare = image;
	}

	public ThreadCheckShare(BaseActivity activity, boolean shareAfterCheck) {
		this.activity = activity;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		this.shareAfterCheck = shareAfterCheck;
	}

	@Override
	public void run() {
		// Without a non-empty user id nothing happens, not even the loading dialog.
		if (infoUser != null && infoUser.getId_user() != null
				&& infoUser.getId_user().length() > 0) {
			DialogLoading.showLoading(activity,
					activity.getString(R.string.loading));
			try {
				checkShareUser = network.checkShareFacebook(activity, infoUser);
			} catch (ConnectTimeoutException | UnknownHostException
					| SocketException | SocketTimeoutException e) {
				DialogErrorNetwork.show(activity);
			} catch (Exception e) {
				e.printStackTrace();
				ToastHDV.show(activity, e.toString());
			}
			DialogLoading.cancel();
			if (checkShareUser != null) {
				// On success the button is not enabled here; when sharing, the Facebook callbacks
				// enable it, and with shareAfterCheck false it stays as the caller left it.
				if (checkShareUser.getCodeError() == Constant.VALUE_SUCCESS) {
					canShare = true;
					if (shareAfterCheck) {
						shareLink(checkShareUser.getLinkShare());
					}
				} else {
					// A refused share frees the button so the user can try again.
					enableShare();
					canShare = false;
					if (shareAfterCheck) {
						DialogHDV.showNotify(activity,
								checkShareUser.getMessage(), null,
								activity.getString(R.string.ok), null);
					}
				}
			} else {
				// The request failed and its error is already shown; the button is enabled again.
				enableShare();
				canShare = false;
			}
		}
	}

	/**
	 * Each of the three outcomes enables the button again, but only onSuccess credits coins.
	 */
	private void shareLink(String link) {
		FacebookUtils facebookUtils = activity.getFacebookUtils();
		FacebookCallback<Sharer.Result> shareCallBack = new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(com.facebook.share.Sharer.Result result) {
				enableShare();
				shareSuccessAction();
				LogUtils.log("onSuccess");
			}

			@Override
			public void onError(FacebookException error) {
				enableShare();
				LogUtils.log("onError   " + error.getMessage());

			}

			@Override
			public void onCancel() {
				enableShare();
				LogUtils.log("onCancel");
			}
		};
		facebookUtils.shareWithCallback(activity, link, shareCallBack);
	}

	private void shareSuccessAction() {
		new ThreadUpdateCoinShare(activity).start();
	}

	/**
	 * setEnabled is posted to the UI thread because this is called from the background run() and
	 * from the share callbacks.
	 */
	private void enableShare() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (btShare != null) {
					btShare.setEnabled(true);
				}
			}
		});
	}
}
