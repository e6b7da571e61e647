/*
 * Checks on a background thread whether the user already subscribes to a YouTube channel and
 * subscribes when not. In either success case the channel is removed from the fragment's list on
 * the UI thread and ThreadUpdateCoinBySubscribe is started to claim the coins; that thread then
 * hides the loading dialog. When subscribing returns null, the dialog is hidden here instead. The
 * thread passes itself into both YoutubeUtils calls, and hideLoadingDialog is public.
 */
package com.rennolix.bigcoin.network.thead;

import com.google.api.services.youtube.model.Subscription;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.reward.YoutubeChannelListFragment;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.YoutubeUtils;

public class ThreadSubscribeChannel extends Thread {

	YoutubeChannelListFragment fragment;
	BaseActivity activity;
	YoutubeUtils youtubeUtils;
	YoutubeChannelInfo info;

	public ThreadSubscribeChannel(YoutubeChannelListFragment fragment, YoutubeChannelInfo info) {
		super();
		this.fragment = fragment;
		// The fragment must be attached when this is built, since getActivity returns null
		// otherwise and run relies on activity.
		this.activity = (BaseActivity) fragment.getActivity();
		this.youtubeUtils = fragment.getYoutubeUtils();
		this.info = info;
	}

	@Override
	public void run() {
		super.run();

		// Without YoutubeUtils the thread ends without showing a dialog or changing the list.
		if (youtubeUtils != null) {

			showLoadingDialog();

			boolean isSubscribed = youtubeUtils.checkChannelSubscribed(info, this);
			LogUtils.log("isSubscribed = " + isSubscribed);

			if (isSubscribed) {

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// List changes touch the fragment's views, so they are posted to the UI
						// thread.
						fragment.removeAChannel(info);
					}
				});

				// The loading dialog is left open here; the coin thread hides it when its call
				// ends.
				new ThreadUpdateCoinBySubscribe(activity, info).start();

			} else {

				Subscription subscription = youtubeUtils.subscribeChannel(info, this);

				if (subscription != null) {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							fragment.removeAChannel(info);
						}
					});

					new ThreadUpdateCoinBySubscribe(activity, info).start();

				} else {
					hideLoadingDialog();
				}
			}
		}
	}

	private void showLoadingDialog() {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
	}

	public void hideLoadingDialog() {
		DialogLoading.cancel();
	}
}
