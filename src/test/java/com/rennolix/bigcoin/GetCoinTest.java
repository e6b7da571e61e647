/*
 * Exercises the GetCoin tab's three pager pages (install, open-daily and share campaigns) and the
 * detail, question, report and video screens they lead to, under Robolectric against the harness's
 * server, whose core data holds the campaigns and videos. Each test starts with openGetCoin, or a
 * step built on it, which sets the shared main and tab fields and waits for the lists. It then
 * taps through screens with tap, tapItem and notice, each of which first moves the main looper's
 * clock past the screens' one-second guard. notice() stores the dialog it found in the notice
 * field so a test can press that dialog's OK. Outcomes are checked in the UI and in the server's
 * User record and feedback list.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.garberia.bigcoin.free.R;
import com.google.gson.JsonObject;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinAskFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinDetailFragment;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.fragment.getcoin.SendErrorFragment;
import com.rennolix.bigcoin.fragment.getcoin.VideoYoutubeDetailFragment;
import com.rennolix.bigcoin.fragment.getcoin.WebYTFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.model.CampaignItem;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Image.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.User;

/**
 * GetCoin tab (tab 1): campaign lists, install and open bonuses, the campaign question, sharing, problem reports
 * and YouTube videos, against the replacement server. The app's screens are instrumented so that their clock is
 * Robolectric's: its buttons ignore taps within a second of the last one, and later() lets that second pass.
 */
@Config(instrumentedPackages = {"com.rennolix.bigcoin.activity", "com.rennolix.bigcoin.fragment"})
public class GetCoinTest extends AppHarness {
	// The current test's main screen, set by openGetCoin; every helper finds its views through it.
	private MainActivity main;
	// The GetCoin tab fragment, through which list() reaches the three pager pages.
	private GetCoinTabFragment tab;
	// The last notice found by notice(), kept so a test can press its positive button.
	private AlertDialog notice;

	@Test
	public void listsCampaignsDropsBlacklistedRefreshesAndOpensDetail() throws Exception {
		// Installing com.example.game2 before launch leaves 3 items on the install page instead of
		// the 4 the other tests see, because the campaign for that app is left out.
		install("com.example.game2");
		openGetCoin(3);
		assertEquals("[Game One, How to earn coins, Phone cards in one minute]", titles(0));
		assertEquals("[News Daily]", titles(1));
		assertEquals("[Photo Share]", titles(2));
		// The app reports the apps it found already installed; the server keeps them under the
		// user's installed_before.
		waitFor("the blacklisted app reported", () -> String.valueOf(user().extra.get("installed_before")).equals("[com.example.game2]"));

		// The new campaign is a deep copy of the first one, so it has every field, with only its
		// id, title and scheme changed.
		JsonObject added = server.getState().data("core").getAsJsonObject("campaigns").getAsJsonArray("list_campaign").get(0)
				.getAsJsonObject().deepCopy();
		added.addProperty("id", "6");
		added.addProperty("title", "Game Six");
		added.addProperty("scheme", "com.example.game6");
		server.getState().data("core").getAsJsonObject("campaigns").getAsJsonArray("list_campaign").add(added);
		// The pull-to-refresh reloads from the server. The wait also needs the load thread to be
		// gone, so the list is checked only after the reload has ended.
		pullToRefresh(0);
		waitFor("the refreshed list", () -> tab.getThreadLoadCampaign() == null
				&& titles(0).equals("[Game One, Game Six, How to earn coins, Phone cards in one minute]"));

		// After the refresh, Game Six sits at index 1 of the install page.
		tapItem(0, 1);
		assertTrue(main.getCurrentFragment() instanceof GetCoinDetailFragment);
		assertEquals("Game Six", text(R.id.getcoin_item_detail_txt_name));
		assertTrue(page(R.id.getcoin_item_detail_webview).contains("Install Game Six from the store"));

		// a keyword copy that can't be logged is reported as failed
		server.stop();
		assertTrue(notice(R.id.getcoin_item_detail_btn_copykey).startsWith("Lỗi sao chép!"));
	}

