package com.rennolix.bigcoin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.more.ActiveAccountPolicyFragment;
import com.rennolix.bigcoin.global.Constant;

/**
 * Hosts the verification fragments in verify_content. The back stack is not used; back navigation
 * is driven by the exit flag.
 */
public class VerifyNowActivity extends BaseActivity {
	private long timeChangeFragment;
	/**
	 * True while the first fragment is shown; back then restarts from the splash screen.
	 */
	private boolean exit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_layout);
		updateFragment(new ActiveAccountPolicyFragment(), R.id.verify_content);
	}

	/**
	 * Cập nhật fragment
	 * 
	 * @param fragment
	 * @param idLayout
	 */
	private void updateFragment(Fragment fragment, int idLayout) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(idLayout, fragment, String.valueOf(idLayout)).commit();
	}

	/***
	 * Xóa đang được view, hiển thị fragment tiếp theo
	 * 
	 * @param fragment
	 *            Fragment tiếp theo cần hiển thị
	 */
	public void nextFragment(BaseFragment fragment) {
		// Chặn chuyển fragment liên tục
		if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {
			// Changes within 900 ms of the last one are dropped, e.g. 500 ms later is ignored and
			// 901 ms later proceeds. The field starts at 0, so the first call always passes.
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
			fragmentTransaction.replace(R.id.verify_content, fragment);
			// Back is handled in onBackPressed instead of the fragment back stack.
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();
			exit = false;
			timeChangeFragment = System.currentTimeMillis();
		}
	}

	/**
	 * Quay trở lại fragment đầu tiên
	 */
	public void backFirstFragment() {
		// Chặn chuyển fragment liên tục
		if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {
			BaseFragment fragment = new ActiveAccountPolicyFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.fragment_back_fade_in, R.anim.fragment_back_fade_out);
			fragmentTransaction.replace(R.id.verify_content, fragment);
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();
			exit = true;
			timeChangeFragment = System.currentTimeMillis();
		}
	}

	/**
	 * Xóa thông tin người dùng và mở lại màn hình Splash
	 */
	private void restartApp() {
		// Clear userinfo
		setInfoUser(null);
		// Kiểm tra thông tin đăng nhập
		Intent intent = new Intent(this, SplashActivity.class);
		// With the user info cleared, the splash screen sees no user id and runs the full login
		// flow again.
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (exit) {
			restartApp();
		} else {
			// This is also throttled, so a back press within 900 ms of a change does nothing.
			backFirstFragment();
		}
	}
}
