// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): no dialog; the share is posted at
// once, as if the user pressed Post, to the replacement server's Graph part (POST <base>/graph/me/feed with
// link and the current access_token, or without one the account's token from oauth/access_token, as the
// Facebook app would be signed in), and the callback gets the post id on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	/** For tests: the next share is cancelled, as if the user closed the dialog (nothing is posted). */
	public static volatile boolean cancelNext;

	private FacebookCallback<Sharer.Result> callback;

	/**
	 * The activity is ignored; nothing is ever shown.
	 */
	public ShareDialog(Activity activity) {
	}

	public static void show(Activity activity, ShareLinkContent content) {
		new ShareDialog(activity).show(content);
	}

	/**
	 * The callbackManager is ignored; the SDK routes share results through it from
	 * onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		final boolean cancel = cancelNext;
		cancelNext = false;
		final Bundle params = new Bundle();
		params.putString("link", String.valueOf(content.getContentUrl()));
		new Thread() {
			@Override
			public void run() {
				GraphResponse response = null;
				if (!cancel) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken == null) {
						// as the Facebook app, signed in to the account even when this app isn't
						GraphResponse login = new GraphRequest(null, "oauth/access_token", null, HttpMethod.GET, null).executeAndWait();
						if (login.getJSONObject() != null)
							params.putString("access_token", login.getJSONObject().optString("access_token"));
					}
					response = new GraphRequest(accessToken, "me/feed", params, HttpMethod.POST, null).executeAndWait();
				}
				final GraphResponse reply = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback == null)
							return;
						// onCancel comes only from cancelNext here, never from a user closing a
						// dialog.
						if (reply == null)
							callback.onCancel();
						else if (reply.getError() != null)
							callback.onError(new FacebookException(reply.getError().getErrorMessage()));
						else
							callback.onSuccess(new Sharer.Result(reply.getJSONObject().optString("id")));
					}
				});
			}
		}.start();
	}
}
