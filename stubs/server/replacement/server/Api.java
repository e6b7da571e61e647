// Stand-in for the app's backend (replacement server): one area of its endpoints.
package replacement.server;

import java.util.Map;

public interface Api {
	/**
	 * Answers a request, or returns null when the path (or, for change_cost_partner, the action) is not this area's.
	 * The reply is a JsonElement (sent as JSON) or a String (sent as HTML).
	 * params: the decoded parameters (the request encoding undone for /api/ posts; query and form fields otherwise).
	 */
	Object handle(String method, String path, Map<String, String> params, State state) throws Exception;
}
