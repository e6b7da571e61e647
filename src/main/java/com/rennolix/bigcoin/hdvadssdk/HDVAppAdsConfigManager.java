/*
 * Typed access to three ads values stored as strings: the config object as Gson JSON, an integer
 * publish version and a millisecond timestamp. Each getter turns a missing or unparsable value
 * into a default (null, 0 or 0) instead of throwing, so callers only handle those defaults.
 */
package com.rennolix.bigcoin.hdvadssdk;

import android.content.Context;

import com.google.gson.Gson;
import com.rennolix.bigcoin.global.Constant;

/**
 * Keeps the ads config (as Gson JSON), the publish version and the time of the last full-screen
 * popup in SharedPreferencesHDVAppAdsConfigUtil.
 */
public class HDVAppAdsConfigManager {

	/**
	 * Null when nothing is stored or the stored text can't be parsed.
	 */
	public static HDVAppAdsConfig getConfig(Context context) {
		try {
			String json = SharedPreferencesHDVAppAdsConfigUtil.getValue(context, Constant.KEY_CONFIG);
			// A missing key gives json null, for which Gson returns null instead of throwing.
			return new Gson().fromJson(json, HDVAppAdsConfig.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setConfig(Context context, HDVAppAdsConfig config) {
		// A null config stores null, which removes the key, so getConfig then returns null.
		String json = config == null ? null : new Gson().toJson(config);
		SharedPreferencesHDVAppAdsConfigUtil.setValue(context, Constant.KEY_CONFIG, json);
	}

	/**
	 * 0 when unset.
	 */
	public static int getPublishVersion(Context context) {
		try {
			// parseInt(null) throws, so an unset key falls to 0 just as malformed text does.
			return Integer.parseInt(SharedPreferencesHDVAppAdsConfigUtil.getValue(context, Constant.KEY_PUBLISH));
		} catch (Exception e) {
			return 0;
		}
	}

	public static void setPublishVersion(Context context, int publish) {
		SharedPreferencesHDVAppAdsConfigUtil.setValue(context, Constant.KEY_PUBLISH, String.valueOf(publish));
	}

	/**
	 * In milliseconds; 0 when no popup was recorded.
	 */
	public static long getTimeShowPopupAdsFullScreen(Context context) {
		try {
			return Long.parseLong(SharedPreferencesHDVAppAdsConfigUtil.getValue(context, Constant.KEY_ADS_POPUP_FULLSCRENN_TIME));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Stores the current time.
	 */
	public static void setTimeShowPopupAdsFullScreen(Context context) {
		SharedPreferencesHDVAppAdsConfigUtil.setValue(context, Constant.KEY_ADS_POPUP_FULLSCRENN_TIME,
				String.valueOf(System.currentTimeMillis()));
	}
}
