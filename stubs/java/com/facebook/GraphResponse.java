// Stand-in for the Facebook SDK (com.facebook.GraphResponse): the replacement server's Graph reply.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final String rawResponse;
	private JSONObject jsonObject;
	private FacebookRequestError error;

	/** failure: why no reply came (rawResponse is then null) */
	GraphResponse(String rawResponse, String failure) {
		this.rawResponse = rawResponse;
		try {
			JSONObject object = new JSONObject(rawResponse);
			if (object.has("error"))
				error = new FacebookRequestError(object.getJSONObject("error").optString("message"));
			else
				jsonObject = object;
		} catch (Exception e) {
			error = new FacebookRequestError(failure != null ? failure : String.valueOf(e));
		}
	}

	public String getRawResponse() {
		return rawResponse;
	}

	/** the reply, or null on an error */
	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
