// Stand-in for the app's backend (replacement server): the start-up, user, GetCoin-tab and background endpoints,
// seeded from stubs/server-data/core.json.
package replacement.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Per-user state kept in User.extra:
 * "clicked" Map<String, JsonObject>: campaign id -> {app, time, cost, icon}, first log_copy_keyword or log_open of a
 * campaign paid once (install, share, play lists); history_wait = those whose id is not in "paid".
 * "opened" Map<String, Long>: campaign id -> ms of its last log_open. "paid" Set<String>: campaign ids paid once.
 * "paid_videos" Set<String>: video ids paid. "hidden" Set<String>: daily-open campaign ids ended by code 10211.
 * "installed_before" Set<String>: packages logged by update_log_install_not_bigcoin. "push_id" String,
 * "push_received" List<String> (id_in_table), "referrer" String, "page_like" String.
 * Daily opens paid are counted in User.daily as "open_app:<campaign id>".
 */
public class CoreApi implements Api {
	private static final String[] LISTS = {"list_campaign", "list_open_app", "list_share_bonus", "list_play_game"};
	private static final String[] INFO_USER = {"id_user", "deviceID", "time_server", "coin", "total_coin", "code_invite", "name_fb",
			"avata", "fb_id", "validated", "verify_now", "is_send_invite", "use_invite", "require_token"};
	private static final Set<String> USER_PATHS = Set.of("/api/login.php", "/api/reload_coin.php", "/api/info_all.php",
			"/api/check_all_bonus_partner.php", "/api/list_campaign.php", "/api/youtube/campaigns.php", "/api/youtube/check_bonus.php",
			"/api/log_open.php", "/api/log_copy_keyword.php", "/api/update_log_install_not_bigcoin.php", "/api/check_bonus_install.php",
			"/api/campaign_questions.php", "/api/check_bonus_open_apps.php", "/api/check_bonus_play_game.php",
			"/api/get_info_app_bigcoin.php", "/api/register_token.php", "/api/client_response_push.php", "/api/extra_info_user.php");