	@Test
	public void installOpenAndClaimPaysOnceAndMarksHistory() throws Exception {
		openGetCoin(4);
		// The history starts empty, before any bonus has been paid.
		tapBottom(R.id.main_barbottom_btn_history);
		final ListView history = (ListView) main.findViewById(R.id.history_page_listview);
		waitFor("the history", () -> history.getVisibility() == View.VISIBLE);
		assertEquals(0, history.getCount());
		tapBottom(R.id.main_barbottom_btn_getcoin);

		tapItem(0, 0);
		// Claiming before the app is installed is refused.
		assertTrue(notice(R.id.getcoin_item_detail_btn_getreward).startsWith("Not yet: install Game One"));
		tap(R.id.getcoin_item_detail_btn_installapp);
		// The install button opens the store page for the campaign's package through an
		// ACTION_VIEW intent.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game1",
				started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
		assertTrue(notice(R.id.getcoin_item_detail_btn_copykey).startsWith("Sao chép thành công!"));
		// The copy-key button puts the campaign's keyword on the clipboard.
		assertEquals("game one", clipboard());
		// The app must be installed and then opened through its launcher before the claim pays
		// 300.
		install("com.example.game1");
		tap(R.id.getcoin_item_detail_btn_openapp);
		launched("com.example.game1");
		assertEquals("You received +300 coin for Game One.", notice(R.id.getcoin_item_detail_btn_getreward));
		// The top-bar text may be padded, hence the trim.
		waitFor("the coin in the top bar", () -> text(R.id.main_layout_top_txt_coin).trim().equals("300"));
		assertEquals(300, main.getInfoUser().getCoin());
		// A second claim is refused, and the server coin stays at 300.
		assertEquals("You have already received the bonus for Game One.", notice(R.id.getcoin_item_detail_btn_getreward));
		assertEquals(300, user().coin);

		tapBottom(R.id.main_barbottom_btn_history);
		waitFor("the bonus in the history", () -> history.getVisibility() == View.VISIBLE && history.getCount() == 1);
	}

	@Test
	public void campaignQuestionRefusesWrongAnswerAndPaysRightOne() throws Exception {
		openGetCoin(4);
		// openQuestion leaves the question screen open for Quiz Two.
		openQuestion();
		RadioGroup options = (RadioGroup) main.findViewById(R.id.getcoin_ask_txt_answer_radiogroup);
		assertEquals(3, options.getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.getcoin_ask_txt_answer).getVisibility());
		// The question text is loaded into the WebView with loadDataWithBaseURL, not from a URL.
		assertTrue(shadowOf((WebView) main.findViewById(R.id.getcoin_ask_webview_question)).getLastLoadDataWithBaseURL().data
				.contains("Which colour is the start button"));

