/*
 * Sends a stored install referrer to the server once: it returns when none is stored, and clears
 * the "referrer" preference only after trackingInstall reports success, so a false result or an
 * exception leaves it for a later run.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

public class ThreadTrackingInstall extends Thread {

	private BaseActivity activity;
	private HDVNetwork network;

	public ThreadTrackingInstall(BaseActivity activity) {
		this.activity = activity;
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {

		try {

			String referrer = SharedPreferencesGlobalUtil.getValue(activity, "referrer");

			if (referrer == null || referrer.equals("")) {
				return;
			}

			boolean result = network.trackingInstall(activity, referrer);

			if (result) {
				SharedPreferencesGlobalUtil.setValue(activity, "referrer", null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
