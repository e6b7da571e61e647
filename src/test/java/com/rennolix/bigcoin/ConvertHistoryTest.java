/*
 * Robolectric tests of the Convert tab, which trades coins for phone cards, and of the History
 * tab's reward, pending and money-exchange pages. start launches the app and credits the server's
 * user. The tests then tap through the lists and read rows by inflating them from their adapters,
 * take dialog texts from the latest alert, and check the coin both in the top bar and on the
 * server. tap spaces taps more than a second apart. reloadKeepsTheRowsUntilTheUiThreadRuns lets
 * the History threads end without running their posts, which shows the old rows stay until the UI
 * thread applies the new ones.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.network.thead.ThreadGetHistoryMoneyExchange;
import com.rennolix.bigcoin.network.thead.ThreadGetHistoryPendingInstall;
import com.rennolix.bigcoin.network.thead.ThreadGetHistoryRewardInstall;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.server.User;

/** Issue 9: the Convert tab (coins for a phone card) and the History tab's three pages. */
public class ConvertHistoryTest extends AppHarness {
	private MainActivity main;
	/**
	 * Time of the last tap; 0 at the start, so the first tap goes at once.
	 */
	private long lastTap;

	@Test
	public void exchangeCoinsForACard() {
		start(15000);
		// History is open before the exchange: its exchanges page must follow it
		historyPage(R.id.history_btn_money, 0);
		ListView cards = openConvert();
		// The denomination grouped with a dot and followed by two spaces before the currency.
		assertEquals("10.000  VNĐ", text(cards, 0, R.id.tv_denominations));
		// 15.000 coins afford the 10.000 card, which is in stock, so row 0 has no overlay.
		assertEquals(View.GONE, overlay(cards, 0));
		assertEquals("can't afford 20.000", View.VISIBLE, overlay(cards, 1));
		assertEquals("out of stock", View.VISIBLE, overlay(cards, 2));

		// Row 0, the 10.000 card.
		tap(() -> cards.performItemClick(null, 0, 0));
		waitFor("the card received", () -> dialogText().contains("811203945512"));
		assertTrue(dialogText().contains("10001234567"));
		// 15000 − 10000 leaves 5000, shown as "5.000".
		waitFor("the top bar's coin", () -> topCoin().equals("5.000"));
		assertEquals(5000, user().coin);

		// The exchanges page opened earlier now lists the one card.
		ListView money = historyPage(R.id.history_btn_money, 1);
		assertEquals("811203945512", text(money, 0, R.id.history_money_item_txt_ma_the));
		assertEquals("10001234567", text(money, 0, R.id.history_money_item_txt_seri));
	}

	@Test
	public void historyListsPendingInstallThenItsReward() {
		// Starts with no coins, so only the install bonus will add any.
		start(0);
		// The reward page starts empty.
		historyPage(R.id.history_btn_reward, 0);
		// the user installs Game One from the store, then opens it from its campaign page
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.example.game1");
		ResolveInfo game = new ResolveInfo();
		game.activityInfo = new ActivityInfo();
		game.activityInfo.packageName = "com.example.game1";
		game.activityInfo.name = "com.example.game1.Main";
		// Lets the app resolve the game's launcher activity, so it counts as installed and can be
		// opened.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, game);
		main.findViewById(R.id.main_barbottom_btn_getcoin).performClick();
		waitFor("the campaigns", () -> {
			ListView list = (ListView) main.findViewById(R.id.getcoin_listview);
			return list.getAdapter().getCount() > 0;
		});
		ListView campaigns = (ListView) main.findViewById(R.id.getcoin_listview);
		campaigns.performItemClick(null, 0, 0);
		waitFor("the campaign page", () -> main.findViewById(R.id.getcoin_item_detail_btn_openapp) != null);
		// Opening from the campaign page is what puts the install into the pending list.
		tap(() -> main.findViewById(R.id.getcoin_item_detail_btn_openapp).performClick());
		waitFor("the game opened", () -> {
			Intent next = nextStarted();
			return next != null && "com.example.game1".equals(next.getPackage());
		});

		// stale since the open: the tab reloads its pages
		reloadKeepsTheRowsUntilTheUiThreadRuns(0, 0);
		// One pending row, named after the campaign.
		ListView pending = historyPage(R.id.history_btn_pending, 1);
		assertEquals("Game One", text(pending, 0, R.id.history_list_item_txt_name));
		// No reward yet.
		historyPage(R.id.history_btn_reward, 0);

		main.findViewById(R.id.main_barbottom_btn_getcoin).performClick();
		// The campaign page opened earlier is still the one shown.
		tap(() -> main.findViewById(R.id.getcoin_item_detail_btn_getreward).performClick());
		// The bonus alert shows +300, and the top bar goes from 0 to 300.
		waitFor("the bonus", () -> dialogText().contains("+300") && topCoin().equals("300"));

		// After this reload the rows are still the old ones: 0 rewards and 1 pending.
		reloadKeepsTheRowsUntilTheUiThreadRuns(0, 1);
		ListView rewards = historyPage(R.id.history_btn_reward, 1);
		assertEquals("Game One", text(rewards, 0, R.id.history_list_item_txt_name));
		// The coin text is "+300" followed by the app's coin word.
		assertEquals("+300 " + main.getString(R.string.coin), text(rewards, 0, R.id.history_list_item_txt_coin));
		// Once rewarded, the install leaves the pending page.
		historyPage(R.id.history_btn_pending, 0);
	}

