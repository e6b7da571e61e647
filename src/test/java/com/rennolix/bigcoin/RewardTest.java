/*
 * Drives the Reward tab end to end under Robolectric. It launches MainActivity against the server,
 * waits for the data loaded at start, opens rows of the reward list by their value, and then works
 * the ad dialogs, the wheel, the store visit and the event quiz. Coins and messages are checked
 * both on screen and in the server's state. The helpers read the fields main and frame, which
 * launchLoaded sets, so every test must begin with launchLoaded or openReward. All waiting goes
 * through waitFor, tapUntil or stepUntil, because the loads run on background threads and the
 * screens ignore taps that come too soon.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adstub.PlainAd;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.DailyRewardAdapter;
import com.rennolix.bigcoin.fragment.reward.ListClickAdsFragment;
import com.rennolix.bigcoin.fragment.reward.ListViewPopupAdsFragment;
import com.rennolix.bigcoin.fragment.reward.ListWatchAdsFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.hdvadssdk.SharedPreferencesHDVAppAdsConfigUtil;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.model.DailyReward;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import replacement.server.User;

/** The Reward tab (tab 2, DailyRewardFragment) and the ads, wheel, view-app and event jobs it leads to. */
public class RewardTest extends AppHarness {
	/**
	 * Set by launchLoaded; every view lookup and dialog check is made against this activity.
	 */
	private MainActivity main;
	/**
	 * The Reward tab's container; the reward list and the screens opened from it are searched for
	 * here.
	 */
	private View frame;

	@Test
	public void rewardTabShowsTheEnabledRowsWithTheServersBadges() {
		// Switched off before the launch, so the popup row (value 5) never enters the list.
		server.getState().data("core").getAsJsonObject("control").getAsJsonObject("config").addProperty("show_view_popup", 0);
		openReward();
		// The badges are filled only after the server's counts arrive; one known badge marks that
		// point.
		waitFor("the badges", () -> "1".equals(row(7).getNumberNotify()));
		// Rows are looked up by value, so a disabled row shows up as null rather than as a missing
		// index.
		assertNull(row(5));
		assertEquals(main.getString(R.string.campaign_click_ads), row(3).getTitle());
		assertEquals("*", row(3).getNumberNotify());
		assertEquals("1", row(6).getNumberNotify()); // the Unity video is set up at the first start
		assertEquals("2", row(4).getNumberNotify());
		// Exactly two rows share value 2.
		assertEquals(2, ((DailyRewardAdapter) list().getAdapter()).getListDailyReward().stream().filter(r -> r.getValue() == 2).count());
		assertEquals("+200 coin - 0 người đã tham gia", row(2).getInfoMore());
		waitFor("the tab badge", () -> "8".equals(text(R.id.main_barbottom_txt_notify_reward)));
	}

	@Test
	public void clickingAnAdPaysAndRaisesTheCoin() {
		openReward();
		ListView ads = openRowList(3, 2);
		// Taps the ad by its id, so the order in which the server lists the ads does not matter.
		ads.performItemClick(null, position(ads, "10"), 0);
		Dialog ad = waitForAd();
		button(ad, "Click").performClick();
		// Both the top coin label and the message dialog must show the payment before the test
		// goes on.
		waitFor("the payment", () -> coin().equals("20") && "You received +20 coin.".equals(lastMessage()));
		button(ad, "Close").performClick(); // clicked: no need-click message
		assertEquals("You received +20 coin.", lastMessage());
	}

	@Test
	public void closingAnAdWithoutAClickPaysNothing() {
		openReward();
		ListView ads = openRowList(3, 2);
		ads.performItemClick(null, position(ads, "10"), 0);
		button(waitForAd(), "Close").performClick();
		waitFor("the need-click message", () -> main.getString(R.string.getcoin_ads_needclick).equals(lastMessage()));
		// Checked on the server: no coin was paid and no click_ads_partner record was made today.
		assertEquals(0, user().coin);
		assertEquals(0, server.getState().countToday(user(), "click_ads_partner"));
	}

	@Test
	public void viewingAPopupAdPaysOnOpenAndTheRemainingCountDrops() {
		openReward();
		ListView ads = openRowList(5, 2);
		ads.performItemClick(null, position(ads, "7"), 0);
		Dialog ad = waitForAd();
		waitFor("the payment", () -> coin().equals("10") && "You received +10 coin.".equals(lastMessage()));
		// The application's remaining popup count for ad 7 is 4 after this view.
		assertEquals(4, ((BigcoinApplication) main.getApplication()).getCountViewPopup("7"));
		button(ad, "Close").performClick();
	}

