/*
 * History page that shows installs still waiting for their reward, loaded by
 * ThreadGetHistoryPendingInstall into its own adapter.
 */
package com.rennolix.bigcoin.fragment.history;

import com.rennolix.bigcoin.adapter.HistoryInstallAdapter;
import com.rennolix.bigcoin.model.HistoryInstallItem;
import com.rennolix.bigcoin.network.thead.ThreadGetHistoryPendingInstall;

import java.util.ArrayList;

/**
 * History page of the installs still waiting for their reward.
 */
public class HistoryPendingView extends HistoryPageView {
	private HistoryInstallAdapter adapter;

	public HistoryPendingView(HistoryFragment fragment) {
		super(fragment);
		// Created after the superclass constructor, so the activity is already set, and before
		// loadList, which needs the adapter.
		adapter = new HistoryInstallAdapter(activity, new ArrayList<HistoryInstallItem>());
		loadList();
	}

	@Override
	void loadList() {
		// Each call makes a new thread, because a Thread can be started only once.
		loadList(adapter, new ThreadGetHistoryPendingInstall(this));
	}

	public HistoryInstallAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Called by the loading thread when the adapter's data is ready; showList moves the redraw to
	 * the UI thread.
	 */
	public void updateListPending() {
		showList();
	}
}
