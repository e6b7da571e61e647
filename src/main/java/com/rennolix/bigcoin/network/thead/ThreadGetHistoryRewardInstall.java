/*
 * Loads the user's reward-install history on a worker thread and puts it into the view's adapter.
 * After the user-id check and a check of the view's current activity, getHistoryBonusInstall is
 * called. A success reply swaps the adapter's list inside a Runnable posted to the UI thread, and
 * another code shows the server's message. updateListHistory is called before that swap is posted
 * and once more at the end, on every path past the early returns.
 */
package com.rennolix.bigcoin.network.thead;

import android.os.Build;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.adapter.HistoryInstallAdapter;
import com.rennolix.bigcoin.fragment.history.HistoryRewardView;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.HistoryInstallItem;
import com.rennolix.bigcoin.model.HistoryInstallList;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetHistoryRewardInstall extends Thread {
	private HistoryRewardView view;
	private BaseActivity activity;
	private HDVNetwork network;

	public ThreadGetHistoryRewardInstall(HistoryRewardView view) {
		super();
		this.view = view;
		this.activity = (BaseActivity) view.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		// Uses the activity captured at construction; the view's own activity is read and checked
		// only after this.
		InfoUser infoUser = activity.getInfoUser();
		if (infoUser == null || infoUser.getId_user() == null
				|| infoUser.getId_user().length() <= 0)
			return;
		// The activity is read from the view again: null once the user has left the screen.
		// isDestroyed needs API 17, and a finishing activity returns at any level.
		activity = (BaseActivity) view.getActivity();
		if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& activity.isDestroyed()|| activity.isFinishing())
			return;
		try {
			HistoryInstallList historyBonusInstallList = network
					.getHistoryBonusInstall(activity, infoUser.getId_user(),
							infoUser.getTime_server());
			if (historyBonusInstallList.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity,
						historyBonusInstallList.getMessageError(), null,
						activity.getString(R.string.ok), null);
			} else {
				// The adapter list is replaced only on code 200, on the UI thread that draws it. An
				// exception here is printed, and the old list remains.
				try {
					// An interrupt here jumps to the catch below, which prints it and leaves the
					// list unswapped.
					Thread.sleep(500);
					view.updateListHistory();
					HistoryInstallAdapter adapter = view
							.getAdapter();
					// Captured on the worker thread, while the clear and addAll happen only when
					// the UI thread runs the Runnable.
					final ArrayList<HistoryInstallItem> list = adapter.getListItem();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.clear();
							list.addAll(historyBonusInstallList.getListItem());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ConnectTimeoutException | UnknownHostException
				| SocketException | SocketTimeoutException e) {
			// Only these four network exceptions open the dialog; any other exception, including
			// one caused by a null reply, is just printed.
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Runs after success, an error reply or a caught exception, so the view refreshes
			// whether or not its list changed.
			view.updateListHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
