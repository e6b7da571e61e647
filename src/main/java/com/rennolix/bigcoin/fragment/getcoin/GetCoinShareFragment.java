/*
 * Shows one tab page of campaigns in a pull-to-refresh list and opens a campaign's detail page
 * when a row is tapped. The list instance is created once and given to the adapter, so later
 * changes to it appear only after updateListCampaign notifies the adapter. Loading is driven by
 * the owning tab: a refresh starts the tab's load thread, and updateListCampaign, which can be
 * called from any thread, posts the result to the UI thread and pushes the row count to the tab's
 * badge.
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

public class GetCoinShareFragment extends BaseFragment {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private ArrayList<CampaignItem> listItem;
	private GetCoinAdapter adapter;
	private View txtNotData;
	private View progressBar;

	/**
	 * Set only by the one-argument constructor; refresh, row taps and updateListCampaign all go
	 * through it.
	 */
	private GetCoinTabFragment fragmentTab;
	private GetCoinDetailFragment fragmentDetail;

	public GetCoinShareFragment(GetCoinTabFragment fragmentTab) {
		super();
		this.fragmentTab = fragmentTab;
	}

	public GetCoinShareFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so setup and the first loadCampaign run only once; on later
		// calls it is detached from its old parent so it can be attached again, and the error from
		// a view with no parent is ignored.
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
			} catch (Exception ex) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.getcoin_swiperefreshlayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_blue_light, R.color.holo_orange_light,
				R.color.holo_green_light);
		listView = (ListView) view.findViewById(R.id.getcoin_listview);
		progressBar = view.findViewById(R.id.getcoin_progressbar);
		txtNotData = view.findViewById(R.id.getcoin_txt_not_data);
	}

	private void setupListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts only when the tab has no load thread; this page's loadCampaign
				// only shows the spinner, and the tab starts the fetch.
				if (fragmentTab.getThreadLoadCampaign() == null) {
					loadCampaign();
					fragmentTab.loadCampaign();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes listItem directly, which works because the adapter was
				// built on this same list.
				CampaignItem item = listItem.get(position);
				transferToDetail(item);
			}
		});
	}

	private void setupValue() {
		listItem = new ArrayList<>();
		adapter = new GetCoinAdapter(activity, listItem);
		listView.setAdapter(adapter);
	}

	private void loadCampaign() {
		progressBar.setVisibility(View.VISIBLE);
		txtNotData.setVisibility(View.GONE);
	}

	public GetCoinAdapter getAdapter() {
		return adapter;
	}

	private void transferToDetail(CampaignItem item) {
		// The detail fragment is stored on the tab so every page reuses one instance; it is
		// created and registered only the first time.
		fragmentDetail = fragmentTab.getFragmentDetail();
		if (fragmentDetail == null) {
			fragmentDetail = new GetCoinDetailFragment(fragmentTab);
			fragmentTab.setFragmentDetail(fragmentDetail);
		}
		fragmentDetail.setShareApp();
		fragmentDetail.setApp(item);
		((MainActivity) getActivity()).nextFragment(fragmentDetail);
	}

	/**
	 * Runs the view updates on the UI thread, so background loaders can call it.
	 */
	public synchronized void updateListCampaign() {
		fragmentTab.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setRefreshing(false);

					// An empty list shows the no-data text; the same size is sent to the tab,
					// where zero hides the badge.
					if (listItem.size() == 0) {
						txtNotData.setVisibility(View.VISIBLE);
					} else {
						txtNotData.setVisibility(View.GONE);
					}
					fragmentTab.setNotifyShareApp(listItem.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
