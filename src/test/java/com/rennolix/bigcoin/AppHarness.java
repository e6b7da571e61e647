/*
 * Base of the Robolectric app tests. Before each test it starts the in-process replacement server
 * and stores its base URL as the only entry of list_domain in the global_bigcoin preferences, with
 * country VN, so the app's network calls reach it; the server stops after the test. Subclasses
 * drive the app with launch, which goes from SplashActivity to MainActivity as a launcher start
 * does. They keep in step with the app's worker threads through waitFor and waitForThreadsToEnd,
 * both of which poll every 10 ms for up to 20 seconds.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.garberia.bigcoin.free.R;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.server.ReplacementServer;

/** Starts the replacement server in-process and points the app at it, as the start runner does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ReplacementServer server;
	protected Application app;
	/** The MainActivity that launch() built, to recreate it as Android does when the phone turns. */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed; the URL the app uses is read back from getBaseUrl.
		server = ReplacementServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// commit writes the values before any activity is built and reads list_domain.
		app.getSharedPreferences("global_bigcoin", 0).edit()
				.putString("list_domain", "[\"" + server.getBaseUrl() + "\"]")
				.putString("country", "VN").commit();
		// isRunning is static and would carry over from an earlier test in the same JVM; resetting
		// it makes each test start as a fresh app.
		MainActivity.isRunning = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; fails after 20 seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs what worker threads posted to the main thread, so the condition sees
			// their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which is what ends the loop on timeout.
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits, without running the main looper, until no thread that matches is alive: what they posted stays queued. */
	protected void waitForThreadsToEnd(Predicate<Thread> match) {
		long end = System.currentTimeMillis() + 20000;
		// The main looper is deliberately not run here, unlike waitFor.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(match)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the threads to end");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity the app started, or null. */
	protected Intent nextStarted() {
		// Robolectric hands out each started activity once, so later calls see only newer starts.
		return shadowOf(app).getNextStartedActivity();
	}

	/** What the launcher does: starts SplashActivity, accepts the policy once, and builds MainActivity when it is started. */
	protected MainActivity launch() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		final Intent[] main = new Intent[1];
		waitFor("MainActivity to be started", () -> {
			View policy = splash.findViewById(R.id.splash_policy_layout);
			// The policy panel shows only until it is accepted, so the click happens at most once.
			if (policy != null && policy.getVisibility() == View.VISIBLE) {
				policy.findViewById(R.id.splash_policy_dongy).performClick();
			}
			Intent next = nextStarted();
			// Other started activities are taken from the queue and skipped until MainActivity's
			// intent comes.
			if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				main[0] = next;
			}
			return main[0] != null;
		});
		// setup runs create, start and resume, and the controller is kept so tests can pause, stop
		// or recreate it.
		mainController = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
		return mainController.get();
	}
}
