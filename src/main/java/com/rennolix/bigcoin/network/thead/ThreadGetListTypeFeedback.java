/*
 * Loads the feedback type list for a logged-in user on a worker thread while the loading dialog is
 * shown. On success the list goes into FeedBackFragment's static field and a FeedBackFragment is
 * pushed through MainActivity. Network errors show the network dialog, other errors a toast with
 * the exception text.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.more.FeedBackFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.TypeFeedbackList;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetListTypeFeedback extends Thread {

	private InfoUser infoUser;
	private BaseActivity activity;
	private HDVNetwork network;
	private MoreFragment fragment;
	
	public ThreadGetListTypeFeedback(MoreFragment fragment){
		this.fragment = fragment;
		activity = (BaseActivity) fragment.getActivity();
		network = activity.getNetwork();
		infoUser = activity.getInfoUser();
	}
	
	@Override
	public void run() {
		// A missing user or an empty user ID returns before any dialog is shown, so nothing
		// visible happens.
		if (infoUser == null || infoUser.getId_user() == null || infoUser.getId_user().length() <= 0)
			return;
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
		TypeFeedbackList typeFeedbackList = null;
		try {
			// On any exception typeFeedbackList stays null, which makes the check below skip
			// navigation.
			typeFeedbackList = network.getListTypeFeedback(activity, infoUser);
		} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}
		// Reached on success and after both catch blocks, so the dialog always closes once it has
		// been shown.
		DialogLoading.cancel();
		if (typeFeedbackList != null && typeFeedbackList.getCodeError() == Constant.VALUE_SUCCESS){
			// Shared static state: assigned before the fragment is created and pushed.
			FeedBackFragment.listTypeFeedback = typeFeedbackList.getListItem();
			FeedBackFragment fragment = new FeedBackFragment();
			((MainActivity)activity).nextFragment(fragment);
		}
	}

}
