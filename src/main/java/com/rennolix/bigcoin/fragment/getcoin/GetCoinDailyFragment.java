/*
 * Shows a pull-to-refresh list of campaigns and opens a campaign's detail screen when a row is
 * tapped. The view is built once. setupValue hands listItem to the adapter. updateListCampaign,
 * which may be called from any thread, redraws from that list on the UI thread and reports its
 * size to the tab. Loading itself is started on the owning GetCoinTabFragment; this fragment's
 * loadCampaign only shows the progress bar.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.GetCoinAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.model.CampaignItem;

import java.util.ArrayList;

public class GetCoinDailyFragment extends BaseFragment {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private GetCoinAdapter adapter;
	private View progressBar;
	private View txtNotData;
	private ArrayList<CampaignItem> listItem;

	private GetCoinTabFragment fragmentTab;
	private GetCoinDetailFragment fragmentDetail;

	/**
	 * fragmentTab is needed by the refresh, tap and update paths; the no-argument constructor
	 * leaves it null.
	 */
	public GetCoinDailyFragment(GetCoinTabFragment fragmentTab) {
		this.fragmentTab = fragmentTab;
	}

	public GetCoinDailyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Built once and reused; later calls detach the kept view from its old parent and ignore
		// the error when it has none.
		if (view == null) {
			activity = (BaseActivity) getActivity();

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
								// A pull starts a load only when the tab has no load thread
								// running; otherwise nothing new starts, and the refresh indicator
								// is cleared only by updateListCampaign.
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

				// position indexes listItem directly because the adapter was built over that same
				// list.
				CampaignItem item = listItem.get(position);
				transferToDetail(item);
			}
		});
	}

	private void setupValue() {
		listItem = new ArrayList<CampaignItem>();
		adapter = new GetCoinAdapter(activity, listItem);
		listView.setAdapter(adapter);
	}

	private void loadCampaign() {
		// Sets the loading state only; the progress bar stays visible until updateListCampaign
		// hides it.
		progressBar.setVisibility(View.VISIBLE);
		txtNotData.setVisibility(View.GONE);
	}

	public GetCoinAdapter getAdapter() {
		return adapter;
	}

	private void transferToDetail(CampaignItem item) {
		// One detail fragment is shared through the tab, created on first use and reused for later
		// taps.
		fragmentDetail = fragmentTab.getFragmentDetail();
		if (fragmentDetail == null) {
			fragmentDetail = new GetCoinDetailFragment(fragmentTab);
			fragmentTab.setFragmentDetail(fragmentDetail);
		}
		// Open-app mode is set before the campaign is passed in; GetCoinFragment sets install mode
		// on the same shared instance.
		fragmentDetail.setOpenApp();
		fragmentDetail.setApp(item);
		((MainActivity) getActivity()).nextFragment(fragmentDetail);
	}

	public synchronized void updateListCampaign() {
		// Posted to the tab's activity so the views are touched on the UI thread; synchronized
		// guards only the posting, not the later run.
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

					// The tab receives the current row count, for example 0 when the no-data text
					// is showing.
					fragmentTab.setNotifyDailyApp(listItem.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