		// RadioGroup.check takes a view id, so these select the option buttons with ids 0 and 1;
		// the test expects 1 to be the right answer.
		options.check(0);
		assertEquals("Wrong answer, try again.", notice(R.id.getcoin_ask_btn_send));
		assertEquals(0, user().coin);
		options.check(1);
		assertEquals("You received +500 coin for Quiz Two.", notice(R.id.getcoin_ask_btn_send));
		// The OK tap has to come more than a second after the send, or the screen ignores it.
		later(1);
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the campaign lists again", () -> main.getCurrentFragment() == tab);
		waitFor("the coin in the top bar", () -> text(R.id.main_layout_top_txt_coin).trim().equals("500"));
	}

	@Test
	public void openDailyAppPaysOncePerDay() throws Exception {
		openDailyApp();
		// The open-daily campaign pays 50 the first time its app is opened on a given day.
		assertEquals("You received +50 coin for opening News Daily today.", notice(R.id.getcoin_item_detail_btn_getreward));
		waitFor("the coin in the top bar", () -> text(R.id.main_layout_top_txt_coin).trim().equals("50"));
		assertEquals("You have already received today's bonus for News Daily. Come back tomorrow.",
				notice(R.id.getcoin_item_detail_btn_getreward));
		assertEquals(50, user().coin);
	}

	@Test
	public void uninstalledDailyAppEndsItsBonusAndLeavesTheList() throws Exception {
		openDailyApp();
		// The package is removed from the shadow package manager before the broadcast, so the
		// app's install checks also see it gone.
		shadowOf(app.getPackageManager()).deletePackage("com.example.news");
		// the phone tells the manifest's receivers (Robolectric registers them without their data scheme)
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_REMOVED)) {
				// Each matching receiver is called directly with the app as context, so the intent
				// filter's data check is skipped.
				receiver.getBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.news")));
			}
		}
		// The open button now reports the app as not installed, and the claim button reports that
		// the daily bonus has ended.
		assertEquals(app.getString(R.string.getcoin_detail_app_not_install), notice(R.id.getcoin_item_detail_btn_openapp));
		assertEquals("News Daily was uninstalled, so its daily bonus has ended.", notice(R.id.getcoin_item_detail_btn_getreward));
		// The back press is delayed a second so it isn't taken for a repeated tap.
		later(1);
		main.onBackPressed();
		waitFor("the open-daily list without it", () -> main.getCurrentFragment() == tab && tab.getThreadLoadCampaign() == null
				&& list(1).getCount() == 0);
		assertEquals(0, user().coin);
	}

	@Test
	public void sharePageOpensStoreLinkAndCopiesIt() throws Exception {
		openGetCoin(4);
		// The share button switches the pager to the share page, whose first item is opened next.
		main.findViewById(R.id.getcoin_tab_share_app).performClick();
		tapItem(2, 0);
		// A share campaign's detail shows the share buttons and hides the install and open
		// buttons.
		assertEquals(View.VISIBLE, main.findViewById(R.id.getcoin_item_detail_layout_button_share).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.getcoin_item_detail_layout_button_app).getVisibility());
		String link = "https://play.google.com/store/apps/details?id=com.example.photo";
		tap(R.id.getcoin_item_detail_btn_shareapp);
		assertEquals(link, started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
		// The copy-link notice is the finished-copy string, a space, and the link itself.
		assertEquals(app.getString(R.string.getcoin_detail_copylink_finish) + " " + link, notice(R.id.getcoin_item_detail_btn_copylink));
		assertEquals(link, clipboard());
	}

	@Test
	public void reportsProblemWithPicture() throws Exception {
		openGetCoin(4);
		tapItem(0, 0);
		openReport();
		((EditText) main.findViewById(R.id.send_error_txt_edit)).setText("The store page does not open");
		// Adding an image starts the picker activity for a result, and that result is delivered by
		// hand below.
		tap(R.id.send_error_btn_add_image);
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		File picture = new File(app.getCacheDir(), "problem.png");
		// A small file that starts with a PNG signature followed by three bytes, written into the
		// app's cache directory.
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture.getAbsolutePath());
		// The picker's result carries a list of paths under EXTRA_IMAGE_PATH, and here that list
		// holds the one file.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_PATH, paths));

		assertNotNull(((ImageView) main.findViewById(R.id.send_error_img_image)).getDrawable());
		assertEquals("Thank you, your report was sent.", notice(R.id.send_error_btn_send));
		JsonObject report = server.getState().feedback.get(0);
		// The report is tied to campaign id 1, the Game One detail it was opened from.
		assertEquals("1", report.get("id_campaign").getAsString());
		assertEquals("The store page does not open", report.get("message").getAsString());
		// Both files are decoded as ISO-8859-1, which maps each byte to exactly one character, so
		// equal strings mean equal bytes.
		assertEquals(new String(Files.readAllBytes(picture.toPath()), "ISO-8859-1"),
				new String(Files.readAllBytes(new File(report.get("file").getAsString()).toPath()), "ISO-8859-1"));
		later(1);
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The report's OK returns to the campaign detail it came from.
		waitFor("the campaign detail again", () -> main.getCurrentFragment() instanceof GetCoinDetailFragment);
	}

	@Test
	public void reportWithoutPictureGoesAsTextAndAnEmptyOneIsRefused() throws Exception {
		openGetCoin(4);
		tapItem(0, 0);
		openReport();
		// An empty report is refused, and the screen stays open.
		assertEquals("Please describe the problem.", notice(R.id.send_error_btn_send));
		assertTrue(main.getCurrentFragment() instanceof SendErrorFragment);
		((EditText) main.findViewById(R.id.send_error_txt_edit)).setText("No coins after installing");
		assertEquals("Thank you, your report was sent.", notice(R.id.send_error_btn_send));
		assertEquals(1, server.getState().feedback.size());
		assertEquals("No coins after installing", server.getState().feedback.get(0).get("message").getAsString());
		// Without a picture, the report is stored with a JSON null file.
		assertTrue(server.getState().feedback.get(0).get("file").isJsonNull());
	}

	@Test
	public void videoCountsSecondsAndPaysOnlyWhenWatchedLongEnough() throws Exception {
		// the first video asks for 2 seconds (the app counts real seconds)
		server.getState().data("core").getAsJsonArray("videos").get(0).getAsJsonObject().addProperty("time_play", 2);
		openGetCoin(4);
		// Item 2 of the install page is the video campaign.
		tapItem(0, 2);
		assertTrue(main.getCurrentFragment() instanceof VideoYoutubeDetailFragment);
		assertTrue(page(R.id.getcoin_item_detail_webview).contains("Watch the video for at least 2 seconds"));
		// Claiming before any watch is refused with the app's not-watched message.
		assertEquals("Bạn chưa xem video", notice(R.id.getcoin_item_detail_btn_getreward));

		watch(1);
		// One counted second is below the 2 required, so the claim is refused with the app's
		// unfinished-video message and no coin.
		assertEquals("Bạn chưa xem hết video nên ko dc nhận thưởng, hãy thực hiện lại", notice(R.id.getcoin_item_detail_btn_getreward));
		assertEquals(0, user().coin);
		watch(2);
		assertEquals("You received +20 coin for watching How to earn coins.", notice(R.id.getcoin_item_detail_btn_getreward));
		waitFor("the coin in the top bar", () -> text(R.id.main_layout_top_txt_coin).trim().equals("20"));
		assertEquals(20, user().coin);
	}

	// rule: Android recreates the question that was open when the phone turns; the app then starts again on its tabs
	@Test
	public void aQuestionOpenWhenThePhoneTurnsLeavesTheAppRunning() throws Exception {
		openGetCoin(4);
		openQuestion();
		// mainController comes from the harness; recreating it stands in for a rotation, after
		// which the current fragment is the GetCoin tab again.
		assertTrue(mainController.recreate().get().getCurrentFragment() instanceof GetCoinTabFragment);
	}

	// ---- steps

	/** Starts the app and waits for the GetCoin pages to list the server's campaigns. */
	private void openGetCoin(final int installCount) {
		main = launch();
		// Right after launch the current fragment is expected to be the GetCoin tab.
		tab = (GetCoinTabFragment) main.getCurrentFragment();
		// The first load may end before the pager, built in the first frame, has its pages (Robolectric's first
		// layout is slow): let it end, then come back to the tab, which reloads the campaigns.
		waitFor("the first campaign load", () -> tab.getThreadLoadCampaign() == null && list(2) != null);
		tapBottom(R.id.main_barbottom_btn_getcoin);
		// Besides the ended load, it needs installCount items on the install page and exactly one
		// on each of the other two.
		waitFor("the campaign lists", () -> tab.getThreadLoadCampaign() == null && list(0).getCount() == installCount
				&& list(1).getCount() == 1 && list(2).getCount() == 1);
	}

	/** From the campaign lists, opens Quiz Two's question: its app is installed and opened first. */
	private void openQuestion() throws Exception {
		// Quiz Two is item 1 of the install page. Its app has to be installed and opened before
		// the reward button leads to the question.
		tapItem(0, 1);
		install("com.example.game2");
		tap(R.id.getcoin_item_detail_btn_openapp);
		launched("com.example.game2");
		tap(R.id.getcoin_item_detail_btn_getreward);
		waitFor("the question", () -> main.getCurrentFragment() instanceof GetCoinAskFragment
				&& main.getCurrentFragment().getView() != null);
	}

	/** Opens the open-daily page's app from its detail, once installed. */
	private void openDailyApp() throws Exception {
		openGetCoin(4);
		main.findViewById(R.id.getcoin_tab_open_daily).performClick();
		// The open-daily button switches the pager to page 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.getcoin_tab_viewpager)).getCurrentItem());
		tapItem(1, 0);
		// Before the app is installed, the open button shows the plain openapp label.
		assertEquals(app.getString(R.string.getcoin_detail_openapp), text(R.id.getcoin_item_detail_btn_openapp));
		install("com.example.news");
		tap(R.id.getcoin_item_detail_btn_openapp);
		launched("com.example.news");
	}

	private ListView list(int page) {
		// The array follows pager order. A page whose fragment or view doesn't exist yet gives
		// null, and the callers wait on that.
		BaseFragment[] pages = {tab.getFragmentGetCoinInstall(), tab.getFragmentGetCoinOpen(), tab.getFragmentGetCoinShare()};
		return pages[page] == null || pages[page].getView() == null ? null
				: (ListView) pages[page].getView().findViewById(R.id.getcoin_listview);
	}

	private String titles(int page) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list(page).getCount(); i++) {
			CampaignItem item = (CampaignItem) list(page).getAdapter().getItem(i);
			// Video campaigns take their title from the attached video item, not from the
			// campaign.
			titles.add(item.getVideoYoutubeItem() == null ? item.getTitle() : item.getVideoYoutubeItem().getTitle());
		}
		return titles.toString();
	}

	private void tapItem(int page, int position) {
		later(1);
		final BaseFragment before = main.getCurrentFragment();
		// A real row view is inflated and passed in so the list's click handler has a view to work
		// with.
		list(page).performItemClick(list(page).getAdapter().getView(position, null, list(page)), position, position);
		// Done once a different fragment is current and its view exists.
		waitFor("the next screen", () -> main.getCurrentFragment() != before && main.getCurrentFragment().getView() != null);
	}

	private void tapBottom(int button) {
		later(1);
		main.findViewById(button).performClick();
		// Runs the queued main-looper work so the tab switch has finished before the caller goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int button) {
		later(1);
		main.findViewById(button).performClick();
	}

	/** Lets the app's clock run on by a little over the given seconds. */
	private void later(int seconds) {
		// The clock advances seconds times 1000 plus 100 ms, so later(1) moves 1100 ms, just past
		// the one-second guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 100));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String clipboard() {
		// Reads the text of the first item of the primary clip, which needs something to have been
		// copied.
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private User user() {
		return server.getState().user(main.getInfoUser().getId_user());
	}

	/** Taps the button and returns the message of the notice it brings up (the loading dialog aside). */
	private String notice(int button) {
		// Only dialogs shown after this point are searched, so an older notice is never returned.
		final int before = ShadowDialog.getShownDialogs().size();
		tap(button);
		waitFor("a notice", () -> {
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			// The search runs from the newest dialog back. ProgressDialog is excluded because it
			// is itself an AlertDialog and would otherwise match the loading dialog.
			for (int i = dialogs.size() - 1; i >= before; i--) {
				if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog) && dialogs.get(i).isShowing()) {
					notice = (AlertDialog) dialogs.get(i);
					return true;
				}
			}
			return false;
		});
		// The message is read through the shadow from the dialog stored in the notice field.
		return shadowOf(notice).getMessage().toString();
	}

	/** Waits for the app to start an activity that matches. */
	private Intent started(final Predicate<Intent> match) {
		// Started intents that don't match are taken from the queue and dropped, so later calls
		// will not see them.
		final Intent[] found = new Intent[1];
		waitFor("an activity to be started", () -> {
			Intent next = nextStarted();
			if (next != null && match.test(next)) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the app to launch the installed app. */
	private void launched(final String packageName) {
		// Intents without a component, such as the store-link VIEW intent, never match.
		started(i -> i.getComponent() != null && packageName.equals(i.getComponent().getPackageName()));
	}

	/** What the server answers to the URL the WebView was given (a campaign's detail loads it after a short delay). */
	private String page(int webView) throws Exception {
		final WebView view = (WebView) main.findViewById(webView);
		// The detail gives the WebView its URL only after a delay, hence the clock advance before
		// the wait.
		later(1);
		waitFor("the page", () -> shadowOf(view).getLastLoadedUrl() != null);
		// The URL is fetched directly from the server, since Robolectric's WebView loads nothing,
		// and the body is read as UTF-8.
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Pulls the page's list down: what the finger's pull ends in (Robolectric does not run the spinner's animation,
	 * whose end hands the pull to the page's listener). */
	private void pullToRefresh(int page) throws Exception {
		// The private mListener field of SwipeRefreshLayout is read by reflection, so the list's
		// direct parent must be that layout.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(list(page).getParent())).onRefresh();
	}

	/** From a campaign's detail, opens its problem report. */
	private void openReport() {
		tap(R.id.getcoin_item_detail_btn_error);
		waitFor("the problem report", () -> main.getCurrentFragment() instanceof SendErrorFragment
				&& main.getCurrentFragment().getView() != null);
	}

	/** From a video's detail, opens the video, lets the page play until the app has counted the seconds, and leaves. */
	private void watch(final int seconds) {
		tap(R.id.getcoin_item_detail_btn_view_video_youtube);
		waitFor("the video", () -> main.getCurrentFragment() instanceof WebYTFragment && main.getCurrentFragment().getView() != null);
		WebView web = (WebView) main.findViewById(R.id.webview_webview);
		// The video screen loads the YouTube watch page for the video id vid0000001.
		assertEquals("https://m.youtube.com/watch?v=vid0000001", shadowOf(web).getLastLoadedUrl());
		// the page has loaded
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		final BigcoinApplication application = (BigcoinApplication) main.getApplication();
		// The application keeps a map from video id to counted seconds, and the wait ends once it
		// reaches the requested number.
		waitFor("the seconds counted", () -> application.getMapViewVideo().getOrDefault("vid0000001", 0) >= seconds);
		later(1);
		main.onBackPressed();
		waitFor("the video's detail", () -> main.getCurrentFragment() instanceof VideoYoutubeDetailFragment);
	}

	/** Installs an app with a launcher activity, as the phone would. */
	private void install(String packageName) throws Exception {
		// The package info gets its own ApplicationInfo with the same package name.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		// A launcher activity named package plus ".Main", with a MAIN/LAUNCHER filter, so the
		// package manager can resolve a launch of the installed app.
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}
}
