// Stand-in for the app's backend (replacement server) and for Facebook's Graph API: the Facebook area. Under /graph it
// plays Graph for the one account it holds; under /api it answers the app's Facebook campaigns (share, like a page,
// invite friends, join a group).
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Seed: facebook.json, kept as the live Graph state. "account": the Facebook user (id, name, email, access_token,
 * permissions, friends [{id, name, picture, uses_app}], likes [{id, name}]); Graph adds "posts" (me/feed),
 * "requests" (apprequests) and "revoked" (DELETE me/permissions, until the next login) to it.
 * "pages", "groups": the campaigns; "share", "invite": their coins and daily limits.
 * Once-only (user.once): "like_fanpage:<page id>" (paid, or liked outside the app), "invite_friend_fb:<friend id>",
 * "group_fb:<campaign id>". Daily counts: share, like_fanpage, invite_friend_fb (one per friend), join_group_fb.
 */
public class FacebookApi implements Api {

	@Override
	public Object handle(String method, String path, Map<String, String> params, State state) {
		synchronized (state) {
			if (path.startsWith("/graph/"))
				return graph(method, path.substring(7).replaceAll("/+$", ""), params, state);
			return answer(path, params, state);
		}
	}

	// ----- Graph

	private Object graph(String method, String edge, Map<String, String> p, State state) {
		JsonObject account = state.data("facebook").getAsJsonObject("account");
		// Any request to this edge returns the stored token and clears a revoke. Graph requires
		// client_id, client_secret, redirect_uri and code to exchange for a token, but this stub
		// checks none of them.
		if (edge.equals("oauth/access_token")) {
			account.remove("revoked");
			JsonObject reply = new JsonObject();
			reply.add("access_token", account.get("access_token"));
			reply.add("user_id", account.get("id"));
			reply.add("permissions", account.get("permissions"));
			// Every login here gets the same fixed expires_in, where Graph reports each token's
			// own remaining lifetime.
			reply.addProperty("expires_in", 5184000);
			return reply;
		}
		if (!validToken(account, p.get("access_token")))
			return graphError(190, "Invalid OAuth access token.");
		switch (method + " " + edge) {
		case "GET me":
			JsonObject me = new JsonObject();
			me.add("id", account.get("id"));
			// Besides id, only name and email (email only once granted) are ever returned. Any
			// other requested field is silently dropped, where Graph would return any valid field
			// of the user.
			for (String field : p.getOrDefault("fields", "id,name").split(","))
				if (field.equals("name") || field.equals("email") && granted(account, "email"))
					me.add(field, account.get(field));
			return me;
		case "GET me/friends":
			if (!granted(account, "user_friends"))
				return graphError(200, "Requires user_friends permission.");
			JsonArray appFriends = new JsonArray();
			for (JsonElement friend : account.getAsJsonArray("friends"))
				if (friend.getAsJsonObject().get("uses_app").getAsBoolean())
					appFriends.add(person(friend.getAsJsonObject(), friend.getAsJsonObject().get("id").getAsString()));
			JsonObject friends = page(appFriends, edge, p, state);
			JsonObject summary = new JsonObject();
			summary.addProperty("total_count", account.getAsJsonArray("friends").size());
			friends.add("summary", summary);
			return friends;
		case "GET me/invitable_friends":
			JsonArray invitable = new JsonArray();
			for (JsonElement friend : account.getAsJsonArray("friends"))
				if (!friend.getAsJsonObject().get("uses_app").getAsBoolean())
					invitable.add(person(friend.getAsJsonObject(), inviteToken(friend)));
			return page(invitable, edge, p, state);
		case "GET me/likes":
			if (!granted(account, "user_likes"))
				return graphError(200, "Requires user_likes permission.");
			return page(array(account, "likes"), edge, p, state);
		case "DELETE me/permissions":
			account.addProperty("revoked", true);
			return success();
		case "POST me/feed":
			JsonArray posts = array(account, "posts");
			JsonObject post = new JsonObject();
			post.addProperty("id", account.get("id").getAsString() + "_" + (posts.size() + 1));
			post.addProperty("link", p.get("link"));
			posts.add(post);
			JsonObject posted = new JsonObject();
			posted.add("id", post.get("id"));
			return posted;
		case "POST apprequests":
			return appRequest(account, p.get("to"));
		}
		if (method.equals("GET") && edge.startsWith("me/likes/")) {
			JsonArray data = new JsonArray();
			JsonObject like = find(array(account, "likes"), "id", edge.substring(9));
			if (like != null && granted(account, "user_likes"))
				data.add(like);
			JsonObject reply = new JsonObject();
			reply.add("data", data);
			return reply;
		}
		if (method.equals("POST") && edge.matches("[^/]+/likes")) {
			// the user's own part: liking a page on Facebook
			String pageId = edge.substring(0, edge.indexOf('/'));
			if (find(array(account, "likes"), "id", pageId) == null) {
				JsonObject page = find(state.data("facebook").getAsJsonArray("pages"), "id", pageId);
				JsonObject like = new JsonObject();
				like.addProperty("id", pageId);
				like.addProperty("name", page == null ? pageId : page.get("name").getAsString());
				array(account, "likes").add(like);
			}
			return success();
		}
		return graphError(2500, "Unknown path components: /" + edge);
	}

