// Stand-in for the app's backend (replacement server): the reward tab's partner actions, the convert and history tabs,
// and the More tab (invite code, account activation, top users, FAQ, notifications, feedback and their pages).
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Seed: partner.json. Per-user state in user.extra: "lucky_prize" (Long, drawn and not yet paid), "exchanges"
 * (List of history_money_exchange entries), "sms_code" / "sms_phone" (activation in progress), "feedback" (List),
 * "invited_by" (id_user); history_wait reads CoreApi's "clicked" and "paid".
 * Daily counts (state.countToday): click_ads_partner, view_popup_partner, watch_video_ads (paid) and lucky (wheel draws);
 * CoreApi's check_all_bonus_partner counts from them. Once-only (user.once): "view_app:<campaign_id>", "event:<id>".
 */
public class PartnerApi implements Api {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String LIMIT = "You have used all of today's turns. Come back tomorrow.";

	private final Random random = new Random();
	/** cards left, by "<type>:<value>", taken from partner.json on first use */
	private Map<String, Deque<JsonObject>> stock;
	/** tracking.php counts, by "<type>:<id_ads>" */
	private final Map<String, Integer> tracking = new HashMap<>();

	@Override
	public Object handle(String method, String path, Map<String, String> params, State state) {
		synchronized (state) {
			return answer(path, params, state);
		}
	}

	private Object answer(String path, Map<String, String> p, State state) {
		JsonObject seed = state.data("partner");
		User user = state.user(p.get("id_user"));
		switch (path) {
		case "/api/change_cost_partner.php":
			String action = p.get("action");
			if (!"click_ads_partner".equals(action) && !"view_popup_partner".equals(action)
					&& !"watch_video_ads".equals(action) && !"lucky".equals(action))
				return null;
			return user == null ? State.noUser() : changeCost(action, user, state);
		case "/api/check_click_ads_partner.php":
			return user == null ? State.noUser() : check(user, "click_ads_partner", state);
		case "/api/check_watch_ads.php":
			return user == null ? State.noUser() : check(user, "watch_video_ads", state);
		case "/api/check_view_popup_partner.php":
			if (user == null)
				return State.noUser();
			JsonObject popup = check(user, "view_popup_partner", state);
			int left = perDay(state, "view_popup_partner") - state.countToday(user, "view_popup_partner") - 1;
			popup.addProperty("number_remain", String.valueOf(Math.max(left, 0)));
			return popup;
		case "/api/tracking.php":
			tracking.merge(p.get("type") + ":" + p.get("id_ads"), 1, Integer::sum);
			return State.ok("OK");
		case "/api/check_rotate_new.php":
			return user == null ? State.noUser() : rotate(user, state);
		case "/api/check_view_apps.php":
			JsonArray apps = new JsonArray();
			for (JsonElement app : seed.getAsJsonArray("view_apps"))
				if (user == null || !user.once.contains("view_app:" + id(app, "campaign_id")))
					apps.add(app);
			JsonObject viewApps = State.ok("");
			viewApps.add("list_view_apps", apps);
			return viewApps;
		case "/api/check_bonus_view_apps.php":
			return user == null ? State.noUser() : viewAppBonus(user, p.get("id_campaign"), state);
		case "/api/list_campaign_event.php":
			return events(state);
		case "/api/check_bonus_answer.php":
			return user == null ? State.noUser() : answerEvent(user, p.get("id_event_campaign"), p.get("answer"), state);
		case "/api/list_type_bonus.php":
			return cards(user, state);
		case "/api/money_exchange.php":
			return user == null ? State.noUser() : exchange(user, p, state);
		case "/api/history_money_exchange.php":
			return user == null ? State.noUser() : data(newestFirst(list(user, "exchanges")));
		case "/api/history_bonus.php":
			return user == null ? State.noUser() : data(newestFirst(user.bonusHistory));
		case "/api/history_wait.php":
			return user == null ? State.noUser() : waiting(user);
		case "/api/send_code_invite.php":
			return user == null ? State.noUser() : invite(user, p.get("code_invite"), state);
		case "/api/validate_account.php":
			return user == null ? State.noUser() : sendSms(user, p.get("phone"));
		case "/api/send_code_validate.php":
			return user == null ? State.noUser() : validate(user, p.get("code"), p.get("phoneToken"));
		case "/api/top_all.php":
			return top(p.get("type"), state);
		case "/api/fqa.php":
			return fqa(p.get("id_parent"), p.get("level"), state);
		case "/api/detail_notify.php":
			// the notifications info_all lists (CoreApi's seed); data is the text from partner.json, which the app shows
			for (JsonElement notify : state.data("core").getAsJsonObject("info_all").getAsJsonObject("data").getAsJsonArray("notify"))
				if (id(notify, "id").equals(p.get("id_notify"))) {
					JsonObject detail = State.ok("");
					detail.addProperty("data", text(seed.getAsJsonObject("notify_content"), id(notify, "id")));
					return detail;
				}
			JsonObject missing = State.error(404, "Notification not found.");
			missing.addProperty("data", "");
			return missing;
		case "/api/list_type_feedback.php":
			JsonObject types = State.ok("");
			types.add("type_feedback", seed.getAsJsonArray("feedback_types"));
			return types;
		case "/api/feedback_new.php":
			return feedback(user, p);
		case "/tutorial/answer-feedback.php":
			return answersPage(user);
		case "/reset_account/reset_user.php":
			return resetPage(p.get("new_code_invite"), state);
		case "/fqa/content.php":
			JsonObject node = faqNode(seed, p.get("id"));
			if (node == null)
				return page("FAQ", "<p>Question not found.</p>");
			return page(node.get("name").getAsString(), "<p>" + html(node.has("answer") ? node.get("answer").getAsString() : "") + "</p>");
		default:
			return null;
		}
	}