	@Override
	@SuppressWarnings("unchecked")
	public Object handle(String method, String path, Map<String, String> params, State state) throws Exception {
		JsonObject core = state.data("core");
		switch (path) {
			case "/api/check_internet.php":
				JsonObject status = new JsonObject();
				status.addProperty("status", "true");
				return status;
			case "/api/review_status.php":
				JsonObject review = new JsonObject();
				for (String key : new String[]{"use_fb", "use_fb_apps", "show_policy"})
					review.addProperty(key, core.has(key) ? core.get(key).getAsInt() : 0);
				review.addProperty("client_ip", core.has("client_ip") ? core.get("client_ip").getAsString() : "");
				return review;
			case "/api/register_new.php":
				return register(params, state);
			case "/api/control-bigcoin.php":
				JsonObject control = core.getAsJsonObject("control").deepCopy();
				control.getAsJsonObject("update").addProperty("url", state.baseUrl() + "/download/app.apk");
				return control;
			case "/download/app.apk":
				return core.get("apk").getAsString().getBytes(UTF_8);
			case "/api/detail_campaign.php":
			case "/api/detail_playgame.php":
				return detailPage(core, params.get("id_campaign"));
			case "/api/detail_campaign_youtube.php":
				JsonObject video = find(core.getAsJsonArray("videos"), params.get("id_campaign"));
				return video == null ? page("Video not found") : page(text(video, "title"), "Watch the video for at least "
						+ num(video, "time_play") + " seconds.", "Come back and press Get reward: +" + num(video, "coin") + " coin.");
			case "/api/feedback.php":
				if (params.getOrDefault("message", "").trim().isEmpty())
					return State.error(400, "Please describe the problem.");
				JsonObject report = new JsonObject();
				for (String key : new String[]{"deviceID", "id_campaign", "message", "upload_file"})
					report.addProperty(key.equals("upload_file") ? "file" : key, params.get(key));
				state.feedback.add(report);
				return State.ok("Thank you, your report was sent.");
			case "/api/tracking_install.php":
				User installed = state.userByDevice(params.get("deviceID"));
				if (installed != null)
					installed.extra.put("referrer", params.get("all_params"));
				JsonObject tracked = new JsonObject();
				tracked.addProperty("status", installed != null);
				return tracked;
		}
		if (!USER_PATHS.contains(path))
			return null;
		User user = state.user(params.get("id_user"));
		if (user == null)
			return State.error(404, "This account does not exist.");
		JsonObject reply = State.ok("");
		switch (path) {
			case "/api/login.php":
				user.deviceID = params.get("deviceID");
				user.time_server = System.currentTimeMillis() / 1000;
				reply.add("info_user", infoUser(user));
				reply.getAsJsonObject("info_user").add("mess_verify_now", core.get("mess_verify_now"));
				return reply;
			case "/api/reload_coin.php":
				reply.addProperty("coin", user.coin);
				reply.addProperty("total_coin", user.total_coin);
				return reply;
			case "/api/info_all.php":
				JsonObject info = core.getAsJsonObject("info_all").deepCopy();
				info.addProperty("code", 200);
				return info;
			case "/api/check_all_bonus_partner.php":
				for (Map.Entry<String, JsonElement> e : core.getAsJsonObject("bonus_limits").entrySet()) {
					JsonObject limit = e.getValue().getAsJsonObject();
					reply.addProperty(e.getKey(), Math.max(0, num(limit, "limit") - state.countToday(user, text(limit, "action"))));
				}
				return reply;
			case "/api/list_campaign.php":
				for (String list : LISTS) {
					JsonArray items = new JsonArray(), source = core.getAsJsonObject("campaigns").getAsJsonArray(list).deepCopy();
					// the install list also carries the share-bonus campaigns (share_bonus=1), which the app keeps for its share page
					if (list.equals("list_campaign"))
						source.addAll(core.getAsJsonObject("campaigns").getAsJsonArray("list_share_bonus"));
					for (JsonElement e : source) {
						String id = text(e.getAsJsonObject(), "id");
						if (!(list.equals("list_open_app") ? set(user, "hidden") : set(user, "paid")).contains(id))
							items.add(forUser(e.getAsJsonObject(), user));
					}
					reply.add(list, items);
				}
				return reply;
			case "/api/get_info_app_bigcoin.php":
				for (String list : LISTS)
					for (JsonElement e : core.getAsJsonObject("campaigns").getAsJsonArray(list))
						if (text(e.getAsJsonObject(), "scheme").equals(params.get("appid"))) {
							JsonObject item = forUser(e.getAsJsonObject(), user);
							item.addProperty("code", 200);
							return item;
						}
				return State.error(404, "No campaign for this app.");
			case "/api/youtube/campaigns.php":
				JsonArray videos = new JsonArray();
				for (JsonElement e : core.getAsJsonArray("videos"))
					if (!set(user, "paid_videos").contains(text(e.getAsJsonObject(), "id")))
						videos.add(e);
				reply.add("campaigns", videos);
				return reply;
			case "/api/youtube/check_bonus.php":
				return videoBonus(core, params, user, state);
			case "/api/log_open.php":
			case "/api/log_copy_keyword.php":
				String id = params.get("id_campaign");
				JsonObject campaign = campaign(core, null, id);
				if (campaign == null)
					return State.error(404, "Campaign not found.");
				if (path.equals("/api/log_open.php"))
					opened(user).put(id, System.currentTimeMillis());
				if (campaign(core, "list_open_app", id) == null && !clicked(user).containsKey(id))
					clicked(user).put(id, entry(campaign));
				return reply;
			case "/api/update_log_install_not_bigcoin.php":
				set(user, "installed_before").add(params.get("appid"));
				return reply;
			case "/api/check_bonus_install.php":
				return installBonus(core, params, user, state);
			case "/api/campaign_questions.php":
				JsonElement question = core.getAsJsonObject("questions").get(params.get("id_campaign"));
				if (question == null)
					return State.error(404, "This campaign has no question.");
				JsonObject asked = question.getAsJsonObject().deepCopy();
				asked.remove("answer");
				reply.add("question", asked);
				return reply;
			case "/api/check_bonus_open_apps.php":
				return openBonus(core, params, user, state);
			case "/api/check_bonus_play_game.php":
				JsonObject game = campaign(core, "list_play_game", params.get("id_campaign"));
				if (game == null)
					return State.error(404, "Campaign not found.");
				if (set(user, "paid").contains(text(game, "id")))
					return State.error(409, "You have already received the bonus for " + text(game, "title") + ".");
				int need = num(game, "time_play") == 0 ? 1200 : num(game, "time_play");
				if (Integer.parseInt(params.getOrDefault("time_open_app", "0")) < need)
					return State.error(400, "Play " + text(game, "title") + " for at least " + need / 60 + " minutes first.");
				return pay(game, user, state);
			case "/api/register_token.php":
				user.extra.put("push_id", params.get("token_id"));
				reply.addProperty("status", true);
				return reply;
			case "/api/client_response_push.php":
				((List<String>) user.extra.computeIfAbsent("push_received", k -> new ArrayList<String>())).add(params.get("id_in_table"));
				return reply;
			case "/api/extra_info_user.php":
				user.extra.put("page_like", params.get("number_page_like"));
				return reply;
		}
		return null;
	}

