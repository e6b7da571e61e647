/*
 * Lets the user choose between asking for a code by phone and entering a code already received,
 * opening ActiveAccountRequestFragment or ActiveAccountFragment through the host's own
 * nextFragment. The policy text comes from BigcoinApplication: the activation message under
 * MainActivity, and the verify-now message under any other host. Under LoginPhoneActivity that
 * text and both button labels are then replaced with fixed password wording. The app title is set
 * on resume and notifications return the host to its first fragment, both only when the host is
 * MainActivity.
 */
package com.rennolix.bigcoin.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.LoginPhoneActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.VerifyNowActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.NotifyTransferItem;

public class ActiveAccountPolicyFragment extends BaseFragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.active_account_policy_layout,
					container, false);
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
		view.findViewById(R.id.bt_request_active_code).setOnClickListener(this);
		view.findViewById(R.id.bt_active_account).setOnClickListener(this);
		TextView tvPolicy = (TextView) view.findViewById(R.id.tv_active_policy);
		String textPolicy;
		// LoginPhoneActivity also falls into the else branch here, and its text is overwritten
		// just below.
		if (activity instanceof MainActivity) {
			textPolicy = ((BigcoinApplication) activity.getApplication())
					.getMsg_active();
		} else {
			textPolicy = ((BigcoinApplication) activity.getApplication())
					.getMsg_verify_now();
		}
		tvPolicy.setText(textPolicy);
		if(LoginPhoneActivity.class.isInstance(activity)){
			tvPolicy.setText("Mật khẩu sẽ được gửi về số điện thoại của bạn.");
			((Button)view.findViewById(R.id.bt_request_active_code)).setText("Yêu cầu mật khẩu");
			((Button)view.findViewById(R.id.bt_active_account)).setText("Đăng nhập bằng mật khẩu");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_request_active_code:
			// Each host type has its own nextFragment, so the cast follows the host. A fresh
			// fragment is built on every click, and under any other host the click does nothing.
			if (activity instanceof MainActivity) {
				((MainActivity) activity)
						.nextFragment(new ActiveAccountRequestFragment());
			} else if (activity instanceof VerifyNowActivity) {
				((VerifyNowActivity) activity)
						.nextFragment(new ActiveAccountRequestFragment());
			}else if (activity instanceof LoginPhoneActivity){
				((LoginPhoneActivity) activity).nextFragment(new ActiveAccountRequestFragment());
			}
			break;
		case R.id.bt_active_account:
			// Same dispatch as above, for the code-entry screen.
			if (activity instanceof MainActivity) {
				((MainActivity) activity).nextFragment(new ActiveAccountFragment());
			} else if (activity instanceof VerifyNowActivity) {
				((VerifyNowActivity) activity)
						.nextFragment(new ActiveAccountFragment());
			}else if (activity instanceof LoginPhoneActivity){
				((LoginPhoneActivity) activity).nextFragment(new ActiveAccountFragment());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void processNotification(String data) {
		NotifyTransferItem notifyTransferItem = new NotifyTransferItem();
		notifyTransferItem.setIndexTab(MainActivity.INDEX_CURRENT);
		notifyTransferItem.setData(data);
		// Only MainActivity acts on the notification; under the other hosts it is dropped.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).backFirstFragmentWithNotify(notifyTransferItem);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is changed only under MainActivity.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).setTitleApp(getString(R.string.active_account), MainActivity.INDEX_MORE);
		}

	}
}
