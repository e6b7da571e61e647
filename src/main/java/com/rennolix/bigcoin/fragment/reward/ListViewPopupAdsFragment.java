/*
 * Lists popup ad campaigns supplied through setListItem and starts a ThreadCheckViewPopup when a
 * supported entry is tapped. listServer holds the supplied list, and listItem is the adapter's
 * list. listItem is rebuilt from listServer on each onStart and whenever a popup check calls
 * finishViewPopup, dropping entries with status 0. The isUpdating flag keeps a second refresh from
 * starting while one is in flight. setListItem must run before onStart, or the refill fails inside
 * its try and the screen shows the no-data text.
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
import com.rennolix.bigcoin.adapter.ViewPopupAdsAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsViewPopup;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.network.thead.ThreadCheckViewPopup;

import java.util.ArrayList;

public class ListViewPopupAdsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private View progressBar;
	private View txtNotData;

	private ArrayList<AdsInfoItem> listItem;
	private ArrayList<AdsInfoItem> listServer;
	private ViewPopupAdsAdapter adapter;

	/**
	 * Time of the last accepted tap, used to ignore taps that come within one second of it.
	 */
	private long timeClick;
	/**
	 * Volatile because the refresh thread clears it while the UI thread reads it.
	 */
	private volatile boolean isUpdating = false;

	private ThreadCheckViewPopup.CallbackAdsListViewPopup callbackAdsListViewPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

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

		if (listItem == null) {
			listItem = new ArrayList<AdsInfoItem>();
		}
		adapter = new ViewPopupAdsAdapter((MainActivity) activity, listItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Runs when a popup check finishes and reloads the list, so entries whose status changed
		// are shown or dropped.
		callbackAdsListViewPopup = new ThreadCheckViewPopup.CallbackAdsListViewPopup() {

			@Override
			public void finishViewPopup() {
				updateListView();
			}
		};
	}

	public ArrayList<AdsInfoItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<AdsInfoItem> list) {
		listServer = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Example: a tap at 5000 ms is accepted, a tap at 5600 ms is dropped, and a tap at 6100 ms
		// is accepted.
		if (System.currentTimeMillis() - timeClick > 1000) {
			timeClick = System.currentTimeMillis();
			final AdsInfoItem item = listItem.get(pos);
			// Only ids "7" and "8" start a check; tapping any other entry does nothing.
			if (item.getId().equals("7")) {
				new ThreadCheckViewPopup(activity, "7", callbackAdsListViewPopup).start();
			} else if (item.getId().equals("8")) {
				new ThreadCheckViewPopup(activity, "8", callbackAdsListViewPopup).start();
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		loadAdFacebook();
		updateListView();
		((MainActivity) activity).setTitleApp(getString(R.string.campaign_view_popup), MainActivity.INDEX_REWARD);
	}

	/**
	 * Finds the first entry with id "8" in listServer and preloads the Facebook ad only if its
	 * status is 1; any exception, such as a null listServer, is swallowed.
	 */
	private void loadAdFacebook() {
		AdsInfoItem item = null;
		try {
			for (int i = 0; i < listServer.size(); i++) {
				if (listServer.get(i).getId().equals("8")) {
					item = listServer.get(i);
					break;
				}
			}

			if (item != null && item.getStatus() == 1) {
				AdsViewPopup.loadAdsFacebook(activity);
			}

		} catch (Exception ex) {

		}
	}

	private void updateListView() {
		if (!isUpdating) {

			try {
				// The refresh happens only while the reward tab is current; on other tabs the list
				// is left as it is.
				if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD) {
					if (listItem == null) {
						listItem = new ArrayList<AdsInfoItem>();
					}
					// The list is cleared and the progress bar shown at once; the refill is posted
					// back to the UI thread after a one-second wait on another thread.
					listItem.clear();
					adapter.notifyDataSetChanged();
					txtNotData.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					// Set before the refresh thread starts, so a second call that comes before it
					// runs is skipped.
					isUpdating = true;
					new Thread() {
						public void run() {
							try {
								sleep(1000);

								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											listItem.clear();
											listItem.addAll(listServer);
											// i is stepped back after each removal so the element
											// that shifts into slot i is also checked; for
											// statuses [0, 0, 1], both zeros are removed at i = 0
											// and the 1 is kept.
											for (int i = 0; i < listItem.size(); i++) {
												final AdsInfoItem item = listItem.get(i);
												if (item.getStatus() == 0) {
													listItem.remove(item);
													i--;
												}
											}
										} catch(Exception e) {
											e.printStackTrace();
										}
										
									}
								});

								// Posted after the refill from the same non-UI thread, so it runs
								// after the list has been rebuilt and can judge its size.
								activity.runOnUiThread(new Runnable() {
									public void run() {
										try {
											if (listItem.size() == 0) {
												txtNotData.setVisibility(View.VISIBLE);
											} else {
												txtNotData.setVisibility(View.GONE);
											}

											progressBar.setVisibility(View.GONE);

											adapter.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}

									};

								});

							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Cleared even when the sleep or the posting fails, so later refreshes
							// are not blocked; it is cleared once both runnables are posted, which
							// can be before they run.
							isUpdating = false;
						};
					}.start();
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void processNotification(String data) {
		// The notification is tagged with the current tab and handed to MainActivity, which
		// returns to the first fragment.
		NotifyTransferItem item = new NotifyTransferItem();
		item.setIndexTab(MainActivity.INDEX_CURRENT);
		item.setData(data);
		((MainActivity) getActivity()).backFirstFragmentWithNotify(item);
	}
}
