/*
 * Tests the app's network layer against the HTTP server that the harness runs. Each test seeds
 * state on the server through getState() and in the app's preferences, calls DomainUtil or
 * HDVNetwork directly, and checks the reply. createDomain rewrites the static URLs in Constant, so
 * the tests that call HDVNetwork first point those URLs at the server through network(); otherwise
 * a URL left by an earlier test could aim elsewhere.
 */
package com.rennolix.bigcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.model.CoinItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.DomainUtil;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import replacement.server.User;

/** Issue 2: the network layer against the replacement server. */
public class NetworkTest extends AppHarness {

	@Test
	public void createDomainPutsTheAnsweringDomainFirst() throws Exception {
		String dead;
		// Binds a free port and closes it again at once, so nothing is listening there and this
		// domain fails its check.
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = "http://127.0.0.1:" + socket.getLocalPort();
		}
		String live = server.getBaseUrl();
		// The dead domain is listed first, so the check has to pass it by and reach the live one.
		SharedPreferencesGlobalUtil.setValue(app, "list_domain", "[\"" + dead + "\",\"" + live + "\"]");
		final AtomicReference<String> result = new AtomicReference<>();
		DomainUtil.createDomain(app, new DomainUtil.CallbackCheckDomainExist() {
			@Override
			public void existDomain() {
				result.set("exist");
			}

			@Override
			public void notExistDomain() {
				result.set("not exist");
			}
		});
		// The callback may come on another thread; the AtomicReference carries the answer over
		// while waitFor polls.
		waitFor("the domain check", () -> result.get() != null);
		assertEquals("exist", result.get());
		// The answering domain moves to the head of the stored list and the dead one follows:
		// [dead, live] becomes [live, dead].
		assertEquals("[\"" + live + "\",\"" + dead + "\"]", SharedPreferencesGlobalUtil.getValue(app, "list_domain"));
		assertEquals(live + "/api/login.php", Constant.URL_LOGIN);
		assertEquals(live + "/api/reload_coin.php", Constant.URL_RELOAD_COIN);
	}

	@Test
	public void registeredUserLogsInAndReloadsItsCoins() throws Exception {
		HDVNetwork network = network();
		InfoUser registered = network.register(app, 0, "unknown", "unknown", "unknown",
				"https://graph.facebook.com/unknown/picture?type=large");
		assertEquals(200, registered.getCodeError());
		User user = server.getState().user(registered.getId_user());
		assertNotNull(user);

		InfoUser loggedIn = network.login(app, registered.getId_user());
		assertEquals(200, loggedIn.getCodeError());
		assertEquals(registered.getId_user(), loggedIn.getId_user());

		// The coins are credited on the server side, so the 1500 read next can only come from
		// reloadCoin.
		server.getState().credit(user, 1500, "Game One", "");
		CoinItem coin = network.reloadCoin(app, loggedIn.getId_user(), String.valueOf(loggedIn.getTime_server()));
		assertEquals(200, coin.getCodeError());
		assertEquals(1500, coin.getCoin());
	}

	@Test
	public void bothErrorShapesReachTheCallerAsCodeAndMessage() throws Exception {
		HDVNetwork network = network();
		// {"code":404,"message":...}: a user the server doesn't know
		InfoUser unknown = network.login(app, "999999");
		assertEquals(404, unknown.getCodeError());
		assertEquals("This account does not exist.", unknown.getMessageError());
		// {"error":...} alone: a request encoded under another signing key can't be read
		server.getState().data("core").addProperty("key_hash", "another-signing-key");
		CoinItem unreadable = network.reloadCoin(app, "999999", "0");
		// With no code in such a reply, the caller sees 696969 as the code and the server's error
		// text as the message.
		assertEquals(696969, unreadable.getCodeError());
		assertEquals("The request could not be read.", unreadable.getMessageError());
	}

	/** The application's network, with Constant's URLs on the server (as createDomain leaves them). */
	private HDVNetwork network() {
		// Leaves Constant's URLs as a successful createDomain would, then takes the network object
		// held by the application.
		Constant.resetDomain(server.getBaseUrl());
		return ((BigcoinApplication) app).getNetwork();
	}
}
