/*
 * Shows the click-ad offers that are active, from a list supplied through setListItem. setListItem
 * stores that list as listServer, and updateListView copies listServer into the adapter's listItem
 * after a one-second delay, dropping items whose status is 0, with a progress bar shown meanwhile.
 * A tap on the item with id "10" or "11" starts ThreadCheckClickAds, whose finishAds callback
 * refreshes the list again. On start, the Facebook ad is preloaded when the item with id "11" is
 * active.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.ClickAdsAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBonusClick;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.network.thead.ThreadCheckClickAds;

import java.util.ArrayList;

public class ListClickAdsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * The list shown by the adapter; it is only cleared and refilled in place, so the adapter
	 * keeps holding the same instance.
	 */
	private ArrayList<AdsInfoItem> listItem;
	private ClickAdsAdapter adapter;
	private long timeClick;
	private View txtNotData;

	/**
	 * Full list from setListItem, inactive items included; it is read here but never changed.
	 */
	private ArrayList<AdsInfoItem> listServer;
	/**
	 * Stops updateListView from starting overlapping refreshes; volatile because it is cleared on
	 * the background thread and read on the UI thread.
	 */
	private volatile boolean isUpdating = false;
	private View progressBar;
	private ThreadCheckClickAds.CallbackAdsListClickAds callbackAdsListClickAds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.list_ads_layout, container, false);
			createView();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void createView() {
		progressBar = view.findViewById(R.id.list_ads_progressbar);
		txtNotData = view.findViewById(R.id.list_ads_txt_not_data);
		listView = (ListView) view.findViewById(R.id.list_ads_listview);
		// Created here if still null so the adapter is given a list it can share with
		// updateListView.
		if (listItem == null) {
			listItem = new ArrayList<AdsInfoItem>();
		}

		adapter = new ClickAdsAdapter((MainActivity) activity, listItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		callbackAdsListClickAds = new ThreadCheckClickAds.CallbackAdsListClickAds() {

			@Override
			public void finishAds() {
				updateListView();
			}
		};
	}

	public ArrayList<AdsInfoItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<AdsInfoItem> listItem) {
		// Stores into listServer, not listItem; what is shown only changes on the next
		// updateListView.
		this.listServer = listItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (System.currentTimeMillis() - timeClick > 1000) {
			timeClick = System.currentTimeMillis();
			AdsInfoItem item = listItem.get(position);
			// Only ids "10" and "11" start a check, and each passes its id and the shared
			// callback; taps on other items do nothing.
			if (item.getId().equals("10")) {
				new ThreadCheckClickAds(activity, "10",
						callbackAdsListClickAds).start();
			} else if (item.getId().equals("11")) {
				new ThreadCheckClickAds(activity,
						"11",
						callbackAdsListClickAds).start();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		loadAdFacebook();
		updateListView();
		((MainActivity)activity).setTitleApp(getString(R.string.campaign_click_ads), MainActivity.INDEX_REWARD);
	}

	private void loadAdFacebook() {
		try {
			AdsInfoItem fb = null;
			// If listServer is still null this throws, and the catch skips the preload.
			for (int i = 0; i < listServer.size(); i++) {
				if (listServer.get(i).getId()
						.equals("11")) {
					fb = listServer.get(i);
					break;
				}
			}

			if (fb != null && fb.getStatus() == 1) {// qc fb mà bật thì phải load
				AdsBonusClick.loadAdsFacebook(activity);
			}
		} catch (Exception e) {
		}
	}

	private void updateListView() {
		if (isUpdating)
			return;
		try {
			// Refreshes only in the reward tab; elsewhere the call does nothing and isUpdating
			// stays false.
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD) {
				if (listItem == null) {
					listItem = new ArrayList<AdsInfoItem>();
				}
				// The list is emptied at once so old items disappear while the progress bar shows.
				listItem.clear();
				adapter.notifyDataSetChanged();
				txtNotData.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Set on the UI thread before the refresh thread starts, so a second call that
				// comes before it runs is skipped.
				isUpdating = true;
				Thread thread = new Thread() {
					public void run() {
						try {
							sleep(1000);
							// đoạn này dùng để remove đi các ads không active
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										// The adapter's list is refilled here, on the UI thread.
										listItem.clear();
										listItem.addAll(listServer);
										// Removing an item shifts later ones down, so i-- makes
										// the loop check the same index again. Example: statuses
										// [1,0,0,1]; at i=1 the first 0 is removed and i returns
										// to 1, the second 0 is removed the same way, then the
										// last item, now at index 1, is kept.
										for (int i = 0; i < listItem.size(); i++) {
											AdsInfoItem item = listItem.get(i);
											if (item.getStatus() == 0) {
												listItem.remove(item);
												i--;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// Posted after the filtering runnable, so on the UI thread it runs
							// after it and sees the filtered list.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										if (listItem.size() == 0) {
											txtNotData.setVisibility(View.VISIBLE);
										} else {
											txtNotData
													.setVisibility(View.GONE);
										}

										progressBar.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Cleared after both runnables are posted, and also after an exception
						// from sleep, so later calls can refresh again.
						isUpdating = false;
					};
				};
				thread.start();
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void processNotification(String notify) {
		NotifyTransferItem item = new NotifyTransferItem();
		item.setIndexTab(MainActivity.INDEX_CURRENT);
		item.setData(notify);
		((MainActivity) getActivity()).backFirstFragmentWithNotify(item);
	}
}
