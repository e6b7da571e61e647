/*
 * Fragment for the history tab, holding three HistoryPageView pages stacked in one container. Each
 * page starts its own load when it is constructed, and the buttons call showPage to switch which
 * one is visible. The host marks the history stale with setChangeHistory, and refreshHistory later
 * reloads all three pages once. The root view and pages are made once and reused when the tab is
 * shown again.
 */
package com.rennolix.bigcoin.fragment.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;

/**
 * Tab 4: three history pages (rewards, pending installs, card exchanges), one shown at a time and
 * switched by the buttons above them.
 */
public class HistoryFragment extends BaseFragment implements
		View.OnClickListener {
	private View btnReward, btnPending, btnMoney;
	private HistoryRewardView rewardView;
	private HistoryPendingView pendingView;
	private HistoryMoneyExchangeView moneyView;

	/**
	 * Set when a bonus or an exchange happened since the pages were loaded; refreshHistory then
	 * reloads them.
	 */
	private boolean isChangeHistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pages are built only once, so their first load happens when the tab is first opened.
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.history_layout, container, false);
			btnReward = view.findViewById(R.id.history_btn_reward);
			btnPending = view.findViewById(R.id.history_btn_pending);
			btnMoney = view.findViewById(R.id.history_btn_money);
			btnReward.setOnClickListener(this);
			btnPending.setOnClickListener(this);
			btnMoney.setOnClickListener(this);

			// Each constructor starts its page's loading thread, so all three lists load at once,
			// not only the visible one.
			rewardView = new HistoryRewardView(this);
			pendingView = new HistoryPendingView(this);
			moneyView = new HistoryMoneyExchangeView(this);
			ViewGroup content = (ViewGroup) view
					.findViewById(R.id.history_content);
			content.addView(rewardView.getView());
			content.addView(pendingView.getView());
			content.addView(moneyView.getView());
			// The reward page is the one shown first.
			showPage(btnReward);
		} else {
			// Detaches the kept view from its old container before it is returned again; a missing
			// parent is ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		showPage(v);
	}

	/**
	 * Shows the page of the given button; that button is disabled while its page is shown.
	 */
	private void showPage(View btn) {
		// Only the page whose button matches stays visible; any other view passed in hides all
		// three pages and enables all buttons.
		rewardView.getView().setVisibility(
				btn == btnReward ? View.VISIBLE : View.GONE);
		pendingView.getView().setVisibility(
				btn == btnPending ? View.VISIBLE : View.GONE);
		moneyView.getView().setVisibility(
				btn == btnMoney ? View.VISIBLE : View.GONE);
		btnReward.setEnabled(btn != btnReward);
		btnPending.setEnabled(btn != btnPending);
		btnMoney.setEnabled(btn != btnMoney);
	}

	/**
	 * Reloads the pages when they were marked stale. Called on the UI thread when the tab is
	 * tapped.
	 */
	public void refreshHistory() {
		// rewardView is null before the view is built; the flag then stays set, and the new pages
		// load their data anyway.
		if (isChangeHistory && rewardView != null) {
			// The flag is cleared before the reloads start, so a second call right away doesn't
			// reload again.
			isChangeHistory = false;
			rewardView.loadList();
			pendingView.loadList();
			moneyView.loadList();
		}
	}

	public void setChangeHistory() {
		isChangeHistory = true;
	}

	@Override
	public void onStart() {
		// Runs each time the tab becomes visible again, resetting the title.
		super.onStart();
		((MainActivity) activity).setTitleApp(
				getString(R.string.tab_barbottom_history), MainActivity.INDEX_HISTORY);
	}
}