	@Test
	public void finishingARewardedVideoPaysAndStartsTheCooldown() {
		openReward();
		ListView videos = openRowList(6, 1);
		AdsInfoItem unity = (AdsInfoItem) videos.getAdapter().getItem(0);
		assertEquals("30", unity.getId());
		videos.performItemClick(null, 0, 0);
		Dialog ad = waitForAd();
		button(ad, "Finish").performClick();
		waitFor("the payment", () -> coin().equals("30") && "You received +30 coin.".equals(lastMessage()));
		// Taps again until the cooldown message appears; the seconds left depend on elapsed time,
		// so any value from 50 to 60 is accepted.
		tapUntil("the not-yet message", () -> videos.performItemClick(null, 0, 0),
				() -> IntStream.rangeClosed(50, 60).anyMatch(s -> main.getString(R.string.watch_ads_not_time_offset, s, "Unity video").equals(lastMessage())));
		// The refusal comes before any ad is opened, and no second payment is made.
		assertFalse(adShown());
		assertEquals(30, user().coin);
	}

	@Test
	public void theWheelTurnsOnceADayAndPaysTheServersPrize() throws InterruptedException {
		openReward();
		// Row 7 opens the wheel; the tap is repeated until its rotate button exists.
		tapUntil("the wheel", () -> clickRow(7), () -> frame.findViewById(R.id.wheel_prize_btn_rotate) != null);
		assertEquals("Spin the wheel once a day to win coins.", text(R.id.wheel_prize_txt_msg));
		View rotate = frame.findViewById(R.id.wheel_prize_btn_rotate);
		rotate.performClick();
		// A plain idle would start and end the spin in one pass, so tasks are run one at a time
		// until the animation is seen running.
		stepUntil("the wheel to turn", () -> frame.findViewById(R.id.wheel_prize_img_wheel).getAnimation() != null);
		// Tapping another tab during the spin must leave the current tab unchanged.
		main.findViewById(R.id.main_barbottom_btn_getcoin).performClick(); // the tabs and back are held while it turns
		assertEquals(MainActivity.INDEX_REWARD, MainActivity.INDEX_CURRENT);
		waitFor("the prize", () -> user().coin > 0 && coin().equals(String.valueOf(user().coin))
				&& ("You received +" + user().coin + " coin.").equals(lastMessage()));
		// The prize is drawn, so only its membership among the server's wheel values is checked.
		assertTrue(List.of(10L, 20L, 50L, 100L, 200L, 500L).contains(user().coin));
		// A second spin on the same day only brings the limit message.
		tapUntil("the second turn", () -> rotate.performClick(),
				() -> "You have used all of today's turns. Come back tomorrow.".equals(lastMessage()));
		// With the wheel at rest the tab switch now goes through.
		main.findViewById(R.id.main_barbottom_btn_getcoin).performClick();
		assertEquals(MainActivity.INDEX_GETCOIN, MainActivity.INDEX_CURRENT);
	}

