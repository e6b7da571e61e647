/*
 * Lists apps that the user can open in the store for a reward, taking the list from the
 * application object each time the fragment starts. A tap checks the connection on a background
 * thread, then on the UI thread caches the item and opens its store link. On start, an item stored
 * under "key_view_app" is handed to ThreadUpdateCoinByViewApp to credit coins for it. The view is
 * built once and reused on later calls.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.AppViewAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.model.AppViewItem;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.network.thead.ThreadUpdateCoinByViewApp;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.ArrayList;

public class ListAppViewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView lvAppView;
	private View txtNotData;
	private ArrayList<AppViewItem> listItem;
	/**
	 * Time of the last accepted tap, used to drop taps that come within one second of it.
	 */
	private long timeClick;
	private boolean isInternet = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in the other list fragments, the view is inflated once and detached from its old
		// parent on later calls.
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater
					.inflate(R.layout.list_app_view_layout, container, false);
			createView(view);
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void createView(View root) {
		txtNotData = root.findViewById(R.id.lv_app_view_txt_not_data);
		lvAppView = (ListView) root.findViewById(R.id.lv_app_view);
		// The adapter starts with whatever listItem holds at this point, possibly null;
		// updateListView gives it the real list in onStart.
		AppViewAdapter adapter = new AppViewAdapter(activity, 1, listItem);
		lvAppView.setAdapter(adapter);
		lvAppView.setOnItemClickListener(this);
	}

	public ArrayList<AppViewItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<AppViewItem> listItem) {
		this.listItem = listItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Example: a tap at 5000 ms after one accepted at 4500 ms differs by 500, so it is
		// ignored; timeClick only moves on accepted taps.
		if (System.currentTimeMillis() - timeClick > 1000) {
			timeClick = System.currentTimeMillis();
			final AppViewItem item = listItem.get(position);
			final HDVNetwork network = activity.getNetwork();
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The connection check runs off the UI thread; its result goes into the
						// field, which the runnable posted next reads.
						isInternet = network.checkInternet(activity);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									if (isInternet) {
										// nếu có mạng mới cho vào app view
										item.cacheApp(activity);
										// Any failure here, such as no app to handle the store
										// link, is swallowed, and nothing is shown to the user.
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(item.getUrl_store()));
										activity.startActivity(intent);
									}

								} catch (Exception e) {
								}
							}
						});
					} catch (Exception e) {
					}
				}
			});
			thread.start();
		}
	}

	@Override
	public void processNotification(String notify) {
		NotifyTransferItem item = new NotifyTransferItem();
		item.setIndexTab(MainActivity.INDEX_CURRENT);
		item.setData(notify);
		((MainActivity) getActivity()).backFirstFragmentWithNotify(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		updateListView();

		// nếu có app view trong cache thì cập nhật xu cho app view đó
		String strObject = SharedPreferencesGlobalUtil.getValue(activity,
				"key_view_app");
		if (strObject != null && !strObject.isEmpty()) {

			AppViewItem item = AppViewItem.fromString(strObject);
			new ThreadUpdateCoinByViewApp(this, item).start();
		}
		((MainActivity)activity).setTitleApp(getString(R.string.campaign_view_app),MainActivity.INDEX_REWARD);
	}

	public void updateListView() {
		// Reuses the adapter set in createView and swaps in the application's current list, so
		// this needs createView to have run first.
		AppViewAdapter adapter = (AppViewAdapter) lvAppView.getAdapter();
		listItem = ((BigcoinApplication) activity.getApplication())
				.getListAppView();
		adapter.setListItem(listItem);
		adapter.notifyDataSetChanged();
		// The no-data text shows only when the application's list is empty.
		if (listItem.size() == 0) {
			txtNotData.setVisibility(View.VISIBLE);
		} else {
			txtNotData.setVisibility(View.GONE);
		}
	}
}
