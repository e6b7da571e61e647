/*
 * Runs the More tab and the forced phone verification end to end under Robolectric against the
 * in-process server from AppHarness. Each test seeds server state (users, coins, config), launches
 * MainActivity and picks a menu entry with menu(). It then clicks real views and dialogs and
 * checks both the screen and the server-side User fields. The helpers read Robolectric's
 * latest-dialog and started-activity records, so each test consumes dialogs and intents in the
 * order the app produces them. pace() spaces out screen changes because the app drops quick
 * repeats, and every asynchronous step is gated by waitFor on a visible condition.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.garberia.bigcoin.free.R;
import com.google.gson.JsonObject;
import com.rennolix.bigcoin.activity.GalleryCustomActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.activity.VerifyNowActivity;
import com.rennolix.bigcoin.adapter.TopRankUserAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.fragment.more.ActiveAccountFragment;
import com.rennolix.bigcoin.fragment.more.FQAListFragment;
import com.rennolix.bigcoin.fragment.more.FeedBackFragment;
import com.rennolix.bigcoin.fragment.more.ListNotificationFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.fragment.more.TopRankUserFragment;
import com.rennolix.bigcoin.fragment.more.WebViewFragment;
import com.rennolix.bigcoin.model.FQAItem;
import com.rennolix.bigcoin.model.MoreFeature;
import com.rennolix.bigcoin.model.NotifyModel;
import com.rennolix.bigcoin.model.ShareInviteCodeMethod;
import com.rennolix.bigcoin.model.TopRankUserItem;
import com.rennolix.bigcoin.network.thead.ThreadGetTopRankUser;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import replacement.server.User;

/** The More tab (MoreFragment, tab 5) and the phone verification forced at start-up. */
public class MoreTest extends AppHarness {

	// ----- jobs

	@Test
	public void headerShowsTheUserAndSharesTheOwnInviteCode() {
		// Both coin fields are expected to show the credited 1500, formatted through
		// TextNumberUtil the same way the app formats them, so the test does not depend on the
		// number format.
		User me = returningUser("Lan Anh", 1500);
		MainActivity main = openMore();
		assertEquals("Lan Anh", text(main, R.id.tv_user_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_avatar).getVisibility());
		assertEquals(TextNumberUtil.convert("1500"), text(main, R.id.tv_current_coin));
		assertEquals(TextNumberUtil.convert("1500"), text(main, R.id.tv_total_coin));
		assertEquals(me.code_invite, text(main, R.id.tv_my_invite_code));

		// openShareDialog fails unless clicking the header produced a new, showing dialog, so a
		// stale dialog cannot satisfy the checks below.
		AlertDialog share = openShareDialog(main);
		assertEquals(me.code_invite, ((TextView) share.findViewById(R.id.tv_my_invite_code)).getText().toString());
		ListView methods = (ListView) share.findViewById(R.id.lv_share_invite_code);
		List<String> names = new ArrayList<>();
		// Only ShareInviteCodeMethod rows are collected, so the header row and any other row type
		// are skipped; the expected list also fixes their order.
		for (int i = 0; i < methods.getAdapter().getCount(); i++)
			if (methods.getAdapter().getItem(i) instanceof ShareInviteCodeMethod)
				names.add(((ShareInviteCodeMethod) methods.getAdapter().getItem(i)).getName());
		assertEquals(List.of("Facebook", "Email", "SMS"), names);
		methods.performItemClick(null, 3, 3); // SMS, after the list's empty header
		// started(null) accepts the next started intent of any class, which suits the implicit SMS
		// intent that names no component.
		Intent sms = started(null);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith("?code=" + me.code_invite));

