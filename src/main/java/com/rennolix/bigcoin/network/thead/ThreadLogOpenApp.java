/*
 * Reports to the server that the user opened a campaign's app, on a background thread, and then
 * either shows a notice or launches that app. The constructor reads the activity and network
 * helper from the fragment, so the fragment must be attached when the thread is built. run()
 * checks for a logged-in user, shows the loading dialog and tries sendLog up to twice with a
 * one-second pause between attempts. On success it refreshes the main screen's history before
 * acting on the campaign type. The loading dialog is cancelled on both the online and the offline
 * branch.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Intent;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.ErrorItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Class gửi log mở ứng dụng rồi mở ứng dụng đã cài đặt
 * 
 */
public class ThreadLogOpenApp extends Thread {
	private GetCoinDetailFragment fragment;
	private BaseActivity activity;
	private HDVNetwork network;
	private CampaignItem itemApp;

	public ThreadLogOpenApp(GetCoinDetailFragment fragment, CampaignItem itemApp) {
		this.fragment = fragment;
		this.itemApp = itemApp;
		this.activity = (BaseActivity) fragment.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		// A missing user or an empty user id ends the thread before any dialog is shown, so no
		// loading dialog is left open.
		final InfoUser infoUser = activity.getInfoUser();
		if (infoUser == null
				|| infoUser.getId_user() == null
				|| infoUser.getId_user().length() <= 0) {
			return;
		}
		DialogLoading.showLoading(activity,
				activity.getString(R.string.loading));

		if (network.checkInternet(activity)) {
			boolean ischeck = false;
			try {
				// An exception on the first attempt is swallowed and leaves ischeck false, which
				// triggers the retry below.
				ischeck = sendLog(infoUser, 0);
			} catch (Exception e) {
			}

			// Nếu lần 1 ko thực hiện lại lần 2
			if (!ischeck) {
				try {
					Thread.sleep(1000);
					// A network exception on the retry is also swallowed without a message, so the
					// user only sees the loading dialog close.
					ischeck = sendLog(infoUser, 1);
				} catch (Exception e) {
				}
			}

			// On success the activity is cast to MainActivity, so this path assumes the thread was
			// started from that activity.
			if (ischeck) {
				((MainActivity) activity).setChangeHistory();
				// Nếu là loại 6 thì hiện thông báo lên
				if (itemApp.getType() == 6) {
					DialogHDV
							.showNotify(
									activity,
									"Đã kiểm tra, bạn chọn\n\"Nhận thưởng\" để tiếp tục",
									null, activity.getString(R.string.ok),
									null);
				} else {
					// Mở ứng dụng
					try {
						// The campaign's scheme is used as the package name for the launch intent,
						// and any failure to start it is ignored.
						Intent LaunchIntent = activity.getPackageManager()
								.getLaunchIntentForPackage(
										itemApp.getScheme());
						activity.startActivity(LaunchIntent);
					} catch (Exception e) {
					}
				}
			}
			DialogLoading.cancel();
		} else {
			DialogLoading.cancel();
			// With no connection nothing is sent: loading is closed first and the network error
			// notice is shown.
			DialogHDV.showNotify(activity, activity
					.getString(R.string.error_network), null, activity
					.getString(R.string.ok), null);
		}
	}

	/**
	 * Returns true only when the server answers 200. When attempt is 1, a rejection is shown to the
	 * user. Network exceptions propagate to the caller.
	 */
	private boolean sendLog(final InfoUser infoUser, int attempt) throws ConnectTimeoutException, UnknownHostException, Exception {
		boolean ischeck = false;
		ErrorItem error = network.logOpenApp(activity,
				infoUser.getId_user(), infoUser.getTime_server(),
				itemApp.getCampaign_id(), itemApp.getRra());
		if (error.getCodeError() == Constant.VALUE_SUCCESS) {
			ischeck = true;
		} else {
			if (attempt == 1) {
				DialogHDV.showNotify(activity, error.getMessageError(),
						null, activity.getString(R.string.ok), null);
			}
		}
		return ischeck;
	}
}
