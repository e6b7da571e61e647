/*
 * Logs on the server that the user copied a campaign's search keyword, and on success puts that
 * keyword on the clipboard and explains what to do with it. sendLog is tried once and, if it
 * fails, once more after one second. The auto_open_appstore setting from HDVAppAdsConfigManager
 * decides whether the message also offers to open the Play Store. With no user id nothing runs,
 * not even the loading dialog.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.Intent;
import android.net.Uri;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfigManager;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.ErrorItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.DeviceUtil;

public class ThreadLogCopyKeyword extends Thread {

	private BaseActivity activity;
	private HDVNetwork network;
	private CampaignItem itemApp;

	public ThreadLogCopyKeyword(BaseActivity activity, CampaignItem itemApp) {
		this.itemApp = itemApp;
		this.activity = activity;
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		InfoUser infoUser = activity.getInfoUser();
		if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() > 0) {

			DialogLoading.showLoading(activity, activity.getString(R.string.loading));

			// At most two attempts; result stays false only when both fail, which leads to the
			// copy-error message.
			boolean result = false;
			try {
				result = sendLog(infoUser);
			} catch (Exception ex) {
			}
			if (!result) {
				try {
					// Waits one second before the single retry; an exception in the wait or the
					// retry leaves result false.
					Thread.sleep(1000);
					result = sendLog(infoUser);
				} catch (Exception ex) {
				}
			}
			
			if (result) {
				// The clipboard write is posted to the UI thread, while the dialog below is
				// requested from this background thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String textCopy = itemApp.getKeyword();
						DeviceUtil.copyTextToClipboard(activity, textCopy);
					}
				});
				int auto_open_appstore = HDVAppAdsConfigManager.getConfig(activity).getConfig().getAuto_open_appstore();
				// 0 shows the message with OK only; any other value adds a cancel button and makes
				// OK open the Play Store apps URL.
				if (auto_open_appstore == 0) {
					DialogHDV.showNotify(activity, "Sao chép thành công!\nBạn mở \"CH Play\" lên, dán vào ô tìm kiếm và thực hiện cài đặt theo đúng yêu cầu để nhận thưởng.", null, activity.getString(R.string.ok), null);
				} else {
					DialogHDV.showNotify(activity, "Sao chép thành công!\nBạn mở \"CH Play\" lên, dán vào ô tìm kiếm và thực hiện cài đặt theo đúng yêu cầu để nhận thưởng.", activity.getString(R.string.cancel), activity.getString(R.string.ok), new DialogHDVCallback() {
						
						@Override
						public void okDialog() {
							try {
								String url = "https://play.google.com/store/apps";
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
			} else {
				DialogHDV.showNotify(activity, "Lỗi sao chép!\nBạn vui lòng kiểm tra lại kết nối mạng.", null, activity.getString(R.string.ok), null);
			}

			// Closed after either message, on success and on failure.
			DialogLoading.cancel();
		}
		
	}

	/**
	 * Returns false when logCopyKeyword throws or returns an ErrorItem, whatever its code. A null
	 * result counts as success.
	 */
	private boolean sendLog(InfoUser infoUser) {
		ErrorItem error = null;
		try {
			error = network.logCopyKeyword(activity, infoUser.getId_user(), infoUser.getTime_server(), itemApp.getCampaign_id(), itemApp.getKeyword());
		} catch (Exception ex) {
			return false;
		}
		if (error == null) {
			return true;
		}
		return false;
	}

}
