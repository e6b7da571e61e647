/*
 * Loads the details of one app campaign by package name on a background thread and gives them to
 * the GetCoinDetailFragment that started it. An error code shows the server's message, network
 * failures show the network error dialog, and other exceptions show a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadLoadInfoApp extends Thread {

	private BaseActivity activity;
	private HDVNetwork network;
	private GetCoinDetailFragment fragment;
	private String packageName;

	public ThreadLoadInfoApp(GetCoinDetailFragment fragment, String packageName) {
		this.fragment = fragment;
		this.packageName = packageName;
		// Activity and network come from the fragment when the thread is built, so the fragment
		// must be attached at that point.
		activity = (BaseActivity) fragment.getActivity();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		try {
			InfoUser infoUser = activity.getInfoUser();
			CampaignItem app = network.getInfoApp(activity, infoUser.getId_user(), infoUser.getTime_server(), packageName);
			if(app.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, app.getMessageError(), null, activity.getString(R.string.ok), null);
			} else {
				try{
					// A 400 ms pause before the fragment is updated; an interruption is ignored
					// and the update still happens.
					Thread.sleep(400);
				} catch (InterruptedException ex){}
				fragment.setApp(app);
				fragment.updateInfoApp();
			}
		} catch (ConnectTimeoutException | UnknownHostException | SocketException
				| SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}
	}

}
