/*
 * Lists watch-video ad campaigns and starts a ThreadCheckWatchAds for the tapped one. As in the
 * popup list, listServer comes in through setListItem. One second after each onResume it is copied
 * into the adapter's listItem, keeping only status-1 entries whose video ad AdsWatchVideoUtils
 * reports as loaded. The static fields mActivity, isOnRun and msgWatch let setMsgWatch, called
 * without an instance, show a dialog while the fragment is resumed. Otherwise the message is held
 * until the next refresh.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.WatchAdsAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.network.thead.ThreadCheckWatchAds;

import java.util.ArrayList;

public class ListWatchAdsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Static and reset on each onResume so the static setMsgWatch can reach the current activity.
	 */
	public static MainActivity mActivity;
	
	/**
	 * True only between onResume and onPause; setMsgWatch shows its dialog only while it is true.
	 */
	private static boolean isOnRun = false;

	private ListView listView;
	private View progressBar;
	private View txtNotData;

	private ArrayList<AdsInfoItem> listItem;
	private ArrayList<AdsInfoItem> listServer;
	private WatchAdsAdapter adapter;

	private long timeClick;
	public static String msgWatch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A message left pending from an earlier screen is dropped whenever the view is requested
		// again.
		msgWatch = null;
		isOnRun = false;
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
		adapter = new WatchAdsAdapter((MainActivity) activity, listItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public ArrayList<AdsInfoItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<AdsInfoItem> list) {
		listServer = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The same one-second tap guard as the popup list: taps within 1000 ms of the last
		// accepted one are ignored.
		if (System.currentTimeMillis() - timeClick > 1000) {
			timeClick = System.currentTimeMillis();
			final AdsInfoItem item = listItem.get(pos);
			new ThreadCheckWatchAds(activity, item).start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			// The title is set for whichever of the reward and getcoin tabs is current; on any
			// other tab it is left unchanged.
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD) {
				((MainActivity) activity).setTitleApp(getString(R.string.campaign_view_ads), MainActivity.INDEX_REWARD);
			}
			
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_GETCOIN) {
				((MainActivity) activity).setTitleApp(getString(R.string.campaign_view_ads), MainActivity.INDEX_GETCOIN);
			}
			
		} catch (Exception ex) {

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		isOnRun = true;
		mActivity = (MainActivity)getActivity();
		updateListView();
	}

	@Override
	public void onPause() {
		isOnRun = false;
		super.onPause();
	}

	public void updateListView() {		
		
		try {
			// There is no in-flight flag here, so each call, including each resume, starts its own
			// refresh thread.
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD || MainActivity.INDEX_CURRENT == MainActivity.INDEX_GETCOIN) {
				if (listItem == null) {
					listItem = new ArrayList<AdsInfoItem>();
				}
				listItem.clear();
				adapter.notifyDataSetChanged();
				txtNotData.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
	
				new Thread() {
					public void run() {
						try {
							sleep(1000);

							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									try {
										// The adapter's list is refilled here, on the UI thread.
										listItem.clear();
										listItem.addAll(listServer);
										// An entry is kept only if its status is 1 and its ad is
										// loaded; for three entries (status 1 loaded, status 1 not
										// loaded, status 0) only the first remains.
										for (int i = 0; i < listItem.size(); i++) {
											final AdsInfoItem item = listItem.get(i);
											if (item.getStatus() == 1) {
												if (!AdsWatchVideoUtils.getInstance().isLoadedAds(
																(MainActivity) activity, item.getId())) {
													listItem.remove(item);
													i--;
												}
											} else {
												listItem.remove(item);
												i--;
											}

										}
										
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

								}
							});
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// A message stored while the fragment was paused is tried again here; it
						// is shown only if isOnRun is true by now.
						if (!TextUtils.isEmpty(msgWatch)){
							setMsgWatch(msgWatch);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {

		}
	}

	@Override
	public void processNotification(String data) {
		NotifyTransferItem item = new NotifyTransferItem();
		item.setIndexTab(MainActivity.INDEX_CURRENT);
		item.setData(data);
		((MainActivity) getActivity()).backFirstFragmentWithNotify(item);		
	}
	
	/**
	 * Stores the message, and if the fragment is resumed, the message is non-empty and an activity
	 * is known, shows it in a dialog whose OK button goes back. Otherwise the message stays stored
	 * for the next updateListView to try.
	 */
	public static void setMsgWatch(String msg){
		msgWatch = msg;
		if (isOnRun && !TextUtils.isEmpty(msgWatch) && mActivity != null){
			DialogHDVCallback cb = new DialogHDVCallback() {
				
				@Override
				public void okDialog() {	
					try{
						mActivity.onBackPressed();
					} catch(Exception e){}
				}
				
				@Override
				public void cancelDialog() {			
				}
			};
			DialogHDV.showNotify(mActivity, msgWatch, null, mActivity.getString(R.string.ok), cb);
			// Cleared once shown, so the retry in updateListView does not show the same message
			// twice.
			msgWatch = null;
		}
	}
}
