/*
 * Supplies the four get-coin pages of a ViewPager, at positions 0 to 3. Each page is created once
 * and kept in a field. Every page fragment receives the GetCoinTabFragment given to the
 * constructor. The getters return the kept fragments, or null for a page whose getItem has not run
 * yet.
 */
package com.rennolix.bigcoin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDailyFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinMoreFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinPlayGameFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinShareFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;

public class GetCoinPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Bounds the pager to positions 0 to 3, the cases getItem handles.
	 */
	private static final int NUMBER_OF_GETCOIN_FRAGMENT = 4;

	private GetCoinFragment fragmentGetCoinApp;
	private GetCoinDailyFragment fragmentGetCoinDaily;
	private GetCoinShareFragment fragmentGetCoinShare;
	private GetCoinMoreFragment fragmentGetCoinMore;
	private GetCoinPlayGameFragment fragmentGetCoinPlayGame;

	private GetCoinTabFragment fragmentTab;

	public GetCoinPagerAdapter(GetCoinTabFragment tabFragment, FragmentManager fm) {
		super(fm);
		this.fragmentTab = tabFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for a position outside 0 to 3, which getCount keeps the pager from asking
		// for.
		BaseFragment baseFragment = null;

		switch (position) {
		case 0:
			// FragmentPagerAdapter calls getItem only when it has no fragment for the position
			// yet; keeping the instance in a field also lets the getters below reach the page.
			if (fragmentGetCoinApp == null)
				fragmentGetCoinApp = new GetCoinFragment(fragmentTab);
			baseFragment = fragmentGetCoinApp;
			break;
		case 1:
			if (fragmentGetCoinDaily == null)
				fragmentGetCoinDaily = new GetCoinDailyFragment(fragmentTab);
			baseFragment = fragmentGetCoinDaily;
			break;
		case 2:
			if (fragmentGetCoinShare == null)
				fragmentGetCoinShare = new GetCoinShareFragment(fragmentTab);
			baseFragment = fragmentGetCoinShare;
			break;

		case 3:
			if (fragmentGetCoinMore == null)
				fragmentGetCoinMore = new GetCoinMoreFragment(fragmentTab);
			baseFragment = fragmentGetCoinMore;
			break;

		}
		return baseFragment;
	}

	@Override
	public int getCount() {
		return NUMBER_OF_GETCOIN_FRAGMENT;
	}

	/**
	 * Returns the position-0 page, null until getItem(0) has run.
	 */
	public GetCoinFragment getFragmentGetCoinInstall() {
		return fragmentGetCoinApp;
	}

	/**
	 * Returns the position-1 page, null until getItem(1) has run.
	 */
	public GetCoinDailyFragment getFragmentGetCoinOpen() {
		return fragmentGetCoinDaily;
	}

	public GetCoinShareFragment getFragmentGetCoinShare() {
		return fragmentGetCoinShare;
	}

	public GetCoinPlayGameFragment getFragmentGetCoinPlayGame() {
		return fragmentGetCoinPlayGame;
	}

	public GetCoinMoreFragment getFragmentGetCoinMore() {
		return fragmentGetCoinMore;
	}

}
