/*
 * Fetches the event campaign list for the current user on a worker thread, sending the user ID and
 * the server time as a string. On success the list is stored on the application object. A failing
 * result code shows the server's message, and any exception is only printed.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.EventCampaignList;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

public class ThreadGetListEventCampaign extends Thread {

	private InfoUser infoUser;
	private BaseActivity activity;
	private HDVNetwork network;
	private DailyRewardFragment fragment;
	
	public ThreadGetListEventCampaign(BaseActivity activity){
		this.activity = activity;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}
	
	public ThreadGetListEventCampaign(DailyRewardFragment fragment){
		this.fragment = fragment;
		// The fragment must be attached, since the activity and its user and network objects are
		// taken from it.
		activity = (BaseActivity) fragment.getActivity();
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}
	
	@Override
	public void run() {
		try {
			EventCampaignList item = network.getListEventCampaign(activity, infoUser.getId_user(), String.valueOf(infoUser.getTime_server()));
			// Any code other than Constant.VALUE_SUCCESS counts as failure and leaves the stored
			// list unchanged.
			if (item.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, item.getMessageError(), null, activity.getString(R.string.ok), null);
			} else {
				((BigcoinApplication) activity.getApplication()).setListEventCampaign(item.getListItem());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
