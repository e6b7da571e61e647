/*
 * Collects a code typed by the user and starts ThreadSendActiveCode with it, passing this fragment
 * itself to the thread. Under LoginPhoneActivity the title is hidden, the field and button get
 * password-entry and login wording, and the request is sent with mode 2 instead of 1. The soft
 * keyboard opens on resume and closes on pause. processNotification sends the host back to its
 * first fragment with the data, but only when the host is MainActivity.
 */
package com.rennolix.bigcoin.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.LoginPhoneActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.network.thead.ThreadSendActiveCode;
import com.rennolix.bigcoin.util.DeviceUtil;

public class ActiveAccountFragment extends BaseFragment implements
		View.OnClickListener {
	private Button btSend;
	private EditText etCode;

	private String code = "";
	private boolean backFirstFragment = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. On a later call it is detached from its old
		// parent so it can be attached again, and the exception thrown for a view with no parent
		// is ignored.
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.active_user_layout, container,
					false);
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
		btSend = (Button) view.findViewById(R.id.bt_send_code);
		btSend.setOnClickListener(this);
		etCode = (EditText) view.findViewById(R.id.edt_active_code);
		if(LoginPhoneActivity.class.isInstance(activity)){
			view.findViewById(R.id.active_user_title).setVisibility(View.GONE);
			etCode.setHint("Nhập mật khẩu");
			btSend.setText("Đăng nhập");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_code:
			code = etCode.getText().toString();
			// An empty field only shows a toast. Text made of spaces alone is non-empty and is
			// sent.
			if (code != null && code.length() > 0) {
				sendCode();
			} else {
				ToastHDV.show(activity,
						getString(R.string.error_not_input_code_yet));
			}
			break;

		default:
			break;
		}
	}

	private void sendCode() {
		if (LoginPhoneActivity.class.isInstance(activity)) {
			new ThreadSendActiveCode(this, code, 2).start();
		} else {
			new ThreadSendActiveCode(this, code, 1).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus goes to the field first so the keyboard shown next types into it.
		etCode.requestFocus();
		DeviceUtil.showSoftKeyboard(activity);
	}

	@Override
	public void onPause() {
		DeviceUtil.hideKeyboard(activity, etCode);
		super.onPause();
	}

	@Override
	public void processNotification(String data) {
		NotifyTransferItem notifyTransferItem = new NotifyTransferItem();
		notifyTransferItem.setIndexTab(MainActivity.INDEX_CURRENT);
		notifyTransferItem.setData(data);
		// Under any other host the data is dropped.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).backFirstFragmentWithNotify(notifyTransferItem);
		}
	}

	public boolean isBackFirstFragment() {
		return backFirstFragment;
	}

	public void setBackFirstFragment(boolean backFirstFragment) {
		this.backFirstFragment = backFirstFragment;
	}
}
