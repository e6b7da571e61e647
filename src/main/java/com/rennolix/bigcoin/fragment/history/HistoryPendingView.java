package com.rennolix.bigcoin.fragment.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.adapter.HistoryInstallAdapter;
import com.rennolix.bigcoin.model.HistoryInstallItem;
import com.rennolix.bigcoin.network.thead.ThreadGetHistoryPendingInstall;

import java.util.ArrayList;

/**
 * History page of the installs still waiting for their reward. It is a plain view holder, not a
 * fragment, and the hosting fragment attaches getView().
 */
public class HistoryPendingView {
	private HistoryFragment fragment;
	private BaseActivity activity;
	private View view;
	private ListView listView;
	private View progressBar;
	private HistoryInstallAdapter adapter;

	public HistoryPendingView(HistoryFragment fragment) {
		this.fragment = fragment;
		activity = (BaseActivity) fragment.getActivity();
		view = LayoutInflater.from(activity).inflate(
				R.layout.history_page_layout, null);
		listView = (ListView) view.findViewById(R.id.history_page_listview);
		progressBar = view.findViewById(R.id.history_page_progressbar);
		adapter = new HistoryInstallAdapter(activity,
				new ArrayList<HistoryInstallItem>());
		listView.setAdapter(adapter);
		loadList();
	}

	/**
	 * The list stays hidden behind the progress bar until updateListPending runs.
	 */
	void loadList() {
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		new ThreadGetHistoryPendingInstall(this).start();
	}

	public Activity getActivity() {
		return fragment.getActivity();
	}

	public View getView() {
		return view;
	}

	public HistoryInstallAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Called from the loading thread, so the redraw is posted to the UI thread.
	 */
	public void updateListPending() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
