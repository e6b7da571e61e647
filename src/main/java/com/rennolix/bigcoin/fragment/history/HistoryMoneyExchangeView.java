/*
 * History page that shows the cards received for coins, loaded by ThreadGetHistoryMoneyExchange
 * into its own adapter.
 */
package com.rennolix.bigcoin.fragment.history;

import com.rennolix.bigcoin.adapter.HistoryMoneyAdapter;
import com.rennolix.bigcoin.model.HistoryMoneyItem;
import com.rennolix.bigcoin.network.thead.ThreadGetHistoryMoneyExchange;

import java.util.ArrayList;

/**
 * History page of the cards received for coins.
 */
public class HistoryMoneyExchangeView extends HistoryPageView {
	private HistoryMoneyAdapter adapter;

	public HistoryMoneyExchangeView(HistoryFragment fragment) {
		super(fragment);
		// The adapter must exist before loadList is called, and it uses the activity the
		// superclass constructor already set.
		adapter = new HistoryMoneyAdapter(activity, new ArrayList<HistoryMoneyItem>());
		loadList();
	}

	@Override
	void loadList() {
		// A fresh thread is made on every call, because a Thread can be started only once.
		loadList(adapter, new ThreadGetHistoryMoneyExchange(this));
	}

	public HistoryMoneyAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Called by the loading thread when the adapter's data is ready; showList posts the redraw to
	 * the UI thread.
	 */
	public void updateListHistory() {
		showList();
	}
}
