/*
 * Fetches the reply on a background thread and parses it twice: once into AppViewItem, and once as
 * raw JSON so check can test each entry. It then hands the kept items over on the UI thread. Both
 * constructors take the network and user from an activity, so one must exist when the thread is
 * built.
 */
package com.rennolix.bigcoin.network.thead;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.ListAppViewFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.model.AppViewItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the "view app" campaigns into BigcoinApplication.setListAppView. Only entries that
 * AppViewItem.check accepts are kept. Started from a ListAppViewFragment, it then redraws that
 * list on the UI thread. Failures are only logged.
 */
public class ThreadGetAppViewInfo extends Thread {

	private BaseActivity activity;
	private ListAppViewFragment listFragment;
	private HDVNetwork network;
	private InfoUser infoUser;

	public ThreadGetAppViewInfo(MainActivity activity) {
		this.activity = activity;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	public ThreadGetAppViewInfo(ListAppViewFragment listFragment) {
		this.listFragment = listFragment;
		// The fragment must be attached. A null activity would throw NullPointerException here, in
		// the constructor, not in run.
		activity = (BaseActivity) listFragment.getActivity();
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		try {
			String result = network.getAppViewInfo(activity, infoUser);
			AppViewItem data = AppViewItem.fromString(result);
			// The raw array is read because check takes a JSONObject. Index i picks the matching
			// parsed item, so entries 0 and 2 passing keep items 0 and 2.
			JSONArray array = new JSONObject(result).getJSONArray("list_view_apps");
			// Final so the Runnable below can read it.
			final ArrayList<AppViewItem> listItem = new ArrayList<AppViewItem>();
			for (int i = 0; i < array.length(); i++) {
				if (AppViewItem.check(array.getJSONObject(i))) {
					listItem.add(data.getList_view_apps().get(i));
				}
			}
			// The list is swapped on the UI thread, where the list's adapter reads it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						((BigcoinApplication) activity.getApplication()).setListAppView(listItem);
						// Null when the thread was built from a MainActivity. In that case only
						// the stored list is replaced.
						if (listFragment != null) {
							listFragment.updateListView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
