/*
 * Receives cloud messaging callbacks. A new registration id is handed to a ThreadSendRegisterId
 * thread. Each incoming message whose name_function extra is "bigcoin" becomes a custom
 * notification plus a background report to the server. The notification broadcasts to a
 * NotifyReceiver action instead of opening an activity directly. The report needs a stored user
 * profile, and nothing is sent when none is saved. Errors and unregistration are only logged.
 */
package com.garberia.bigcoin.free.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVRequest;
import com.rennolix.bigcoin.network.thead.ThreadSendRegisterId;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SecurityUtil;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.HashMap;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("665641297644");
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		sendRegisterID(regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		LogUtils.logRed(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		String name_function = intent.getStringExtra("name_function");
		// Messages with any other name_function, or with none, are ignored entirely: no
		// notification and no report.
		if (name_function != null && name_function.equals("bigcoin")) {
			final String id_in_table = intent.getExtras().getString("id_in_table");
			String title = intent.getExtras().getString("title");
			String alert = intent.getExtras().getString("alert");
			String alert_show = intent.getExtras().getString("alert_show");
			String name_screen = intent.getExtras().getString("name_screen");
			// A missing or empty title or alert falls back to a fixed Vietnamese text, so the
			// notification never shows a blank line.
			if (title == null || title.length() == 0) {
				title = "BigCoin thông báo!";
			}
			if (alert == null || alert.length() == 0) {
				alert = "Thông báo!";
			}
			String value = null;
			name_screen = NameScreen.OPEN_APP_BIGCOIN;
			// Notification.Builder exists only from API 11. Older devices get no notification, but
			// the report below is still sent.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				generateNotification(context, name_screen, value, title, alert, alert_show);
			}
			
			// Network work runs on a plain thread so the service callback is not blocked. Failures
			// in either step are caught and printed, never retried.
			new Thread() {
				public void run() {
					InfoUser infoUser = getInfoUser(context);
					// The report is sent per user. A profile that is missing, unparsable or has an
					// empty id skips it.
					if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() != 0) {
						String token_id = "";
						try {
							token_id = GCMRegistrar.getRegistrationId(getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							logClientResponseNotify(context, infoUser.getId_user(), token_id, id_in_table);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				private void logClientResponseNotify(final Context context,
						String id_user, String token_id, String id_in_table) throws Exception {
					HashMap<String, String> hash_map = new HashMap<String, String>();
					
					String deviceID = DeviceUtil.getDeviceId(context);
					// Unix time in seconds, e.g. 1234567 ms becomes "1234". The same string is
					// signed into api_key and sent as a field, so the two must stay in step.
					String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
					String time_server = "";
					String api_key = SecurityUtil.clientResponseNotifyGetApiKey(SecurityUtil.getKeyHash(context), 
							deviceID, timestemp, time_server);
					
					hash_map.put("deviceID", deviceID);
					hash_map.put("timestemp", timestemp);
					hash_map.put("id_user", id_user);
					hash_map.put("time_server", time_server);
					hash_map.put("token_id", token_id);
					hash_map.put("id_in_table", id_in_table);
					hash_map.put("api_key", api_key);
					
					HDVRequest requester = new HDVRequest(context);
					requester.requestPost(Constant.URL_CLIENT_RESPONSE_NOTIFY, hash_map, null);
				};
			}.start();
		}
		
	}

	/**
	 * Reads the profile JSON saved under "info_user". Values shorter than five characters count as
	 * absent, and a parse error yields null instead of throwing.
	 */
	private InfoUser getInfoUser(Context context) {
		InfoUser info = null;
		try {
			String info_user_json = SharedPreferencesGlobalUtil.getValue(context, "info_user");
			if (info_user_json != null && info_user_json.length() >= 5) {
				Gson gson = new Gson();
				info = gson.fromJson(info_user_json, InfoUser.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public void onError(Context context, String errorId) {
		LogUtils.logRed(TAG, "Received error: " + errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, String name_screen, String value,
			String title, String alert, String alert_show) {
		try {
			// The same id is both the broadcast request code and the notification id. With
			// FLAG_UPDATE_CURRENT, each new message replaces the previous notification and updates
			// its pending intent extras.
			int myID = 696969;
			Intent intent = new Intent("com.garberia.bigcoin.free.notify.NotifyReceiver");
			intent.putExtra("name_screen", name_screen);
			intent.putExtra("value", value);
			intent.putExtra("alert_show", alert_show);
			PendingIntent sender = PendingIntent.getBroadcast(context, myID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder notiBuilder = new Notification.Builder(context);
			String ticker = "BigCoin - "+alert;
			notiBuilder.setContentIntent(sender)
						.setTicker(ticker)
						.setSmallIcon(R.drawable.ic_bigcoin_notify)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true);
			// A custom layout replaces the standard content, so title and alert appear only
			// through these RemoteViews fields.
			RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item_layout);
			remoteViews.setImageViewBitmap(R.id.notification_item_image, getBitmapIcon(context));
			remoteViews.setTextViewText(R.id.notification_item_title, title);
			remoteViews.setTextViewText(R.id.notification_item_text, alert);
			notiBuilder.setContent(remoteViews);
			
			// setPriority and build() need API 16. Older versions use the deprecated
			// getNotification().
			if (Build.VERSION.SDK_INT >= 16) {
				notiBuilder.setPriority(Notification.PRIORITY_MAX);
			}
			Notification notification;
			if (Build.VERSION.SDK_INT >= 16) {
				notification = notiBuilder.build();
			} else {
				notification = notiBuilder.getNotification();
			}
			
			// Defaults are OR-ed onto the built notification, which adds sound and vibration
			// without clearing other default flags.
			notification.defaults |= Notification.DEFAULT_SOUND;
	        notification.defaults |= Notification.DEFAULT_VIBRATE;
	        
			manager.notify(myID, notification);
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			// When the screen is off, the two wake locks turn it on and keep the CPU running.
			// Acquiring with a timeout releases each lock automatically after 10 seconds.
			if (!isScreenOn){
				PowerManager.WakeLock screenWakeLock = pm.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE, "MyLock");
				screenWakeLock.acquire(10000);
				PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpu Lock");
				cpuWakeLock.acquire(10000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scales the launcher icon to a square as wide as the platform's notification large icon, with
	 * the dimension truncated to whole pixels.
	 */
	private Bitmap getBitmapIcon(Context context) {
		Resources resources = context.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
		int size = getSizeImage(context);
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
	private int getSizeImage(Context context) {
		Resources resources = context.getResources();
		return (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
	}
	
	/**
	 * Registration upload runs on its own thread so onRegistered returns at once.
	 */
	private void sendRegisterID(final String regId) {
		new ThreadSendRegisterId(this, regId).start();
	}
}
