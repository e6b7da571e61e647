/*
 * Shows a pull-to-refresh list of campaigns mixed with YouTube video rows, and sends a tap either
 * to the shared campaign detail screen or to a video detail screen. listItem is the adapter's
 * list. updateListCampaign first drops at most one stored blacklisted package, then redraws on the
 * UI thread, reports the count to the tab and opens any campaign a notification asked for.
 * processNotification opens a matching loaded campaign at once, or stores it in itemNotify and
 * asks the tab to reload. loadVideoYoutube fetches videos on a thread and appends each one as a
 * CampaignItem that wraps the video.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.GetCoinAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.CallbackSuccess;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.network.thead.ThreadGetListVideoYoutube;
import com.rennolix.bigcoin.util.SharedPreferencesAppPackageUtil;

import java.util.ArrayList;

public class GetCoinFragment extends BaseFragment {

	private MainActivity activity;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private GetCoinAdapter adapter;
	private View progressBar;
	private View txtNotData;
	private ArrayList<CampaignItem> listItem;
	/**
	 * Non-null while a video fetch is running; loadVideoYoutube starts nothing while it is set.
	 */
	private ThreadGetListVideoYoutube threadGetListVideoYoutube;
	private ArrayList<VideoYoutubeItem> listVideo;

	private GetCoinTabFragment fragmentTab;
	private GetCoinDetailFragment fragmentDetail;

	/**
	 * Campaign from a notification that waits for the next updateListCampaign; it is cleared at
	 * the end of each UI update.
	 */
	private CampaignItem itemNotify;

	public GetCoinFragment(GetCoinTabFragment fragmentTab) {
		this.fragmentTab = fragmentTab;

	}

	public GetCoinFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Built once and reused; later calls detach the kept view from its old parent and ignore
		// the error when it has none.
		if (view == null) {
			activity = (MainActivity) getActivity();

			view = inflater.inflate(R.layout.getcoin_layout, container, false);

			setupLayout();
			setupListener();
			setupValue();

			loadCampaign();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.getcoin_swiperefreshlayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_blue_light, R.color.holo_orange_light,
				R.color.holo_green_light);

		listView = (ListView) view.findViewById(R.id.getcoin_listview);

		progressBar = view.findViewById(R.id.getcoin_progressbar);
		txtNotData = view.findViewById(R.id.getcoin_txt_not_data);
	}

	private void setupListener() {
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh() {
								// A pull reloads only when the tab has no load thread running; the
								// refresh indicator is cleared in updateListCampaign.
								if (fragmentTab.getThreadLoadCampaign() == null) {
									loadCampaign();
									fragmentTab.loadCampaign();
								}

							}
						});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CampaignItem item = listItem.get(position);

				// Rows built by loadVideoYoutube carry a VideoYoutubeItem and open the video
				// detail; all other rows open the campaign detail.
				if (item.getVideoYoutubeItem() == null) {
					transferToDetail(item);
				} else {
					VideoYoutubeItem videoYoutubeItem = item
							.getVideoYoutubeItem();

					VideoYoutubeDetailFragment fragment = new VideoYoutubeDetailFragment(
							videoYoutubeItem);
					activity.nextFragment(fragment);
				}
			}
		});
	}

	private void setupValue() {
		listItem = new ArrayList<CampaignItem>();
		adapter = new GetCoinAdapter(activity, listItem);
		listView.setAdapter(adapter);
	}

	private void loadCampaign() {
		progressBar.setVisibility(View.VISIBLE);
		txtNotData.setVisibility(View.GONE);
	}

	@Override
	public void processNotification(String content) {
		try {
			Gson gson = new Gson();
			// content must be a JSON CampaignItem; invalid JSON or a missing campaign id ends in
			// the catch with nothing opened.
			CampaignItem item = gson.fromJson(content, CampaignItem.class);
			if (item != null) {
				// flagRun records whether a loaded campaign matched and was opened.
				boolean flagRun = false;
				for (int i = 0; i < listItem.size(); i++) {
					// Video rows have no campaign id, so the notification's id is the one compared.
					if (item.getCampaign_id()
							.equals(listItem.get(i).getCampaign_id())) {
						flagRun = true;
						transferToDetail(listItem.get(i));
						break;
					}
				}

				if (!flagRun) {
					// Campaign not loaded yet: remember it and open it after reload
					itemNotify = item;
					// If a load is already running, nothing new starts and itemNotify waits for
					// that load's update.
					if (fragmentTab.getThreadLoadCampaign() == null) {
						loadCampaign();
						fragmentTab.loadCampaign();
					}
				} else {
					// A match clears any older pending notification so it is not opened later.
					itemNotify = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GetCoinAdapter getAdapter() {
		return adapter;
	}

	public synchronized void updateListCampaign() {
		// Drop the blacklisted package if the user never started it
		try {
			String packageBlack = SharedPreferencesAppPackageUtil.getValue(
					activity, "new_app_black_list");
			// Example: with "pkg" stored and two rows with scheme "pkg" that are neither waiting
			// nor clicked, only the first is removed because of the break; rows that are waiting
			// or were clicked stay.
			if (packageBlack != null) {
				for (int i = 0; i < listItem.size(); i++) {
					CampaignItem campaignItem = listItem.get(i);
					String packageName = campaignItem.getScheme();
					if (packageBlack.equals(packageName)) {
						if (campaignItem.getWaitting() == 0
								&& campaignItem.getUser_click() == 0) {
							listItem.remove(campaignItem);
							break;
						}
					}
				}

				// Cleared after one pass, whether or not a row was removed.
				SharedPreferencesAppPackageUtil
						.setValue(activity, "new_app_black_list", null);
			}
		} catch (Exception e) {
		}

		// The filtering above runs on the calling thread; the view updates and the jump to a
		// pending notification run on the UI thread.
		fragmentTab.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							adapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
							swipeRefreshLayout.setVisibility(View.VISIBLE);
							swipeRefreshLayout.setRefreshing(false);

							if (listItem.size() == 0) {
								txtNotData.setVisibility(View.VISIBLE);
							} else {
								txtNotData.setVisibility(View.GONE);
							}

							fragmentTab.setNotifyNewApp(listItem.size());
							// Opens the first loaded row whose campaign id equals the pending one.
							if (itemNotify != null) {
								for (int i = 0; i < listItem.size(); i++) {
									if (listItem
											.get(i)
											.getCampaign_id()
											.equals(itemNotify.getCampaign_id())) {
										transferToDetail(listItem.get(i));
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared even after an exception or with no match, so a pending
						// notification gets one attempt.
						itemNotify = null;
					}
				});
	}

	private void transferToDetail(CampaignItem item) {
		fragmentDetail = fragmentTab.getFragmentDetail();
		if (fragmentDetail == null) {
			fragmentDetail = new GetCoinDetailFragment(fragmentTab);
			fragmentTab.setFragmentDetail(fragmentDetail);
		}
		// Install mode, unlike the daily list's open mode, is set on the shared detail fragment
		// before the campaign is passed in.
		fragmentDetail.setInstallApp();
		fragmentDetail.setApp(item);
		((MainActivity) getActivity()).nextFragment(fragmentDetail);
	}

	/**
	 * Runs the coin reload on a new thread, passing the user id and the server time as a decimal
	 * string; failures are only printed.
	 */
	private void reloadCoin() {
		new Thread() {
			@Override
			public void run() {
				InfoUser infoUser = activity.getInfoUser();
				HDVNetwork network = activity.getNetwork();
				String id_user = infoUser.getId_user();
				long time_server = infoUser.getTime_server();
				try {
					network.reloadCoin(activity, id_user, String.valueOf(time_server));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void loadVideoYoutube() {
		// Prevents parallel fetches; the field is reset only in onSuccess, so a fetch that never
		// succeeds stops later calls from starting another.
		if (threadGetListVideoYoutube == null) {
			CallbackSuccess callbackSuccess = new CallbackSuccess() {
				@Override
				public void onSuccess(Object object) {
					threadGetListVideoYoutube = null;
					listVideo = (ArrayList<VideoYoutubeItem>) object;
					// listItem is the adapter's own list, so it is changed on the UI thread.
					activity.runOnUiThread(new Runnable() {
					public void run() {
					try {
						for (int i = 0; i < listVideo.size(); i++) {
							CampaignItem campaignItem = new CampaignItem();
							campaignItem.setVideoYoutubeItem(listVideo.get(i));
							// Videos are appended after the existing campaigns, one wrapper
							// CampaignItem per video, and the list is then redrawn, blacklist pass
							// included.
							listItem.add(campaignItem);
						}
						updateListCampaign();
					} catch (Exception e) {
					}
					}
					});
				}
			};
			threadGetListVideoYoutube = new ThreadGetListVideoYoutube(activity,
					callbackSuccess);
			threadGetListVideoYoutube.start();
		}
	}
}
