/*
 * Sends a user's answer for an event campaign to the server on a worker thread, with a loading
 * dialog shown while it waits. A server error shows its message in a dialog with a single OK
 * button. Success shows the server's message, and pressing OK goes back from the current screen.
 * Exceptions are printed and shown as a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.EventCampaignFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CheckEventCampaign;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

public class ThreadCheckAnswerEvent extends Thread {

	private String idEvent;
	private String answer;

	private MainActivity activity;
	private HDVNetwork network;
	private InfoUser infoUser;

	private EventCampaignFragment fragment;

	public ThreadCheckAnswerEvent(EventCampaignFragment fragment, String idEvent, String answer) {
		this.fragment = fragment;

		this.idEvent = idEvent;
		this.answer = answer;

		// The activity, network client and user are taken from the fragment when the thread is
		// built, so the fragment must be attached to a MainActivity by then.
		activity = (MainActivity) fragment.getActivity();
		network = activity.getNetwork();
		infoUser = activity.getInfoUser();
	}

	@Override
	public void run() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));

		try {
			// The user is read at construction and not null-checked; an exception here is logged
			// and shown.
			CheckEventCampaign item = network.checkAnswerEvent(activity, idEvent, answer, infoUser.getId_user(), String.valueOf(infoUser.getTime_server()));

			if (item.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, item.getMessageError(), null, activity.getString(R.string.ok), null);
			} else {
				DialogHDV.showNotify(activity, item.getMessage(), null, activity.getString(R.string.ok), new DialogHDVCallback() {

					@Override
					public void okDialog() {
						// Acts like the back key, which leaves the event screen once the answer is
						// accepted.
						activity.onBackPressed();
					}

					@Override
					public void cancelDialog() {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}

		// This sits outside the try, so the loading dialog closes after success, after a server
		// error and after an exception.
		DialogLoading.cancel();
	}
}
