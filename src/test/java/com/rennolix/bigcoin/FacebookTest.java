/*
 * Drives the app's Facebook features end to end under Robolectric, against the server the harness
 * runs, whose facebook data section holds the signed-in account, its friends, its posts and the
 * invite limits. Each test launches MainActivity, either plainly or through the splash sign-in in
 * launchWithFacebook. It then walks the reward or More screens with clickReward and openReward,
 * and checks both the server's User record and the notices the app shows. notice() and ok() find
 * AlertDialogs among Robolectric's shown dialogs by their message. pace() keeps taps more than a
 * real second apart, using lastStep, which pace and openReward both advance.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.share.widget.ShareDialog;
import com.garberia.bigcoin.free.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.adapter.DailyRewardAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.InviteFacebookFragment;
import com.rennolix.bigcoin.fragment.reward.LikeFBFanpageListFragment;
import com.rennolix.bigcoin.fragment.reward.ListGroupFBFragment;
import com.rennolix.bigcoin.fragment.reward.ShareFacebookCampainFragment;
import com.rennolix.bigcoin.global.InviteFriendFBManager;
import com.rennolix.bigcoin.model.FriendFBInviteItem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.User;

/** The Facebook jobs (issue 7), through the app's screens against the replacement server and its Graph part. */
public class FacebookTest extends AppHarness {
	/**
	 * The profile values the server's account is expected to carry: the sign-in test asserts them
	 * on the registered user, and the header test builds the Graph picture URL from FB_ID.
	 */
	private static final String FB_ID = "100004000000001", FB_NAME = "Nguyen Van An";
	/**
	 * Wall-clock milliseconds of the last tap or screen change. It starts at 0, so the first
	 * pace() passes at once because currentTimeMillis minus 0 is far above 1000.
	 */
	private long lastStep;

	/**
	 * Runs before every test; the returned list is discarded, so the call is made only for its
	 * effect on the names the manager keeps.
	 */
	@Before
	public void freshInvitedNames() {
		// the invited names are cached in a static beside this test's (empty) preferences
		InviteFriendFBManager.getListNameFriendInvite(app);
	}

	// ----- the jobs

	@Test
	public void firstLaunchSignsInWithFacebookAndRegistersItsData() {
		// The splash sign-in creates the server user from the Facebook profile, so every field
		// asserted below is what the server recorded from that sign-in.
		MainActivity main = launchWithFacebook();
		User user = user(main);
		assertEquals(FB_ID, user.fb_id);
		assertEquals(FB_NAME, user.name_fb);
		assertEquals("an.nguyen@mail.example", user.email_fb);
		assertEquals(5, user.number_friend);
		assertEquals(FB_NAME, main.getInfoUser().getName_fb());
		// The hand-off from the splash must leave the main screen open, not finishing.
		assertFalse(main.isFinishing());
	}

