// Stand-in for the Facebook SDK (com.facebook.internal.WebDialog), for the "apprequests" dialog: no dialog;
// the request is sent at once, as if the user pressed Send, to the replacement server's Graph part
// (POST <base>/graph/<action> with the dialog's parameters and the current access_token). The listener gets,
// on the main thread, the Bundle the real dialog gives: "request" and "to[0]", "to[1]", ...
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(String action, Bundle parameters, OnCompleteListener listener) {
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		new Thread() {
			@Override
			public void run() {
				final GraphResponse response = new GraphRequest(AccessToken.getCurrentAccessToken(), action, parameters, HttpMethod.POST, null).executeAndWait();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener == null)
							return;
						if (response.getError() != null) {
							listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
							return;
						}
						JSONObject reply = response.getJSONObject();
						Bundle values = new Bundle();
						values.putString("request", reply.optString("request"));
						JSONArray to = reply.optJSONArray("to");
						for (int i = 0; to != null && i < to.length(); i++)
							values.putString("to[" + i + "]", to.optString(i));
						listener.onComplete(values, null);
					}
				});
			}
		}.start();
	}

	public static class Builder {
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The context is ignored here, whereas the SDK's builder uses it to show the dialog.
		 */
		public Builder(Context context, String action, Bundle parameters) {
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(action, parameters, listener);
		}
	}
}
