// Stand-in for the app's backend (replacement server): its in-memory state, seeded from stubs/server-data/*.json.
package replacement.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/** Contract used by every Api; CoreApi's owner implements the bodies. */
public class State {
	private final Map<String, JsonObject> data = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	/** campaign problem reports of feedback.php: {deviceID, id_campaign, message, file} */
	public final List<JsonObject> feedback = new ArrayList<>();
	/** set by ReplacementServer once it is bound */
	String url = "";

	/** the seed file stubs/server-data/<name>.json, parsed (an empty object when absent) */
	public synchronized JsonObject data(String name) {
		return data.computeIfAbsent(name, n -> {
			try {
				return JsonParser.parseString(Files.readString(Paths.get(System.getProperty("replacement.server.data", "stubs/server-data"), n + ".json"))).getAsJsonObject();
			} catch (IOException e) {
				return new JsonObject();
			}
		});
	}
	/** the user of the request's id_user, or null */
	public synchronized User user(String idUser) { return idUser == null ? null : users.get(idUser); }
	public synchronized User userByFbId(String fbId) {
		if (fbId == null || fbId.isEmpty() || fbId.equals("unknown"))
			return null;
		for (User user : users.values())
			if (fbId.equals(user.fb_id))
				return user;
		return null;
	}
	public synchronized User userByDevice(String deviceID) {
		for (User user : users.values())
			if (user.deviceID.equals(deviceID))
				return user;
		return null;
	}
	public synchronized Collection<User> users() { return new ArrayList<>(users.values()); }
	/** a new user with the next id_user and a fresh code_invite */
	public synchronized User newUser() {
		User user = new User();
		user.id_user = String.valueOf(1001 + users.size());
		do {
			user.code_invite = "BC" + ThreadLocalRandom.current().nextInt(100000, 1000000);
		} while (codeUsed(user.code_invite));
		users.put(user.id_user, user);
		return user;
	}
	private boolean codeUsed(String code) {
		for (User user : users.values())
			if (code.equals(user.code_invite))
				return true;
		return false;
	}
	/** adds coins to coin and total_coin and records a history_bonus entry {app, time, cost, icon} */
	public synchronized void credit(User user, long coins, String app, String icon) {
		user.coin += coins;
		user.total_coin += coins;
		JsonObject entry = new JsonObject();
		entry.addProperty("app", app);
		entry.addProperty("time", now());
		entry.addProperty("cost", String.valueOf(coins));
		entry.addProperty("icon", icon);
		user.bonusHistory.add(entry);
	}
	/** takes coins from coin (not from total_coin) */
	public synchronized void debit(User user, long coins) { user.coin -= coins; }
	/** today's count of an action for a user, and its increment */
	public synchronized int countToday(User user, String action) { return user.daily.getOrDefault(action + ":" + LocalDate.now(), 0); }
	public synchronized void incToday(User user, String action) { user.daily.merge(action + ":" + LocalDate.now(), 1, Integer::sum); }
	/** replies: {"code":200,"message":m} and {"code":code,"message":m} */
	public static JsonObject ok(String message) { return error(200, message); }
	public static JsonObject error(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		return reply;
	}
	/** the reply to a request whose id_user the server doesn't know */
	public static JsonObject noUser() { return error(404, "User not found."); }
	/** the server's base URL, e.g. http://127.0.0.1:port */
	public synchronized String baseUrl() { return url; }
	/** the time as the app's lists show it, e.g. 2024-05-01 10:20:30 */
	public static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
}
