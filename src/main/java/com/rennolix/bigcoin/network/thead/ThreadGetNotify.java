/*
 * Marks each notification held by the application as seen or not and sets the unseen count on
 * MainActivity's badge. Seen status comes from matching each notification ID against a
 * comma-separated list of IDs stored in shared preferences. The marking runs on the worker thread
 * and the count and badge update run on the UI thread. Each exception is only printed.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.model.NotifyModel;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.ArrayList;

public class ThreadGetNotify extends Thread {

	private BaseActivity activity;

	private ArrayList<NotifyModel> listModels;

	public ThreadGetNotify(BaseActivity activity) {
		this.activity = activity;
		listModels = new ArrayList<NotifyModel>();
	}

	@Override
	public void run() {

		try {
			// Replaces the empty list from the constructor; setSeen below is called on the models
			// this returns.
			listModels = ((BigcoinApplication) activity.getApplication())
					.getListNotify();

			for (NotifyModel model : listModels) {
				model.setSeen(checkNotificationSeen(model));
			}

			try {
				// The count and badge update are posted to the UI thread, and the cast inside
				// needs the activity to be a MainActivity.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							updateUI();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update UI after success getting notifications
	 */
	private void updateUI() {
		int totalNotify = listModels.size();
		int seenNotify = 0;

		// Only the listed notifications whose ID is stored count as seen.
		for (NotifyModel model : listModels) {
			if (model.isSeen()) {
				seenNotify++;
			}
		}

		// Unseen = total minus the listed ones seen. For example, 5 notifications of which IDs 3
		// and 7 are stored give 5 - 2 = 3.
		int unseenNotify = totalNotify - seenNotify;

		((MainActivity) activity).setNotificationNumber(unseenNotify);
	}

	/**
	 * Reads and splits the stored IDs again for every model; a missing value is treated as no seen
	 * IDs.
	 */
	private boolean checkNotificationSeen(NotifyModel model) {
		String idSeen = SharedPreferencesGlobalUtil.getValue(activity,
				"notification_id");
		if (idSeen == null)
			idSeen = "";
		String[] listIdSeen = idSeen.split(",");
		for (int i = 0; i < listIdSeen.length; i++) {
			// Whole elements are compared, so with "3,7" stored ID 7 matches the second element
			// while ID 37 matches neither.
			if (Integer.toString(model.getId()).equalsIgnoreCase(listIdSeen[i]))
				return true;
		}
		return false;
	}

}
