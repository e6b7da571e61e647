/*
 * Shows a pull-to-refresh list of play-game campaigns and opens a shared detail screen for a
 * tapped row. The view is built once with an empty list and put into the loading state.
 * updateListCampaign redraws it from the adapter on the UI thread, hides the spinner, shows the
 * no-data text when the list is empty, and reports the row count to the parent tab. A pull refresh
 * starts a load only when the tab has no load thread running.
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

public class GetCoinPlayGameFragment extends BaseFragment {
	
	private GetCoinAdapter adapter;
	private ArrayList<CampaignItem> listItem;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private View progressBar;
	private View txtNotData;
	private GetCoinTabFragment fragmentTab;
	private GetCoinDetailFragment fragmentDetail;
	
	public GetCoinPlayGameFragment(GetCoinTabFragment fragmentTab) {
		this.fragmentTab = fragmentTab;
	}
	public GetCoinPlayGameFragment() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once; later calls detach the cached view from its previous parent
		// so it can be reused.
		if(view == null) {
			activity = (BaseActivity)getActivity();
			view = inflater.inflate(R.layout.getcoin_layout, container, false);
			setupLayout();
			setupListener();
			setupValue();
			loadCampaign();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void setupLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.getcoin_swiperefreshlayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_blue_light, R.color.holo_orange_light,
				R.color.holo_green_light);
		listView = (ListView) view.findViewById(R.id.getcoin_listview);
		progressBar = view.findViewById(R.id.getcoin_progressbar);
		txtNotData = view.findViewById(R.id.getcoin_txt_not_data);
	}
	
	private void setupListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a new load only when the tab's load thread is null, so a pull
				// during a running load does nothing. The refresh indicator stays on until
				// updateListCampaign turns it off.
				if(fragmentTab.getThreadLoadCampaign() == null) {
					loadCampaign();
					fragmentTab.loadCampaign();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// The position indexes listItem directly, which lines up because the adapter was
				// built on this same list.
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
	
	/**
	 * Only switches the views to the loading state: the spinner is shown and the no-data text is
	 * hidden.
	 */
	private void loadCampaign() {
		progressBar.setVisibility(View.VISIBLE);
		txtNotData.setVisibility(View.GONE);
	}
	
	public GetCoinAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Runs its work through the tab's activity on the UI thread, so callers on any thread can use
	 * it; exceptions are printed rather than thrown.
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
					if(listItem.size() == 0) {
						txtNotData.setVisibility(View.VISIBLE);
					} else {
						txtNotData.setVisibility(View.GONE);
					}
					fragmentTab.setNotifyPlayGame(listItem.size());
					// When at least one campaign is present, MainActivity is asked to check the
					// history-app permission.
					if(listItem.size() > 0) {
						((MainActivity) activity).checkPermissionHistoryApp();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * A single detail fragment is shared through the tab and is created and stored there on first
	 * use. It is switched to play-games mode, given the tapped item and the whole list, and then
	 * navigated to.
	 */
	private void transferToDetail(CampaignItem item) {
		fragmentDetail = fragmentTab.getFragmentDetail();
		if(fragmentDetail == null) {
			fragmentDetail = new GetCoinDetailFragment(fragmentTab);
			fragmentTab.setFragmentDetail(fragmentDetail);
		}
		fragmentDetail.setPlayGames();
		fragmentDetail.setApp(item);
		fragmentDetail.setListGame(listItem);
		((MainActivity)getActivity()).nextFragment(fragmentDetail);
	}
}
