/*
 * Robolectric tests that drive MainActivity's Reward tab end to end. Each test adds Google
 * accounts to the shadow AccountManager, launches the activity and taps the YouTube row. It then
 * polls with waitFor until YoutubeChannelListFragment is shown and the loading dialog is gone.
 * Assertions read three places that must agree: the channel ids in the ListView, the user record
 * in server.getState() and the coin text in the top bar. The expected lists hold COOKING and
 * TRAVEL but never ENGLISH.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.YoutubeChannelListFragment;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.DailyReward;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.thead.ThreadReloadCoin;
import com.rennolix.bigcoin.network.thead.ThreadSubscribeChannel;
import com.rennolix.bigcoin.network.thead.ThreadUpdateCoinBySubscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import replacement.server.User;

/** The Reward tab's YouTube row: pick a Google account, list the channels it has not subscribed to, subscribe, be paid. */
public class YoutubeTest extends AppHarness {

	/**
	 * These ids have to match the channels the server state offers; the assertions compare them by
	 * exact text and in list order.
	 */
	private static final String COOKING = "UCcookingathome0000001", ENGLISH = "UCdailyenglish00000002",
			TRAVEL = "UCtravelnotes000000003";

	@Test
	public void withNoAccountChosenTheRowOpensThePickerAndKeepsTheChoice() {
		// The chosen account is not the first one, so the kept preference proves the name came
		// from the picker result.
		addAccounts("other@gmail.com", "tester@gmail.com");
		MainActivity main = launch();
		clickYoutubeRow(main);
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, so the fragment's own request code is checked
		// whatever fragment index the support library put above it.
		assertEquals(69, picker.requestCode & 0xffff); // the support library keeps the fragment's index above
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "tester@gmail.com"));

		assertEquals("tester@gmail.com", app.getSharedPreferences("global_bigcoin", 0).getString("youtube_email", null));
		// No second tap is made: receiving the result alone has to load the list.
		assertEquals(List.of(COOKING, TRAVEL), channelIds(waitForChannelList(main)));
	}

	@Test
	public void subscribingToAChannelPaysItsCoinsAndTakesItOffTheList() {
		addAccounts("tester@gmail.com");
		MainActivity main = launch();
		// The balance is read from the server state before any tap, so each later check is
		// relative to it, for example 500 before becomes 600 after.
		long coin = user(main).coin;
		clickYoutubeRow(main);
		ListView list = waitForChannelList(main);

		list.performItemClick(null, 0, 0);
		// All three conditions are awaited together, because the server balance can change before
		// the loading dialog closes or the top bar is redrawn.
		waitFor("the payment to reach the top bar", () -> !DialogLoading.isShowing() && user(main).coin == coin + 100
				&& coinText(main).equals(String.valueOf(coin + 100)));
		// The same ListView object is read again, so the paid channel must be removed from the
		// list that is shown.
		assertEquals(List.of(TRAVEL), channelIds(list));
		assertTrue(youtubeSubscriptions("tester@gmail.com").contains(COOKING));
	}

	@Test
	public void aChannelSubscribedOutsideTheAppIsLeftOutAndLogged() {
		addAccounts("tester@gmail.com");
		MainActivity main = launch();
		clickYoutubeRow(main);
		assertEquals(List.of(COOKING, TRAVEL), channelIds(waitForChannelList(main)));
		// The log entry is awaited separately because it may reach the server after the list is
		// already on screen.
		waitFor("log_subscribe_not_bigcoin", () -> user(main).once.contains("subscribe:" + ENGLISH));
	}

	@Test
	public void aChannelIsPaidOnceEvenWhenTappedTwice() {
		addAccounts("tester@gmail.com");
		MainActivity main = launch();
		long coin = user(main).coin;
		clickYoutubeRow(main);
		ListView list = waitForChannelList(main);

		list.performItemClick(null, 0, 0);
		// Both taps are made before any thread answers, so the second tap hits the same first row
		// while the first payment is still in flight.
		list.performItemClick(null, 0, 0);
		// This scans every live thread in the JVM, so it waits for the subscribe, coin-update and
		// reload threads of both taps to end.
		waitFor("both taps to be answered", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive()
				&& (t instanceof ThreadSubscribeChannel || t instanceof ThreadUpdateCoinBySubscribe || t instanceof ThreadReloadCoin)));
		shadowOf(Looper.getMainLooper()).idle(); // what the last thread posted
		assertEquals(List.of(TRAVEL), channelIds(list));
		// A single 100 proves the second tap did not pay again; two payments would show coin +
		// 200.
		assertEquals(String.valueOf(coin + 100), coinText(main));
		assertEquals(coin + 100, user(main).coin);
	}

	// ----- shared steps

	private void addAccounts(String... names) {
		for (String name : names) {
			// Each account is given the Google account type.
			shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
		}
	}

	/** The Reward tab, then its YouTube row (value 12). */
	private void clickYoutubeRow(MainActivity main) {
		main.findViewById(R.id.main_barbottom_btn_reward).performClick();
		// The fragment and its list appear asynchronously after the click, so both are awaited
		// before the rows are read.
		waitFor("the Reward tab", () -> rewardFragment(main) instanceof DailyRewardFragment
				&& ((DailyRewardFragment) rewardFragment(main)).getLvDailyReward() != null);
		ListView rows = ((DailyRewardFragment) rewardFragment(main)).getLvDailyReward();
		for (int i = 0; i < rows.getCount(); i++) {
			// The row is found by its value rather than its position; if no row has value 12, the
			// AssertionError below ends the test.
			if (((DailyReward) rows.getItemAtPosition(i)).getValue() == 12) {
				rows.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no YouTube row");
	}

	private ListView waitForChannelList(MainActivity main) {
		// Both Reward fragments live in the same container, so this waits until the channel
		// fragment has replaced the daily-reward one and has a view.
		waitFor("the channel list", () -> rewardFragment(main) instanceof YoutubeChannelListFragment
				&& rewardFragment(main).getView() != null && !DialogLoading.isShowing());
		return (ListView) rewardFragment(main).getView().findViewById(R.id.lv_youtube_channel);
	}

	private static Fragment rewardFragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_reward_fragment);
	}

	private static List<String> channelIds(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(((YoutubeChannelInfo) list.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	private User user(MainActivity main) {
		// The user is looked up in the server state by the id of the user the app is logged in as.
		return server.getState().user(main.getInfoUser().getId_user());
	}

	private static String coinText(MainActivity main) {
		return ((TextView) main.findViewById(R.id.main_layout_top_txt_coin)).getText().toString().trim();
	}

	private String youtubeSubscriptions(String account) {
		// This returns the account's subscriptions as JSON text, so the caller's contains check is
		// a substring match; an account with no entry gives null from get, and the toString call
		// then throws.
		return server.getState().data("youtube").getAsJsonObject("subscriptions").get(account).toString();
	}
}