	@Test
	public void visitingAnAppsStorePagePaysOnceOnComingBack() {
		openReward();
		ListView apps = openRowList(4, 2);
		assertEquals("Expense Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_view_name)).getText().toString());
		apps.performItemClick(null, 0, 0);
		final Intent[] store = new Intent[1];
		// The assignment inside the condition keeps the first started intent for the checks below.
		waitFor("the store page", () -> (store[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, store[0].getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.expensenote", store[0].getDataString());
		// Leaving for the store pays nothing; payment waits for the return.
		assertEquals(0, user().coin);
		// The return to onResume is what leads to the payment below.
		comeBack();
		waitFor("the bonus", () -> coin().equals("50") && "You received +50 coin.".equals(lastMessage()));
		// The visited app leaves the list, so the count drops from 2 to 1.
		waitFor("the list without the visited app", () -> apps.getAdapter().getCount() == 1);
		assertNull(SharedPreferencesGlobalUtil.getValue(main, "key_view_app")); // no visit left to pay on the next return
	}

	@Test
	public void anEventQuestionPaysOnlyTheRightAnswer() {
		openReward();
		tapUntil("the event", () -> clickRow(2), () -> frame.findViewById(R.id.event_campaign_detail_btn_send) != null);
		assertEquals("Weekend quiz", text(R.id.event_campaign_detail_txt_name));
		EditText answer = (EditText) frame.findViewById(R.id.event_campaign_detail_txt_answer);
		View send = frame.findViewById(R.id.event_campaign_detail_btn_send);
		// An answer of spaces only counts as empty and never reaches the server.
		answer.setText("  ");
		send.performClick();
		waitFor("the empty-answer message", () -> "Bạn chưa nhập câu trả lời.".equals(lastMessage()));
		answer.setText("41");
		send.performClick();
		// A wrong answer pays nothing, as the coin check after it confirms.
		waitFor("the refusal", () -> "Wrong answer, try again.".equals(lastMessage()));
		assertEquals(0, user().coin);
		answer.setText("42");
		send.performClick();
		waitFor("the prize", () -> "Right! You received +200 coin.".equals(lastMessage()));
		assertEquals(200, user().coin);
	}

	@Test
	public void theBannerHidesOnTheEventScreenAndAFullScreenAdShowsOnTheRewardTab() {
		View banner = launchLoaded().findViewById(R.id.ads_app_banner);
		// the login set the last full-screen time; let time_start_show_popup_ads_network pass
		SharedPreferencesHDVAppAdsConfigUtil.setValue(main, Constant.KEY_ADS_POPUP_FULLSCRENN_TIME, "0");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString());
		main.findViewById(R.id.main_barbottom_btn_reward).performClick();
		// With the stored last-show time at 0, opening the tab is enough to bring up the
		// full-screen ad.
		Dialog fullScreen = waitForAd();
		// The first child of the Close button's parent holds the ad's label text.
		assertTrue(((TextView) ((ViewGroup) button(fullScreen, "Close").getParent()).getChildAt(0)).getText().toString().contains("admob-popup"));
		button(fullScreen, "Close").performClick();
		waitFor("the list", () -> list() != null);
		tapUntil("the event", () -> clickRow(2), () -> frame.findViewById(R.id.event_campaign_detail_btn_send) != null);
		// The banner is hidden while the event screen is shown and returns once the list is back.
		assertEquals(View.GONE, banner.getVisibility());
		tapUntil("the way back", () -> main.onBackPressed(), () -> list() != null && list().isShown());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(adShown()); // not again within offset_time_show_popup_ads_network
	}

	@Test
	public void eachDailyAllowanceRunsOutWithTheServersMessage() {
		String limit = "You have used all of today's turns. Come back tomorrow.";
		openReward();
		// Five click records reach today's click-ads limit at once; four popup views leave exactly
		// one popup for today.
		for (int i = 0; i < 5; i++)
			server.getState().incToday(user(), "click_ads_partner");
		for (int i = 0; i < 4; i++)
			server.getState().incToday(user(), "view_popup_partner");
		ListView clickAds = openRowList(3, 2);
		clickAds.performItemClick(null, position(clickAds, "10"), 0);
		waitFor("the click-ads limit", () -> limit.equals(lastMessage()));
		assertFalse(adShown());
		tapUntil("the way back", () -> main.onBackPressed(), () -> list() != null);
		ListView popups = openRowList(5, 2);
		popups.performItemClick(null, position(popups, "7"), 0);
		button(waitForAd(), "Close").performClick(); // the last one of today, paid on opening
		waitFor("the payment", () -> user().coin == 10);
		// Taps only when both ads are back in the reloaded list, so position() still finds ad 7.
		tapUntil("the popup limit", () -> {
			if (popups.getAdapter().getCount() == 2) // the list reloads after an ad
				popups.performItemClick(null, position(popups, "7"), 0);
		}, () -> limit.equals(lastMessage()));
		assertFalse(adShown());
	}

	// rule: an ad list is refilled on the UI thread, after its refresh thread's wait; never from that thread
	@Test
	public void theAdListsAreRefilledOnTheUiThread() {
		openReward();
		// Each call passes the row value, the fragment that runs the refresh thread, and the count
		// the list should reach.
		refilledOnTheUiThread(3, ListClickAdsFragment.class, 2);
		refilledOnTheUiThread(5, ListViewPopupAdsFragment.class, 2);
		refilledOnTheUiThread(6, ListWatchAdsFragment.class, 1);
	}

	// ----- steps

	/** opens the row's list; until the UI thread runs what its refresh thread handed on, the adapter keeps its count */
	private void refilledOnTheUiThread(int value, Class<?> screen, int count) {
		// Waits only for the ListView to exist, not for its items.
		tapUntil("the list of row " + value, () -> clickRow(value), () -> frame.findViewById(R.id.list_ads_listview) != null);
		ListView list = (ListView) frame.findViewById(R.id.list_ads_listview);
		// Once the fragment's own nested threads have ended, the adapter must still be empty; that
		// shows the thread did not fill it itself.
		waitForThreadsToEnd(t -> t.getClass().getEnclosingClass() == screen);
		assertEquals(0, list.getAdapter().getCount());
		// The work handed to the UI thread then fills the list to its count.
		waitFor("the list", () -> list.getAdapter().getCount() == count);
		tapUntil("the way back", () -> main.onBackPressed(), () -> list() != null);
	}

	/** launch(), then what MainActivity loads at start, and its delayed ad setup (2.5 s on the looper's clock) */
	private MainActivity launchLoaded() {
		main = launch();
		BigcoinApplication application = (BigcoinApplication) main.getApplication();
		// Start-up loads are done once info_bonus is stored, two events and two apps are held, and
		// the bonus counts report rotate 1.
		waitFor("info_all, the events, the view apps and the bonus counts", () -> SharedPreferencesGlobalUtil.getValue(main, "info_bonus") != null
				&& application.getListEventCampaign().size() == 2 && application.getListAppView().size() == 2
				&& application.getCheckAllBonus().getRotate() == 1);
		// Moves the main looper's clock past the 2.5 s delayed ad setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		frame = main.findViewById(R.id.main_reward_fragment);
		return main;
	}

	private void openReward() {
		launchLoaded();
		main.findViewById(R.id.main_barbottom_btn_reward).performClick();
		waitFor("the reward list", () -> list() != null);
	}

	/** the store page over MainActivity, then back to it */
	private void comeBack() {
		// Drives the lifecycle by hand in the order the system would: pause and stop on leaving,
		// then restart, start and resume on coming back.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		instrumentation.callActivityOnRestart(main);
		instrumentation.callActivityOnStart(main);
		instrumentation.callActivityOnResume(main);
	}

	private ListView list() {
		return (ListView) frame.findViewById(R.id.list_daily_reward);
	}

	private DailyReward row(int value) {
		// Returns the first row with that value, or null when that row is not listed.
		for (DailyReward reward : ((DailyRewardAdapter) list().getAdapter()).getListDailyReward())
			if (reward.getValue() == value)
				return reward;
		return null;
	}

	private void clickRow(int value) {
		ListView list = list();
		// Taps only while the list is visible; when another screen covers it the call does
		// nothing, so tapUntil can keep calling it safely.
		if (list != null && list.isShown())
			list.performItemClick(null, ((DailyRewardAdapter) list.getAdapter()).getListDailyReward().indexOf(row(value)), 0);
	}

	/** opens the row's screen and waits for its list (list_ads_layout or list_app_view_layout) to show count items */
	private ListView openRowList(int value, int count) {
		final ListView[] found = new ListView[1];
		tapUntil("the list of row " + value, () -> clickRow(value), () -> {
			// Row 4 opens the app list, whose view is lv_app_view; every other row uses
			// list_ads_listview.
			View view = frame.findViewById(value == 4 ? R.id.lv_app_view : R.id.list_ads_listview);
			found[0] = (ListView) view;
			return view != null && ((ListView) view).getAdapter().getCount() == count;
		});
		// A fixed 480x800 layout gives the list child views, which getChildAt needs; an unlaid
		// list has none.
		found[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		found[0].layout(0, 0, 480, 800);
		return found[0];
	}

	private int position(ListView ads, String id) {
		for (int i = 0; i < ads.getAdapter().getCount(); i++)
			if (((AdsInfoItem) ads.getAdapter().getItem(i)).getId().equals(id))
				return i;
		// Fails the test when the ad is not listed.
		throw new AssertionError("no ad " + id);
	}

	/** a user's tap repeated until it takes (the screens ignore taps within a second of the last) */
	private void tapUntil(String what, Runnable tap, BooleanSupplier done) {
		// The check comes before each tap, so a tap that has already taken effect is not repeated.
		waitFor(what, () -> {
			if (done.getAsBoolean())
				return true;
			tap.run();
			return false;
		});
	}

	/** like waitFor, but runs the main looper's tasks one at a time, to see a state that one idle would pass through */
	private void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Gives up after 20 s of wall-clock time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// When nothing is due on the looper, sleeps so background threads can post; otherwise
			// runs exactly one task and checks again.
			if (looper.isIdle())
				Thread.sleep(10);
			else
				looper.runOneTask();
		}
	}

	/** an ad stand-in's dialog shows over this test's MainActivity */
	private boolean adShown() {
		Dialog ad = PlainAd.getShowing();
		// The base-context check ignores an ad dialog that was shown over some other activity.
		return ad != null && ad.isShowing() && ((ContextWrapper) ad.getContext()).getBaseContext() == main;
	}

	private Dialog waitForAd() {
		waitFor("an ad", this::adShown);
		return PlainAd.getShowing();
	}

	private static Button button(Dialog ad, String text) {
		// Buttons are searched for only among the direct children of the first child of the
		// dialog's content.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof Button && ((Button) layout.getChildAt(i)).getText().toString().equals(text))
				return (Button) layout.getChildAt(i);
		throw new AssertionError("no button " + text);
	}

	/** the message of the latest message dialog (DialogHDV) shown */
	private static String lastMessage() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks back from the newest dialog and skips progress dialogs, which are AlertDialogs as
		// well.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
		return null;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString().trim();
	}

	private String coin() {
		return text(R.id.main_layout_top_txt_coin);
	}

	private User user() {
		// Takes the first user in the server's state; these tests create only one.
		return server.getState().users().iterator().next();
	}
}