	/** the user of the posted fb_id or deviceID, else a new one */
	private JsonObject register(Map<String, String> params, State state) {
		String fbId = params.get("fb_id");
		User user = state.userByFbId(fbId);
		if (user == null)
			user = state.userByDevice(params.get("deviceID"));
		if (user == null && "1".equals(params.get("is_change_deviceid")))
			user = state.userByDevice(params.get("deviceID_change"));
		boolean isNew = user == null;
		if (isNew) {
			user = state.newUser();
			user.deviceID = params.get("deviceID");
			user.time_server = System.currentTimeMillis() / 1000;
			user.created_date = LocalDate.now().toString();
			user.created_time = LocalTime.now().withNano(0).toString();
			user.number_friend = Integer.parseInt(params.getOrDefault("number_friend", "0"));
		}
		if (user.fb_id.isEmpty() && fbId != null && !fbId.isEmpty() && !fbId.equals("unknown")) {
			user.fb_id = fbId;
			user.name_fb = params.getOrDefault("name_fb", "unknown");
			user.email_fb = params.getOrDefault("email_fb", "");
			user.avata = params.getOrDefault("avata", "");
		}
		JsonObject info = infoUser(user);
		info.addProperty("currentDate", user.created_date);
		info.addProperty("currentTime", user.created_time);
		JsonObject reply = State.ok("");
		reply.add("info_user", info);
		reply.addProperty("is_new_user", isNew);
		return reply;
	}

	/** pays once, after the campaign's log_open; a campaign with use_question_verify=1 also wants the right answer */
	private JsonObject installBonus(JsonObject core, Map<String, String> params, User user, State state) {
		String id = params.get("id_campaign");
		JsonObject campaign = campaign(core, null, id);
		if (campaign == null || campaign(core, "list_open_app", id) != null)
			return State.error(404, "Campaign not found.");
		String title = text(campaign, "title");
		if (set(user, "paid").contains(id))
			return State.error(409, "You have already received the bonus for " + title + ".");
		if (!opened(user).containsKey(id))
			return State.error(400, "Not yet: install " + title + ", open it with the Open button, then get the reward.");
		if (num(campaign, "use_question_verify") == 1) {
			if (!"1".equals(params.get("is_answer_question")))
				return State.error(969, "Answer a question about " + title + " to get the reward.");
			JsonObject question = core.getAsJsonObject("questions").getAsJsonObject(id);
			if (!text(question, "id").equals(params.get("campaign_question_id"))
					|| !text(question, "answer").equalsIgnoreCase(params.getOrDefault("question_answer", "").trim()))
				return State.error(400, "Wrong answer, try again.");
		}
		return pay(campaign, user, state);
	}

