/*
 * Fragment for the leaderboard, holding three RankUserBaseView pages stacked in one container with
 * a button for each. showPage makes one page visible and disables its button. The pages and root
 * view are built once, when the fragment's view is first created, and reused when it is shown
 * again.
 */
package com.rennolix.bigcoin.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.more.toprank.RankAllView;
import com.rennolix.bigcoin.fragment.more.toprank.RankMonthView;
import com.rennolix.bigcoin.fragment.more.toprank.RankUserBaseView;
import com.rennolix.bigcoin.fragment.more.toprank.RankWeekView;

/**
 * The leaderboard: three pages (all time, week, month), one shown at a time and switched by the
 * buttons above them.
 */
public class TopRankUserFragment extends BaseFragment implements
		View.OnClickListener {
	private View btnAll, btnWeek, btnMonth;
	private RankUserBaseView rankAllView, rankWeekView, rankMonthView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// The cast requires the host to be MainActivity, which onStart also relies on.
			activity = (MainActivity) getActivity();
			view = inflater.inflate(R.layout.toprank_layout, container, false);
			btnAll = view.findViewById(R.id.toprank_btn_all);
			btnWeek = view.findViewById(R.id.toprank_btn_week);
			btnMonth = view.findViewById(R.id.toprank_btn_month);
			btnAll.setOnClickListener(this);
			btnWeek.setOnClickListener(this);
			btnMonth.setOnClickListener(this);

			// The pages ask this fragment for its activity, so they are made once it is attached.
			rankAllView = new RankAllView(this);
			rankWeekView = new RankWeekView(this);
			rankMonthView = new RankMonthView(this);
			ViewGroup content = (ViewGroup) view
					.findViewById(R.id.toprank_content);
			content.addView(rankAllView.getView());
			content.addView(rankWeekView.getView());
			content.addView(rankMonthView.getView());
			// The all-time page is the one shown first.
			showPage(btnAll);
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
		// Only the page matching the button stays visible, and the other two are hidden.
		rankAllView.getView().setVisibility(
				btn == btnAll ? View.VISIBLE : View.GONE);
		rankWeekView.getView().setVisibility(
				btn == btnWeek ? View.VISIBLE : View.GONE);
		rankMonthView.getView().setVisibility(
				btn == btnMonth ? View.VISIBLE : View.GONE);
		// The current page's button is disabled so a tap can't reselect it; the other two stay
		// enabled.
		btnAll.setEnabled(btn != btnAll);
		btnWeek.setEnabled(btn != btnWeek);
		btnMonth.setEnabled(btn != btnMonth);
	}

	@Override
	public void onStart() {
		// Runs each time the fragment becomes visible, resetting the title under the More tab.
		super.onStart();
		((MainActivity) activity).setTitleApp(
				getString(R.string.more_toprankuser), MainActivity.INDEX_MORE);
	}
}
