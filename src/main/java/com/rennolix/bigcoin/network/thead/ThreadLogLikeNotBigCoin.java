/*
 * Holds an activity, its user and network client, and a list of Facebook fan pages, captured when
 * the thread is built.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.util.ArrayList;

public class ThreadLogLikeNotBigCoin extends Thread {

	BaseActivity activity;
	InfoUser infoUser;
	HDVNetwork network;
	ArrayList<FacebookFanpageInfo> listPage;

	public ThreadLogLikeNotBigCoin(BaseActivity activity, ArrayList<FacebookFanpageInfo> listPage) {
		this.activity = activity;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
		this.listPage = listPage;
	}

	@Override
	public void run() {
		// Thread.run does nothing here, since this thread was not built with a Runnable.
		super.run();

		if (listPage.size() > 0) {

		}

	}
}
