/*
 * Wraps the Facebook SDK for login, permission checks, link sharing, Graph API reads and friend
 * invites, and exposes one shared instance. getInstance or resetContext initializes the SDK and
 * replaces the static CallbackManager. Login and share callbacks are registered on that manager,
 * so the hosting activity has to forward its results through onActivityResult. inviteFriend and
 * getListFriend start UI-thread work and then block the calling thread on a monitor until a
 * listener notifies it or 180 seconds pass. getListPageLikes parses the responses that
 * getUsersLikedTurn returns.
 */
package com.rennolix.bigcoin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.InviteFriendFBManager;
import com.rennolix.bigcoin.model.FBPageLikedItem;
import com.rennolix.bigcoin.model.FBPageLikedList;
import com.rennolix.bigcoin.model.FriendFBInviteData;
import com.rennolix.bigcoin.model.FriendFBInviteItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookUtils {
	/**
	 * Replaced on every getInstance or resetContext call. Callbacks registered on an earlier
	 * manager no longer receive results forwarded through onActivityResult.
	 */
	private static CallbackManager mCallbackManager;
	private static FacebookUtils mFacebookUtils = new FacebookUtils();

	/**
	 * Each call re-runs SDK initialization and discards the previous CallbackManager, while always
	 * returning the same instance.
	 */
	public static FacebookUtils getInstance(Context context) {
		FacebookSdk.sdkInitialize(context);
		mCallbackManager = CallbackManager.Factory.create();
		return mFacebookUtils;
	}

	public void resetContext(Context context){
		FacebookSdk.sdkInitialize(context);
		mCallbackManager = CallbackManager.Factory.create();
	}
	
	/**
	 * Must be called from the activity's onActivityResult so the login and share callbacks
	 * registered on the current manager fire.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True only for a current, unexpired token whose granted permissions include all four read
	 * permissions that loginRead requests.
	 */
	public boolean isLoginRead() {
		boolean isLogin;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			if (!accessToken.isExpired()) {
				isLogin = true;
			} else {
				isLogin = false;
			}
		} else {
			isLogin = false;
		}

		if (isLogin) {
			if (accessToken.getPermissions() != null && accessToken.getPermissions().contains("email")
					&& accessToken.getPermissions().contains("public_profile") && accessToken.getPermissions().contains("user_friends")
					&& accessToken.getPermissions().contains("user_likes")) {
				isLogin = true;
			} else {
				isLogin = false;
			}
		}

		return isLogin;
	}

	/**
	 * Same token check as isLoginRead, but the only permission required is publish_actions.
	 */
	public boolean isLoginPublish() {
		boolean isLogin;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			if (!accessToken.isExpired()) {
				isLogin = true;
			} else {
				isLogin = false;
			}
		} else {
			isLogin = false;
		}

		if (isLogin) {
			if (accessToken.getPermissions() != null && accessToken.getPermissions().contains("publish_actions")) {
				isLogin = true;
			} else {
				isLogin = false;
			}
		}

		return isLogin;
	}
	
	/**
	 * Checks only that a current token exists and has not expired, whatever its permissions.
	 */
	public boolean isLoginBase() {
		boolean isLogin = false;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			if (!accessToken.isExpired()) {
				isLogin = true;
			} else {
				isLogin = false;
			}
		} else {
			isLogin = false;
		}
		return isLogin;
	}

	public void share(Activity activity, String link) {
		ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
		ShareDialog.show(activity, content);
	}

	/**
	 * Unlike share, this registers shareCallback on the current CallbackManager, so the result
	 * reaches it only if onActivityResult is forwarded.
	 */
	public void shareWithCallback(Activity activity, String link, FacebookCallback<Sharer.Result> shareCallback) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(mCallbackManager, shareCallback);

		ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
		shareDialog.show(content);
	}

	/**
	 * executeAndWait blocks until the Graph response arrives. The method returns true when the
	 * "data" array for that page id is non-empty, and false on any parse or network error.
	 */
	public boolean checkLikePage(Activity activity, String idPage, Thread thread) {
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/likes/" + idPage, null, HttpMethod.GET, null);
		boolean result = false;
		try {
			result = new JSONObject(request.executeAndWait().getRawResponse()).getJSONArray("data").length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Starts one asynchronous page of /me/likes with at most 100 entries. A null after starts at
	 * the first page, and a null fields uses the API's default fields.
	 */
	private void getUsersLikedTurn(String after,String fields, GraphRequest.Callback callback){
	    Bundle params = new Bundle();
	    if(fields != null) params.putString("fields", fields);;
	    params.putString("limit", "100");
	    if(after != null)params.putString("after", after);

	    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/likes", params, HttpMethod.GET, callback);
	    request.executeAsync();
	}
	
	public void getInfoMe(GraphRequest.Callback callback){
		Bundle params = new Bundle();

	    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, callback);
	    request.executeAsync();
	}

	public ArrayList<FBPageLikedItem> getUsersLikedTotal(Activity activity, int maxPageLike, Thread t) {
		return new ArrayList<FBPageLikedItem>();
	}

	/**
	 * Clears WebView cookies, then revokes the app's permissions with a DELETE on
	 * /me/permissions/. The local logout happens only in the completion callback, which runs
	 * whatever the response.
	 */
	public void logoutFacebook(Context context){
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch (Exception e) {}
		
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
		    @Override
		    public void onCompleted(GraphResponse response) {
		   	    LoginManager.getInstance().logOut();
		    }
		}); 
		request.executeAsync();		

	}
	
	/**
	 * Unlike logoutFacebook, this clears only local state: cookies and the SDK session, with no
	 * server call.
	 */
	public void deleteCacheFacebook(Context context) {
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			LoginManager.getInstance().logOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Once login succeeds, it fetches the first page of likes and delivers it to callback. On
	 * cancel or error the caller hears nothing.
	 */
	public void loginAndGetUserLikes(Activity activity, final GraphRequest.Callback callback) {
		LoginManager loginManager = LoginManager.getInstance();
		List<String> permissions = new ArrayList<String>();
		permissions.add("user_likes");
		loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				getUsersLikedTurn(null, null, callback);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});
		loginManager.logInWithReadPermissions(activity, permissions);
	}
	
	public void loginRead(Activity activity, FacebookCallback<LoginResult> callback) {
		LoginManager loginManager = LoginManager.getInstance();
		int use_fb_apps;
		try {
			// Reads the use_fb_apps flag from the ads config, falling back to the review status
			// object if that throws. A value of 0 forces login through the web dialog instead of
			// the installed app.
			use_fb_apps = ((BigcoinApplication) activity.getApplicationContext()).getHDVAppAdsConfig().getUse_fb_apps();
		} catch (Exception e){
			use_fb_apps = ((BigcoinApplication) activity.getApplication()).getReviewStatus().getUse_fb_apps();
		}
		if(use_fb_apps == 0)
			loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY);
		
		// These four permissions match the set that isLoginRead checks.
		List<String> permissions = new ArrayList<String>();
		permissions.add("email");
		permissions.add("public_profile");
		permissions.add("user_friends");
		permissions.add("user_likes");
		loginManager.registerCallback(mCallbackManager, callback);
		loginManager.logInWithReadPermissions(activity, permissions);
	}
	
	public void loginPublish(Activity activity, FacebookCallback<LoginResult> callback) {
		LoginManager loginManager = LoginManager.getInstance();
		List<String> permissions = new ArrayList<String>();
		permissions.add("publish_actions");
		loginManager.registerCallback(mCallbackManager, callback);
		loginManager.logInWithPublishPermissions(activity, permissions);
	}

	/**
	 * Turns one /me/likes JSON page into items plus the cursor for the next page. If the text is
	 * not JSON, the result has an empty list and no cursor. If "data" fails partway, the items
	 * parsed so far are kept.
	 */
	public FBPageLikedList getListPageLikes(String jsonResult) {
		FBPageLikedList fbPageLikedList = new FBPageLikedList();
		ArrayList<FBPageLikedItem> listPageLiked = new ArrayList<FBPageLikedItem>();
		
		JSONObject object;
		try {
			object = new JSONObject(jsonResult);
			try {
				object = new JSONObject(jsonResult);
				JSONArray dataArr = object.getJSONArray("data");
	
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject item = dataArr.getJSONObject(i);
					// A field missing from this item stays null, not the previous item's value.
					String id = null;
					String name = null;
					String category = null;
					
					if (item.has("id")) {
						id = item.getString("id");
					}						
					
					if (item.has("name")) {
						name = item.getString("name");
					}	
					
					if (item.has("category")) {
						category = item.getString("category");
					}
					
					FBPageLikedItem pageLiked = new FBPageLikedItem();
					pageLiked.setId(id);
					pageLiked.setCategory(category);
					pageLiked.setName(name);
					listPageLiked.add(pageLiked);
				}
			} catch (Exception  e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fbPageLikedList.setListItem(listPageLiked);
			return fbPageLikedList;
		}
	
		// The cursor is set only when paging.next is present and non-blank and cursors.after
		// exists, so a page without next leaves after unset, which marks the last page.
		try {
			// get after
			String next = object.getJSONObject("paging").getString("next").trim();
			if (!next.equals("")){
				String nextPage = object.getJSONObject("paging").getJSONObject("cursors").getString("after");
				if (nextPage != null) {
					fbPageLikedList.setAfter(nextPage);
				} 
			}
		} catch (Exception e) {}
		
		fbPageLikedList.setListItem(listPageLiked);
		return fbPageLikedList;
	}
	
	/**
	 * Must be called off the UI thread: it shows the request dialog there and then blocks the
	 * caller on thread for up to 180000 ms (three minutes). The returned list is whatever the
	 * dialog listener added before the wait ended.
	 */
	public ArrayList<String> inviteFriend(final Activity activity, ArrayList<String> listTo, final Thread thread) {
		final ArrayList<String> listUserID = new ArrayList<String>();	
		final Bundle params = new Bundle();
		params.putString("message", "BigCoin - Kiếm tiền Online"); 
		params.putString("title", "BigCoin - Kiếm tiền Online");
		try {
			String to = "";
			// Joins the ids with commas, e.g. [a,b,c] gives "a,b,c". A null or empty listTo throws
			// inside the try, and the dialog opens with no "to" parameter.
			for (int i = 0; i < listTo.size() - 1; i++) {
				to += listTo.get(i) + "," ;			
			}
			to += listTo.get(listTo.size() - 1);
			params.putString("to", to);
		} catch (Exception e) {}
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				WebDialog.Builder builder = new WebDialog.Builder(activity, "apprequests", params);
				builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						try {
							// Looks up the keys to[0] and up to, one past the bundle size; missing
							// keys give null and are skipped. IDs shorter than 8 characters are
							// ignored. A null bundle throws here, is caught, and leaves the list
							// empty.
							for (int i = 0; i < values.size(); i++) {
								try {
									String idUser = values.getString("to[" + i + "]");
									if (idUser != null && idUser.length() >= 8) {
										listUserID.add(idUser);
									}								
								} catch (Exception e) {
									e.printStackTrace();
								}
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Notifying on the same object the caller waits on releases the caller as
						// soon as the dialog completes, on success, cancel or error.
						synchronized (thread) {
							thread.notify();
						}
					}
				});
				builder.build().show();
				
			}
		});
		synchronized (thread) {
			try {
				thread.wait(180000);
			} catch (InterruptedException e) {}
		}
		
		return listUserID;
	}

	/**
	 * Fetches one page of up to 100 invitable friends asynchronously on the UI thread, then blocks
	 * the calling thread up to 180 seconds for the callback. The callback fills the data object's
	 * friend and invited lists and sets its cursor and end flag.
	 */
	public FriendFBInviteData getListFriend(final Activity activity, final String after, final Thread thread) {
		final FriendFBInviteData friendFBInviteData = new FriendFBInviteData();
		final ArrayList<FriendFBInviteItem> listFriend = friendFBInviteData.getListFriend();
		final ArrayList<FriendFBInviteItem> listInvited = friendFBInviteData.getListInvited();
		
		final GraphRequest.Callback callbackFB = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				try {
					String strData = response.getRawResponse();
					JSONObject jsonObject = new JSONObject(strData);
					
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject itemObject = jsonArray.getJSONObject(i);
							FriendFBInviteItem item = new FriendFBInviteItem();
							item.setTokenInvite(itemObject.getString("id"));
							item.setName(itemObject.getString("name"));
							item.setAvatar(itemObject.getJSONObject("picture").getJSONObject("data").getString("url"));
							
							// Friends are sorted by display name, not by id, into already-invited
							// and not-yet-invited lists. An item missing id, name or picture url
							// is skipped.
							if (InviteFriendFBManager.isInvitedFriend(activity, item.getName())) { 
								listInvited.add(item);
							} else {
								listFriend.add(item);
							}
						} catch (Exception e) {}
					}
					
					
					try {
						// Without a paging cursor, after is set to null.
						friendFBInviteData.setAfter(jsonObject.getJSONObject("paging").getJSONObject("cursors").getString("after"));
					} catch (Exception e) {
						friendFBInviteData.setAfter(null);
					}
					
					// isEnd is set when a page yields no usable friends or the response can't be
					// parsed, which tells the caller to stop paging.
					if (listFriend.size() == 0 && listInvited.size() == 0)
						friendFBInviteData.setIsEnd(true);
				} catch (Exception e) {
					e.printStackTrace();
					friendFBInviteData.setIsEnd(true);
				}
				synchronized (thread) {
					thread.notify();
				}
			}
		};
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle params = new Bundle();
			    params.putString("fields", "id,name,picture.width(200)");
			    params.putString("limit", "100");
			    if(after != null)params.putString("after", after);

			    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", params, HttpMethod.GET, callbackFB);
			    request.executeAsync();
			}
		});

		// The wait ends when the callback notifies thread or after 180000 ms. The data object is
		// returned in whatever state it has reached.
		synchronized (thread) {
			try {
				thread.wait(180000);
			} catch (InterruptedException e) {}
		}
		
		return friendFBInviteData;
	}
}
