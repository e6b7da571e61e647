/*
 * Builds the daily-reward menu and routes the user to each reward screen. On first view creation
 * it turns the ad configuration flags and the application's event campaigns into a sorted list of
 * DailyReward rows. Each row click then opens a cached sub-screen or starts a background loader.
 * Sub-screens get their data from an InfoAll record parsed from shared preferences in createView,
 * so createView runs before any click handler reads infoAll. Facebook and Google account steps run
 * before the invite and subscribe loaders start, and updateNumberNotify turns the application's
 * CheckAllBonus into per-row badges and a total badge in MainActivity.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.DailyRewardAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.InviteFriendFBManager;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBonusClick;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsFullScreen;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsViewPopup;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;
import com.rennolix.bigcoin.model.CheckAllBonus;
import com.rennolix.bigcoin.model.DailyReward;
import com.rennolix.bigcoin.model.EventCampaignItem;
import com.rennolix.bigcoin.model.FriendFBInviteData;
import com.rennolix.bigcoin.model.InfoAll;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.thead.ThreadCheckAllBonus;
import com.rennolix.bigcoin.network.thead.ThreadGetListFanPage;
import com.rennolix.bigcoin.network.thead.ThreadGetListGroupFB;
import com.rennolix.bigcoin.network.thead.ThreadGetListYoutubeChannel;
import com.rennolix.bigcoin.network.thead.ThreadLoadFriendFacebook;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;
import com.rennolix.bigcoin.util.YoutubeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Acts as its own list click listener, and keeps its inflated view across onCreateView calls so
 * the rows and cached sub-screens survive leaving and returning to this tab.
 */
