/*
 * Robolectric tests of the app's background work against the replacement server. They cover push
 * registration and messages, notifications and their taps, the package-removed broadcast, the
 * app-open checker service, the update prompt and its limit, the watch-ads notice and the install
 * referrer. Each test launches the app through AppHarness. It then reads results from the server's
 * user record and core data, and from Robolectric's shadows of notifications, dialogs and started
 * activities and services. The helpers at the end build GCM intents, feed them to one
 * GCMIntentService in turn, and poll for the notification, update popup, alerts and started
 * services.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.garberia.bigcoin.free.gcm.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.network.thead.ThreadCheckAllBonus;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.fragment.getcoin.GetCoinTabFragment;
import com.rennolix.bigcoin.fragment.reward.ListWatchAdsFragment;
import com.rennolix.bigcoin.global.AppOpenManager;
import com.rennolix.bigcoin.hdvadssdk.notifywatchads.NotifyWatchAds;
import com.rennolix.bigcoin.hdvadssdk.notifywatchads.ThreadCheckWatchVideoAds;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.receiver.StickyCheckAppOpenService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import replacement.server.User;

/** Issue 11: push, notifications, removed apps, the app-open checker, update prompts, the watch-ads notice; issue 14: the install referrer. */
public class BackgroundTest extends AppHarness {