	/** the invitable friends' tokens become the recipients' ids; the request is kept */
	private JsonObject appRequest(JsonObject account, String to) {
		if (to == null || to.isEmpty())
			return graphError(100, "Param to must be a list of invitable friends.");
		JsonArray ids = new JsonArray();
		for (String token : to.split(",")) {
			JsonObject friend = null;
			for (JsonElement e : account.getAsJsonArray("friends"))
				if (!e.getAsJsonObject().get("uses_app").getAsBoolean() && inviteToken(e).equals(token))
					friend = e.getAsJsonObject();
			if (friend == null)
				return graphError(100, "Invalid recipient: " + token);
			ids.add(friend.get("id"));
		}
		JsonArray requests = array(account, "requests");
		JsonObject request = new JsonObject();
		request.addProperty("request", String.valueOf(400000000000001L + requests.size()));
		request.add("to", ids);
		requests.add(request);
		return request.deepCopy();
	}

	private static boolean validToken(JsonObject account, String token) {
		return account.get("access_token").getAsString().equals(token) && !account.has("revoked");
	}

	private static boolean granted(JsonObject account, String permission) {
		for (JsonElement e : account.getAsJsonArray("permissions"))
			if (e.getAsString().equals(permission))
				return true;
		return false;
	}

	/** a friend as Graph lists it: {id, name, picture: {data: {url}}} */
	private static JsonObject person(JsonObject friend, String id) {
		JsonObject data = new JsonObject(), picture = new JsonObject(), person = new JsonObject();
		data.add("url", friend.get("picture"));
		picture.add("data", data);
		person.addProperty("id", id);
		person.add("name", friend.get("name"));
		person.add("picture", picture);
		return person;
	}

	/** what invitable_friends gives as a friend's id, and apprequests takes as a recipient */
	private static String inviteToken(JsonElement friend) {
		return "invite_" + friend.getAsJsonObject().get("id").getAsString();
	}

	/** limit items from the cursor after (a position); paging.next only while more are left */
	private static JsonObject page(JsonArray items, String edge, Map<String, String> p, State state) {
		int from = Integer.parseInt(p.getOrDefault("after", "0"));
		int limit = Integer.parseInt(p.getOrDefault("limit", "25"));
		int to = Math.min(items.size(), from + limit);
		JsonObject reply = new JsonObject();
		JsonArray data = new JsonArray();
		for (int i = from; i < to; i++)
			data.add(items.get(i));
		reply.add("data", data);
		if (data.size() > 0) {
			JsonObject paging = new JsonObject(), cursors = new JsonObject();
			// These cursors are plain item positions as decimal strings, unlike Graph's opaque
			// cursor strings. A client that builds or parses them itself would work here but not
			// against Graph.
			cursors.addProperty("before", String.valueOf(from));
			cursors.addProperty("after", String.valueOf(to));
			paging.add("cursors", cursors);
			if (to < items.size())
				paging.addProperty("next", state.baseUrl() + "/graph/" + edge + "?limit=" + limit + "&after=" + to
						+ "&access_token=" + p.get("access_token"));
			reply.add("paging", paging);
		}
		return reply;
	}

