/*
 * Shows a dialog that can't be cancelled, advertising an update or another app described by an
 * AdsUpdate from the ads config, and limits how often it appears through a timestamp in shared
 * preferences. The return value tells the caller whether the popup was shown. OK hands the
 * config's type and URL to UpgradeVersion. Status 1 adds a close button and applies the interval;
 * status 2 hides the close button and shows every time.
 */
package com.rennolix.bigcoin.hdvadssdk.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.hdvadssdk.SharedPreferencesHDVAppAdsConfigUtil;

public class PopupUpdateMoreApp
{
	private static Dialog dialog;
	
	public static boolean  showPopup(final BaseActivity activity, final HDVAppAdsConfig.AdsUpdate adsUpdate, final int status)
	{
		// Last-shown time in milliseconds, stored as text; a missing or unparsable value leaves
		// timeOld at 0.
		String strTime = SharedPreferencesHDVAppAdsConfigUtil.getValue(activity, "ads_update_more_app_time");
		
		long timeOld = 0;
		long timeNow = System.currentTimeMillis();
		try
		{
			timeOld = Long.valueOf(strTime);
		}
		catch (Exception e)
		{
		}
		
		// On the first run, now is recorded as the last showing, so a status-1 popup waits a full
		// interval before it first appears.
		if(timeOld == 0)
		{
			timeOld = timeNow;
			SharedPreferencesHDVAppAdsConfigUtil.setValue(activity, "ads_update_more_app_time", String.valueOf(timeNow));
		}
		
		boolean result = true;
		
		// offset_show is in seconds: 3600 refuses a status-1 popup for an hour after the last
		// showing, and 0 never refuses.
		if(timeNow - timeOld < adsUpdate.getOffset_show() * 1000 && status == 1)
		{
			result = false;
		}
		else
		{
			// The timestamp is saved before the dialog is built, so the showing counts even if
			// building the dialog throws.
			SharedPreferencesHDVAppAdsConfigUtil.setValue(activity, "ads_update_more_app_time", String.valueOf(timeNow));
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Keeps only one of these dialogs on screen.
						if(dialog != null && dialog.isShowing()) dialog.dismiss();
					}
					catch (Exception e)
					{
					}
					
					dialog = new Dialog(activity)
					{
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event)
						{
							// Back is consumed, so the dialog closes only through its buttons.
							if(keyCode == KeyEvent.KEYCODE_BACK) 
								return true;
							else
								return super.onKeyDown(keyCode, event);
						}
					};
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
					dialog.setContentView(R.layout.popup_update_app_layout);
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setCanceledOnTouchOutside(false);
					
					View btnOK = dialog.findViewById(R.id.popup_update_app_btn_ok);
					View btnClose = dialog.findViewById(R.id.popup_update_app_btn_close);
					TextView txtTitle = (TextView) dialog.findViewById(R.id.popup_update_app_txt_title);
					TextView txtContent = (TextView) dialog.findViewById(R.id.popup_update_app_txt_content);
					
					txtTitle.setTypeface(activity.fontText, Typeface.BOLD);
					txtContent.setTypeface(activity.fontText);
					txtTitle.setText(adsUpdate.getTitle());
					txtContent.setText(adsUpdate.getDescription());
					
					btnOK.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							UpgradeVersion.show(activity, adsUpdate.getType(), adsUpdate.getUrl(), "App_New.apk");
						}
					});
					
					// Any other status leaves the close button as the layout defines it, with no
					// listener.
					if(status == 1)
					{
						btnClose.setVisibility(View.VISIBLE);
						btnClose.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
					}
					else if(status == 2)
					{
						btnClose.setVisibility(View.GONE);
					}
					dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
					dialog.show();
				}
			});
		}
		
		return result;
	}
}