		// The app ignores a second tap on the header within a second, so the second share dialog
		// is opened only after pace().
		pace();
		openShareDialog(main).findViewById(R.id.bt_copy_code).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(me.code_invite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void friendsInviteCodePaysBothOnceAndLeavesTheMenu() {
		// The friend is created without this phone's deviceID, so launching logs in as the
		// returning user below and not as the friend.
		User friend = server.getState().newUser();
		User me = returningUser("Minh", 0);
		MainActivity main = openMore();
		enterInviteCode(main, friend.code_invite);
		ok("Invite code accepted");
		// The invite pays both sides once: 1000 to the user who entered the code and 500 to the
		// code's owner.
		assertEquals(1000, me.coin);
		assertEquals(500, friend.coin);
		// The menu is rebuilt asynchronously after the dialog, so the test waits for the entry to
		// disappear rather than checking at once.
		waitFor("the entry to leave the menu", () -> !hasMenu(main, R.string.confirm_invite_code));
		assertEquals(TextNumberUtil.convert("1000"), text(main, R.id.main_layout_top_txt_coin));
		// once: the More screen starting again builds its menu from the stored user
		backTo(main);
		assertFalse(hasMenu(main, R.string.confirm_invite_code));
		assertEquals(TextNumberUtil.convert("1000"), text(main, R.id.tv_current_coin));
		// The activation entry stays because entering an invite code does not validate the
		// account.
		assertTrue(hasMenu(main, R.string.active_account));
	}

	@Test
	public void smsCodeValidatesTheAccount() {
		User me = returningUser("Hoa", 1000);
		MainActivity main = openMore();
		menu(main, R.string.active_account);
		// verifyBySms drives policy, phone number and SMS code screens inside MainActivity,
		// reading the code the server stored on the user.
		verifyBySms(main, me);
		// Both conditions are needed: the More screen must be current again and its rebuilt menu
		// must no longer list the activation entry.
		waitFor("the More screen without the entry", () -> main.getCurrentFragment() instanceof MoreFragment
				&& !hasMenu(main, R.string.active_account));
		assertEquals(1, me.validated);
		// The phone is the number verifyBySms typed, so the server keeps it on a successful code.
		assertEquals("0912345678", me.phone);
	}

	@Test
	public void accountKitValidatesTheAccount() {
		// With sms_validate_account set to 1, the activation entry shows a help dialog whose
		// positive button starts AccountKitActivity instead of the SMS screens.
		config().addProperty("sms_validate_account", 1);
		User me = returningUser("Tuan", 1000);
		MainActivity main = openMore();
		menu(main, R.string.active_account);
		waitFor("the help dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent request = started(AccountKitActivity.class);
		// Robolectric records started activities without running them, so the kit activity is
		// built from the captured request and its result is fed back by hand.
		AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, request).setup().get();
		find(kit.getWindow().getDecorView(), EditText.class, null).setText("0987654321");
		find(kit.getWindow().getDecorView(), Button.class, "OK").performClick();
		// receiveResult matches the original request intent, so MainActivity's result handler runs
		// as it would after the kit activity finished.
		shadowOf(main).receiveResult(request, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
		ok("activated");
		waitFor("the entry to leave the menu", () -> !hasMenu(main, R.string.active_account));
		assertEquals(1, me.validated);
		assertEquals("0987654321", me.phone);
	}

	@Test
	public void verifyNowRunsTheSmsStepsBeforeTheMainScreen() {
		User me = returningUser("Quang", 0);
		// verify_now set to 1 makes the splash screen start VerifyNowActivity instead of the main
		// screen.
		me.verify_now = 1;
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		VerifyNowActivity verify = Robolectric.buildActivity(VerifyNowActivity.class, started(VerifyNowActivity.class))
				.setup().get();
		// verifyBySms takes any Activity host, so the same steps run inside VerifyNowActivity as
		// inside MainActivity.
		verifyBySms(verify, me);
		// After the last dialog the verification screen starts the splash again and finishes
		// itself.
		started(SplashActivity.class);
		assertTrue(verify.isFinishing());
		assertEquals(1, me.validated);
		// The server clears verify_now once the account is validated, which is why the following
		// launch reaches the main screen.
		assertEquals(0, me.verify_now);
		launch(); // the next start reaches the main screen
	}

	@Test
	public void topRankShowsAllTimeWeekAndMonth() {
		// This user gets total_coin set directly with no bonus history, so it ranks only on the
		// all-time page, not on the week or month pages.
		User old = server.getState().newUser();
		old.name_fb = "Old timer";
		old.total_coin = 9000;
		User week = server.getState().newUser();
		week.name_fb = "This week";
		server.getState().credit(week, 700, "Seed", "");
		User earlier = server.getState().newUser();
		earlier.name_fb = "Ten days ago";
		server.getState().credit(earlier, 300, "Seed", "");
		// credit added one history entry at index 0; rewriting its time to ten days ago keeps it
		// inside the month but outside the week.
		earlier.bonusHistory.get(0).addProperty("time",
				LocalDateTime.now().minusDays(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

		MainActivity main = openMore();
		menu(main, R.string.more_toprankuser);
		waitFor("top rank", () -> main.getCurrentFragment() instanceof TopRankUserFragment);
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.toprank_content);
		// the loading threads hand the rows to the UI thread: until it runs, the pages' lists stay as they were
		waitForThreadsToEnd(t -> t instanceof ThreadGetTopRankUser);
		// Right after the loading threads end, every list is still empty, which proves the rows
		// arrive only through the UI thread; names() then waits for each list to show.
		for (int i = 0; i < 3; i++)
			assertEquals(0, ((ListView) pages.getChildAt(i).findViewById(R.id.toprank_list_listview)).getAdapter().getCount());
		// Pages are in order all-time, week, month: week holds only the 700 credited now, month
		// also holds the 300 dated ten days back.
		assertEquals(List.of("Old timer", "This week", "Ten days ago"), names(pages.getChildAt(0)));
		assertEquals(List.of("This week"), names(pages.getChildAt(1)));
		assertEquals(List.of("This week", "Ten days ago"), names(pages.getChildAt(2)));
		// The week button makes page 1 visible and hides the all-time page 0.
		main.findViewById(R.id.toprank_btn_week).performClick();
		assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
		assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
	}

	@Test
	public void faqOpensItsSubListsAndALeafOpensItsPage() throws Exception {
		MainActivity main = openMore();
		menu(main, R.string.more_fqa);
		// With a null previous, the first FQAListFragment to appear is accepted; the returned
		// fragment lets the next level insist on a different instance.
		BaseFragment top = faqLevel(main, null, List.of("Account", "Exchange"));
		pace();
		((ListView) main.findViewById(R.id.lv_list_notification)).performItemClick(null, 0, 0);
		faqLevel(main, top, List.of("How do I activate my account?", "What is an invite code for?"));
		pace();
		((ListView) main.findViewById(R.id.lv_list_notification)).performItemClick(null, 1, 1);
		waitFor("the answer page", () -> main.getCurrentFragment() instanceof WebViewFragment);
		String url = shadowOf((WebView) main.findViewById(R.id.webview_fragment_webview)).getLastLoadedUrl();
		assertEquals(server.getBaseUrl() + "/fqa/content.php?id=4", url);
		// The URL is fetched over HTTP from the test server to check that the answer page's text
		// is actually served there.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Enter a friend's invite code once"));
		}

		// the phone turns on a sub-list: Android recreates it with its entries, and the app shows its first tab
		pace();
		main.onBackPressed();
		waitFor("the sub-list", () -> main.getCurrentFragment() instanceof FQAListFragment);
		// After recreation the app shows the Get coin tab rather than the FAQ sub-list that was
		// current.
		assertTrue(mainController.recreate().get().getCurrentFragment() instanceof GetCoinTabFragment);
	}

	@Test
	public void notificationsShowTheServersListAndOpeningClearsTheBadge() {
		// seen earlier: a notification the server no longer lists
		SharedPreferencesGlobalUtil.setValue(app, "notification_id", "999");
		// The stored id matches none of the server's notifications, so the badge counts the
		// server's single notification as unread.
		MainActivity main = launch();
		View badge = main.findViewById(R.id.main_barbottom_view_notify);
		waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", text(main, R.id.main_barbottom_txt_notify));
		more(main);
		menu(main, R.string.more_notify);
		waitFor("the notifications", () -> main.getCurrentFragment() instanceof ListNotificationFragment);
		ListView list = (ListView) main.findViewById(R.id.lv_list_notification);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("New campaigns are out", ((NotifyModel) list.getAdapter().getItem(0)).getTitle());
		// Opening the notification list hides the unread badge.
		assertEquals(View.GONE, badge.getVisibility());
		list.performItemClick(null, 0, 0);
		String detail = "New campaigns are in the Get coin tab. Install and open them to earn coins.";
		// dialog() only waits for a message containing the text; the assertion then requires the
		// message to equal it exactly.
		assertEquals(detail, shadowOf(dialog(detail)).getMessage().toString());
	}

	@Test
	public void feedbackWithThreePicturesReachesTheServer() throws Exception {
		User me = returningUser("Binh", 0);
		// Four pictures are provided so the gallery can offer one more than the three the form
		// accepts.
		pictures(4);
		MainActivity main = openFeedback();
		((Spinner) main.findViewById(R.id.feedback_spinner_type)).setSelection(1); // "Exchange problem"
		((EditText) main.findViewById(R.id.feedback_txt_content)).setText("The card I exchanged yesterday does not load.");
		GridView images = (GridView) main.findViewById(R.id.feedback_gallery_image_gridview);
		// The first grid cell holds the add button, which starts GalleryCustomActivity.
		images.getAdapter().getView(0, null, images).findViewById(R.id.feedback_upload_item_btn_add).performClick();

		GalleryCustomActivity gallery = Robolectric.buildActivity(GalleryCustomActivity.class,
				started(GalleryCustomActivity.class)).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_custom_gridview);
		waitFor("the phone's pictures", () -> grid.getAdapter().getCount() == 4);
		// The fourth pick is refused with the feedback_max_image toast, so only three pictures
		// stay selected.
		for (int i = 0; i < 4; i++)
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		assertEquals(app.getString(R.string.feedback_max_image), ShadowToast.getTextOfLatestToast());
		// The OK button is found by its text because the gallery's view id is not used here.
		find(gallery.getWindow().getDecorView(), Button.class, app.getString(R.string.ok)).performClick();
		assertTrue(gallery.isFinishing());
		// backTo replays pause to resume on MainActivity, as after the gallery finishes, so the
		// form picks up the chosen pictures.
		backTo(main);
		assertEquals(3, images.getAdapter().getCount());

		main.findViewById(R.id.feedback_btn_send).performClick();
		AlertDialog sent = dialog(app.getString(R.string.feedback_success));
		// The server stores each sent feedback as a JsonObject in a list under the user's
		// "feedback" extra.
		@SuppressWarnings("unchecked")
		List<JsonObject> stored = (List<JsonObject>) me.extra.get("feedback");
		assertEquals(1, stored.size());
		// The spinner is zero-based while the server type is one-based: selection 1 is sent as
		// type "2".
		assertEquals("2", stored.get(0).get("type").getAsString());
		assertEquals("The card I exchanged yesterday does not load.", stored.get(0).get("message").getAsString());
		assertEquals(3, stored.get(0).getAsJsonArray("pictures").size());
		// A non-empty file at the stored path shows the picture bytes reached the server, not just
		// the path.
		assertTrue(new File(stored.get(0).getAsJsonArray("pictures").get(0).getAsString()).length() > 0);
		pace();
		// The success dialog's positive button returns to the More screen.
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("back to the More screen", () -> main.getCurrentFragment() instanceof MoreFragment);
	}

	@Test
	public void contactSupportAndBuyCpiOpenTheirIntents() {
		MainActivity main = openMore();
		menu(main, R.string.more_feedback);
		// Both entries start implicit intents, so started(null) takes the next one and only its
		// data URI is compared.
		assertEquals(Uri.parse("fb-messenger://user/000000000000000"), started(null).getData());
		menu(main, R.string.more_contact_buy_cpi);
		assertEquals(Uri.parse("http://vendor.example/contact_sale.php"), started(null).getData());
	}

	// ----- rules

	@Test
	public void emptyInviteCodeDoesNothingAndAnUnknownOneGetsTheServersMessage() {
		User me = returningUser("Duc", 0);
		MainActivity main = openMore();
		// With an empty code the positive button does nothing visible: after idling the looper,
		// the latest dialog is still the input dialog.
		enterInviteCode(main, "");
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(input, ShadowAlertDialog.getLatestAlertDialog());
		pace();
		// An unknown code gets the server's error text, after which the app shows the invite
		// prompt again with the title taken from message_invite_bigcoin.
		enterInviteCode(main, "BC000000");
		ok("Unknown invite code");
		waitFor("the invite prompt again", () -> config().get("message_invite_bigcoin").getAsString()
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The refused code leaves is_send_invite at 0 and keeps the invite entry in the menu.
		assertEquals(0, me.is_send_invite);
		assertTrue(hasMenu(main, R.string.confirm_invite_code));
	}

	@Test
	public void wrongVerificationCodeIsRefused() {
		User me = returningUser("Thu", 1000);
		me.extra.put("sms_code", "123456"); // as if the SMS had been sent
		MainActivity main = openMore();
		menu(main, R.string.active_account);
		// This path skips the phone number step and goes straight from the policy screen's
		// activate button to the code screen.
		waitFor("activation policy", () -> main.findViewById(R.id.bt_active_account) != null);
		pace();
		main.findViewById(R.id.bt_active_account).performClick();
		waitFor("code screen", () -> main.findViewById(R.id.edt_active_code) != null);
		((EditText) main.findViewById(R.id.edt_active_code)).setText("654321");
		main.findViewById(R.id.bt_send_code).performClick();
		// After the refusal the user stays on ActiveAccountFragment, still not validated.
		ok("Wrong activation code");
		assertEquals(0, me.validated);
		assertTrue(main.getCurrentFragment() instanceof ActiveAccountFragment);
	}

	@Test
	public void feedbackNeedsATypeAndThirtyCharacters() {
		User me = returningUser("Nga", 0);
		MainActivity main = openFeedback();
		EditText message = (EditText) main.findViewById(R.id.feedback_txt_content);
		message.setText("This message is long enough to send.");
		// No type has been chosen yet, so the first send is refused with error_type_feedback even
		// though the message is long enough.
		main.findViewById(R.id.feedback_btn_send).performClick();
		waitFor("the type error", () -> app.getString(R.string.error_type_feedback).equals(ShadowToast.getTextOfLatestToast()));
		((Spinner) main.findViewById(R.id.feedback_spinner_type)).setSelection(0);
		message.setText("  Short note, twenty-nine chars  "); // 29 once trimmed
		main.findViewById(R.id.feedback_btn_send).performClick();
		waitFor("the length error",
				() -> app.getString(R.string.error_to_short_message_feedback).equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused send stored anything on the server.
		assertNull(me.extra.get("feedback"));
	}

	// ----- steps

	/** A user the server already knows on this phone (register finds it by deviceID). */
	private User returningUser(String name, long coins) {
		// newUser only creates the user; setting deviceID to this phone's id lets register on
		// launch return it.
		User user = server.getState().newUser();
		user.deviceID = DeviceUtil.getDeviceId(app);
		user.name_fb = name;
		// With zero coins no credit is made, so the user has no bonus history entry.
		if (coins > 0)
			server.getState().credit(user, coins, "Seed", "");
		return user;
	}

	private JsonObject config() {
		// The returned object is the server's live config, so properties added here affect the
		// responses the app gets afterwards.
		return server.getState().data("core").getAsJsonObject("control").getAsJsonObject("config");
	}

	private MainActivity openMore() {
		return more(launch());
	}

	private MainActivity more(MainActivity main) {
		// Tapping the bottom bar button opens the More tab; the wait covers the fragment change
		// the app makes asynchronously.
		main.findViewById(R.id.main_barbottom_btn_more).performClick();
		waitFor("the More tab", () -> main.getCurrentFragment() instanceof MoreFragment);
		return main;
	}

	/** The activity comes back to the front, as after another activity of the app finishes. */
	private void backTo(Activity activity) {
		// The calls follow Android's order for an activity returning to the front; the final idle
		// runs work the resume posted.
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(activity);
		system.callActivityOnStop(activity);
		system.callActivityOnRestart(activity);
		system.callActivityOnStart(activity);
		system.callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity openFeedback() {
		MainActivity main = openMore();
		// The feedback form is reached through its More menu entry, after which the test waits for
		// FeedBackFragment.
		menu(main, R.string.more_send_feedback);
		waitFor("the feedback form", () -> main.getCurrentFragment() instanceof FeedBackFragment);
		return main;
	}

	/**
	 * The app drops a screen change that comes within 900 ms of the last one (nextFragment,
	 * backFirstFragment) and a second tap on the More header or invite entry within a second: a
	 * user's pace, kept here before such a step.
	 */
	private void pace() {
		// One second clears both the 900 ms screen-change gap and the one-second tap gap, and the
		// strict greater-than ensures it has fully passed.
		long until = System.currentTimeMillis() + 1000;
		waitFor("a user's pace", () -> System.currentTimeMillis() > until);
	}

	private void menu(MainActivity main, int title) {
		// Entries are matched by their title string and the first match is clicked; the test fails
		// if no entry has that title.
		ListView list = (ListView) main.findViewById(R.id.list_more);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MoreFeature && ((MoreFeature) item).getTitle().equals(main.getString(title))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no menu entry " + main.getString(title));
	}

	/**
	 * Same scan as menu() without clicking, so it can check whether an entry is listed.
	 */
	private boolean hasMenu(MainActivity main, int title) {
		ListView list = (ListView) main.findViewById(R.id.list_more);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MoreFeature && ((MoreFeature) item).getTitle().equals(main.getString(title)))
				return true;
		}
		return false;
	}

	private AlertDialog openShareDialog(MainActivity main) {
		// The dialog before the click is kept so a new dialog is told apart from an old one by
		// identity.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.layout_send_invite_code).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share != before && share.isShowing());
		return share;
	}

	private void enterInviteCode(MainActivity main, String code) {
		// The input dialog is the latest one after the menu click; its first EditText receives the
		// code.
		menu(main, R.string.confirm_invite_code);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		find(input.getWindow().getDecorView(), EditText.class, null).setText(code);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The activation policy screen → the phone number → the code the server sent by SMS. */
	private void verifyBySms(Activity host, User user) {
		// Every step waits for its screen's view to exist, and pace() comes before clicks that
		// change screens.
		waitFor("activation policy", () -> host.findViewById(R.id.bt_request_active_code) != null);
		pace();
		host.findViewById(R.id.bt_request_active_code).performClick();
		waitFor("phone number screen", () -> host.findViewById(R.id.edt_input_phone_number) != null);
		((EditText) host.findViewById(R.id.edt_input_phone_number)).setText("0912345678");
		host.findViewById(R.id.bt_send_phone_number).performClick();
		// The confirmation dialog must mention the entered number before its positive button is
		// pressed.
		AlertDialog sent = dialog("0912345678");
		pace();
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("code screen", () -> host.findViewById(R.id.edt_active_code) != null);
		((EditText) host.findViewById(R.id.edt_active_code)).setText((String) user.extra.get("sms_code"));
		host.findViewById(R.id.bt_send_code).performClick();
		AlertDialog done = dialog("activated");
		pace();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private BaseFragment faqLevel(MainActivity main, BaseFragment previous, List<String> expected) {
		// Requiring a different fragment than previous stops the old level from passing while the
		// next one loads.
		waitFor("a FAQ list", () -> main.getCurrentFragment() instanceof FQAListFragment
				&& main.getCurrentFragment() != previous);
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.lv_list_notification);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((FQAItem) list.getAdapter().getItem(i)).getName());
		assertEquals(expected, names);
		return main.getCurrentFragment();
	}

	/** The names on a top-rank page once its list has loaded. */
	private List<String> names(View page) {
		ListView list = (ListView) page.findViewById(R.id.toprank_list_listview);
		// The list turns visible once its rows are loaded, so its items are read only after that.
		waitFor("a top-rank list", () -> list.getVisibility() == View.VISIBLE);
		List<String> names = new ArrayList<>();
		for (TopRankUserItem item : ((TopRankUserAdapter) list.getAdapter()).getListItem())
			names.add(item.getName_fb());
		return names;
	}

	/** Waits for a shown AlertDialog whose message contains the text. */
	private AlertDialog dialog(String text) {
		waitFor("a dialog saying " + text, () -> {
			// Only the latest dialog is examined; an earlier dialog with matching text does not
			// count.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok(String text) {
		// Waits for the dialog with the text and confirms it with the positive button.
		dialog(text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The next started activity of that class (any class when null), skipping others. */
	private Intent started(Class<?> activity) {
		// A one-element array lets the lambda store the match it finds.
		Intent[] found = new Intent[1];
		waitFor("an activity " + (activity == null ? "" : activity.getSimpleName()) + " to be started", () -> {
			// nextStarted consumes each intent it returns, so intents that do not match are
			// dropped and cannot be found by a later call.
			Intent next = nextStarted();
			// Implicit intents have no component, so they match only when activity is null.
			if (next != null && (activity == null || next.getComponent() != null
					&& activity.getName().equals(next.getComponent().getClassName())))
				found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(Activity activity, int id) {
		// Text is trimmed so padding in layouts does not affect comparisons.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/** The first view of that type (with that text, unless null) under root. */
	private static <T extends TextView> T find(View root, Class<T> type, String label) {
		// A breadth-first walk of the view tree; views nearer the root are found before deeper
		// ones.
		List<View> views = new ArrayList<>();
		views.add(root);
		while (!views.isEmpty()) {
			View view = views.remove(0);
			if (type.isInstance(view) && (label == null || label.contentEquals(((TextView) view).getText())))
				return type.cast(view);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					views.add(((ViewGroup) view).getChildAt(i));
		}
		// Reached when no view of that type and label exists under root.
		throw new AssertionError("no " + type.getSimpleName() + " " + label);
	}

	/** The phone's pictures: files on disk, listed by MediaStore as GalleryCustomActivity queries it. */
	private void pictures(int count) throws Exception {
		// Only _ID and DATA columns are provided: an id and the absolute file path for each
		// picture.
		MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA });
		for (int i = 0; i < count; i++) {
			File file = new File(app.getFilesDir(), "photo" + i + ".png");
			// Each picture is a real 40 by 30 PNG on disk, so the upload sends non-empty files.
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
			rows.addRow(new Object[] { i, file.getAbsolutePath() });
		}
		// The provider is registered for the "media" authority, and every query gets the same
		// cursor whatever URI, projection or selection is asked for.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return rows;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}
}
