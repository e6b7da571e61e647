/*
 * Wraps the YouTube Data API's subscription calls for one Google account. selectAuthAcc lets the
 * user pick an account, and an instance built with that account's name then checks, lists and adds
 * channel subscriptions. Each call builds a new client through getYoutube. getYoutube fetches an
 * OAuth token for the account and points the client at the first base URL stored in the
 * list_domain setting. The token request and the API calls both block, so they belong on worker
 * threads. On failure, checkChannelSubscribed and subscribeChannel close the given thread's
 * loading dialog, while getListSubscribedChannel only logs.
 */
package com.rennolix.bigcoin.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.thead.ThreadSubscribeChannel;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The YouTube Data API for one Google account. Its calls block, so they run on worker threads; on a failure
 * they close the calling thread's loading dialog.
 */
public class YoutubeUtils {

	/**
	 * Request code sent with the account chooser, which the fragment's onActivityResult gets back
	 * to recognise the pick.
	 */
	private static final int REQUEST_ACCOUNT_PICKER = 69;

	BaseActivity activity;
	String googleAccountName;
	DailyRewardFragment dailyRewardFragment;

	public YoutubeUtils(BaseActivity activity, String googleAccountName) {
		this.activity = activity;
		this.googleAccountName = googleAccountName;
	}

	public void setDailyRewardFragment(DailyRewardFragment dailyRewardFragment) {
		this.dailyRewardFragment = dailyRewardFragment;
	}

	/**
	 * The picked account comes back to the fragment's onActivityResult as AccountManager.KEY_ACCOUNT_NAME.
	 */
	public static void selectAuthAcc(DailyRewardFragment fragment) {
		// Only accounts of type "com.google" are offered, and the chooser is not forced when there
		// is a single one (alwaysPromptForAccount false).
		Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null,
				null, null, null);
		// Started from the fragment, so the result goes to the fragment's onActivityResult rather
		// than the activity's.
		fragment.startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
	}

	public boolean checkChannelSubscribed(YoutubeChannelInfo info, ThreadSubscribeChannel thread) {
		try {
			// setMine(true) limits the list to the signed-in account's subscriptions, and
			// setForChannelId narrows it to this one channel, so any item at all means subscribed.
			SubscriptionListResponse response = getYoutube().subscriptions().list("snippet").setMine(true)
					.setForChannelId(info.getId()).execute();
			// A null item list counts as not subscribed.
			return response.getItems() != null && response.getItems().size() > 0;
		} catch (Exception e) {
			LogUtils.logRed("YoutubeUtils", "checkChannelSubscribed: " + e);
			thread.hideLoadingDialog();
			// False is also the answer on failure; the hidden dialog is the only sign that the
			// call failed.
			return false;
		}
	}

	/**
	 * The channels of the list that the account has already subscribed to; none when the API fails.
	 */
	public ArrayList<YoutubeChannelInfo> getListSubscribedChannel(ArrayList<YoutubeChannelInfo> listChannel) {
		ArrayList<YoutubeChannelInfo> listSubscribed = new ArrayList<>();
		try {
			StringBuilder ids = new StringBuilder();
			for (YoutubeChannelInfo info : listChannel) {
				// The ids are joined by commas, e.g. channels "UCa" and "UCb" give "UCa,UCb", so
				// all of them are checked in one request.
				ids.append(ids.length() > 0 ? "," : "").append(info.getId());
			}
			SubscriptionListResponse response = getYoutube().subscriptions().list("snippet").setMine(true)
					.setForChannelId(ids.toString()).setMaxResults(50L).execute();
			for (Subscription subscription : response.getItems()) {
				String channelId = subscription.getSnippet().getResourceId().getChannelId();
				// Every input entry with a matching id is added, so a channel listed twice in
				// listChannel comes back twice.
				for (YoutubeChannelInfo info : listChannel) {
					if (info.getId().equals(channelId)) {
						listSubscribed.add(info);
					}
				}
			}
		} catch (Exception e) {
			// A response whose item list is null throws at the loop and also ends here, leaving
			// whatever was added before the throw.
			LogUtils.logRed("YoutubeUtils", "getListSubscribedChannel: " + e);
		}
		return listSubscribed;
	}

	/**
	 * Null when the subscription failed.
	 */
	public Subscription subscribeChannel(YoutubeChannelInfo info, ThreadSubscribeChannel thread) {
		try {
			ResourceId resourceId = new ResourceId();
			// The kind and channel id name the channel to subscribe to. Only the snippet part is
			// sent.
			resourceId.setKind("youtube#channel");
			resourceId.setChannelId(info.getId());
			SubscriptionSnippet snippet = new SubscriptionSnippet();
			snippet.setResourceId(resourceId);
			Subscription subscription = new Subscription();
			subscription.setSnippet(snippet);
			// Returns the Subscription that the server created.
			return getYoutube().subscriptions().insert("snippet", subscription).execute();
		} catch (Exception e) {
			LogUtils.logRed("YoutubeUtils", "subscribeChannel: " + e);
			thread.hideLoadingDialog();
			return null;
		}
	}

	/**
	 * The API's root is the first base URL of the setting list_domain.
	 */
	private YouTube getYoutube() throws Exception {
		// GoogleAuthUtil.getToken blocks on the network and throws when consent or sign-in is
		// needed. Callers catch every exception.
		String token = GoogleAuthUtil.getToken(activity, new Account(googleAccountName, "com.google"),
				"oauth2:" + YouTubeScopes.YOUTUBE);
		String domain = new JSONArray(SharedPreferencesGlobalUtil.getValue(activity, "list_domain")).getString(0);
		// The access token is fixed in the credential with no refresh, which is why each call
		// builds a new client.
		return new YouTube.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
				new GoogleCredential().setAccessToken(token)).setRootUrl(domain + "/")
				.setApplicationName(activity.getPackageName()).build();
	}
}