	@Test
	public void moreHeaderLinksFacebookLater() {
		// A plain launch without use_fb, so the user has no Facebook link yet and the header shows
		// the login row rather than the profile row.
		MainActivity main = launch();
		View header = moreHeader(main);
		assertEquals(View.VISIBLE, header.findViewById(R.id.more_head_login_fb_layout).getVisibility());
		header.findViewById(R.id.splash_btn_login_facebook).performClick();
		TextView name = (TextView) header.findViewById(R.id.tv_user_name);
		// The header name changes only after the login and the server update finish, so this waits
		// rather than asserting straight after the click.
		waitFor("the Facebook name in the header", () -> FB_NAME.equals(name.getText().toString()));
		assertEquals(View.VISIBLE, header.findViewById(R.id.more_head_infor_layout).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.more_head_login_fb_layout).getVisibility());
		// The avatar is derived from FB_ID: the Graph picture path for that id with type=large.
		assertEquals("https://graph.facebook.com/" + FB_ID + "/picture?type=large", main.getInfoUser().getAvata());
		assertEquals(FB_ID, user(main).fb_id);
	}

	@Test
	public void shareTheAppPaysOnceAndNotWhenCancelled() {
		MainActivity main = launch();
		User user = user(main);
		View button = openReward(main, 8, ShareFacebookCampainFragment.class).getView().findViewById(R.id.bt_share);
		// With cancelNext set, the first tap is expected to end with nothing posted and the button
		// enabled again; the second tap below is the one that posts and pays.
		ShareDialog.cancelNext = true;
		button.performClick();
		waitFor("the share button again", button::isEnabled);
		assertEquals(0, posts().size());
		button.performClick();
		ok("You received +200 coin.");
		// The shared post links to the server's share_invite endpoint with this user's own invite
		// code, which ties the post back to the user.
		assertEquals(server.getBaseUrl() + "/api/share_invite.php?code=" + user.code_invite, posts().get(0).getAsJsonObject().get("link").getAsString());
		assertEquals(200, user.coin);
		// The server's coin is already 200; the app's copy of the user catches up asynchronously,
		// hence the wait.
		waitFor("the coin", () -> main.getInfoUser().getCoin() == 200);
		// A third tap on the same day is refused: still one post and 200 coin.
		button.performClick();
		waitFor("the refusal", () -> notice("You have already shared today. Come back tomorrow.") != null);
		assertEquals(1, posts().size());
		assertEquals(200, user.coin);

		// a check that can't reach the server leaves the button for another try
		server.stop();
		// While the check is in flight the button is disabled, as asserted right after the tap;
		// after the network-error notice it is enabled again.
		button.performClick();
		assertFalse(button.isEnabled());
		waitFor("the network error", () -> notice(main.getString(R.string.error_network)) != null);
		waitFor("the share button again", button::isEnabled);
	}

	@Test
	public void likedFanPagePaysOnce() {
		MainActivity main = launch();
		User user = user(main);
		ListView pages = openFanPages(main);
		// The server offers three pages, with Daily Coins News first.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals("Daily Coins News", title(pages, 0));
		pages.performItemClick(null, 0, 0);
		assertEquals("fb://page/200000000000001", nextStarted().getDataString());
		// The like happens on the server's Graph side, as the user would do it in Facebook,
		// because the app itself never likes the page.
		likeOnFacebook("200000000000001");
		// Pausing and resuming stands in for the return from Facebook, which is when the app
		// checks the like and pays.
		comeBack(main);
		ok("You received +50 coin.");
		assertEquals(50, user.coin);
		// The paid page leaves the list, which goes from 3 rows to 2.
		waitFor("the paid page to leave the list", () -> pages.getAdapter().getCount() == 2);
		main.onBackPressed();
		// Reopening the screen must still give 2 rows, with Game Tips now first.
		ListView again = openFanPages(main);
		assertEquals(2, again.getAdapter().getCount());
		assertEquals("Game Tips", title(again, 0));
	}

	@Test
	public void inviteFriendsPageByPageAndPayPerFriend() {
		JsonArray friends = account().getAsJsonArray("friends");
		// The ids run from the prefix plus 10 to the prefix plus 109, which gives 100 more
		// friends. With the 4 already in the account there are 104 in all, so a first page of 100
		// leaves 4 for the second.
		for (int i = 10; i < 110; i++)
			friends.add(friend("1000050000001" + i, "Friend " + i));
		MainActivity main = launch();
		InviteFacebookFragment invite = openInvite(main);
		AdapterView<?> grid = (AdapterView<?>) invite.getView().findViewById(R.id.invite_facebook_gridview);
		// The first page is 100 friends plus one extra row for the loading footer.
		assertEquals(100 + 1, grid.getAdapter().getCount()); // and the loading footer
		// The footer view is kept so its visibility can be watched once the last page arrives.
		View footer = grid.getAdapter().getView(100, null, grid).findViewById(R.id.footer_loading);
		// Selecting the last friend, at position 99, asks for the next page.
		grid.setSelection(99);
		waitFor("the second page", () -> grid.getAdapter().getCount() == 104 + 1);
		waitFor("the end of the list", () -> footer.getVisibility() == View.GONE);
		invite.getView().findViewById(R.id.invite_facebook_btn_check_all).performClick();
		// Check-all selects only up to the daily cap, so 20 of the 104 are selected.
		assertEquals("20 / 20", ((TextView) invite.getView().findViewById(R.id.invite_facebook_txt_numberinvite)).getText().toString());
		invite.getView().findViewById(R.id.invite_facebook_btn_send).performClick();
		// 20 friends at 20 coin each, the same per-friend rate the rule tests see for one friend.
		ok("You received +400 coin.");
		assertEquals(400, user(main).coin);
		waitFor("the reward list", () -> main.getCurrentFragment() instanceof DailyRewardFragment);
	}

	@Test
	public void joinGroupPaysItsCoinOnceAndOpensTheGroup() {
		// The group list needs a signed-in Facebook user, so this launch goes through the splash
		// sign-in.
		MainActivity main = launchWithFacebook();
		// Reward value 11 opens the group list, which reuses the fan-page list id.
		ListView groups = openReward(main, 11, ListGroupFBFragment.class).getView().findViewById(R.id.lv_fan_page);
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("Coin Earners", title(groups, 0));
		groups.performItemClick(null, 0, 0);
		ok("Join the group Coin Earners on Facebook.");
		assertEquals("fb://group/300000000000001", nextStarted().getDataString());
		User user = user(main);
		// The server records the once key group_fb:1 and one bonus-history entry, with the group
		// title as app and 100 as a string cost.
		assertTrue(user.once.contains("group_fb:1"));
		assertEquals(100, user.coin);
		assertEquals(1, user.bonusHistory.size());
		assertEquals("Coin Earners", user.bonusHistory.get(0).get("app").getAsString());
		assertEquals("100", user.bonusHistory.get(0).get("cost").getAsString());
		// the row is still there: a second tap joins again, and the server pays nothing more
		pace();
		groups.performItemClick(null, 0, 0);
		waitFor("the refusal", () -> notice("You have already joined this group.") != null);
		assertEquals(100, user.coin);
		assertEquals(1, user.bonusHistory.size());
	}

	@Test
	public void shareOwnInviteCodeOnFacebook() {
		MainActivity main = launch();
		// The send-invite-code row of the More header opens a dialog showing the user's code and a
		// list of ways to share it.
		moreHeader(main).findViewById(R.id.layout_send_invite_code).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getInfoUser().getCode_invite(), ((TextView) dialog.findViewById(R.id.tv_my_invite_code)).getText().toString());
		ListView methods = (ListView) dialog.findViewById(R.id.lv_share_invite_code);
		// Item 1 is the method that posts to Facebook, as the single post that reaches the server
		// shows.
		methods.performItemClick(null, 1, 1);
		waitFor("the post", () -> posts().size() == 1);
		assertEquals(server.getBaseUrl() + "/api/share_invite.php?code=" + main.getInfoUser().getCode_invite(),
				posts().get(0).getAsJsonObject().get("link").getAsString());
	}

	// ----- the rules

	@Test
	public void pageNotLikedPaysNothing() {
		MainActivity main = launch();
		ListView pages = openFanPages(main);
		// Item 1 is a page the account has not liked on the server side.
		pages.performItemClick(null, 1, 1);
		// A one-element array so the anonymous observer can flip the flag.
		boolean[] checked = {false};
		// The observer fires when the like check refreshes the list, which is the earliest moment
		// the unchanged count and coin mean anything.
		pages.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				checked[0] = true;
			}
		});
		comeBack(main);
		waitFor("the like check", () -> checked[0]);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(0, user(main).coin);
	}

	@Test
	public void theInviteLimitHolds() {
		// The server's invite limit drops to one friend a day.
		server.getState().data("facebook").getAsJsonObject("invite").addProperty("per_day", 1);
		MainActivity main = launch();
		InviteFacebookFragment invite = openInvite(main);
		AdapterView<?> grid = (AdapterView<?>) invite.getView().findViewById(R.id.invite_facebook_gridview);
		// Selecting a second friend goes over the limit of 1, so the app shows its max-invite
		// notice formatted with 1 and keeps only the first selection.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		ok(main.getString(R.string.invite_facebook_maxinvite, 1));
		assertEquals(1, invite.getAdapter().getTotalSelected());
		invite.getView().findViewById(R.id.invite_facebook_btn_send).performClick();
		// One friend at 20 coin.
		ok("You received +20 coin.");
		waitFor("the reward list", () -> main.getCurrentFragment() instanceof DailyRewardFragment);
		// Reward value 1 reopens the invite screen; the server refuses because the day's limit is
		// already used, and the coin stays at 20.
		clickReward(main, 1);
		waitFor("the server's refusal", () -> notice("You have invited as many friends as you can today. Come back tomorrow.") != null);
		assertEquals(20, user(main).coin);
	}

	@Test
	public void aFriendInvitedAgainPaysNothing() {
		MainActivity main = launch();
		InviteFacebookFragment invite = openInvite(main);
		// The first friend is kept so the test can follow where it moves after being invited.
		FriendFBInviteItem first = invite.getListItem().get(0);
		sendInvite(invite, 0);
		ok("You received +20 coin.");
		waitFor("the reward list", () -> main.getCurrentFragment() instanceof DailyRewardFragment);
		InviteFacebookFragment again = openInvite(main);
		List<FriendFBInviteItem> friends = again.getListItem();
		// the invited friend drops to the end of the list
		waitFor("the whole list", () -> friends.size() == 4 && first.getName().equals(friends.get(3).getName()));
		// Inviting that same friend again is refused and pays nothing, so the coin stays at 20.
		sendInvite(again, 3);
		ok("No new friend was invited.");
		assertEquals(20, user(main).coin);

		// a session of another Facebook app is dropped with the names kept as invited
		AccessToken.setCurrentAccessToken(new AccessToken("other", "another-app", FB_ID, Collections.singleton("user_friends"), Long.MAX_VALUE));
		main.onBackPressed();
		waitFor("the reward list", () -> main.getCurrentFragment() instanceof DailyRewardFragment);
		List<FriendFBInviteItem> afresh = openInvite(main).getListItem();
		waitFor("the whole list", () -> afresh.size() == 4);
		assertEquals(first.getName(), afresh.get(0).getName());
	}

	// ----- shared steps

	/** The first launch when review_status says use_fb=1: the Facebook button signs in and registers. */
	private MainActivity launchWithFacebook() {
		// With core.use_fb set to 1, the splash is expected to show its Facebook button.
		server.getState().data("core").addProperty("use_fb", 1);
		// The splash is built with a launcher intent, as a real first launch from the home screen
		// would start it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		View button = splash.findViewById(R.id.splash_btn_login_facebook);
		waitFor("the Facebook button", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		// A one-element holder for the lambda. Intents started before MainActivity's are taken
		// from the queue and skipped.
		Intent[] main = new Intent[1];
		waitFor("MainActivity to be started", () -> {
			Intent next = nextStarted();
			if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()))
				main[0] = next;
			return main[0] != null;
		});
		// MainActivity is built from the intent the splash actually started, so whatever that
		// intent carries reaches the new screen.
		return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
	}

	private User user(MainActivity main) {
		// The server's User is looked up by the user id that the app keeps in its InfoUser.
		return server.getState().user(main.getInfoUser().getId_user());
	}

	private JsonObject account() {
		return server.getState().data("facebook").getAsJsonObject("account");
	}

	private JsonArray posts() {
		// The account has no posts array until something is shared. Until then the result is a
		// new, detached empty array, so adding to it would not reach the server.
		return account().has("posts") ? account().getAsJsonArray("posts") : new JsonArray();
	}

	/**
	 * One friend in the shape the server's account list holds, always marked as not using the app.
	 */
	private static JsonObject friend(String id, String name) {
		JsonObject friend = new JsonObject();
		friend.addProperty("id", id);
		friend.addProperty("name", name);
		friend.addProperty("picture", "https://pictures.example/" + id + ".png");
		friend.addProperty("uses_app", false);
		return friend;
	}

	/** the user's part on Facebook: liking the page */
	private void likeOnFacebook(String pageId) {
		try {
			// A form POST with the account's access token to the server's graph likes path for
			// that page; anything but a 200 fails the test. An IOException becomes an
			// AssertionError so the test fails with its cause.
			HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/graph/" + pageId + "/likes").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().write(("access_token=" + account().get("access_token").getAsString()).getBytes());
			assertEquals(200, connection.getResponseCode());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** the user leaves for Facebook and comes back: the screen pauses and resumes */
	private void comeBack(MainActivity main) {
		// Pause must come before resume; the app's own resume handling is what runs the check
		// after the user comes back.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
	}

	/** the user's pace: the screens ignore a tap within a second (real time) of the last screen change or tap */
	private void pace() {
		// Waits until more than 1000 ms have passed since lastStep, then records the new step
		// time.
		waitFor("a second to pass", () -> System.currentTimeMillis() - lastStep > 1000);
		lastStep = System.currentTimeMillis();
	}

	private void clickReward(MainActivity main, int value) {
		pace();
		// The tab handler is called directly with a null view, the same way a tap on the tab would
		// reach it.
		main.clickReward(null);
		waitFor("the reward list", () -> main.getCurrentFragment() instanceof DailyRewardFragment && main.getCurrentFragment().getView() != null);
		ListView list = (ListView) main.getCurrentFragment().getView().findViewById(R.id.list_daily_reward);
		DailyRewardAdapter adapter = (DailyRewardAdapter) list.getAdapter();
		// A linear search for the row with that value (1 invite, 8 share, 9 fan pages, 11 groups).
		// The value must be in the list, because the loop has no bound of its own.
		int position = 0;
		while (adapter.getListDailyReward().get(position).getValue() != value)
			position++;
		list.performItemClick(null, position, position);
	}

	/** Reward tab, the row of that value; waits for the screen it opens. */
	private <T extends BaseFragment> T openReward(MainActivity main, int value, Class<T> screen) {
		clickReward(main, value);
		waitFor(screen.getSimpleName(), () -> screen.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().getView() != null);
		// Opening a screen counts as a step, so the next pace() waits a second from here.
		lastStep = System.currentTimeMillis();
		return screen.cast(main.getCurrentFragment());
	}

	private ListView openFanPages(MainActivity main) {
		ListView pages = openReward(main, 9, LikeFBFanpageListFragment.class).getView().findViewById(R.id.lv_fan_page);
		// The pages load after the screen shows, so the helper waits for a non-empty adapter.
		waitFor("the pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
		return pages;
	}

	private InviteFacebookFragment openInvite(MainActivity main) {
		InviteFacebookFragment invite = openReward(main, 1, InviteFacebookFragment.class);
		// The friends also load asynchronously, so it waits until at least one is there.
		waitFor("the friends", () -> invite.getListItem().size() > 0);
		return invite;
	}

	private void sendInvite(InviteFacebookFragment invite, int position) {
		((AdapterView<?>) invite.getView().findViewById(R.id.invite_facebook_gridview)).performItemClick(null, position, position);
		invite.getView().findViewById(R.id.invite_facebook_btn_send).performClick();
	}

	private View moreHeader(MainActivity main) {
		main.clickMore(null);
		waitFor("the More tab", () -> main.getCurrentFragment() instanceof MoreFragment && main.getCurrentFragment().getView() != null);
		ListView list = (ListView) main.getCurrentFragment().getView().findViewById(R.id.list_more);
		// The header is the More list's row 0, inflated through the adapter so its views can be
		// clicked directly.
		return list.getAdapter().getView(0, null, list);
	}

	private static String title(ListView list, int position) {
		// The title TextView uses the id title from the Facebook SDK's R, not the app's R.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(com.facebook.R.id.title)).getText().toString();
	}

	/** the notice (DialogHDV) now shown with that text, or null */
	private static AlertDialog notice(String text) {
		// String.valueOf makes a dialog without a message compare as "null" instead of throwing,
		// and only dialogs still showing count.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				return (AlertDialog) dialog;
		return null;
	}

	/** waits for the notice, then taps its OK */
	private void ok(String text) {
		waitFor(text, () -> notice(text) != null);
		// The tap on OK is paced, otherwise the screen would ignore it as too close to the last
		// step.
		pace();
		notice(text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns only after the dialog has closed, so the next step does not find the same notice
		// again.
		waitFor("the notice to close", () -> notice(text) == null);
	}
}
