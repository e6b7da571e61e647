/*
 * Sends the given list of YouTube channel info, together with the current user, to the server
 * through the network helper on a background thread. The user and network are read from the
 * activity at construction time, and an empty list skips the call entirely.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.util.ArrayList;

public class ThreadLogSubscribeNotBigCoin extends Thread {

	BaseActivity activity;
	ArrayList<YoutubeChannelInfo> listChannel;
	HDVNetwork network;
	InfoUser infoUser;

	public ThreadLogSubscribeNotBigCoin(BaseActivity activity,
			ArrayList<YoutubeChannelInfo> listChannel) {
		this.activity = activity;
		this.infoUser = activity.getInfoUser();
		this.network = activity.getNetwork();
		this.listChannel = listChannel;
	}

	@Override
	public void run() {
		super.run();
		if (listChannel.size() <= 0)
			return;
		network.logSubscribeNotBigCoin(activity, infoUser, listChannel);
	}
}