public class DailyRewardFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView lvDailyReward;
	/**
	 * These child screens are created on first use and then reused, so data set on one by an
	 * earlier click stays on it until a later click overwrites it.
	 */
	private InviteFacebookFragment fragmentInviteFacebook;
	private EventCampaignFragment fragmentEventCampaign;
	private ListViewPopupAdsFragment fragmentListViewPopupAds;
	private ListVideoYoutubeFragment fragmentListVideoYoutube;
	private ListClickAdsFragment fragmentListClickAds;
	private ListAppViewFragment fragmentListAppView;
	private ListGroupFBFragment fragmentListGroup;
	private YoutubeUtils youtubeUtils;
	private ListWatchAdsFragment fragmentWatchAds;
	private WheelPrizeFragment fragmentWheelPrize;
	private ShareFacebookCampainFragment fragmentShareFacebook;
	private LikeFBFanpageListFragment fragmentLikeFB;
	private YoutubeChannelListFragment fragmentYoutubeList;
	/**
	 * Read once in createView to decide which optional rows exist; updateNumberNotify reads a
	 * fresh config into a local variable instead of this field.
	 */
	private HDVAppAdsConfig.AdsConfig adsConfig;
	/**
	 * Used by updateNumberNotify; it stays null until createView runs, and the outer try there
	 * absorbs the resulting exception.
	 */
	private DailyRewardAdapter adapter;

	/**
	 * This file only exposes it through the getter and setter and never fills it itself.
	 */
	ArrayList<YoutubeChannelInfo> listUnSubscribedChannel;
	/**
	 * Bonus data for the sub-screens; it can be null if parsing yields null rather than throwing,
	 * and every reader wraps its use in a try block for that reason.
	 */
	private InfoAll infoAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String accName = SharedPreferencesGlobalUtil.getValue(activity,
					"youtube_email");
			if (accName == null) {
				youtubeUtils = null;
			} else {
				youtubeUtils = new YoutubeUtils(activity, accName);
				youtubeUtils.setDailyRewardFragment(this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated and filled only once, so rows, adapter and infoAll are built a
		// single time per fragment instance.
		if (null == view) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.daily_reward_layout, container,
					false);
			createView(view);
		} else {
			// A reused view may still be attached to its previous container, and Android refuses
			// to add a view that already has a parent, so it is detached first; a null parent
			// throws and is ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception ex) {

			}
		}
		// Runs on every onCreateView, including returns to a cached view, not only on first
		// creation.
		AdsFullScreen.showAds(activity);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void createView(View root) {
		// Flag getters below are called without a null check, so this method depends on the
		// application already holding an ads config.
		HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity
				.getApplication()).getHDVAppAdsConfig();
		adsConfig = hdvAppAdsConfig.getConfig();

		lvDailyReward = (ListView) root.findViewById(R.id.list_daily_reward);
		ArrayList<DailyReward> listDailyReward = new ArrayList<DailyReward>();
		DailyReward rw;
		// Each optional row is added only when its flag equals exactly 1; any other value hides
		// it. The trailing "0" is the starting badge text, which updateNumberNotify later
		// replaces.
		if (adsConfig.getShow_click_ads_bonus() == 1) {
			rw = new DailyReward(getString(R.string.campaign_click_ads),
					R.drawable.ic_click_ads, DailyReward.POSITION_ITEM_CLICK_ADS, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_view_popup() == 1) {
			rw = new DailyReward(getString(R.string.campaign_view_popup),
					R.drawable.ic_viewpopup_ads, DailyReward.POSITION_ITEM_VIEW_POPUP, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_rotate_bonus() == 1) {
			rw = new DailyReward(getString(R.string.campaign_rotate),
					R.drawable.ic_wheel_prize, DailyReward.POSITION_ITEM_ROTATE, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_share_facebook() == 1) {
			rw = new DailyReward(getString(R.string.campaign_share),
					R.drawable.ic_share_fb, DailyReward.POSITION_ITEM_SHARE, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_like_facebook() == 1) {
			rw = new DailyReward(getString(R.string.campaign_like),
					R.drawable.ic_like_fanpage, DailyReward.POSITION_ITEM_LIKE_FANPAGE, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_view_ads() == 1) {
			rw = new DailyReward(getString(R.string.campaign_view_ads),
					R.drawable.ic_watch_ad_video, DailyReward.POSITION_ITEM_WATCH_VIDEO, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_sub_youtube() == 1) {
			rw = new DailyReward(getString(R.string.campaign_subscribe_youtube),
					R.drawable.ic_subscribe_youtube, DailyReward.POSITION_ITEM_SUBSCRIBE_YOUTUBE, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_invite_fb() == 1) {
			rw = new DailyReward(getString(R.string.campaign_invite_facebook),
					R.drawable.ic_invite_friend, DailyReward.POSITION_ITEM_INVITE_FACEBOOK, "0");
			listDailyReward.add(rw);
		}

		if (adsConfig.getShow_group_fb() == 1) {
			rw = new DailyReward(getString(R.string.campaign_join_group),
					R.drawable.ic_group_fb, DailyReward.POSITION_ITEM_GROUP_FB, "0");
			listDailyReward.add(rw);
		}
		// The view-app row has no config flag and is always present, which is why
		// updateNumberNotify counts its bonus without checking the config.
		rw = new DailyReward(getString(R.string.campaign_view_app),
				R.drawable.ic_reward_view_app, DailyReward.POSITION_ITEM_VIEW_APP, "0");
		listDailyReward.add(rw);

		ArrayList<EventCampaignItem> listEvent = ((BigcoinApplication) activity
				.getApplication()).getListEventCampaign();
		// One row per event campaign held by the application; an empty campaign list adds nothing.
		for (int i = 0; i < listEvent.size(); i++) {
			EventCampaignItem item = listEvent.get(i);
			rw = new DailyReward(item.getTitle(), R.drawable.ic_launcher, DailyReward.POSITION_ITEM_EVENT_CAMPAIGN,
					"0");
			// The campaign id is copied onto the row because every campaign row shares the same
			// value constant, and clickEventCampaign needs the id to find the matching campaign
			// again.
			rw.setId(listEvent.get(i).getId());

			rw.setIconUrl(item.getIcon());
			String prize = TextNumberUtil.convert(item.getPrize());
			// The extra line joins a plus sign, the converted prize, the word coin and the join
			// count, so a prize of 500 with 12 joins reads as "+", the converted 500, " coin - 12"
			// and the trailing text.
			rw.setInfoMore("+" + prize + " coin - " + item.getNumber_join()
					+ " người đã tham gia");
			listDailyReward.add(rw);
		}
		// Sorting replaces insertion order with the order defined by DailyReward.compare, so the
		// list position of a row says nothing about which reward it is.
		sortList(listDailyReward);
		adapter = new DailyRewardAdapter(this, 1, listDailyReward);
		lvDailyReward.setAdapter(adapter);
		lvDailyReward.setOnItemClickListener(this);
		// A missing or malformed stored record that throws falls back to an empty InfoAll; a null
		// parse result leaves infoAll null and is absorbed by the try blocks that read it.
		try {
			String data = SharedPreferencesGlobalUtil.getValue(activity,
					"info_bonus");
			Gson gson = new Gson();
			infoAll = gson.fromJson(data, InfoAll.class);
		} catch (Exception e) {
			infoAll = new InfoAll();
		}
		// The watch-ads list is pushed into the shared AdsWatchVideoUtils singleton up front, so
		// its loaded-ad count is available to updateNumberNotify before that screen is opened; on
		// any failure it gets an empty list.
		try {
			AdsWatchVideoUtils.getInstance().setListItem(
					infoAll.getList_watch_ads());
		} catch (Exception e) {
			AdsWatchVideoUtils.getInstance().setListItem(
					new ArrayList<>());
		}

	}

	/**
	 * Time of the last accepted row click; it starts at 0, so the first click always passes the
	 * one-second check.
	 */
	private long timeClickItem = 0;

	@Override
	public void onStart() {
		super.onStart();

		// The title is set only while MainActivity reports it is running, and the bonus check
		// thread starts only when the reward tab is the current tab, so returning to another tab
		// does not trigger a check.
		if (MainActivity.isRunning) {
			((MainActivity) activity).setTitleApp(
					activity.getString(R.string.tab_barbottom_reward), MainActivity.INDEX_REWARD);

			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD) {
				ThreadCheckAllBonus th = new ThreadCheckAllBonus(
						(MainActivity) activity, this);
				th.start();
			}
		}
	}

	private void clickViewApp() {
		if (fragmentListAppView == null) {
			fragmentListAppView = new ListAppViewFragment();
		}
		((MainActivity) activity).nextFragment(fragmentListAppView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// ignore clicks that come within a second of the previous one
		if (System.currentTimeMillis() - timeClickItem > 1000) {
			// Ignored clicks do not move this timestamp: clicks at 5000 ms and 5600 ms accept only
			// the first, and a third at 6200 ms is accepted because 1200 ms have passed since
			// 5000.
			timeClickItem = System.currentTimeMillis();
			DailyRewardAdapter adapter = (DailyRewardAdapter) lvDailyReward.getAdapter();
			ArrayList<DailyReward> listReward = adapter.getListDailyReward();
			// The position indexes the adapter's sorted list, so the reward type is read from the
			// row's value rather than from the position.
			DailyReward reward = listReward.get(position);
			if (reward.getValue() == DailyReward.POSITION_ITEM_CLICK_ADS) {
				clickButtonClickAds();
			}
			if (reward.getValue() == DailyReward.POSITION_ITEM_VIEW_POPUP) {
				clickButtonViewPopup();
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_ROTATE) {
				clickButtonRotate();
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_SHARE) {
				clickButtonShareFB();
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_LIKE_FANPAGE) {
				clickButtonLikeFB();
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_WATCH_VIDEO) {
				clickButtonWatchAds();
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_SUBSCRIBE_YOUTUBE) {
				clickButtonSubcribeYT();

			} else if (reward.getValue() == DailyReward.POSITION_ITEM_VIEW_APP) {
				clickViewApp();
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_INVITE_FACEBOOK) {
				clickInviteFacebook(true);
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_EVENT_CAMPAIGN) {
				clickEventCampaign(reward);
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_GROUP_FB) {
				clickGroupFB(reward);
			} else if (reward.getValue() == DailyReward.POSITION_ITEM_VIDEO_YOUTUBE) {
				clickButtonVideoYoutube();
			}
		}
	}

	/**
	 * If no campaign matches the row's id, or the id is null and the comparison throws, the cached
	 * screen keeps whatever campaign it showed last and still opens.
	 */
	private void clickEventCampaign(DailyReward reward) {
		ArrayList<EventCampaignItem> listEvent = ((BigcoinApplication) activity
				.getApplication()).getListEventCampaign();
		if (fragmentEventCampaign == null) {
			fragmentEventCampaign = new EventCampaignFragment();
		}
		try {
			for (int i = 0; i < listEvent.size(); i++) {
				if (reward.getId().equals(listEvent.get(i).getId())) {
					fragmentEventCampaign.setEventCampaign(listEvent.get(i));
					break;
				}
			}
		} catch (Exception e) {
		}
		((MainActivity) activity).nextFragment(fragmentEventCampaign);
	}

	/**
	 * The row is not used; this only starts a loader thread for the group list.
	 */
	private void clickGroupFB(DailyReward reward) {
		new ThreadGetListGroupFB(activity).start();
	}

	private void clickButtonVideoYoutube() {
		if (fragmentListVideoYoutube == null) {
			fragmentListVideoYoutube = new ListVideoYoutubeFragment();
		}
		((MainActivity) activity)
				.nextFragment(fragmentListVideoYoutube);
	}

	/**
	 * With infoAll null or its getter throwing, the cached screen keeps its previous list, or none
	 * on first use, and still opens.
	 */
	private void clickButtonClickAds() {
		if (fragmentListClickAds == null) {
			fragmentListClickAds = new ListClickAdsFragment();
		}
		try {
			fragmentListClickAds.setListItem(infoAll.getList_click_ads());
		} catch (Exception e) {
		}
		((MainActivity) activity).nextFragment(fragmentListClickAds);
	}

	private void clickButtonViewPopup() {
		if (fragmentListViewPopupAds == null) {
			fragmentListViewPopupAds = new ListViewPopupAdsFragment();
		}
		try {
			fragmentListViewPopupAds.setListItem(infoAll.getList_popup_ads());
		} catch (Exception e) {
		}
		((MainActivity) activity).nextFragment(fragmentListViewPopupAds);
	}

	private void clickButtonRotate() {
		if (fragmentWheelPrize == null) {
			fragmentWheelPrize = new WheelPrizeFragment();
		}
		try {
			// getLucky() may be null, in which case the message is skipped and the wheel screen
			// opens with its previous text.
			fragmentWheelPrize.setTextMsg(infoAll.getLucky().getMessage());
		} catch (Exception e) {
		}
		((MainActivity) activity).nextFragment(fragmentWheelPrize);
	}

	public void clickButtonWatchAds() {
		if (fragmentWatchAds == null) {
			fragmentWatchAds = new ListWatchAdsFragment();
		}
		try {
			fragmentWatchAds.setListItem(infoAll.getList_watch_ads());
		} catch (Exception e) {

		}
		((MainActivity) activity).nextFragment(fragmentWatchAds);
	}

	private void clickButtonShareFB() {
		if (fragmentShareFacebook == null) {
			fragmentShareFacebook = new ShareFacebookCampainFragment();
		}
		try {
			fragmentShareFacebook.setTextMsg(infoAll.getShare().getMessage());
		} catch (Exception e) {
		}
		((MainActivity) activity).nextFragment(fragmentShareFacebook);
	}

	private void clickButtonLikeFB() {

		new ThreadGetListFanPage(activity).start();

	}

	/**
	 * A stored account name goes straight to loading channels. Otherwise the device's Google
	 * accounts decide the path: exactly one is stored and used without asking, while zero or
	 * several open the account picker, whose result arrives in onActivityResult.
	 */
	private void clickButtonSubcribeYT() {
		String email = SharedPreferencesGlobalUtil.getValue(activity,
				"youtube_email");
		if (email != null) {
			ThreadGetListYoutubeChannel th = new ThreadGetListYoutubeChannel(
					this);
			th.start();
		} else {
			final Account[] accounts = AccountManager.get(activity)
					.getAccountsByType("com.google");

			if (accounts.length == 1) {
				LogUtils.log("Email:" + accounts[0].name);
				SharedPreferencesGlobalUtil.setValue(activity,
						"youtube_email", accounts[0].name);
				// An existing helper is kept here, whereas onActivityResult always replaces it
				// with one built for the picked account.
				if (youtubeUtils == null) {
					youtubeUtils = new YoutubeUtils(activity, accounts[0].name);
					youtubeUtils.setDailyRewardFragment(this);
				}
				ThreadGetListYoutubeChannel th = new ThreadGetListYoutubeChannel(
						this);
				th.start();
			} else {
				YoutubeUtils.selectAuthAcc(this);
			}
		}
	}

	/**
	 * isUserClick bounds retries: a failed profile lookup on a user click retries once with false,
	 * and that second call never retries again.
	 */
	private void clickInviteFacebook(final boolean isUserClick) {
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
		final FacebookUtils facebookUtils = activity.getFacebookUtils();
		String myAppFacebook = activity.getString(R.string.app_id_facebook);
		String userAppFacebook = myAppFacebook;
		try {
			// With no current token the getter throws on null and is caught, so userAppFacebook
			// keeps the app's own id and the flow goes on to the read-login check below.
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			userAppFacebook = accessToken.getApplicationId();
		} catch (Exception e) {
		}
		// a token issued for another Facebook app: reset the session and log in again
		if (!myAppFacebook.equals(userAppFacebook)) {
			// Clearing the web cookies and logging out drops the other app's session, and deleting
			// the stored invite data stops it from mixing with the next account's friends.
			try {
				CookieSyncManager.createInstance(activity);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
			} catch (Exception e) {
			}
			LoginManager.getInstance().logOut();
			InviteFriendFBManager.deleteAllDataName(activity);
			loginReadFacebook();
		} else {
			if (facebookUtils.isLoginRead()) {

				// A read login is confirmed by requesting only the "name" field of the current
				// user; a non-empty name starts the friend loader and returns, leaving the loading
				// dialog open.
				GraphRequest requestProfile = GraphRequest.newMeRequest(
						AccessToken.getCurrentAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object,
													GraphResponse response) {
								try {
									String nameFacebook = object.getString("name");
									if (nameFacebook != null && nameFacebook.length() > 0) {
										ThreadLoadFriendFacebook th = new ThreadLoadFriendFacebook(
												DailyRewardFragment.this, null);
										th.start();
										return;
									}
								} catch (Exception e) {
									DialogLoading.cancel();
								}
								if (isUserClick) {
									clickInviteFacebook(false);
								}
							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "name");
				requestProfile.setParameters(parameters);
				requestProfile.executeAsync();

			} else {
				loginReadFacebook();
			}
		}
	}

	/**
	 * Every callback outcome that does not start the friend loader closes the loading dialog
	 * opened by clickInviteFacebook and shows a notice.
	 */
	private void loginReadFacebook() {
		final FacebookUtils facebookUtils = activity.getFacebookUtils();
		facebookUtils.loginRead(activity, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				// The callback's success alone is not trusted; the read permission is checked
				// again, and a login without it is logged out.
				if (facebookUtils.isLoginRead()) {
					ThreadLoadFriendFacebook th = new ThreadLoadFriendFacebook(
							DailyRewardFragment.this, null);
					th.start();
				} else {
					facebookUtils.logoutFacebook(activity);
					DialogLoading.cancel();
					DialogHDV.showNotify(
							activity,
							activity.getString(R.string.login_facebook_failed),
							null, activity.getString(R.string.ok), null);
				}
			}

			@Override
			public void onError(FacebookException exception) {
				DialogLoading.cancel();
				DialogHDV.showNotify(activity, exception.getMessage(), null,
						activity.getString(R.string.ok), null);
			}

			@Override
			public void onCancel() {
				DialogLoading.cancel();
				DialogHDV.showNotify(activity,
						activity.getString(R.string.login_facebook_failed),
						null, activity.getString(R.string.ok), null);
			}
		});
	}

	/**
	 * Called with friend data loaded elsewhere; if a setter throws, the later setters are skipped
	 * but the screen still opens with whatever was set.
	 */
	public void nextFragmentInviteFriendFacebook(FriendFBInviteData friendFBInviteData, int max_number_invite) {

		if (fragmentInviteFacebook == null) {
			fragmentInviteFacebook = new InviteFacebookFragment();
		}
		try {
			fragmentInviteFacebook.setListItem(friendFBInviteData.getListFriend());
			fragmentInviteFacebook.setListHideFriend(friendFBInviteData.getListInvited());
			fragmentInviteFacebook.setAfter(friendFBInviteData.getAfter());
			fragmentInviteFacebook.setIsEnd(friendFBInviteData.isEnd());
			fragmentInviteFacebook.setMax_number_invite(max_number_invite);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((MainActivity) activity).nextFragment(fragmentInviteFacebook);
	}

	@Override
	public void processNotification(String data) {
		if (data != null) {
			if (data.equals("cick_ads")) {
				clickButtonClickAds();
			}
			if (data.equals("rotate_bonus")) {
				clickButtonRotate();
			}
			if (data.equals("share_facebook")) {
				clickButtonShareFB();
			}
			if (data.equals("like_facebook")) {
				clickButtonLikeFB();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 69: result of the Google account picker
		if (requestCode == 69) {
			// Any other result code, including a cancelled picker, leaves the stored account and
			// helper unchanged.
			if (resultCode == Activity.RESULT_OK) {
				String accName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				SharedPreferencesGlobalUtil.setValue(activity,
						"youtube_email", accName);
				youtubeUtils = new YoutubeUtils(activity, accName);
				youtubeUtils.setDailyRewardFragment(this);
				ThreadGetListYoutubeChannel t = new ThreadGetListYoutubeChannel(this);
				t.start();
			}
		}
	}

	public YoutubeUtils getYoutubeUtils() {
		return youtubeUtils;
	}

	public void setYoutubeUtils(YoutubeUtils youtubeUtils) {
		this.youtubeUtils = youtubeUtils;
	}

	public ArrayList<YoutubeChannelInfo> getListUnSubscribedChannel() {
		return listUnSubscribedChannel;
	}

	public void setListUnSubscribedChannel(
			ArrayList<YoutubeChannelInfo> listUnSubscribedChannel) {
		this.listUnSubscribedChannel = listUnSubscribedChannel;
	}

	public ListView getLvDailyReward() {
		return lvDailyReward;
	}

	public void setLvDailyReward(ListView lvDailyReward) {
		this.lvDailyReward = lvDailyReward;
	}

	/**
	 * Sorts in place, so the caller's list and any adapter holding it see the new order; the rule
	 * comes entirely from DailyReward.compare.
	 */
	public void sortList(ArrayList<DailyReward> listDailyReward) {
		Collections.sort(listDailyReward, new Comparator<DailyReward>() {
			@Override
			public int compare(DailyReward lhs, DailyReward rhs) {
				return lhs.compare(rhs);
			}
		});
	}


	/**
	 * Rows present in the list get fresh badges, and a total is sent to MainActivity. Optional
	 * rows are counted in the loop when their ads are loaded; server-side counts are added after
	 * the loop, each only when its row is enabled in the current config. View apps is the
	 * exception and is added whenever its count is above zero.
	 */
	public void updateNumberNotify() {
		try {

			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD) {
				CheckAllBonus checkAllBonus = ((BigcoinApplication) getActivity()
						.getApplication()).getCheckAllBonus();
				ArrayList<DailyReward> listReward = adapter.getListDailyReward();
				DailyReward dailyReward;
				int countNumberNotify = 0;
				for (int i = 0; i < listReward.size(); i++) {
					dailyReward = listReward.get(i);
					// Click-ads and popup badges are touched only when the server reports a bonus
					// above zero; otherwise the row keeps its previous badge, starting from the
					// "0" set in createView.
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_CLICK_ADS) {
						if (checkAllBonus.getClick_ads() > 0) {
							int count = AdsBonusClick.countLoadedAds(activity);
							// Loaded ads show "*" and add one to the total; a bonus with nothing
							// loaded shows "0" and adds nothing.
							if (count > 0) {
								countNumberNotify++;
								dailyReward.setNumberNotify("*");
							} else {
								dailyReward.setNumberNotify("0");
							}
						}
					}

					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_VIEW_POPUP) {
						if (checkAllBonus.getView_popup() > 0) {
							int count = AdsViewPopup.countLoadedAds(activity);
							if (count > 0) {
								countNumberNotify++;
								dailyReward.setNumberNotify("*");
							} else {
								dailyReward.setNumberNotify("0");
							}
						}
					}

					// The watch-video badge shows the loaded-ad count itself, but that row adds at
					// most one to the total however many ads are loaded.
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_WATCH_VIDEO) {
						int count = AdsWatchVideoUtils.getInstance().countLoadedAds((MainActivity) activity);
						if (count > 0) {
							countNumberNotify++;
						}
						dailyReward.setNumberNotify(count);
					}
					// These rows only receive their server counts as badges; their share of the
					// total is added after the loop.
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_VIEW_APP) {
						dailyReward.setNumberNotify(checkAllBonus.getView_apps());
					}
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_ROTATE) {
						dailyReward.setNumberNotify(checkAllBonus.getRotate());
					}
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_SHARE) {
						dailyReward.setNumberNotify(checkAllBonus.getShare());
					}
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_LIKE_FANPAGE) {
						dailyReward.setNumberNotify(checkAllBonus.getPage());
					}
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_SUBSCRIBE_YOUTUBE) {
						dailyReward.setNumberNotify(checkAllBonus.getSubscribe());
					}
					if (dailyReward.getValue() == DailyReward.POSITION_ITEM_GROUP_FB) {
						dailyReward.setNumberNotify(checkAllBonus.getGroup_fb());
					}
				}
				HDVAppAdsConfig hdvAppAdsConfig = ((BigcoinApplication) activity
						.getApplication()).getHDVAppAdsConfig();
				HDVAppAdsConfig.AdsConfig adsConfig = hdvAppAdsConfig.getConfig();
				if (checkAllBonus.getView_apps() > 0) {
					countNumberNotify++;
				}

				// Example: a rotate count of 2 with rotation enabled adds one, while the same
				// count with rotation disabled adds nothing because that row was never created.
				if (adsConfig.getShow_rotate_bonus() == 1 && checkAllBonus.getRotate() > 0) {
					countNumberNotify += 1;
				}
				if (adsConfig.getShow_share_facebook() == 1 && checkAllBonus.getShare() > 0) {
					countNumberNotify += 1;
				}
				if (adsConfig.getShow_like_facebook() == 1 && checkAllBonus.getPage() > 0) {
					countNumberNotify += 1;
				}
				if (adsConfig.getShow_sub_youtube() == 1 && checkAllBonus.getSubscribe() > 0) {
					countNumberNotify += 1;
				}
				if (adsConfig.getShow_group_fb() == 1 && checkAllBonus.getGroup_fb() > 0) {
					countNumberNotify += 1;
				}
				((MainActivity) activity).setNotificationReward(countNumberNotify);
				// The list must be refreshed on the UI thread, so the change is posted there and
				// this method can run from a background thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