	// ----- reward tab

	private JsonObject check(User user, String action, State state) {
		JsonObject reply = State.ok("");
		boolean allowed = state.countToday(user, action) < perDay(state, action);
		reply.addProperty("status", allowed);
		if (!allowed)
			reply.addProperty("message", LIMIT);
		return reply;
	}

	private JsonObject changeCost(String action, User user, State state) {
		JsonObject conf = action(state, action);
		long coins;
		if (action.equals("lucky")) {
			Object prize = user.extra.remove("lucky_prize");
			if (prize == null)
				return State.error(2, "Spin the wheel first.");
			coins = (Long) prize;
		} else {
			if (state.countToday(user, action) >= perDay(state, action))
				return State.error(2, LIMIT);
			state.incToday(user, action);
			coins = conf.get("coin").getAsLong();
		}
		state.credit(user, coins, conf.get("name").getAsString(), conf.get("icon").getAsString());
		JsonObject reply = State.ok("You received +" + coins + " coin.");
		reply.addProperty("coin_bonus", coins);
		return reply;
	}

	/** draws the wheel's prize once a day; lucky then pays it */
	private JsonObject rotate(User user, State state) {
		Long prize = (Long) user.extra.get("lucky_prize");
		if (prize == null) {
			if (state.countToday(user, "lucky") >= perDay(state, "lucky"))
				return State.error(2, LIMIT);
			JsonArray prizes = action(state, "lucky").getAsJsonArray("prizes");
			prize = prizes.get(random.nextInt(prizes.size())).getAsLong();
			user.extra.put("lucky_prize", prize);
			state.incToday(user, "lucky");
		}
		JsonObject reply = State.ok("You won " + prize + " coin.");
		reply.addProperty("score", String.valueOf(prize));
		return reply;
	}

	private JsonObject viewAppBonus(User user, String idCampaign, State state) {
		for (JsonElement app : state.data("partner").getAsJsonArray("view_apps")) {
			if (!id(app, "campaign_id").equals(idCampaign))
				continue;
			if (!user.once.add("view_app:" + idCampaign))
				return State.error(2, "You have already received the bonus for this app.");
			JsonObject item = app.getAsJsonObject();
			long coins = item.get("coin").getAsLong();
			state.credit(user, coins, item.get("title").getAsString(), item.get("icon").getAsString());
			return State.ok("You received +" + coins + " coin.");
		}
		return State.error(404, "Campaign not found.");
	}

	private JsonObject events(State state) {
		JsonArray list = new JsonArray();
		for (JsonElement event : state.data("partner").getAsJsonArray("events")) {
			JsonObject item = event.getAsJsonObject().deepCopy();
			item.remove("answer");
			int joined = 0;
			for (User user : state.users())
				if (user.once.contains("event:" + id(event, "id")))
					joined++;
			item.addProperty("number_join", joined);
			list.add(item);
		}
		JsonObject reply = State.ok("");
		reply.add("campaigns", list);
		return reply;
	}

