/*
 * Runs the start-up path as a launcher would. A SplashActivity is built from a MAIN/LAUNCHER
 * intent, and main() waits for it to start MainActivity and finish, then builds MainActivity from
 * that same intent. Server switches such as show_policy, use_fb, publish and close_app_show_ads
 * are written into the server's core data before the activity under test is built. Users are
 * checked in the server's state, and a returning user is simulated by writing info_user to
 * preferences.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.google.gson.JsonObject;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.fragment.convertaward.ConvertAwardFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.fragment.history.HistoryFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.network.thead.ThreadLoadInfoAll;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;
import replacement.server.User;

/** Issue 4: the start, from SplashActivity (as the launcher starts it) to the main screen; issue 15: a policy accepted earlier. */
public class StartTest extends AppHarness {

	@Test
	public void firstLaunchShowsThePolicyAndAcceptingRegisters() {
		core().addProperty("show_policy", 1);
		ActivityController<SplashActivity> declined = splash();
		waitFor("the policy", () -> policy(declined).getVisibility() == View.VISIBLE);
		// Declining finishes the splash and registers no one.
		policy(declined).findViewById(R.id.splash_policy_tuchoi).performClick();
		assertTrue(declined.get().isFinishing());
		assertTrue(server.getState().users().isEmpty());

		ActivityController<SplashActivity> splash = splash();
		waitFor("the policy", () -> policy(splash).getVisibility() == View.VISIBLE);
		// Accepting hides the policy and goes on to register a new user.
		policy(splash).findViewById(R.id.splash_policy_dongy).performClick();
		assertEquals(View.GONE, policy(splash).getVisibility());
		MainActivity main = main(splash);
		assertEquals(1, server.getState().users().size());
		User user = server.getState().users().iterator().next();
		assertEquals(user.id_user, main.getInfoUser().getId_user());
		assertEquals(String.valueOf(user.coin), coin(main));
		assertNotNull(((BigcoinApplication) app).getHDVAppAdsConfig());
		// a clean first start: once info_all is in, no dialog stands in the way
		waitFor("info_all to be handled", () -> SharedPreferencesGlobalUtil.getValue(app, "info_bonus") != null
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ThreadLoadInfoAll));
		// An always-true condition: this waitFor is there only to give the main thread a pass at
		// what the thread posted.
		waitFor("what it posted", () -> true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog == null || !dialog.isShowing());
	}

	@Test
	public void policyAcceptedInAnEarlierLaunchGoesOnToTheFacebookButton() {
		core().addProperty("show_policy", 1);
		core().addProperty("use_fb", 1);
		ActivityController<SplashActivity> first = splash();
		waitFor("the policy", () -> policy(first).getVisibility() == View.VISIBLE);
		policy(first).findViewById(R.id.splash_policy_dongy).performClick();
		assertEquals(View.VISIBLE, first.get().findViewById(R.id.splash_btn_login_facebook).getVisibility());
		// Torn down with the policy accepted but the button not tapped; the acceptance must
		// outlive this splash.
		first.pause().stop().destroy(); // left before tapping the button

		ActivityController<SplashActivity> again = splash();
		View button = again.get().findViewById(R.id.splash_btn_login_facebook);
		waitFor("the Facebook button", () -> button.getVisibility() == View.VISIBLE);
		// The second start skips the policy and shows the button, still without registering
		// anyone.
		assertEquals(View.GONE, policy(again).getVisibility());
		assertTrue(server.getState().users().isEmpty());
	}

	@Test
	public void unknownUserRegistersAgainAndThenLogsInAtOnce() {
		// a kept user goes straight to login: neither start may wait on the policy
		core().addProperty("show_policy", 1);
		// An id the server does not know, so the login fails and the app registers a fresh user.
		keepUser("999999");
		MainActivity main = main(splash());
		assertEquals(1, server.getState().users().size());
		User user = server.getState().users().iterator().next();
		assertEquals(user.id_user, main.getInfoUser().getId_user());

		server.getState().credit(user, 1500, "Game One", "");
		// Reset so that the second splash does not take the earlier MainActivity as still running.
		MainActivity.isRunning = false;
		main = main(splash());
		// 1500 is shown with a dot as the thousands separator.
		assertEquals("1.500", coin(main));
		assertEquals(user.id_user, main.getInfoUser().getId_user());
		// The second start logs in as the kept user, so no second user is registered.
		assertEquals(1, server.getState().users().size());
	}

	@Test
	public void mainScreenTabsLikeButtonAndBackTwice() {
		MainActivity main = launch();
		int[][] tabs = {{R.id.main_barbottom_btn_getcoin, R.id.main_getcoin_fragment},
				{R.id.main_barbottom_btn_reward, R.id.main_reward_fragment},
				{R.id.main_barbottom_btn_convert_award, R.id.main_convertaward_fragment},
				{R.id.main_barbottom_btn_history, R.id.main_history_fragment},
				{R.id.main_barbottom_btn_more, R.id.main_more_fragment}};
		Class<?>[] fragments = {GetCoinTabFragment.class, DailyRewardFragment.class, ConvertAwardFragment.class,
				HistoryFragment.class, MoreFragment.class};
		// Tabs are visited from last to first, so each click moves away from a tab other than the
		// default.
		for (int i = tabs.length - 1; i >= 0; i--) {
			final int[] shown = tabs[i];
			final Class<?> fragment = fragments[i];
			View button = main.findViewById(shown[0]);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			waitFor("the tab's fragment", () -> fragment.isInstance(main.getSupportFragmentManager().findFragmentById(shown[1])));
			for (int[] tab : tabs) {
				// Only the chosen tab's container is visible; all the others are GONE.
				assertEquals(tab == shown ? View.VISIBLE : View.GONE, main.findViewById(tab[1]).getVisibility());
			}
		}

		// Drains the intents started so far, so the next one read belongs to the like button.
		while (nextStarted() != null) {
		}
		main.findViewById(R.id.main_layout_top_btn_like).performClick();
		Intent like = nextStarted();
		assertEquals(Intent.ACTION_VIEW, like.getAction());
		assertEquals(Uri.parse("fb://page/100000000000000"), like.getData());

		// The first back press only shows a toast; the second press finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("Ấn Back 1 lần nữa để thoát.", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	// rule: with an ad on leaving, the second back leaves even while no free ad may show (a click-ad's ad is pending)
	@Test
	public void backTwiceLeavesWhileTheLeavingAdMayNotShow() {
		core().getAsJsonObject("control").getAsJsonObject("config").addProperty("close_app_show_ads", 1);
		MainActivity main = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the ads' delayed setup
		// Free ads are marked as not allowed before the two back presses.
		main.setCanShowPopupAdsFree(false);
		main.onBackPressed();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void convertAndHistoryAreHiddenWhilePublishIsZero() {
		core().getAsJsonObject("control").addProperty("publish", 0);
		MainActivity main = launch();
		assertEquals(View.GONE, main.findViewById(R.id.main_barbottom_btn_convert_award).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_barbottom_btn_history).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_barbottom_btn_more).getVisibility());
	}

	@Test
	public void withNoAnsweringDomainRetrySucceedsOnceTheServerAnswers() throws Exception {
		// The port is kept so the restarted server answers at the domain the app already holds.
		int port = server.getPort();
		server.stop();
		ActivityController<SplashActivity> splash = splash();
		waitFor("the network error dialog", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing()
					&& app.getString(R.string.error_network).equals(shadowOf(dialog).getMessage().toString());
		});
		// The error dialog's positive button is the retry.
		Button retry = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.retry), retry.getText().toString());

		// Starts the server on the same port and replaces the harness field, so later checks read
		// the new server's state.
		server = ReplacementServer.start(port);
		retry.performClick();
		MainActivity main = main(splash);
		assertEquals(1, server.getState().users().size());
		assertEquals(server.getState().users().iterator().next().id_user, main.getInfoUser().getId_user());
	}

	private JsonObject core() {
		return server.getState().data("core");
	}

	private ActivityController<SplashActivity> splash() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	private static View policy(ActivityController<SplashActivity> splash) {
		return splash.get().findViewById(R.id.splash_policy_layout);
	}

	/**
	 * Once the splash has started MainActivity and finished, ends the splash as the system would and
	 * builds MainActivity; waits for its coin.
	 */
	private MainActivity main(ActivityController<SplashActivity> splash) {
		final Intent[] main = new Intent[1];
		waitFor("MainActivity to be started", () -> {
			// Reads each started intent until one names MainActivity; the splash must also be
			// finishing.
			Intent next = nextStarted();
			if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				main[0] = next;
			}
			return main[0] != null && splash.get().isFinishing();
		});
		// Robolectric leaves a finishing activity alive, so the splash is ended by hand before
		// MainActivity is built.
		splash.pause().stop().destroy();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		waitFor("the coin", () -> coin(activity).length() > 0);
		return activity;
	}

	private static String coin(MainActivity main) {
		return ((TextView) main.findViewById(R.id.main_layout_top_txt_coin)).getText().toString().trim();
	}

	/** A returning user: its id kept under "info_user", as BaseActivity.setInfoUser keeps it. */
	private void keepUser(String idUser) {
		// Stores only the id, which the app reads back as a returning user's.
		SharedPreferencesGlobalUtil.setValue(app, "info_user", "{\"id_user\":\"" + idUser + "\"}");
	}
}
