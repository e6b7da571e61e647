// Stand-in for the Facebook SDK (com.facebook.GraphRequest): sends the request over HTTP to the replacement
// server's Graph part, <first base URL of list_domain in the shared preferences global_bigcoin>/graph/<path>,
// with the parameters and access_token as query (GET, DELETE) or form fields (POST).
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (callback != null)
					callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Runs off the calling thread; the callback runs on the main thread. */
	public void executeAsync() {
		// This stub returns nothing, whereas the SDK's executeAsync returns a
		// GraphRequestAsyncTask; here each call starts a new thread of its own.
		new Thread() {
			@Override
			public void run() {
				final GraphResponse response = executeAndWait();
				if (callback != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onCompleted(response);
						}
					});
				}
			}
		}.start();
	}

	public GraphResponse executeAndWait() {
		try {
			StringBuilder fields = new StringBuilder();
			if (parameters != null) {
				for (String key : parameters.keySet())
					fields.append(key).append('=').append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8")).append('&');
			}
			if (accessToken != null)
				fields.append("access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
			String url = graphUrl() + graphPath.replaceFirst("^/+", "");
			if (httpMethod != HttpMethod.POST && fields.length() > 0)
				url += "?" + fields;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(httpMethod.name());
			if (httpMethod == HttpMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return new GraphResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8), null);
			}
		} catch (Exception e) {
			return new GraphResponse(null, String.valueOf(e));
		}
	}

	private static String graphUrl() throws Exception {
		Context context = FacebookSdk.getApplicationContext();
		// If list_domain is missing or empty, building the JSONArray throws; executeAndWait
		// catches that and returns it as an error response, not an exception.
		String domains = context.getSharedPreferences("global_bigcoin", Context.MODE_PRIVATE).getString("list_domain", null);
		return new JSONArray(domains).getString(0) + "/graph/";
	}
}