	@Test
	public void exchangeRefusedOutOfStockOrWithoutCoins() {
		// 20000 coins cover two 10.000 cards, so the refusals below test the other limits.
		start(20000);
		ListView cards = openConvert();
		// Mobifone 10.000 has one card left
		tap(() -> cards.performItemClick(null, 3, 3));
		waitFor("the card received", () -> dialogText().contains("931554208871"));
		// 20000 − 10000 leaves 10000 on the server.
		waitFor("the coin taken", () -> user().coin == 10000);

		// the list, loaded before, still offers both
		tap(() -> cards.performItemClick(null, 3, 3));
		waitFor("the refusal", () -> dialogText().contains("out of stock"));
		tap(() -> cards.performItemClick(null, 1, 1));
		waitFor("the refusal", () -> dialogText().contains("not have enough coin"));
		// Neither refusal took coins.
		assertEquals(10000, user().coin);
		// Only the first exchange was recorded.
		assertEquals(1, ((List<?>) user().extra.get("exchanges")).size());
	}

	/** launches the app with a user holding these coins (credited on the server) */
	private void start(long coins) {
		main = launch();
		// The top bar shows a coin only after the app has signed in, so the user exists on the
		// server before it is credited.
		waitFor("the top bar's coin", () -> topCoin().length() > 0);
		// No credit is made for zero coins.
		if (coins > 0)
			server.getState().credit(user(), coins, "Test credit", "");
	}

	private User user() {
		return server.getState().users().iterator().next();
	}

	private String topCoin() {
		return ((TextView) main.findViewById(R.id.main_layout_top_txt_coin)).getText().toString().trim();
	}

	private ListView openConvert() {
		main.findViewById(R.id.main_barbottom_btn_convert_award).performClick();
		waitFor("the cards", () -> {
			ListView list = (ListView) main.findViewById(R.id.convert_award_listview);
			// isShown makes sure the Convert tab is actually on screen and not just in the layout.
			return list != null && list.isShown() && list.getAdapter().getCount() > 0;
		});
		return (ListView) main.findViewById(R.id.convert_award_listview);
	}

	/**
	 * taps the History tab, which reloads its stale pages: their loading threads hand the rows to the UI thread, so
	 * until it runs, the reward and pending pages keep these counts
	 */
	private void reloadKeepsTheRowsUntilTheUiThreadRuns(int... counts) {
		main.findViewById(R.id.main_barbottom_btn_history).performClick();
		// The looper is not run, so the rows the threads posted stay queued while the counts below
		// are read.
		waitForThreadsToEnd(t -> t instanceof ThreadGetHistoryRewardInstall || t instanceof ThreadGetHistoryPendingInstall
				|| t instanceof ThreadGetHistoryMoneyExchange);
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.history_content);
		for (int i = 0; i < counts.length; i++)
			assertEquals(counts[i], ((ListView) pages.getChildAt(i).findViewById(R.id.history_page_listview)).getAdapter().getCount());
	}

	/** opens the History tab, then one of its pages, and waits until that page lists `count` rows */
	private ListView historyPage(int button, int count) {
		main.findViewById(R.id.main_barbottom_btn_history).performClick();
		waitFor("the History tab", () -> main.findViewById(button) != null);
		main.findViewById(button).performClick();
		ListView[] page = new ListView[1];
		// Waits until the visible page shows and its adapter holds exactly `count` rows.
		waitFor("the page's " + count + " rows", () -> {
			page[0] = visiblePage((ViewGroup) main.findViewById(R.id.history_content));
			return page[0] != null && page[0].isShown() && page[0].getAdapter().getCount() == count;
		});
		return page[0];
	}

	private static ListView visiblePage(ViewGroup pages) {
		// Returns the first page whose root is VISIBLE, or null when none is.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE)
				return (ListView) pages.getChildAt(i).findViewById(R.id.history_page_listview);
		return null;
	}

	private static String text(ListView list, int row, int id) {
		// A null convertView makes the adapter inflate a fresh row for reading.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int overlay(ListView list, int row) {
		// The visibility of the row's iv_mobile_service_logo_hetthe view, which the tests read as
		// the can't-buy overlay.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.iv_mobile_service_logo_hetthe).getVisibility();
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "" when no alert has shown, so the contains checks stay false.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** a tap once the screens' one-second double-tap guard has passed since the last one */
	private void tap(Runnable tap) {
		// Needs more than 1000 ms since the last tap; with lastTap 0 it passes at once.
		waitFor("the double-tap guard's second", () -> System.currentTimeMillis() - lastTap > 1000);
		tap.run();
		// Recorded after the tap, so the next tap waits a full second from here.
		lastTap = System.currentTimeMillis();
	}
}