	private static JsonObject graphError(int code, String message) {
		// The error here carries only message and code, without the type and fbtrace_id fields
		// that Graph's error object also has.
		JsonObject error = new JsonObject(), reply = new JsonObject();
		error.addProperty("message", message);
		error.addProperty("code", code);
		reply.add("error", error);
		return reply;
	}

	private static JsonObject success() {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", true);
		return reply;
	}

	// ----- the app's endpoints

	private Object answer(String path, Map<String, String> p, State state) {
		JsonObject seed = state.data("facebook");
		JsonObject account = seed.getAsJsonObject("account");
		User user = state.user(p.get("id_user"));
		switch (path) {
		case "/api/change_cost_partner.php":
			String action = p.get("action");
			if (!"share".equals(action) && !"like_fanpage".equals(action) && !"invite_friend_fb".equals(action))
				return null;
			if (user == null)
				return State.noUser();
			if (action.equals("share"))
				return payShare(user, seed, state);
			if (action.equals("like_fanpage"))
				return payLike(user, p.get("page_id"), seed, state);
			return payInvite(user, p.get("list_fb_id"), seed, state);
		case "/api/check_share.php":
			if (user == null)
				return State.noUser();
			if (state.countToday(user, "share") >= seed.getAsJsonObject("share").get("per_day").getAsInt())
				return State.error(2, "You have already shared today. Come back tomorrow.");
			JsonObject share = State.ok("Share this link on Facebook to receive +" + seed.getAsJsonObject("share").get("coin") + " coin.");
			share.addProperty("link_share", shareLink(user, state));
			return share;
		case "/api/list_page.php":
			if (user == null)
				return State.noUser();
			JsonObject pages = State.ok("");
			pages.add("list_page", notDone(seed.getAsJsonArray("pages"), user, "like_fanpage:"));
			return pages;
		case "/api/log_like_fanpage_not_bigcoin.php":
			// pages the user liked outside the app: they earn nothing
			if (user == null)
				return State.noUser();
			for (String pageId : p.getOrDefault("page_id", "").split(","))
				if (!pageId.isEmpty())
					user.once.add("like_fanpage:" + pageId);
			return State.ok("");
		case "/api/check_invite_fb.php":
			if (user == null)
				return State.noUser();
			int left = invitesLeft(user, seed, state);
			JsonObject check = State.ok(left > 0 ? "" : "You have invited as many friends as you can today. Come back tomorrow.");
			check.addProperty("status", left > 0);
			JsonObject config = new JsonObject();
			config.addProperty("fb_limit_send_person", left);
			check.add("config", config);
			return check;
		case "/api/fb/list_groups_fb.php":
			if (user == null)
				return State.noUser();
			JsonObject groups = State.ok("");
			groups.add("groups", notDone(seed.getAsJsonArray("groups"), user, "group_fb:"));
			return groups;
		case "/api/fb/tracking_join_group.php":
			if (user == null)
				return State.noUser();
			if (!validToken(account, p.get("token")) || !account.get("id").getAsString().equals(p.get("fb_id")))
				return State.error(190, "Your Facebook login has expired. Log in with Facebook again.");
			JsonObject group = find(seed.getAsJsonArray("groups"), "id", p.get("groupfb_id_campaign"));
			if (group == null || !group.get("group_id").getAsString().equals(p.get("groupfb_id")))
				return State.error(404, "Campaign not found.");
			if (!user.once.add("group_fb:" + group.get("id").getAsString()))
				return State.error(2, "You have already joined this group.");
			state.incToday(user, "join_group_fb");
			state.credit(user, group.get("coin").getAsLong(), group.get("name").getAsString(), group.get("icon").getAsString());
			return State.ok("Join the group " + group.get("name").getAsString() + " on Facebook.");
		default:
			return null;
		}
	}

