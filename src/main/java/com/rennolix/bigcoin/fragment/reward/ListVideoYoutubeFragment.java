/*
 * Shows a list of YouTube video items fetched by a background thread and opens a detail screen for
 * the tapped item. onCreateView builds and wires the view once and reuses the cached view on later
 * calls. Each onResume starts a ThreadGetListVideoYoutube, whose callback copies the result into
 * listItem on the UI thread and switches the progress and empty-text views. listItem is the same
 * object the adapter was built on, so it is refilled in place rather than replaced.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.VideoYoutubeAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.getcoin.VideoYoutubeDetailFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.CallbackSuccess;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.network.thead.ThreadGetListVideoYoutube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListVideoYoutubeFragment extends BaseFragment {

	private MainActivity activity;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private View progressBar;
	private View txtNotData;

	private ArrayList<VideoYoutubeItem> listItem;
	private VideoYoutubeAdapter adapter;
	
	private ThreadGetListVideoYoutube threadGetListVideoYoutube;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is built only on the first call; on later calls the cached view is detached
		// from its old parent so it can be attached again, and the exception thrown when it has no
		// parent is swallowed.
		if (view == null) {
			activity = (MainActivity) getActivity();
			
			view = inflater.inflate(R.layout.getcoin_layout, container, false);			

			setupLayout();
			setupListener();
			setupValue();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {

			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {		
		
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.getcoin_swiperefreshlayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_blue_light, R.color.holo_orange_light, R.color.holo_green_light);
		
		listView = (ListView) view.findViewById(R.id.getcoin_listview);
		progressBar = view.findViewById(R.id.getcoin_progressbar);
		txtNotData = view.findViewById(R.id.getcoin_txt_not_data);

		progressBar.setVisibility(View.GONE);
		txtNotData.setVisibility(View.GONE);
		
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		// The refresh layout is shown but disabled, so a pull gesture does not reload; loading
		// happens only from onResume.
		swipeRefreshLayout.setEnabled(false);
	}

	private void setupListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				// pos indexes listItem directly, which matches the rows because the adapter was
				// built on this same list.
				final VideoYoutubeItem item = listItem.get(pos);
				VideoYoutubeDetailFragment videoYoutubeDetail = new VideoYoutubeDetailFragment(item);
				activity.nextFragment(videoYoutubeDetail);
			}
		});
	}

	private void setupValue() {
		
		if (listItem == null) {
			listItem = new ArrayList<VideoYoutubeItem>();
		}
		// The adapter keeps the listItem reference, so any later change must go into this list
		// followed by notifyDataSetChanged.
		adapter = new VideoYoutubeAdapter(activity, listItem);
		listView.setAdapter(adapter);

	}

	/**
	 * Clears and refills the existing list instead of assigning a new one, so the adapter keeps
	 * seeing the same object it was given.
	 */
	public void setListItem(ArrayList<VideoYoutubeItem> list) {	
		
		if (listItem == null) {
			listItem = new ArrayList<VideoYoutubeItem>();
		}
		listItem.clear();
		listItem.addAll(list);		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The fetch runs only while MainActivity.isRunning is set, and each resume starts a new
		// fetch thread.
		if (MainActivity.isRunning){
			this.activity.setTitleApp(activity.getString(R.string.campaign_view_youtube), MainActivity.INDEX_CURRENT);
			loadListVideo();
		}
		
	}
	
	private void loadListVideo(){
		progressBar.setVisibility(View.VISIBLE);
		CallbackSuccess callbackSuccess = new CallbackSuccess() {
			
			@Override
			public void onSuccess(Object obj) {
				threadGetListVideoYoutube = null;
				final ArrayList<VideoYoutubeItem> listVideo = ((ArrayList<VideoYoutubeItem>)obj);
				HashMap<String, Integer> mapVideo = ((BigcoinApplication)activity.getApplication()).getMapViewVideo();
				List<String> listVideoClicked = new ArrayList<String>(mapVideo.keySet());
				
				
				// The list and the views are changed inside runOnUiThread, so they are touched
				// only from the UI thread whatever thread runs onSuccess.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setListItem(listVideo);
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						// An empty result shows the no-data text; any items hide it again after a
						// previous empty load.
						if (listItem.size() == 0){
							txtNotData.setVisibility(View.VISIBLE);
						}
						else {
							txtNotData.setVisibility(View.GONE);
						}
					}
				});
				
			}
		};
		threadGetListVideoYoutube = new ThreadGetListVideoYoutube(activity, callbackSuccess);
		threadGetListVideoYoutube.start();
	}


}
