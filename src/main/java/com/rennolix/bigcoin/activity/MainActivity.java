/*
 * Runs the app's main screen: a five-tab bottom bar where each tab shows its own stack of
 * fragments inside a dedicated container view, and all five containers sit side by side with only
 * one visible. onCreate skips all setup unless the static isRunning flag is already set, and
 * onResume then sends the user back through SplashActivity with the task cleared. setSelectTab
 * drives the tab icon, the root fragment, any pending notification alert and the title.
 * nextFragment, backFirstFragment and onBackPressed push and pop the per-tab stacks, throttled by
 * one shared timestamp. Background threads load server data, ad components start on delays, and
 * GCM registration and phone verification results come back through this activity.
 */
package com.rennolix.bigcoin.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.convertaward.ConvertAwardFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.fragment.getcoin.SendErrorFragment;
import com.rennolix.bigcoin.fragment.getcoin.WebYTFragment;
import com.rennolix.bigcoin.fragment.history.HistoryFragment;
import com.rennolix.bigcoin.fragment.more.FeedBackFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.EventCampaignFragment;
import com.rennolix.bigcoin.fragment.reward.InviteFacebookFragment;
import com.rennolix.bigcoin.global.AppRemoveManager;
import com.rennolix.bigcoin.global.BaseBackPressedListener;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.DialogPermission;
import com.rennolix.bigcoin.global.DialogTextInput;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.global.OnBackPressedListener;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBannerView;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsBonusClick;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsFullScreen;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsViewPopup;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsWatchVideoUtils;
import com.rennolix.bigcoin.hdvadssdk.ads.CallbackAdsHDV;
import com.rennolix.bigcoin.hdvadssdk.notifywatchads.NotifyWatchAds;
import com.rennolix.bigcoin.hdvadssdk.popup.PopupUpdateMoreApp;
import com.rennolix.bigcoin.hdvadssdk.popup.PopupUpdateMyApp;
import com.rennolix.bigcoin.model.AppRemoveReceiverItem;
import com.rennolix.bigcoin.model.InfoAll;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.thead.ThreadCheckAllBonus;
import com.rennolix.bigcoin.network.thead.ThreadGetAppViewInfo;
import com.rennolix.bigcoin.network.thead.ThreadGetListEventCampaign;
import com.rennolix.bigcoin.network.thead.ThreadLoadInfoAll;
import com.rennolix.bigcoin.network.thead.ThreadSendActiveCode;
import com.rennolix.bigcoin.network.thead.ThreadSendInviteCode;
import com.rennolix.bigcoin.network.thead.ThreadSendRegisterId;
import com.rennolix.bigcoin.network.thead.ThreadTrackingInstall;
import com.rennolix.bigcoin.receiver.AppOpenChecker;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MainActivity extends BaseActivity {
	private View notificationView, notificationRewardView;
	private TextView txtNotification, txtNotificationReward;

	/**
	 * Static, so it outlives a single instance: onCreate and onResume read isRunning to decide
	 * whether to run or restart through splash, and onPause clears it only when finishing.
	 * isShowing is true between onResume and onPause.
	 */
	public static boolean isRunning, isShowing;
	/**
	 * Request code for the Account Kit login screen; onActivityResult only handles the login
	 * result when this code comes back.
	 */
	private static final int APP_REQUEST_FB_KIT = 37985;

	// LAYOUT CONTROL
	private View layoutGetCoin, layoutReward, layoutConvertAward, layoutHistory, layoutMore;
	private View btnGetCoin, btnReward, btnConvertAward, btnHistory, btnMore;
	private TextView txtTitle, txtCoin;

	private AdsBannerView adsBannerView;

	/**
	 * Last title shown per tab, keyed by the INDEX_ values, so switching back to a tab restores
	 * its title.
	 */
	private HashMap<Integer, String> mapTitle;

	// FRAGMENT CONTROL
	public static final int INDEX_GETCOIN = 1, INDEX_REWARD = 2, INDEX_CONVERTAWARD = 3, INDEX_HISTORY = 4,
			INDEX_MORE = 5;
	/**
	 * Static current tab. Every switch that routes to a stack or container reads it, so it must be
	 * set before the fragment and title logic runs.
	 */
	public static int INDEX_CURRENT = INDEX_GETCOIN;

	/**
	 * Root fragment of each tab, created lazily on the tab's first visit; null means the tab has
	 * never been opened.
	 */
	private BaseFragment fragmentGetCoin, fragmentReward, fragmentConvertAward, fragmentHistory, fragmentMore;
	/**
	 * One stack per tab: element 0 is the tab's root and peek() is the fragment on screen. A size
	 * above 1 means a back step is possible inside the tab.
	 */
	private Stack<BaseFragment> stackFragmentGetCoin, stackFragmentReward, stackFragmentConvertAward,
			stackFragmentHistory, stackFragmentMore;

	private InfoUser infoUser;
	private BroadcastReceiver broadcastReceiverNotify;
	private OnBackPressedListener onBackPressedListener;

	/**
	 * timeClickBack marks the first Back press for the 2000 ms double-press exit.
	 * timeChangeFragment is shared by nextFragment, backFirstFragment and onBackPressed so they
	 * ignore calls made during a running transition.
	 */
	private long timeClickBack = 0, timeChangeFragment = 0;

	/**
	 * Pending push notification. updateAppFromNotify shows its alert once and then nulls it.
	 */
	private NotifyTransferItem notifyTransferItem;

	/**
	 * When false, tab taps and Back are ignored entirely; fragments toggle it through
	 * setEnableBackFragment.
	 */
	private boolean isEnableBackFragment;

	/**
	 * Read once in setupLayout; its publish value decides which tabs are shown and whether the
	 * usage-access prompt and invite dialog appear.
	 */
	private HDVAppAdsConfig hdvAppAdsConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
		// guard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background_bar_top));
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.background_bar_bottom));
		}

		// Read before the isRunning check so that, on the bail-out path, onResume can still
		// forward the notification to SplashActivity.
		notifyTransferItem = (NotifyTransferItem) getIntent().getSerializableExtra("notify");

		// Without the flag no layout is set and no views or stacks exist; onResume sees the same
		// false flag and restarts through splash instead of touching them.
		if (!isRunning) {
			return;
		}

		setContentView(R.layout.main_layout);
		setupGA();

		infoUser = getInfoUser();

		// Starts enabled so tab taps and Back work until a fragment turns them off.
		isEnableBackFragment = true;

		loadAdsVideo();
		loadAdsBanner();
		loadAdsPopupAndClick();

		// Must follow the getInfoUser call above, because performGCMWorks reads
		// infoUser.getRequire_token().
		performGCMWorks();

		// Must run before setSelectTab: it creates the stacks, mapTitle and view references that
		// setSelectTab uses.
		setupLayout();

		// Update info
		if (notifyTransferItem == null) {
			setSelectTab(INDEX_GETCOIN);
		} else {
			// Opens the tab the notification names; setSelectTab then shows the notification's
			// alert and clears it.
			setSelectTab(notifyTransferItem.getIndexTab());
		}

		loadAppView();
		loadEventCampaign();
		loadInfoAll();
		loadCheckAllBonus();

		// Check referrer
		checkSendReferrer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isRunning) {
			// The update check runs off the main thread, using the config held by the application
			// object.
			new Thread() {
				public void run() {
					checkUpdate(((BigcoinApplication) getApplication()).getHDVAppAdsConfig());
				}
			}.start();
			try {
				// Refreshes campaigns on the tab's root fragment (element 0), even when a deeper
				// fragment is on top. Any failure is ignored.
				if (INDEX_CURRENT == INDEX_GETCOIN && stackFragmentGetCoin != null
						&& stackFragmentGetCoin.size() > 0) {
					BaseFragment fragment = stackFragmentGetCoin.get(0);
					if (fragment != null && GetCoinTabFragment.class.isInstance(fragment))
						((GetCoinTabFragment) fragment).loadCampaign();
				}
			} catch (Exception e) {
			}
		}
		// Paired with onStop, which starts a new AppOpenChecker; coming back to the foreground
		// stops it.
		AppOpenChecker.stopCheck();
	}

	protected void onResume() {
		super.onResume();
		// Registers the notify receiver on every resume; onPause unregisters it, so broadcasts are
		// only handled while the screen is in the foreground.
		if (isRunning) {
			AdsBonusClick.onResume();
			AdsViewPopup.onResume();
			AdsWatchVideoUtils.getInstance().onResume(this);
			NotifyWatchAds.startCheck();
			isRunning = true;
			isShowing = true;
			registerReceiverLoad();

			// Update coin
			infoUser = getInfoUser();
			setCoin(infoUser.getCoin());
		} else {
			// Not running: the task is cleared, the splash screen restarts and any notification is
			// passed on, so the user still lands on the tab it names.
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (notifyTransferItem != null)
				intent.putExtra("notify", notifyTransferItem);
			startActivity(intent);
			finish();
			isRunning = false;
			isShowing = false;
		}
	}

	protected void onPause() {
		super.onPause();
		AdsBonusClick.onPause();
		AdsViewPopup.onPause();
		AdsWatchVideoUtils.getInstance().onPause(this);
		NotifyWatchAds.stopCheck();
		// Full teardown happens only when the activity is really finishing. isRunning is cleared
		// so a later instance goes through splash. Each destroy sits in its own try so one failure
		// cannot skip the rest.
		if (this.isFinishing()) {
			isRunning = false;
			try {
				adsBannerView.destroy();
			} catch (Exception e) {
			}

			try {
				AdsBonusClick.destroy();
			} catch (Exception e) {
			}

			try {
				AdsViewPopup.destroy();
			} catch (Exception e) {
			}

			try {
				AdsFullScreen.destroy();
			} catch (Exception e) {
			}

			AdsWatchVideoUtils.getInstance().onDestroy(this);
		}
		// Nulling the field after unregistering keeps a second pause from unregistering the same
		// receiver again.
		try {
			if (broadcastReceiverNotify != null) {
				unregisterReceiver(broadcastReceiverNotify);
				broadcastReceiverNotify = null;
			}
		} catch (Exception e) {
		}

		isShowing = false;
	}

	protected void onStop() {
		// Start get referrer
		AppOpenChecker app = new AppOpenChecker(this, true);
		app.start();
		super.onStop();
	}


	/**
	 * Prompts only when publish is 1 and usage access is not yet granted; confirming opens the
	 * system settings through requestReadHistoryAccess.
	 */
	public void checkPermissionHistoryApp() {
		if (hdvAppAdsConfig != null && hdvAppAdsConfig.getPublish() == 1) {
			if (!hasPermissionToReadHistory()) {
				DialogPermission.showDialog(activity, new DialogHDVCallback() {
					@Override
					public void okDialog() {
						requestReadHistoryAccess();
					}

					@Override
					public void cancelDialog() {
					}
				});
			}
		}
	}

	private void setupLayout() {
		adsBannerView = (AdsBannerView) findViewById(R.id.ads_app_banner);

		// Title
		txtTitle = (TextView) findViewById(R.id.main_layout_top_txt_title);
		txtCoin = (TextView) findViewById(R.id.main_layout_top_txt_coin);

		// Bottom Bar
		notificationView = findViewById(R.id.main_barbottom_view_notify);
		notificationRewardView = findViewById(R.id.main_barbottom_view_notify_reward);
		txtNotification = (TextView) findViewById(R.id.main_barbottom_txt_notify);
		txtNotificationReward = (TextView) findViewById(R.id.main_barbottom_txt_notify_reward);
		btnGetCoin = findViewById(R.id.main_barbottom_btn_getcoin);
		btnReward = findViewById(R.id.main_barbottom_btn_reward);
		btnConvertAward = findViewById(R.id.main_barbottom_btn_convert_award);
		btnHistory = findViewById(R.id.main_barbottom_btn_history);
		btnMore = findViewById(R.id.main_barbottom_btn_more);
		hdvAppAdsConfig = ((BigcoinApplication) getApplication()).getHDVAppAdsConfig();
		// A missing config or publish value 0 hides the Convert and History tab buttons; any other
		// value shows them.
		if (hdvAppAdsConfig == null || hdvAppAdsConfig.getPublish() == 0) {
			btnConvertAward.setVisibility(View.GONE);
			btnHistory.setVisibility(View.GONE);
		} else {
			btnConvertAward.setVisibility(View.VISIBLE);
			btnHistory.setVisibility(View.VISIBLE);
		}

		// Fragment Layout
		layoutGetCoin = findViewById(R.id.main_getcoin_fragment);
		layoutReward = findViewById(R.id.main_reward_fragment);
		layoutConvertAward = findViewById(R.id.main_convertaward_fragment);
		layoutHistory = findViewById(R.id.main_history_fragment);
		layoutMore = findViewById(R.id.main_more_fragment);

		// layout notify watch video
		setupLayoutNotifyWatchAds();

		// Empty stacks are created here, so setFragmentSelectTab can push onto them later.
		stackFragmentGetCoin = new Stack<BaseFragment>();
		stackFragmentReward = new Stack<BaseFragment>();
		stackFragmentConvertAward = new Stack<BaseFragment>();
		stackFragmentHistory = new Stack<BaseFragment>();
		stackFragmentMore = new Stack<BaseFragment>();

		mapTitle = new HashMap<Integer, String>();
	}

	/**
	 * Hides the banner for these four fragment types and shows it otherwise. A null fragment,
	 * which a tab's first visit passes in, fails every isInstance test, so the banner is shown.
	 */
	private void checkFragmentShowBannerAds(Fragment tempFragment) {
		if (InviteFacebookFragment.class.isInstance(tempFragment)
				|| EventCampaignFragment.class.isInstance(tempFragment)
				|| FeedBackFragment.class.isInstance(tempFragment)
				|| WebYTFragment.class.isInstance(tempFragment)) {
			showBannerAds(false);
		} else {
			showBannerAds(true);
		}
	}

	@SuppressWarnings("unused")
	private void checkShowBottomBar(Fragment tempFragment) {
	}

	/**
	 * Posted to the UI thread so callers on any thread can toggle the banner.
	 */
	private void showBannerAds(final boolean isShow) {
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					adsBannerView.showBannerAdsInLayout(isShow);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showBarBottom(boolean isShow) {
		try {
			View viewBarBottom = findViewById(R.id.main_layout_bottom);
			if (isShow) {
				viewBarBottom.setVisibility(View.VISIBLE);
			} else {
				viewBarBottom.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// CLICK

	@SuppressWarnings("deprecation")
	public void clickGetCoin(View v) {
		// Tapping the tab again refreshes its campaign list, but only when the top fragment is the
		// GetCoinTabFragment root.
		if (isEnableBackFragment) {
			try {
				if (stackFragmentGetCoin != null && stackFragmentGetCoin.size() > 0) {
					BaseFragment fragment = stackFragmentGetCoin.peek();
					if (fragment != null && GetCoinTabFragment.class.isInstance(fragment))
						((GetCoinTabFragment) fragment).loadCampaign();
				}
			} catch (Exception e) {
			}
			setSelectTab(INDEX_GETCOIN);
		}
	}

	@SuppressWarnings("deprecation")
	public void clickReward(View v) {
		if (isEnableBackFragment) {
			try {
				// When the Reward tab's top fragment is DailyRewardFragment, the bonus check is
				// restarted for it before switching.
				if (stackFragmentReward != null && stackFragmentReward.size() > 0) {
					BaseFragment fragment = stackFragmentReward.peek();
					if (fragment != null && DailyRewardFragment.class.isInstance(fragment))
						new ThreadCheckAllBonus(this, (DailyRewardFragment) fragment).start();
				}
			} catch (Exception e) {
			}
			setSelectTab(INDEX_REWARD);
		}
	}

	@SuppressWarnings("deprecation")
	public void clickConvertAward(View v) {
		if (isEnableBackFragment)
			setSelectTab(INDEX_CONVERTAWARD);
	}

	@SuppressWarnings("deprecation")
	public void clickHistory(View v) {
		if (isEnableBackFragment) {
			try {
				// History is refreshed only when its top fragment is the HistoryFragment list
				// itself.
				if (stackFragmentHistory != null && stackFragmentHistory.size() > 0) {
					BaseFragment fragment = stackFragmentHistory.peek();
					if (fragment != null && HistoryFragment.class.isInstance(fragment))
						((HistoryFragment) fragment).refreshHistory();
				}
			} catch (Exception e) {
			}
			setSelectTab(INDEX_HISTORY);
		}
	}

	@SuppressWarnings("deprecation")
	public void clickMore(View v) {
		if (isEnableBackFragment) {
			try {
				// The coin block in MoreFragment is updated only when it is the visible top
				// fragment.
				if (stackFragmentMore != null && stackFragmentMore.size() > 0) {
					BaseFragment fragment = stackFragmentMore.peek();
					if (fragment != null && MoreFragment.class.isInstance(fragment))
						((MoreFragment) fragment).updateCoinLayout();
				}
			} catch (Exception e) {
			}
			setSelectTab(INDEX_MORE);
		}
	}

	/**
	 * Uses the root (element 0), so the history list is flagged even while a detail fragment sits
	 * above it.
	 */
	public void setChangeHistory() {
		try {
			if (stackFragmentHistory != null && stackFragmentHistory.size() > 0) {
				BaseFragment fragment = stackFragmentHistory.get(0);
				if (fragment != null && HistoryFragment.class.isInstance(fragment))
					((HistoryFragment) fragment).setChangeHistory();
			}
		} catch (Exception e) {
		}
	}

	// SET DEFAULT

	private void setSelectTab(int index) {
		// Order matters: INDEX_CURRENT is set first because setCurrentFragment and setTitleApp
		// compare against it. The pending alert shows after the fragment is in place. The title
		// comes from mapTitle, which is seeded with "" so the first visit to a tab clears the old
		// title.
		INDEX_CURRENT = index;
		setIconSelectTab(index);
		setFragmentSelectTab(index);
		updateAppFromNotify();
		if (!mapTitle.containsKey(index)) {
			mapTitle.put(index, "");
		}
		setTitleApp(mapTitle.get(index), INDEX_CURRENT);
	}

	/**
	 * Selects exactly one button and shows exactly one container. Hidden containers keep their
	 * fragments, so each tab's state survives switching. Each case also sends its own analytics
	 * event, and an unknown index changes nothing.
	 */
	private void setIconSelectTab(int index) {
		switch (index) {
		case INDEX_GETCOIN:
			btnGetCoin.setSelected(true);
			btnReward.setSelected(false);
			btnConvertAward.setSelected(false);
			btnHistory.setSelected(false);
			btnMore.setSelected(false);
			layoutGetCoin.setVisibility(View.VISIBLE);
			layoutReward.setVisibility(View.GONE);
			layoutConvertAward.setVisibility(View.GONE);
			layoutHistory.setVisibility(View.GONE);
			layoutMore.setVisibility(View.GONE);
			activity.sendGA("MainActivity", "Kiem Coin", null, null);
			break;
		case INDEX_REWARD:
			btnGetCoin.setSelected(false);
			btnReward.setSelected(true);
			btnConvertAward.setSelected(false);
			btnHistory.setSelected(false);
			btnMore.setSelected(false);
			layoutGetCoin.setVisibility(View.GONE);
			layoutReward.setVisibility(View.VISIBLE);
			layoutConvertAward.setVisibility(View.GONE);
			layoutHistory.setVisibility(View.GONE);
			layoutMore.setVisibility(View.GONE);
			activity.sendGA("MainActivity", "Tien thuong", null, null);
			break;
		case INDEX_CONVERTAWARD:
			btnGetCoin.setSelected(false);
			btnReward.setSelected(false);
			btnConvertAward.setSelected(true);
			btnHistory.setSelected(false);
			btnMore.setSelected(false);
			layoutGetCoin.setVisibility(View.GONE);
			layoutReward.setVisibility(View.GONE);
			layoutConvertAward.setVisibility(View.VISIBLE);
			layoutHistory.setVisibility(View.GONE);
			layoutMore.setVisibility(View.GONE);
			activity.sendGA("MainActivity", "Doi thuong", null, null);
			break;
		case INDEX_HISTORY:
			btnGetCoin.setSelected(false);
			btnReward.setSelected(false);
			btnConvertAward.setSelected(false);
			btnHistory.setSelected(true);
			btnMore.setSelected(false);
			layoutGetCoin.setVisibility(View.GONE);
			layoutReward.setVisibility(View.GONE);
			layoutConvertAward.setVisibility(View.GONE);
			layoutHistory.setVisibility(View.VISIBLE);
			layoutMore.setVisibility(View.GONE);
			activity.sendGA("MainActivity", "Lich su", null, null);
			break;
		case INDEX_MORE:
			btnGetCoin.setSelected(false);
			btnReward.setSelected(false);
			btnConvertAward.setSelected(false);
			btnHistory.setSelected(false);
			btnMore.setSelected(true);
			layoutGetCoin.setVisibility(View.GONE);
			layoutReward.setVisibility(View.GONE);
			layoutConvertAward.setVisibility(View.GONE);
			layoutHistory.setVisibility(View.GONE);
			layoutMore.setVisibility(View.VISIBLE);
			activity.sendGA("MainActivity", "Thong tin khac", null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * First visit: creates the root, pushes it and commits it into the tab's container, leaving
	 * tempFragment null. Later visits: tempFragment is the stack top. For example, the first tap
	 * on Reward pushes a DailyRewardFragment, giving a stack of size 1, so setCurrentFragment
	 * shows the like button rather than back.
	 */
	private void setFragmentSelectTab(int index) {
		Fragment tempFragment = null;
		switch (index) {
		case INDEX_GETCOIN:
			if (fragmentGetCoin == null) {
				fragmentGetCoin = new GetCoinTabFragment();
				stackFragmentGetCoin.push(fragmentGetCoin);
				updateFragment(fragmentGetCoin, layoutGetCoin.getId());
			} else
				tempFragment = stackFragmentGetCoin.peek();
			break;
		case INDEX_REWARD:
			if (fragmentReward == null) {
				fragmentReward = new DailyRewardFragment();
				stackFragmentReward.push(fragmentReward);
				updateFragment(fragmentReward, layoutReward.getId());
			} else
				tempFragment = stackFragmentReward.peek();
			break;
		case INDEX_CONVERTAWARD:
			if (fragmentConvertAward == null) {
				fragmentConvertAward = new ConvertAwardFragment();
				stackFragmentConvertAward.push(fragmentConvertAward);
				updateFragment(fragmentConvertAward, layoutConvertAward.getId());
			} else
				tempFragment = stackFragmentConvertAward.peek();
			break;
		case INDEX_HISTORY:
			if (fragmentHistory == null) {
				fragmentHistory = new HistoryFragment();
				stackFragmentHistory.push(fragmentHistory);
				updateFragment(fragmentHistory, layoutHistory.getId());
			} else
				tempFragment = stackFragmentHistory.peek();
			break;
		case INDEX_MORE:
			if (fragmentMore == null) {
				fragmentMore = new MoreFragment();
				stackFragmentMore.push(fragmentMore);
				updateFragment(fragmentMore, layoutMore.getId());
			} else
				tempFragment = stackFragmentMore.peek();
			break;
		default:
			break;
		}
		setCurrentFragment(tempFragment, index);

		// check show banner ads
		checkFragmentShowBannerAds(tempFragment);
	}

	/**
	 * Tags the fragment with its container id as a string. Any exception from the commit is
	 * swallowed.
	 */
	private void updateFragment(Fragment fragment, int idLayout) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(idLayout, fragment, String.valueOf(idLayout)).commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the notification text in a non-cancelable dialog, then always clears the pending item,
	 * so later tab switches do not repeat it. A null or empty alert shows nothing but still clears
	 * the item.
	 */
	private void updateAppFromNotify() {
		if (notifyTransferItem != null) {
			String title = notifyTransferItem.getAlert();
			if (title != null && title.length() > 0) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(title).setCancelable(false);
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
							} catch (Exception e) {
							}
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} catch (Exception e) {
				}
			}
			notifyTransferItem = null;
		}
	}

	/**
	 * Ignored unless indexTab is the visible tab, so a fragment in a hidden tab cannot overwrite
	 * the title. A null title is shown as "" but stored as null.
	 */
	public void setTitleApp(String title, int indexTab) {
		try {
			if (INDEX_CURRENT == indexTab) {
				if (title == null) {
					txtTitle.setText("");
				} else {
					txtTitle.setText(title);
				}
				mapTitle.put(INDEX_CURRENT, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// GET AND SET
	public void setCoin(long coin) {
		// Values below 1000 are padded with three spaces on each side, so 250 becomes "   250   ".
		// From 1000 up, the decimal string is formatted by TextNumberUtil.convert.
		try {
			String str_null = "   ";
			String str = String.valueOf(coin);
			if (coin < 1000) {
				str = str_null + coin + str_null;
			} else {
				str = TextNumberUtil.convert(str);
			}
			txtCoin.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the container and stack for the tab. With more than one fragment stacked, the top bar
	 * shows back instead of like. It then installs a fresh BaseBackPressedListener bound to that
	 * stack and container, replacing the previous tab's listener.
	 */
	public void setCurrentFragment(Fragment fragment, int index) {
		INDEX_CURRENT = index;
		View view = null;
		Stack<BaseFragment> stackFragment = null;
		switch (index) {
		case INDEX_GETCOIN:
			view = layoutGetCoin;
			stackFragment = stackFragmentGetCoin;
			break;
		case INDEX_REWARD:
			view = layoutReward;
			stackFragment = stackFragmentReward;
			break;
		case INDEX_CONVERTAWARD:
			view = layoutConvertAward;
			stackFragment = stackFragmentConvertAward;
			break;
		case INDEX_HISTORY:
			view = layoutHistory;
			stackFragment = stackFragmentHistory;
			break;
		case INDEX_MORE:
			view = layoutMore;
			stackFragment = stackFragmentMore;
			break;
		default:
			break;
		}

		// Button
		View btnLike = findViewById(R.id.main_layout_top_btn_like);
		View btnBack = findViewById(R.id.main_layout_top_btn_back);
		// stackFragment is only assigned for the five INDEX_ values.
		if (stackFragment.size() > 1) {
			btnLike.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
		} else {
			btnLike.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
		}

		OnBackPressedListener listener = new BaseBackPressedListener(getSupportFragmentManager(), stackFragment, view);
		setOnBackPressedListener(listener);
	}

	/**
	 * Returns the top of the current tab's stack, or null when INDEX_CURRENT matches no tab.
	 */
	public BaseFragment getCurrentFragment() {
		BaseFragment fragment = null;
		switch (INDEX_CURRENT) {
		case INDEX_GETCOIN:
			fragment = stackFragmentGetCoin.peek();
			break;
		case INDEX_REWARD:
			fragment = stackFragmentReward.peek();
			break;
		case INDEX_CONVERTAWARD:
			fragment = stackFragmentConvertAward.peek();
			break;
		case INDEX_HISTORY:
			fragment = stackFragmentHistory.peek();
			break;
		case INDEX_MORE:
			fragment = stackFragmentMore.peek();
			break;
		default:
			break;
		}
		return fragment;
	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	public void setEnableBackFragment(boolean isEnable) {
		isEnableBackFragment = isEnable;
	}

	/**
	 * Three outcomes: a tab at its root uses the double-press exit, a deeper stack steps back
	 * through the listener, and with no listener the activity finishes.
	 */
	public void onBackPressed() {
		if (isEnableBackFragment) {
			Stack<BaseFragment> stackFragment = null;
			switch (INDEX_CURRENT) {
			case INDEX_GETCOIN:
				stackFragment = stackFragmentGetCoin;
				break;
			case INDEX_REWARD:
				stackFragment = stackFragmentReward;
				break;
			case INDEX_CONVERTAWARD:
				stackFragment = stackFragmentConvertAward;
				break;
			case INDEX_HISTORY:
				stackFragment = stackFragmentHistory;
				break;
			case INDEX_MORE:
				stackFragment = stackFragmentMore;
				break;
			default:
				break;
			}

			if (stackFragment == null) {
				finish();
			} else if (stackFragment.size() == 1) {
				// First press, or one more than 2000 ms after the last: show a toast and start the
				// window. For example, presses at t=0 and t=1500 exit, while a second press at
				// t=2500 only restarts the window.
				if (timeClickBack == 0 || System.currentTimeMillis() - timeClickBack > 2000) {
					Toast.makeText(activity, "Ấn Back 1 lần nữa để thoát.", Toast.LENGTH_SHORT).show();
					timeClickBack = System.currentTimeMillis();
				} else {
					// close_app_show_ads stays 0 if the config or any part of it is missing, so
					// the app then exits directly. Otherwise it exits after the full-screen ad is
					// dismissed or clicked.
					int close_show_ads = 0;
					try {
						close_show_ads = ((BigcoinApplication) getApplication()).getHDVAppAdsConfig().getConfig().getClose_app_show_ads();
					} catch (Exception e) {
					}
					if (close_show_ads == 0)
						finish();
					else {
						AdsFullScreen.showAdsEp(activity, new CallbackAdsHDV() {
							@Override
							public void onNotClick() {
								activity.finish();
							}
							
							@Override
							public void onAdsOpened() {
								
							}
							
							@Override
							public void onAdsClicked() {
								activity.finish();
							}
						});
					}
				}
			} else if (onBackPressedListener != null) {
				// Presses within TIME_ANIM_SCREEN of the last transition are dropped. A
				// WebYTFragment steps back through its own page history first and pops the stack
				// only when it has none.
				if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {
					timeChangeFragment = System.currentTimeMillis();

					if (!WebYTFragment.class.isInstance(getCurrentFragment())) {
						onBackPressedListener.doBack();
						checkFragmentShowBannerAds(getCurrentFragment());
					} else {
						WebYTFragment webYTFragment = (WebYTFragment) getCurrentFragment();
						if (webYTFragment.canBackHistory())
							webYTFragment.backHistory();
						else {
							onBackPressedListener.doBack();
							checkFragmentShowBannerAds(getCurrentFragment());
						}
					}
				}

			} else {
				// Reached when the stack has a size other than 1 and no listener has been
				// installed yet.
				finish();
				overridePendingTransition(R.anim.activity_back_fade_in, R.anim.activity_back_fade_out);
			}
		}
	}

	/**
	 * Reuses an existing Account Kit token. Otherwise it opens the phone login, with SMS limited
	 * to the VN region, and the result returns under APP_REQUEST_FB_KIT.
	 */
	public void clickValidatePhoneFBKit() {
		AccessToken accessToken = AccountKit.getCurrentAccessToken();
		if (accessToken != null) {
			loginAccountKitPhone(accessToken.getToken());
		} else {
			final Intent intent = new Intent(activity, AccountKitActivity.class);
			AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
					LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
			configurationBuilder.setSMSWhitelist(new String[] { "VN" });
			intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
			startActivityForResult(intent, APP_REQUEST_FB_KIT);
		}
	}

	private void loginAccountKitPhone(final String token) {
		// The same token is passed to ThreadSendActiveCode in both string arguments.
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
		new ThreadSendActiveCode(activity, token, token, 1).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Login result: an error shows its error type message, a cancel shows a notice, and a
		// success uses the result's token, then the current Account Kit token, and then the
		// literal "123".
		String toastMessage = "";
		switch (requestCode) {
		case APP_REQUEST_FB_KIT:
			final AccountKitLoginResult loginResult = data
					.getParcelableExtra("account_kit_log_in_result");
			if (loginResult.getError() != null) {
				toastMessage = loginResult.getError().getErrorType().getMessage();
				DialogHDV.showNotify(activity, toastMessage, null, activity.getString(R.string.ok), null);
			} else if (loginResult.wasCancelled()) {
				DialogHDV.showNotify(activity, "Hủy bỏ xác thực tài khoản", null, activity.getString(R.string.ok),
						null);
			} else {
				if (loginResult.getAccessToken() != null) {
					loginAccountKitPhone(loginResult.getAccessToken().getToken());
				} else {
					AccessToken accessToken = AccountKit.getCurrentAccessToken();
					if (accessToken == null) {
						loginAccountKitPhone("123");
					} else
						loginAccountKitPhone(accessToken.getToken());
				}
			}
			break;
		default:
			break;
		}

		// Image picked for the error report
		if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
			try {
				List<String> mPaths = (List<String>) data.getSerializableExtra("EXTRA_IMAGE_PATH");
				LogUtils.logRed("XXX", mPaths.get(0));
				SendErrorFragment fragment = (SendErrorFragment) getCurrentFragment();
				fragment.addImage(mPaths.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called last so fragments also receive the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	public void clickBackFragment(View v) {
		onBackPressed();
	}

	public void clickLikeFacebook(View v) {
		try {
			// Tries the Facebook app's page link first. If no app handles it, startActivity throws
			// and the fallback opens the web page instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
			activity.startActivity(intent);
		} catch (Exception e) {
			try {
				activity.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void nextFragment(BaseFragment fragment) {
		// Calls made within TIME_ANIM_SCREEN of the last transition are silently dropped, which
		// stops double taps from pushing a fragment twice.
		if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {
			timeChangeFragment = System.currentTimeMillis();
			try {
				View view = null;
				switch (INDEX_CURRENT) {
				case INDEX_GETCOIN:
					view = layoutGetCoin;
					// The push happens before the commit, so the stack already counts the new
					// fragment when the transaction runs.
					stackFragmentGetCoin.push(fragment);
					break;
				case INDEX_REWARD:
					view = layoutReward;
					stackFragmentReward.push(fragment);
					break;
				case INDEX_CONVERTAWARD:
					view = layoutConvertAward;
					stackFragmentConvertAward.push(fragment);
					break;
				case INDEX_HISTORY:
					view = layoutHistory;
					stackFragmentHistory.push(fragment);
					break;
				case INDEX_MORE:
					view = layoutMore;
					stackFragmentMore.push(fragment);
					break;
				default:
					break;
				}
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
				transaction.replace(view.getId(), fragment);
				// The framework back stack is not used; Back navigation relies only on these
				// per-tab stacks.
				transaction.disallowAddToBackStack();
				transaction.commit();

				// check show banner ads
				checkFragmentShowBannerAds(fragment);
			} catch (Exception e) {
			}
		}
	}

	public void backFirstFragment() {
		try {
			if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {

				View view = null;
				Stack<BaseFragment> stackFragment = null;
				switch (INDEX_CURRENT) {
				case INDEX_GETCOIN:
					view = layoutGetCoin;
					stackFragment = stackFragmentGetCoin;
					break;
				case INDEX_REWARD:
					view = layoutReward;
					stackFragment = stackFragmentReward;
					break;
				case INDEX_CONVERTAWARD:
					view = layoutConvertAward;
					stackFragment = stackFragmentConvertAward;
					break;
				case INDEX_HISTORY:
					view = layoutHistory;
					stackFragment = stackFragmentHistory;
					break;
				case INDEX_MORE:
					view = layoutMore;
					stackFragment = stackFragmentMore;
					break;
				default:
					break;
				}
				// Keeps only the root (element 0) and shows it again with the back animation. The
				// timestamp is updated only when something was actually popped, so a call on a
				// root-only stack does not throttle the next transition.
				if (stackFragment != null && stackFragment.size() > 1) {
					BaseFragment fragment = stackFragment.elementAt(0);
					stackFragment.clear();
					stackFragment.add(fragment);

					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.fragment_back_fade_in, R.anim.fragment_back_fade_out);
					transaction.replace(view.getId(), fragment);
					transaction.disallowAddToBackStack();
					transaction.commit();

					timeChangeFragment = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The alert is delayed by NOTIFY_TIME_DELAY_AFTER_ANIM so it appears after the back animation.
	 * The runnable stores the item and then calls updateAppFromNotify, which shows and clears it.
	 */
	public void backFirstFragmentWithNotify(final NotifyTransferItem notifyTransferItem) {
		backFirstFragment();
		if (notifyTransferItem != null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.notifyTransferItem = notifyTransferItem;
					updateAppFromNotify();
				}
			}, Constant.NOTIFY_TIME_DELAY_AFTER_ANIM);
		}
	}

	private void registerReceiverLoad() {
		// Notify
		broadcastReceiverNotify = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					notifyTransferItem = (NotifyTransferItem) intent.getSerializableExtra("notify");
					updateAppFromNotify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		IntentFilter filterNotify = new IntentFilter("com.garberia.bigcoin.free.activity.MainActivity");
		registerReceiver(broadcastReceiverNotify, filterNotify);
	}

	/**
	 * Safe to call from any thread. Zero or negative hides the badge and writes "0", so
	 * getNotificationNumber can still parse it; for example -3 gives a hidden badge with text "0".
	 */
	public void setNotificationNumber(final int number) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (number <= 0) {
							notificationView.setVisibility(View.GONE);
							txtNotification.setText(Integer.toString(0));
						} else if (number > 0) {
							txtNotification.setText(Integer.toString(number));
							notificationView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNotificationReward(final int number) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (number <= 0) {
							notificationRewardView.setVisibility(View.GONE);
							txtNotificationReward.setText(Integer.toString(0));
						} else if (number > 0) {
							txtNotificationReward.setText(Integer.toString(number));
							notificationRewardView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the badge text, which the setters always write as decimal digits; before any setter
	 * runs, the text is whatever the layout defines.
	 */
	public int getNotificationNumber() {
		return Integer.parseInt(txtNotification.getText().toString());
	}

	/**
	 * Returns null for an index that matches no tab.
	 */
	public Stack<BaseFragment> getStackFragment(int index) {
		Stack<BaseFragment> stack = null;
		switch (index) {
		case INDEX_GETCOIN:
			stack = stackFragmentGetCoin;
			break;
		case INDEX_REWARD:
			stack = stackFragmentReward;
			break;
		case INDEX_CONVERTAWARD:
			stack = stackFragmentConvertAward;
			break;
		case INDEX_HISTORY:
			stack = stackFragmentHistory;
			break;
		case INDEX_MORE:
			stack = stackFragmentMore;
			break;
		}
		return stack;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean hasPermissionToReadHistory() {
		// Checks the usage-stats app-op for this app's uid. Below Lollipop it returns true, so the
		// permission dialog never appears there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
			return (mode == AppOpsManager.MODE_ALLOWED);
		} else {
			return true;
		}
	}

	private void requestReadHistoryAccess() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				final AppOpsManager appOps;
				appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
				// The watcher is registered before the settings screen opens, so a grant made
				// there is caught. On MODE_ALLOWED it stops watching and relaunches MainActivity
				// in a cleared task, carrying the original extras.
				appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getApplicationContext().getPackageName(),
						new AppOpsManager.OnOpChangedListener() {
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onOpChanged(
							String op,
							String packageName) {
						try {
							int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
									android.os.Process.myUid(), getPackageName());
							if (mode == AppOpsManager.MODE_ALLOWED) {
								appOps.stopWatchingMode(this);
								Intent intent = new Intent(activity, MainActivity.class);
								if (getIntent().getExtras() != null)
									intent.putExtras(getIntent().getExtras());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TASK);
								getApplicationContext().startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				});
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	private void performGCMWorks() {
		// With an existing registration id, the id is sent if the prefs flag is missing or not
		// "true", or whenever the user record has require_token 1. Without an id, registration
		// starts only if Play services are available.
		String idDevice = null;
		try {
			idDevice = GCMRegistrar.getRegistrationId(this.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (idDevice != null && !idDevice.equals("")) {
			boolean sentRegID = false;
			String str = SharedPreferencesGlobalUtil.getValue(this, "gcm_regid_send_bigcoin");
			if (str != null) {
				sentRegID = Boolean.parseBoolean(str);
			}
			if (!sentRegID) {
				new ThreadSendRegisterId(this, idDevice).start();
			} else if (infoUser.getRequire_token() == 1) {
				new ThreadSendRegisterId(this, idDevice).start();
			}
		} else {
			if (checkGooglePlayServiceAvailable()) {
				GCMRegistrar.checkDevice(this.getApplicationContext());
				GCMRegistrar.checkManifest(this.getApplicationContext());
				GCMRegistrar.register(this.getApplicationContext(), "YOUR_GCM_SENDER_ID");
			}
		}
	}

	private void checkSendReferrer() {
		// The install is tracked only when a non-empty referrer has been stored.
		String referrer = SharedPreferencesGlobalUtil.getValue(activity, "referrer");
		if (referrer != null && !referrer.equals(""))
			new ThreadTrackingInstall(this).start();
	}

	private void loadInfoAll() {
		// Each loader starts its own background thread and is given this activity.
		new ThreadLoadInfoAll(this).start();
	}

	private void loadAppView() {
		new ThreadGetAppViewInfo(this).start();
	}

	private void loadEventCampaign() {
		new ThreadGetListEventCampaign(this).start();
	}

	private void loadCheckAllBonus() {
		new ThreadCheckAllBonus(this).start();
	}

	private void loadAdsVideo() {
		try {
			AdsWatchVideoUtils.getInstance().setup(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadAdsPopupAndClick() {
		// AdsFullScreen gets the activity at once. After 2500 ms the popup and click ads start
		// from the InfoAll JSON cached under "info_bonus". If nothing is cached, Gson returns
		// null, the next call throws, and the no-argument initiate calls are used instead.
		AdsFullScreen.setActivity(activity);
		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						AdsFullScreen.initiate(activity);
						try {
							String data = SharedPreferencesGlobalUtil.getValue(activity, "info_bonus");
							Gson gson = new Gson();
							InfoAll infoAll = gson.fromJson(data, InfoAll.class);
							AdsViewPopup.initiate(activity, infoAll.getList_popup_ads());
							AdsBonusClick.initiate(activity, infoAll.getList_click_ads());
						} catch (Exception e) {
							AdsBonusClick.initiate(activity);
							AdsViewPopup.initiate(activity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 2500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadAdsBanner() {
		try {
			Handler handler = new Handler();
			// The 800 ms delay means adsBannerView, which setupLayout assigns later in onCreate,
			// is set by the time this runs.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						adsBannerView.loadAds();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkUpdate(HDVAppAdsConfig hdvAppConfig) {
		try {
			// No config, or publish 0, means no update or promotion popup.
			if (hdvAppConfig == null || hdvAppConfig.getPublish() == 0) {
				return;
			}
			try {
				int status = hdvAppConfig.getUpdate().getStatus();
				HDVAppAdsConfig.AdsUpdate adsUpdate = hdvAppConfig.getUpdate();

				// Status 0 compares this app's version name with last_version as floats; for
				// example "1.5" against "1.6" shows the self-update popup. A version name that is
				// not a number throws and ends in the catch.
				if (status == 0) {
					HDVAppAdsConfig.AdsApps_info appInfo = hdvAppConfig.getInfo_apps();
					String versionName = "";
					// package name
					String packageName = "";
					try {
						PackageManager manager = activity.getPackageManager();
						PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
						versionName = info.versionName;
						packageName = info.packageName;
					} catch (Exception e) {

					}

					if ((packageName.equals(appInfo.getPackagename())) && (Float.valueOf(versionName) < Float.valueOf(appInfo.getLast_version()))) {
						// Show popup to update this app
						PopupUpdateMyApp.showPopup(activity, adsUpdate.getType(), adsUpdate.getUrl(),
								activity.getString(R.string.ads_upgrade_my_app_title),
								activity.getString(R.string.ads_upgrade_my_app_content));
					}
				} else if (status == 1 || status == 2) {
					// Status 1 or 2 promotes the configured package, but only if it is neither
					// installed nor in the list of apps recorded as removed.
					ArrayList<String> listInstalled = DeviceUtil.getListAppInstalled(activity);
					ArrayList<AppRemoveReceiverItem> listRemoved = AppRemoveManager.getListAppRemoved(activity);

					boolean contains = listInstalled.contains(adsUpdate.getPackagename());

					if (contains)
						return;

					contains = false;

					for (int i = 0; i < listRemoved.size(); i++) {
						if (listRemoved.get(i).getPackageName().equals(adsUpdate.getPackagename())) {
							contains = true;
							break;
						}
					}

					if (!contains)
						PopupUpdateMoreApp.showPopup(activity, adsUpdate, status);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setupLayoutNotifyWatchAds() {
		NotifyWatchAds.setup(this);
	}

	/**
	 * Shows once per new user: the flag is cleared before the dialog opens, so a later call finds
	 * it false. OK sends the typed code in the background, and cancel does nothing.
	 */
	public void checkShowInvite() {
		if (((BigcoinApplication) getApplication()).isNewUser() && hdvAppAdsConfig != null
				&& !TextUtils.isEmpty(hdvAppAdsConfig.getConfig().getMessage_invite_bigcoin())) {
			((BigcoinApplication) getApplication()).setNewUser(false);

			DialogTextInput.showNotify(activity, hdvAppAdsConfig.getConfig().getMessage_invite_bigcoin(), getString(R.string.cancel), getString(R.string.ok), "Mã mời", true, new DialogTextInput.DialogTextInputCallback() {
				@Override
				public void okDialog(String mess) {
					new ThreadSendInviteCode(MainActivity.this, mess).start();
				}
				
				@Override
				public void cancelDialog(String path) { }
			});
		}
	}
}
