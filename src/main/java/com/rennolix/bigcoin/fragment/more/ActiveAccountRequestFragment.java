/*
 * Reads a phone number and starts ThreadSendPhoneNumber with it, passing the host activity rather
 * than this fragment. Under LoginPhoneActivity the title is hidden, the hint asks for a phone
 * number to get a password, and the request uses mode 2 instead of 1. The keyboard opens on resume
 * and closes on pause.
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
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.network.thead.ThreadSendPhoneNumber;
import com.rennolix.bigcoin.util.DeviceUtil;

public class ActiveAccountRequestFragment extends BaseFragment implements
		View.OnClickListener {
	private Button btSend;
	private EditText etPhone;

	private String phoneNumber = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.active_user_request_layout,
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
		btSend = (Button) view.findViewById(R.id.bt_send_phone_number);
		btSend.setOnClickListener(this);
		etPhone = (EditText) view.findViewById(R.id.edt_input_phone_number);
		if(LoginPhoneActivity.class.isInstance(activity)){
			view.findViewById(R.id.active_user_title).setVisibility(View.GONE);
			etPhone.setHint("Nhập SĐT lấy mật khẩu");
		}
	}

	private void sendPhoneNumber() {
		phoneNumber = etPhone.getText().toString();
		// The text is read again on every click, so phoneNumber holds the last submitted value.
		// Only a fully empty field is rejected; spaces alone pass.
		if (!phoneNumber.isEmpty()) {
			// The mode follows the host: 2 for LoginPhoneActivity, 1 for any other.
			if (LoginPhoneActivity.class.isInstance(activity)) {
				new ThreadSendPhoneNumber(activity, phoneNumber, 2).start();
			} else {
				new ThreadSendPhoneNumber(activity, phoneNumber, 1).start();
			}

		} else {
			ToastHDV.show(activity,
					getString(R.string.error_not_input_phone_yet));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_phone_number:
			sendPhoneNumber();
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The field takes focus before the keyboard opens so typing goes into it.
		etPhone.requestFocus();
		DeviceUtil.showSoftKeyboard(activity);
	}

	@Override
	public void onPause() {
		DeviceUtil.hideKeyboard(activity, etPhone);
		super.onPause();
	}
}
