/*
 * Hosts the campaign pages in a ViewPager under a row of tab buttons, and keeps the button
 * highlight and the pager position in step. Tapping a button maps its id to a page index and goes
 * through onPageSelected, the same method the pager calls after a swipe. The page fragments are
 * reached through the pager adapter, and they use this fragment as their shared hub. Through it
 * they reach the single campaign load thread, the shared detail fragment and the per-tab count
 * badges. A load runs on the first onStart after the view is inflated, and later only when
 * isReloadCampaign is set again.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.GetCoinPagerAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsFullScreen;
import com.rennolix.bigcoin.network.thead.ThreadLoadCampaign;

public class GetCoinTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private ViewPager pagerGetCoin;
	private View btnAppInstall;
	private View btnOpenDaily;
	private View btnShareApp;
	private View btnPlayGame;
	private View btnCoinMore;

	private GetCoinPagerAdapter adapter;

	/**
	 * Non-null while a load is in progress; loadCampaign and the Share page's refresh both check
	 * it, so only one thread is started at a time.
	 */
	private ThreadLoadCampaign threadLoadCampaign;
	/**
	 * Set true when the view is first inflated and cleared once onStart has started a load.
	 */
	private boolean isReloadCampaign;

	private View layoutNewAppNotify;
	private View layoutDailyAppNotify;
	private View layoutShareAppNotify;
	private View layoutPlayGameNotify;
	private View layoutCoinMoreNotify;

	private TextView tvNewAppNotify;
	private TextView tvDailyAppNotify;
	private TextView tvShareAppNotify;
	private TextView tvPlayGameNotify;
	private TextView tvCoinMoreNotify;

	private GetCoinDetailFragment fragmentDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused; on reuse it is detached from its old parent
		// (errors ignored) and the full-screen ad is shown, which does not happen on the first
		// inflate.
		if (view == null) {
			activity = (BaseActivity) getActivity();

			view = inflater.inflate(R.layout.getcoin_tab_layout, container, false);
			createView(view);
			isReloadCampaign = true;

		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception ex) {
			}
			AdsFullScreen.showAds(activity);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void createView(View view) {
		btnAppInstall = view.findViewById(R.id.getcoin_tab_app_install);
		btnOpenDaily = view.findViewById(R.id.getcoin_tab_open_daily);
		btnShareApp = view.findViewById(R.id.getcoin_tab_share_app);
		btnPlayGame = view.findViewById(R.id.getcoin_tab_play_game);
		btnCoinMore = view.findViewById(R.id.getcoin_tab_coin_more);

		btnAppInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickTabGetCoin(view);
			}
		});
		btnOpenDaily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickTabGetCoin(view);
			}
		});
		btnShareApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickTabGetCoin(view);
			}
		});
		btnPlayGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickTabGetCoin(view);
			}
		});
		btnCoinMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickTabGetCoin(view);
			}
		});
		// Page 0 is the starting page, so its button starts selected.
		btnAppInstall.setSelected(true);
		btnOpenDaily.setSelected(false);
		btnShareApp.setSelected(false);
		btnPlayGame.setSelected(false);
		btnCoinMore.setSelected(false);

		FragmentManager fragmentManager = getFragmentManager();
		pagerGetCoin = (ViewPager) view.findViewById(R.id.getcoin_tab_viewpager);
		adapter = new GetCoinPagerAdapter(this, fragmentManager);
		pagerGetCoin.setAdapter(adapter);
		// This fragment is the page listener, so swipes reach onPageSelected just as button taps
		// do.
		pagerGetCoin.setOnPageChangeListener(this);
		// Keeps up to four pages on each side of the current one alive, so the child fragments are
		// not torn down while the user switches pages.
		pagerGetCoin.setOffscreenPageLimit(4);

		layoutNewAppNotify = view.findViewById(R.id.getcoin_tab_notify_new_app_layout);
		layoutDailyAppNotify = view.findViewById(R.id.getcoin_tab_notify_daily_app_layout);
		layoutShareAppNotify = view.findViewById(R.id.getcoin_tab_notify_share_app_layout);
		layoutPlayGameNotify = view.findViewById(R.id.getcoin_tab_notify_play_game_layout);
		layoutCoinMoreNotify = view.findViewById(R.id.getcoin_tab_notify_coin_more_layout);

		tvNewAppNotify = (TextView) view.findViewById(R.id.getcoin_tab_txt_notify_new_app);
		tvDailyAppNotify = (TextView) view.findViewById(R.id.getcoin_tab_txt_notify_daily_app);
		tvShareAppNotify = (TextView) view.findViewById(R.id.getcoin_tab_txt_notify_share_app);
		tvPlayGameNotify = (TextView) view.findViewById(R.id.getcoin_tab_txt_notify_play_game);
		tvCoinMoreNotify = (TextView) view.findViewById(R.id.getcoin_tab_txt_notify_coin_more);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Each case selects exactly one button; positions with no case leave the selection as it
		// was.
		switch (position) {
		case 0:
			btnAppInstall.setSelected(true);
			btnOpenDaily.setSelected(false);
			btnShareApp.setSelected(false);
			btnPlayGame.setSelected(false);
			btnCoinMore.setSelected(false);
			break;
		case 1:
			btnAppInstall.setSelected(false);
			btnOpenDaily.setSelected(true);
			btnShareApp.setSelected(false);
			btnPlayGame.setSelected(false);
			btnCoinMore.setSelected(false);
			break;
		case 2:
			btnAppInstall.setSelected(false);
			btnOpenDaily.setSelected(false);
			btnShareApp.setSelected(true);
			btnPlayGame.setSelected(false);
			btnCoinMore.setSelected(false);
			break;
		case 3:
			btnAppInstall.setSelected(false);
			btnOpenDaily.setSelected(false);
			btnShareApp.setSelected(false);
			btnPlayGame.setSelected(false);
			btnCoinMore.setSelected(true);
			break;
		}
		// After a button tap this moves the pager. The pager then calls back into this method
		// once, and that second call stops because the page is already current.
		pagerGetCoin.setCurrentItem(position);
	}

	private void clickTabGetCoin(View view) {
		// Any id not listed keeps the default 0; for example, the play-game button gives 0, which
		// opens the first page.
		int position = 0;
		switch (view.getId()) {
		case R.id.getcoin_tab_app_install:
			position = 0;
			break;
		case R.id.getcoin_tab_open_daily:
			position = 1;
			break;
		case R.id.getcoin_tab_share_app:
			position = 2;
			break;
		case R.id.getcoin_tab_coin_more:
			position = 3;
			break;
		}
		onPageSelected(position);
	}

	@Override
	public void onStart() {
		super.onStart();

		((MainActivity) activity).setTitleApp(getString(R.string.tab_barbottom_getcoin), MainActivity.INDEX_GETCOIN);
		// Runs only when MainActivity reports it is running. It first redraws the lists already
		// held by four of the pages; the play-game page is not included.
		if (MainActivity.isRunning) {
			try {
				// The null check covers only the install page, and a failure on any of the four
				// calls is caught, which skips the calls after it.
				if (getFragmentGetCoinInstall() != null) {
					getFragmentGetCoinInstall().updateListCampaign();
					getFragmentGetCoinOpen().updateListCampaign();
					getFragmentGetCoinShare().updateListCampaign();
					getFragmentGetCoinMore().updateListCampaign();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With the flag set, loadCampaign runs once and the flag is cleared, so later starts
			// only redraw until setIsReloadCampaign(true) is called.
			if (isReloadCampaign) {
				loadCampaign();
				isReloadCampaign = false;
			}
		}
	}

	public GetCoinDetailFragment getFragmentDetail() {
		return fragmentDetail;
	}

	public void setFragmentDetail(GetCoinDetailFragment fragmentDetail) {
		this.fragmentDetail = fragmentDetail;
	}

	public GetCoinFragment getFragmentGetCoinInstall() {
		return adapter.getFragmentGetCoinInstall();
	}

	public GetCoinDailyFragment getFragmentGetCoinOpen() {
		return adapter.getFragmentGetCoinOpen();
	}

	public GetCoinShareFragment getFragmentGetCoinShare() {
		return adapter.getFragmentGetCoinShare();
	}

	public GetCoinPlayGameFragment getFragmentGetCoinPlayGame() {
		return adapter.getFragmentGetCoinPlayGame();
	}

	public GetCoinMoreFragment getFragmentGetCoinMore() {
		return adapter.getFragmentGetCoinMore();
	}

	public void setThreadLoadCampaign(ThreadLoadCampaign threadLoadCampaign) {
		this.threadLoadCampaign = threadLoadCampaign;
	}

	public ThreadLoadCampaign getThreadLoadCampaign() {
		return threadLoadCampaign;
	}

	/**
	 * A new thread is started only when none is stored; the stored field stays non-null until
	 * setThreadLoadCampaign replaces it.
	 */
	public void loadCampaign() {
		if (threadLoadCampaign == null) {
			threadLoadCampaign = new ThreadLoadCampaign(this);
			threadLoadCampaign.start();
		}
		// The More page is redrawn at once, with errors ignored, whether or not a thread was
		// started.
		try {
			getFragmentGetCoinMore().updateListCampaign();
		} catch (Exception ex) {
		}
	}

	@Override
	public void processNotification(String data) {
		try {
			getFragmentGetCoinInstall().processNotification(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A count of zero or less hides the badge; otherwise the count is shown as text, so 3 appears
	 * as "3". The four setters below follow the same rule.
	 */
	public void setNotifyNewApp(int number) {
		if (number <= 0) {
			layoutNewAppNotify.setVisibility(View.GONE);
		} else {
			layoutNewAppNotify.setVisibility(View.VISIBLE);
			tvNewAppNotify.setText(Integer.toString(number));
		}
	}

	public void setNotifyDailyApp(int number) {
		if (number <= 0) {
			layoutDailyAppNotify.setVisibility(View.GONE);
		} else {
			layoutDailyAppNotify.setVisibility(View.VISIBLE);
			tvDailyAppNotify.setText(Integer.toString(number));
		}
	}

	public void setNotifyShareApp(int number) {
		if (number <= 0) {
			layoutShareAppNotify.setVisibility(View.GONE);
		} else {
			layoutShareAppNotify.setVisibility(View.VISIBLE);
			tvShareAppNotify.setText(Integer.toString(number));
		}
	}

	public void setNotifyPlayGame(int number) {
		if (number <= 0) {
			layoutPlayGameNotify.setVisibility(View.GONE);
		} else {
			layoutPlayGameNotify.setVisibility(View.VISIBLE);
			tvPlayGameNotify.setText(Integer.toString(number));
		}
	}

	public void setNotifyCoinMore(int number) {
		if (number <= 0) {
			layoutCoinMoreNotify.setVisibility(View.GONE);
		} else {
			layoutCoinMoreNotify.setVisibility(View.VISIBLE);
			tvCoinMoreNotify.setText(Integer.toString(number));
		}
	}

	public void setIsReloadCampaign(boolean isReloadCampaign) {
		this.isReloadCampaign = isReloadCampaign;
	}
}