	private JsonObject answerEvent(User user, String idEvent, String answer, State state) {
		for (JsonElement event : state.data("partner").getAsJsonArray("events")) {
			if (!id(event, "id").equals(idEvent))
				continue;
			JsonObject item = event.getAsJsonObject();
			if (user.once.contains("event:" + idEvent))
				return State.error(2, "You have already received the prize of this event.");
			if (answer == null || !answer.trim().equalsIgnoreCase(item.get("answer").getAsString()))
				return State.error(2, "Wrong answer, try again.");
			user.once.add("event:" + idEvent);
			long coins = item.get("prize").getAsLong();
			state.credit(user, coins, item.get("title").getAsString(), item.get("icon").getAsString());
			return State.ok("Right! You received +" + coins + " coin.");
		}
		return State.error(404, "Event not found.");
	}

	// ----- convert and history tabs

	/** status 1: in stock and the user has the coins for it; the app greys the others */
	private JsonObject cards(User user, State state) {
		JsonArray list = new JsonArray();
		for (JsonElement network : state.data("partner").getAsJsonArray("cards")) {
			JsonObject parent = network.getAsJsonObject().deepCopy();
			for (JsonElement card : parent.getAsJsonArray("list")) {
				JsonObject item = card.getAsJsonObject();
				item.remove("stock");
				boolean available = !stock(state, parent.get("type").getAsInt(), item.get("value").getAsInt()).isEmpty()
						&& user != null && user.coin >= price(item);
				item.addProperty("status", available ? 1 : 0);
			}
			list.add(parent);
		}
		return data(list);
	}

	private JsonObject exchange(User user, Map<String, String> p, State state) {
		for (JsonElement network : state.data("partner").getAsJsonArray("cards")) {
			if (!id(network, "type").equals(p.get("type_card")))
				continue;
			for (JsonElement card : network.getAsJsonObject().getAsJsonArray("list")) {
				if (!id(card, "value").equals(p.get("value")))
					continue;
				JsonObject item = card.getAsJsonObject();
				long price = price(item);
				Deque<JsonObject> left = stock(state, Integer.parseInt(p.get("type_card")), item.get("value").getAsInt());
				if (user.coin < price)
					return State.error(2, "You do not have enough coin for this card.");
				if (left.isEmpty())
					return State.error(3, "This card is out of stock. Choose another one.");
				JsonObject code = left.poll();
				state.debit(user, price);
				JsonObject entry = new JsonObject();
				entry.addProperty("value", item.get("value").getAsInt());
				entry.addProperty("time", State.now());
				entry.addProperty("seri", code.get("serial").getAsString());
				entry.addProperty("ma_the", code.get("code").getAsString());
				entry.addProperty("type_card", network.getAsJsonObject().get("type").getAsInt());
				list(user, "exchanges").add(entry);
				JsonObject info = new JsonObject();
				info.addProperty("loai_the", network.getAsJsonObject().get("name_network").getAsString());
				info.addProperty("menh_gia", item.get("value").getAsInt());
				info.addProperty("ma_the", entry.get("ma_the").getAsString());
				info.addProperty("seri", entry.get("seri").getAsString());
				JsonObject reply = State.ok("Exchange done. Your card is ready.");
				reply.add("info_card", info);
				return reply;
			}
		}
		return State.error(404, "Card not found.");
	}

	private static long price(JsonObject card) {
		return card.has("coin") ? card.get("coin").getAsLong() : card.get("value").getAsLong();
	}

	private Deque<JsonObject> stock(State state, int type, int value) {
		if (stock == null) {
			stock = new HashMap<>();
			for (JsonElement network : state.data("partner").getAsJsonArray("cards"))
				for (JsonElement card : network.getAsJsonObject().getAsJsonArray("list")) {
					Deque<JsonObject> codes = new ArrayDeque<>();
					for (JsonElement code : card.getAsJsonObject().getAsJsonArray("stock"))
						codes.add(code.getAsJsonObject());
					stock.put(id(network, "type") + ":" + id(card, "value"), codes);
				}
		}
		return stock.getOrDefault(type + ":" + value, new ArrayDeque<>());
	}

