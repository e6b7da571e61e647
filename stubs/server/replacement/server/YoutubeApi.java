// Stand-in for the app's backend (replacement server) and for the YouTube Data API v3: the YouTube area. Under
// /youtube/v3 it plays the API's subscriptions for the Google accounts (the Google sign-in stand-in's token
// "ya29.stand-in.<account name>" names the account); under /api it answers the app's subscribe campaigns.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Seed: youtube.json, kept as the live state. "channels": the campaigns [{id, name, icon, coin}];
 * "subscriptions": {<account name>: [channel id, ...]}, which subscriptions.insert adds to.
 * Once-only (user.once): "subscribe:<channel id>" (paid, or subscribed outside the app as log_subscribe_not_bigcoin
 * tells). Daily count: subscribe.
 */
public class YoutubeApi implements Api {
	private static final String TOKEN = "Bearer ya29.stand-in.";

	@Override
	public Object handle(String method, String path, Map<String, String> params, State state) {
		synchronized (state) {
			if (path.equals("/youtube/v3/subscriptions"))
				return subscriptions(method, params, state);
			return answer(path, params, state);
		}
	}

	// ----- YouTube Data API

	/** GET: the account's subscriptions (mine=true), only those of forChannelId when given; POST: insert */
	private Object subscriptions(String method, Map<String, String> p, State state) {
		String auth = p.get("_authorization");
		// Any bearer token with this prefix is accepted, and its tail is taken as the account
		// name, unlike the YouTube Data API, which checks the OAuth token with Google and answers
		// 401 to one it does not know.
		if (auth == null || !auth.startsWith(TOKEN))
			return apiError(401, "Login Required.");
		String account = auth.substring(TOKEN.length());
		JsonArray subscribed = array(state.data("youtube").getAsJsonObject("subscriptions"), account);
		if (method.equals("GET")) {
			if (!"true".equals(p.get("mine")))
				return apiError(400, "No filter selected.");
			// The required part parameter is never read here, whereas YouTube answers 400 when it
			// is missing; all matches also come back in one page, while YouTube pages its results
			// by maxResults, 5 by default, with a nextPageToken.
			List<String> wanted = p.containsKey("forChannelId") ? Arrays.asList(p.get("forChannelId").split(",")) : null;
			JsonArray items = new JsonArray();
			for (JsonElement e : subscribed)
				if (wanted == null || wanted.contains(e.getAsString()))
					items.add(subscription(account, e.getAsString(), state));
			JsonObject pageInfo = new JsonObject(), reply = new JsonObject();
			pageInfo.addProperty("totalResults", items.size());
			pageInfo.addProperty("resultsPerPage", items.size());
			reply.addProperty("kind", "youtube#subscriptionListResponse");
			reply.add("pageInfo", pageInfo);
			reply.add("items", items);
			return reply;
		}
		if (method.equals("POST")) {
			JsonObject resourceId = JsonParser.parseString(p.getOrDefault("_body", "{}")).getAsJsonObject()
					.getAsJsonObject("snippet").getAsJsonObject("resourceId");
			if (!"youtube#channel".equals(resourceId.get("kind").getAsString()))
				return apiError(400, "Subscription resource kind must be youtube#channel.");
			String channelId = resourceId.get("channelId").getAsString();
			// A channel that is already subscribed is simply returned again as a success, unlike
			// YouTube, which rejects such an insert with a 400 subscriptionDuplicate error.
			if (!subscribed.contains(resourceId.get("channelId")))
				subscribed.add(channelId);
			return subscription(account, channelId, state);
		}
		return apiError(405, "Method not allowed.");
	}

	/** a subscription as the API gives it: {kind, id, snippet: {title, resourceId: {kind, channelId}}} */
	private static JsonObject subscription(String account, String channelId, State state) {
		JsonObject channel = find(state.data("youtube").getAsJsonArray("channels"), channelId);
		JsonObject resourceId = new JsonObject(), snippet = new JsonObject(), subscription = new JsonObject();
		resourceId.addProperty("kind", "youtube#channel");
		resourceId.addProperty("channelId", channelId);
		snippet.addProperty("title", channel == null ? channelId : channel.get("name").getAsString());
		snippet.add("resourceId", resourceId);
		subscription.addProperty("kind", "youtube#subscription");
		subscription.addProperty("id", account + "." + channelId);
		subscription.add("snippet", snippet);
		return subscription;
	}

	private static JsonObject apiError(int code, String message) {
		JsonObject error = new JsonObject(), reply = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		reply.add("error", error);
		return reply;
	}

	// ----- the app's endpoints

	private Object answer(String path, Map<String, String> p, State state) {
		JsonObject seed = state.data("youtube");
		User user = state.user(p.get("id_user"));
		switch (path) {
		case "/api/change_cost_partner.php":
			if (!"subscribe".equals(p.get("action")))
				return null;
			if (user == null)
				return State.noUser();
			JsonObject channel = find(seed.getAsJsonArray("channels"), p.get("channel_id"));
			if (channel == null)
				return State.error(404, "Campaign not found.");
			if (!user.once.add("subscribe:" + channel.get("id").getAsString()))
				return State.error(2, "You have already received the bonus for this channel.");
			state.incToday(user, "subscribe");
			long coins = channel.get("coin").getAsLong();
			state.credit(user, coins, channel.get("name").getAsString(), channel.get("icon").getAsString());
			JsonObject reply = State.ok("You received +" + coins + " coin.");
			reply.addProperty("coin_bonus", coins);
			return reply;
		case "/api/list_subscribe.php":
			if (user == null)
				return State.noUser();
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("channels"))
				if (!user.once.contains("subscribe:" + e.getAsJsonObject().get("id").getAsString()))
					list.add(e);
			JsonObject channels = State.ok("");
			channels.add("list_subscribe", list);
			return channels;
		case "/api/log_subscribe_not_bigcoin.php":
			// channels the user subscribed to outside the app: they earn nothing
			if (user == null)
				return State.noUser();
			for (String channelId : p.getOrDefault("channel_id", "").split(","))
				if (!channelId.isEmpty())
					user.once.add("subscribe:" + channelId);
			return State.ok("");
		default:
			return null;
		}
	}

	private static JsonArray array(JsonObject o, String key) {
		if (!o.has(key))
			o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	private static JsonObject find(JsonArray channels, String id) {
		for (JsonElement e : channels)
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

}
