/*
 * Fetches the Facebook group list for the current user on a worker thread while the loading dialog
 * is shown. An empty list shows a fixed notice, otherwise a ListGroupFBFragment holding the list
 * is pushed through MainActivity. Network errors show the network dialog and other errors are
 * printed, and the dialog is hidden on each exit path.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.LikeFBFanpageListFragment;
import com.rennolix.bigcoin.fragment.reward.ListGroupFBFragment;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.GroupFBItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetListGroupFB extends Thread {

	InfoUser infoUser;
	HDVNetwork network;
	BaseActivity activity;
	ArrayList<GroupFBItem> listGroupFB;
	LikeFBFanpageListFragment fragment;

	public ThreadGetListGroupFB(BaseActivity activity) {
		this.activity = activity;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		super.run();
		
		showLoadingDialog();
		
		try {
			
			listGroupFB = network.getListGroupFB(activity, infoUser);
			
			// An empty result shows the notice instead of opening an empty fragment.
			if (listGroupFB.size() == 0) {
				DialogHDV.showNotify(activity,
						"Hiện tại chưa có chiến dịch, bạn vui lòng quay lại sau!", null, activity.getString(R.string.ok), null);
			} else {
				// The cast needs the activity to be a MainActivity.
				ListGroupFBFragment fragment = new ListGroupFBFragment(listGroupFB);
				((MainActivity)activity).nextFragment(fragment);	
			}
			
		} catch (ConnectTimeoutException | UnknownHostException
				| SocketException | SocketTimeoutException e) {
			// Connection, host lookup, socket and timeout failures get the network dialog; any
			// other exception is only printed.
			DialogErrorNetwork.show(activity);
			hideLoadingDialog();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			hideLoadingDialog();
			return;
		}
		
		// Normal exit, reached after either the notice or the navigation.
		hideLoadingDialog();
	
	}

	private void showLoadingDialog() {

		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
	}

	private void hideLoadingDialog() {

		DialogLoading.cancel();
	}

}