	// job 1, and the rule that the id is sent once
	@Test
	public void firstStartSendsThePushIdAndTheNextStartDoesNot() {
		// Launching creates the user on the server and makes the app start GCMIntentService.
		launch();
		// Robolectric only records startService, so the recorded intent is run through the service
		// by hand to make registration happen.
		Robolectric.buildService(GCMIntentService.class, startedService(GCMIntentService.class)).create().startCommand(0, 1);
		User user = user();
		// The server stores the id that register_token sends in the user's extra map.
		waitFor("register_token", () -> user.extra.get("push_id") != null);
		// The id sent must be the one GCMRegistrar stored.
		assertEquals(GCMRegistrar.getRegistrationId(app), user.extra.get("push_id"));

		// Cleared so that anything the second start sends would show up.
		user.extra.remove("push_id");
		// the first start's check_all_bonus must be over: while one runs, another start's check does nothing
		waitFor("check_all_bonus", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ThreadCheckAllBonus));
		MainActivity.isRunning = false; // the app was closed
		// A plain MAIN intent through SplashActivity, as when the user opens the app again.
		MainActivity main = open(new Intent(Intent.ACTION_MAIN)).get();
		// check_all_bonus, which shows the Reward badge, is started after the push id's turn
		waitFor("the Reward badge", () -> main.findViewById(R.id.main_barbottom_view_notify_reward).getVisibility() == View.VISIBLE);
		// By the time the badge shows, the second start's push id step has passed, so an empty
		// slot means nothing was sent.
		assertNull(user.extra.get("push_id"));
	}

	// job 2
	@Test
	public void pushMessageIsShownReportedAndAlertsTheRunningApp() throws Exception {
		MainActivity main = launch();
		// Switching to the Reward tab first lets the test check that the alert appears over it.
		main.findViewById(R.id.main_barbottom_btn_reward).performClick();
		push(message("bigcoin", "41"));
		User user = user();
		// The app reports the message's id_in_table, and received reads the server's push_received
		// list.
		waitFor("client_response_push", () -> received(user).contains("41"));
		Notification notification = notification();
		// contentView is a RemoteViews; applying it inflates the views so the title and text can
		// be read.
		View content = notification.contentView.apply(app, null);
		assertEquals("Coins waiting", ((TextView) content.findViewById(R.id.notification_item_title)).getText().toString());
		assertEquals("Your daily bonus is ready", ((TextView) content.findViewById(R.id.notification_item_text)).getText().toString());

		// the phone lists the app's task, which NotifyReceiver brings to the front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = main.getComponentName();
		task.id = main.getTaskId();
		// With the task listed, the notification tap finds the running app instead of going
		// through SplashActivity.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// Sends the notification's PendingIntent as a tap does.
		notification.contentIntent.send();
		waitFor("the message's alert", () -> alertShown("Open the GetCoin tab"));
		// the running app shows the alert over the tab the user is on
		assertEquals(MainActivity.INDEX_REWARD, MainActivity.INDEX_CURRENT);
	}

	// job 2, when the app is not running: through SplashActivity, which opens the message's tab
	@Test
	public void notificationStartsTheAppWhenNotRunning() throws Exception {
		// Launching builds the user and the app state before the message arrives.
		launch();
		push(message("bigcoin", "42"));
		// With isRunning false, the tap goes to SplashActivity instead of the running screen.
		MainActivity.isRunning = false; // the app was closed
		notification().contentIntent.send();
		// Idling delivers what the PendingIntent started on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		Intent splash = nextStarted();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// Builds SplashActivity with the notification's intent, then the MainActivity it starts.
		open(splash);
		waitFor("the message's alert", () -> alertShown("Open the GetCoin tab"));
		// INDEX_CURRENT is static and follows the screen shown last, here the message's GetCoin
		// tab.
		assertEquals(MainActivity.INDEX_GETCOIN, MainActivity.INDEX_CURRENT);
	}

	// job 3
	@Test
	public void removedAppEndsItsDailyBonus() {
		// Launching puts the campaigns on the server before the removal is reported.
		MainActivity main = launch();
		// the system's broadcast: Robolectric keeps no <data> of manifest filters, so it goes to the receivers listed for it
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.news"));
		// Each receiver is called directly with the broadcast, as the system would deliver it.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(removed))
			receiver.onReceive(app, removed);
		GetCoinTabFragment tab = reenterGetCoin(main);
		// Opens the open-daily page of the GetCoin tab.
		main.findViewById(R.id.getcoin_tab_open_daily).performClick();
		ListView daily = (ListView) tab.getFragmentGetCoinOpen().getView().findViewById(R.id.getcoin_listview);
		// Waits for the list to hold the one campaign the server offers.
		waitFor("the open-daily list", () -> daily.getCount() == 1);
		// A null view is enough, because the list's click handling uses only the position.
		daily.performItemClick(null, 0, 0);
		waitFor("the campaign's page", () -> main.findViewById(R.id.getcoin_item_detail_btn_getreward) != null);
		// The reward request gets the server's answer for the removed app as an alert.
		main.findViewById(R.id.getcoin_item_detail_btn_getreward).performClick();
		waitFor("the answer", () -> alertShown("News Daily was uninstalled, so its daily bonus has ended."));
	}

	// job 4
	@Test
	public void leavingStartsTheAppOpenCheckerAndComingBackStopsIt() {
		// what the play-game page keeps (job 13, which no screen reaches), for a game the user has installed and plays
		CampaignItem game = new CampaignItem();
		// The scheme is the game's package name, used both for the installed package and for its
		// usage stats.
		game.setScheme("com.example.puzzle");
		game.setTime_play(600);
		// The stored campaigns are what the checker looks at after the user leaves.
		AppOpenManager.setListCampaign(app, new ArrayList<>(Collections.singletonList(game)));
		PackageInfo installed = new PackageInfo();
		installed.packageName = game.getScheme();
		// Installed, so the package manager reports the game as present.
		shadowOf(app.getPackageManager()).installPackage(installed);
		long now = System.currentTimeMillis();
		// Daily usage stats show the game used within the last minute.
		shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
				UsageStatsBuilder.newBuilder().setPackageName(game.getScheme()).setFirstTimeStamp(now - 60000)
						.setLastTimeStamp(now).setLastTimeUsed(now).build());

		ActivityController<MainActivity> main = open(new Intent(Intent.ACTION_MAIN));
		// Pausing and stopping is the user leaving, which makes the app start the checker;
		// startedService below waits for that start.
		main.pause().stop();
		startedService(StickyCheckAppOpenService.class);
		// Coming back must record a stopService for the same service class.
		main.restart();
		waitFor("the service to stop", () -> {
			Intent stopped = shadowOf(app).getNextStoppedService();
			return stopped != null && stopped.getComponent().getClassName().equals(StickyCheckAppOpenService.class.getName());
		});
	}

	// job 5
	@Test
	public void newerVersionIsPromptedAndDownloaded() throws Exception {
		// Set before launch so the app's first control fetch already sees the newer version.
		control().getAsJsonObject("info_apps").addProperty("last_version", "2.0");
		launch();
		Dialog popup = updatePopup();
		// Tapping OK starts the download.
		popup.findViewById(R.id.popup_update_app_btn_ok).performClick();
		final Intent[] install = new Intent[1];
		// Non-VIEW starts are taken from the queue and skipped; install[0] holds the last one
		// read.
		waitFor("the install screen", () -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file the intent points at must hold exactly the apk data the server served.
		assertEquals(server.getState().data("core").get("apk").getAsString(),
				new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
		// downloaded into the app's own folder, which other apps can't change
		assertTrue(install[0].getData().getPath().startsWith(app.getExternalFilesDir(null).getPath()));
	}

	// job 5
	@Test
	public void promotedAppNotInstalledIsPrompted() {
		// Changes the server's update block before launch: status 1, offset_show 0 and a package
		// the phone does not have.
		JsonObject update = control().getAsJsonObject("update");
		update.addProperty("status", 1);
		update.addProperty("offset_show", 0);
		update.addProperty("packagename", "com.example.promoted");
		launch();
		Dialog popup = updatePopup();
		// The popup found is the one with the OK button; its title shows which prompt it is.
		assertEquals("New version", ((TextView) popup.findViewById(R.id.popup_update_app_txt_title)).getText().toString());
	}

	// job 6
	@Test
	public void watchAdsNoticeOpensTheRewardedVideos() {
		// an earlier test's main screen, never paused, would keep its check thread (static) for itself
		NotifyWatchAds.stopCheck();
		// Waits until no check thread of an earlier test is left.
		waitFor("an earlier check to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ThreadCheckWatchVideoAds));
		MainActivity main = launch();
		// once info_all has come (it is kept as "info_bonus"), the Reward tab learns the video sources from it;
		// the user then goes on to the More tab
		waitFor("info_all", () -> SharedPreferencesGlobalUtil.getValue(app, "info_bonus") != null);
		// Reward is visited first, then More, as the comment above describes.
		main.findViewById(R.id.main_barbottom_btn_reward).performClick();
		main.findViewById(R.id.main_barbottom_btn_more).performClick();
		View notice = main.findViewById(R.id.main_notify_watchads_layout);
		waitFor("the watch-ads notice", () -> notice.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.main_notify_watchads_btn_run).performClick();
		// Moves the main looper's clock one second on, so the delayed posts after the tap run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the rewarded videos", () -> main.getCurrentFragment() instanceof ListWatchAdsFragment);
		// Opening the videos also selects the Reward tab.
		assertEquals(MainActivity.INDEX_REWARD, MainActivity.INDEX_CURRENT);
	}

	// job 7: the store's install referrer, sent at the start and then cleared
	@Test
	public void installReferrerIsSentAtTheStart() {
		String referrer = "utm_source=zebra_notes&utm_campaign=c737";
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", referrer));
		// Delivers the broadcast before the app starts, as after a store install.
		shadowOf(Looper.getMainLooper()).idle();
		launch();
		User user = user();
		// The server stores the referrer that tracking_install sends.
		waitFor("tracking_install", () -> referrer.equals(user.extra.get("referrer")));
		// The app clears its copy of the referrer once it has been sent.
		waitFor("the app's copy to be cleared", () -> SharedPreferencesGlobalUtil.getValue(app, "referrer") == null);
	}

	// rule: only name_function "bigcoin" is handled
	@Test
	public void messagesForOtherFunctionsAreIgnored() {
		launch();
		// Both messages go through one service run, in order.
		push(message("other", "51"), message("bigcoin", "52"));
		User user = user();
		waitFor("client_response_push", () -> received(user).contains("52"));
		// Because the messages are handled in order, a report for "51" would already be present
		// when "52" arrives, so the exact list proves it was skipped.
		assertEquals(Collections.singletonList("52"), received(user));
	}

	// rule: the update prompt shows at most 3 times in 48 hours
	@Test
	public void updatePromptShowsAtMostThreeTimes() {
		control().getAsJsonObject("info_apps").addProperty("last_version", "2.0");
		// One MainActivity cycled by hand, so each restart runs onStart's update check again.
		ActivityController<MainActivity> main = open(new Intent(Intent.ACTION_MAIN));
		for (int i = 0; i < 3; i++) {
			// Each round waits for the prompt and closes it, three prompts in all.
			updatePopup().findViewById(R.id.popup_update_app_btn_close).performClick();
			main.pause().stop().restart().resume();
		}
		// onStart's update check runs on a thread of its own (an anonymous Thread in MainActivity)
		waitFor("the update check", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == MainActivity.class));
		// Runs what the last check posted, so a 4th prompt would now be showing.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertTrue("a 4th prompt", !dialog.isShowing() || dialog.findViewById(R.id.popup_update_app_btn_ok) == null);
	}

	/** What the phone does with an intent for SplashActivity: builds it, then the MainActivity it starts. */
	private ActivityController<MainActivity> open(Intent splash) {
		// setup runs SplashActivity's create, start and resume, which decides the next screen.
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		final Intent[] main = new Intent[1];
		// Other started activities are taken from the queue until MainActivity's intent is found.
		waitFor("MainActivity to be started", () -> (main[0] = nextStarted()) != null
				&& MainActivity.class.getName().equals(main[0].getComponent().getClassName()));
		return Robolectric.buildActivity(MainActivity.class, main[0]).setup();
	}

	/**
	 * The user taps the GetCoin tab once its pages are there, which loads them again: the first load can end before
	 * the pager has made its pages, and then leaves them empty (the GetCoin tab's own issue).
	 */
	private GetCoinTabFragment reenterGetCoin(MainActivity main) {
		// The cast relies on the GetCoin tab being the current screen at this point.
		GetCoinTabFragment tab = (GetCoinTabFragment) main.getCurrentFragment();
		// A null load thread means the first load has ended.
		waitFor("the GetCoin pages", () -> tab.getThreadLoadCampaign() == null && tab.getFragmentGetCoinMore() != null
				&& tab.getFragmentGetCoinMore().getView() != null);
		main.findViewById(R.id.main_barbottom_btn_getcoin).performClick();
		return tab;
	}

	private User user() {
		// Takes the first user the server holds; each test launches a single app.
		return server.getState().users().iterator().next();
	}

	private JsonObject control() {
		// The core control data the app fetches; tests edit it before launching.
		return server.getState().data("core").getAsJsonObject("control");
	}

	@SuppressWarnings("unchecked")
	private static List<String> received(User user) {
		Object list = user.extra.get("push_received");
		// An empty list before the first report.
		return list == null ? Collections.emptyList() : (List<String>) list;
	}

	private Intent message(String function, String id) {
		// Fixed texts and the name_screen that the other tests check; only the function and the id
		// vary.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, GCMIntentService.class.getName())
				.putExtra("name_function", function).putExtra("id_in_table", id).putExtra("title", "Coins waiting")
				.putExtra("alert", "Your daily bonus is ready").putExtra("alert_show", "Open the GetCoin tab")
				.putExtra("name_screen", "open_app_bigcoin");
	}

	/** What GCM does with messages: one IntentService hands them in turn to onHandleIntent. */
	private void push(Intent... messages) {
		// The service is created once with the first intent; each message then gets its own
		// startCommand, with start ids 1, 2, ... in order.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, messages[0]).create();
		for (int i = 0; i < messages.length; i++)
			service.withIntent(messages[i]).startCommand(0, i + 1);
	}

	private Notification notification() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Waits until at least one notification has been posted.
		waitFor("the notification", () -> shadowOf(manager).size() > 0);
		// Returns the first posted notification.
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private Dialog updatePopup() {
		final Dialog[] popup = new Dialog[1];
		// Scans every shown dialog; the last matching one that is showing wins.
		waitFor("the update prompt", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.isShowing() && dialog.findViewById(R.id.popup_update_app_btn_ok) != null)
					popup[0] = dialog;
			return popup[0] != null;
		});
		return popup[0];
	}

	/** Whether an alert with that message is showing (other dialogs may have come after it). */
	private static boolean alertShown(String text) {
		// Scans every shown dialog, so an alert still counts when others came after it.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				return true;
		return false;
	}

	/** The service of that class the app started (Robolectric records startService). */
	private Intent startedService(Class<?> service) {
		final Intent[] found = new Intent[1];
		waitFor(service.getSimpleName() + " to be started", () -> {
			Intent intent;
			// Drains the recorded starts until one matches; earlier, non-matching intents are
			// dropped from the queue.
			while (found[0] == null && (intent = shadowOf(app).getNextStartedService()) != null)
				if (service.getName().equals(intent.getComponent().getClassName()))
					found[0] = intent;
			return found[0] != null;
		});
		return found[0];
	}
}
