package com.rennolix.bigcoin.network.thead;

import android.os.Build;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.adapter.HistoryMoneyAdapter;
import com.rennolix.bigcoin.fragment.history.HistoryMoneyExchangeView;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.HistoryMoneyItem;
import com.rennolix.bigcoin.model.HistoryMoneyList;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Loads the money exchange history into the view's adapter list and refreshes the view.
 */
public class ThreadGetHistoryMoneyExchange extends Thread {
	private HistoryMoneyExchangeView view;
	private BaseActivity activity;
	private HDVNetwork network;

	public ThreadGetHistoryMoneyExchange(HistoryMoneyExchangeView view) {
		super();
		this.view = view;
		this.activity = (BaseActivity) view.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		InfoUser infoUser = activity.getInfoUser();
		// Without a user id, nothing is requested and the view is not refreshed.
		if (infoUser == null || infoUser.getId_user() == null
				|| infoUser.getId_user().length() <= 0)
			return;
		// The activity is read from the view again: null once the user has left the screen.
		// isDestroyed needs API 17, and a finishing activity returns at any level.
		activity = (BaseActivity) view.getActivity();
		if (activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& activity.isDestroyed() || activity.isFinishing())
			return;
		try {
			HistoryMoneyList historyMoneyList = network
					.getHistoryMoneyExchange(activity, infoUser.getId_user(),
							infoUser.getTime_server());
			if (historyMoneyList.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity,
						historyMoneyList.getMessageError(), null,
						activity.getString(R.string.ok), null);
			} else {
				// The adapter list is cleared and refilled from the reply only on code 200, on the UI
				// thread that draws it. An exception here is printed, and the old list remains.
				try {
					Thread.sleep(500);
					view.updateListHistory();
					HistoryMoneyAdapter adapter = view
							.getAdapter();
					final ArrayList<HistoryMoneyItem> list = adapter.getListItem();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.clear();
							list.addAll(historyMoneyList.getListItem());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ConnectTimeoutException | UnknownHostException
				| SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// This runs on every path past the checks above, network errors included, so the view
			// redraws from whatever the adapter list holds.
			view.updateListHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
