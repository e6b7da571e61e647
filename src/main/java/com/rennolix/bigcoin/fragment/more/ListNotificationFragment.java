/*
 * Fragment listing the notifications held by the application. On its first build it compares them
 * with the ids stored under "notification_id" to set each one's seen flag, saves the new ids and
 * clears the badge. A tap starts a background thread that fetches the notification's detail and
 * then either opens a WebViewFragment or shows a dialog. The root view is built once and reused.
 */
package com.rennolix.bigcoin.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.NotificationAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.NotifyModel;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The notifications from info_all. Opening the list marks them all seen; a tap loads the
 * notification's detail.
 */
public class ListNotificationFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private NotificationAdapter adapter;
	/**
	 * Time of the last accepted click; starting at 0 lets the first tap through.
	 */
	private long timeClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.list_notification_layout,
					container, false);
			listView = (ListView) view.findViewById(R.id.lv_list_notification);
			// This is the application's own list, and the adapter wraps it, so the seen flags set
			// in markSeen appear in the rows.
			ArrayList<NotifyModel> listNotify = ((BigcoinApplication) activity
					.getApplication()).getListNotify();
			// Runs only when the view is first built, so returning to a kept view neither re-marks
			// items nor clears the badge again.
			markSeen(listNotify);
			adapter = new NotificationAdapter(activity,
					R.layout.notification_item, listNotify);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Each item keeps the seen state it had before this opening (so new ones show as unread this
	 * time), and the ids not stored yet are appended to the comma-separated "notification_id"
	 * that ThreadGetNotify counts. The badge is then cleared.
	 */
	private void markSeen(ArrayList<NotifyModel> listNotify) {
		String stored = SharedPreferencesGlobalUtil.getValue(activity,
				"notification_id");
		// A missing key starts an empty list; "".split(",") gives one empty string, which matches
		// no id.
		if (stored == null) {
			stored = "";
		}
		// The seen ids are fixed before the loop, so ids appended during the loop don't count as
		// seen in this pass.
		List<String> listIdSeen = Arrays.asList(stored.split(","));
		for (NotifyModel model : listNotify) {
			String id = Integer.toString(model.getId());
			model.setSeen(listIdSeen.contains(id));
			if (!model.isSeen()) {
				// Example: stored "3,5" and items 5 and 7 give 5 seen and 7 unseen, and "3,5,7" is
				// saved; with nothing stored, the first new id is saved without a leading comma.
				stored = stored.length() == 0 ? id : stored + "," + id;
			}
		}
		SharedPreferencesGlobalUtil.setValue(activity, "notification_id",
				stored);
		((MainActivity) activity).setNotificationNumber(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore clicks that come within one second of the previous one
		if (System.currentTimeMillis() - timeClick > 1000) {
			timeClick = System.currentTimeMillis();
			// Position indexes the adapter's list, the same list that markSeen went through.
			NotifyModel model = adapter.getListNotification().get(position);
			new ThreadGetNotifyDetail(Integer.toString(model.getId())).start();
		}
	}

	/**
	 * Loads a notification's detail: a link opens in a WebViewFragment, any other text is shown
	 * in a dialog.
	 */
	private class ThreadGetNotifyDetail extends Thread {
		private String idNotify;

		ThreadGetNotifyDetail(String idNotify) {
			this.idNotify = idNotify;
		}

		@Override
		public void run() {
			// Runs on this background thread, before the network call.
			DialogLoading.showLoading(activity,
					activity.getString(R.string.loading));
			String detail = null;
			try {
				// The request is made off the UI thread, with the stored user, which may be null.
				detail = activity.getNetwork().getNotifyDetail(activity,
						idNotify, activity.getInfoUser());
			} catch (ConnectTimeoutException | UnknownHostException
					| SocketException | SocketTimeoutException e) {
				// Connection failures get the network-error dialog; any other failure shows its
				// text in a toast, and in both cases detail stays null.
				DialogErrorNetwork.show(activity);
			} catch (Exception e) {
				e.printStackTrace();
				ToastHDV.show(activity, e.toString());
			}
			// Reached after either outcome, because every exception is caught above, so the
			// loading dialog is always closed.
			DialogLoading.cancel();
			if (detail == null) {
				return;
			}
			// Matches both http and https links; any other text, even an empty string, goes to the
			// dialog.
			if (detail.startsWith("http")) {
				final String link = detail;
				// Fragment transactions must run on the UI thread, so the change is posted there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) activity)
								.nextFragment(new WebViewFragment(link));
					}
				});
			} else {
				DialogHDV.showNotify(activity, detail, null,
						activity.getString(R.string.ok), null);
			}
		}
	}

	@Override
	public void onResume() {
		// Set in onResume, not onStart, so the title is restored each time the list comes back
		// into view.
		super.onResume();
		((MainActivity) activity).setTitleApp(getString(R.string.more_notify),
				MainActivity.INDEX_MORE);
	}
}
