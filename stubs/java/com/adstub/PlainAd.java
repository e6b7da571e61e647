// Stand-in for every ad network's SDK (AdMob, Audience Network and the video networks the app's ad
// wrappers in com.rennolix.bigcoin.hdvadssdk.ads drive): an ad loads at once; a full-screen ad is a
// plain dialog with the buttons "Click", "Close" and, for a rewarded video, "Finish"; a banner is a
// plain view showing "Ad".
package com.adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlainAd {

	public static final int BANNER = 0, INTERSTITIAL = 1, REWARDED_VIDEO = 2;

	// Override what you need; all empty by default.
	public static class Listener {
		public void onLoaded() {
		}

		public void onOpened() {
		}

		public void onClicked() {
		}

		public void onRewarded() {
		}

		public void onClosed() {
		}
	}

	private static Dialog showing;

	private final Context context;
	private final String network;
	private final String unitId;
	private final int kind;
	private Listener listener = new Listener();
	private boolean loaded;
	private Dialog dialog;
	private View view;

	public PlainAd(Context context, String network, String unitId, int kind) {
		this.context = context;
		this.network = network;
		this.unitId = unitId;
		this.kind = kind;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load() {
		loaded = true;
		listener.onLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	// Full-screen kinds only; must run on the UI thread.
	public boolean show(Activity activity) {
		if (kind == BANNER || !loaded || activity.isFinishing()) {
			return false;
		}
		loaded = false;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.DKGRAY);
		layout.setPadding(32, 32, 32, 32);
		TextView label = new TextView(activity);
		label.setText((kind == REWARDED_VIDEO ? "Video ad" : "Ad") + "\n" + network + " " + unitId);
		label.setTextColor(Color.WHITE);
		label.setTextSize(20);
		label.setGravity(Gravity.CENTER);
		layout.addView(label);

		Button btnClick = new Button(activity);
		btnClick.setText("Click");
		btnClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClicked();
			}
		});
		layout.addView(btnClick);

		Button btnClose = new Button(activity);
		btnClose.setText("Close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClosed();
			}
		});
		layout.addView(btnClose);

		if (kind == REWARDED_VIDEO) {
			Button btnFinish = new Button(activity);
			btnFinish.setText("Finish");
			btnFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onRewarded();
					listener.onClosed();
				}
			});
			layout.addView(btnFinish);
		}

		dialog.setContentView(layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		showing = dialog;
		listener.onOpened();
		return true;
	}

	// Banner kind: the same placeholder view on every call.
	public View getView() {
		if (view == null) {
			TextView banner = new TextView(context);
			banner.setText("Ad");
			banner.setTextColor(Color.BLACK);
			banner.setBackgroundColor(Color.LTGRAY);
			banner.setGravity(Gravity.CENTER);
			banner.setPadding(16, 24, 16, 24);
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClicked();
				}
			});
			view = banner;
		}
		return view;
	}

	public void destroy() {
		loaded = false;
		dismiss();
	}

	// The placeholder dialog now shown, or null.
	public static Dialog getShowing() {
		return showing;
	}

	private void dismiss() {
		if (dialog != null) {
			if (showing == dialog) {
				showing = null;
			}
			dialog.dismiss();
			dialog = null;
		}
	}
}
