/*
 * Checks a list of fan pages against the user's Facebook likes on a worker thread. An empty list
 * only shows a no-page notice. Otherwise it makes sure Facebook read login is in place, asking for
 * it through a callback when it is missing. Once logged in, it may check whether one focused page
 * is liked and drop it from the list. It then refreshes the fragment on the UI thread, starts a
 * coin update for that liked page, and either opens a list fragment or shows the notice. The
 * loading dialog is hidden in processResult or on each login failure path.
 */
package com.rennolix.bigcoin.network.thead;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.LikeFBFanpageListFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.FBPageLikedItem;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ThreadGetLikedPages extends Thread {

	FacebookUtils facebookUtils;
	BaseActivity activity;
	ArrayList<FacebookFanpageInfo> listPage;
	/**
	 * Receives the focused page when it is found liked and removed from listPage.
	 */
	ArrayList<FacebookFanpageInfo> listPageLikedNotBigCoin;
	ArrayList<FBPageLikedItem> listLikedPages;

	/**
	 * Null when built from an activity; showListFacebookFanpageFragment then creates and pushes
	 * one.
	 */
	LikeFBFanpageListFragment fragment;
	FacebookFanpageInfo focusedPage;
	/**
	 * Must be set by checkLikePage before processResult and checkFocusedPageLiked read it, so the
	 * call order in run matters.
	 */
	boolean focusedPageLiked = false;

	public ThreadGetLikedPages(BaseActivity activity,
			ArrayList<FacebookFanpageInfo> listPage) {
		this.activity = activity;
		facebookUtils = activity.getFacebookUtils();
		this.listPage = listPage;
		listPageLikedNotBigCoin = new ArrayList<FacebookFanpageInfo>();
	}

	public ThreadGetLikedPages(LikeFBFanpageListFragment fragment,
			ArrayList<FacebookFanpageInfo> listPage) {
		this.fragment = fragment;
		// The activity comes from the fragment, so the fragment must be attached when this thread
		// is built.
		activity = (BaseActivity) fragment.getActivity();
		facebookUtils = activity.getFacebookUtils();
		this.listPage = listPage;
		listPageLikedNotBigCoin = new ArrayList<FacebookFanpageInfo>();
	}

	public ThreadGetLikedPages(LikeFBFanpageListFragment fragment,
			ArrayList<FacebookFanpageInfo> listPage,
			FacebookFanpageInfo focusedPage) {
		this.fragment = fragment;
		activity = (BaseActivity) fragment.getActivity();
		facebookUtils = activity.getFacebookUtils();
		this.listPage = listPage;
		this.focusedPage = focusedPage;
		listPageLikedNotBigCoin = new ArrayList<FacebookFanpageInfo>();
	}

	@Override
	public void run() {
		super.run();

		if (listPage.size() == 0) {
			showDialogNoPage();
			hideLoadingDialog();
		} else {
			// The loading dialog is shown only when no DialogHDV notice is on screen.
			if (!DialogHDV.isShowing())
				showLoadingDialog();

			if (facebookUtils.isLoginRead()) {
				// The like result for the focused page decides below whether it leaves the list
				// and earns coins.
				if (focusedPage != null)
					focusedPageLiked = facebookUtils.checkLikePage(activity,
							focusedPage.getId(), this);
				processResult();
				checkFocusedPageLiked();
				if (listPage.size() > 0) {
					showListFacebookFanpageFragment();
				} else {
					// The list was non-empty on entry and processResult removes only entries
					// matching a liked focused page, so with a focused page an empty list here
					// means that page was removed, and no notice is shown.
					if (focusedPage == null) {
						showDialogNoPage();
					}
				}

			} else {
				// Same steps as the logged-in branch, run from the login callback, except that an
				// empty list always shows the notice here.
				facebookUtils.loginRead(activity,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
								if (facebookUtils.isLoginRead()) {
									if (focusedPage != null)
										focusedPageLiked = facebookUtils
												.checkLikePage(
														activity,
														focusedPage.getId(),
														ThreadGetLikedPages.this);
									processResult();
									checkFocusedPageLiked();
									if (listPage.size() > 0) {
										showListFacebookFanpageFragment();
									} else {
										showDialogNoPage();
									}
								} else {
									// Login returned but read access is still missing, so the
									// session is logged out and a failure notice shown.
									hideLoadingDialog();
									facebookUtils.logoutFacebook(activity);
									DialogHDV.showNotify(activity, activity
											.getString(R.string.login_facebook_failed),
											null,
											activity.getString(R.string.ok),
											null);
								}

							}

							@Override
							public void onError(FacebookException exception) {
								hideLoadingDialog();
								DialogHDV.showNotify(activity,
										exception.getMessage(), null,
										activity.getString(R.string.ok), null);
							}

							@Override
							public void onCancel() {
								hideLoadingDialog();
								DialogHDV.showNotify(activity,
										activity.getString(R.string.login_facebook_failed),
										null, activity.getString(R.string.ok),
										null);
							}
						});
			}

		}
	}

	/**
	 * Only a focused page that was found liked starts the coin update, and the fragment's focused
	 * page is then cleared.
	 */
	private void checkFocusedPageLiked() {
		if (focusedPage != null && focusedPageLiked) {
			new ThreadUpdateCoinByLikePage(activity, focusedPage).start();
			if (fragment != null)
				fragment.setFocusedPage(null);
		}
	}

	/**
	 * Removes through the iterator to avoid a concurrent modification error; for pages A, B, C
	 * with B focused and liked, listPage becomes A, C and listPageLikedNotBigCoin holds B.
	 */
	private void processResult() {
		Iterator<FacebookFanpageInfo> i = listPage.iterator();
		while (i.hasNext()) {
			FacebookFanpageInfo pageInfo = i.next(); // must be called before
														// you can call
														// i.remove()
			if (focusedPage != null && focusedPage.getId().equals(pageInfo.getId()) && focusedPageLiked){
				LogUtils.log("FOcused page:" + focusedPage.getName() + "; "
						+ focusedPage.getId());
				listPageLikedNotBigCoin.add(pageInfo);
				i.remove();
			}
		}

		// This method runs on the worker thread, so the view update is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				LogUtils.log("fragment=null:" + (fragment == null));
				if (fragment != null)
					fragment.updateView(listPage);
			}
		});

		// Runs right after posting, so the dialog can close before the posted view update has run.
		hideLoadingDialog();
	}

	private void showListFacebookFanpageFragment() {
		// Creates a list fragment only when none exists; the cast needs the activity to be a
		// MainActivity.
		if (fragment == null) {
			fragment = new LikeFBFanpageListFragment();
			fragment.setListPage(listPage);
			((MainActivity) activity).nextFragment(fragment);
		}

	}

	private void hideLoadingDialog() {
		DialogLoading.cancel();

	}

	private void showLoadingDialog() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
	}

	private void showDialogNoPage () {
		DialogHDV.showNotify(activity, activity.getString(R.string.error_no_page), null, activity.getString(R.string.ok), null);
	}

}