	/** CoreApi's "clicked" entries {app, time, cost, icon} whose campaign id is not in its "paid" */
	@SuppressWarnings("unchecked")
	private JsonObject waiting(User user) {
		Map<String, JsonObject> clicked = (Map<String, JsonObject>) user.extra.getOrDefault("clicked", Collections.emptyMap());
		Set<String> paid = (Set<String>) user.extra.getOrDefault("paid", Collections.emptySet());
		List<JsonObject> list = new ArrayList<>();
		for (Map.Entry<String, JsonObject> e : clicked.entrySet())
			if (!paid.contains(e.getKey()))
				list.add(e.getValue());
		return data(newestFirst(list));
	}

	// ----- More tab

	private JsonObject invite(User user, String code, State state) {
		if (user.is_send_invite == 1)
			return State.error(2, "You have already entered an invite code.");
		code = code == null ? "" : code.trim();
		if (code.equalsIgnoreCase(user.code_invite))
			return State.error(1, "This is your own invite code. Enter a friend's code.");
		for (User other : state.users()) {
			if (code.isEmpty() || !code.equalsIgnoreCase(other.code_invite))
				continue;
			JsonObject conf = state.data("partner").getAsJsonObject("invite");
			String name = conf.get("name").getAsString(), icon = conf.get("icon").getAsString();
			user.is_send_invite = 1;
			user.extra.put("invited_by", other.id_user);
			state.credit(user, conf.get("coin_invitee").getAsLong(), name, icon);
			state.credit(other, conf.get("coin_inviter").getAsLong(), name, icon);
			return State.ok("Invite code accepted. You received +" + conf.get("coin_invitee").getAsLong() + " coin.");
		}
		return State.error(1, "Unknown invite code. Check it and try again.");
	}

	private JsonObject sendSms(User user, String phone) {
		phone = phone == null ? "" : phone.trim();
		if (!phone.matches("\\+?[0-9]{9,15}"))
			return State.error(2, "Invalid phone number.");
		String code = String.format("%06d", random.nextInt(1000000));
		user.extra.put("sms_phone", phone);
		user.extra.put("sms_code", code);
		return State.ok("An activation code was sent to " + phone + ".");
	}

	/** a right sms code, or an AccountKit token "accountkit-<phone>", validates the account */
	private JsonObject validate(User user, String code, String phoneToken) {
		String phone;
		if (phoneToken != null && phoneToken.startsWith("accountkit-") && phoneToken.length() > 11)
			phone = phoneToken.substring(11);
		else if (code != null && code.trim().equals(user.extra.get("sms_code")))
			phone = (String) user.extra.remove("sms_phone");
		else
			return State.error(2, "Wrong activation code.");
		user.extra.remove("sms_code");
		user.phone = phone;
		user.validated = 1;
		user.verify_now = 0;
		return State.ok("Your account is activated.");
	}

	/** all: total_coin; week and month: coins credited in the last 7 or 30 days */
	private JsonObject top(String type, State state) {
		int days = "week".equals(type) ? 7 : "month".equals(type) ? 30 : 0;
		LocalDateTime since = LocalDateTime.now().minusDays(days);
		List<Object[]> rows = new ArrayList<>();
		for (User user : state.users()) {
			long coins = 0;
			if (days == 0)
				coins = user.total_coin;
			else
				for (JsonObject entry : user.bonusHistory)
					if (LocalDateTime.parse(entry.get("time").getAsString(), TIME).isAfter(since))
						coins += entry.get("cost").getAsLong();
			if (coins > 0)
				rows.add(new Object[] { coins, user });
		}
		rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		JsonArray list = new JsonArray();
		for (Object[] row : rows.subList(0, Math.min(rows.size(), 50))) {
			User user = (User) row[1];
			JsonObject item = new JsonObject();
			item.addProperty("name_fb", user.name_fb);
			item.addProperty("total_coin", String.valueOf(row[0]));
			item.addProperty("avata", user.avata);
			list.add(item);
		}
		JsonObject reply = State.ok("");
		reply.add("top_all", list);
		return reply;
	}

