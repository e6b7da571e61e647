/*
 * Records on the server that the user joined a Facebook group, then offers to open that group. It
 * asks FacebookUtils for the user's own profile and, in the Graph callback, reads name and id from
 * the raw JSON, then starts a second thread that sends them with the current access token and the
 * group item to logJoinGroupFB. On a success code the OK button opens the group in the Facebook
 * app, falling back to the web page. The loading dialog is cancelled at the end of run, of the
 * callback and of the inner thread, so each path closes it.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.ErrorItem;
import com.rennolix.bigcoin.model.GroupFBItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ThreadLogJoinGroup extends Thread {

	private BaseActivity activity;
	private GroupFBItem item;
	private HDVNetwork network;

	public ThreadLogJoinGroup(BaseActivity activity, GroupFBItem item) {
		this.activity = activity;
		this.item = item;
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		try {
			FacebookUtils facebookUtils = activity.getFacebookUtils();
			// The server call is not made inside this callback; it is moved to a new thread
			// started from it.
			GraphRequest.Callback callback = new GraphRequest.Callback() {

				@Override
				public void onCompleted(GraphResponse response) {
					try {
						String rawResponse = response.getRawResponse();
						JSONObject object = new JSONObject(rawResponse);
						// getString throws when name or id is missing, which skips the server call
						// and only logs the error.
						final String name = object.getString("name");
						final String id = object.getString("id");
						final InfoUser infoUser = activity.getInfoUser();
						// The token is read here and carried into the inner thread; if none is
						// current, the getToken call there throws and lands in its generic catch.
						final AccessToken accessToken = AccessToken.getCurrentAccessToken();
						new Thread() {
							public void run() {
								try {
									ErrorItem errorItem = network.logJoinGroupFB(activity, infoUser, accessToken.getToken(), name, id, item.getGroup_id(), item.getId());
									// The success dialog also uses getMessageError as its text,
									// the server's message for this result.
									if (errorItem.getCodeError() == Constant.VALUE_SUCCESS) {
										DialogHDV.showNotify(activity, errorItem.getMessageError(), null, activity.getString(R.string.ok), new DialogHDVCallback() {

											@Override
											public void okDialog() {
												try {
													Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + item.getGroup_id()));
													activity.startActivity(intent);
												} catch (Exception e) {
													try {
														Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + item.getGroup_id()));
														activity.startActivity(intent);
													} catch (Exception e1) {
														e1.printStackTrace();
														DialogLoading.cancel();
													}
												}
											}

											@Override
											public void cancelDialog() {

											}
										});
									} else {
										DialogHDV.showNotify(activity, errorItem.getMessageError(), null, activity.getString(R.string.ok), null);
									}
								} catch (ConnectTimeoutException | UnknownHostException | SocketException
										| SocketTimeoutException e) {
									DialogErrorNetwork.show(activity);
								} catch (Exception e) {
									e.printStackTrace();
								}
								DialogLoading.cancel();
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogLoading.cancel();
				}
			};

			facebookUtils.getInfoMe(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

		DialogLoading.cancel();
	}

}
