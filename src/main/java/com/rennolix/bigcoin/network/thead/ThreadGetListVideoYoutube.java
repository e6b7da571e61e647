/*
 * Fetches the YouTube video list for the current user on a worker thread, sending user ID, invite
 * code and server time, and passes it to the given callback. Any exception is dropped, so on
 * failure the callback is never called.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.CallbackSuccess;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.util.ArrayList;

public class ThreadGetListVideoYoutube extends Thread {

	private InfoUser infoUser;
	private MainActivity activity;
	private HDVNetwork network;
	private CallbackSuccess callbackSuccess;
	
	public ThreadGetListVideoYoutube(MainActivity activity, CallbackSuccess callbackSuccess){
		this.activity = activity;
		this.callbackSuccess = callbackSuccess;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}
	
	@Override
	public void run() {
		// Skips the fetch when the activity is already finishing.
		if (activity.isFinishing())
			return;
		
		try {
			ArrayList<VideoYoutubeItem> listVideo = network.getListVideoYoutube(activity, infoUser.getId_user(), infoUser.getCode_invite(), infoUser.getTime_server());
			
			// The callback runs on this worker thread, so any UI work in it must be posted to the
			// UI thread.
			callbackSuccess.onSuccess(listVideo);
			
		} catch (Exception e) {
		}
	}
}
