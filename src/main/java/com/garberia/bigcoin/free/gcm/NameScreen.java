/*
 * Fixed screen keys carried as the name_screen extra of notifications.
 */
package com.garberia.bigcoin.free.gcm;

public class NameScreen {
	/**
	 * onMessage assigns this key to every notification it builds.
	 */
	public static final String OPEN_APP_BIGCOIN = "open_app_bigcoin";
	public static final String LIKE_FACEBOOK = "like_facebook";
	public static final String SHARE_FACEBOOK = "share_facebook";
	public static final String ROTATE_BONUS = "rotate_bonus";	
	public static final String DETAIL_CAMPAIGN = "detail_campaign";	
	public static final String CICK_ADS = "cick_ads";	
	public static final String FEEDBACK_REPLY = "feedback_reply";	
	public static final String MONEY_BONUS = "money_bonus";	
	public static final String DETAIL_NOTIFY = "detail_notify";	

}