	/** the children of id_parent at this level; a node without children gives its content page */
	private JsonObject fqa(String idParent, String level, State state) {
		JsonObject seed = state.data("partner");
		JsonArray list = new JsonArray();
		for (JsonElement node : seed.getAsJsonArray("faq"))
			if (id(node, "id_parent").equals(idParent) && id(node, "level").equals(level)) {
				JsonObject item = new JsonObject();
				item.addProperty("id", id(node, "id"));
				item.addProperty("name", text(node.getAsJsonObject(), "name"));
				// the app sends an item's id_parent and level back to get what is under it
				item.addProperty("id_parent", id(node, "id"));
				item.addProperty("level", String.valueOf(node.getAsJsonObject().get("level").getAsInt() + 1));
				list.add(item);
			}
		JsonObject reply = State.ok("");
		if (list.size() > 0 || "0".equals(idParent)) {
			reply.add("fqa", list);
		} else if (faqNode(seed, idParent) != null) {
			JsonObject content = new JsonObject();
			content.addProperty("content", state.baseUrl() + "/fqa/content.php?id=" + idParent);
			reply.add("fqa", content);
		} else {
			return State.error(404, "Question not found.");
		}
		return reply;
	}

	private JsonObject faqNode(JsonObject seed, String idNode) {
		for (JsonElement node : seed.getAsJsonArray("faq"))
			if (id(node, "id").equals(idNode))
				return node.getAsJsonObject();
		return null;
	}

	/** HDVNetwork.sendFeedback's multipart post: id_type_feedback, content and up to three pictures image1..image3 */
	private JsonObject feedback(User user, Map<String, String> p) {
		JsonObject reply = State.ok("");
		String message = p.get("content");
		if (user == null || message == null || message.trim().isEmpty()) {
			reply.addProperty("status", false);
			reply.addProperty("message", "Write your feedback first.");
			return reply;
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("type", p.get("id_type_feedback"));
		entry.addProperty("message", message.trim());
		entry.addProperty("time", State.now());
		JsonArray pictures = new JsonArray();
		for (int i = 1; i <= 3; i++)
			if (p.containsKey("image" + i))
				pictures.add(p.get("image" + i));
		entry.add("pictures", pictures);
		list(user, "feedback").add(entry);
		reply.addProperty("status", true);
		reply.addProperty("message", "Thank you for your feedback.");
		return reply;
	}

	private String answersPage(User user) {
		if (user == null)
			return page("Answers", "<p>User not found.</p>");
		StringBuilder body = new StringBuilder();
		List<JsonObject> sent = newestFirst(list(user, "feedback"));
		if (sent.isEmpty())
			body.append("<p>You have not sent any feedback yet.</p>");
		for (JsonObject entry : sent)
			body.append("<div><p><b>").append(entry.get("time").getAsString()).append("</b>: ")
					.append(html(entry.get("message").getAsString())).append("</p><p><i>")
					.append(entry.has("answer") ? html(entry.get("answer").getAsString()) : "No answer yet.")
					.append("</i></p></div>");
		return page("Answers", body.toString());
	}

	/** new_code_invite: Base64 of the user's code_invite (with the line break Base64.DEFAULT adds) */
	private String resetPage(String encoded, State state) {
		String code = "";
		try {
			code = new String(Base64.getMimeDecoder().decode(encoded == null ? "" : encoded.trim().replace(' ', '+')), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
		}
		for (User user : state.users())
			if (!code.isEmpty() && code.equals(user.code_invite))
				return page("Open a new account", "<p>Account: " + html(user.name_fb) + "</p><p>Invite code: "
						+ html(user.code_invite) + "</p><p>Coin: " + user.coin + "</p>");
		return page("Open a new account", "<p>User not found.</p>");
	}

	// ----- helpers


	private static JsonObject action(State state, String action) {
		return state.data("partner").getAsJsonObject("actions").getAsJsonObject(action);
	}

	private static int perDay(State state, String action) {
		return action(state, action).get("per_day").getAsInt();
	}

	private static JsonObject data(Iterable<? extends JsonElement> items) {
		JsonArray list = new JsonArray();
		for (JsonElement item : items)
			list.add(item);
		JsonObject reply = State.ok("");
		reply.add("data", list);
		return reply;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> entries) {
		List<JsonObject> copy = new ArrayList<>(entries);
		Collections.reverse(copy);
		return copy;
	}

	@SuppressWarnings("unchecked")
	private static List<JsonObject> list(User user, String key) {
		return (List<JsonObject>) user.extra.computeIfAbsent(key, k -> new ArrayList<JsonObject>());
	}

	/** a seed object's field as text ("" when absent) */
	private static String id(JsonElement element, String key) {
		return text(element.getAsJsonObject(), key);
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
				+ html(title) + "</h3>" + body + "</body></html>";
	}
}