	/** once a day, after that day's log_open; an uninstall after the last open ends the campaign for the user (10211) */
	private JsonObject openBonus(JsonObject core, Map<String, String> params, User user, State state) {
		String id = params.get("id_campaign");
		JsonObject campaign = campaign(core, "list_open_app", id);
		if (campaign == null)
			return State.error(404, "Campaign not found.");
		String title = text(campaign, "title");
		Long open = opened(user).get(id);
		// time_uninstall is in seconds: an uninstall in the second of the last open counts as after it
		if (params.containsKey("time_uninstall") && (open == null || Long.parseLong(params.get("time_uninstall")) >= open / 1000)) {
			set(user, "hidden").add(id);
			return State.error(10211, title + " was uninstalled, so its daily bonus has ended.");
		}
		if (state.countToday(user, "open_app:" + id) > 0)
			return State.error(409, "You have already received today's bonus for " + title + ". Come back tomorrow.");
		if (open == null || !Instant.ofEpochMilli(open).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now()))
			return State.error(400, "Not yet: open " + title + " with the Open button today, then get the reward.");
		state.incToday(user, "open_app:" + id);
		state.credit(user, num(campaign, "coin"), title, text(campaign, "icon"));
		return State.ok("You received +" + num(campaign, "coin") + " coin for opening " + title + " today.");
	}

	private JsonObject videoBonus(JsonObject core, Map<String, String> params, User user, State state) {
		JsonObject video = find(core.getAsJsonArray("videos"), params.get("id_campaign_youtube"));
		if (video == null)
			return State.error(404, "Video not found.");
		if (set(user, "paid_videos").contains(text(video, "id")))
			return State.error(409, "You have already received the bonus for this video.");
		if (Integer.parseInt(params.getOrDefault("time_play", "0")) < num(video, "time_play"))
			return State.error(400, "Watch the video for at least " + num(video, "time_play") + " seconds first.");
		set(user, "paid_videos").add(text(video, "id"));
		state.credit(user, num(video, "coin"), text(video, "title"), text(video, "icon"));
		return State.ok("You received +" + num(video, "coin") + " coin for watching " + text(video, "title") + ".");
	}

	private static JsonObject pay(JsonObject campaign, User user, State state) {
		set(user, "paid").add(text(campaign, "id"));
		state.credit(user, num(campaign, "coin"), text(campaign, "title"), text(campaign, "icon"));
		JsonObject reply = State.ok("You received +" + num(campaign, "coin") + " coin for " + text(campaign, "title") + ".");
		reply.addProperty("status_check_bonus", 1);
		return reply;
	}

	private static String detailPage(JsonObject core, String id) {
		JsonObject c = campaign(core, null, id);
		if (c == null)
			return page("Campaign not found");
		String title = text(c, "title"), reward = "Come back and press Get reward: +" + num(c, "coin") + " coin.";
		if (campaign(core, "list_open_app", id) != null)
			return page(title, "Open " + title + " with the Open button every day.", reward);
		if (campaign(core, "list_share_bonus", id) != null)
			return page(title, "Share the link of " + title + " with your friends.", reward);
		String install = "Install " + title + " from the store (or search for \"" + text(c, "keyword") + "\").";
		if (campaign(core, "list_play_game", id) != null)
			return page(title, install, "Play it for at least " + (num(c, "time_play") == 0 ? 1200 : num(c, "time_play")) / 60 + " minutes.", reward);
		return page(title, install, "Open it with the Open button.",
				num(c, "use_question_verify") == 1 ? reward + " You will answer a short question about it." : reward);
	}

	private static String page(String title, String... steps) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><ol>");
		for (String step : steps)
			html.append("<li>").append(step).append("</li>");
		return html.append("</ol></body></html>").toString();
	}

	/** the campaign as CampaignItem reads it, with the user's user_click and waitting */
	private static JsonObject forUser(JsonObject campaign, User user) {
		JsonObject item = campaign.deepCopy();
		int clicked = clicked(user).containsKey(text(campaign, "id")) && !set(user, "paid").contains(text(campaign, "id")) ? 1 : 0;
		item.addProperty("user_click", clicked);
		item.addProperty("waitting", clicked);
		return item;
	}

	/** a campaign of one list, or of any list when list is null */
	private static JsonObject campaign(JsonObject core, String list, String id) {
		for (String name : LISTS)
			if (list == null || list.equals(name)) {
				JsonObject found = find(core.getAsJsonObject("campaigns").getAsJsonArray(name), id);
				if (found != null)
					return found;
			}
		return null;
	}

	private static JsonObject find(JsonArray items, String id) {
		for (JsonElement e : items)
			if (text(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject entry(JsonObject campaign) {
		JsonObject entry = new JsonObject();
		entry.addProperty("app", text(campaign, "title"));
		entry.addProperty("time", State.now());
		entry.addProperty("cost", String.valueOf(num(campaign, "coin")));
		entry.addProperty("icon", text(campaign, "icon"));
		return entry;
	}

	private static String text(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsString() : ""; }

	private static int num(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsInt() : 0; }

	@SuppressWarnings("unchecked")
	private static Set<String> set(User user, String key) { return (Set<String>) user.extra.computeIfAbsent(key, k -> new HashSet<String>()); }

	@SuppressWarnings("unchecked")
	private static Map<String, JsonObject> clicked(User user) {
		return (Map<String, JsonObject>) user.extra.computeIfAbsent("clicked", k -> new LinkedHashMap<String, JsonObject>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Long> opened(User user) { return (Map<String, Long>) user.extra.computeIfAbsent("opened", k -> new HashMap<String, Long>()); }

	private static JsonObject infoUser(User user) {
		JsonObject info = new JsonObject();
		try {
			for (String field : INFO_USER)
				info.add(field, new Gson().toJsonTree(User.class.getField(field).get(user)));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return info;
	}
}
