/*
 * Shows a share campaign screen with a message and a share button that starts a ThreadCheckShare.
 * The message text is set only when the view is first created in createView, so setTextMsg must be
 * called before then for the text to appear. A null message is shown as an empty string.
 * Notifications other than "share_facebook" are passed to MainActivity, which returns to the first
 * fragment.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.network.thead.ThreadCheckShare;

public class ShareFacebookCampainFragment extends BaseFragment implements View.OnClickListener {

	private ImageView btShare;
	private String txtMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.share_facebook_campain_layout, container, false);
			createView(view);
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {

			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void createView(View view) {
		
		btShare = (ImageView) view.findViewById(R.id.bt_share);
		btShare.setOnClickListener(this);

		TextView txtShareFacebook = (TextView) view.findViewById(R.id.text_share_facebook);
		// Null becomes an empty string so setText always gets a value.
		if (txtMsg == null) {
			txtMsg = "";
		}
		txtShareFacebook.setText(txtMsg);
		
	}

	public void setTextMsg(String txtMsg) {
		this.txtMsg = txtMsg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_share:
			// The button is disabled before the check thread starts, so repeated taps do not start
			// more threads; the button itself is passed to that thread.
			btShare.setEnabled(false);
			checkShareFacebook(true);
			break;
		}
	}
	
	private void checkShareFacebook(boolean shareAfterCheck){
		
		new ThreadCheckShare(activity, btShare, true).start();

	}



	@Override
	public void processNotification(String data) {
		// A "share_facebook" notification is consumed here; any other notification, including
		// null, is forwarded with the current tab index.
		if (data != null && data.equals("share_facebook")) {
			// the share callback itself needs no handling here
		} else {
			NotifyTransferItem item = new NotifyTransferItem();
			item.setIndexTab(MainActivity.INDEX_CURRENT);
			item.setData(data);
			((MainActivity) getActivity()).backFirstFragmentWithNotify(item);
		}
	}
	
	@Override
	public void onStart() {
		// The title is always set for the reward tab, whatever tab is current.
		super.onStart();
		((MainActivity) activity).setTitleApp(getString(R.string.campaign_share), MainActivity.INDEX_REWARD);
	}


}