	/** pays a share once its link is on the account's feed (kept by me/feed) and not yet paid */
	private JsonObject payShare(User user, JsonObject seed, State state) {
		JsonObject conf = seed.getAsJsonObject("share");
		if (state.countToday(user, "share") >= conf.get("per_day").getAsInt())
			return State.error(2, "You have already shared today. Come back tomorrow.");
		JsonObject post = null;
		for (JsonElement e : array(seed.getAsJsonObject("account"), "posts"))
			if (shareLink(user, state).equals(e.getAsJsonObject().get("link").getAsString()) && !e.getAsJsonObject().has("paid"))
				post = e.getAsJsonObject();
		if (post == null)
			return State.error(2, "Your share was not found on Facebook.");
		post.addProperty("paid", user.id_user);
		state.incToday(user, "share");
		return paid(user, conf.get("coin").getAsLong(), conf.get("name").getAsString(), conf.get("icon").getAsString(), state);
	}

	/** once per page, and only while Graph says the account likes it */
	private JsonObject payLike(User user, String pageId, JsonObject seed, State state) {
		JsonObject page = find(seed.getAsJsonArray("pages"), "id", pageId);
		if (page == null)
			return State.error(404, "Campaign not found.");
		if (user.once.contains("like_fanpage:" + pageId))
			return State.error(2, "You have already received the bonus for this page.");
		if (find(array(seed.getAsJsonObject("account"), "likes"), "id", pageId) == null)
			return State.error(2, "You have not liked this page yet.");
		user.once.add("like_fanpage:" + pageId);
		state.incToday(user, "like_fanpage");
		return paid(user, page.get("coin").getAsLong(), page.get("name").getAsString(), page.get("icon").getAsString(), state);
	}

	/** coins for each friend an app request went to, each friend once, up to the day's limit */
	private JsonObject payInvite(User user, String listFbId, JsonObject seed, State state) {
		JsonObject conf = seed.getAsJsonObject("invite");
		int left = invitesLeft(user, seed, state), count = 0;
		for (String friendId : String.valueOf(listFbId).split("\\|")) {
			if (count < left && requested(seed.getAsJsonObject("account"), friendId) && user.once.add("invite_friend_fb:" + friendId)) {
				state.incToday(user, "invite_friend_fb");
				count++;
			}
		}
		if (count == 0)
			return State.error(2, "No new friend was invited.");
		return paid(user, count * conf.get("coin").getAsLong(), conf.get("name").getAsString(), conf.get("icon").getAsString(), state);
	}

	private static JsonObject paid(User user, long coins, String name, String icon, State state) {
		state.credit(user, coins, name, icon);
		JsonObject reply = State.ok("You received +" + coins + " coin.");
		reply.addProperty("coin_bonus", coins);
		return reply;
	}

	private static int invitesLeft(User user, JsonObject seed, State state) {
		return Math.max(0, seed.getAsJsonObject("invite").get("per_day").getAsInt() - state.countToday(user, "invite_friend_fb"));
	}

	private static boolean requested(JsonObject account, String friendId) {
		for (JsonElement request : array(account, "requests"))
			for (JsonElement id : request.getAsJsonObject().getAsJsonArray("to"))
				if (id.getAsString().equals(friendId))
					return true;
		return false;
	}

	/** the user's invite page, which the share posts */
	private static String shareLink(User user, State state) {
		return state.baseUrl() + "/api/share_invite.php?code=" + user.code_invite;
	}

	/** the campaigns whose once key (prefix + id) the user doesn't have yet */
	private static JsonArray notDone(JsonArray campaigns, User user, String prefix) {
		JsonArray list = new JsonArray();
		for (JsonElement e : campaigns)
			if (!user.once.contains(prefix + e.getAsJsonObject().get("id").getAsString()))
				list.add(e);
		return list;
	}

	private static JsonArray array(JsonObject o, String key) {
		if (!o.has(key))
			o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	private static JsonObject find(JsonArray items, String key, String value) {
		for (JsonElement e : items)
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

}
