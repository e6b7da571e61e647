/*
 * Fetches the user's combined info from the server after a short delay, caches it and may then
 * show a one-time popup alert. On a success code the whole InfoAll object is saved as JSON under
 * the info_bonus preference key and ThreadGetNotify is started; on an error code the server's
 * message is shown. The id of the last popup the user accepted is kept under the InfoPopupAlert
 * key, and a popup is shown only when the server's popup id differs from it.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogPopupAlert;
import com.rennolix.bigcoin.model.InfoAll;
import com.rennolix.bigcoin.model.InfoPopupAlert;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

public class ThreadLoadInfoAll extends Thread {

	private BaseActivity activity;
	private InfoUser infoUser;
	private HDVNetwork network;

	public ThreadLoadInfoAll(BaseActivity activity) {
		this.activity = activity;
		network = activity.getNetwork();
		infoUser = activity.getInfoUser();
	}

	@Override
	public void run() {
		try {
			// Waits half a second before the request; any exception, interruption included, is
			// only logged.
			Thread.sleep(500);
			loadInfoAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadInfoAll() {
		// Without a non-empty user id nothing is sent and no dialog appears.
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {
			try {
				InfoAll info = network.getInfoAll(activity, infoUser.getId_user(), infoUser.getTime_server());

				if (info.getCodeError() != Constant.VALUE_SUCCESS) {
					DialogHDV.showNotify(activity, info.getMessageError(), null, activity.getString(R.string.ok), null);
				} else {
					Gson gson = new Gson();
					String data = gson.toJson(info);
					SharedPreferencesGlobalUtil.setValue(activity, "info_bonus", data);

					new ThreadGetNotify(activity).start();

					// check show popup alert
					InfoPopupAlert popup = info.getPopup_alert();
					if (popup != null) {
						checkShowPopupAlert(popup);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void checkShowPopupAlert(final InfoPopupAlert popup) {
		String value = SharedPreferencesGlobalUtil.getValue(activity, "InfoPopupAlert");
		// With no stored id, 0 is used, so any popup whose id is not 0 gets shown.
		if (TextUtils.isEmpty(value)) {
			value = "0";
		}
		int id = Integer.valueOf(value);
		// Example: stored "12" with popup id 12 shows nothing; popup id 13 shows the dialog.
		if (id != popup.getPopup_id()) {
			// Show popup alert
			DialogPopupAlert.showNotify(activity, popup.getTitle(), popup.getContent(), null, activity.getString(R.string.ok), new DialogPopupAlert.DialogPopupAlertCallback() {
				
				@Override
				public void okDialog() {
					// The id is stored only when OK is pressed, so a dismissed popup returns on
					// the next load; it is stored before the URL is opened, so a bad URL still
					// marks the popup as seen.
					SharedPreferencesGlobalUtil.setValue(activity, "InfoPopupAlert", String.valueOf(popup.getPopup_id()));
					try {
						String url = popup.getUrl();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);
					} catch (Exception e) {
						
					}
				}
				
				@Override
				public void cancelDialog() {
					
				}
			});
		}
	}

}
