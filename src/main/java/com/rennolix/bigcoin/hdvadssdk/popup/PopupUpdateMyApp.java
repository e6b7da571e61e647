/*
 * Shows a dialog offering an update to this app, with a title, text and download target from the
 * caller, and caps how often it appears with a time window and a counter kept in shared
 * preferences. It returns false only when the cap is reached; otherwise it posts the dialog and
 * returns true. OK passes the type and URL to UpgradeVersion with a fixed file name.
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
import com.rennolix.bigcoin.hdvadssdk.SharedPreferencesHDVAppAdsConfigUtil;

public class PopupUpdateMyApp
{
	private static Dialog dialog;

	public static boolean showPopup(final BaseActivity activity, final String type, final String url, final String title, final String content)
	{
		// Window start time and count within the window, stored as strings; unparsable values fall
		// back to 0.
		String strTime = SharedPreferencesHDVAppAdsConfigUtil.getValue(activity, "ads_update_my_app_time");
		String strCount = SharedPreferencesHDVAppAdsConfigUtil.getValue(activity, "ads_update_my_app_count");

		long timeOld = 0;
		long timeNow = System.currentTimeMillis();
		int countUpdate = 0;
		try
		{
			timeOld = Long.valueOf(strTime);
		}
		catch (Exception e)
		{
		}

		try
		{
			countUpdate = Integer.valueOf(strCount);
		}
		catch (Exception e)
		{
		}

		// The first call opens a window that starts now.
		if (timeOld == 0)
		{
			timeOld = timeNow;
			SharedPreferencesHDVAppAdsConfigUtil.setValue(activity, "ads_update_my_app_time", String.valueOf(timeNow));
		}

		// At most 3 popups per 48 hours
		if (timeNow - timeOld < 172800000L)
		{
			// While the window is open, counts 0, 1 and 2 each let a popup through and raise the
			// count to 3; after that every call returns false until the window expires.
			if (countUpdate >= 3)
			{
				return false;
			}
			countUpdate++;
			SharedPreferencesHDVAppAdsConfigUtil.setValue(activity, "ads_update_my_app_count", String.valueOf(countUpdate));
		}
		else
		{
			// Window expired: a new one starts now, with this showing as its first.
			countUpdate = 1;
			SharedPreferencesHDVAppAdsConfigUtil.setValue(activity, "ads_update_my_app_time", String.valueOf(timeNow));
			SharedPreferencesHDVAppAdsConfigUtil.setValue(activity, "ads_update_my_app_count", String.valueOf(countUpdate));
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The static field is reassigned on each call, and the OK and close listeners
				// dismiss whatever dialog it holds at the time of the click.
				dialog = new Dialog(activity)
				{
					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event)
					{
						// Back is consumed, so the dialog closes only through its buttons.
						if (keyCode == KeyEvent.KEYCODE_BACK)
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
				txtTitle.setText(title);
				txtContent.setText(content);

				btnOK.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						UpgradeVersion.show(activity, type, url, "BigCoin_New.apk");
					}
				});

				// Always closable here, unlike the status-2 case in PopupUpdateMoreApp.
				btnClose.setVisibility(View.VISIBLE);
				btnClose.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
				dialog.show();
			}
		});
		return true;
	}
}
