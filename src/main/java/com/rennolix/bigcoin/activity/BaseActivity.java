/*
 * Base class for the app's activities: it stores the signed-in user as JSON in shared preferences,
 * hands out the application-wide network and Picasso objects, forwards activity results to a
 * lazily made FacebookUtils, and keeps a flag for popup ads. The image loaders all go through the
 * application's single Picasso instance and log any failure instead of throwing, so a bad view or
 * URL never crashes the caller. getNetwork repoints the shared network object at the calling
 * activity, so it should be called from the activity that is about to use it.
 */
package com.rennolix.bigcoin.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garberia.bigcoin.free.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.squareup.picasso.Picasso;

/**
 * Base of every activity: the stored user, the network, Facebook results, image loading and the
 * popup-ads flag. Lifecycle overrides stay protected so subclasses may keep them protected.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Points at this instance once onCreate has started. It is set before super.onCreate so that
	 * code run during the superclass call, such as restored fragments, already sees it.
	 */
	protected BaseActivity activity;
	/**
	 * Font of the popups' texts. Null keeps the default font.
	 */
	public Typeface fontText;

	/**
	 * Stays null until getFacebookUtils is first called, so activities that never use Facebook
	 * skip the forwarding in onActivityResult.
	 */
	private FacebookUtils facebookUtils;
	/**
	 * False while a click ad is running; an ad callback sets it back to true.
	 */
	private boolean isCanShowPopupAdsFree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first, because super.onCreate may already run subclass or fragment code that
		// reads activity.
		activity = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login and share callbacks only fire once the result reaches FacebookUtils.
		if (facebookUtils != null) {
			// Runs after the superclass call, so fragments get the result as well as Facebook.
			facebookUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The user kept as JSON under "info_user"; null when none is stored or it can't be read.
	 */
	public InfoUser getInfoUser() {
		try {
			// A missing key gives null, and Gson turns a null string into a null user; malformed
			// JSON throws and is caught below, so every failure ends as null.
			String str = SharedPreferencesGlobalUtil.getValue(this, Constant.KEY_INFO_USER);
			return new Gson().fromJson(str, InfoUser.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null clears the stored user.
	 */
	public void setInfoUser(InfoUser infoUser) {
		// A null is stored instead of the string "null", so the next getInfoUser returns null.
		String str = infoUser == null ? null : new Gson().toJson(infoUser);
		SharedPreferencesGlobalUtil.setValue(this, Constant.KEY_INFO_USER, str);
	}

	/**
	 * The application's HDVNetwork, pointed at this activity first (getListCampaign reads through
	 * it).
	 */
	public HDVNetwork getNetwork() {
		// The application owns one HDVNetwork for every activity, so the activity set here
		// replaces whichever activity called last.
		HDVNetwork network = ((BigcoinApplication) getApplication()).getNetwork();
		network.setActivity(this);
		return network;
	}

	/**
	 * Made once per activity: each FacebookUtils.getInstance swaps in a new CallbackManager.
	 */
	public synchronized FacebookUtils getFacebookUtils() {
		// Synchronized so two threads asking at once can't both create an instance and leave the
		// first one's callbacks orphaned.
		if (facebookUtils == null) {
			facebookUtils = FacebookUtils.getInstance(this);
		}
		return facebookUtils;
	}

	private Picasso getPicasso() {
		return ((BigcoinApplication) getApplication()).getPicasso();
	}

	private boolean isBadUrl(String url) {
		// Also rejects the literal text "null", which is what a missing value becomes after string
		// concatenation or JSON output.
		return TextUtils.isEmpty(url) || "null".equals(url);
	}

	/**
	 * An empty url or "null" clears the image.
	 */
	public void loadImage(ImageView imageView, String url) {
		try {
			if (isBadUrl(url)) {
				getPicasso().load((String) null).into(imageView);
			} else {
				getPicasso().load(url).into(imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The default avatar shows while loading, on error and for an empty url.
	 */
	public void loadImageUser(ImageView imageView, String url) {
		try {
			if (isBadUrl(url)) {
				// Cancels any load still pending on this view, so a late result for an earlier URL
				// can't overwrite the default avatar set next.
				getPicasso().cancelRequest(imageView);
				imageView.setImageResource(R.drawable.ic_avatar_default);
			} else {
				// One drawable serves as placeholder and error image, so the view never shows
				// stale content from a recycled row.
				getPicasso().load(url).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default)
						.into(imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImageDrawable(ImageView imageView, int resId) {
		try {
			getPicasso().load(resId).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A picked picture ("file://" + path), scaled down to the view.
	 */
	public void loadImageChooseGallery(ImageView imageView, String url) {
		try {
			if (isBadUrl(url)) {
				getPicasso().load((String) null).into(imageView);
			} else {
				// fit() waits until the view has been measured and then decodes at the view's
				// size, which keeps full-size gallery photos from filling memory; centerCrop fills
				// the square cell.
				getPicasso().load(url).fit().centerCrop().into(imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No analytics SDK is built in: the events only go to the log.
	 */
	public void setupGA() {
		// APP_GA_KEY is only written into the log line.
		LogUtils.logBlue("GA", "setup " + Constant.APP_GA_KEY);
	}

	/**
	 * A null label or value is printed as the text "null".
	 */
	public void sendGA(String category, String action, String label, Long value) {
		LogUtils.logBlue("GA", category + " / " + action + " / " + label + " / " + value);
	}

	public boolean checkGooglePlayServiceAvailable() {
		// Any other status, such as missing, disabled or outdated services, gives false.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}

	public void setCanShowPopupAdsFree(boolean isCanShowPopupAdsFree) {
		this.isCanShowPopupAdsFree = isCanShowPopupAdsFree;
	}

	public boolean isCanShowPopupAdsFree() {
		return isCanShowPopupAdsFree;
	}
}
