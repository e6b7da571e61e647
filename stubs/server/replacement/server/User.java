// Stand-in for the app's backend (replacement server): a user it keeps.
package replacement.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {
	// the keys of info_user
	public String id_user, deviceID = "", fb_id = "", name_fb = "unknown", email_fb = "", avata = "", code_invite = "", phone = "";
	public long coin, total_coin, time_server;
	public int validated, verify_now, is_send_invite, use_invite = 1, require_token, number_friend;
	/** when register_new created the user (info_user's currentDate, currentTime) */
	public String created_date = "", created_time = "";
	/** once-only actions already paid, e.g. "like_fanpage:<page id>" */
	public final Set<String> once = new HashSet<>();
	/** per-day counters, key "<action>:<yyyy-MM-dd>" */
	public final Map<String, Integer> daily = new HashMap<>();
	/** history_bonus entries {app, time, cost, icon} */
	public final List<JsonObject> bonusHistory = new ArrayList<>();
	/** any other per-user state an area keeps, by its own key */
	public final Map<String, Object> extra = new HashMap<>();
}
