/*
 * Base class for one page of the history tab: it inflates a list with a progress bar and leaves
 * the adapter and loading thread to subclasses. loadList hides the list and starts the thread, and
 * the thread later calls the subclass's update method, which ends in showList to notify the
 * adapter and show the list again. The hosting fragment puts getView() into its layout.
 */
package com.rennolix.bigcoin.fragment.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;

/**
 * One page of the History tab. It is a plain view holder, not a fragment, and the hosting
 * fragment attaches getView().
 */
abstract class HistoryPageView {
	private HistoryFragment fragment;
	protected BaseActivity activity;
	private View view;
	private ListView listView;
	private View progressBar;

	HistoryPageView(HistoryFragment fragment) {
		this.fragment = fragment;
		// The fragment must already be attached, or getActivity is null and inflating below fails.
		activity = (BaseActivity) fragment.getActivity();
		// Inflated without a parent, so the hosting fragment can add it to any container.
		view = LayoutInflater.from(activity).inflate(
				R.layout.history_page_layout, null);
		listView = (ListView) view.findViewById(R.id.history_page_listview);
		progressBar = view.findViewById(R.id.history_page_progressbar);
	}

	/**
	 * Shows the adapter's list and loads it: the list stays hidden behind the progress bar until
	 * the loading thread calls the page's update method.
	 */
	void loadList(ListAdapter adapter, Thread thread) {
		// The adapter is attached only on the first load; reloads keep the same adapter and just
		// refill its data.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// The thread must be new, because starting the same Thread twice throws.
		thread.start();
	}

	abstract void loadList();

	/**
	 * Reads the fragment's current activity on each call, unlike the activity field captured when
	 * the page was made.
	 */
	public Activity getActivity() {
		return fragment.getActivity();
	}

	public View getView() {
		return view;
	}

	/**
	 * Called from the loading thread, so the redraw is posted to the UI thread.
	 */
	void showList() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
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
